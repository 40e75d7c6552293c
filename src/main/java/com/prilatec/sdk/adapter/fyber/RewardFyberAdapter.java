/*
 * Adapts a rewarded video ad from the Inneractive SDK to the RewardModule callbacks. loadAd
 * applies mute and child-audience options and initializes the SDK when needed. It then replaces
 * the ad spot, attaches a reward listener and a request listener, and sends the request; the
 * request listener reports loaded or failed to the module. showAd attaches the shared fullscreen
 * events listener and a video content controller to the loaded unit, then shows it on the module's
 * current activity. The reward callback sets isRewarded, and the dismiss callback reads it, so
 * loadAd must run before showAd for each ad.
 */
package com.prilatec.sdk.adapter.fyber;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.reward.RewardBidmad;
import com.prilatec.sdk.reward.RewardModule;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveFullScreenAdRewardedListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener;
import com.fyber.inneractive.sdk.external.VideoContentListener;

public class RewardFyberAdapter extends RewardBidmad {

    /**
     * The ad spot from the latest load; it is destroyed before a new one is created and in
     * onDestroy, and showAd does nothing while it is null.
     */
    private InneractiveAdSpot mRewardSpot;

    /**
     * Set by the reward callback and cleared on each load. onAdDismissed reads it to choose between
     * a completed and a skipped report.
     */
    private boolean isRewarded=false;
    public RewardFyberAdapter(RewardModule reward, AdEntry adEntry, ARPMEntry arpmEntry) {
        super(reward, adEntry, arpmEntry);
    }

    @Override
    public void loadAd() {

        try {

            // Mute is only switched on here; when the option is off this method does not call
            // setMuteVideo at all.
            if (AdOption.getInstance().isUseMute()) {
                InneractiveAdManager.setMuteVideo(true);
            }

            if (AdOption.getInstance().isChildDirected()) {
                InneractiveAdManager.currentAudienceIsAChild();
            }

            LogUtil.write_Log("b0745bea-6069-11eb-8e02-021baddf8c08","currentAudienceIsChild status : " + InneractiveAdManager.isCurrentUserAChild());


            // The SDK is initialized again when it was never initialized or when its app id
            // differs from this entry's adcode. For example, if it was set up with adcode A and
            // this entry has B, it is destroyed and initialized with B. The init callback only
            // logs the status, and the load goes on at once.
            if (!InneractiveAdManager.wasInitialized() || !InneractiveAdManager.getAppId().equals(adEntry.getAdcode())) {
                if (InneractiveAdManager.wasInitialized()) {
                    InneractiveAdManager.destroy();
                }
                InneractiveAdManager.initialize(mReward.getContext(), adEntry.getAdcode(), new OnFyberMarketplaceInitializedListener() {
                    @Override
                    public void onFyberMarketplaceInitialized(FyberInitStatus status) {
                        LogUtil.write_Log("b0745bea-6069-11eb-8e02-021baddf8c08", "Initialise status: " + status.toString());
                    }
                });
            }

            // Each load replaces the previous spot, so only one spot with its listeners is alive
            // at a time.
            if (mRewardSpot != null) {
                mRewardSpot.destroy();
                mRewardSpot = null;
            }

            // Cleared before the new spot exists so a reward from an earlier show cannot mark this
            // ad as completed.
            isRewarded = false;
            mRewardSpot = InneractiveAdSpotManager.get().createSpot();

            InneractiveFullscreenUnitController controller = new InneractiveFullscreenUnitController();
            controller.setRewardedListener(new InneractiveFullScreenAdRewardedListener() {
                @Override
                public void onAdRewarded(InneractiveAdSpot inneractiveAdSpot) {
                    LogUtil.write_Log("b0745bea-6069-11eb-8e02-021baddf8c08", "onAdRewarded!");
                    isRewarded = true;
                }
            });

            // Initialization uses the entry's adcode, but the request is built from its pubid.
            InneractiveAdRequest request = new InneractiveAdRequest(adEntry.getPubid());

            mRewardSpot.addUnitController(controller);
            mRewardSpot.setRequestListener(new InneractiveAdSpot.RequestListener() {
                @Override
                public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot inneractiveAdSpot) {
                    LogUtil.write_Log("b0745bea-6069-11eb-8e02-021baddf8c08", "Reward loaded successfully!");

                    // The success code is set on the module before loadAd(adEntry) so the module
                    // sees it when it handles the loaded event.
                    mReward.nSuccesCode = "b0745bea-6069-11eb-8e02-021baddf8c08";
                    mReward.loadAd(adEntry);
                }

                @Override
                public void onInneractiveFailedAdRequest(InneractiveAdSpot inneractiveAdSpot, InneractiveErrorCode inneractiveErrorCode) {
                    LogUtil.write_Log("b0745bea-6069-11eb-8e02-021baddf8c08", "Failed loading Reward with error: " + inneractiveErrorCode);
                    new BMAdError(301).printMsg("b0745bea-6069-11eb-8e02-021baddf8c08", String.valueOf(inneractiveErrorCode));

                    // Only NO_FILL is logged as no-fill; every other error code is logged as a
                    // plain failure.
                    if (inneractiveErrorCode == InneractiveErrorCode.NO_FILL) {
                        mReward.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName(),adEntry);
                    } else {
                        mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
                    }
                }
            });

            mRewardSpot.requestAd(request);
        } catch (Exception e) {
            // Any exception while configuring or requesting is logged with code 300 and reported
            // as a failure, unlike request failures, which use 301.
            new BMAdError(300).printMsg("b0745bea-6069-11eb-8e02-021baddf8c08", e.getMessage());
            mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
        }
    }

    @Override
    public void showAd() {

        if (mRewardSpot != null) {
            // The cast depends on loadAd having added an InneractiveFullscreenUnitController to
            // this spot.
            final InneractiveFullscreenUnitController controller = (InneractiveFullscreenUnitController) mRewardSpot.getSelectedUnitController();
            // The events listener is attached at show time, so impression, dismiss and click
            // reports happen only for shown ads.
            controller.setEventsListener(listener);

            InneractiveFullscreenVideoContentController videoContentController = new InneractiveFullscreenVideoContentController();
            videoContentController.setEventsListener(new VideoContentListener() {
                @Override
                public void onProgress(int totalDuration, int videoPosition) {
                    LogUtil.write_Log("b0745bea-6069-11eb-8e02-021baddf8c08", "videoContentController: Got video content progress: total time = " + totalDuration + " position = " + videoPosition);
                }

                @Override
                public void onCompleted() {
                    LogUtil.write_Log("b0745bea-6069-11eb-8e02-021baddf8c08", "videoContentController: Got video content completed event");
                }

                @Override
                public void onPlayerError() {
                    LogUtil.write_Log("b0745bea-6069-11eb-8e02-021baddf8c08", "videoContentController: Got video content player error event");
                }
            });
            videoContentController.setOverlayOutside(false);

            // A new video content controller is created and added on each showAd call, and it only
            // logs progress, completion and player errors.
            controller.addContentController(videoContentController);
            controller.show(mReward.getCurrentActivity());
        }
    }

    @Override
    public boolean isLoaded() {
        // Loaded state is kept by the module, which is set through mReward.loadAd in the success
        // callback.
        return mReward.isLoaded();
    }

    @Override
    public void onDestroy() {
        // After this, showAd does nothing until loadAd creates a new spot.
        if (mRewardSpot != null) {
            mRewardSpot.destroy();
            mRewardSpot = null;
        }
    }

    /**
     * One listener instance serves every show, and it reads the current adEntry and isRewarded
     * when each callback runs.
     */
    InneractiveFullscreenAdEventsListener listener = new InneractiveFullscreenAdEventsListener() {
        @Override
        public void onAdImpression(InneractiveAdSpot adSpot) {
            LogUtil.write_Log("b0745bea-6069-11eb-8e02-021baddf8c08", "onAdImpression");
            mReward.showAd(adEntry);
        }

        @Override
        public void onAdDismissed(InneractiveAdSpot adSpot) {
            LogUtil.write_Log("b0745bea-6069-11eb-8e02-021baddf8c08", "onAdDismissed");
            // Exactly one of completed or skipped is reported, chosen by whether onAdRewarded
            // fired, and closed is always reported after it.
            if(isRewarded) {
                mReward.loadCompleted(adEntry);
            } else {
                mReward.loadSkipped(adEntry);
            }
            mReward.loadClosed(adEntry);
        }

        @Override
        public void onAdClicked(InneractiveAdSpot adSpot) {
            LogUtil.write_Log("b0745bea-6069-11eb-8e02-021baddf8c08", "onAdClicked");
            mReward.loadClicked(adEntry);
        }

        @Override
        public void onAdWillOpenExternalApp(InneractiveAdSpot adSpot) {
            LogUtil.write_Log("b0745bea-6069-11eb-8e02-021baddf8c08", "onAdWillOpenExternalApp");
        }

        @Override
        public void onAdEnteredErrorState(InneractiveAdSpot inneractiveAdSpot, InneractiveUnitController.AdDisplayError adDisplayError) {
            LogUtil.write_Log("b0745bea-6069-11eb-8e02-021baddf8c08", "onAdEnteredErrorState");

            try {
                // The error text comes from the display error when there is one, otherwise from
                // the message of BMAdError 140.
                String errCode = null;
                if(adDisplayError != null) {
                    errCode = adDisplayError.getMessage();
                } else {
                    errCode = new BMAdError(140).getMsg();
                }
                mReward.showFailed(errCode, adEntry);
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAdWillCloseInternalBrowser(InneractiveAdSpot adSpot) {
            LogUtil.write_Log("b0745bea-6069-11eb-8e02-021baddf8c08", "onAdWillCloseInternalBrowser");
        }

    };
}
