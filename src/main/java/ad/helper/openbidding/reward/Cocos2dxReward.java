/*
 * Adapts the reward slot for a native game engine: events go to native callbacks keyed by the zone
 * id instead of a Java listener. getInstance caches one instance per zone id in the shared map.
 * makeReward builds the module and installs a listener that logs each event and calls the matching
 * native method. load and show run their module work on the activity's UI thread.
 */
package ad.helper.openbidding.reward;

import ad.helper.openbidding.OBHLog;
import ad.helper.openbidding.initialize.BaseAuthTask;

import android.util.Log;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.reward.RewardListener;

public class Cocos2dxReward extends BaseReward {

    private static String LOG_TAG = "Cocos2dxReward";

    public Cocos2dxReward(String zoneId) {
        super(zoneId);
    }

    /**
     * The first call for a zone creates and caches the instance; later calls return that same
     * object, cast back to this type.
     */
    public static Cocos2dxReward getInstance(String zoneId){
        OBHLog.write(LOG_TAG, "cocos2dx call getInstance");

        if(mInstanceMap.containsKey(zoneId))
        {
            return (Cocos2dxReward)BaseReward.mInstanceMap.get(zoneId);
        }
        Cocos2dxReward cocos2dxReward = new Cocos2dxReward(zoneId);
        mInstanceMap.put(zoneId, cocos2dxReward);
        return cocos2dxReward;
    }

    /**
     * The listener is assigned to mListener directly instead of through setListener, so the base
     * wrapper is not used and this listener handles auto reload itself.
     */
    private void makeReward(){
        OBHLog.write(LOG_TAG, "cocos2dx call makeReward");
        setObject();
        OBHLog.write(LOG_TAG, "rewardListener");

        final RewardListener rewardListener = new RewardListener() {
            @Override
            public void onLoadAd(BMAdInfo bmAdInfo) {
                Log.e("bidmad", "onLoadAd");
                onLoadAdCb(mZoneid);
            }

            @Override
            public void onShowAd(BMAdInfo bmAdInfo) {
                Log.e("bidmad", "onShowAd");
                onShowAdCb(mZoneid);

                if(sAutoReload){
                    load();
                }
            }

            @Override
            public void onLoadFailAd(BMAdError bmAdError) {
                Log.e("bidmad", "onLoadFailAd");
                // The error reaches the native side as one string, for example code 113 with
                // message "timeout" becomes "[113] timeout".
                onLoadFailAdCb(mZoneid, "[" + bmAdError.getErrorcode() + "] " + bmAdError.getMsg());
            }

            @Override
            public void onShowFailAd(BMAdError bmAdError, BMAdInfo bmAdInfo) {
                // Show failures and clicks are only logged; they have no native callback.
                Log.e("bidmad", "onShowFailAd");
            }

            @Override
            public void onCompleteAd(BMAdInfo bmAdInfo) {
                Log.e("bidmad", "onCompleteAd");
                onCompleteAdCb(mZoneid);
            }

            @Override
            public void onCloseAd(BMAdInfo bmAdInfo) {
                Log.e("bidmad", "onCloseAd");
                onCloseAdCb(mZoneid);
            }

            @Override
            public void onClickAd(BMAdInfo bmAdInfo) {
                Log.e("bidmad", "onClickAd");
            }

            @Override
            public void onSkipAd(BMAdInfo bmAdInfo) {
                Log.e("bidmad", "onSkippedAd");
                onSkipAdCb(mZoneid);
            }
        };
        OBHLog.write(LOG_TAG, "set rewardListener");
        mListener = rewardListener;
        mReward.setRewardListener(rewardListener);
    }

    /**
     * Keeps the base init check but not the changed-user rebuild; the module load itself is posted
     * to the activity's UI thread.
     */
    @Override
    public void load() {
        OBHLog.write(LOG_TAG, "cocos2dx call load");
        OBHLog.write(LOG_TAG, "mReward null check : " + (mReward == null));
        if(!BaseAuthTask.getInitStatus()){
            BMAdError bmAdError = new BMAdError(100).printMsg();
            if(mListener != null){
                mListener.onLoadFailAd(bmAdError);
            }
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mReward.load();
            }
        });
    }

    @Override
    public void show() {
        OBHLog.write(LOG_TAG, "cocos2dx call show");
        // The loaded check and the show both run inside the same UI-thread task, so the state read
        // is the one show acts on.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(isLoaded()) {
                    mReward.show();
                }
                else {
                    load();
                }
            }
        });
    }

    /**
     * Implemented in native code; each one receives the zone id so the native side can tell slots
     * apart.
     */
    private native void onLoadAdCb(String zoneId);
    private native void onLoadFailAdCb(String zoneId, String errorMsg);
    private native void onShowAdCb(String zoneId);
    private native void onCompleteAdCb(String zoneId);
    private native void onCloseAdCb(String zoneId);
    private native void onSkipAdCb(String zoneId);
}
