// Stand-in for the missing core of the ad SDK part carried under com.cyratra.android,
// in stubs/, written for this project from its callers.
package com.cyratra.android;

import com.cyratra.android.global_components.advertisingid.TBLAdvertisingIdInfo;
import com.cyratra.android.global_components.configuration.TBLConfigManager;
import com.cyratra.android.global_components.monitor.TBLMonitorHelper;
import com.cyratra.android.global_components.network.TBLNetworkManager;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * A page: the global components its units use, the units it created, and the page view id they
 * fetch under, assigned when the page is made.
 */
public abstract class TBLPage {
    protected final TBLNetworkManager mTBLNetworkManager;
    protected final TBLConfigManager mTBLConfigManager;
    protected final TBLAdvertisingIdInfo mTBLAdvertisingIdInfo;
    protected final TBLMonitorHelper mTBLMonitorHelper;
    protected final ArrayList<SoftReference<TBLUnit>> mCreatedWidgets = new ArrayList<>();
    protected String mPageViewId;

    TBLPage(TBLNetworkManager tblNetworkManager, TBLConfigManager tblConfigManager, TBLAdvertisingIdInfo tblAdvertisingIdInfo, TBLMonitorHelper tblMonitorHelper) {
        mTBLNetworkManager = tblNetworkManager;
        mTBLConfigManager = tblConfigManager;
        mTBLAdvertisingIdInfo = tblAdvertisingIdInfo;
        mTBLMonitorHelper = tblMonitorHelper;
        assignNewViewId();
    }

    protected void assignNewViewId() {
        mPageViewId = String.valueOf(System.currentTimeMillis());
    }
}
