/*
 * Loads one Pangle banner express ad into a host BaseAdView and reports the outcome back to it.
 * loadAdview stores the host, entry and label, takes the app id from the entry's ad code and the
 * slot id from its pub id, builds the SDK config with GDPR and CCPA flags, and starts
 * TTAdSdk.init. Only the init success callback calls loadPangleAd, which requests a banner sized
 * from the entry, keeps the first ad returned and renders it. Results reach the host through
 * loadSuccess, loadFailed and loadClicked, and onDestroy releases the kept ad.
 */
package com.prilatec.adapter.fnc.adview;

import android.graphics.Color;
import android.view.View;

import com.prilatec.adapter.fnc.FNCLog;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.adview.BaseAdView;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.userinfo.consent.Consent;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class AdViewPangle {

    private BaseAdView mAdview;
    /**
     * Set only once an ad list has arrived, and kept so that onDestroy can free it.
     */
    private TTNativeExpressAd mAdViewPangle;
    private ARPMEntry mLabelEntry;
    private AdEntry adEntry = null;
    /**
     * APP_ID and ZONE_ID are filled on each loadAdview call; ZONE_ID is read later, inside the
     * async load callbacks.
     */
    private String APP_ID = null;
    private String ZONE_ID = null;


    /**
     * Returns the host view at once; the ad arrives later through callbacks, so getting the view
     * back does not mean an ad has loaded.
     */
    public View loadAdview(BaseAdView adView, final AdEntry adinfo, ARPMEntry labelEntry) {
        try {
            this.mAdview = adView;
            this.adEntry = adinfo;
            this.mLabelEntry = labelEntry;
            this.APP_ID = adinfo.getAdcode();
            this.ZONE_ID = adinfo.getPubid();

            TTAdConfig.Builder builder = new TTAdConfig.Builder().appId(APP_ID).supportMultiProcess(false);
            Consent mConsent = new Consent(mAdview.getContext());
            // GDPR is 0 only when consent info is in use and the status is UNUSE; in every other
            // case, including when consent info is not used, it is 1.
            if (mConsent.isInfoUse()) {
                if(mConsent.getGdprConsent() == Consent.GDPRConsentStatus.UNUSE) // 미동의
                    builder.setGDPR(0);
                else
                    builder.setGDPR(1);
            } else {
                builder.setGDPR(1);
            }

            // The CCPA flag comes from the child-directed option: 1 when child-directed, 0
            // otherwise.
            if (adView.adOpt.isChildDirected()) {
                builder.setCCPA(1);
            } else {
                builder.setCCPA(0);
            }

            // Loading waits for init success, so no slot is requested before the SDK is ready.
            TTAdSdk.init(adView.getContext(), builder.build(), new TTAdSdk.InitCallback() {
                @Override
                public void success() {
                    // 성공
                    FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "init Success : ");
                    loadPangleAd();
                }
                @Override
                public void fail(int code, String msg) {
                    FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "init Fail : [" + code + "][" + msg + "]");
                    // Only this init failure is posted to the UI thread through the current
                    // activity; the ad callbacks call the host directly.
                    mAdview.getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adinfo);
                        }
                    });
                }
            });
        } catch (Exception e) {
            FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "Exception loadAdview : " + e.getMessage());
            // A synchronous failure is reported, but the host view is still returned below.
            mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adinfo);
        }
        return mAdview;
    }

    private void loadPangleAd() {
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(mAdview.getContext());
        // Width and height are strings that must parse as floats; for example "320" and "50" give
        // an accepted size of 320f by 50f.
        AdSlot slot = new AdSlot.Builder().setCodeId(ZONE_ID).setExpressViewAcceptedSize(Float.parseFloat(adEntry.getWidth()), Float.parseFloat(adEntry.getHeight())).build();
        mTTAdNative.loadBannerExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "onError : " + ZONE_ID);
                FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "errorMsg : " + s);
                // 20001: no ad returned
                if (i == 20001) {
                    mAdview.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName(), adEntry);
                } else {
                    // Every error code other than 20001 counts as a general failure, not as
                    // no-fill.
                    mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // An empty or null list is reported as a general failure, not as no-fill.
                if (list == null || list.size() == 0) {
                    FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "onNativeExpressAdLoad Null or size 0 : " + ZONE_ID);
                    mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
                    return;
                }

                // Only the first ad is used; any others in the list are ignored.
                mAdViewPangle = list.get(0);
                mAdViewPangle.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "onAdClicked.");
                        mAdview.loadClicked(adEntry);
                    }
                    @Override
                    public void onAdShow(View view, int i) {
                        // Impressions are only logged here; the host hears of success only after
                        // rendering.
                        FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "onAdShow.");
                    }
                    @Override
                    public void onRenderFail(View view, String s, int i) {
                        FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "onRenderFail.");
                        mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
                    }
                    @Override
                    public void onRenderSuccess(View view, float v, float v1) {
                        FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "onRenderSuccess.");
                        // The white background is set before the rendered view is added.
                        mAdview.setBackgroundColor(Color.WHITE);
                        // The view is added, and success reported, only on render success; a
                        // render failure is logged and reported to the host as a failure.
                        mAdview.addView(mAdview.setPlaceCenter(view, adEntry));
                        mAdview.loadSuccess(adEntry);
                        // The label is attached only after the host has been told of success.
                        mAdview.mArpmLabel.labelInBanner(mLabelEntry, mAdview, "640ab9f2-d8b8-11eb-8e02-021baddf8c08");
                    }
                });
                // Rendering leads to either onRenderSuccess or onRenderFail.
                mAdViewPangle.render();
            }
        });
    }

    public void onDestroy() {
        // The field is null until an ad list arrives, so calling this earlier does nothing.
        if(mAdViewPangle != null) {
            mAdViewPangle.destroy();
        }
    }
}
