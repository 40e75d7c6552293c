/*
 * Shows an AdMixer banner in the ad view module once AdmixerAdapter's static isInitialize flag
 * says the SDK is ready. loadAd checks that flag, then sets the SDK log level and the
 * child-directed tag. It builds an AdInfo for the entry's pub id with retry off and mute on,
 * creates an AdView on the module's current activity, registers a listener and starts the request.
 * When an ad is received, the view is added and shown only if it reports hasAd; otherwise, and on
 * any failure, the module gets TYPE_FAIL. Clicks are forwarded, and resume, pause and destroy are
 * passed on to the held view.
 */
package com.prilatec.sdk.adapter.admixer;

import android.widget.RelativeLayout;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.Common;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.adview.AdViewBidmad;
import com.prilatec.sdk.adview.AdViewModule;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.mitetix.admixerssp.ads.AdEvent;
import com.mitetix.admixerssp.ads.AdInfo;
import com.mitetix.admixerssp.ads.AdListener;
import com.mitetix.admixerssp.ads.AdView;
import com.mitetix.admixerssp.common.AdMixer;
import com.mitetix.admixerssp.common.AdMixerLog;

public class AdViewAdmixerAdapter  extends AdViewBidmad {
    private AdView mMiteTixAdViewAd;

    public AdViewAdmixerAdapter(AdViewModule adview, AdEntry adinfo, ARPMEntry labelEntry) {
        super(adview, adinfo, labelEntry);
        mMiteTixAdViewAd = null;
    }

    @Override
    public void loadAd() {
        try {
            // isInitialize is set from a background fetch in AdmixerAdapter.init, so a load that
            // runs before that fetch finishes, or after it fails, is reported as a failure.
            if (!AdmixerAdapter.isInitialize){
                throw new Exception("Admixer SDK not initialized");
            }
            // AdMixer keys the request on the entry's pub id, not on its ad code.
            String unitKey = adEntry.getPubid();
            // Debug builds get the DEBUG level and all other builds get VERBOSE; this is set again
            // on every load.
            if(Common.isDEBUG()) {
                AdMixerLog.setLogLevel(AdMixerLog.LogLevel.DEBUG);
            } else {
                AdMixerLog.setLogLevel(AdMixerLog.LogLevel.VERBOSE);
            }

            // A child-directed option passes 0 and any other setting passes 1.
            if (AdOption.getInstance().isChildDirected()){
                AdMixer.setTagForChildDirectedTreatment(0);
            }else{
                AdMixer.setTagForChildDirectedTreatment(1);
            }
            AdInfo adInfo = new AdInfo.Builder(unitKey)
                    .isRetry(false)
                    .setMute(true)
                    .build();

            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            mMiteTixAdViewAd = new AdView(mAdview.getCurrentActivity());
            mMiteTixAdViewAd.setLayoutParams(adParams);
            mMiteTixAdViewAd.setAdInfo(adInfo);
            // Auto-showing is turned off; the view is shown explicitly by showAd once hasAd has
            // been checked.
            mMiteTixAdViewAd.setAlwaysShowAdView(false);
            mMiteTixAdViewAd.setAdViewListener(new AdListener() {
                @Override
                public void onReceivedAd(String adapterName, Object adview) {
                    LogUtil.write_Log(AdmixerAdapter.TAG,"onReceivedAd");
                    // A receive callback can still carry no ad; that case is reported as
                    // TYPE_FAIL, not no-fill.
                    if (mMiteTixAdViewAd.hasAd==true){
                        LogUtil.write_Log(AdmixerAdapter.TAG,"onReceivedAd hasAd true");
                        mAdview.addView(mAdview.setPlaceCenter(mMiteTixAdViewAd, adEntry));
                        mMiteTixAdViewAd.showAd();
                        mAdview.loadSuccess(adEntry);
                    }else {
                        LogUtil.write_Log(AdmixerAdapter.TAG,"onReceivedAd hasAd false");
                        mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
                    }
                }

                @Override
                public void onFailedToReceiveAd(Object object, String adapterName, int code, String errMsg) {
                    LogUtil.write_Log(AdmixerAdapter.TAG,"onFailedToReceiveAd : "+errMsg);
                    // Every failure code is reported as TYPE_FAIL; this adapter has no no-fill
                    // mapping.
                    mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
                }

                @Override
                public void onEventAd(Object object, AdEvent adEvent) {
                    switch (adEvent) {
                        // CLICK has no break, so after reporting the click it falls through and
                        // also writes the DISPLAYED log line.
                        case CLICK:
                            LogUtil.write_Log(AdmixerAdapter.TAG,"onEventAd CLICK");
                            mAdview.loadClicked(adEntry);
                        case DISPLAYED:
                            LogUtil.write_Log(AdmixerAdapter.TAG,"onEventAd DISPLAYED");
                            break;
                        default:
                            break;
                    }
                }
            });

            mMiteTixAdViewAd.loadAd();

        } catch (Exception e) {
            // Exceptions here, including the not-initialized check, are only logged and are not
            // printed through BMAdError.
            LogUtil.write_Log(AdmixerAdapter.TAG,"Exception loadAdview : " + e.getMessage());
            // Ad request failure
            mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
        }
    }

    @Override
    public void onResume() {
        // The view is null until loadAd creates it, so lifecycle calls before a load do nothing.
        if (mMiteTixAdViewAd != null)
            mMiteTixAdViewAd.onResume();
    }

    @Override
    public void onPause() {
        if (mMiteTixAdViewAd != null)
            mMiteTixAdViewAd.onPause();
    }

    @Override
    public void onDestroy() {
        if (mMiteTixAdViewAd != null)
            mMiteTixAdViewAd.onDestroy();
    }
}
