// Stand-in for the missing core of the ad SDK part carried under com.cyratra.android,
// in stubs/, written for this project from its callers.
package com.cyratra.android;

import com.cyratra.android.global_components.advertisingid.TBLAdvertisingIdInfo;
import com.cyratra.android.global_components.configuration.TBLConfigManager;
import com.cyratra.android.global_components.monitor.TBLMonitorHelper;
import com.cyratra.android.global_components.network.TBLNetworkManager;
import com.cyratra.android.global_components.session.TBLSessionHolder;

/**
 * The SDK's entry point: init sets the publisher, getClassicPage makes a page whose units fetch
 * for that publisher. The global components are shared by every page.
 */
public class Taboola {
    private static final TBLNetworkManager sNetworkManager = new TBLNetworkManager();
    private static final TBLConfigManager sConfigManager = new TBLConfigManager();
    private static final TBLAdvertisingIdInfo sAdvertisingIdInfo = new TBLAdvertisingIdInfo();
    private static final TBLMonitorHelper sMonitorHelper = new TBLMonitorHelper();
    private static final TBLSessionHolder sSessionHolder = new TBLSessionHolder();
    private static TBLPublisherInfo sPublisherInfo;

    public static void init(TBLPublisherInfo publisherInfo) {
        sPublisherInfo = publisherInfo;
    }

    public static TBLClassicPage getClassicPage(String pageUrl, String pageType) {
        TBLClassicPage page = new TBLClassicPage(sNetworkManager, sConfigManager, sPublisherInfo, sAdvertisingIdInfo, sMonitorHelper, sSessionHolder, null);
        page.setPageUrl(pageUrl).setPageType(pageType);
        return page;
    }
}
