/*
 * Loads and shows an AdPopcorn interstitial for an interstitial module. loadAd validates the
 * "appId|pubId" ad code, passes on GDPR consent, and requests SDK init through the doInit flag it
 * shares with the banner adapter. loadAdPopcornInterstitialAd then creates the ad, attaches the
 * current activity and forwards SDK events to the module. showAd displays the ad only once one has
 * been created, and load state is read from the module.
 */
package com.prilatec.sdk.adapter.adpopcorn;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.interstitial.InterstitialBidmad;
import com.prilatec.sdk.interstitial.InterstitialModule;
import com.prilatec.sdk.userinfo.consent.Consent;
import com.igaworks.ssp.AdPopcornSSP;
import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.SdkInitListener;
import com.igaworks.ssp.part.interstitial.AdPopcornSSPInterstitialAd;
import com.igaworks.ssp.part.interstitial.listener.IInterstitialEventCallbackListener;

public class InterstitialAdPopcornAdapter extends InterstitialBidmad {
    /**
     * A new instance is created on every load; it stays null until the first load reaches
     * creation.
     */
    private AdPopcornSSPInterstitialAd adPopcornIntersitialAd;
    /**
     * The placement id from the second part of the ad code; it is set in loadAd and read when the
     * ad is created, possibly later from the init callback.
     */
    private String pubId;

    public InterstitialAdPopcornAdapter(InterstitialModule mInterstitialView, AdEntry adEntry, ARPMEntry arpmEntry) {
        super(mInterstitialView, adEntry, arpmEntry);
    }

    @Override
    public void loadAd() {

        try {
            // This uses the same parsing as the banner adapter: "abc|123" yields appId "abc" and
            // placement "123".
            String[] serverInfo = adEntry.getAdcode().split("\\|");

            if(serverInfo.length < 2){
                throw new Exception(new BMAdError(104).printMsg(AdPopcornAdapter.TAG, "Adcode Data").getMsg());
            }

            String appId = serverInfo[0];
            pubId = serverInfo[1];

            if (appId.isEmpty() || pubId.isEmpty()) {
                throw new Exception(new BMAdError(104).printMsg(AdPopcornAdapter.TAG, "Adcode incorrect").getMsg());
            }

            if (adEntry.getAdcode().equals("")) {
                BMAdError errorMessage = new BMAdError(121);
                errorMessage.printMsg(AdPopcornAdapter.TAG, "AppId is Empty");
                mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
                return;
            }

            Consent consent = new Consent(mContext);
            if (consent.isConsentObtain() && consent.getGdprConsent() == Consent.GDPRConsentStatus.YES) {
                AdPopcornSSP.gdprConsentAvailable(true);
            }

            // Init is requested once across both AdPopcorn adapters; once doInit is set, later
            // loads go straight to loading even if init has not finished.
            if (!AdPopcornAdapter.doInit && !AdPopcornSSP.isInitialized(mContext)) {
                AdPopcornAdapter.doInit = true;
                AdPopcornSSP.init(mContext, appId, new SdkInitListener() {
                    @Override
                    public void onInitializationFinished() {
                        loadAdPopcornInterstitialAd();
                    }
                });
            } else {
                loadAdPopcornInterstitialAd();
            }

        } catch (Exception e) {
            // Every exception from the steps above, including the thrown ad-code errors, ends here
            // as a failed load with error 121.
            BMAdError errorMessage = new BMAdError(121);
            errorMessage.printMsg(AdPopcornAdapter.TAG, "AppId is Empty");
            mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
        }
    }

    private void loadAdPopcornInterstitialAd(){
        try {
            adPopcornIntersitialAd = new AdPopcornSSPInterstitialAd(mContext);
            adPopcornIntersitialAd.setPlacementId(pubId);
            adPopcornIntersitialAd.setCurrentActivity(mActivity);

            adPopcornIntersitialAd.setInterstitialEventCallbackListener(new IInterstitialEventCallbackListener() {
                @Override
                public void OnInterstitialLoaded() {
                    LogUtil.write_Log(AdPopcornAdapter.TAG, "interstitial AD loaded");

                    // nSuccesCode is set before mInterstitial.loadAd so the module knows AdPopcorn
                    // supplied the ad when it handles the success.
                    mInterstitial.nSuccesCode = AdPopcornAdapter.TAG;
                    mInterstitial.loadAd();
                }

                @Override
                public void OnInterstitialReceiveFailed(SSPErrorCode errorCode) {
                    LogUtil.write_Log(AdPopcornAdapter.TAG, "OnInterstitialReceiveFailed["  + errorCode.getErrorCode() + "] Message : " + errorCode.getErrorMessage());

                    BMAdError errorMessage = new BMAdError(301);
                    errorMessage.printMsg(AdPopcornAdapter.TAG, errorCode.getErrorMessage());

                    // Error code 5002 is reported as no-fill, and other codes as a plain failure.
                    if (errorCode.getErrorCode() == 5002) {
                        mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName());
                    } else {
                        mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
                    }
                }

                @Override
                public void OnInterstitialOpened() {
                    // Opening the ad is reported to the module as the ad being shown.
                    mInterstitial.showAd();
                }

                @Override
                public void OnInterstitialOpenFailed(SSPErrorCode errorCode) {
                    LogUtil.write_Log(AdPopcornAdapter.TAG, "OnInterstitialOpenFailed["  + errorCode.getErrorCode() + "] Message : " + errorCode.getErrorMessage());
                    // A NoSuchMethodError from the module call is printed and swallowed so it does
                    // not escape the SDK callback.
                    try {
                        BMAdError errorMessage = new BMAdError(140);
                        errorMessage.printMsg(AdPopcornAdapter.TAG, errorCode.getErrorMessage());

                        mInterstitial.showFailed(errorMessage.getMsg());
                    } catch (NoSuchMethodError noSuchMethodError) {
                        noSuchMethodError.printStackTrace();
                    }

                }

                @Override
                public void OnInterstitialClosed(int i) {
                    // The close code passed by the SDK is ignored.
                    mInterstitial.loadClose();
                }

                @Override
                public void OnInterstitialClicked() {
                    // A NoSuchMethodError from loadClicked is swallowed without logging.
                    try {
                        mInterstitial.loadClicked();
                    } catch (NoSuchMethodError noSuchMethodError) {

                    }
                }
            });

            adPopcornIntersitialAd.loadAd();

        }catch (Exception e){
            // Errors during creation or setup become a failed load.
            BMAdError errorMessage = new BMAdError(301);
            errorMessage.printMsg(AdPopcornAdapter.TAG, e.getMessage());
            mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
        }
    }
    @Override
    public void showAd() {
        // Before any ad has been created, this does nothing and reports no failure.
        if(adPopcornIntersitialAd != null) {
            adPopcornIntersitialAd.showAd();
        }
    }

    @Override
    public boolean isLoaded() {

        // Load state comes from the module, not from adPopcornIntersitialAd.
        return mInterstitial.isLoaded();

    }
}
