/*
 * Loads a Google Ad Manager banner and shows it inside a host AdViewModule. loadAd builds an
 * AdManagerAdView, sizes it from the entry's banner size string, attaches AdViewListener, sets the
 * process-wide request configuration and starts the request. The listener then reports success,
 * failure, close and click back to the module. The lifecycle overrides pass pause, resume and
 * destroy to the view once it exists. An exception thrown while the request is being built becomes
 * a fail report and does not propagate.
 */
package com.prilatec.sdk.adapter.admob;

import android.graphics.Color;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.Common;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.adview.AdViewBidmad;
import com.prilatec.sdk.adview.AdViewModule;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.util.Arrays;
import java.util.List;

public class AdViewAdManagerAdapter extends AdViewBidmad {
    /**
     * Stays null until loadAdManager runs, so each lifecycle method checks it before use.
     */
    private AdManagerAdView GoogleAdView = null;


    public AdViewAdManagerAdapter(AdViewModule mAdview, AdEntry adentry, ARPMEntry arpmEntry) {
        super(mAdview, adentry, arpmEntry);
    }

    @Override
    public void loadAd() {
        try {
            LogUtil.write_Log(AdMobAdapter.AD_MANAGER_TAG, "Adcode : " + adEntry.getAdcode());
            loadAdManager();
        } catch (Exception e) {
            // Exceptions thrown while setting up the request are logged with code 300. Load
            // failures reported later by the listener use 301.
            new BMAdError(300).printMsg(AdMobAdapter.AD_MANAGER_TAG, e.getMessage());
            mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
        }
    }


    private void loadAdManager() {
        GoogleAdView = new AdManagerAdView(mAdview.getContext());
        GoogleAdView.setAdUnitId(adEntry.getAdcode());

        // A null size string throws here, and loadAd reports that as a fail. "320x100" maps to
        // LARGE_BANNER and "300x250" to MEDIUM_RECTANGLE. Any other value, such as "320x50", falls
        // through to BANNER.
        if (adEntry.getbSize().equals("320x100")) {
            GoogleAdView.setAdSizes(AdSize.LARGE_BANNER);

        } else if (adEntry.getbSize().equals("300x250")) {
            GoogleAdView.setAdSizes(AdSize.MEDIUM_RECTANGLE);

        } else {
            GoogleAdView.setAdSizes(AdSize.BANNER);
        }

        // The listener must be attached before loadAd, or the load result would never reach the
        // module.
        GoogleAdView.setAdListener(AdViewListener);

        RequestConfiguration.Builder builder = new RequestConfiguration.Builder();
        RequestConfiguration configuration = builder.build();
        // The test device id is one string wrapped into a one-element list. An empty string skips
        // this step entirely.
        if (!Common.getGgTestDeviceid().isEmpty()) {
            List<String> testDeviceIds = Arrays.asList(Common.getGgTestDeviceid());
            configuration = configuration.toBuilder().setTestDeviceIds(testDeviceIds).build();
        }
        configuration = AdOption.getInstance().isChildDirected() ? configuration.toBuilder().setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE).build() : configuration;
        // The configuration is global to MobileAds, so it applies to every later request in the
        // process and not just this view. It must be set before loadAd for this request to use it.
        MobileAds.setRequestConfiguration(configuration);
        AdManagerAdRequest request =new AdManagerAdRequest.Builder().build();

        GoogleAdView.loadAd(request);

    }

    @Override
    public void onResume() {
        super.onResume();
        if(null != GoogleAdView) {
            GoogleAdView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(null != GoogleAdView)
            GoogleAdView.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(null != GoogleAdView)
            GoogleAdView.destroy();
    }


    /**
     * The view is added to the module only in onAdLoaded, so nothing appears on screen until an ad
     * is actually filled.
     */
    private AdListener AdViewListener = new AdListener() {
        public void onAdLoaded() {
            LogUtil.write_Log(AdMobAdapter.AD_MANAGER_TAG, "banner AD loaded.");
            mAdview.addView(mAdview.setPlaceCenter(GoogleAdView, adEntry));
            mAdview.setBackgroundColor(Color.TRANSPARENT);
            mAdview.loadSuccess(adEntry);

        }

        public void onAdOpened() {
            LogUtil.write_Log(AdMobAdapter.AD_MANAGER_TAG, "onAdOpened");

        }

        public void onAdFailedToLoad(LoadAdError error) {
            String _noti = "";
            // Codes not listed here leave _noti empty, so the log then shows only the numeric
            // code.
            switch (error.getCode()) {
                case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                    _noti = "Internal error ";
                    break;
                case AdRequest.ERROR_CODE_INVALID_REQUEST:
                    _noti = "Invalid request ";
                    break;
                case AdRequest.ERROR_CODE_NETWORK_ERROR:
                    _noti = "Network Error ";
                    break;
                case AdRequest.ERROR_CODE_NO_FILL:
                    _noti = "No fill ";
                    break;
            }

            LogUtil.write_Log(AdMobAdapter.AD_MANAGER_TAG, "onAdFailedToLoad : " + _noti + error.getCode());
            if(mAdview != null) {
                new BMAdError(301).printMsg(AdMobAdapter.AD_MANAGER_TAG,_noti);
                // Only NO_FILL is reported as TYPE_NOFILL. Every other code is reported as
                // TYPE_FAIL.
                if(AdRequest.ERROR_CODE_NO_FILL == error.getCode()) {
                    mAdview.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName(), adEntry);
                } else{
                    mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
                }
            }
        }

        public void onAdClosed() {
            LogUtil.write_Log(AdMobAdapter.AD_MANAGER_TAG, "onAdClosed");
            if (mAdview != null) {
                mAdview.loadClose();
            }
        }

        public void onAdClicked() {
            LogUtil.write_Log(AdMobAdapter.AD_MANAGER_TAG, "onAdClicked");
            if (mAdview != null) {
                mAdview.loadClicked(adEntry);
            }
        }
    };
}
