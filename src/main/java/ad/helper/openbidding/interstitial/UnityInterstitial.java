/*
 * Drives one interstitial per zone id from Unity, reusing instances through the shared map and
 * reporting events with UnitySendMessage to a fixed receiver object. makeInterstitial builds the
 * module and installs a listener that sends load, show, load-failure and close messages carrying
 * the zone id, and starts another load after a show when auto-reload is on. show runs on the UI
 * thread of the activity held in mContext, so that context has to be an Activity.
 */
package ad.helper.openbidding.interstitial;

import ad.helper.openbidding.OBHLog;

import android.app.Activity;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.interstitial.InterstitialListener;
import com.unity3d.player.UnityPlayer;

public class UnityInterstitial extends BaseInterstitial{
    private static String LOG_TAG = "UnityInterstitial";

    /**
     * Returns the registered instance for the zone id, or creates one with no activity yet; an
     * activity must be set before makeInterstitial builds the module.
     */
    public static UnityInterstitial getInstance(String zoneid) {
        OBHLog.write(LOG_TAG, "UnityAdView getInstance : " + zoneid);
        if (mInstanceMap.containsKey(zoneid)) {
            return (UnityInterstitial)mInstanceMap.get(zoneid);
        }
        else {
            UnityInterstitial interstitial = new UnityInterstitial(zoneid);
            mInstanceMap.put(zoneid, interstitial);
            return interstitial;
        }
    }

    public UnityInterstitial(String zoneid) {
        super(zoneid);
    }

    private void makeInterstitial() {
        OBHLog.write(LOG_TAG, "UnityInterstitial - makeInterstitial Start ");

        setObject();

        mListener = new InterstitialListener() {
            @Override
            public void onLoadAd(BMAdInfo adInfo) {
                UnityPlayer.UnitySendMessage("BidmadManager", "OnInterstitialLoad", mZoneid);
            }

            @Override
            public void onShowAd(BMAdInfo adInfo) {
                UnityPlayer.UnitySendMessage("BidmadManager", "OnInterstitialShow", mZoneid);

                if (sAutoReload) {
                    load();
                }
            }

            @Override
            public void onLoadFailAd(BMAdError bmAdError) {
                // Zone id and error share the message's single string argument: zone "z1" with
                // code 3 and message "no fill" gives "z1+[code: 3][message: no fill]".
                String error = "[code: " + bmAdError.getErrorcode() + "]" + "[message: " +
                        bmAdError.getMsg() + "]";
                UnityPlayer.UnitySendMessage("BidmadManager", "OnInterstitialLoadFail", mZoneid + "+" + error);
            }

            // Show failures send no message.
            @Override
            public void onShowFailAd(BMAdError bmAdError, BMAdInfo bmAdInfo) {

            }

            @Override
            public void onCloseAd(BMAdInfo bmAdInfo) {
                UnityPlayer.UnitySendMessage("BidmadManager", "OnInterstitialClose", mZoneid);
            }
        };

        mInterstitial.setInterstitialListener(mListener);
    }

    @Override
    public void show() {
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OBHLog.write(LOG_TAG, "runOnUiThread");
                // Checked on the UI thread; with no ad ready, the posted task starts a load
                // instead of showing.
                if (isLoaded()) {
                    mInterstitial.show();
                } else {
                    load();
                }
            }
        });
    }

}
