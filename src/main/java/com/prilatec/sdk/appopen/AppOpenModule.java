package com.prilatec.sdk.appopen;

import android.app.Activity;
import android.content.Context;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdWeight;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.ConnectionUtil;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.Reflection;
import com.prilatec.sdk.ReflectionFactor;
import com.prilatec.sdk.adapters.AdapterUtil;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;

import java.util.List;

/**
 * App-open engine: walks a zone's ad list (the first entry drawn by weight) and drives each
 * entry's AppOpen adapter, found by reflection, until one loads; then shows it and reports the
 * adapter's events to its listener.
 */
public class AppOpenModule {
    private static final String AD_TYPE = ADS.ADTYPE.TYPE_APPOPEN.getName();

    private final Activity mActivity;
    private final Context mContext;
    private AppOpenBidmad mAdapter;
    private AppOpenListener mListener;
    private List<AdEntry> mAdList;
    private AdEntry mAdinfo;
    private int nFailCount = 0;
    private String loadStatus = ADS.LOADSTATUS.IDLE.getName();

    /** The network id of the entry that loaded, set by the adapter. */
    public String nSuccesCode = "-1";
    /** True while the adapter's ad is on screen, set by the adapter. */
    public boolean isShowingAd = false;

    public AppOpenModule(Activity activity) {
        mActivity = activity;
        mContext = activity.getApplicationContext();
    }

    public void setAppOpenListener(AppOpenListener listener) {
        mListener = listener;
    }

    /**
     * Loads from the ad list; a call while loading is ignored, one when loaded reports the loaded
     * ad again.
     */
    public void load(AdEntry adInfo, List<AdEntry> adList) {
        if (ADS.LOADSTATUS.IDLE.getName().equals(loadStatus)) {
            loadStatus = ADS.LOADSTATUS.LOADING.getName();
            mAdList = adList;
            mAdinfo = mAdList.get(nFailCount);
            mAdinfo.setAdid(adInfo.getAdid());
            mAdinfo.setUuid(adInfo.getUuid());
            mAdinfo.setObhversion(adInfo.getObhversion());
            callAdNetwork();
        } else if (isLoaded()) {
            loadAd();
        }
    }

    public void show() {
        if (isShowingAd) {
            showFailed("An app open ad is already showing");
        } else if (mAdapter != null) {
            mAdapter.showAd();
        }
    }

    public boolean isLoaded() {
        return ADS.LOADSTATUS.LOADED.getName().equals(loadStatus);
    }

    public Activity getCurrentActivity() {
        return mActivity;
    }

    /** The adapter's ad has loaded. */
    public void loadAd() {
        if (!isLoaded()) {
            loadStatus = ADS.LOADSTATUS.LOADED.getName();
            nFailCount = 0;
            ConnectionUtil.send_Log(mContext, AD_TYPE, ADS.LOGTYPE.TYPE_LOAD.getName(), mAdinfo);
        }
        if (mListener != null) {
            mListener.onLoadAd(createBMAdInfo());
        }
    }

    /** The adapter's entry failed (msg: the log type); moves on to the next entry. */
    public void loadFailed(String msg) {
        nFailCount++;
        ConnectionUtil.send_Log(mContext, AD_TYPE, msg, mAdinfo);
        if (nFailCount < mAdList.size()) {
            mAdinfo = mAdList.get(nFailCount);
            callAdNetwork();
            return;
        }
        loadStatus = ADS.LOADSTATUS.IDLE.getName();
        nFailCount = 0;
        ConnectionUtil.send_Log(mContext, AD_TYPE, ADS.LOGTYPE.TYPE_NOSHOW.getName(), mAdinfo);
        if (mListener != null) {
            mListener.onLoadFailAd(ADS.LOGTYPE.TYPE_NOFILL.getName().equals(msg)
                    ? new BMAdError(111).printMsg() : new BMAdError(301).printMsg(mAdinfo.getAdtype(), msg));
        }
    }

    /** The adapter's ad is on screen; the ad is used up. */
    public void showAd() {
        loadStatus = ADS.LOADSTATUS.IDLE.getName();
        nSuccesCode = "-1";
        ConnectionUtil.send_Log(mContext, AD_TYPE, ADS.LOGTYPE.TYPE_SHOW.getName(), mAdinfo);
        if (mListener != null) {
            mListener.onShowAd(createBMAdInfo());
        }
    }

    public void showFailed(String errorMsg) {
        loadStatus = ADS.LOADSTATUS.IDLE.getName();
        nSuccesCode = "-1";
        ConnectionUtil.send_Log(mContext, AD_TYPE, ADS.LOGTYPE.TYPE_SHOWFAIL.getName(), mAdinfo);
        if (mListener != null) {
            mListener.onShowFailAd(new BMAdError(302).printMsg(mAdinfo.getAdtype(), errorMsg), createBMAdInfo());
        }
    }

    public void loadClose() {
        if (mListener != null) {
            mListener.onCloseAd(createBMAdInfo());
        }
    }

    /** Builds the current entry's adapter and starts its load; the first try draws by weight. */
    private void callAdNetwork() {
        try {
            if (nFailCount < 1) {
                AdEntry entry = new AdWeight(mActivity, mAdList, AD_TYPE).applyWeight(mAdinfo, 0);
                if (entry == null) {
                    nFailCount = mAdList.size() - 1;
                    mAdinfo = mAdList.get(nFailCount);
                    new BMAdError(114).printMsg();
                    loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
                    return;
                }
                nFailCount = entry.getWeightorder();
                mAdinfo = entry;
            } else {
                ConnectionUtil.send_Log(mContext, AD_TYPE, ADS.LOGTYPE.TYPE_REQ.getName(), mAdinfo);
            }
            String name = AdapterUtil.getAdNetworkPath(ReflectionFactor.AdTypeName.APPOPEN.VALUE, mAdinfo.getAdtype());
            mAdapter = new Reflection<AppOpenBidmad>().createInstance(
                    Reflection.getConstructor(name, AppOpenModule.class, AdEntry.class, ARPMEntry.class), this, mAdinfo, null);
            if (mAdapter == null) {
                throw new Exception(name + " is not supported!!");
            }
            mAdapter.loadAd();
        } catch (Exception e) {
            new BMAdError(115).printMsg(null, e.getMessage());
            loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
        }
    }

    private BMAdInfo createBMAdInfo() {
        try {
            return new BMAdInfo(ADS.getNetworkName(mAdinfo.getAdtype()), AD_TYPE, null, mAdinfo.getRealzoneid());
        } catch (Exception e) {
            LogUtil.write_Log("", "createBMAdInfo Exception: " + e.getMessage());
            return new BMAdInfo(ADS.getNetworkName(""), AD_TYPE, null, null);
        }
    }
}
