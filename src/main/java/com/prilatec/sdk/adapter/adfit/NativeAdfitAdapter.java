/*
 * Loads an AdFit native ad and binds it into the template views the module supplies. loadAd
 * creates a loader for the entry's ad code and a request with the info icon at top right and
 * Wi-Fi-only video autoplay. On success it inflates the AdFit layout into the module's inner
 * container and swaps the custom media view for an AdFitMediaView. It then binds the title, body,
 * icon, media and call-to-action views, attaches the container to mLayout and reports success. The
 * binder from the latest load is kept so a later load or onDestroy can unbind it, and load errors
 * are reported as no-fill or fail.
 */
package com.prilatec.sdk.adapter.adfit;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.nativead.NativeAdBidmad;
import com.prilatec.sdk.nativead.NativeAdModule;
import com.kakao.adfit.ads.AdError;
import com.kakao.adfit.ads.na.AdFitAdInfoIconPosition;
import com.kakao.adfit.ads.na.AdFitMediaView;
import com.kakao.adfit.ads.na.AdFitNativeAdBinder;
import com.kakao.adfit.ads.na.AdFitNativeAdLayout;
import com.kakao.adfit.ads.na.AdFitNativeAdLoader;
import com.kakao.adfit.ads.na.AdFitNativeAdRequest;
import com.kakao.adfit.ads.na.AdFitNativeAdView;
import com.kakao.adfit.ads.na.AdFitVideoAutoPlayPolicy;

public class NativeAdfitAdapter extends NativeAdBidmad {
    /**
     * Set on each loadAd and cleared in onDestroy.
     */
    private AdFitNativeAdLoader nativeAdLoader;
    /**
     * Binder of the most recent successful load; non-null means the template views are currently
     * bound to an ad.
     */
    private AdFitNativeAdBinder nativeAdBinder;
    public NativeAdfitAdapter(NativeAdModule nativeAd, AdEntry adinfo, ViewGroup templateLayout, ImageView mediaImage, TextView titleText, TextView bodyText, ImageView iconImage, Button ctaButton, ARPMEntry labelEntry) {
        super(nativeAd, adinfo, templateLayout, mediaImage, titleText, bodyText, iconImage, ctaButton, labelEntry);
        nativeAdLoader = null;
        nativeAdBinder = null;
    }

    @Override
    public void loadAd() {
        try {
            // A new loader is created on every call; any exception from create, the request
            // builder or loadAd goes to the catch below as error 300.
            nativeAdLoader = AdFitNativeAdLoader.create(mContext, mAdEntry.getAdcode());
            AdFitNativeAdRequest nativeAdRequest = new AdFitNativeAdRequest.Builder()
                    .setAdInfoIconPosition(AdFitAdInfoIconPosition.RIGHT_TOP)
                    .setVideoAutoPlayPolicy(AdFitVideoAutoPlayPolicy.WIFI_ONLY)
                    .build();

            nativeAdLoader.loadAd(nativeAdRequest, new AdFitNativeAdLoader.AdLoadListener() {
                @Override
                public void onAdLoaded(AdFitNativeAdBinder adFitNativeAdBinder) {
                    LogUtil.write_Log(AdfitAdapter.TAG, "banner AD loaded.");
                    // The previous ad is unbound before the same template views are bound to the
                    // new one.
                    if (nativeAdBinder!=null){
                        nativeAdBinder.unbind();
                    }
                    ViewGroup nativeAdInnerContainer=(ViewGroup) mNativeAd.getNativeAdInnerContainer();
                    // The AdFit layout is inflated without a parent and then added to the inner
                    // container by hand on the next lines.
                    AdFitNativeAdView adLayout = (AdFitNativeAdView) LayoutInflater.from(mContext).inflate(R.layout.adfit_native_layout, null);
                    AdFitMediaView mediaView = new AdFitMediaView(mContext);
                    nativeAdInnerContainer.addView(adLayout);

                    // The AdFitMediaView takes the custom view's exact slot, with the same layout
                    // params and child index, so the template's sibling order and sizing stay
                    // unchanged. This assumes mCustomView is already attached to a ViewGroup.
                    if (mCustomView!=null){
                        mediaView.setLayoutParams(mCustomView.getLayoutParams());
                        ViewGroup parent = (ViewGroup) mCustomView.getParent();
                        int index = parent.indexOfChild(mCustomView);
                        parent.removeView(mCustomView);
                        parent.addView(mediaView, index);
                    }

                    // Maps the template's existing views to AdFit roles inside the inflated
                    // adLayout, using the AdFitMediaView created above as the media view.
                    AdFitNativeAdLayout nativeAdLayout = new AdFitNativeAdLayout.Builder(adLayout)
                            .setTitleView(mTitleText)
                            .setBodyView(mBodyText)
                            .setProfileIconView(mIconImage)
                            .setMediaView(mediaView)
                            .setCallToActionButton(mAdCallToAction)
                            .build();
                    adFitNativeAdBinder.setOnAdClickListener(new AdFitNativeAdBinder.OnAdClickListener() {
                        @Override
                        public void onAdClicked(View view) {
                            LogUtil.write_Log(AdfitAdapter.TAG, "banner AD clicked.");
                            mNativeAd.onClicked(AdfitAdapter.TAG);
                        }
                    });
                    // The binder is stored before bind so that onDestroy or the next load can
                    // always unbind it.
                    nativeAdBinder=adFitNativeAdBinder;
                    adFitNativeAdBinder.bind(nativeAdLayout);
                    // The container is attached to mLayout only after binding, so the ad shows up
                    // already filled.
                    mLayout.addView(nativeAdInnerContainer);
                    mNativeAd.loadSuccess();
                }

                @Override
                public void onAdLoadError(int errorCode) {
                    String error="";
                    error=getErrorMessage(errorCode);
                    LogUtil.write_Log(AdfitAdapter.TAG,"banner onAdFailed : "+error);
                    new BMAdError(301).printMsg(AdfitAdapter.TAG,error);
                    // The no-ad code comes from AdError.NO_AD rather than a literal, and only that
                    // code reports TYPE_NOFILL.
                    if (errorCode==AdError.NO_AD.getErrorCode()) {
                        mNativeAd.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName());
                    }else{
                        mNativeAd.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
                    }
                }

            });
        }catch (Exception e){
            new BMAdError(300).printMsg(AdfitAdapter.TAG,e.getMessage());
            mNativeAd.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
        }
    }

    /**
     * Same code-to-text table as the banner adapter; unknown codes give an empty string.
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
    public void onDestroy() {
        if(nativeAdBinder!=null) {
            // Unbinding releases the template views, and nulling the field keeps a second
            // onDestroy from unbinding again.
            nativeAdBinder.unbind();
            nativeAdBinder=null;
        }
        // Only the reference is dropped here; the next loadAd creates a fresh loader.
        nativeAdLoader=null;
    }
}
