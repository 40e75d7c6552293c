/*
 * Loads and shows an AdMob rewarded ad for a BaseReward under a ten-second load timeout.
 * loadReward initializes MobileAds, applies mute, test-device and child-directed settings, starts
 * the timer and begins an asynchronous load. If the timer fires first, it reports failure and sets
 * isFailedbyTimeout, and any later load callback sees that flag through stopTimer and returns. A
 * callback that arrives in time cancels the timer, and a loaded ad is then shown at once in direct
 * mode or reported ready. Show and the full-screen callbacks report shown, opened, completed,
 * skipped and closed.
 */
package com.prilatec.sdk.reward;

import android.app.Activity;
import android.text.TextUtils;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.Common;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RewardGoogleAdMob {
    private Activity mActivity = null;
    private BaseReward mReward;
    private RewardedAd mRewardedAds;
    private AdEntry adEntry = null;
    private ARPMEntry mLabelInfo = null;
    private boolean isComplete = false;    // 보상권 지급처리용
    /**
     * Set only by the timeout task and reset on each load; while true, load callbacks for that
     * request are ignored.
     */
    private boolean isFailedbyTimeout = false;
    private AdOption adOpt = null;

    /**
     * Both are non-null only between startTimer and stopTimer, which clears them.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;

    public String loadReward(BaseReward reward, AdEntry entry, AdOption adOpt, ARPMEntry labelInfo) {
        mActivity = reward.getCurrentActivity();
        this.adOpt = adOpt;
        isComplete = false;
        isFailedbyTimeout = false;
        try {
            LogUtil.write_Log("ce56da00-1a18-11e9-9ed2-02c31b446301", "reward initializeSDK start");
            // Initialization runs asynchronously and its listener only logs; the load below does
            // not wait for it.
            MobileAds.initialize(reward.getContext(), onInitializationCompleteListener);

            // Mute is applied only when the option asks for it; otherwise the current app-wide
            // setting is left unchanged.
            if(this.adOpt.isMute())
                MobileAds.setAppMuted(true);

            mReward = reward;
            adEntry = entry;
            mLabelInfo = labelInfo;

            RequestConfiguration.Builder builder = new RequestConfiguration.Builder();
            if (!Common.getGgTestDeviceid().isEmpty()) {                // 테스트 단말로 처리
                List<String> testDeviceList = Arrays.asList(Common.getGgTestDeviceid());
                builder.setTestDeviceIds(testDeviceList);
            }
            if(this.adOpt.isChildDirected()) builder.setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE);    // coppa
            MobileAds.setRequestConfiguration(builder.build());
            AdRequest adRequest = new AdRequest.Builder().build();

            // Started just before the request, so the ten-second window covers the whole load.
            startTimer();
            RewardedAd.load(mReward.getCurrentActivity(), entry.getAdcode(), adRequest, adLoadCallback);

        } catch (Exception e) {
            LogUtil.write_Log("ce56da00-1a18-11e9-9ed2-02c31b446301", "Exception loadReward : " + e.getMessage());
            // Cancels the pending timeout, so a setup failure is not reported a second time when
            // the timer fires.
            stopTimer();
            mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
        }
        return "ce56da00-1a18-11e9-9ed2-02c31b446301";
    }

    public void Show() {
        // Built on each show; marking the reward earned lets the dismissal callback choose
        // completion over skip.
        OnUserEarnedRewardListener onUserEarnedRewardListener = new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                LogUtil.write_Log("ce56da00-1a18-11e9-9ed2-02c31b446301", "onRewardedVideoCompleted");
                isComplete = true;
                mReward.loadCompleted(adEntry);
            }
        };

        // Nothing happens without a held ad; the ad is shown on the activity captured when the
        // load started.
        if (mRewardedAds != null) {
            mRewardedAds.show(mActivity, onUserEarnedRewardListener);
            mReward.showAd(adEntry);
            mReward.mArpmLabel.labelInReward(mLabelInfo, mReward, "ce56da00-1a18-11e9-9ed2-02c31b446301");
        }
    }

    private OnInitializationCompleteListener onInitializationCompleteListener = new OnInitializationCompleteListener() {
        @Override
        public void onInitializationComplete(InitializationStatus initializationStatus) {
            LogUtil.write_Log("ce56da00-1a18-11e9-9ed2-02c31b446301", "reward initializeSDK onInitializationComplete");
        }
    };

    protected RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onAdLoaded(RewardedAd ad) {
            LogUtil.write_Log("ce56da00-1a18-11e9-9ed2-02c31b446301", "onRewardedVideoAdLoaded : " + adOpt.isDirect());

            // Cancels the timeout, or returns at once if the timeout already reported failure;
            // e.g. an ad that arrives after 12 seconds finds the flag true and is dropped.
            if (stopTimer()) return;

            mRewardedAds = ad;
            mRewardedAds.setFullScreenContentCallback(rewwardListener);

            // server-side verification needs the loaded ad
            if(!TextUtils.isEmpty(adOpt.getUserId())) {
                // A non-empty user id is attached for server-side verification of the reward; a
                // null or empty id skips this step.
                ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder().setUserId(adOpt.getUserId()).build();
                mRewardedAds.setServerSideVerificationOptions(options);
            }

            // Records this adapter's identifier on the BaseReward before the BaseReward shows the
            // ad or reports it loaded.
            mReward.nSuccesCode = "ce56da00-1a18-11e9-9ed2-02c31b446301";
            if(adOpt.isDirect())
                mReward.show();
            else
                mReward.loadAd(adEntry);
        }

        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            LogUtil.write_Log("ce56da00-1a18-11e9-9ed2-02c31b446301", "onRewardedVideoAdFailedToLoad error : " + adError.getCode());

            // A failure that arrives after the timeout is dropped, because failure was already
            // reported once.
            if (stopTimer()) return;

            mRewardedAds = null;

            // Code 3 becomes TYPE_NOFILL, and any other code, e.g. 0, becomes TYPE_FAIL.
            if (3 == adError.getCode()) {    // Fill Rate가 저조한 경우에는 해당 TYPE으로 넘어옴
                mReward.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName(), adEntry);
            } else {
                mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
            }
        }
    };

    private FullScreenContentCallback rewwardListener = new FullScreenContentCallback() {

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            LogUtil.write_Log("ce56da00-1a18-11e9-9ed2-02c31b446301", "onAdFailedToShowFullScreenContent");
            // The BaseReward gets only a close here, with no skip or failure report, and the held
            // ad is dropped.
            mRewardedAds = null;
            mReward.loadClosed(adEntry); // Closed
        }

        @Override
        public void onAdShowedFullScreenContent() {
            LogUtil.write_Log("ce56da00-1a18-11e9-9ed2-02c31b446301", "onAdShowedFullScreenContent");
            // Released once shown, so Show cannot display the same ad twice.
            mRewardedAds = null;
            mReward.loadOpened(adEntry);
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            LogUtil.write_Log("ce56da00-1a18-11e9-9ed2-02c31b446301", "onAdDismissedFullScreenContent");
            // An earn followed by dismissal reports completed then closed; dismissal without an
            // earn reports skipped then closed.
            if (!isComplete)  // Completed was not called --> skiped
            {
                LogUtil.write_Log("ce56da00-1a18-11e9-9ed2-02c31b446301", "Skip");
                mReward.loadSkipped(adEntry); // skiped Call
            }
            LogUtil.write_Log("ce56da00-1a18-11e9-9ed2-02c31b446301", "onRewardedVideoClosed");
            mReward.loadClosed(adEntry); // Closed
        }
    };

    private void startTimer() {
        LogUtil.write_Log("ce56da00-1a18-11e9-9ed2-02c31b446301", "AD Load Timer Start");
        // Runs on the Timer's own thread, so setting the flag and reporting failure are posted to
        // the activity's UI thread.
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                LogUtil.write_Log("ce56da00-1a18-11e9-9ed2-02c31b446301", "Admob Reward AD Load Timeout");
                mReward.getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is set before the failure report, so any load callback handled
                        // after this returns early.
                        isFailedbyTimeout = true;
                        mRewardedAds = null;
                        mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry); // AD fail call
                    }
                });
            }
        };
        mTimer = new Timer();
        // Runs once, 10 000 ms after scheduling; each load creates a new Timer.
        mTimer.schedule(mTimerTask, 10 * 1000); // 10초
    }

    /**
     * Cancels and clears any pending timeout and returns whether it has already fired; with no
     * timer pending it just returns the flag.
     */
    private boolean stopTimer() {
        LogUtil.write_Log("ce56da00-1a18-11e9-9ed2-02c31b446301", "Call stopTimer");
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
        return isFailedbyTimeout;
    }
}
