/*
 * Loads a native ad through the AdPopcorn SSP SDK and places it into the host module's layout.
 * loadAd splits the ad code into an app id and a placement id and passes GDPR consent to the SDK.
 * It then starts SDK init, guarded by a static flag shared with AdPopcornAdapter, or calls
 * loadAdPopcornNativeAd directly when init is already flagged or done. That method inflates the
 * native view, binds it, registers a listener and starts the load. The listener reports success,
 * failure and clicks back to the NativeAdModule, and onDestroy releases the inflated ad view.
 */
package com.prilatec.sdk.adapter.adpopcorn;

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
import com.prilatec.sdk.userinfo.consent.Consent;
import com.igaworks.ssp.AdPopcornSSP;
import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.SdkInitListener;
import com.igaworks.ssp.part.nativead.AdPopcornSSPNativeAd;
import com.igaworks.ssp.part.nativead.binder.NAMViewBinder;
import com.igaworks.ssp.part.nativead.listener.INativeAdEventCallbackListener;

public class NativeAdPopcornAdapter extends NativeAdBidmad {

    private String pubId;
    private AdPopcornSSPNativeAd adPopcornNativeAd;

    public NativeAdPopcornAdapter(NativeAdModule nativeAd, AdEntry dto, ViewGroup layout,
                                  ImageView ivIconImage, TextView tvTitle, TextView tvSubTitle,
                                  ImageView ivMainImage, Button btnCallToAction, ARPMEntry arpm) {
        super(nativeAd, dto, layout, ivIconImage, tvTitle, tvSubTitle, ivMainImage, btnCallToAction, arpm);
    }

    @Override
    public void loadAd() {
        try {
            LogUtil.write_Log("ccde2ee6-1e2d-11ef-8e98-026864a21938", "loadAd");

            // The ad code must hold an app id and a placement id joined by a pipe; for "abc|123",
            // parse[0] is "abc" and parse[1] is "123".
            String[] parse = mAdEntry.getAdcode().split("\\|"); // appId|placementId
            // String.split drops trailing empty strings, so "abc|" yields one element and is
            // rejected here rather than at the empty check below.
            if (parse.length < 2) {
                throw new Exception(new BMAdError(104).printMsg("ccde2ee6-1e2d-11ef-8e98-026864a21938", "Adcode Data").getMsg());
            }

            String appId = parse[0];
            // Kept in a field because the placement is applied later in loadAdPopcornNativeAd,
            // which may run from the init callback.
            pubId = parse[1];

            // Catches a leading empty part such as "|123", which split keeps as an empty first
            // element.
            if (appId.isEmpty() || pubId.isEmpty()) {
                throw new Exception(new BMAdError(104).printMsg("ccde2ee6-1e2d-11ef-8e98-026864a21938", "Adcode incorrect").getMsg());
            }

            Consent consent = new Consent(mContext);
            // Consent reaches the SDK only when it was obtained and is YES; in every other case
            // the SDK flag is left as it is.
            if (consent.isConsentObtain()) {
                if (consent.getGdprConsent() == Consent.GDPRConsentStatus.YES) {
                    AdPopcornSSP.gdprConsentAvailable(true);
                }
            }

            // The shared flag is set before init is called, so later adapters take the else branch
            // and load directly.
            if (!AdPopcornAdapter.doInit && !AdPopcornSSP.isInitialized(mContext)) {
                LogUtil.write_Log("ccde2ee6-1e2d-11ef-8e98-026864a21938", "doInit : " + AdPopcornAdapter.doInit);
                AdPopcornAdapter.doInit = true;
                AdPopcornSSP.init(mContext, appId, new SdkInitListener() {
                    @Override
                    public void onInitializationFinished() {
                        LogUtil.write_Log("ccde2ee6-1e2d-11ef-8e98-026864a21938", "onInitializationFinished");
                        // Loading waits for the SDK to report that initialization has finished.
                        loadAdPopcornNativeAd();
                    }
                });
            } else {
                LogUtil.write_Log("ccde2ee6-1e2d-11ef-8e98-026864a21938", "isInitialized");
                loadAdPopcornNativeAd();
            }
        } catch (Exception e) {
            // Parsing or setup failures all end as a TYPE_FAIL report to the module.
            LogUtil.write_Log("ccde2ee6-1e2d-11ef-8e98-026864a21938", "Exception loadNativeAd : " + e.getMessage());
            new BMAdError(300).printMsg("ccde2ee6-1e2d-11ef-8e98-026864a21938", e.getMessage());
            mNativeAd.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
        }
    }

    private void loadAdPopcornNativeAd() {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // Inflated without a parent; the view is attached to a container only after the ad loads.
        adPopcornNativeAd = (AdPopcornSSPNativeAd) layoutInflater.inflate(R.layout.adpopcorn_native_layout, null);
        adPopcornNativeAd.setPlacementId(pubId);

        View gfpNativeSimpleAd = adPopcornNativeAd.findViewById(R.id.gfp_native_simple_ad);
        // The binder is built from the id of the child view found inside the inflated layout.
        NAMViewBinder namViewBinder = new NAMViewBinder.Builder(gfpNativeSimpleAd.getId()).build();
        adPopcornNativeAd.setNamViewBinder(namViewBinder);

        adPopcornNativeAd.setNativeAdEventCallbackListener(new INativeAdEventCallbackListener() {
            @Override
            public void onNativeAdLoadSuccess() {
                LogUtil.write_Log("ccde2ee6-1e2d-11ef-8e98-026864a21938", "onNativeAdLoadSuccess");

                ViewGroup nativeAdInnerContainer = (ViewGroup) mNativeAd.getNativeAdInnerContainer();
                // The inner container is cleared so it holds only this ad, then attached to the
                // host layout before success is reported.
                nativeAdInnerContainer.removeAllViews();
                nativeAdInnerContainer.addView(adPopcornNativeAd);

                mLayout.addView(nativeAdInnerContainer);
                mNativeAd.loadSuccess();
            }

            @Override
            public void onNativeAdLoadFailed(SSPErrorCode sspErrorCode) {
                LogUtil.write_Log("ccde2ee6-1e2d-11ef-8e98-026864a21938", "onNativeAdLoadFailed : [" + sspErrorCode.getErrorCode() + "] " + sspErrorCode.getErrorMessage());
                new BMAdError(301).printMsg("ccde2ee6-1e2d-11ef-8e98-026864a21938", sspErrorCode.getErrorMessage());
                // Error code 5002 is reported as no-fill; every other code is reported as a
                // general failure.
                if (5002 == sspErrorCode.getErrorCode()) {
                    mNativeAd.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName());
                } else {
                    mNativeAd.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
                }
            }

            @Override
            public void onImpression() {
                LogUtil.write_Log("ccde2ee6-1e2d-11ef-8e98-026864a21938", "onImpression");
            }

            @Override
            public void onClicked() {
                LogUtil.write_Log("ccde2ee6-1e2d-11ef-8e98-026864a21938", "onClicked");
                // Clicks are forwarded to the module; impression and hidden events are only
                // logged.
                mNativeAd.onClicked("ccde2ee6-1e2d-11ef-8e98-026864a21938");
            }

            @Override
            public void onAdHidden() {
                LogUtil.write_Log("ccde2ee6-1e2d-11ef-8e98-026864a21938", "onAdHidden");
            }
        });

        // The load starts only after the binder and listener are in place.
        adPopcornNativeAd.loadAd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The field is null if onDestroy runs before a load reached inflation.
        if (adPopcornNativeAd != null) {
            adPopcornNativeAd.destroy();
        }

        adPopcornNativeAd = null;
    }
}
