/*
 * Loads and plays a full-screen Vungle interstitial on behalf of mInterstitial. loadAd initializes
 * the SDK with the adcode, and interstitialLoad runs on success after checking the SDK's init
 * state a second time. interstitialLoad creates an InterstitialAd for the pubid and attaches a
 * listener. That listener turns SDK events into host calls: loaded, started, ended (as close),
 * clicked, and load or play failures. showAd plays only when the SDK says the ad is playable, and
 * isLoaded answers from mInterstitial rather than from the SDK object.
 */
package com.prilatec.sdk.adapter.vungle;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.interstitial.InterstitialBidmad;
import com.prilatec.sdk.interstitial.InterstitialModule;
import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.InitializationListener;
import com.vungle.ads.InterstitialAd;
import com.vungle.ads.InterstitialAdListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;

public class InterstitialVungleAdapter extends InterstitialBidmad {
    /**
     * Null until interstitialLoad constructs it; showAd checks for null before using it.
     */
    InterstitialAd vungleInterstitial;

    public InterstitialVungleAdapter(InterstitialModule interstitialModule, AdEntry adEntry, ARPMEntry arpmEntry) {
        super(interstitialModule, adEntry, arpmEntry);
    }

    @Override
    public void loadAd() {
        // interstitialLoad runs only from the success callback; an init error is reported to
        // mInterstitial as TYPE_FAIL with error 300.
        VungleAds.init(mContext, adEntry.getAdcode(), new InitializationListener() {
            @Override
            public void onSuccess() {
                LogUtil.write_Log(VungleAdapter.TAG, "init onSuccess");
                interstitialLoad();
            }
            @Override
            public void onError(VungleError error) {
                LogUtil.write_Log(VungleAdapter.TAG, "init onError : ");
                new BMAdError(300).printMsg(VungleAdapter.TAG, error.getLocalizedMessage());
                mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
            }
        });
    }
    private void interstitialLoad() {
        try {
            // If the SDK does not report itself initialized, no ad object is created, and the load
            // is failed with error 301.
            if (VungleAds.isInitialized()) {
                vungleInterstitial = new InterstitialAd(mContext, adEntry.getPubid(), new AdConfig());
                vungleInterstitial.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onAdLoaded(BaseAd baseAd) {
                        LogUtil.write_Log(VungleAdapter.TAG, "onAdLoad : " + baseAd.getPlacementId());
                        // nSuccesCode is set to the shared TAG before mInterstitial.loadAd() runs,
                        // so that call already sees this adapter's code.
                        mInterstitial.nSuccesCode = VungleAdapter.TAG;
                        mInterstitial.loadAd();
                    }

                    @Override
                    public void onAdStart(BaseAd baseAd) {
                        LogUtil.write_Log(VungleAdapter.TAG, "onAdStart : " + baseAd.getPlacementId());
                        // The SDK's start event is what triggers the host's show notification;
                        // showAd itself notifies nothing.
                        mInterstitial.showAd();
                    }
                    @Override
                    public void onAdImpression(BaseAd baseAd) {
                        LogUtil.write_Log(VungleAdapter.TAG, "onAdImpression : " + baseAd.getPlacementId());

                    }
                    @Override
                    public void onAdEnd(BaseAd baseAd) {
                        LogUtil.write_Log(VungleAdapter.TAG, "onAdEnd : " + baseAd.getPlacementId());
                        // The end of the ad is reported to the host as a close.
                        mInterstitial.loadClose();
                    }

                    @Override
                    public void onAdClicked(BaseAd baseAd) {
                        LogUtil.write_Log(VungleAdapter.TAG, "onAdClick : " + baseAd.getPlacementId());
                        // Catching NoSuchMethodError keeps a host class without loadClicked from
                        // crashing the callback; the click is then just not reported.
                        try {
                            mInterstitial.loadClicked();
                        } catch (NoSuchMethodError e) {

                        }
                    }

                    @Override
                    public void onAdLeftApplication(BaseAd baseAd) {
                        LogUtil.write_Log(VungleAdapter.TAG, "onAdLeftApplication : " + baseAd.getPlacementId());
                    }

                    @Override
                    public void onAdFailedToLoad(BaseAd baseAd, VungleError vungleException) {
                        LogUtil.write_Log(VungleAdapter.TAG, "onAdFailedToLoad : " + baseAd.getPlacementId() + " / VungleException : " + vungleException.getLocalizedMessage());
                        new BMAdError(301).printMsg(VungleAdapter.TAG, vungleException.getLocalizedMessage());
                        // Every load error is reported as TYPE_FAIL here; no no-fill check is
                        // made.
                        mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
                    }
                    @Override
                    public void onAdFailedToPlay(BaseAd baseAd, VungleError vungleException) {
                        LogUtil.write_Log(VungleAdapter.TAG, "onAdFailedToPlay : " + baseAd.getPlacementId() + " / VungleException : " + vungleException.getLocalizedMessage());
                        try {
                            // A host without showFailed only gets a stack trace printed instead of
                            // a crash.
                            mInterstitial.showFailed(vungleException.getLocalizedMessage());
                        } catch (NoSuchMethodError e) {
                            e.printStackTrace();
                        }

                    }
                });
                vungleInterstitial.load(null);
            } else {
                new BMAdError(301).printMsg(VungleAdapter.TAG, "VungleADS initialization is not complete");
                mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
            }
        }catch (Exception e) {
            // Exceptions while building or loading the ad are reported as error 301 and TYPE_FAIL.
            new BMAdError(301).printMsg(VungleAdapter.TAG, e.getMessage());
            mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
        }
    }

    @Override
    public void showAd() {
        // If the ad is missing or not playable, the call does nothing and sends no failure
        // callback.
        if (vungleInterstitial != null && vungleInterstitial.canPlayAd())
            vungleInterstitial.play(mContext);
    }

    @Override
    public boolean isLoaded() {
        return mInterstitial.isLoaded();
    }
}
