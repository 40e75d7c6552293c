/*
 * Loads and shows a full-screen video interstitial through the TTAdSdk library for a
 * BaseInterstitial. loadInterstitial stores the caller's objects and builds an SDK config from the
 * entry's ad code and the user's consent and child-directed settings. It then starts asynchronous
 * SDK init, and only a successful init goes on to loadPangleAd, which requests an ad for the
 * entry's pubid. Load results and the close event are reported back to the stored
 * BaseInterstitial. The loaded ad is kept in a field so Show can present it later.
 */
package com.prilatec.adapter.fnc.interstitial;

import com.prilatec.adapter.fnc.FNCLog;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.interstitial.BaseInterstitial;
import com.prilatec.sdk.userinfo.consent.Consent;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

public class InterstitialPangle {
    private BaseInterstitial mInterstitial;
    /**
     * Stays null until a load succeeds; Show does nothing while it is null.
     */
    private TTFullScreenVideoAd mTTFullScreenVideoAd = null;
    private AdEntry adEntry = null;
    private AdOption adOpt = null;

    private String APP_ID = null;
    private String ZONE_ID = null;

    private ARPMEntry mLabelEntry;

    /**
     * Returns the adapter identifier at once, before init or loading has finished; the real
     * outcome arrives later through mInterstitial callbacks.
     */
    public String loadInterstitial(BaseInterstitial dataInfo, AdEntry _adEntry, AdOption _adOpt, ARPMEntry entry) {
        try {
            this.mInterstitial = dataInfo;
            this.adOpt = _adOpt;
            this.adEntry = _adEntry;
            this.mLabelEntry = entry;

            // The ad code serves as the SDK app id, and the pubid as the slot code id used later
            // in loadPangleAd.
            APP_ID = _adEntry.getAdcode();
            ZONE_ID = _adEntry.getPubid();

            TTAdConfig.Builder config = new TTAdConfig.Builder().appId(APP_ID).supportMultiProcess(false);
            Consent gdpr = new Consent(mInterstitial.getContext());

            // Only when consent info is in use and the stored GDPR status is UNUSE does the config
            // get 0; in every other case it gets 1.
            if (gdpr.isInfoUse()) {
                if (gdpr.getGdprConsent() != Consent.GDPRConsentStatus.UNUSE) {
                    config.setGDPR(1);
                } else {
                    config.setGDPR(0);
                }
            } else {
                config.setGDPR(1);
            }

            // The CCPA flag follows the child-directed option: 1 when set, otherwise 0.
            if (this.adOpt.isChildDirected()) {
                config.setCCPA(1);
            } else {
                config.setCCPA(0);
            }
            TTAdSdk.init(mInterstitial.getContext(), config.build(), new TTAdSdk.InitCallback() {
                @Override
                public void success() {
                    FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "init Success : ");
                    loadPangleAd();
                }

                @Override
                public void fail(int i, String s) {
                    FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "init Fail : [" + i + "][" + s + "]");
                    // The failure report is posted to the current activity's UI thread, while the
                    // success path above calls loadPangleAd directly inside the callback.
                    mInterstitial.getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
                        }
                    });
                }
            });

        } catch (Exception e) {
            // An exception during setup is reported as a general failure straight away, on the
            // calling thread.
            FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "Exception loadAdview : " + e.getMessage());
            mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
        }
        return "640ab9f2-d8b8-11eb-8e02-021baddf8c08";
    }

    private void loadPangleAd() {
        // Runs only after SDK init succeeded, since it uses the shared ad manager.
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(mInterstitial.getContext());
        AdSlot adSlot = new AdSlot.Builder().setCodeId(ZONE_ID).build();
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "onError : " + ZONE_ID);
                FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "errorMsg : " + s);
                // Error code 20001 is reported as no-fill; every other code is reported as a
                // general failure.
                if (i == 20001) {
                    mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName());
                } else {
                    mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "onFullScreenVideoAdLoad.");
                // Kept for Show; of the interaction events, only close is forwarded to
                // mInterstitial, and the rest are just logged.
                mTTFullScreenVideoAd = ttFullScreenVideoAd;
                mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "onAdShow.");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "onAdVideoBarClick.");
                    }

                    @Override
                    public void onAdClose() {
                        FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "onAdClose.");
                        mInterstitial.loadClose();
                    }

                    @Override
                    public void onVideoComplete() {
                        FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "onVideoComplete.");
                    }

                    @Override
                    public void onSkippedVideo() {
                        FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "onSkippedVideo.");
                    }
                });

                // The success code is set before loadAd, so the base interstitial already holds
                // this adapter's identifier when it handles the load.
                mInterstitial.nSuccesCode = "640ab9f2-d8b8-11eb-8e02-021baddf8c08";
                mInterstitial.loadAd();
            }

            @Override
            public void onFullScreenVideoCached() {
                FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "onFullScreenVideoCached.");
            }
        });
    }

    public void Show() {
        // Order: present the ad on the current activity, tell the base interstitial it was shown,
        // then record the label entry with this adapter's identifier.
        if (mTTFullScreenVideoAd != null) {
            mTTFullScreenVideoAd.showFullScreenVideoAd(mInterstitial.getCurrentActivity());
            mInterstitial.showAd();
            mInterstitial.mArpmLabel.labelInInterstitial(mLabelEntry, mInterstitial, "640ab9f2-d8b8-11eb-8e02-021baddf8c08");
        }
    }
}
