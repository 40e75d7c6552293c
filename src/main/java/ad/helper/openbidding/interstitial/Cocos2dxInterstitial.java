/*
 * Exposes an interstitial per zone id to native game code, reusing instances through the shared
 * map and reporting ad events back through JNI native methods that carry the zone id.
 * makeInterstitial builds the module and installs a listener that logs each event, calls the
 * matching native callback, and reloads after a show when auto-reload is on. load and show post
 * the module calls to the activity's UI thread, so an activity has to be set before either is
 * used. A show with no ad ready starts a load instead.
 */
package ad.helper.openbidding.interstitial;

import ad.helper.openbidding.OBHLog;
import ad.helper.openbidding.initialize.BaseAuthTask;

import android.util.Log;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.interstitial.InterstitialListener;

public class Cocos2dxInterstitial extends BaseInterstitial {

    private static String LOG_TAG = "Cocos2dxInterstitial";

    /**
     * Returns the registered instance for the zone id, or creates and registers one that has no
     * activity and no module yet.
     */
    public static Cocos2dxInterstitial getInstance(String zoneId) {
        OBHLog.write(LOG_TAG, "cocos2dx call getInstance");
        if (mInstanceMap.containsKey(zoneId)) {
            return (Cocos2dxInterstitial) mInstanceMap.get(zoneId);
        } else {
            Cocos2dxInterstitial mInterstitial = new Cocos2dxInterstitial(zoneId);
            mInstanceMap.put(zoneId, mInterstitial);
            return mInterstitial;
        }
    }

    public Cocos2dxInterstitial(String zoneId) {
        super(zoneId);
    }

    private void makeInterstitial() {
        OBHLog.write(LOG_TAG, "cocos2dx call makeInterstitial");
        setObject();

        OBHLog.write(LOG_TAG, "InterstitialListener");

        mListener = new InterstitialListener() {
            @Override
            public void onLoadAd(BMAdInfo adInfo) {
                Log.e("bidmad", "onLoadAd");
                onLoadAdCb(mZoneid);
            }

            @Override
            public void onShowAd(BMAdInfo adInfo) {
                Log.e("bidmad", "onShowAd");
                onShowAdCb(mZoneid);

                if (sAutoReload) {
                    load();
                }
            }

            @Override
            public void onLoadFailAd(BMAdError bmAdError) {
                Log.e("bidmad", "onLoadFailAd");
                // The native side gets the error as one string: code 7 with message "timeout"
                // becomes "[7] timeout".
                onLoadFailAdCb(mZoneid, "[" + bmAdError.getErrorcode() + "] " + bmAdError.getMsg());
            }

            @Override
            public void onShowFailAd(BMAdError bmAdError, BMAdInfo bmAdInfo) {
                Log.e("bidmad", "onShowFailAd");
            }

            @Override
            public void onCloseAd(BMAdInfo bmAdInfo) {
                Log.e("bidmad", "onCloseAd");
                onCloseAdCb(mZoneid);
            }
        };

        mInterstitial.setInterstitialListener(mListener);
    }

    @Override
    public void load() {
        OBHLog.write(LOG_TAG, "cocos2dx call load");
        OBHLog.write(LOG_TAG, "mInterstitial null check : " + (mInterstitial == null));

        // Same initialization gate as the base class; the failure goes through mListener, which
        // reports to native code once makeInterstitial has run.
        if (!BaseAuthTask.getInitStatus()) {
            BMAdError error = new BMAdError(100).printMsg();
            if (mListener != null) {
                mListener.onLoadFailAd(error);
            }
            return;
        }

        // Posted to the UI thread, so load returns before the request starts.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mInterstitial.load();
            }
        });
    }

    @Override
    public void show() {
        OBHLog.write(LOG_TAG, "cocos2dx call show");

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The loaded check happens when the posted task runs, not when show is called.
                if (isLoaded()) {
                    mInterstitial.show();
                } else {
                    load();
                }
            }
        });
    }

    /**
     * Implemented in native code; every callback passes the zone id so the native side can tell
     * instances apart.
     */
    private native void onLoadAdCb(String zoneId);

    private native void onShowAdCb(String zoneId);

    private native void onLoadFailAdCb(String zoneId, String errorMessage);

    private native void onCloseAdCb(String zoneId);
}
