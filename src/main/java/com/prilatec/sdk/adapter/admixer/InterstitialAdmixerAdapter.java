/*
 * Wraps an AdMixer interstitial so the SDK's interstitial module can load, show and query it.
 * loadAd checks the adapter's initialization flag, sets the SDK log level and child-directed tag,
 * builds the ad from an AdInfo and registers a listener whose callbacks report load success,
 * failure and close back to mInterstitial. Every method shares the single InterstitialAd
 * reference. destroyAdmixerObject stops and clears it on failure, close or activity destruction,
 * after which isLoaded returns false and showAd does nothing.
 */
package com.prilatec.sdk.adapter.admixer;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.Common;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.interstitial.InterstitialBidmad;
import com.prilatec.sdk.interstitial.InterstitialModule;
import com.mitetix.admixerssp.ads.AdEvent;
import com.mitetix.admixerssp.ads.AdInfo;
import com.mitetix.admixerssp.ads.AdListener;
import com.mitetix.admixerssp.ads.InterstitialAd;
import com.mitetix.admixerssp.common.AdMixer;
import com.mitetix.admixerssp.common.AdMixerLog;

public class InterstitialAdmixerAdapter extends InterstitialBidmad {

    /**
     * Null before loadAd, after any failure and after destroyAdmixerObject; isLoaded and showAd
     * rely on that null to tell there is nothing to show.
     */
    private InterstitialAd mMiteTixInterstitialAd = null;

    public InterstitialAdmixerAdapter(InterstitialModule interstitial, AdEntry adEntry, ARPMEntry mLabelEntry) {
        super(interstitial, adEntry, mLabelEntry);
    }

    @Override
    public void loadAd() {
        try {
            // Checked before anything is built, so an uninitialized SDK goes straight to the catch
            // block and is reported as a load failure.
            if (!AdmixerAdapter.isInitialize) {
                throw new Exception("Admixer SDK not initialized");
            }

            String nasAdid = adEntry.getPubid();

            if (Common.isDEBUG()) {
                AdMixerLog.setLogLevel(AdMixerLog.LogLevel.DEBUG);
            } else {
                AdMixerLog.setLogLevel(AdMixerLog.LogLevel.VERBOSE);
            }

            // A child-directed option passes 0 and any other setting passes 1; the tag is SDK-wide
            // and is set again on every load.
            if (AdOption.getInstance().isChildDirected())
                AdMixer.setTagForChildDirectedTreatment(0);
            else
                AdMixer.setTagForChildDirectedTreatment(1);

            AdInfo adInfo = new AdInfo.Builder(nasAdid)
                    .interstitialTimeout(0)
                    .maxRetryCountInSlot(0)
                    .isUseBackgroundAlpha(true)
                    .isRetry(false)
                    .setMute(true)
                    .interstitialAdType(AdInfo.InterstitialAdType.Basic)
                    .build();
            mMiteTixInterstitialAd = new InterstitialAd(mInterstitial.getCurrentActivity());
            mMiteTixInterstitialAd.setAdInfo(adInfo);
            mMiteTixInterstitialAd.setAdListener(new AdListener() {

                @Override
                public void onReceivedAd(String provider, Object sender) {

                    LogUtil.write_Log("6b7647ea-b1c7-11ed-b4f4-026864a21938", "onReceivedAd");
                    // The success code is stored on the module before its loadAd runs, so it is
                    // already in place when the module handles the loaded ad.
                    mInterstitial.nSuccesCode = "6b7647ea-b1c7-11ed-b4f4-026864a21938";
                    mInterstitial.loadAd();

                }

                @Override
                public void onFailedToReceiveAd(Object adspotId, String mediaid, int error, String msg) {
                    LogUtil.write_Log("6b7647ea-b1c7-11ed-b4f4-026864a21938", "onFailedToReceiveAd : " + msg);

                    mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());

                    destroyAdmixerObject();
                }

                @Override
                public void onEventAd(Object adSpotid, AdEvent eventName) {
                    switch (eventName) {
                        case DISPLAYED:
                            LogUtil.write_Log("6b7647ea-b1c7-11ed-b4f4-026864a21938", "onEventAd DISPLAYED");
                            break;
                        case LEFT_CLICK:
                        case RIGHT_CLICK:
                            LogUtil.write_Log("6b7647ea-b1c7-11ed-b4f4-026864a21938", "onEventAd CLICK");
                            // a click also closes the ad
                        case CLOSE:
                            // Must run before destroyAdmixerObject, which nulls the field;
                            // swapping the two calls would dereference null. Clicks fall through
                            // to here, so the module also receives loadClose after a click.
                            mMiteTixInterstitialAd.closeInterstitial();
                            destroyAdmixerObject();
                            mInterstitial.loadClose();
                            LogUtil.write_Log("6b7647ea-b1c7-11ed-b4f4-026864a21938", "onEventAd CLOSE");
                            break;
                        default:
                            break;
                    }
                }
            });

            ((LifecycleOwner)mActivity).getLifecycle().addObserver(new DefaultLifecycleObserver() {
                // Releases the ad when the activity is destroyed; mActivity must be a
                // LifecycleOwner, otherwise the cast throws and the catch below reports a failed
                // load.
                @Override
                public void onDestroy(LifecycleOwner owner) {
                    destroyAdmixerObject();
                }
            });


            mMiteTixInterstitialAd.loadInterstitial();
        } catch (Exception e) {
            // Clears any half-built ad first so isLoaded is already false when the module learns
            // of the failure.
            destroyAdmixerObject();

            LogUtil.write_Log("6b7647ea-b1c7-11ed-b4f4-026864a21938", "Exception loadAdview : " + e.getMessage());
            mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
        }
    }

    @Override
    public void showAd() {

        // Without an ad object that reports a held interstitial, nothing is shown and the module
        // is not notified.
        if (mMiteTixInterstitialAd != null && mMiteTixInterstitialAd.hasInterstitial) {
            mMiteTixInterstitialAd.showInterstitial();
            mInterstitial.showAd();
        }
    }

    @Override
    public boolean isLoaded() {
        return mMiteTixInterstitialAd != null ? mMiteTixInterstitialAd.hasInterstitial : false;
    }

    private void destroyAdmixerObject() {
        // The null check makes every call after the first do nothing, e.g. a close followed by the
        // activity's onDestroy.
        if (mMiteTixInterstitialAd != null) {
            LogUtil.write_Log("6b7647ea-b1c7-11ed-b4f4-026864a21938", "destroy admixer interstitialAd");
            mMiteTixInterstitialAd.stopInterstitial();
            mMiteTixInterstitialAd = null;
        }
    }
}
