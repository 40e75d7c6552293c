/*
 * Loads a Google Mobile Ads rewarded ad for a BaseReward host, shows it on request, and reports
 * open, reward, skip and close events. loadReward applies the mute, test-device and child-directed
 * settings, starts a ten-second timeout, and then begins an asynchronous load. The load callback
 * either stores the ad or reports no-fill or failure. Show presents the ad with a listener that
 * sets isComplete when a reward is earned. On dismissal, rewwardListener reads that flag to decide
 * whether to report a skip before the close. Each load callback first calls stopTimer and discards
 * its result if the timeout has already reported failure.
 */
package ad.helper.openbidding.reward;

import ad.helper.openbidding.OBHLog;

import android.app.Activity;
import android.text.TextUtils;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.Common;
import com.prilatec.sdk.defined.ADS;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RewardGoogleAdMob {

    private RewardedAd mRewardedAds = null;
    private AdEntry adEntry = null;
    private Activity mActivity = null;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private boolean isComplete = false;
    private BaseReward mReward;
    private AdOption adOpt = null;
    /**
     * Reset by each load and set only by the timeout task. While it is true, a late load result is
     * dropped.
     */
    private boolean isFailedbyTimeout = false;


    public RewardGoogleAdMob() {
    }

    /**
     * Resets isComplete and isFailedbyTimeout so that flags from an earlier ad do not carry into
     * this load. Returns a fixed code string whatever the outcome.
     */
    public String loadReward(BaseReward _reward, AdEntry _adEntry, AdOption _adopt) {
        mActivity = _reward.getCurrentActivity();
        adOpt = _adopt;
        isComplete = false;
        isFailedbyTimeout = false;

        try {
            MobileAds.initialize(_reward.getContext());
                    // Mute is only ever switched on here. A later load without the mute option
                    // does not turn it off.
                    if(adOpt.isMute())
                        MobileAds.setAppMuted(true);

            mReward = _reward;
            adEntry = _adEntry;
            RequestConfiguration.Builder configBuilder = new RequestConfiguration.Builder();
            RequestConfiguration configuration = configBuilder.build();

            // The configuration is immutable, so each optional setting rebuilds it through
            // toBuilder. The result is applied to the SDK as a whole before the request is made.
            if (!Common.getGgTestDeviceid().isEmpty()) {
                List<String> testDeviceIds = Arrays.asList(Common.getGgTestDeviceid());
                configuration = configuration.toBuilder().setTestDeviceIds(testDeviceIds).build();
            }

            if(adOpt.isChildDirected())
            {
                configuration = configuration.toBuilder()
                        .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                        .build();
            }

            MobileAds.setRequestConfiguration(configuration);
            AdRequest adRequest = new AdRequest.Builder().build();
            // The timer starts before the load call, so a load that never calls back is still
            // reported as failed after ten seconds.
            startTimer();
            RewardedAd.load(_reward.getCurrentActivity(), _adEntry.getAdcode(), adRequest, adLoadCallback);
        } catch (Exception e) {
            OBHLog.write("ce56da00-1a18-11e9-9ed2-02c31b446301","Exception loadReward : "+e.getMessage());
            // The timer may already be running if RewardedAd.load threw, so it is cancelled first.
            // This keeps the timeout task from sending a second failure report.
            stopTimer();
            mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
        }

        return "ce56da00-1a18-11e9-9ed2-02c31b446301";
    }

    protected RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onAdLoaded(RewardedAd rewardedAd) {
            OBHLog.write("ce56da00-1a18-11e9-9ed2-02c31b446301", "onRewardedVideoAdLoaded : " + adOpt.isDirect());

            // A result that arrives after the timeout is dropped, because the timer task has
            // already sent loadFailed to the host.
            if(RewardGoogleAdMob.this.stopTimer()) return;

            mRewardedAds = rewardedAd;
            mRewardedAds.setFullScreenContentCallback(rewwardListener);

            // The ad exists only once loaded, so verification options are applied here
            if (!TextUtils.isEmpty(adOpt.getUserId())) {
                ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder()
                        .setUserId(adOpt.getUserId())
                        .build();
                mRewardedAds.setServerSideVerificationOptions(options);
            }

            mReward.nSuccesCode = "ce56da00-1a18-11e9-9ed2-02c31b446301";

            // With the direct option the ad is shown as soon as it loads. Otherwise the host's
            // loadAd is called, and showing waits for a later Show call.
            if(adOpt.isDirect())
                mReward.show();
            else
                mReward.loadAd(adEntry);
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            OBHLog.write("ce56da00-1a18-11e9-9ed2-02c31b446301", "onRewardedVideoAdFailedToLoad error : " + loadAdError.getCode());

            if (RewardGoogleAdMob.this.stopTimer()) return;

            mRewardedAds = null;
            // Only ERROR_CODE_NO_FILL maps to the no-fill log type. Every other error code is a
            // general failure.
            if(AdRequest.ERROR_CODE_NO_FILL == loadAdError.getCode()) {
                mReward.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName(), adEntry);
            } else {
                mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
            }
        }
    };

    /**
     * The ad reference is cleared when showing starts or fails, so a second Show call for the same
     * ad does nothing.
     */
    private FullScreenContentCallback rewwardListener = new FullScreenContentCallback() {
        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            OBHLog.write("ce56da00-1a18-11e9-9ed2-02c31b446301", "onAdFailedToShowFullScreenContent");
            mRewardedAds = null;
            // A failure to show is reported as a close only, with no skip or completion.
            mReward.loadClosed(adEntry);
        }

        @Override
        public void onAdShowedFullScreenContent() {
            OBHLog.write("ce56da00-1a18-11e9-9ed2-02c31b446301", "onAdShowedFullScreenContent");
            mRewardedAds = null;
            mReward.loadOpened(adEntry);
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            OBHLog.write("ce56da00-1a18-11e9-9ed2-02c31b446301", "onAdDismissedFullScreenContent");

            // isComplete is set only by the reward listener in Show. If the user dismisses before
            // earning, the host gets loadSkipped and then loadClosed. After a reward it gets only
            // loadClosed, since loadCompleted came earlier.
            if (!isComplete) {
                OBHLog.write("ce56da00-1a18-11e9-9ed2-02c31b446301", "Skip");
                mReward.loadSkipped(adEntry);
            }

            OBHLog.write("ce56da00-1a18-11e9-9ed2-02c31b446301", "onRewardedVideoClosed");
            mReward.loadClosed(adEntry);
        }
    };

    /**
     * A new reward listener is built on every call but is used only when an ad is held. showAd is
     * reported right after the SDK show call.
     */
    public void Show() {
        OnUserEarnedRewardListener rewardEarnedListener = new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                OBHLog.write("ce56da00-1a18-11e9-9ed2-02c31b446301", "onRewardedVideoCompleted");

                isComplete = true;

                mReward.loadCompleted(adEntry);
            }
        };

        if (mRewardedAds != null) {
            // Shown on the activity captured in loadReward, not on the host's current activity at
            // show time.
            mRewardedAds.show(mActivity, rewardEarnedListener);
            mReward.showAd(adEntry);
        }
    }

    private void startTimer() {
        OBHLog.write("ce56da00-1a18-11e9-9ed2-02c31b446301", "AD Load Timer Start");

        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                OBHLog.write("ce56da00-1a18-11e9-9ed2-02c31b446301", "Mopub Reward AD Load Timeout");
                // The task runs on the Timer's thread, so the flag change and the failure report
                // are posted to the activity's UI thread.
                mReward.getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isFailedbyTimeout = true;
                        mRewardedAds = null;
                        mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
                    }
                });
            }
        };

        mTimer = new Timer();
        // After 10000 ms (ten seconds) the load counts as failed, unless stopTimer cancels the
        // task first.
        mTimer.schedule(mTimerTask, 10000L);
    }

    // Cancels the load timer; returns true if the load already timed out.
    private boolean stopTimer() {
        OBHLog.write("ce56da00-1a18-11e9-9ed2-02c31b446301", "Call stopTimer");
        // Both the task and the Timer are cancelled and set to null, so repeated calls from the
        // catch block and the callbacks do no harm.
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
