/*
 * Loads a Kakao AdFit banner into the ad view module and reports the result back to it. loadAd
 * builds a BannerAdView on the current Activity with the entry's ad code, registers a listener,
 * then starts the request. On load the listener adds the centred view and reports success. On
 * failure it maps the error code to a no-fill or fail log type, and it forwards clicks. The held
 * view is resumed, paused and destroyed along with the host lifecycle.
 */
package com.prilatec.sdk.adapter.adfit;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.adview.AdViewBidmad;
import com.prilatec.sdk.adview.AdViewModule;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.kakao.adfit.ads.AdListener;
import com.kakao.adfit.ads.ba.BannerAdView;

public class AdViewAdfitAdapter extends AdViewBidmad {
    private BannerAdView adfitAdView;

    public AdViewAdfitAdapter(AdViewModule adview, AdEntry adinfo, ARPMEntry labelEntry) {
        super(adview, adinfo, labelEntry);
        adfitAdView = null;
    }

    @Override
    public void loadAd() {
        try {
            // A missing Activity is turned into an exception so the catch below reports it as an
            // ordinary TYPE_FAIL with error 300.
            if (mActivity==null){
                throw new Exception("Adfit SDK requires an Activity context to load");
            }
            adfitAdView = new BannerAdView(mActivity);
            adfitAdView.setClientId(adEntry.getAdcode());
            adfitAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    LogUtil.write_Log(AdfitAdapter.TAG, "banner AD loaded.");
                    // The view is attached only after a successful load, so a failed request never
                    // takes up space in the module.
                    mAdview.addView(mAdview.setPlaceCenter(adfitAdView, adEntry));
                    mAdview.loadSuccess(adEntry);
                }

                @Override
                public void onAdFailed(int errorCode) {
                    adfitAdView.destroy();
                    String error="";
                    error=getErrorMessage(errorCode);
                    LogUtil.write_Log(AdfitAdapter.TAG,"banner onAdFailed : "+error);
                    new BMAdError(301).printMsg(AdfitAdapter.TAG,error);
                    // 302: no ad available
                    if (errorCode==302) {
                        // For example, code 302 reports TYPE_NOFILL, while 202, 501, 601, 301 or
                        // any unknown code report TYPE_FAIL.
                        mAdview.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName(), adEntry);
                    }else{
                        mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
                    }
                }

                @Override
                public void onAdClicked() {
                    LogUtil.write_Log(AdfitAdapter.TAG, "banner AD clicked.");
                    mAdview.loadClicked(adEntry);
                }

            });
            adfitAdView.loadAd();
        }catch (Exception e){
            new BMAdError(300).printMsg(AdfitAdapter.TAG,e.getMessage());
            mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
        }
    }

    /**
     * Unknown codes map to an empty string, so the failure log line then ends right after the
     * colon.
     */
    private String getErrorMessage(int errorCode) {
        switch (errorCode) {
            case 202:
                return "Ad request failed";
            case 501:
                return "Failed to load ad";
            case 601:
                return "Error inside SDK";
            case 301:
                return "Invalid ad response received";
            case 302:
                return "No Ad";
            default:return "";
        }
    }

    @Override
    public void onResume() {
        // The view is null until loadAd reaches its constructor, so lifecycle calls before a load,
        // or after an early exception, do nothing.
        if(adfitAdView!=null) {
            adfitAdView.resume();
        }
    }

    @Override
    public void onPause() {
        if(adfitAdView!=null) {
            adfitAdView.pause();
        }
    }

    @Override
    public void onDestroy() {
        if(adfitAdView!=null) {
            adfitAdView.destroy();
        }
    }
}
