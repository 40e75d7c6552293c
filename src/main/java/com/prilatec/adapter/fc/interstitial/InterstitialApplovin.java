/*
 * Loads and shows AppLovin interstitials for a BaseInterstitial host in two stages.
 * loadInterstitial checks the SDK key, gets the SDK instance, sets the consent and do-not-sell
 * flags, and starts SDK initialization. InterstitialApplovinSdkInitListener then calls loadNextAd,
 * which builds the ad dialog and loads an ad for the zone. The load listener stores the received
 * ad in the ad field, and Show renders that ad through the dialog once the host reports it loaded.
 * Four listener objects, each holding this adapter, are created with the instance and attached to
 * every new dialog.
 */
package com.prilatec.adapter.fc.interstitial;

import android.app.Activity;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.interstitial.BaseInterstitial;
import com.prilatec.sdk.userinfo.consent.Consent;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;

public class InterstitialApplovin {
    private final String NETWORK_NAME = "b45c4d16-fa13-11e9-9e1d-02c31b446301";
    BaseInterstitial baseInterstitial;
    private ARPMEntry arpmEntry;
    private Activity activity;
    AdOption adOption = null;
    private String sdkKey = null;
    private String zoneId = null;

    private AppLovinSdk sdk;
    private AppLovinInterstitialAdDialog adDialog;
    /**
     * Written by InterstitialApplovinLoadListener when an ad is received; Show passes it to
     * showAndRender.
     */
    AppLovinAd ad;

    public AppLovinAdLoadListener appLovinAdLoadListener = new InterstitialApplovinLoadListener(this);
    public AppLovinAdDisplayListener appLovinAdDisplayListener = new InterstitialApplovinDisplayListener(this);
    public AppLovinAdClickListener appLovinAdClickListener = new InterstitialApplovinClickListener(this);
    public AppLovinAdVideoPlaybackListener appLovinAdVideoPlaybackListener = new InterstitialApplovinVideoListener(this);


    public InterstitialApplovin() {
    }

    public void Show() {
        // Needs both a dialog built by loadNextAd and the host's loaded flag; otherwise the call
        // is ignored.
        if (adDialog != null && baseInterstitial.isLoaded()) {
            adDialog.showAndRender(ad);
            baseInterstitial.showAd();
            baseInterstitial.mArpmLabel.labelInInterstitial(arpmEntry, baseInterstitial, "AppLovin : ");
        }
    }

    public String loadInterstitial(BaseInterstitial baseInterstitial, AdEntry adEntry, AdOption adOption, ARPMEntry arpmEntry) {
        this.baseInterstitial = baseInterstitial;
        this.adOption = adOption;
        this.arpmEntry = arpmEntry;

        sdkKey = adEntry.getAdcode();
        zoneId = adEntry.getPubid();

        activity = baseInterstitial.getCurrentActivity();

        // An empty SDK key fails the load at once. In that case an empty string is returned
        // instead of the network id, and SDK initialization never starts.
        if (sdkKey.equals("")) {
            LogUtil.write_Log(NETWORK_NAME, "appLovinAdLoad loadFailed unUsable App id");
            baseInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());//알수없는 오류
            return "";
        }

        AppLovinSdkSettings settings = new AppLovinSdkSettings(activity.getApplicationContext());
        sdk = AppLovinSdk.getInstance(sdkKey, settings, activity.getApplicationContext());

        //Consent Setting
        Consent consent = new Consent(baseInterstitial.getContext());
        AppLovinPrivacySettings appLovinPrivacySettings = new AppLovinPrivacySettings();

        // User consent is true only when info use is on and the GDPR status is not UNUSE; every
        // other case sends false.
        if (consent.isInfoUse()) {
            if (consent.getGdprConsent() == Consent.GDPRConsentStatus.UNUSE) {
                AppLovinPrivacySettings.setHasUserConsent(false, activity.getApplicationContext());
            } else {
                AppLovinPrivacySettings.setHasUserConsent(true, activity.getApplicationContext());
            }
        } else {
            AppLovinPrivacySettings.setHasUserConsent(false, activity.getApplicationContext());
        }

        // Do-not-sell mirrors the child-directed option: true when it is set, false otherwise.
        if (this.adOption.isChildDirected()) {
            AppLovinPrivacySettings.setDoNotSell(true, activity.getApplicationContext());
        } else {
            AppLovinPrivacySettings.setDoNotSell(false, activity.getApplicationContext());
        }

        sdk.initializeSdk(new InterstitialApplovinSdkInitListener(this));

        return NETWORK_NAME;
    }


    /**
     * Runs after SDK initialization. Each call creates a new dialog with all four listeners and
     * then loads for the zone. An empty zone id or any exception is reported to the host as a
     * generic failure.
     */
    final void loadNextAd() {
        try {
            if (!zoneId.equals("")) {
                adDialog = AppLovinInterstitialAd.create(sdk, activity);
                adDialog.setAdLoadListener(appLovinAdLoadListener);
                adDialog.setAdDisplayListener(appLovinAdDisplayListener);
                adDialog.setAdClickListener(appLovinAdClickListener);
                adDialog.setAdVideoPlaybackListener(appLovinAdVideoPlaybackListener);

                sdk.getAdService().loadNextAdForZoneId(zoneId, appLovinAdLoadListener);
            } else {
                LogUtil.write_Log(NETWORK_NAME, "interstitial loadFailed unUsuable Zoneid");
                baseInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());//알수없는 오류
            }
        } catch (Exception e) {
            LogUtil.write_Log(NETWORK_NAME, "interstitial loadFailed : " + e.getMessage());
            baseInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());//알수없는 오류
        }
    }

}
