/*
 * Loads and shows a rewarded ad through the MoPub SDK for a BaseReward, with a one-second guard on
 * SDK initialization. loadReward starts a timer, then initializes the SDK with the entry's ad
 * code. If init finishes first, it stops the timer and calls loadMopubAd; if the timer fires
 * first, it marks the load as failed on the UI thread. The flag isFailedbyTimeout is shared
 * between these paths, so a late init does not start a load already reported as failed. The same
 * ad code is used as the ad unit id for loading, checking and showing.
 */
package com.prilatec.adapter.fnc.reward;

import android.content.Context;

import com.prilatec.adapter.fnc.FNCLog;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.reward.BaseReward;
import com.prilatec.sdk.userinfo.consent.ConsentUtil;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedAdListener;
import com.mopub.mobileads.MoPubRewardedAds;

import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class RewardMopub {

    private BaseReward mReward;
    private AdEntry adEntry;
    private ARPMEntry mLabelEntry;
    private AdOption adOpt = null;
    private Context mContext;

    /**
     * Reset at the start of every loadReward and set to true only by the timer task, on the UI
     * thread.
     */
    private boolean isFailedbyTimeout = false;
    private Timer mTimer;
    private TimerTask mTimerTask;
    //AD INIT TIMEOUT 설정값
    private static final int TIMEOUT_SEC = 1;


    public String loadReward(BaseReward _reward, AdEntry _adEntry, AdOption _adOpt, ARPMEntry label) {
        try {
            mReward = _reward;
            adOpt = _adOpt;
            adEntry = _adEntry;
            mLabelEntry = label;
            mContext = mReward.getContext();
            // Cleared here so a timeout from an earlier load does not block this one.
            isFailedbyTimeout = false;

            FNCLog.write("3419a3a1-4bc1-11ea-a87c-02c31b446301", "MoPub.isSdkInitialized : " + MoPub.isSdkInitialized());

            SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(_adEntry.getAdcode())
                    .withLogLevel(MoPubLog.LogLevel.NONE)
                    .build();

            // Started before initializeSdk so the timeout also covers an init that never calls
            // back.
            startTimer();

            MoPub.initializeSdk(_reward.getContext(), sdkConfiguration, new SdkInitializationListener() {
                @Override
                public void onInitializationFinished() {
                    FNCLog.write("3419a3a1-4bc1-11ea-a87c-02c31b446301", "SDK Init Finish");

                    // Cancelling the timer here keeps it from reporting a failure after a
                    // successful init.
                    stopTimer();

                    loadMopubAd();
                }
            });

        } catch (Exception e) {
            FNCLog.write("3419a3a1-4bc1-11ea-a87c-02c31b446301", "Exception loadReward : " + e.getMessage());
            mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
        }

        return "3419a3a1-4bc1-11ea-a87c-02c31b446301";
    }

    public void Show() {
        MoPubRewardedAds.showRewardedAd(adEntry.getAdcode());
        mReward.showAd(adEntry);
        mReward.mArpmLabel.labelInReward(mLabelEntry, mReward, "3419a3a1-4bc1-11ea-a87c-02c31b446301");
    }

    private void loadMopubAd() {
        // A late init after a timeout returns here, leaving the earlier failure report as the only
        // result.
        if (isFailedbyTimeout) return;
        // GDPR settings are applied before the listener is registered and the load is requested
        // below.
        ConsentUtil.setMopubGdpr(mContext);
        MoPubRewardedAdListener mopubAdListener = new MoPubRewardedAdListener() {
            @Override
            public void onRewardedAdLoadSuccess(String adUnitId) {
                FNCLog.write("3419a3a1-4bc1-11ea-a87c-02c31b446301", "onLoadSuccess");
                mReward.nSuccesCode = "3419a3a1-4bc1-11ea-a87c-02c31b446301";
                // With the direct option the ad is shown as soon as it loads; otherwise the load
                // is handed to mReward.loadAd.
                if (adOpt.isDirect()) {
                    mReward.show();
                } else {
                    mReward.loadAd(adEntry);
                }
            }

            @Override
            public void onRewardedAdLoadFailure(String adUnitId, MoPubErrorCode errorCode) {
                FNCLog.write("3419a3a1-4bc1-11ea-a87c-02c31b446301", "onLoadFailure :  " + errorCode.toString());
                if (errorCode == MoPubErrorCode.NO_FILL) {
                    mReward.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName(), adEntry);
                } else {
                    mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
                }
            }

            @Override
            public void onRewardedAdStarted(String adUnitId) {
                FNCLog.write("3419a3a1-4bc1-11ea-a87c-02c31b446301", "onAdStarted");
                mReward.loadOpened(adEntry);
            }

            @Override
            public void onRewardedAdClicked(String adUnitId) {
                FNCLog.write("3419a3a1-4bc1-11ea-a87c-02c31b446301", "onAdClick");
                mReward.loadClicked(adEntry);
            }

            @Override
            public void onRewardedAdClosed(String adUnitId) {
                FNCLog.write("3419a3a1-4bc1-11ea-a87c-02c31b446301", "onAdEnded");
                mReward.loadClosed(adEntry);

            }

            @Override
            public void onRewardedAdCompleted(Set<String> adUnitIds, MoPubReward reward) {
                // A successful reward reports completion; an unsuccessful one is reported as
                // skipped.
                if (reward.isSuccessful()) {
                    FNCLog.write("3419a3a1-4bc1-11ea-a87c-02c31b446301", "onRewarded");
                    mReward.loadCompleted(adEntry);
                } else {
                    FNCLog.write("3419a3a1-4bc1-11ea-a87c-02c31b446301", "onVideoSkipped");
                    mReward.loadSkipped(adEntry);
                }
            }

            @Override
            public void onRewardedAdShowError(String adUnitId, MoPubErrorCode errorCode) {
                FNCLog.write("3419a3a1-4bc1-11ea-a87c-02c31b446301", "onRewardedAdShowError : " + errorCode.toString());
                // A show error is reported to the base reward as a close, which ends the ad from
                // its point of view.
                mReward.loadClosed(adEntry);
            }
        };

        // When the SDK already holds an ad for this unit, the call reports a general failure and
        // requests nothing. Otherwise the listener is registered through the static call and a new
        // load begins.
        if (MoPubRewardedAds.hasRewardedAd(adEntry.getAdcode())) {
            mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
        } else {
            MoPubRewardedAds.setRewardedAdListener(mopubAdListener);
            MoPubRewardedAds.loadRewardedAd(adEntry.getAdcode());
        }
    }

    /**
     * AD LOAD TIMEOUT START TIMER
     */
    private void startTimer() {
        FNCLog.write("3419a3a1-4bc1-11ea-a87c-02c31b446301", "AD Init Timer Start");
        mTimerTask = new TimerTask() {
            public void run() {
                FNCLog.write("3419a3a1-4bc1-11ea-a87c-02c31b446301", "Mopub Reward AD Load Timeout");
                // A TimerTask runs on the Timer's own background thread, so the flag update and
                // failure report are posted to the current activity's UI thread.
                mReward.getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isFailedbyTimeout = true;
                        mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
                    }
                });

            }
        };
        mTimer = new Timer();
        // A TIMEOUT_SEC of 1 gives a delay of 1 * 1000 = 1000 ms, and the task runs only once.
        mTimer.schedule(mTimerTask, TIMEOUT_SEC * 1000L);
    }

    /**
     * AD LOAD TIMEOUT STOP TIMER
     */
    private void stopTimer() {
        FNCLog.write("3419a3a1-4bc1-11ea-a87c-02c31b446301", "Call stopTimer");

        // Both fields are nulled after cancelling, so a second call only logs; purge drops the
        // cancelled task from the timer's queue.
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }

        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }
}
