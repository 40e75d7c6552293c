/*
 * Keeps one wrapper per zone ID and forwards its BaseRewardInterstitial's events to the Unity
 * object "BidmadManager", with the zone ID as the message. An activity must be set before
 * makeRewardInterstitial builds the base object. That object must exist before setAdInfo, setCUID,
 * setChildDirected, load, show or isLoaded, because each of them dereferences it. After each show
 * event the listener calls load again while auto-reload is on.
 */
package ad.helper.openbidding.rewardinterstitial;

import android.app.Activity;
import android.content.Context;

import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.rewardinterstitial.RewardInterstitialListener;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class UnityRewardInterstitial {
    private static String LOG_TAG = "UnityRewardInterstitial";
    private String mZoneId;
    private BaseRewardInterstitial mRewardInterstitial;

    private Context context;
    private Activity activity;

    /**
     * Static, so setAutoReload on any zone changes the reload behaviour of every zone.
     */
    private static boolean sAutoReload = true;

    private static Map<String, UnityRewardInterstitial> mInstanceMap = new HashMap<String, UnityRewardInterstitial>();

    public UnityRewardInterstitial(String zoneId) {
        this.mZoneId = zoneId;
    }

    public static UnityRewardInterstitial getInstance(String zoneId) {
        LogUtil.write_Log(LOG_TAG,"UnityRewardInterstitial getInstance");
        // A repeated zone ID returns the cached wrapper, so its base object and listener are
        // reused rather than rebuilt.
        if (mInstanceMap.containsKey(zoneId)) {
            return mInstanceMap.get(zoneId);
        } else {
            UnityRewardInterstitial mInstance = new UnityRewardInterstitial(zoneId);
            mInstanceMap.put(zoneId, mInstance);
            return mInstance;
        }
    }

    private void setContext(Context c) {
        context = c;
    }

    private void setActivity(Activity activity) {
        this.activity = activity;
    }

    private void makeRewardInterstitial() {
        LogUtil.write_Log(LOG_TAG,"UnityRewardInterstitial - makeRewardInterstitial Start ");
        // Guarded so that repeated calls keep the first base object and listener. The object is
        // built from whatever activity is set, so setActivity must come first.
        if (mRewardInterstitial == null) {
            mRewardInterstitial = new BaseRewardInterstitial(activity);
            RewardInterstitialListener rewardInterstitialListener = new RewardInterstitialListener() {
                @Override
                public void onLoadAd() {
                    // Each event maps to one method name on BidmadManager; for example, a load
                    // sends OnRewardInterstitialLoad with this wrapper's zone ID.
                    UnityPlayer.UnitySendMessage("BidmadManager", "OnRewardInterstitialLoad", mZoneId);
                }

                @Override
                public void onShowAd() {
                    UnityPlayer.UnitySendMessage("BidmadManager", "OnRewardInterstitialShow", mZoneId);
                    // Reloading on show requests the next ad for this zone without a separate load
                    // call from Unity.
                    if (sAutoReload) {
                        load();
                    }
                }

                @Override
                public void onFailedAd() {
                    UnityPlayer.UnitySendMessage("BidmadManager", "OnRewardInterstitialFail", mZoneId);
                }

                @Override
                public void onCloseAd() {
                    UnityPlayer.UnitySendMessage("BidmadManager", "OnRewardInterstitialClose", mZoneId);
                }

                @Override
                public void onSkipAd() {
                    UnityPlayer.UnitySendMessage("BidmadManager", "OnRewardInterstitialSkip", mZoneId);
                }

                @Override
                public void onCompleteAd() {
                    UnityPlayer.UnitySendMessage("BidmadManager", "OnRewardInterstitialComplete", mZoneId);
                }
            };
            mRewardInterstitial.setRewardInterstitialListener(rewardInterstitialListener);
        }
    }

    private void setAdInfo(String zoneId) {
        mRewardInterstitial.setAdInfo(zoneId);
    }

    private void setCUID(String cuid) {
        mRewardInterstitial.setCUID(cuid);
    }

    private void setChildDirected(boolean use) {
        mRewardInterstitial.setChildDirected(use);
    }

    private void setAutoReload(boolean enabled) {
        sAutoReload = enabled;
    }

    private void load() {
        mRewardInterstitial.load();
    }

    private void show() {
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                LogUtil.write_Log(LOG_TAG,"runOnUiThread");
                mRewardInterstitial.show();
            }
        });
    }

    private boolean isLoaded() {
        return mRewardInterstitial.isLoaded();
    }
}
