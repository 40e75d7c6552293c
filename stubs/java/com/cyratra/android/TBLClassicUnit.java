// Stand-in for the missing core of the ad SDK part carried under com.cyratra.android,
// in stubs/, written for this project from its callers.
package com.cyratra.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.cyratra.android.global_components.advertisingid.TBLAdvertisingIdInfo;
import com.cyratra.android.global_components.configuration.TBLConfigManager;
import com.cyratra.android.global_components.monitor.TBLMonitorHelper;
import com.cyratra.android.global_components.network.TBLNetworkManager;
import com.cyratra.android.global_components.session.TBLSessionHolder;
import com.cyratra.android.listeners.TBLClassicListener;
import com.cyratra.android.tblweb.TBLWebViewManager;
import com.cyratra.android.utils.TBLLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * A classic unit: fetchContent asks the server for the placement's items with the unit's
 * settings, shows them in the unit's web view and reports onAdReceiveSuccess, or
 * onAdReceiveFail when there are none or the fetch fails; callbacks come on the main thread.
 */
public class TBLClassicUnit extends TBLUnit {
    private static final String TAG = "TBLClassicUnit";

    private final TBLNetworkManager mTBLNetworkManager;
    private final TBLConfigManager mTBLConfigManager;
    private final TBLPublisherInfo mTBLPublisherInfo;
    private final TBLAdvertisingIdInfo mTBLAdvertisingIdInfo;
    private final TBLMonitorHelper mTBLMonitorHelper;
    private final TBLSessionHolder mTBLSessionHolder;
    private final ITBLDemand mITBLDemand;
    private final TBLWebViewManager mTBLWebViewManager;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private TBLClassicFetchManager mTBLClassicFetchManager;
    private TBLClassicListener mTBLClassicListener;
    private int mPlacementType;
    private String mPageUrl, mPageType, mPlacement, mMode, mOptionalWidgetStyle, mMediatedVia, mUserId, mTargetType, mPageId, mPublisherName, mTag, mViewId;
    private HashMap<String, String> mUnitExtraProperties = new HashMap<>();
    private Boolean mProgressBarEnabled;
    private Integer mProgressBarColor;
    private Float mProgressBarDuration;
    private Boolean mAutoResizeHeight;
    private boolean mAddedToPage, mShouldKeepViewId, mDestroyed;

    public TBLClassicUnit(Context context, TBLClassicFetchManager tblClassicFetchManager, TBLClassicListener tblClassicListener, TBLNetworkManager tblNetworkManager, TBLConfigManager tblConfigManager, TBLPublisherInfo tblPublisherInfo, TBLAdvertisingIdInfo tblAdvertisingIdInfo, TBLMonitorHelper tblMonitorHelper, TBLSessionHolder tblSessionHolder, ITBLDemand tblDemandManager) {
        super(context);
        mTBLClassicFetchManager = tblClassicFetchManager;
        mTBLClassicListener = tblClassicListener;
        mTBLNetworkManager = tblNetworkManager;
        mTBLConfigManager = tblConfigManager;
        mTBLPublisherInfo = tblPublisherInfo;
        mTBLAdvertisingIdInfo = tblAdvertisingIdInfo;
        mTBLMonitorHelper = tblMonitorHelper;
        mTBLSessionHolder = tblSessionHolder;
        mITBLDemand = tblDemandManager;
        mTBLWebViewManager = new TBLWebViewManager(context);
        addView(mTBLWebViewManager.getWebView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTBLClassicListener(TBLClassicListener tblClassicListener) {
        mTBLClassicListener = tblClassicListener;
    }

    public TBLClassicFetchManager getTBLClassicFetchManager() {
        return mTBLClassicFetchManager;
    }

    public void setClassicFetchManager(TBLClassicFetchManager tblClassicFetchManager) {
        mTBLClassicFetchManager = tblClassicFetchManager;
    }

    public void setPlacementType(int placementType) {
        mPlacementType = placementType;
    }

    public void setPageUrl(String pageUrl) {
        mPageUrl = pageUrl;
    }

    public void setPageType(String pageType) {
        mPageType = pageType;
    }

    public void setPlacement(String placement) {
        mPlacement = placement;
    }

    public void setMode(String mode) {
        mMode = mode;
    }

    public void setAddedToPage() {
        mAddedToPage = true;
    }

    public void setProgressBarEnabled(boolean enabled) {
        mProgressBarEnabled = enabled;
    }

    public void setProgressBarColor(int color) {
        mProgressBarColor = color;
    }

    public void setProgressBarDuration(float duration) {
        mProgressBarDuration = duration;
    }

    public void setOptionalWidgetStyle(String optionalWidgetStyle) {
        mOptionalWidgetStyle = optionalWidgetStyle;
    }

    public void setMediatedVia(String mediatedVia) {
        mMediatedVia = mediatedVia;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public void setTargetType(String targetType) {
        mTargetType = targetType;
    }

    public void setPageId(String pageId) {
        mPageId = pageId;
    }

    /** Properties the SDK does not know; they go to the server as they are. */
    public void setUnitExtraProperties(HashMap<String, String> unitExtraProperties) {
        mUnitExtraProperties.putAll(unitExtraProperties);
    }

    public void setPublisherName(String publisherName) {
        mPublisherName = publisherName;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    public void setAutoResizeHeight(Boolean autoResizeHeight) {
        mAutoResizeHeight = autoResizeHeight;
    }

    public void setShouldKeepViewId(boolean shouldKeepViewId) {
        mShouldKeepViewId = shouldKeepViewId;
    }

    public String getViewId() {
        return mViewId;
    }

    public void setViewId(String viewId) {
        mViewId = viewId;
    }

    /** Lays the unit out for its placement type: it fills its parent, or wraps its items' height when it resizes itself. */
    public void adjustUnitToType(int placementType, boolean autoResizeHeight) {
        mPlacementType = placementType;
        boolean wrap = autoResizeHeight || Boolean.TRUE.equals(mAutoResizeHeight);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, wrap ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void fetchContent() {
        TBLLogger.d(TAG, "fetchContent placement: " + mPlacement + " mode: " + mMode);
        LinkedHashMap<String, String> params = new LinkedHashMap<>(mUnitExtraProperties);
        params.put("publisher", mPublisherName != null ? mPublisherName : mTBLPublisherInfo.getPublisherName());
        params.put("placement", mPlacement);
        params.put("mode", mMode);
        params.put("placement_type", String.valueOf(mPlacementType));
        params.put("page_url", mPageUrl);
        params.put("page_type", mPageType);
        params.put("target_type", mTargetType);
        params.put("page_id", mPageId);
        params.put("view_id", mViewId);
        params.put("user_id", mUserId);
        mTBLClassicFetchManager.fetch(params, new TBLClassicFetchManager.FetchCallback() {
            @Override
            public void onReply(JSONObject reply) {
                mMainHandler.post(() -> show(reply.optJSONArray("list")));
            }

            @Override
            public void onError(String error) {
                mMainHandler.post(() -> fail(error));
            }
        });
    }

    private void show(JSONArray items) {
        if (mDestroyed) {
            return;
        }
        if (items == null || items.length() == 0) {
            fail("no items for placement " + mPlacement);
            return;
        }
        mTBLWebViewManager.render(mPlacement, items, mTBLClassicListener);
        if (mTBLClassicListener != null) {
            mTBLClassicListener.onAdReceiveSuccess();
        }
    }

    private void fail(String error) {
        TBLLogger.e(TAG, "fetch failed: " + error);
        if (!mDestroyed && mTBLClassicListener != null) {
            mTBLClassicListener.onAdReceiveFail(error);
        }
    }

    /** Fetches the unit's items again. */
    public void refresh(boolean userAction) {
        fetchContent();
    }

    /** Takes the unit's items off screen. */
    public void reset() {
        mTBLWebViewManager.clear();
    }

    public void onDestroy() {
        mDestroyed = true;
        mTBLWebViewManager.destroy();
    }
}
