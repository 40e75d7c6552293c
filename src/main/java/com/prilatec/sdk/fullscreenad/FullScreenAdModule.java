/*
 * Drives one fullscreen ad placement through an IDLE, LOADING and LOADED cycle kept as a string in
 * loadStatus. load() fetches serving data for mAdinfo, builds a FullScreenAdDispatcher from the
 * returned entries and starts its load. show() and destroy() then act through that dispatcher.
 * Status changes happen inside the wrapper built by setFullScreenAdListener, which updates
 * loadStatus and the cached ad info before forwarding each event. Both setAdInfo and
 * setFullScreenAdListener must be called before load().
 */
package com.prilatec.sdk.fullscreenad;

import android.app.Activity;
import android.content.Context;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.DataParsingTask;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.userinfo.DeviceInfo;

import java.util.List;

public class FullScreenAdModule {
    protected AdEntry mAdinfo;
    /**
     * Holds an ADS.LOADSTATUS name and is compared with string equality, not enum identity.
     */
    protected String loadStatus = ADS.LOADSTATUS.IDLE.getName();
    private FullScreenAdListener mFullScreenAdListener;

    private Activity mActivity;
    private Context mContext;

    private FullScreenAdDispatcher mDispatcher;
    /**
     * Info from the last successful load, replayed by load() while the status is LOADED and
     * cleared once the ad is shown.
     */
    private BMAdInfo loadedAdInfo;

    public FullScreenAdModule(Activity context) {
        setActivity(context);
    }

    public void setAdInfo(String adinfo) {
        mAdinfo = new AdEntry(adinfo);
    }

    public void setObhVersion(String obhversion) {
        // Ignored when setAdInfo has not run yet, so setAdInfo must come first.
        if (mAdinfo != null)
            mAdinfo.setObhversion(obhversion);
    }

    public void load() {
        try {
            LogUtil.write_Log(getClass().getSimpleName(), "loadStatus : " + loadStatus);
            // Only an IDLE module starts a request, and the status moves to LOADING first, so
            // repeated load() calls during the fetch only log.
            if (loadStatus.equals(ADS.LOADSTATUS.IDLE.getName())) {
                loadStatus = ADS.LOADSTATUS.LOADING.getName();
                reqServingData(mContext);
            } else if (isLoaded()) {
                if (mFullScreenAdListener != null) {
                    mFullScreenAdListener.onLoadAd(loadedAdInfo);
                }
            }
        } catch (Exception e) {
            LogUtil.write_Log(getClass().getSimpleName(), "load error : " + e.getMessage());
        }
    }
    public void show() {
        // Does nothing, and sends no failure callback, if no dispatcher exists yet or its ad is
        // not ready.
        if(mDispatcher != null && mDispatcher.isLoaded()) {
            mDispatcher.show();
        }
    }
    public boolean isLoaded() {
        if (loadStatus.equals(ADS.LOADSTATUS.LOADED.getName())) {
            return true;
        } else {
            return false;
        }
    }

    public void setFullScreenAdListener(final FullScreenAdListener listener) {
        // This wrapper is the only place loadStatus becomes LOADED, so without this call before
        // load() the status stays LOADING after a successful fetch. A null listener still gets
        // status tracking; only the forwarding is skipped.
        mFullScreenAdListener = new FullScreenAdListener() {
            @Override
            public void onLoadAd(BMAdInfo adinfo) {
                loadStatus = ADS.LOADSTATUS.LOADED.getName();

                loadedAdInfo = adinfo;

                if (listener != null) {
                    listener.onLoadAd(adinfo);
                }
            }

            @Override
            public void onShowAd(BMAdInfo adinfo) {
                // Showing consumes the ad: the status returns to IDLE, so the next load() fetches
                // a new one.
                loadStatus = ADS.LOADSTATUS.IDLE.getName();
                loadedAdInfo = null;

                if (listener != null) {
                    listener.onShowAd(adinfo);
                }
            }

            @Override
            public void onLoadFailAd(BMAdError error) {
                loadStatus = ADS.LOADSTATUS.IDLE.getName();

                if (listener != null) {
                    listener.onLoadFailAd(error);
                }
            }

            @Override
            public void onShowFailAd(BMAdError errorcode, BMAdInfo adInfo) {
                loadStatus = ADS.LOADSTATUS.IDLE.getName();

                if (listener != null) {
                    listener.onShowFailAd(errorcode, adInfo);
                }
            }

            @Override
            public void onCompleteAd(BMAdInfo adInfo) {
                if (listener != null) {
                    listener.onCompleteAd(adInfo);
                }
            }

            @Override
            public void onCloseAd(BMAdInfo adinfo) {
                if (listener != null) {
                    listener.onCloseAd(adinfo);
                }
            }

            @Override
            public void onClickAd(BMAdInfo adinfo) {
                if (listener != null) {
                    listener.onClickAd(adinfo);
                }
            }

            @Override
            public void onSkipAd(BMAdInfo bmAdInfo) {
                if (listener != null) {
                    listener.onSkipAd(bmAdInfo);
                }
            }
        };
    }

    public FullScreenAdListener getFullScreenAdListener() {
        return mFullScreenAdListener;
    }

    public void setActivity(Activity context) {
        mActivity = context;
        mContext = context;
    }

    public Activity getCurrentActivity() {
        return mActivity;
    }

    private void reqServingData(Context context) {
        DeviceInfo info = new DeviceInfo(context);
        // Dereferences mAdinfo, which throws NullPointerException here if setAdInfo was never
        // called.
        mAdinfo.setCountry(info.getCountry().toUpperCase());

        new DataParsingTask(ADS.ADTYPE.TYPE_FULLSCREENAD.getName(), mAdinfo, context, new DataParsingTask.DataParsingTaskCallback() {
            @Override
            public void complete(List<AdEntry> data) {
                try {
                    // The dispatcher constructor throws for an empty list or an unsupported
                    // format, and that exception is reported through fail() in the same way as a
                    // fetch failure.
                    mDispatcher = new FullScreenAdDispatcher(getCurrentActivity(), data);
                    mDispatcher.setFullScreenAdListener(mFullScreenAdListener);
                    mDispatcher.load();
                } catch (Exception e) {
                    fail(e.getMessage());
                }
            }

            @Override
            public void fail(String error_message) {
                // Every fetch or setup failure becomes a BMAdError with code 113, and the status
                // returns to IDLE so load() can be retried.
                BMAdError errorcode = new BMAdError(113).printMsg(null, error_message);
                loadStatus = ADS.LOADSTATUS.IDLE.getName();

                if (mFullScreenAdListener != null) {
                    mFullScreenAdListener.onLoadFailAd(errorcode);
                }
            }
        }).start();
    }

    public void destroy() {
        // Drops the dispatcher so a later show() does nothing until load() builds a new one.
        if(mDispatcher != null) {
            mDispatcher.destroy();
            mDispatcher = null;
        }
    }
}
