/*
 * Connects AppLovin rewarded ads to the mReward callbacks, passing adEntry with each report.
 * loadAd checks the SDK key, arms a 10-second load timeout and initializes the SDK. The
 * initialization callback runs appLovinAdLoad, which applies consent, creates the incentivized
 * interstitial and requests an ad for the zone id. Load results reach mReward only if the timeout
 * has not fired, because stopTimer returns the shared isFailedbyTimeout flag. showAd passes all
 * four listeners to each show call and arms a 3-second show timer. The reward listener sets flags
 * during playback, and adHidden reads them to report completion or skip before reporting the
 * close.
 */
package com.prilatec.sdk.adapter.applovin;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.reward.RewardBidmad;
import com.prilatec.sdk.reward.RewardModule;
import com.prilatec.sdk.userinfo.consent.Consent;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RewardApplovinAdapter extends RewardBidmad {

    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Set only by the load timeout task and never cleared here; once it is true, stopTimer returns
     * true and later load callbacks are dropped.
     */
    private boolean isFailedbyTimeout = false;
    private AppLovinSdk appLovinSdk;
    /**
     * Created in appLovinAdLoad and set to null by the load timeout; showAd needs it to be
     * non-null.
     */
    private AppLovinIncentivizedInterstitial applovinReward;
    /**
     * Set in adReceived and passed to show, so it stays null until an ad has been received.
     */
    private AppLovinAd currentAd;

    // for preventing multiple show
    private Timer showTimer;
    /**
     * True from startShowTimer until the show timer fires or adDisplayed cancels it.
     */
    private boolean isRunningShowTimer = false;

    /**
     * The four flags are written by appLovinAdRewardListener during a show and read in adHidden.
     * Only isRewardVerified true with the other three false counts as completion.
     */
    private boolean isRewardVerified = false;
    private boolean isReject = false;
    private boolean isOverQuota = false;
    private boolean isValidationFail = false;

    public RewardApplovinAdapter(RewardModule adaptermodule, AdEntry adModEntry, ARPMEntry arpmEntry) {
        super(adaptermodule, adModEntry, arpmEntry);
    }

    /**
     * loadAd() 메소드가 호출되게 되면 해당 플랫폼에 알맞는 SDK를 import
     * Application ID, Zone ID를 할당하고 광고 요청
     */
    @Override
    public void loadAd() {
        // An empty SDK key fails immediately, before the timeout is armed, so no timer has to be
        // cancelled.
        if (adEntry.getAdcode().equals("")) {
            //sdk key is nil
            new BMAdError(BMAdError.ERROR.CODE_121).printMsg();
            mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
            return;
        }

        AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration.builder(adEntry.getAdcode()).build();

        /*
            try loading
         */
        startTimer();

        appLovinSdk = AppLovinSdk.getInstance(mContext);
        // The ad request is made only from this initialization callback. Because the timer was
        // armed first, the 10-second limit covers SDK startup plus the request.
        appLovinSdk.initialize(initConfig, new AppLovinSdk.SdkInitializationListener() {

            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                LogUtil.write_Log("b45c4d16-fa13-11e9-9e1d-02c31b446301", "loadAdView onSdkInitialized");
                appLovinAdLoad();
            }

        });


    }

    public AppLovinAdLoadListener appLovinAdLoadListener = new AppLovinAdLoadListener() {

        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            LogUtil.write_Log("b45c4d16-fa13-11e9-9e1d-02c31b446301", "reward AD adReceived");
            currentAd = appLovinAd;
            // stopTimer cancels the timeout and returns whether it already fired. For example, an
            // ad received at 3 seconds gets false and mReward.loadAd is called; one received at 11
            // seconds gets true and is dropped, although currentAd is still replaced.
            if (!stopTimer()) {
                LogUtil.write_Log("b45c4d16-fa13-11e9-9e1d-02c31b446301", "valid load callback");
                mReward.nSuccesCode = "b45c4d16-fa13-11e9-9e1d-02c31b446301";
                mReward.loadAd(adEntry);
            }
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            LogUtil.write_Log("b45c4d16-fa13-11e9-9e1d-02c31b446301", "failedToReceiveAd errorCode: " + errorCode);
            new BMAdError(301).printMsg("b45c4d16-fa13-11e9-9e1d-02c31b446301", String.valueOf(errorCode));
            // Error code 204 is reported as no-fill and other codes as a plain failure; both pass
            // through callLoadFail, so the timeout guard applies.
            if (errorCode == 204) {
                callLoadFail(ADS.LOGTYPE.TYPE_NOFILL.getName());
            } else {
                callLoadFail(ADS.LOGTYPE.TYPE_FAIL.getName());
            }
        }
    };

    /**
     * Playback start and end are only logged; the reward outcome depends solely on the reward
     * listener flags.
     */
    public AppLovinAdVideoPlaybackListener appLovinAdVideoPlaybackListener = new AppLovinAdVideoPlaybackListener() {
        @Override
        public void videoPlaybackBegan(AppLovinAd ad) {
            LogUtil.write_Log("b45c4d16-fa13-11e9-9e1d-02c31b446301", "videoPlaybackBegan");
        }

        @Override
        public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
            LogUtil.write_Log("b45c4d16-fa13-11e9-9e1d-02c31b446301", "videoPlaybackEnded");

        }
    };

    public AppLovinAdDisplayListener appLovinAdDisplayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            LogUtil.write_Log("b45c4d16-fa13-11e9-9e1d-02c31b446301", "adDisplayed");
            // Stopping the show timer first prevents a late CODE_140 show failure once the ad is
            // on screen.
            stopShowTimer();
            mReward.showAd(adEntry);
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            LogUtil.write_Log("b45c4d16-fa13-11e9-9e1d-02c31b446301", "adHidden");
            // For example, verified true with the other three false leads to loadCompleted. If no
            // verification arrived, or any one of the three flags is set, loadSkipped is called.
            // loadClosed always follows, after the completion or skip report.
            if (isRewardVerified && !isReject && !isOverQuota && !isValidationFail) {
                LogUtil.write_Log("b45c4d16-fa13-11e9-9e1d-02c31b446301", "Reward Ad Dismissed With Completion");
                mReward.loadCompleted(adEntry);
            } else {
                LogUtil.write_Log("b45c4d16-fa13-11e9-9e1d-02c31b446301", "Reward Ad Dismissed With Skipped");
                mReward.loadSkipped(adEntry);
            }
            LogUtil.write_Log("b45c4d16-fa13-11e9-9e1d-02c31b446301", "mCloseTimerTask isRewardVerified : " + isRewardVerified);
            LogUtil.write_Log("b45c4d16-fa13-11e9-9e1d-02c31b446301", "mCloseTimerTask isReject : " + isReject);
            LogUtil.write_Log("b45c4d16-fa13-11e9-9e1d-02c31b446301", "mCloseTimerTask isOverQuota : " + isOverQuota);
            LogUtil.write_Log("b45c4d16-fa13-11e9-9e1d-02c31b446301", "mCloseTimerTask isValidationFail : " + isValidationFail);
            mReward.loadClosed(adEntry);
        }
    };

    public AppLovinAdClickListener appLovinAdClickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd appLovinAd) {
            LogUtil.write_Log("b45c4d16-fa13-11e9-9e1d-02c31b446301", "adClicked");
            mReward.loadClicked(adEntry);
        }
    };


    /**
     * These callbacks only set flags and report nothing themselves. Each negative callback sets
     * one of the three blocking flags, and any of them turns the later close into a skip.
     */
    public AppLovinAdRewardListener appLovinAdRewardListener = new AppLovinAdRewardListener() {
        @Override
        public void userRewardVerified(AppLovinAd ad, Map<String, String> response) {
            LogUtil.write_Log("b45c4d16-fa13-11e9-9e1d-02c31b446301", "userRewardVerified");
            isRewardVerified = true;

        }

        @Override
        public void userOverQuota(AppLovinAd ad, Map<String, String> response) {
            LogUtil.write_Log("b45c4d16-fa13-11e9-9e1d-02c31b446301", "userOverQuota");
            isReject = true;
        }

        @Override
        public void userRewardRejected(AppLovinAd ad, Map<String, String> response) {
            LogUtil.write_Log("b45c4d16-fa13-11e9-9e1d-02c31b446301", "userRewardRejected");
            isOverQuota = true;
        }

        @Override
        public void validationRequestFailed(AppLovinAd ad, int responseCode) {
            LogUtil.write_Log("b45c4d16-fa13-11e9-9e1d-02c31b446301", "validationRequestFailed: " + responseCode);
            // Only response codes -600, -500 and -400 mark validation as failed; other codes are
            // logged and leave the outcome to the remaining flags.
            if (responseCode == -600 || responseCode == -500 || responseCode == -400) {
                isValidationFail = true;
            }
        }
    };

    /*
        SDK 초기화가 끝난 뒤 호출되어 광고를 요청하는 메서드
     */
    private void appLovinAdLoad() {
        try {

            // Pubid is used as the zone id; when it is empty, the load fails through callLoadFail,
            // which also cancels the timer.
            if (!adEntry.getPubid().equals("")) {

                Consent consent = new Consent(mContext);
                // Consent is passed to AppLovin only when a decision was recorded; any status
                // other than YES sends false.
                if(consent.isConsentObtain()) {
                    if (consent.getGdprConsent() == Consent.GDPRConsentStatus.YES) {
                        AppLovinPrivacySettings.setHasUserConsent(true, mContext);
                    } else {
                        AppLovinPrivacySettings.setHasUserConsent(false, mContext);
                    }
                }

                // Created from the SDK alone; the ad is fetched separately through the ad service
                // and later handed to show as currentAd.
                applovinReward = AppLovinIncentivizedInterstitial.create(appLovinSdk);
                appLovinSdk.getAdService().loadNextAdForZoneId(adEntry.getPubid(), appLovinAdLoadListener);

            } else {
                new BMAdError(BMAdError.ERROR.CODE_121).printMsg();
                callLoadFail(ADS.LOGTYPE.TYPE_FAIL.getName());
            }

        } catch (Exception e) {

            // Any exception during setup becomes a load failure, still subject to the timeout
            // guard.
            new BMAdError(301).printMsg("b45c4d16-fa13-11e9-9e1d-02c31b446301", e.getMessage());
            callLoadFail(ADS.LOGTYPE.TYPE_FAIL.getName());
        }
    }

    /**
     * adReceived로 광고 로드가 성공일 때 showAd()을 통해 화면에 광고를 표시한다.
     */
    @Override
    public void showAd() {
        // Shows only if the rewarded object exists (it is null after a timeout), mReward reports
        // loaded, and no earlier show is still waiting for adDisplayed.
        if(applovinReward!=null && mReward.isLoaded() && !isRunningShowTimer) {
            LogUtil.write_Log("b45c4d16-fa13-11e9-9e1d-02c31b446301", "isAdShowing Show: ");

            startShowTimer();
            // The mute option is applied to the shared SDK settings right before each show.
            appLovinSdk.getSettings().setMuted(AdOption.getInstance().isUseMute());
            // The reward, playback, display and click listeners are supplied with this call, so
            // the reward flags and display events come only from ads shown here.
            applovinReward.show(currentAd, mContext, appLovinAdRewardListener, appLovinAdVideoPlaybackListener, appLovinAdDisplayListener, appLovinAdClickListener);
        }

    }

    /**
     * 광고 로드가 성공할 때까지 기다리다가 광고 로드가 성공한 경우에 true를 반환하여 Mediation 에 알리는데
     * 이를 판단하는 메서드
     *
     * @return 광고 로드가 성공 Boolean값
     */
    @Override
    public boolean isLoaded() {
        // The loaded state is kept by mReward, not by this adapter.
        return mReward.isLoaded();
    }

    /**
     * 광고 로드가 실패한 경우 실패한 원인을 제작하고 AdapterModule을 통해 AdsModule에게 알림
     *
     * @param msg 광고 로드 실패 메시지
     */
    private void callLoadFail(String msg) {
        // Reports failure only while the timeout has not fired, so a load never reports both a
        // timeout failure and a callback failure.
        if (!stopTimer()) {
            mReward.loadFailed(msg, adEntry);
        }
    }

    private void startTimer() {
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the flag change and the failure
                // report are posted to mActivity's UI thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isFailedbyTimeout = true;

                        // Clearing the rewarded object makes showAd refuse to show after a
                        // timeout, even if an ad arrives later.
                        applovinReward = null;

                        new BMAdError(BMAdError.ERROR.CODE_120).printMsg();
                        mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);

                        LogUtil.write_Log("b45c4d16-fa13-11e9-9e1d-02c31b446301", "timer failed");


                    }
                });
            }
        };
        mTimer = new Timer();
        mTimer.schedule(mTimerTask, 10000);
    }

    /**
     * Cancels and clears any pending timeout, then returns isFailedbyTimeout; callers stay silent
     * when it is true, since the timeout already reported failure.
     */
    private boolean stopTimer() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
        return isFailedbyTimeout;
    }


    private void startShowTimer() {

        // If adDisplayed does not arrive within 3000 ms, the task clears the pending flag so
        // showAd can try again, and reports a show failure with CODE_140.
        showTimer = new Timer();
        showTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                isRunningShowTimer = false;
                try{
                    // A NoSuchMethodError from showFailed is caught and printed, so it does not
                    // escape the timer thread.
                    mReward.showFailed(new BMAdError(BMAdError.ERROR.CODE_140).getMsg(), adEntry);
                }catch(NoSuchMethodError e){
                    e.printStackTrace();
                }

            }
        }, 3000);

        isRunningShowTimer = true;
    }

    /**
     * Cancelling keeps a CODE_140 failure from following a successful display; the flag is cleared
     * only when a show timer exists.
     */
    private void stopShowTimer() {
        if (showTimer != null) {
            showTimer.cancel();
            isRunningShowTimer = false;
        }
    }


}
