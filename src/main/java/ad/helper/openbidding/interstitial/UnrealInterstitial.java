/*
 * Wraps an interstitial ad for one zone and relays its load, load-failure, show and close events
 * to native code through JNI callbacks that carry the zone id and a second id. getInstance caches
 * instances by that second id in the shared instance map, so repeated ids return the same object.
 * The listener built in makeInterstitial calls the native methods. show moves onto the activity's
 * UI thread and either displays a loaded ad or starts a load instead.
 */
package ad.helper.openbidding.interstitial;

import ad.helper.openbidding.OBHLog;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.interstitial.InterstitialListener;

public class UnrealInterstitial extends BaseInterstitial {
    private static String LOG_TAG = "UnrealInterstitial";

    /**
     * Second id sent with every native callback next to the zone id; it is also the cache key in
     * getInstance.
     */
    private String mUnrealId;

    public static UnrealInterstitial getInstance(String obSlotId, String id) {

        OBHLog.write(LOG_TAG, "UnrealInterstitial getInstance : " + id);
        // The lookup uses only id, so a later call with the same id but a different obSlotId
        // returns the first instance, still bound to its original zone.
        if (mInstanceMap.containsKey(id)) {
            return (UnrealInterstitial) mInstanceMap.get(id);
        } else {
            // Only instances made through getInstance are cached; calling the public constructor
            // directly bypasses the map.
            UnrealInterstitial instance = new UnrealInterstitial(obSlotId, id);
            mInstanceMap.put(id, instance);

            return instance;
        }
    }

    public UnrealInterstitial(String mZoneId, String mUnrealId) {
        super(mZoneId);
        this.mUnrealId = mUnrealId;
    }

    private void makeInterstitial() {
        OBHLog.write(LOG_TAG, "UnrealInterstitial - makeInterstitial Start ");

        setObject();
        mListener = new InterstitialListener() {
            @Override
            public void onLoadAd(BMAdInfo bmAdInfo) {
                onLoadAdCb(mZoneid, mUnrealId);
            }

            @Override
            public void onLoadFailAd(BMAdError error) {
                // The SDK error is flattened into one string, e.g. code 100 with message "x"
                // becomes "[100 : x]".
                String errorCode = "[" + error.getErrorcode() + " : " + error.getMsg() + "]";
                onLoadFailAdCb(mZoneid, mUnrealId, errorCode);
            }

            @Override
            public void onShowAd(BMAdInfo bmAdInfo) {
                onShowAdCb(mZoneid, mUnrealId);
            }

            @Override
            public void onShowFailAd(BMAdError error, BMAdInfo bmAdInfo) {

            }

            @Override
            public void onCloseAd(BMAdInfo bmAdInfo) {
                onCloseAdCb(mZoneid, mUnrealId);
            }
        };
        mInterstitial.setInterstitialListener(mListener);
    }

    @Override
    public void show() {
        // Both the loaded check and the show or load run on the UI thread, so isLoaded is read
        // there rather than on the caller's thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isLoaded()) {
                    mInterstitial.show();
                } else {
                    // With no ad loaded, this call starts a load and shows nothing itself; a later
                    // show is needed once loading finishes.
                    load();
                }
            }
        });
    }

    /**
     * Implemented in native code; each callback passes the zone id and mUnrealId, which together
     * identify the instance.
     */
    private native void onLoadAdCb(String zoneid, String id);

    private native void onLoadFailAdCb(String zoneid, String id, String errorCode);

    private native void onShowAdCb(String zoneid, String id);

    private native void onCloseAdCb(String zoneid, String id);
}
