/*
 * Loads and shows a Fyber Inneractive interstitial on behalf of mInterstitial. loadAd applies the
 * child and mute options, initializes the SDK for the entry's ad code when needed, replaces any
 * earlier spot with a new one holding a fullscreen controller, and requests an ad with the pub id.
 * An inline request listener reports success by calling the module's loadAd, and reports failure
 * as the nofill or fail type. showAd attaches the listener field to the selected controller and
 * shows the ad on the current activity, and that listener forwards impression, dismissal, click
 * and display errors to mInterstitial. mInterstitialSpot is shared by loadAd, showAd and
 * onDestroy.
 */
package com.prilatec.sdk.adapter.fyber;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.interstitial.InterstitialBidmad;
import com.prilatec.sdk.interstitial.InterstitialModule;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener;

public class InterstitialFyberAdapter extends InterstitialBidmad {

    public InterstitialFyberAdapter(InterstitialModule mIns, AdEntry adEntry, ARPMEntry arpmEntry) {
        super(mIns, adEntry, arpmEntry);
    }

    private InneractiveAdSpot mInterstitialSpot;
    /**
     * Reset to false at each request and set to true when the request succeeds.
     */
    private boolean mInterstitialAdLoaded = false;

    @Override
    public void loadAd() {
        try {
            // Check for user's age restrictions
            if(AdOption.getInstance().isChildDirected()){
                InneractiveAdManager.currentAudienceIsAChild();
            }

            // Muting is only ever switched on here, never off.
            if (AdOption.getInstance().isUseMute()) {
                InneractiveAdManager.setMuteVideo(true);
            }

            LogUtil.write_Log(FyberAdapter.TAG, "currentAudienceIsChild status : " + InneractiveAdManager.isCurrentUserAChild());

            // Re-initializes when the SDK is uninitialized or was set up with an app id other than
            // this entry's ad code, destroying the earlier setup first; the init listener only
            // logs, so the request does not wait for it.
            if (!InneractiveAdManager.wasInitialized() || !InneractiveAdManager.getAppId().equals(adEntry.getAdcode())) {
                if (InneractiveAdManager.wasInitialized()) {
                    InneractiveAdManager.destroy();
                }
                InneractiveAdManager.initialize(mInterstitial.getContext(), adEntry.getAdcode(), onFyberMarketplaceInitializedListener);
            }

            // Any earlier spot is destroyed first, so repeated loads keep only one live spot.
            if(mInterstitialSpot != null) {
                mInterstitialSpot.destroy();
                mInterstitialSpot = null;
            }

            mInterstitialSpot = InneractiveAdSpotManager.get().createSpot();

            InneractiveFullscreenUnitController controller = new InneractiveFullscreenUnitController();

            InneractiveAdRequest request = new InneractiveAdRequest(adEntry.getPubid());

            mInterstitialSpot.addUnitController(controller);
            // Cleared before the request, so a success flag from an earlier load does not carry
            // over.
            mInterstitialAdLoaded = false;

            mInterstitialSpot.setRequestListener(new InneractiveAdSpot.RequestListener() {
                @Override
                public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot inneractiveAdSpot) {
                    LogUtil.write_Log(FyberAdapter.TAG, "Interstitial loaded successfully!");
                    mInterstitialAdLoaded = true;
                    // The module's success code is set to TAG before the module's loadAd is called
                    // back.
                    mInterstitial.nSuccesCode = FyberAdapter.TAG;
                    mInterstitial.loadAd();
                }

                @Override
                public void onInneractiveFailedAdRequest(InneractiveAdSpot inneractiveAdSpot, InneractiveErrorCode inneractiveErrorCode) {
                    LogUtil.write_Log(FyberAdapter.TAG, "Failed loading interstitial! with error: " + inneractiveErrorCode);

                    BMAdError error = new BMAdError(301);
                    error.printMsg(FyberAdapter.TAG, String.valueOf(inneractiveErrorCode));

                    // NO_FILL maps to the nofill type and any other code to the fail type; unlike
                    // the banner adapter, the spot is kept here.
                    if (inneractiveErrorCode == InneractiveErrorCode.NO_FILL) {
                        mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName());
                    } else {
                        mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
                    }
                }
            });

            mInterstitialSpot.requestAd(request);

        } catch (Exception e) {
            // Any exception during setup is logged with error code 300 and reported as the fail
            // type, and the spot is left in place.
            BMAdError error = new BMAdError(300);
            error.printMsg(FyberAdapter.TAG, e.getMessage());

            mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
        }
    }

    @Override
    public void showAd() {
        // Nothing happens when no spot exists. loadAd adds only an
        // InneractiveFullscreenUnitController, so the cast expects that controller.
        if (mInterstitialSpot != null) {
            InneractiveFullscreenUnitController controller = (InneractiveFullscreenUnitController) mInterstitialSpot.getSelectedUnitController();
            // Events are wired at show time, not at load time.
            controller.setEventsListener(listener);
            controller.show(mInterstitial.getCurrentActivity());
        }
    }

    @Override
    public boolean isLoaded() {
        // Answers from the module's own state.
        return mInterstitial.isLoaded();
    }

    @Override
    public void onDestroy() {
        if (mInterstitialSpot != null) {
            mInterstitialSpot.destroy();
            mInterstitialSpot = null;
        }
    }

    OnFyberMarketplaceInitializedListener onFyberMarketplaceInitializedListener = new OnFyberMarketplaceInitializedListener() {
        @Override
        public void onFyberMarketplaceInitialized(FyberInitStatus fyberInitStatus) {
            LogUtil.write_Log(FyberAdapter.TAG, "Initialise status: " + fyberInitStatus.toString());
        }
    };

    InneractiveFullscreenAdEventsListener listener = new InneractiveFullscreenAdEventsListener() {
        @Override
        public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {
            LogUtil.write_Log(FyberAdapter.TAG, "onAdImpression");
            // The impression is the point at which the module's showAd is called.
            mInterstitial.showAd();
        }

        @Override
        public void onAdDismissed(InneractiveAdSpot inneractiveAdSpot) {
            LogUtil.write_Log(FyberAdapter.TAG, "onAdDismissed");
            mInterstitial.loadClose();
        }

        @Override
        public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
            LogUtil.write_Log(FyberAdapter.TAG, "onAdClicked");
            // A NoSuchMethodError from loadClicked is swallowed, so the click callback does not
            // throw.
            try {
                mInterstitial.loadClicked();
            } catch (NoSuchMethodError e) {

            }
        }

        @Override
        public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {
            LogUtil.write_Log(FyberAdapter.TAG, "onAdWillOpenExternalApp");
        }

        @Override
        public void onAdEnteredErrorState(InneractiveAdSpot inneractiveAdSpot, InneractiveUnitController.AdDisplayError adDisplayError) {
            LogUtil.write_Log(FyberAdapter.TAG, "onAdEnteredErrorState");

            try {
                String msg;
                // The SDK's display error message is used when present; otherwise the message of
                // BMAdError(140) is passed to showFailed.
                if (adDisplayError != null) {
                    msg = adDisplayError.getMessage();
                } else {
                    BMAdError bmAdError = new BMAdError(140);
                    msg = bmAdError.getMsg();
                }
                mInterstitial.showFailed(msg);
            } catch (NoSuchMethodError e) {
                // Here a NoSuchMethodError from showFailed is caught, and its stack trace is
                // printed.
                e.printStackTrace();
            }
        }

        @Override
        public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {
            LogUtil.write_Log(FyberAdapter.TAG, "onAdWillCloseInternalBrowser");
        }
    };
}
