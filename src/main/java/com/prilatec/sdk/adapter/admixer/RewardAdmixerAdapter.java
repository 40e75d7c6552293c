/*
 * Wraps an AdMixer rewarded video so the SDK's reward module can load, show and query it, passing
 * adEntry with every callback into mReward. loadAd checks the adapter's initialization flag, sets
 * the SDK log level and child-directed tag, builds the video ad from an AdInfo and registers a
 * listener. That listener maps SDK events to the module's loaded, failed, completed, clicked and
 * closed calls. Every method shares the single RewardInterstitialVideoAd reference.
 * destroyAdmixerObject stops and clears it on failure, close or activity destruction, after which
 * isLoaded returns false and showAd does nothing.
 */
package com.prilatec.sdk.adapter.admixer;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.Common;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.reward.RewardBidmad;
import com.prilatec.sdk.reward.RewardModule;
import com.mitetix.admixerssp.ads.AdEvent;
import com.mitetix.admixerssp.ads.AdInfo;
import com.mitetix.admixerssp.ads.AdListener;
import com.mitetix.admixerssp.ads.RewardInterstitialVideoAd;
import com.mitetix.admixerssp.common.AdMixer;
import com.mitetix.admixerssp.common.AdMixerLog;

public class RewardAdmixerAdapter extends RewardBidmad {

    /**
     * Null before loadAd, after any failure and after destroyAdmixerObject; isLoaded and showAd
     * rely on that null.
     */
    private RewardInterstitialVideoAd rewardInterstitialVideoAd;
    private boolean isComplete = false;


    public RewardAdmixerAdapter(RewardModule reward, AdEntry adEntry, ARPMEntry labelInfo) {
        super(reward, adEntry, labelInfo);


    }

    @Override
    public void loadAd() {
        try {

            // An uninitialized SDK throws here and ends in the catch block, which reports the
            // failure to the module.
            if (!AdmixerAdapter.isInitialize) {
                throw new Exception("Admixer SDK not initialized");
            }

            String nasAdid = adEntry.getPubid();

            if (Common.isDEBUG()) {
                AdMixerLog.setLogLevel(AdMixerLog.LogLevel.DEBUG);
            } else {
                AdMixerLog.setLogLevel(AdMixerLog.LogLevel.VERBOSE);
            }


            // A child-directed option passes 0 and any other setting passes 1; the tag is SDK-wide
            // and is set again on each load.
            if (AdOption.getInstance().isChildDirected())
                AdMixer.setTagForChildDirectedTreatment(0);
            else
                AdMixer.setTagForChildDirectedTreatment(1);


            AdInfo adInfo = new AdInfo.Builder(nasAdid)
                    .interstitialTimeout(0)
                    .maxRetryCountInSlot(0)
                    .isUseBackgroundAlpha(true)
                    .isRetry(false)
                    .setMute(true)
                    .interstitialAdType(AdInfo.InterstitialAdType.Basic)
                    .build();
            rewardInterstitialVideoAd = new RewardInterstitialVideoAd(mReward.getCurrentActivity());
            rewardInterstitialVideoAd.setAdInfo(adInfo);
            rewardInterstitialVideoAd.setListener(new AdListener() {

                @Override
                public void onReceivedAd(String provider, Object sender) {

                    LogUtil.write_Log("6b7647ea-b1c7-11ed-b4f4-026864a21938", "onReceivedAd");
                    // The success code is stored on the module before loadAd(adEntry) hands the
                    // result back.
                    mReward.nSuccesCode = "6b7647ea-b1c7-11ed-b4f4-026864a21938";
                    mReward.loadAd(adEntry);


                }

                @Override
                public void onFailedToReceiveAd(Object adspotId, String mediaid, int error, String msg) {
                    // The ad is released before the module hears of the failure, so isLoaded is
                    // already false by then.
                    destroyAdmixerObject();

                    LogUtil.write_Log("6b7647ea-b1c7-11ed-b4f4-026864a21938", "onFailedToReceiveAd : " + msg);

                    mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(),adEntry);
                }

                @Override
                public void onEventAd(Object adSpotid, AdEvent eventName) {
                    switch (eventName) {
                        case DISPLAYED:
                            LogUtil.write_Log("6b7647ea-b1c7-11ed-b4f4-026864a21938", "onEventAd DISPLAYED");
                            break;
                        case SKIPPED:
                            LogUtil.write_Log("6b7647ea-b1c7-11ed-b4f4-026864a21938", "onEventAd SKIPPED");
                            break;
                        // Only the COMPLETION event reports loadCompleted; SKIPPED and DISPLAYED
                        // are logged and nothing else.
                        case COMPLETION:
                            LogUtil.write_Log("6b7647ea-b1c7-11ed-b4f4-026864a21938", "onEventAd COMPLETION");
                            mReward.loadCompleted(adEntry);
                            break;
                        case LEFT_CLICK:
                        case RIGHT_CLICK:
                            LogUtil.write_Log("6b7647ea-b1c7-11ed-b4f4-026864a21938", "onEventAd CLICK");
                            // Clicks fall through into the close branch, so the module receives
                            // loadClicked and then loadClosed for the same click.
                            mReward.loadClicked(adEntry);
                            // a click also closes the ad
                        case CLOSE:
                            // Must run before destroyAdmixerObject nulls the field; swapping the
                            // two calls would dereference null.
                            rewardInterstitialVideoAd.closeRewardVideoAd();
                            destroyAdmixerObject();
                            mReward.loadClosed(adEntry);

                            LogUtil.write_Log("6b7647ea-b1c7-11ed-b4f4-026864a21938", "onEventAd CLOSE");
                            break;
                        default:
                            break;
                    }
                }
            });

            ((LifecycleOwner)mActivity).getLifecycle().addObserver(new DefaultLifecycleObserver() {
                // Releases the video when the activity is destroyed; mActivity must be a
                // LifecycleOwner, otherwise the cast throws and the load is reported as failed
                // below.
                @Override
                public void onDestroy(LifecycleOwner owner) {
                    destroyAdmixerObject();
                }
            });


            rewardInterstitialVideoAd.loadRewardVideoAd();
        } catch (Exception e) {
            // Clears any half-built ad before logging through BMAdError and telling the module the
            // load failed.
            destroyAdmixerObject();

            new BMAdError(102).printMsg("6b7647ea-b1c7-11ed-b4f4-026864a21938", e.getMessage());

            mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(),adEntry);
        }
    }

    @Override
    public void showAd() {

        // Nothing is shown and the module is not notified unless an ad object exists and the SDK
        // reports it holds an ad.
        if(rewardInterstitialVideoAd != null && rewardInterstitialVideoAd.hasInterstitial){
            rewardInterstitialVideoAd.showRewardVideoAd();
            mReward.showAd(adEntry);
        }


    }

    @Override
    public boolean isLoaded() {
        return rewardInterstitialVideoAd != null ? rewardInterstitialVideoAd.hasInterstitial :false;
    }

    private void destroyAdmixerObject() {
        // The null check makes every call after the first do nothing, e.g. a close followed by the
        // activity's onDestroy.
        if (rewardInterstitialVideoAd != null){
            LogUtil.write_Log("6b7647ea-b1c7-11ed-b4f4-026864a21938", "destroy admixer interstitialAd");
            rewardInterstitialVideoAd.stopRewardVideoAd();
            rewardInterstitialVideoAd = null;
        }
    }
}
