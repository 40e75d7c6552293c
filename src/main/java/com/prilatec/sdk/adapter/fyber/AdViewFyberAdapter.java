/*
 * Loads a Fyber Inneractive banner into mAdview and reports the outcome back to it. loadAd
 * requires an activity, flags a child audience when configured, initializes or re-initializes the
 * SDK for this entry's ad code, then creates a spot with a view unit controller and requests an ad
 * with the entry's pub id. The shared listener field handles the reply: on success it binds the
 * controller to mAdview and calls loadSuccess, and on any failure it calls loadFailed and releases
 * the spot through onDestroy. mBannerSpot is the state shared by loadAd, the listener and
 * onDestroy.
 */
package com.prilatec.sdk.adapter.fyber;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.adview.AdViewBidmad;
import com.prilatec.sdk.adview.AdViewModule;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.fyber.inneractive.sdk.external.ImpressionData;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListenerWithImpressionData;
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener;

public class AdViewFyberAdapter extends AdViewBidmad {


    public AdViewFyberAdapter(AdViewModule adViewModule, AdEntry adEntry, ARPMEntry arpmEntry) {
        super(adViewModule, adEntry, arpmEntry);
    }

    /**
     * Set by loadAd, read by the request listener, and reset to null by onDestroy.
     */
    private InneractiveAdSpot mBannerSpot;

    InneractiveAdSpot.RequestListener listener = new InneractiveAdSpot.RequestListener() {

        @Override
        public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot inneractiveAdSpot) {
            LogUtil.write_Log(FyberAdapter.TAG, "onInneractiveSuccessfulAdRequest");
            // A successful request callback alone is not enough: if the spot is not ready, this
            // counts as a failure, is reported as the fail type, and the spot is released.
            if (!mBannerSpot.isReady()) {
                BMAdError error = new BMAdError(301);
                error.printMsg(FyberAdapter.TAG, "Wrong Banner Spot : NotReady - ");

                mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
                onDestroy();
                return;
            }

            // loadAd adds only an InneractiveAdViewUnitController to the spot, so the cast expects
            // that controller back.
            InneractiveAdViewUnitController controller = (InneractiveAdViewUnitController) mBannerSpot.getSelectedUnitController();
            // Of these events only a click reaches mAdview (as loadClicked); every other event is
            // just logged.
            controller.setEventsListener(new InneractiveAdViewEventsListenerWithImpressionData() {
                @Override
                public void onAdImpression(InneractiveAdSpot inneractiveAdSpot, ImpressionData data) {
                    LogUtil.write_Log(FyberAdapter.TAG, "onAdImpressionWithImpressionData");
                }

                @Override
                public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {
                    LogUtil.write_Log(FyberAdapter.TAG, "onAdImpression");
                }

                @Override
                public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
                    LogUtil.write_Log(FyberAdapter.TAG, "onAdClicked");
                    mAdview.loadClicked(adEntry);
                }

                @Override
                public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {
                    LogUtil.write_Log(FyberAdapter.TAG, "onAdWillCloseInternalBrowser");
                }

                @Override
                public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {
                    LogUtil.write_Log(FyberAdapter.TAG, "onAdWillOpenExternalApp");
                }

                @Override
                public void onAdEnteredErrorState(InneractiveAdSpot inneractiveAdSpot, InneractiveUnitController.AdDisplayError adDisplayError) {
                    LogUtil.write_Log(FyberAdapter.TAG, "onAdEnteredErrorState");
                }

                @Override
                public void onAdExpanded(InneractiveAdSpot inneractiveAdSpot) {
                    LogUtil.write_Log(FyberAdapter.TAG, "onAdExpanded");
                }

                @Override
                public void onAdResized(InneractiveAdSpot inneractiveAdSpot) {
                    LogUtil.write_Log(FyberAdapter.TAG, "onAdResized");
                }

                @Override
                public void onAdCollapsed(InneractiveAdSpot inneractiveAdSpot) {
                    LogUtil.write_Log(FyberAdapter.TAG, "onAdCollapsed");
                }
            });
            // The controller is bound to the view before loadSuccess, so mAdview already holds the
            // ad when it is told of the success.
            controller.bindView(mAdview);
            mAdview.loadSuccess(adEntry);
        }

        @Override
        public void onInneractiveFailedAdRequest(InneractiveAdSpot inneractiveAdSpot, InneractiveErrorCode inneractiveErrorCode) {
            LogUtil.write_Log(FyberAdapter.TAG, "onInneractiveFailedAdRequest error : " + inneractiveErrorCode);

            BMAdError error = new BMAdError(301);
            error.printMsg(FyberAdapter.TAG, String.valueOf(inneractiveErrorCode));

            // NO_FILL is reported as the nofill type and every other error code as the fail type;
            // in both cases the spot is then destroyed.
            if (inneractiveErrorCode == InneractiveErrorCode.NO_FILL) {
                mAdview.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName(), adEntry);
            } else {
                mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
            }
            onDestroy();
        }
    };

    @Override
    public void onDestroy() {
        // Once the spot is cleared, repeat calls do nothing.
        if (mBannerSpot != null) {
            mBannerSpot.destroy();
            mBannerSpot = null;
        }
    }

    @Override
    public void loadAd() {
        try {
            // A missing activity is thrown so it takes the catch path below: it is logged with
            // error code 300, reported as the fail type, and the spot is released.
            if (mAdview.getCurrentActivity() == null) {
                throw new Exception("Fyber SDK requires an Activity context to load");
            }

            // The child flag is only ever set here, never cleared.
            if(AdOption.getInstance().isChildDirected()){
                InneractiveAdManager.currentAudienceIsAChild();
            }

            // Initialization runs when the SDK is not initialized or was set up with another app
            // id than this entry's ad code, and an existing setup is destroyed first. For example,
            // if the SDK was set up with "A" and the entry's code is "B", it is destroyed and
            // re-initialized with "B"; if the code is "A", this is skipped. The init listener only
            // logs, so the request below does not wait for it.
            if (!InneractiveAdManager.wasInitialized() || !InneractiveAdManager.getAppId().equals(adEntry.getAdcode())) {
                if (InneractiveAdManager.wasInitialized()) {
                    InneractiveAdManager.destroy();
                }
                InneractiveAdManager.initialize(mAdview.getContext(), adEntry.getAdcode(), onFyberMarketplaceInitializedListener);
            }


            mBannerSpot = InneractiveAdSpotManager.get().createSpot();

            InneractiveAdViewUnitController controller = new InneractiveAdViewUnitController();

            mBannerSpot.addUnitController(controller);

            // The request uses the entry's pub id, while initialization uses its ad code.
            InneractiveAdRequest request = new InneractiveAdRequest(adEntry.getPubid());

            // The listener is attached before requestAd, so the outcome of this request reaches
            // it.
            mBannerSpot.setRequestListener(listener);
            mBannerSpot.requestAd(request);

        } catch (Exception e) {
            BMAdError error = new BMAdError(300);
            error.printMsg(FyberAdapter.TAG, e.getMessage());

            mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
            onDestroy();
        }
    }

    /**
     * Only logs the initialization status; loading does not depend on it.
     */
    OnFyberMarketplaceInitializedListener onFyberMarketplaceInitializedListener = new OnFyberMarketplaceInitializedListener() {
        @Override
        public void onFyberMarketplaceInitialized(FyberInitStatus fyberInitStatus) {
            LogUtil.write_Log(FyberAdapter.TAG, "initialize status: " + fyberInitStatus.toString());
        }
    };
}
