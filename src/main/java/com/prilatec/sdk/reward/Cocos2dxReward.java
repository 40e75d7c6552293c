/*
 * Keeps one reward-ad wrapper per zone id in a static map and drives a BaseReward through private
 * methods that set the activity, build the reward and its listener, pass ad info, load, show and
 * query readiness. setActivity and makeReward must run first, because the later calls use the
 * activity and mReward they assign. Load and show are posted to the activity's UI thread. Listener
 * events go to native callbacks, and each shown ad starts loading the next one.
 */
package com.prilatec.sdk.reward;

import android.app.Activity;
import android.util.Log;

import com.prilatec.sdk.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class Cocos2dxReward {
    private Activity activity;
    private BaseReward mReward;
    private String mZoneId = "";
    /**
     * Shared by every caller and keyed by zone id; entries are only added, so a zone keeps the
     * same wrapper for the life of the process.
     */
    private static Map<String, Cocos2dxReward> mInstanceMap = new HashMap<String, Cocos2dxReward>();

    /**
     * Public, so an instance built here directly is not placed in the map that getInstance uses.
     */
    public Cocos2dxReward(String zoneId) {
        mZoneId = zoneId;
    }

    /**
     * Returns the stored wrapper for zoneId, or creates and stores one on the first request; e.g.
     * two calls with the same id return the same object, while a new id adds one map entry.
     */
    public static Cocos2dxReward getInstance(String zoneId) {
        Log.d("bidmad", "cocos2dx call getInstance");
        if (mInstanceMap.containsKey(zoneId)) {
            return mInstanceMap.get(zoneId);
        } else {
            Cocos2dxReward instance = new Cocos2dxReward(zoneId);
            mInstanceMap.put(zoneId, instance);
            return instance;
        }
    }

    private void setActivity(Activity activity) {
        Log.d("bidmad", "cocos2dx call setActivity");
        this.activity = activity;
    }

    /**
     * Replaces any earlier BaseReward with a new one built on the current activity, so setActivity
     * must run first; the listener below is attached to this new instance.
     */
    private void makeReward() {
        Log.d("bidmad", "cocos2dx call makeReward");
        mReward = new BaseReward(activity);
        Log.d("bidmad", "rewardListener");
        RewardListener rewardListener = new RewardListener() {
            @Override
            public void onLoadAd(String s) {
                Log.e("bidmad", "onLoadAd");
                onLoadAdCb(s);
            }


            @Override
            public void onShowAd(String s) {
                Log.e("bidmad", "onShowAd");
                onShowAdCb(s);
                // Starts loading the next ad as soon as one is shown, so a later show has an ad
                // ready without another explicit load.
                load();
            }

            @Override
            public void onFailedAd(String s) {
                Log.e("bidmad", "onFailedAd");
                onFailedAdCb(s);
            }

            @Override
            public void onCompleteAd(String s) {
                Log.e("bidmad", "onCompleteAd");
                onCompleteAdCb(s);
            }

            // Open and click events are only logged; no native callback is declared for them.
            @Override
            public void onOpenAd(String s) {
                Log.e("bidmad", "onOpenAd");
            }

            @Override
            public void onCloseAd(String s) {
                Log.e("bidmad", "onCloseAd");
                onCloseAdCb(s);
            }

            @Override
            public void onClickAd(String s) {
                Log.e("bidmad", "onClickAd");
            }

            @Override
            public void onSkippedAd(String s) {
                Log.e("bidmad", "onSkippedAd");
                onSkippedAdCb(s);
            }
        };

        Log.d("bidmad", "set rewardListener");
        mReward.setRewardListener(rewardListener);
        Log.d("bidmad", "setRewardListener");
    }

    private void setAdInfo(String info) {
        Log.d("bidmad", "cocos2dx call setAdInfo");
        // Uses mReward, which is assigned only in makeReward.
        mReward.setAdInfo(info);
    }

    private boolean isLoaded() {
        Log.d("bidmad", "cocos2dx call isLoaded");
        return mReward.isLoaded();
    }

    private void load() {
        Log.d("bidmad", "cocos2dx call load");
        LogUtil.write_Log("", "load call");
        Log.d("bidmad", "mReward null check : " + (mReward == null));
        // Posted to the UI thread, so this returns before loading begins; the outcome comes back
        // through the listener's load or failure event.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mReward.load();
            }
        });
    }

    private void show() {
        Log.d("bidmad", "cocos2dx call show");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mReward.show();
            }
        });
    }

    /**
     * Implemented in native code through JNI; each one receives the string passed to the matching
     * listener event.
     */
    private native void onLoadAdCb(String s);
    private native void onShowAdCb(String s);
    private native void onFailedAdCb(String s);
    private native void onCompleteAdCb(String s);
    private native void onCloseAdCb(String s);
    private native void onSkippedAdCb(String s);
}
