/*
 * Shows a Vungle SDK banner or medium-rectangle ad inside the host ad view. loadAd starts SDK
 * initialization with the entry's adcode, and bannerLoad runs only from the success callback.
 * bannerLoad builds a VungleBannerView for the entry's pubid and starts the load. The listener
 * reports load success, clicks and failures back to mAdview, and it tells a no-fill apart from
 * other failures. The banner view is kept in a field so that onDestroy can finish it and later
 * detach it.
 */
package com.prilatec.sdk.adapter.vungle;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.adview.AdViewBidmad;
import com.prilatec.sdk.adview.AdViewModule;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.vungle.ads.BannerAdListener;
import com.vungle.ads.BaseAd;
import com.vungle.ads.InitializationListener;
import com.vungle.ads.VungleAdSize;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleBannerView;
import com.vungle.ads.VungleError;
import com.vungle.ads.internal.protos.Sdk;

/**
 * Fields such as mContext, adEntry and mAdview are not declared here, so they come from
 * AdViewBidmad; each adapter instance serves a single AdEntry.
 */
public class AdViewVungleAdapter extends AdViewBidmad {
    /**
     * Null until bannerLoad builds it; the background thread started in onDestroy sets it back to
     * null.
     */
    private VungleBannerView vungleAdView;

    public AdViewVungleAdapter(AdViewModule adViewModule, AdEntry adEntry, ARPMEntry arpmEntry) {
        super(adViewModule, adEntry, arpmEntry);
    }

    @Override
    public void loadAd() {
        try {
            // Loading is deferred to the init callback; an exception thrown synchronously by init
            // lands in the catch below as error 300 and a plain failure.
            VungleAds.init(mContext, adEntry.getAdcode() , new InitializationListener() {
                @Override
                public void onSuccess() {
                    LogUtil.write_Log(VungleAdapter.TAG, "init onSuccess");
                    bannerLoad();
                }
                @Override
                public void onError(VungleError error) {
                    LogUtil.write_Log(VungleAdapter.TAG, "init onError : ");
                    new BMAdError(300).printMsg(VungleAdapter.TAG, error.getLocalizedMessage());
                    // An init error is always reported as TYPE_FAIL, never as a no-fill.
                    mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
                }
            });
        } catch (Exception e) {
            new BMAdError(300).printMsg(VungleAdapter.TAG, e.getMessage());
            mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
        }
    }

    private void bannerLoad() {
        try {
            // Only the exact string "300x250" selects MREC; any other size, for example "320x50",
            // falls back to BANNER, and a null size throws and is reported as error 102.
            VungleAdSize adSize = adEntry.getbSize().equals("300x250") ? VungleAdSize.MREC : VungleAdSize.BANNER;
            vungleAdView = new VungleBannerView(mContext, adEntry.getPubid(), adSize);
            vungleAdView.setAdListener(new BannerAdListener() {
                @Override
                public void onAdLoaded(BaseAd baseAd) {
                    LogUtil.write_Log(VungleAdapter.TAG, "onAdLoad : " + baseAd.getPlacementId());
                    // The view is centered and added before loadSuccess, so the host already holds
                    // it when it is notified.
                    mAdview.addView(mAdview.setPlaceCenter(vungleAdView, adEntry));
                    mAdview.loadSuccess(adEntry);
                }

                @Override
                public void onAdStart(BaseAd baseAd) {
                    LogUtil.write_Log(VungleAdapter.TAG, "onAdStart : " + baseAd.getPlacementId());
                }

                @Override
                public void onAdImpression(BaseAd baseAd) {
                    LogUtil.write_Log(VungleAdapter.TAG, "onAdImpression : " + baseAd.getPlacementId());
                }

                @Override
                public void onAdEnd(BaseAd baseAd) {
                    LogUtil.write_Log(VungleAdapter.TAG, "onAdEnd : " + baseAd.getPlacementId());
                }

                @Override
                public void onAdClicked(BaseAd baseAd) {
                    LogUtil.write_Log(VungleAdapter.TAG, "onAdClick : " + baseAd.getPlacementId());
                    mAdview.loadClicked(adEntry);
                }

                @Override
                public void onAdLeftApplication(BaseAd baseAd) {
                    LogUtil.write_Log(VungleAdapter.TAG, "onAdLeftApplication : " + baseAd.getPlacementId());
                }

                @Override
                public void onAdFailedToLoad(BaseAd baseAd, VungleError vungleException) {
                    LogUtil.write_Log(VungleAdapter.TAG, "onAdFailedToLoad : " + baseAd.getPlacementId() + " / VungleException : " + vungleException.getLocalizedMessage());
                    new BMAdError(301).printMsg(VungleAdapter.TAG, vungleException.getLocalizedMessage());
                    // Starts false so that a code lookup that throws still ends in a general
                    // failure rather than a no-fill.
                    boolean noFill = false;
                    try {
                        // A no-fill is detected by comparing the error code with the number of the
                        // SDK's AD_NO_FILL reason.
                        noFill = vungleException.getCode() == Sdk.SDKError.Reason.AD_NO_FILL.getNumber();
                    } catch (Exception ignored) {

                    }
                    // The return makes sure loadFailed is called exactly once, with either
                    // TYPE_NOFILL or TYPE_FAIL.
                    if (noFill) {
                        mAdview.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName(), adEntry);
                        return;
                    }
                    mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
                }

                @Override
                public void onAdFailedToPlay(BaseAd baseAd, VungleError vungleException) {
                    LogUtil.write_Log(VungleAdapter.TAG, "onAdFailedToPlay : " + baseAd.getPlacementId() + " / VungleException : " + vungleException.getLocalizedMessage());
                }
            });
            // The result of this call arrives only through the listener set above, so the listener
            // must be attached before load is called.
            vungleAdView.load(null);
        } catch (Exception e) {
            new BMAdError(102).printMsg(VungleAdapter.TAG, e.getMessage());
            mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
        }

    }

    @Override
    public void onDestroy() {
        LogUtil.write_Log(VungleAdapter.TAG, "onDestroy");
        if (vungleAdView != null) {
            // finishAd runs at once; clearing the listener and the field runs on a separate thread
            // after a 500 ms sleep, and any exception there is discarded.
            vungleAdView.finishAd();
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(500);
                        vungleAdView.setAdListener(null);
                        vungleAdView = null;
                    } catch (Exception e) {

                    }
                }
            }).start();
        }
    }
}
