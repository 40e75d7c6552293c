/*
 * Adapts the AppLovin incentivized interstitial to the BaseReward callback protocol. loadReward
 * stores the request data, starts the SDK keyed by the adcode and sets privacy flags from consent
 * and the child-directed option. When the SDK reports it is initialized, requestAd creates and
 * preloads an ad for the zone, and the load listener reports fill or failure. Show plays the ad
 * with four listeners that forward events to BaseReward. The rewardGranted field links the reward
 * listener and the playback listener: verification sets it, and the end of playback reads it to
 * choose completed or skipped.
 */
package com.prilatec.adapter.fc.reward;

import android.app.Activity;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.reward.BaseReward;
import com.prilatec.sdk.userinfo.consent.Consent;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinErrorCodes;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;

import java.util.Map;

public class RewardApplovin {

    AdEntry adEntry = null;
    BaseReward reward;
    AdOption adOption = null;
    private ARPMEntry arpmEntry;
    private AppLovinSdk sdk;
    private String appKey = null;
    private String zoneId = null;
    private Activity activity;
    private final String mUnitID = "b45c4d16-fa13-11e9-9e1d-02c31b446301";

    /**
     * Created by requestAd; null until then, which makes Show a no-op.
     */
    private AppLovinIncentivizedInterstitial interstitial;

    /**
     * rewardGranted is reset before each playback so a verification from an earlier ad cannot turn
     * this one into a completion. showAd and the label are reported right after show() is called,
     * not from a display callback.
     */
    public void Show() {
        if (interstitial != null) {
            LogUtil.write_Log(mUnitID, "isAdShowing Show: ");
            rewardGranted = false;
            interstitial.show(activity.getApplicationContext(), appLovinAdRewardListener,
                    appLovinAdVideoPlaybackListener, appLovinAdDisplayListener, appLovinAdClickListener);
            reward.showAd(adEntry);
            reward.mArpmLabel.labelInReward(arpmEntry, reward, "");
        }
    }

    /**
     * An empty adcode fails at once and returns an empty string; otherwise returns mUnitID. The
     * privacy settings below are applied after initializeSdk has been called, and the ad request
     * itself happens only in its callback.
     */
    public String loadReward(BaseReward reward, AdEntry adData, AdOption adapterOption, ARPMEntry arpmData) {
        this.reward = reward;
        adEntry = adData;
        adOption = adapterOption;
        arpmEntry = arpmData;

        appKey = adData.getAdcode();
        zoneId = adData.getPubid();

        activity = this.reward.getCurrentActivity();
        if (appKey.equals("")) {
            LogUtil.write_Log(mUnitID, "appLovin loadAdView App id none");
            this.reward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
            return "";
        } else {
            AppLovinSdkSettings settings = new AppLovinSdkSettings(activity.getApplicationContext());
            this.sdk = AppLovinSdk.getInstance(appKey, settings, activity.getApplicationContext());
            this.sdk.initializeSdk(new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
                    // This callback is the only caller of requestAd, so no ad is requested before
                    // the SDK reports it is initialized.
                    requestAd();
                }
            });
        }

        Consent consent = new Consent(reward.getContext());
        AppLovinPrivacySettings appLovinPrivacySettings = new AppLovinPrivacySettings();
        boolean isInfoUseApl = consent.isInfoUse();
        // User consent is true only when info use is on and the GDPR status is not UNUSE; for
        // example, info use off gives false whatever the stored status.
        if (isInfoUseApl) {
            if (consent.getGdprConsent() == Consent.GDPRConsentStatus.UNUSE) {
                AppLovinPrivacySettings.setHasUserConsent(false, this.activity.getApplicationContext());
            } else {
                AppLovinPrivacySettings.setHasUserConsent(true, this.activity.getApplicationContext());
            }
        } else {
            AppLovinPrivacySettings.setHasUserConsent(false, this.activity.getApplicationContext());
        }

        // The do-not-sell flag simply mirrors the child-directed option.
        if (this.adOption.isChildDirected()) {
            AppLovinPrivacySettings.setDoNotSell(true, this.activity.getApplicationContext());
        } else {
            AppLovinPrivacySettings.setDoNotSell(false, this.activity.getApplicationContext());
        }

        return mUnitID;
    }

    /**
     * An empty zone ID is reported as TYPE_FAIL, and so is any exception thrown by create or
     * preload, so the caller always hears of a failed request.
     */
    final void requestAd() {
        try {
            if (!zoneId.equals("")) {
                this.interstitial = AppLovinIncentivizedInterstitial.create(zoneId, this.sdk);
                this.interstitial.preload(appLovinAdLoadListener);
            } else {
                LogUtil.write_Log(mUnitID, "appLovinAdLoad loadFailed unUsable Zone id");
                this.reward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), this.adEntry);
            }
        } catch (Exception ex) {
            LogUtil.write_Log(mUnitID, "appLovinAdLoad loadFaile error : " + ex.getMessage());
            this.reward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), this.adEntry);
        }
    }


    // set once the reward is verified
    boolean rewardGranted = false;

//    Reward Granted Delegate Methods
    public AppLovinAdRewardListener appLovinAdRewardListener = new AppLovinAdRewardListener() {
        @Override
        public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
            LogUtil.write_Log(mUnitID, "userDeclinedToViewAd");
        }

        @Override
        public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {
            LogUtil.write_Log(mUnitID, "userOverQuota");
        }

        @Override
        public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {
            LogUtil.write_Log(mUnitID, "userRewardRejected");
        }

        @Override
        public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {
            LogUtil.write_Log(mUnitID, "userRewardVerified");
            // Read in videoPlaybackEnded; a completion is reported only if verification arrives
            // before playback ends.
            rewardGranted = true;
        }

        @Override
        public void validationRequestFailed(AppLovinAd appLovinAd, int i) {
            LogUtil.write_Log(mUnitID, "validationRequestFailed");
        }
    };

//    Video Ad Playback Delegate Methods
    public AppLovinAdVideoPlaybackListener appLovinAdVideoPlaybackListener = new AppLovinAdVideoPlaybackListener() {

        @Override
        public void videoPlaybackBegan(AppLovinAd appLovinAd) {
            LogUtil.write_Log(mUnitID, "videoPlaybackBegan");
            reward.loadOpened(adEntry);
        }

        @Override
        public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean b) {
            LogUtil.write_Log(mUnitID, "videoPlaybackEnded");
            if (!rewardGranted) {
                LogUtil.write_Log(mUnitID, "Reward Ad Dismissed With Skipped");
                reward.loadSkipped(adEntry);
            } else {
                LogUtil.write_Log(mUnitID, "Reward Ad Dismissed With Completion");
                reward.loadCompleted(adEntry);
            }
        }
    };

//    Ad Display Delegate Methods
    public AppLovinAdDisplayListener appLovinAdDisplayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            LogUtil.write_Log(mUnitID, "adDisplayed");
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            // Closing is reported separately from the completed or skipped outcome, which was
            // already sent when playback ended.
            LogUtil.write_Log(mUnitID, "adHidden");
            reward.loadClosed(adEntry);
        }
    };

//    Ad Click Delegate Methods
    public AppLovinAdClickListener appLovinAdClickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd appLovinAd) {
            LogUtil.write_Log(mUnitID, "adClicked");
            reward.loadClicked(adEntry);
        }
    };

//    Ad Load Delegate Methods
    public AppLovinAdLoadListener appLovinAdLoadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            LogUtil.write_Log(mUnitID, "reward AD adReceived");
            // With the direct option the ad is shown at once; otherwise BaseReward is told it has
            // loaded and can show it later through Show.
            reward.nSuccesCode = mUnitID;
            if(adOption.isDirect()) {
                reward.show();
            } else {
                reward.loadAd(adEntry);
            }
        }

        @Override
        public void failedToReceiveAd(int i) {
            LogUtil.write_Log(mUnitID, "failedToReceiveAd errorCode: " + i);
            // Only AppLovin's NO_FILL code maps to TYPE_NOFILL; every other error code is reported
            // as TYPE_FAIL.
            if (i == AppLovinErrorCodes.NO_FILL) {
                reward.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName(), adEntry);
            } else {
                reward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
            }
        }
    };
}
