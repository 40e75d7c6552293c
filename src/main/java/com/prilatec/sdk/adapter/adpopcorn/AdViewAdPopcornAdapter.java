/*
 * Loads an AdPopcorn banner into an ad view module. loadAd splits the ad code into an app id and a
 * placement id, passes on GDPR consent, and requests SDK init through the doInit flag it shares
 * with the interstitial adapter, then calls bannerLoad. bannerLoad picks the size, registers the
 * event listener and starts the load. A received banner is centered and added to the module's view
 * before success is reported, and failures are reported as no-fill or plain failure.
 */
package com.prilatec.sdk.adapter.adpopcorn;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.adview.AdViewBidmad;
import com.prilatec.sdk.adview.AdViewModule;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.userinfo.consent.Consent;
import com.igaworks.ssp.AdPopcornSSP;
import com.igaworks.ssp.AdSize;
import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.SdkInitListener;
import com.igaworks.ssp.part.banner.AdPopcornSSPBannerAd;
import com.igaworks.ssp.part.banner.listener.IBannerEventCallbackListener;

public class AdViewAdPopcornAdapter extends AdViewBidmad {
    /**
     * The placement id from the second part of the ad code; it is set in loadAd and read in
     * bannerLoad, possibly later from the init callback.
     */
    private String pubId;
    private AdPopcornSSPBannerAd adPopcornBanner;

    public AdViewAdPopcornAdapter(AdViewModule adview, AdEntry adEntry, ARPMEntry arpmEntry) {
        super(adview, adEntry, arpmEntry);
    }

    @Override
    public void loadAd() {
        try {
            // For example, "abc|123" gives appId "abc" and pubId "123", and any parts after the
            // second are ignored; a code without '|' yields one part and fails the length check.
            String[] serverInfo = adEntry.getAdcode().split("\\|");
            if (serverInfo.length < 2) {
                throw new Exception(new BMAdError(104).printMsg(AdPopcornAdapter.TAG, "Adcode Data").getMsg());
            }

            String appId = serverInfo[0];
            pubId = serverInfo[1];

            // "abc|" splits into a single element because String.split drops trailing empty
            // strings, so it fails the length check above; "|123" reaches this check with an empty
            // appId.
            if (appId.isEmpty() || pubId.isEmpty()) {
                throw new Exception(new BMAdError(104).printMsg(AdPopcornAdapter.TAG, "Adcode incorrect").getMsg());
            }

            Consent consent = new Consent(mContext);
            // Consent is only ever switched on, and only when it was obtained and answered YES;
            // any other answer leaves the SDK setting untouched.
            if (consent.isConsentObtain() && consent.getGdprConsent() == Consent.GDPRConsentStatus.YES) {
                AdPopcornSSP.gdprConsentAvailable(true);
            }

            // doInit is set before init is requested, so an adapter that starts while init is
            // still running takes the else branch and loads right away.
            if (!AdPopcornAdapter.doInit && !AdPopcornSSP.isInitialized(mContext)) {
                AdPopcornAdapter.doInit = true;
                AdPopcornSSP.init(mContext, appId, new SdkInitListener() {
                    @Override
                    public void onInitializationFinished() {
                        bannerLoad();
                    }
                });
            } else {
                bannerLoad();
            }
        } catch (Exception e) {
            // The messages thrown by the ad-code checks end up here and are reported as a failed
            // load.
            BMAdError errorMessage = new BMAdError(300);
            errorMessage.printMsg(AdPopcornAdapter.TAG, e.getMessage());
            mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
        }
    }

    private void bannerLoad() {
        try {

            adPopcornBanner = new AdPopcornSSPBannerAd(mContext);

            // "0x0" selects the adaptive size, and sizes other than the three listed, such as
            // "728x90", fall back to 320x50.
            if (adEntry.getbSize().equals("0x0")) { //adpopcorn adaptive
                adPopcornBanner.setAdSize(AdSize.BANNER_ADAPTIVE_SIZE);
            } else if (adEntry.getbSize().equals("300x250")) {//adpopcorn rectangle
                adPopcornBanner.setAdSize(AdSize.BANNER_300x250);
            } else if (adEntry.getbSize().equals("320x100")) {
                adPopcornBanner.setAdSize(AdSize.BANNER_320x100);
            } else { //adpopcorn others
                adPopcornBanner.setAdSize(AdSize.BANNER_320x50);
            }
            adPopcornBanner.setPlacementId(pubId);

            // 로딩 이벤트 수신기
            adPopcornBanner.setBannerEventCallbackListener(new IBannerEventCallbackListener() {
                @Override
                public void OnBannerAdReceiveSuccess() {
                    LogUtil.write_Log(AdPopcornAdapter.TAG, "onAdLoad : ");
                    // The module centers the banner and adds it to its view before success is
                    // reported.
                    mAdview.addView(mAdview.setPlaceCenter(adPopcornBanner, adEntry));
                    mAdview.loadSuccess(adEntry);
                }

                @Override
                public void OnBannerAdReceiveFailed(SSPErrorCode errorCode) {
                    LogUtil.write_Log(AdPopcornAdapter.TAG, "OnBannerAdReceiveFailed["  + errorCode.getErrorCode() + "] Message : " + errorCode.getErrorMessage());

                    BMAdError errorMessage = new BMAdError(301);
                    errorMessage.printMsg(AdPopcornAdapter.TAG, errorCode.getErrorMessage());
                    // Error code 5002 is reported as no-fill, and all other codes as a plain
                    // failure.
                    if (errorCode.getErrorCode() == 5002) {
                        mAdview.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName(), adEntry);
                    } else {
                        mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
                    }
                }

                @Override
                public void OnBannerAdClicked() {
                    mAdview.loadClicked(adEntry);
                }
            });

            adPopcornBanner.loadAd();
        } catch (Exception e) {
            // Errors while creating or configuring the banner become a failed load instead of
            // propagating.
            BMAdError errorMessage = new BMAdError(102);
            errorMessage.printMsg(AdPopcornAdapter.TAG, e.getMessage());
            mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
        }
    }
}
