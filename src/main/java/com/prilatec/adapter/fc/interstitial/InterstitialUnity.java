/*
 * Loads and shows Unity Ads interstitials for a BaseInterstitial host. loadInterstitial stores the
 * host and ids and submits GDPR consent through ConsentUtil. If the SDK is already initialized, it
 * checks the placement at once; otherwise it initializes the SDK and registers
 * InterstitialUnityAdsListener. The initialized flag is set by InterstitialUnityInitListener and
 * cleared by the ads listener, so a later ready or error callback acts once per initialization.
 * Readiness from either path is judged by loadReadyAd, which maps the placement state to a
 * success, no-fill or failure report.
 */
package com.prilatec.adapter.fc.interstitial;

import android.app.Activity;
import android.text.TextUtils;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.interstitial.BaseInterstitial;
import com.prilatec.sdk.userinfo.consent.ConsentUtil;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.PlayerMetaData;

public class InterstitialUnity {
    private final String NETWORK_NAME = "2e88609b-d916-11e9-9e1d-02c31b446301";
    BaseInterstitial baseInterstitial;
    private Activity activity;
    private String gameId = null;
    String placementId = null;
    private ARPMEntry arpmEntry = null;
    private AdOption adOption = null;
    /**
     * True from SDK initialization until the first matching ready event or an error has been
     * handled.
     */
    boolean initialized = false;
    private IUnityAdsListener adsListener = new InterstitialUnityAdsListener(this);

    public InterstitialUnity() {
        super();
    }

    public void Show() {
        LogUtil.write_Log(NETWORK_NAME, "interstitial Show");

        // baseInterstitial stays null until loadInterstitial runs, so calling Show before any load
        // does nothing.
        if (baseInterstitial != null) {

            // A non-empty user id is committed as the player server id before showing; an empty or
            // null one is skipped.
            if (!TextUtils.isEmpty(adOption.getUserId())) {
                PlayerMetaData playerMetaData = new PlayerMetaData(activity.getApplicationContext());
                playerMetaData.setServerId(adOption.getUserId());
                playerMetaData.commit();
            } else {
                LogUtil.write_Log(NETWORK_NAME, "Set User disabled !!! ");
                LogUtil.write_Log(NETWORK_NAME, "Don't Use Callback-To-Callback ");
            }
            // Each show gets a new InterstitialUnityShowListener, whose callbacks report close to
            // the host.
            UnityAds.show(activity, placementId, new InterstitialUnityShowListener(this));
            baseInterstitial.showAd();
            baseInterstitial.mArpmLabel.labelInInterstitial(arpmEntry, baseInterstitial, NETWORK_NAME);
        }
    }

    public String loadInterstitial(BaseInterstitial baseInterstitial, AdEntry adEntry, AdOption adOption, ARPMEntry arpmEntry) {
        try {
            this.baseInterstitial = baseInterstitial;
            this.adOption = adOption;
            this.arpmEntry = arpmEntry;

            activity = baseInterstitial.getCurrentActivity();

            gameId = adEntry.getAdcode();
            placementId = adEntry.getPubid();

            LogUtil.write_Log(NETWORK_NAME, "APP_ID : " + gameId);
            LogUtil.write_Log(NETWORK_NAME, "ZONE_ID : " + placementId);
            LogUtil.write_Log(NETWORK_NAME, "mActivity : " + activity);

            // GDPR (유럽 국가) 정책에 대해 어떠한 사용자 동의 정보 제출입니다.
            ConsentUtil.setUnityAdsGdpr(baseInterstitial.getContext());

            LogUtil.write_Log(NETWORK_NAME, "UnityAds.isInitialized() : " + UnityAds.isInitialized());

            // When already initialized, readiness is checked now, because no initialization is
            // started and so no callback will follow. Otherwise the SDK is initialized and the
            // code waits for the ads listener's ready event.
            if (UnityAds.isInitialized())
                loadReadyAd();
            else {

                UnityAds.initialize(activity.getApplicationContext(), gameId, new InterstitialUnityInitListener(this));
                UnityAds.addListener(adsListener);
            }
        } catch (Exception e) {
            LogUtil.write_Log(NETWORK_NAME, "Exception loadinterstitial : " + e.getMessage());
            this.baseInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());//알수없는 오류
        }
        return NETWORK_NAME;
    }

    /**
     * Lifecycle hooks only log.
     */
    public void onDestroy() {
        LogUtil.write_Log(NETWORK_NAME, "onDestroy");
    }

    public void onPause() {
        LogUtil.write_Log(NETWORK_NAME, "onPause");
    }

    public void onResume() {
        LogUtil.write_Log(NETWORK_NAME, "onResume");
    }

    /**
     * READY marks this network as the success, then either shows directly or reports loaded,
     * depending on the direct option. NO_FILL reports no fill. Any other state, such as one still
     * waiting, reports a generic failure.
     */
    final void loadReadyAd() {
        LogUtil.write_Log(NETWORK_NAME, "loadUnityAdsAd");
        UnityAds.PlacementState unityAdsReadyState = UnityAds.getPlacementState(placementId);
        LogUtil.write_Log(NETWORK_NAME, "UnityAds PlacementState [" + unityAdsReadyState + "]:");

        if (UnityAds.PlacementState.READY == unityAdsReadyState) {
            baseInterstitial.nSuccesCode = NETWORK_NAME;
            if (adOption.isDirect()) {
                baseInterstitial.show();
            } else {
                baseInterstitial.loadAd();
            }
        } else if (UnityAds.PlacementState.NO_FILL == unityAdsReadyState) {
            LogUtil.write_Log(NETWORK_NAME, "UnityAds.onUnityAdsReady Not Ready[" + unityAdsReadyState + "]:");
            baseInterstitial.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName());
        } else {
            LogUtil.write_Log(NETWORK_NAME, "UnityAds.onUnityAdsReady Not Ready[" + unityAdsReadyState + "]:");
            baseInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());//알수없는 오류
        }
    }
}
