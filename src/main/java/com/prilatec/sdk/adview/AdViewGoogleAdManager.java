package com.prilatec.sdk.adview;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;

/**
 * Ad Manager banner of the older BaseAdView, as its AdMob one (AdViewGoogleAdMob): the banner is
 * put in the view once loaded; no fill, failure and click go back to the view.
 */
public class AdViewGoogleAdManager {
    private static final String TAG = "41350b05-4415-44b2-8e17-b5fe52d1bd6e";
    private AdManagerAdView GoogleAdView = null;
    private AdEntry adEntry = null;
    private BaseAdView mAdview;

    public View loadAdview(BaseAdView adview, AdEntry entry, ARPMEntry labelEntry) {
        mAdview = adview;
        adEntry = entry;
        try {
            GoogleAdView = new AdManagerAdView(adview.getContext());
            GoogleAdView.setAdUnitId(entry.getAdcode());
            // Any other size, null included, falls back to AdSize.BANNER (320x50).
            if ("320x100".equals(entry.getbSize())) {
                GoogleAdView.setAdSizes(AdSize.LARGE_BANNER);
            } else if ("300x250".equals(entry.getbSize())) {
                GoogleAdView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
            } else {
                GoogleAdView.setAdSizes(AdSize.BANNER);
            }
            GoogleAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The banner is added to the view only after it loads, so a failed one is
                    // never shown.
                    mAdview.addView(mAdview.setPlaceCenter(GoogleAdView, adEntry));
                    mAdview.loadSuccess(adEntry);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError e) {
                    LogUtil.write_Log(TAG, "onAdFailedToLoad : " + e.getCode());
                    // Only ERROR_CODE_NO_FILL is logged as no fill; every other error code is
                    // logged as a failure.
                    mAdview.loadFailed(e.getCode() == AdRequest.ERROR_CODE_NO_FILL
                            ? ADS.LOGTYPE.TYPE_NOFILL.getName() : ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
                }

                @Override
                public void onAdClicked() {
                    mAdview.loadClicked(adEntry);
                }
            });
            GoogleAdView.loadAd(new AdManagerAdRequest.Builder().build());
        } catch (Exception e) {
            LogUtil.write_Log(TAG, "Exception loadAdview : " + e.getMessage());
            // A failure while setting up is reported like a load failure, and the view built so
            // far, or null, is still returned.
            mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
        }
        // The view is returned before it loads; it enters the layout only in onAdLoaded.
        return GoogleAdView;
    }

    public void onPause() {
        // This is null-safe, so it can run before loadAdview or after it failed early.
        if (GoogleAdView != null) {
            GoogleAdView.pause();
        }
    }

    public void onDestroy() {
        if (GoogleAdView != null) {
            GoogleAdView.destroy();
        }
    }
}
