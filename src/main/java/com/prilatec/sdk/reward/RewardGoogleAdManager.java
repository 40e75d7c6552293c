/*
 * Loads and shows an Ad Manager rewarded ad for a BaseReward and reports its life cycle back.
 * loadReward stores the reward, entry, options and label entry, configures MobileAds with test
 * devices and the child-directed tag, and starts an asynchronous load. The load callback keeps the
 * ad and either shows it at once in direct mode or reports it ready. Show displays the kept ad.
 * The full-screen and earned-reward callbacks then report opened, completed, skipped and closed,
 * and isComplete tells a skip from a completion.
 */
package com.prilatec.sdk.reward;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.Common;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Arrays;
import java.util.List;

public class RewardGoogleAdManager {
    private BaseReward mReward;
    private RewardedAd mGoogleReward;
    private AdEntry adEntry = null;
    private ARPMEntry mLabelEntry;
    /**
     * Reset on each load, set when the user earns the reward, and read on dismissal to decide
     * whether a skip is reported.
     */
    private boolean isComplete = false;    // 보상권 지급처리용
    private AdOption adOpt = null;

    public String loadReward(BaseReward reward, AdEntry entry, AdOption adOpt, ARPMEntry labelEntry) {
        isComplete = false;
        try {
            mReward = reward;
            this.adOpt = adOpt;
            adEntry = entry;
            mLabelEntry = labelEntry;

            MobileAds.initialize(reward.getContext());
            RequestConfiguration.Builder builder = new RequestConfiguration.Builder();
            // A configured test device id becomes a one-element test device list; otherwise the
            // builder gets no test devices.
            if (!Common.getGgTestDeviceid().isEmpty()) {				 // 테스트 단말로 처리
                List<String> testDeviceList = Arrays.asList(Common.getGgTestDeviceid());
                builder.setTestDeviceIds(testDeviceList);
            }
            if (this.adOpt.isChildDirected()) builder.setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE);	 // coppa
            MobileAds.setRequestConfiguration(builder.build());
            AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
            // The result arrives later on RewardListener; this call returns before any ad is
            // loaded.
            RewardedAd.load(mReward.getCurrentActivity(), entry.getAdcode(), adRequest, RewardListener);
        } catch (Exception e) {
            // Any setup exception is reported to the BaseReward as a plain failure, not as
            // no-fill.
            LogUtil.write_Log("41350b05-4415-44b2-8e17-b5fe52d1bd6e", "Exception loadReward : " + e.getMessage());
            mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
        }
        // Returns the same fixed identifier used as this adapter's log tag and success code,
        // whether or not the request was started.
        return "41350b05-4415-44b2-8e17-b5fe52d1bd6e";
    }

    public void onPause() { }
    public void onResume() { }
    public void onDestroy() { }

    /**
     * Does nothing unless a loaded ad is held; it shows the ad, tells the BaseReward it was shown,
     * then calls labelInReward with the stored label entry.
     */
    public void Show() {
        if (mGoogleReward != null) {
            mGoogleReward.show(mReward.getCurrentActivity(), mShowCallback);
            mReward.showAd(adEntry);
            mReward.mArpmLabel.labelInReward(mLabelEntry, mReward, "41350b05-4415-44b2-8e17-b5fe52d1bd6e");
        }
    }

    private RewardedAdLoadCallback RewardListener = new RewardedAdLoadCallback() {
        @Override
        public void onAdLoaded(RewardedAd rewardedAd) {
            LogUtil.write_Log("41350b05-4415-44b2-8e17-b5fe52d1bd6e", "onRewardedVideoAdLoaded");

            mGoogleReward = rewardedAd;
            mGoogleReward.setFullScreenContentCallback(rewwardListener);

            // Records this adapter's identifier on the BaseReward before the BaseReward acts on
            // the loaded ad.
            mReward.nSuccesCode = "41350b05-4415-44b2-8e17-b5fe52d1bd6e";
            // In direct mode the ad is shown as soon as it loads; otherwise the BaseReward is told
            // an ad is ready.
            if(adOpt.isDirect())
                mReward.show();
            else
                mReward.loadAd(adEntry);
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            LogUtil.write_Log("41350b05-4415-44b2-8e17-b5fe52d1bd6e", "onRewardedVideoAdFailedToLoad error : " +  loadAdError.getCode());

            mGoogleReward = null;
            // Error code 3 is reported as TYPE_NOFILL, and any other code, e.g. 0, as TYPE_FAIL.
            if (3 == loadAdError.getCode()) {    // Fill Rate가 저조한 경우에는 해당 TYPE으로 넘어옴
                mReward.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName(), adEntry);
            } else {
                mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
            }
        }
    };

    private FullScreenContentCallback rewwardListener = new FullScreenContentCallback() {
        // Reward Video Show Failed
        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            // A failure to show is logged and reported to BaseReward as closed.
            LogUtil.write_Log("41350b05-4415-44b2-8e17-b5fe52d1bd6e", "onAdFailedToShowFullScreenContent");
            // Drops the held ad, so a later Show does nothing until another load succeeds.
            mGoogleReward = null;
            mReward.loadClosed(adEntry);
        }
        // Reward Video Show
        @Override
        public void onAdShowedFullScreenContent() {
            LogUtil.write_Log("41350b05-4415-44b2-8e17-b5fe52d1bd6e", "onAdShowedFullScreenContent");

            // A rewarded ad is shown only once, so the reference is released here; Show does
            // nothing until the next load.
            mGoogleReward = null;
            mReward.loadOpened(adEntry);
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            LogUtil.write_Log("41350b05-4415-44b2-8e17-b5fe52d1bd6e", "onAdDismissedFullScreenContent");
            // An earn followed by dismissal reports completed then closed; dismissal without an
            // earn reports skipped then closed.
            if (!isComplete)  // Completed was not called --> skiped
            {
                LogUtil.write_Log("41350b05-4415-44b2-8e17-b5fe52d1bd6e", "Skip");
                mReward.loadSkipped(adEntry); // skiped Call
            }
            LogUtil.write_Log("41350b05-4415-44b2-8e17-b5fe52d1bd6e", "onRewardedVideoClosed");
            mReward.loadClosed(adEntry); // Closed
        }
    };

    /**
     * Passed to the ad in Show; setting isComplete here is what lets the dismissal handler tell
     * completion from skip.
     */
    OnUserEarnedRewardListener mShowCallback = new OnUserEarnedRewardListener() {
        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
            LogUtil.write_Log("41350b05-4415-44b2-8e17-b5fe52d1bd6e", "onUserEarnedReward");

            isComplete = true;
            mReward.loadCompleted(adEntry);
        }
    };
}
