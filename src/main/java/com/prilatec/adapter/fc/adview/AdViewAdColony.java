/*
 * Requests an AdColony banner for a BaseAdView and reports the result back to it. loadAdView
 * builds app options from the stored GDPR consent and user ID, configures AdColony, and asks for a
 * banner sized from the entry. The answer arrives later in adViewListener, which places a filled
 * view in the base and reports success, no-fill or clicks. onDestroy releases the view only once
 * one has been filled.
 */
package com.prilatec.adapter.fc.adview;

import android.text.TextUtils;
import android.view.View;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdSize;
import com.adcolony.sdk.AdColonyAdView;
import com.adcolony.sdk.AdColonyAdViewListener;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyZone;
import com.prilatec.adapter.fc.FCLog;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.adview.BaseAdView;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.userinfo.consent.Consent;

public class AdViewAdColony {
    private static final String nSuccesCode = "e0d7c94e-d391-11e9-9e1d-02c31b446301";

    BaseAdView baseAdView;
    AdEntry adEntry = null;
    ARPMEntry labelEntry;
    private String adCode = null;
    private String pubId = null;

    AdColonyAdView adColonyView;

    /**
     * Success, no-fill and click are reported to baseAdView; close, open and leaving the
     * application are only logged.
     */
    private AdColonyAdViewListener adViewListener = new AdColonyAdViewListener() {
        @Override
        public void onRequestFilled(final AdColonyAdView ad) {
            LogUtil.write_Log(nSuccesCode, "banner AD loaded");
            adColonyView = ad;
            // The base centres the view before it is added, and the label is attached after
            // success is reported.
            baseAdView.addView(baseAdView.setPlaceCenter(adColonyView,adEntry));
            baseAdView.loadSuccess(adEntry);
            baseAdView.mArpmLabel.labelInBanner(labelEntry, baseAdView, nSuccesCode);
        }

        @Override
        public void onRequestNotFilled(final AdColonyZone zone) {
            super.onRequestNotFilled(zone);
            LogUtil.write_Log(nSuccesCode, "onRequestNotFilled zone id : " + zone.getZoneID());
            baseAdView.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName(),adEntry);
        }

        @Override
        public void onClosed(AdColonyAdView ad) {
            super.onClosed(ad);
            LogUtil.write_Log(nSuccesCode, "banner AD onClose");
        }

        @Override
        public void onLeftApplication(AdColonyAdView ad) {
            super.onLeftApplication(ad);
            LogUtil.write_Log(nSuccesCode, "banner AD onLeftApplication");
        }

        @Override
        public void onOpened(AdColonyAdView ad) {
            super.onOpened(ad);
            LogUtil.write_Log(nSuccesCode, "banner AD onOpen");
        }

        @Override
        public void onClicked(AdColonyAdView ad) {
            super.onClicked(ad);
            LogUtil.write_Log(nSuccesCode, "banner AD onClick");
            baseAdView.loadClicked(adEntry);
        }
    };

    public View loadAdView(BaseAdView base, AdEntry entry, ARPMEntry labelEntry) {
        try {
            baseAdView = base;
            adEntry = entry;
            this.labelEntry = labelEntry;
            adCode = adEntry.getAdcode();
            pubId = adEntry.getPubid();
            // GDPR consent setting
            Consent consent = new Consent(baseAdView.getContext());
            // By default the privacy framework is required and the consent string is "1". When
            // consent info is used and the GDPR status is UNUSE, the flag becomes false but the
            // string stays "1". When consent info is not used, the flag stays true and the string
            // becomes "0".
            boolean forTag = true;
            String consentString = "1";
            if (consent.isInfoUse()) {
                if (consent.getGdprConsent() == Consent.GDPRConsentStatus.UNUSE){
                    forTag = false;
                }
            }else{
                forTag = true;
                consentString = "0";
            }
            AdColonyAppOptions appOptions = new AdColonyAppOptions()
                    .setKeepScreenOn(true)
                    .setPrivacyFrameworkRequired("GDPR",forTag)
                    .setPrivacyConsentString("GDPR",consentString);

            //Callback-To-Callback Feature 적용
            if(!TextUtils.isEmpty(baseAdView.adOpt.getUserId())) {
                appOptions.setUserID(baseAdView.adOpt.getUserId());
                LogUtil.write_Log(nSuccesCode, "Use Callback-To-Callback 서버");
            }else{
                LogUtil.write_Log(nSuccesCode, "Don't Use Callback-To-Callback 서버");
            }
            // configure takes the app ID followed by zone IDs, so adCode acts as the app ID and
            // pubId as the single zone, the same zone requested below.
            AdColony.configure(baseAdView.getCurrentActivity(), appOptions, adCode,pubId);
            AdColonyAdSize size = AdColonyAdSize.BANNER;
            // Only an exact "300x250" gets the medium rectangle; any other size, such as "320x50",
            // keeps the standard banner. A null size throws, and the catch reports it as a
            // failure.
            if (adEntry.getbSize().equals("300x250")) {
                size = AdColonyAdSize.MEDIUM_RECTANGLE;
            }
            AdColony.requestAdView(pubId, adViewListener, size);
        } catch (Exception e) {
            FCLog.write(nSuccesCode, "Exception loadAdView : " + e.getMessage());
            baseAdView.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(),adEntry);
        }
        // Returned at once, before any fill, because onRequestFilled adds the AdColony view to it
        // later.
        return baseAdView;
    }

    public void onDestroy() {
        if (adColonyView != null) {
            adColonyView.destroy();
        }
    }
}
