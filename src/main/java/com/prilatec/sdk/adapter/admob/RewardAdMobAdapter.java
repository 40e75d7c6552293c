/*
 * Loads and shows an AdMob rewarded ad for a reward module and passes each SDK event back to that
 * module. loadAd applies the global mute, test-device and child-directed settings, then requests
 * an ad. The load callback stores the RewardedAd, attaches the full-screen callback and reports
 * success, after which showAd can display it with a reward listener. That listener sets
 * isComplete, and the dismiss callback reads it to decide whether to report a skip before the
 * close. The stored ad is cleared once it is displayed or a load fails, so showAd then does
 * nothing until the next successful load.
 */
package com.prilatec.sdk.adapter.admob;

import androidx.annotation.NonNull;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.Common;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.reward.RewardBidmad;
import com.prilatec.sdk.reward.RewardModule;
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

public class RewardAdMobAdapter extends RewardBidmad {
    /**
     * Used as the log tag and as the success code handed to the module. It comes from the entry's
     * ad type, or a fixed identifier when that is empty or cannot be read.
     */
    private String AD_TAG;
    /**
     * Set by the reward listener in showAd and read on dismissal, so it stays false when the user
     * closes the ad before earning the reward.
     */
    private boolean isComplete = false;
    /**
     * Holds the ad delivered by the last successful load; it is null before loading, after a
     * failed load and once the ad has been displayed.
     */
    private RewardedAd mRewardedAds;
    private OnInitializationCompleteListener onInitializationCompleteListener = new OnInitializationCompleteListener() {
        @Override
        public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
            LogUtil.write_Log(AD_TAG, "reward initializeSDK onInitializationComplete");
        }
    };

    public RewardAdMobAdapter(RewardModule mReward, AdEntry adEntry, ARPMEntry arpmEntry) {
        super(mReward, adEntry, arpmEntry);

        try {
            // A null ad type throws here and lands in the catch, which assigns the same fallback
            // tag.
            AD_TAG = adEntry.getAdtype().isEmpty() ? "ce56da00-1a18-11e9-9ed2-02c31b446301" : adEntry.getAdtype();
        } catch (Exception e) {
            e.printStackTrace();
            AD_TAG = "ce56da00-1a18-11e9-9ed2-02c31b446301";
        }
    }

    @Override
    public void loadAd() {
        // Any exception while building or sending the request is reported to the module as a
        // failed load, so the module still gets a result.
        try {
            LogUtil.write_Log(adEntry.getAdtype(), "Adcode : " + adEntry.getAdcode());
            loadAdMob();

        } catch (Exception e) {
            new BMAdError(102).printMsg(AD_TAG, e.getMessage());
            mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
        }
    }

    /**
     * Each toBuilder call starts from the current settings, so test devices and child-directed
     * tagging can both apply; for example, a non-empty test id plus the child-directed option
     * gives one configuration carrying both.
     */
    private void loadAdMob() {

        if (AdOption.getInstance().isUseMute()) {
            // Muting is global to the SDK and is only turned on here, never back off.
            MobileAds.setAppMuted(true);
        }

        RequestConfiguration.Builder requestConfigurationBuilder = new RequestConfiguration.Builder();
        RequestConfiguration requestConfiguration = requestConfigurationBuilder.build();

        if (!Common.getGgTestDeviceid().isEmpty()) {
            // The single configured id becomes a one-element list.
            List<String> testDeviceIds = Arrays.asList(Common.getGgTestDeviceid());
            requestConfiguration = requestConfiguration.toBuilder().setTestDeviceIds(testDeviceIds).build();
        }

        if (AdOption.getInstance().isChildDirected()) {
            requestConfiguration = requestConfiguration.toBuilder().setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE).build();
        }

        // The configuration is set globally before RewardedAd.load so this request is made with
        // it.
        MobileAds.setRequestConfiguration(requestConfiguration);

        AdRequest request = new AdRequest.Builder().build();

        // The result arrives later through adLoadCallback below.
        RewardedAd.load(mReward.getCurrentActivity(), adEntry.getAdcode(), request, adLoadCallback);
    }

    protected RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onAdLoaded(@NonNull RewardedAd ad) {
            LogUtil.write_Log(AD_TAG, "onRewardedVideoAdLoaded");
            mRewardedAds = ad;


            // With server-side callbacks enabled, the custom user id is attached so the
            // verification request identifies the user.
            if (AdOption.getInstance().getUseServerSideCallback()) {
                ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder()
                        .setUserId(AdOption.getInstance().getCuid())
                        .build();
                mRewardedAds.setServerSideVerificationOptions(options);
            }

            mRewardedAds.setImmersiveMode(true);
            // The full-screen callback must be attached before show so that show, click and
            // dismiss events reach rewardListener.
            mRewardedAds.setFullScreenContentCallback(rewardListener);
            // nSuccesCode is set before mReward.loadAd so the module already knows which adapter
            // succeeded when it handles the success.
            mReward.nSuccesCode = AD_TAG;
            mReward.loadAd(adEntry);
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            LogUtil.write_Log(AD_TAG, "onRewardedVideoAdFailedToLoad error : " + loadAdError.getCode());
            mRewardedAds = null;
            BMAdError errorMessage = new BMAdError(301);
            errorMessage.printMsg(AD_TAG, loadAdError.getMessage());

            // AdMob error code 3 is reported as no-fill; every other code counts as a plain
            // failure.
            if (3 == loadAdError.getCode()) {
                mReward.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName(), adEntry);
            } else {
                mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
            }
        }
    };

    private FullScreenContentCallback rewardListener = new FullScreenContentCallback() {
        /** Called when the ad failed to show full screen content. */
        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            LogUtil.write_Log(AD_TAG, "onAdFailedToShowFullScreenContent");
            // A NoSuchMethodError from showFailed is printed and swallowed so it does not escape
            // the SDK callback.
            try {
                // For example, message "Ad not ready" with code 1 becomes "Ad not ready[1]".
                String formattedErrorMessage = adError.getMessage() + "[" + adError.getCode() + "]";
                mReward.showFailed(formattedErrorMessage, adEntry);
            } catch (NoSuchMethodError noSuchMethodError) {
                noSuchMethodError.printStackTrace();
            }
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            // Called when ad is dismissed.
            LogUtil.write_Log(AD_TAG, "onAdDismissedFullScreenContent");
            // A dismissal without an earned reward counts as a skip, and the close report follows
            // the skip either way.
            if (!isComplete) {
                LogUtil.write_Log(AD_TAG, "Skip");
                mReward.loadSkipped(adEntry);
            }

            LogUtil.write_Log(AD_TAG, "onRewardedVideoClosed");
            mReward.loadClosed(adEntry);
        }

        @Override
        public void onAdClicked() {
            // Called when ad is clicked.
            LogUtil.write_Log(AD_TAG, "onAdClicked");
            mReward.loadClicked(adEntry);
        }

        @Override
        public void onAdShowedFullScreenContent() {
            // Called when ad is shown.
            LogUtil.write_Log(AD_TAG, "onAdShowedFullScreenContent");
            // Clearing the ad here turns a later showAd into a no-op until the next load.
            mRewardedAds = null;
            mReward.showAd(adEntry);
        }
    };

    @Override
    public void showAd() {
        // A new listener is made on each call; the flag it sets is what the dismiss callback
        // checks to tell a finished view from a skip.
        OnUserEarnedRewardListener rewardedListener = new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                LogUtil.write_Log(AD_TAG, "onRewardedVideoCompleted");
                isComplete = true;
                mReward.loadCompleted(adEntry);
            }
        };

        // Without a loaded ad nothing happens and no failure is reported.
        if (mRewardedAds != null) {
            mRewardedAds.show(mActivity, rewardedListener);
        }
    }

    @Override
    public boolean isLoaded() {
        // Loaded state is tracked by the module, not by mRewardedAds.
        return mReward.isLoaded();
    }

}
