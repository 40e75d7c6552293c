/*
 * Loads an AdMob banner into an AdViewModule. The size is a fixed one, a collapsible inline
 * adaptive banner, or a plain adaptive or standard banner. The log tag comes from the entry's ad
 * type and falls back to ADMOB_TAG. A static map shared by all instances records the zone ids that
 * have already sent a collapsible request. This limits each zone to one collapsible request until
 * reset() clears the map. Load results reach the module through the listener, and lifecycle calls
 * are passed on to the view.
 */
package com.prilatec.sdk.adapter.admob;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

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
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AdViewAdMobAdapter extends AdViewBidmad {
    private AdView GoogleAdView = null;
    private String AD_TAG;
    /**
     * Keyed by zone id. Only the presence of a key matters; the stored values are empty strings.
     * Created lazily by the first constructor call.
     */
    private static Map<String, String> admobCollapsibleRequestInfo;


    public AdViewAdMobAdapter(AdViewModule mAdview, AdEntry adentry, ARPMEntry arpmEntry) {
        super(mAdview, adentry, arpmEntry);
        try {
            if(admobCollapsibleRequestInfo == null)
                admobCollapsibleRequestInfo = new HashMap<>();

            // An empty ad type falls back to ADMOB_TAG. A null ad type throws here, and the catch
            // block sets the same fallback.
            AD_TAG = adentry.getAdtype().isEmpty() ? AdMobAdapter.ADMOB_TAG : adentry.getAdtype();

        } catch (Exception e) {
            e.printStackTrace();
            AD_TAG = AdMobAdapter.ADMOB_TAG;
        }
    }

    @Override
    public void loadAd() {
        try {
            LogUtil.write_Log(AD_TAG, "Adcode : " + adEntry.getAdcode());
            loadAdMob();
        } catch (Exception e) {
            new BMAdError(300).printMsg(AD_TAG, e.getMessage());
            mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
        }
    }

    private void loadAdMob() {
        GoogleAdView = new AdView(mAdview.getContext());
        GoogleAdView.setAdUnitId(adEntry.getAdcode());
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

        // The fixed sizes are checked first, so "320x100" and "300x250" never become collapsible
        // requests.
        if (adEntry.getbSize().equals("320x100")) {
            GoogleAdView.setAdSize(AdSize.LARGE_BANNER);

        } else if (adEntry.getbSize().equals("300x250")) {
            GoogleAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);

        } else if (checkCollapsibleAdRequirements()){
            Bundle extras = new Bundle();
            extras.putString("collapsible", "bottom");
            // Every collapsible request gets a fresh random id.
            extras.putString("collapsible_request_id", UUID.randomUUID().toString());
            adRequestBuilder.addNetworkExtrasBundle(com.google.ads.mediation.admob.AdMobAdapter.class, extras);

            // Full banners use the width measured by getAdWidth. Other banners use 320 dp, which
            // gives a 320x50 inline adaptive size.
            int adWidth = mAdview.isFullBanner()? getAdWidth() : 320;

            GoogleAdView.setAdSize(AdSize.getInlineAdaptiveBannerAdSize(adWidth, 50));
            // The zone is recorded when the request is built, before any result arrives. A
            // collapsible request that fails therefore still blocks further collapsible requests
            // for that zone until reset.
            admobCollapsibleRequestInfo.put(adEntry.getZoneid(), "") ;
        }
        else {
            GoogleAdView.setAdSize(getAdSize());
        }
        GoogleAdView.setAdListener(AdViewListener);

        RequestConfiguration.Builder builder = new RequestConfiguration.Builder();
        RequestConfiguration configuration = builder.build();
        if (!Common.getGgTestDeviceid().isEmpty()) {
            List<String> testDeviceIds = Arrays.asList(Common.getGgTestDeviceid());
            configuration = configuration.toBuilder().setTestDeviceIds(testDeviceIds).build();
        }
        configuration = AdOption.getInstance().isChildDirected() ? configuration.toBuilder().setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE).build() : configuration;
        MobileAds.setRequestConfiguration(configuration);

        AdRequest request= adRequestBuilder.build();
        GoogleAdView.loadAd(request);
    }

    @Override
    public void onPause() {
        super.onPause();
        if(null != GoogleAdView)
            GoogleAdView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(null != GoogleAdView) {
            GoogleAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(null != GoogleAdView)
            GoogleAdView.destroy();
    }


    private AdListener AdViewListener = new AdListener() {
        public void onAdLoaded() {
            mAdview.addView(mAdview.setPlaceCenter(GoogleAdView, adEntry));
            mAdview.setBackgroundColor(Color.TRANSPARENT);
            mAdview.loadSuccess(adEntry);

        }

        public void onAdOpened() {
            LogUtil.write_Log(AD_TAG, "onAdOpened");
        }

        public void onAdFailedToLoad(LoadAdError error) {
            String _noti = "";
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

            LogUtil.write_Log(AD_TAG, "onAdFailedToLoad : " + _noti + error.getCode());
            if(mAdview != null) {
                new BMAdError(301).printMsg(AD_TAG,_noti);
                if(AdRequest.ERROR_CODE_NO_FILL == error.getCode()) {
                    mAdview.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName(), adEntry);
                } else{
                    mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
                }
            }
        }

        public void onAdClosed() {
            LogUtil.write_Log(AD_TAG, "onAdClosed");
            if (mAdview != null) {
                mAdview.loadClose();
            }
        }

        public void onAdClicked() {
            LogUtil.write_Log(AD_TAG, "onAdClicked");
            if (mAdview != null) {
                mAdview.loadClicked(adEntry);
            }
        }
    };

    /**
     * Converts a pixel width to dp by dividing by the display density. It prefers the parent
     * view's width. Example: a parent 1080 px wide at density 2.75 gives (int)392.7 = 392 dp,
     * because the cast truncates.
     */
    private int getAdWidth() {
        float density = 0;
        int mWidth = 0;

        DisplayMetrics display = mContext.getResources().getDisplayMetrics();
        density = display.density;
        View parentView = (View) mAdview.getParent();

        if (parentView != null) {
            float adViewWidthPixels = parentView.getWidth();
            LogUtil.write_Log(AD_TAG, "targetView widthPixels = " + adViewWidthPixels);
            mWidth = (int) (adViewWidthPixels / density);
        }

        // Falls back to the screen width when the parent is missing, is not yet laid out (width
        // 0), or is narrower than 1 dp.
        if (mWidth == 0) {
            float adViewWidthPixels = display.widthPixels;
            LogUtil.write_Log(AD_TAG, "display widthPixels = " + adViewWidthPixels);
            mWidth = (int) (adViewWidthPixels / density);
        }

        LogUtil.write_Log(AD_TAG, "getAdSize = " + mWidth);
        LogUtil.write_Log(AD_TAG, "getAdSize density = " + density);
        return mWidth;
    }

    private AdSize getAdSize() {
        try {
            // The adaptive size is used only for full banners. A Flutter host also needs the size
            // string "0x0". Every other case gets the standard BANNER.
            if (mAdview.isFullBanner() && (!mAdview.isFlutter() || adEntry.getbSize().equals("0x0"))) {
                int mWidth = getAdWidth();
                return AdSize.getInlineAdaptiveBannerAdSize(mWidth, 50);
            } else {
                return AdSize.BANNER;
            }
        }
        catch (NoSuchMethodError e) {
            return AdSize.BANNER;
        }
    }

    private boolean checkCollapsibleAdRequirements() {
        boolean isCollapsibleAdRequest = false;
        try {
            // All three conditions must hold. The size must be "0x50", the zone must have no
            // earlier collapsible request, and this must be the module's first ad request. A
            // missing method leaves the result false.
            if (adEntry.getbSize().equals("0x50") && !admobCollapsibleRequestInfo.containsKey(adEntry.getZoneid()) && mAdview.isFirstAdRequest()) {
                isCollapsibleAdRequest = true;
            }
        }
        catch (NoSuchMethodError ignored) { }
        return isCollapsibleAdRequest;
    }

    /**
     * Clears the shared record, so every zone can again send one collapsible request.
     * AdMobAdapter.reset calls this.
     */
    protected static void reset() {
        if(admobCollapsibleRequestInfo!=null) admobCollapsibleRequestInfo.clear();
    }
}
