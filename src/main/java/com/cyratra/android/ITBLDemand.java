/*
 * Declares the operations that a third-party demand provider offers to classic pages and units.
 * These cover loading an ad for a WebView placement, holding values per Integer unit id, building
 * key maps for fetch requests, and sending supply-feature events through a TBLWebViewManager. The
 * per-unit setters, getters, listener registration and removeUnitFromDemandManager all take the
 * same Integer unit id.
 */
package com.cyratra.android;

import android.content.Context;
import android.webkit.WebView;

import com.cyratra.android.global_components.monitor.TBLMonitorHelper;
import com.cyratra.android.tblweb.TBLWebViewManager;
import com.cyratra.android.utils.TBLDemandAdType;
import com.cyratra.android.utils.TBLDemandLayoutName;
import com.cyratra.android.utils.style_properties.TBLUiStyleProperties;

import java.util.HashMap;

public interface ITBLDemand {
    boolean isThirdPartyDemandEnabledForPlacement(WebView placement);

    void loadAd(WebView placement, TBLWebViewManager webViewManager, String modeName);

    String getAudienceNetworkApplicationId();

    void setAudienceNetworkApplicationId(String audienceNetworkApplicationId);

    void setAudienceNetworkPlacementId(Integer unitId, String audienceNetworkPlacementId);

    String getAudienceNetworkPlacementId(Integer unitId);

    void setAdType(TBLDemandAdType adType);

    void toggleFeedVisibility(boolean shouldHideFeed);

    void setTBLDemandAdLoadedListener(Integer unitId, TBLDemandViewCallback tblDemandViewCallback);

    boolean shouldAddRtbTagKeyToFetchRequest(TBLMonitorHelper monitorHelper);

    /**
     * The caller supplies the prefix for the hashed match key parameter names, and the result maps
     * names to values.
     */
    HashMap<String, String> getThirdPartyDemandRtbTagKey(String taboolaHashedMatchKeyParamPrefix);

    HashMap<String, String> getThirdPartyDemandRtbMatchKey();

    void sendSupplyFeatureEvent(TBLWebViewManager webViewManager, String metaName);

    /**
     * Overloads of sendSupplyFeatureEvent add first a metaValue and then a metaData string to the
     * same metaName.
     */
    void sendSupplyFeatureEvent(TBLWebViewManager webViewManager, String metaName, String metaValue);

    void sendSupplyFeatureEvent(TBLWebViewManager webViewManager, String metaName, String metaValue, String metaData);

    String getAudienceNetworkBiddingToken(Context context);

    void removeUnitFromDemandManager(Integer unitId);

    void attachDemandAdToUnit(TBLUnit tblUnit, Integer unitId, Context context, TBLDemandLayoutName androidOrientation, boolean isBeta);

    /**
     * Varargs, so a caller may pass zero or more style property objects for one unit id.
     */
    void setUiStyleProperties(Integer unitId, TBLUiStyleProperties... tblUnitCssStyles);

    /*Block#Debug_ad_request*/
    boolean isThirdPartyDemandDebugModeEnabled();
    /**
     * Unlike the check below it, this one is given the TBLMonitorHelper.
     */
    boolean shouldAddMeteTrcDebugParametersToFetchRequest(TBLMonitorHelper monitorHelper);
    boolean shouldAddDebugParametersToFetchRequest();

    void enableThirdPartyDemandDebugMode();

    /**
     * Takes the same kind of prefix argument as getThirdPartyDemandRtbTagKey.
     */
    HashMap<String, String> getThirdPartyDemandDebugParameters(String taboolaHashedMatchKeyParamPrefix);
    /*EndBlock#Debug_ad_request*/

    void removeMetaLayout(TBLUnit tblUnit);
}
