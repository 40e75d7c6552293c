/*
 * Loads and shows one app-open ad at a time, tracking progress in a string status that moves from
 * IDLE to LOADING to LOADED and back to IDLE. load fetches serving data for the zone on a
 * background task. It then hands the returned entry list to a newly created SDK app-open module,
 * whose callbacks update the status, load time and showing flag before forwarding to the listener
 * set here. show refuses while an ad is on screen, and it reports an ad older than adRefreshHour
 * as expired instead of showing it. setAdInfo must be called before loading, because the request
 * and the version setting both use mAdinfo.
 */
package ad.helper.openbidding.appopen;

import ad.helper.openbidding.Constant;
import ad.helper.openbidding.OBHLog;

import android.app.Activity;
import android.content.Context;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.ConnectionUtil;
import com.prilatec.sdk.DataParsingTask;
import com.prilatec.sdk.appopen.AppOpenListener;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.userinfo.DeviceInfo;

import java.util.Date;
import java.util.List;

public class AppOpenModule {

    private Context mContext;
    /**
     * Info of the last loaded ad; load replays it while LOADED, and it is cleared once the ad is
     * shown.
     */
    private BMAdInfo loadedAdInfo;
    private Activity mActivity;
    private AppOpenListener mAppOpenListener = null;
    protected AdEntry mAdinfo;
    protected String nSuccesCode = "-1";
    /**
     * Epoch milliseconds at which the last ad loaded; stays 0 until the first load succeeds.
     */
    private long loadTime = 0;
    /**
     * True from onShowAd until onCloseAd; while set, show returns early and setActivity keeps the
     * old activity.
     */
    protected boolean isShowingAd = false;
    private int adRefreshHour = 3;
    private DeviceInfo info;
    /**
     * Only IDLE allows a new request, so a second load while LOADING is dropped.
     */
    private String loadStatus = ADS.LOADSTATUS.IDLE.getName();
    private com.prilatec.sdk.appopen.AppOpenModule mBidmadAppopen;


    /**
     * setActivity must run first because init builds DeviceInfo from mContext, which setActivity
     * assigns.
     */
    public AppOpenModule(Activity activity) {
        setActivity(activity);
        init();
    }

    /* Set Ad Info once before Ad load
     */
    public void setAdInfo(String zoneid) {
        mAdinfo = new AdEntry(zoneid);
    }


    /*
     * Ad activity check & set Activity
     *
     *
     */
    public void setActivity(Activity activity) {
        try {
            // While an ad is showing, the activity is kept, so the one hosting the ad is not
            // swapped out.
            if (!this.isShowingAd) {
                mActivity = activity;
                mContext = activity;
            }
        } catch (Exception e) {
            OBHLog.write("AdmobOpenBiddingHeler", "setActivity Exception : " + e.getMessage());
            e.printStackTrace();
        }
    }


    /*
     * Admob Open Bidding Helper SDK Version
     */
    public void setObhVersion(String version) {
        // Needs setAdInfo first, since a null mAdinfo throws here; callBidmadAd sets the version
        // again before each load.
        mAdinfo.setObhversion(version);
    }


    /*
     * AppOpen - Foundation Setting
     *
     */
    protected void init() {
        try {
            info = new DeviceInfo(mContext);
            info.getDeviceInfo();
        }catch (Exception e) {
            OBHLog.write("AdmobOpenBiddingHeler", "BaseAppOpen initUI error : " + e.toString());
        }
    }


    public void load() {
        try {
            // Only an IDLE module starts a request; a LOADED one replays onLoadAd with the cached
            // info, and a call during LOADING does nothing.
            if (ADS.LOADSTATUS.IDLE.getName().equals(loadStatus)) {
                loadStatus = ADS.LOADSTATUS.LOADING.getName();
                reqServingData(mContext);
            } else if (isLoaded() && mAppOpenListener != null) {
                mAppOpenListener.onLoadAd(loadedAdInfo);
            }
        }catch (Exception e) {
            OBHLog.write("AdmobOpenBiddingHeler", "BaseAppOpen load error : " + e.toString());
        }
    }

    /*
     * Ad show action after ad load
     */
    public void show() {
        if(isShowingAd) {
            OBHLog.write("AdmobOpenBiddingHeler", "BaseAppOpen already AD Showing ");
            return;
        }
        // An expired ad is reported through onExpireAd and not shown; a loaded state returns to
        // IDLE so the next load() fetches a new one.
        if (isRefreshAD()) {
            OBHLog.write("AdmobOpenBiddingHeler", "BaseAppOpen AD Expired");
            if (isLoaded()) {
                loadStatus = ADS.LOADSTATUS.IDLE.getName();
            }

            if (mAppOpenListener != null) {
                mAppOpenListener.onExpireAd(loadedAdInfo);
            }
            return;
        }

        // Shows only when the SDK module created by the latest load reports that it is loaded.
        if(mBidmadAppopen != null && mBidmadAppopen.isLoaded()) {
            mBidmadAppopen.show();
        }
    }

    /*
     * Load Status check
     */
    public boolean isLoaded() {
        if (ADS.LOADSTATUS.LOADED.getName().equals(loadStatus)) {
            return true;
        } else {
            return false;
        }
    }

    /*
     * Ad Listener
     */
    public void setAppOpenListener(AppOpenListener appOpenListener) {
        mAppOpenListener = appOpenListener;
    }

    public AppOpenListener getAppOpenListener() {
        return mAppOpenListener;
    }


    //load fail action
    protected void loadFailed(String reasion) {
        // Sends the failure reason and then a no-show log, then returns to IDLE so that a later
        // load can retry.
        ConnectionUtil.send_Log(mContext, ADS.ADTYPE.TYPE_APPOPEN.getName(), reasion, mAdinfo);
        ConnectionUtil.send_Log(mContext, ADS.ADTYPE.TYPE_APPOPEN.getName(), ADS.LOGTYPE.TYPE_NOSHOW.getName(), mAdinfo);

        loadStatus = ADS.LOADSTATUS.IDLE.getName();

        if (mAppOpenListener != null) {
            mAppOpenListener.onLoadFailAd(new BMAdError(111).printMsg());
        }
    }


    /*
     * AppOpen Ad load method
     * @param :AppOpenModule whose listener receives the callbacks
     * @param :List<AdEntry> order lists
     */
    private void callBidmadAd(AppOpenModule baseOBAppOpen, List<AdEntry> entries) {
        // A new SDK module is created on every load and bound to the current activity.
        mBidmadAppopen = new com.prilatec.sdk.appopen.AppOpenModule(getCurrentActivity());
        mBidmadAppopen.setAppOpenListener(new AppOpenListener() {
            @Override
            public void onLoadAd(BMAdInfo adInfo) {
                // Starts the expiry clock that isRefreshAD measures from.
                loadTime = (new Date()).getTime();
                loadStatus = ADS.LOADSTATUS.LOADED.getName();
                loadedAdInfo = adInfo;

                // The listener is read at callback time, so one set after load still gets the
                // event; the only caller passes this module itself.
                AppOpenListener callback = baseOBAppOpen.getAppOpenListener();
                if (callback != null)
                    callback.onLoadAd(adInfo);
            }

            @Override
            public void onShowAd(BMAdInfo adInfo) {
                loadStatus = ADS.LOADSTATUS.IDLE.getName();
                // The ad is used up: the status returns to IDLE and the cached info is dropped, so
                // the next load fetches a fresh ad.
                isShowingAd = true;
                loadedAdInfo = null;

                AppOpenListener callback = baseOBAppOpen.getAppOpenListener();
                if (callback != null)
                    callback.onShowAd(adInfo);
            }

            @Override
            public void onLoadFailAd(BMAdError errCode) {
                loadStatus = ADS.LOADSTATUS.IDLE.getName();

                AppOpenListener callback = baseOBAppOpen.getAppOpenListener();
                if (callback != null)
                    callback.onLoadFailAd(errCode);
            }

            @Override
            public void onShowFailAd(BMAdError errCode, BMAdInfo adInfo) {
                loadStatus = ADS.LOADSTATUS.IDLE.getName();

                AppOpenListener callback = baseOBAppOpen.getAppOpenListener();
                if (callback != null)
                    callback.onShowFailAd(errCode, adInfo);
            }

            @Override
            public void onCloseAd(BMAdInfo adInfo) {
                // Clearing the flag lets show and setActivity act again.
                isShowingAd = false;

                AppOpenListener callback = baseOBAppOpen.getAppOpenListener();
                if (callback != null)
                    callback.onCloseAd(adInfo);
            }

            @Override
            public void onExpireAd(BMAdInfo adInfo) {
                loadStatus = ADS.LOADSTATUS.IDLE.getName();

                AppOpenListener callback = baseOBAppOpen.getAppOpenListener();
                if (callback != null)
                    callback.onExpireAd(adInfo);
            }
        });
        mAdinfo.setObhversion(Constant.getSDKVersion());
        mBidmadAppopen.load(mAdinfo, entries);
    }


    /*
     * Ad expired check
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // True when more than numHours have passed since loadTime. With 3 hours the limit is
        // 10,800,000 ms; an ad loaded 3 h 1 min ago gives 10,860,000 ms, so it counts as expired.
        // With loadTime still 0, the difference is the whole epoch time, which is also true.
        long dateDifference = (new Date()).getTime() - loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference > (numMilliSecondsPerHour * numHours));
    }

    public boolean isRefreshAD() {
        return wasLoadTimeLessThanNHoursAgo(adRefreshHour);
    }


    /*
     * AppOpen serving data request
     *
     */
    private void reqServingData(Context context) {
        // The device country is upper-cased before it is sent with the serving request.
        mAdinfo.setCountry(info.getCountry().toUpperCase());
        nSuccesCode = "-1";
        DataParsingTask task = new DataParsingTask(ADS.ADTYPE.TYPE_APPOPEN.getName(), mAdinfo, context, new DataParsingTask.DataParsingTaskCallback() {

            @Override
            public void complete(List<AdEntry> adEntries) {
                callBidmadAd(AppOpenModule.this, adEntries);
            }

            @Override
            public void fail(String errMsg) {
                // The error message is printed, and loadFailed then resets the status and notifies
                // the listener with its own error.
                new BMAdError(113).printMsg(null, errMsg);
                loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
            }
        });
        task.start();
    }

    public Activity getCurrentActivity() {
        return mActivity;
    }
}
