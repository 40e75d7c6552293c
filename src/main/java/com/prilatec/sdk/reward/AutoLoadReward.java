/*
 * Keeps one BaseReward per zone ID in static maps, together with the caller's listener for that
 * zone, and reloads each zone by itself. newInstatnce registers a zone and starts its first load.
 * A single shared RewardListener is set on every BaseReward and forwards each event to the
 * listener stored for that zone; after a show it starts loading the next ad. User ID, mute,
 * child-directed flag and current activity are static settings that are pushed into a zone's
 * BaseReward each time it loads, not at the moment they are set.
 */
package com.prilatec.sdk.reward;

import android.app.Activity;

import com.prilatec.sdk.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * RewardAd를 관리하는 manager. RewardAd를 여러개 관리할수 있음
 */
public class AutoLoadReward {
    /**
     * Shared by all zones, so the activity given by the latest newInstatnce or changeActivity call
     * is the one every later load uses.
     */
    private static Activity mCurrentActivity;
    /**
     * Zone ID to its BaseReward; entries are only added here, never removed.
     */
    private static Map<String, BaseReward> mBaseRewards = new HashMap<>();
    /**
     * Zone ID to the caller's listener; registering the same zone again replaces it.
     */
    private static Map<String, AutoLoadRewardListener> mListeners = new HashMap<>();

    /**
     * A null or empty value means load passes no user ID to the reward.
     */
    private static String mUserId = "";
    private static boolean mIsMute = false;
    private static boolean mIsChildDirected = false;

    /**
     * One instance serves every zone by dispatching on zoneId, so each zone passed in must already
     * have a listener in mListeners.
     */
    private static RewardListener mRewardListner = new RewardListener() {
        @Override
        public void onLoadAd(String zoneId) {
            mListeners.get(zoneId).onLoadAd(zoneId);
        }

        @Override
        public void onShowAd(String zoneId) {
            mListeners.get(zoneId).onShowAd(zoneId);
            // Reloading right after the show event gets the next ad ready without the caller
            // asking.
            load(zoneId);
        }

        @Override
        public void onFailedAd(String zoneId) {
            // Both a BaseReward load failure and an exception caught in load below reach the
            // caller as onLoadFailAd.
            mListeners.get(zoneId).onLoadFailAd(zoneId);
        }

        @Override
        public void onCompleteAd(String zoneId) {
            mListeners.get(zoneId).onCompleteAd(zoneId);
        }

        @Override
        public void onOpenAd(String zoneId) {
            mListeners.get(zoneId).onOpenAd(zoneId);
        }

        @Override
        public void onCloseAd(String zoneId) {
            mListeners.get(zoneId).onCloseAd(zoneId);
        }

        @Override
        public void onClickAd(String zoneId) {
            mListeners.get(zoneId).onClickAd(zoneId);
        }

        @Override
        public void onSkippedAd(String zoneId) {
            mListeners.get(zoneId).onSkippedAd(zoneId);
        }
    };

    /**
     * AutoLoadReward 등록
     * @param activity
     * @param zoneId
     * @param listener
     */
    public static void newInstatnce(Activity activity, String zoneId, AutoLoadRewardListener listener) {
        try {
            // A null argument is only logged through the catch below, so nothing is registered and
            // no callback fires.
            if (activity == null || zoneId == null || listener == null) {
                throw new Exception("activity/zoneId/Listener is null");
            }

            // A zone that is already registered is not created again; only its activity and
            // listener are replaced.
            if (getInstance(zoneId) == null) {
                BaseReward baseReward = new BaseReward(activity);
                baseReward.setAdInfo(zoneId);
                baseReward.setRewardListener(mRewardListner);
                mBaseRewards.put(zoneId, baseReward);

                mCurrentActivity = activity;
                mListeners.put(zoneId, listener);

                // The first load starts at once, so the caller hears onLoadAd or onLoadFailAd
                // without calling anything else.
                load(zoneId);
            } else {
                mCurrentActivity = activity;
                mListeners.put(zoneId, listener);
            }
        } catch (Exception e) {
            LogUtil.write_Log("", "AutoLoad newInstatnce Error : " + e.getMessage());
        }
    }

    /**
     * BaseReward 객체 반환
     * @return BaseReward
     */
    public static BaseReward getInstance(String zoneId) {
        return mBaseRewards.get(zoneId);
    }

    /**
     * 광고 요청시 설정할 Activity를 지정
     * @param activity
     */
    public static void changeActivity(Activity activity){
        mCurrentActivity = activity;
    }

    /**
     * 유저ID를 설정합니다
     * @param userId
     */
    public static void setUserId(String userId) {
        mUserId = userId;
    }

    /**
     * 광고의 음소거 기능을 설정합니다.
     * @param isMute
     */
    public static void setMute(boolean isMute) {
        mIsMute = isMute;
    }

    /**
     * 광고 요청시 COPPA 준수 여부를 설정합니다.
     * @param flag
     */
    public static void setChildDirected(boolean flag){
        mIsChildDirected = flag;
    }

    /**
     * 광고 show
     */
    public static void show(String zoneId) {
        BaseReward baseReward = mBaseRewards.get(zoneId);
        if (baseReward.isLoaded()) {
            baseReward.show();
        } else {
            // When the ad is not ready the caller gets onShowFailAd and a new load begins, so a
            // later show can succeed.
            mListeners.get(zoneId).onShowFailAd(zoneId);
            load(zoneId);
        }
    }

    private static void load(String zoneId){
        try {
            BaseReward obj = mBaseRewards.get(zoneId);

            // Only set values are pushed: a false mute or child-directed flag is not sent, which
            // leaves whatever the reward's options already hold.
            if(mUserId != null && !mUserId.isEmpty()) {
                obj.setUserId(mUserId);
            }

            if(mIsMute) {
                obj.setMute(mIsMute);
            }

            if(mIsChildDirected) {
                obj.setChildDirected(mIsChildDirected);
            }

            // The reward is handed the shared activity only when it differs from the one it holds.
            if (mCurrentActivity != obj.getCurrentActivity()) {
                obj.setActivity(mCurrentActivity);
            }

            obj.load();
        } catch (Exception e) {
            LogUtil.write_Log("", "AutoLoad load Error : " + e.getMessage());
            // Routing the error through the shared listener makes it reach the zone's own listener
            // as onLoadFailAd.
            mRewardListner.onFailedAd(zoneId);
        }
    }
}
