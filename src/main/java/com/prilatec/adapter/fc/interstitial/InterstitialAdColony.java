/*
 * Loads and shows AdColony interstitials for a BaseInterstitial host. loadInterstitial keeps the
 * host, option and ARPM entry, builds GDPR options from the stored Consent, configures AdColony
 * with the app id and zone from the AdEntry, and then requests an ad. InterstitialAdColonyListener
 * receives the callbacks and stores the filled ad in interstitialAd. Show, onDestroy and onResume
 * all read that field, so Show has effect only after a fill.
 */
package com.prilatec.adapter.fc.interstitial;

import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.interstitial.BaseInterstitial;
import com.prilatec.sdk.userinfo.consent.Consent;

public class InterstitialAdColony {
    /**
     * Identifier used as the log tag, as loadInterstitial's return value and in the ARPM label on
     * show.
     */
    private final String NETWROK_NAME = "e0d7c94e-d391-11e9-9e1d-02c31b446301";

    /**
     * Null until the listener receives a fill; Show and onDestroy do nothing while it is null.
     */
    AdColonyInterstitial interstitialAd;
    BaseInterstitial baseInterstitial;
    private ARPMEntry arpmEntry;
    AdOption adOption = null;
    private String appId = null;
    String zoneId = null;

    /**
     * A single listener instance serves the first request and every re-request from onResume.
     */
    private AdColonyInterstitialListener adColonyListener = new InterstitialAdColonyListener(this);

    public InterstitialAdColony() {
    }

    public void Show() {
        if (interstitialAd != null) {
            interstitialAd.show();
            baseInterstitial.showAd();
            baseInterstitial.mArpmLabel.labelInInterstitial(arpmEntry, baseInterstitial, NETWROK_NAME);
        }
    }

    public String loadInterstitial(BaseInterstitial baseInterstitial, AdEntry adEntry, AdOption adOption, ARPMEntry arpmEntry) {
        try {

            this.baseInterstitial = baseInterstitial;
            this.adOption = adOption;
            this.arpmEntry = arpmEntry;

            appId = adEntry.getAdcode();
            zoneId = adEntry.getPubid();

            // Info use on with GDPR status UNUSE gives framework required false and consent "1".
            // Info use on with any other status gives true and "1". Info use off gives true and
            // "0".
            Consent consent = new Consent(baseInterstitial.getContext());
            String consent_result = "1";
            boolean consentRequired = true;

            if (consent.isInfoUse()) {
                if (consent.getGdprConsent() == Consent.GDPRConsentStatus.UNUSE) {
                    consentRequired = false;
                }
            } else {
                consent_result = "0";
            }

            AdColonyAppOptions appOptions = new AdColonyAppOptions().setKeepScreenOn(true).setPrivacyFrameworkRequired("GDPR", consentRequired).setPrivacyConsentString("GDPR", consent_result);

            if (!TextUtils.isEmpty(this.adOption.getUserId())) {
                appOptions.setUserID(this.adOption.getUserId());
                LogUtil.write_Log(NETWROK_NAME, "Use Callback-To-Callback 서버");
            } else {
                LogUtil.write_Log(NETWROK_NAME, "Don't Use Callback-To-Callback 서버");
            }

            // Configure runs before the request so that the SDK knows the app id and zone being
            // requested.
            AdColony.configure(baseInterstitial.getCurrentActivity(), appOptions, appId, this.zoneId);

            AdColony.requestInterstitial(this.zoneId, adColonyListener);

        } catch (Exception e) {
            // Any exception, such as a null option at getUserId, is reported to the host as a
            // generic failure, and the network id is still returned below.
            LogUtil.write_Log(NETWROK_NAME, "Exception loadInterstitial : " + e.getMessage());
            baseInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
        }
        return NETWROK_NAME;
    }

    public void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    public void onResume() {
        // Requests again when no ad was filled or the held one has expired, so returning to the
        // screen can refill.
        if (interstitialAd == null || interstitialAd.isExpired()) {
            AdColony.requestInterstitial(zoneId, adColonyListener);
        }
    }

}
