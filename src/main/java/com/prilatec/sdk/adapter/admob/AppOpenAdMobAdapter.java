/*
 * Loads and shows an AdMob app-open ad on behalf of an AppOpenModule. loadAd sets the global
 * request configuration and calls AppOpenAd.load with the module's current activity. On success
 * the load callback stores the ad, then signals the module by setting nSuccesCode and calling the
 * module's loadAd; on failure it reports NOFILL or FAIL. showAd uses the stored ad, so a
 * successful load must come first. The full-screen callback keeps the module's isShowingAd flag
 * matched to the screen and drops the ad reference after dismissal.
 */
package com.prilatec.sdk.adapter.admob;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.Common;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.appopen.AppOpenBidmad;
import com.prilatec.sdk.appopen.AppOpenModule;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Arrays;
import java.util.List;

public class AppOpenAdMobAdapter extends AppOpenBidmad {
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private AppOpenAd appOpenAd = null;
    private String AD_TAG;

    public AppOpenAdMobAdapter(AppOpenModule mAppOpen, AdEntry mAdEntry, ARPMEntry arpmEntry) {
        super(mAppOpen, mAdEntry, arpmEntry);
        try {
            // Same tag rule as the banner adapter: an empty or unreadable ad type falls back to
            // ADMOB_TAG.
            AD_TAG = mAdEntry.getAdtype().isEmpty() ? AdMobAdapter.ADMOB_TAG : mAdEntry.getAdtype();

        } catch (Exception e) {
            e.printStackTrace();
            AD_TAG = AdMobAdapter.ADMOB_TAG;
        }
    }

    @Override
    public void loadAd() {
        try {
            LogUtil.write_Log(AD_TAG, "Adcode : " + mAdEntry.getAdcode());
            loadAdMob();
        } catch (Exception e) {
            // Exceptions thrown while setting up the load are reported with code 102.
            new BMAdError(102).printMsg(AD_TAG, e.getMessage());
            mAppOpen.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
        }
    }

    private void loadAdMob() {
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd appOpenAd) {
                // The qualified this is needed because the parameter hides the field of the same
                // name.
                AppOpenAdMobAdapter.this.appOpenAd = appOpenAd;
                LogUtil.write_Log(AD_TAG, "AppOpen onAppOpenAdLoaded");
                // The success code is set before calling the module's loadAd, so the module can
                // see which network filled.
                mAppOpen.nSuccesCode = AD_TAG;
                mAppOpen.loadAd();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                LogUtil.write_Log(AD_TAG, "AppOpen onAppOpenAdFailedToLoad");

                new BMAdError(301).printMsg(AD_TAG,loadAdError.getMessage());
                // Only NO_FILL maps to TYPE_NOFILL; any other error code is reported as TYPE_FAIL.
                if(AdRequest.ERROR_CODE_NO_FILL == loadAdError.getCode()) {
                    mAppOpen.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName());
                } else{
                    mAppOpen.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
                }
            }
        };

        RequestConfiguration.Builder builder = new RequestConfiguration.Builder();
        RequestConfiguration configuration = builder.build();
        if (!Common.getGgTestDeviceid().isEmpty()) {
            List<String> testDeviceIds = Arrays.asList(Common.getGgTestDeviceid());
            configuration = configuration.toBuilder().setTestDeviceIds(testDeviceIds).build();
        }
        configuration = AdOption.getInstance().isChildDirected() ? configuration.toBuilder().setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE).build() : configuration;
        // This global setting must be in place before AppOpenAd.load for the request to carry the
        // test-device and child-directed flags.
        MobileAds.setRequestConfiguration(configuration);

        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        AdRequest request = adRequestBuilder.build();
        AppOpenAd.load(mAppOpen.getCurrentActivity(), mAdEntry.getAdcode(), request, loadCallback);
    }

    @Override
    public void showAd() {
        LogUtil.write_Log(AD_TAG, "AppOpen Show");

        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        LogUtil.write_Log(AD_TAG, "AppOpen onAdDismissedFullScreenContent");
                        // Clearing the reference means another showAd call needs a new successful
                        // load first.
                        AppOpenAdMobAdapter.this.appOpenAd = null;
                        mAppOpen.isShowingAd = false;
                        mAppOpen.loadClose();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        LogUtil.write_Log(AD_TAG, "AppOpen onAdFailedToShowFullScreenContent");

                        // If any method called here is missing at runtime, the error is only
                        // printed and the module is not told of the failure.
                        try {
                            String errormsg = adError.getMessage() + "[" + adError.getCode() + "]";
                            mAppOpen.showFailed(errormsg);

                        }catch (NoSuchMethodError e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        LogUtil.write_Log(AD_TAG, "AppOpen onAdShowedFullScreenContent");
                        // The flag is set before the module is notified, so the module already
                        // sees the ad as showing.
                        mAppOpen.isShowingAd = true;
                        mAppOpen.showAd();
                    }
                };

        // The callback must be attached before show, or the dismiss, failure and shown events
        // would be lost.
        appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
        appOpenAd.show(mAppOpen.getCurrentActivity());
    }

    @Override
    public boolean isLoaded() {
        // Load state comes from the module, not from whether appOpenAd is set.
        return mAppOpen.isLoaded() ;
    }
}
