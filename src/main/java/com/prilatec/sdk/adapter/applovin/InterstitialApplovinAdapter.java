/*
 * Connects AppLovin interstitial ads to the mInterstitial callbacks. loadAd checks the SDK key,
 * arms a 10-second load timeout and initializes the SDK. The initialization callback runs
 * appLovinAdLoad, which applies consent, builds the ad dialog and requests an ad for the zone id.
 * The load listener keeps the received ad, but reports success or failure only if the timeout has
 * not already fired, because stopTimer returns the shared isFailedbyTimeout flag. showAd renders
 * the stored ad and arms a 3-second show timer that the display listener cancels; display, close
 * and click events are forwarded to mInterstitial.
 */
package com.prilatec.sdk.adapter.applovin;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.interstitial.InterstitialBidmad;
import com.prilatec.sdk.interstitial.InterstitialModule;
import com.prilatec.sdk.userinfo.consent.Consent;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;

import java.util.Timer;
import java.util.TimerTask;

public class InterstitialApplovinAdapter extends InterstitialBidmad {

    /**
     * Obtained in loadAd and used by appLovinAdLoad and showAd, so both rely on loadAd having run
     * first.
     */
    private AppLovinSdk appLovinSdk;
    /**
     * Created in appLovinAdLoad and set to null by the load timeout; showAd treats null as nothing
     * to show.
     */
    private AppLovinInterstitialAdDialog appLovinInterstitial;
    /**
     * Set in adReceived and passed to showAndRender, so it stays null until an ad has been
     * received.
     */
    private AppLovinAd currentAd;

    /**
     * Set only by the load timeout task and never cleared here; once it is true, stopTimer returns
     * true and every later load callback stays silent.
     */
    private boolean isFailedbyTimeout = false;
    private Timer mTimer;
    private TimerTask mTimerTask;

    private Timer showTimer;
    /**
     * True from startShowTimer until the show timer fires or adDisplayed cancels it; while true,
     * showAd ignores further calls.
     */
    private boolean isRunningShowTimer = false;

    public InterstitialApplovinAdapter(InterstitialModule adaptermodule, AdEntry adModEntry, ARPMEntry arpmEntry) {
        super(adaptermodule, adModEntry,arpmEntry);
    }

    @Override
    public void loadAd() {

        // An empty SDK key fails at once, before the timeout is armed, so no timer is left
        // running.
        if (adEntry.getAdcode().equals("")) {
            //sdk key is nil
            new BMAdError(BMAdError.ERROR.CODE_121).printMsg("b45c4d16-fa13-11e9-9e1d-02c31b446301", "AppId is Empty");
            mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
            return;
        }

        AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration.builder(adEntry.getAdcode()).build();

        // Armed before initialize, so the 10-second limit covers both SDK startup and the ad
        // request.
        startTimer();
        appLovinSdk = AppLovinSdk.getInstance(mContext);
        appLovinSdk.initialize(initConfig, new AppLovinSdk.SdkInitializationListener() {

            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                LogUtil.write_Log("b45c4d16-fa13-11e9-9e1d-02c31b446301", "loadAdView onSdkInitialized");
                // The ad request is made only from this callback, so it always follows SDK
                // initialization.
                appLovinAdLoad();
            }

        });

    }

    public AppLovinAdLoadListener appLovinAdLoadListener = new AppLovinAdLoadListener() {

        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            currentAd = appLovinAd;

            LogUtil.write_Log("b45c4d16-fa13-11e9-9e1d-02c31b446301", "interstitial AD loaded");

            // stopTimer cancels the timeout and reports whether it already fired. For example, an
            // ad arriving after 4 seconds gets false and is reported; one arriving after 12
            // seconds gets true and is dropped, although currentAd is still replaced.
            if (!stopTimer()) {
                mInterstitial.nSuccesCode = "b45c4d16-fa13-11e9-9e1d-02c31b446301";
                mInterstitial.loadAd();
            }

        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            LogUtil.write_Log("b45c4d16-fa13-11e9-9e1d-02c31b446301", "onAdLoadFailed errorCode: " + errorCode);
            new BMAdError(301).printMsg("b45c4d16-fa13-11e9-9e1d-02c31b446301", String.valueOf(errorCode));
            // Error code 204 is reported as no-fill and every other code as a plain failure; both
            // go through callLoadFail, so the timeout guard applies.
            if (errorCode == 204) {
                callLoadFail(ADS.LOGTYPE.TYPE_NOFILL.getName());
            } else {
                callLoadFail(ADS.LOGTYPE.TYPE_FAIL.getName());
            }
        }
    };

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


                // The dialog is bound to mActivity and gets all four listeners. The ad itself is
                // fetched through the ad service with the load listener, and the dialog only
                // renders it in showAd.
                appLovinInterstitial = AppLovinInterstitialAd.create(appLovinSdk, mActivity);
                appLovinInterstitial.setAdLoadListener(appLovinAdLoadListener);

                appLovinInterstitial.setAdDisplayListener(appLovinAdDisplayListener);

                appLovinInterstitial.setAdClickListener(appLovinAdClickListener);

                appLovinInterstitial.setAdVideoPlaybackListener(appLovinAdVideoPlaybackListener);

                appLovinSdk.getAdService().loadNextAdForZoneId(adEntry.getPubid(), appLovinAdLoadListener);

            } else {
                new BMAdError(BMAdError.ERROR.CODE_121).printMsg("b45c4d16-fa13-11e9-9e1d-02c31b446301", "Empty Zone id");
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
     * Reports failure only while the timeout has not fired, so a load never reports both a timeout
     * failure and a callback failure.
     */
    private void callLoadFail(String msg) {
        if (!stopTimer()) {
            mInterstitial.loadFailed(msg);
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

                        // Dropping the dialog makes showAd refuse to show after a timeout, even if
                        // an ad arrives later.
                        appLovinInterstitial = null;

                        new BMAdError(BMAdError.ERROR.CODE_120).printMsg();
                        mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());

                        LogUtil.write_Log("b45c4d16-fa13-11e9-9e1d-02c31b446301", "timer failed");
                    }
                });
            }
        };

        mTimer = new Timer();
        mTimer.schedule(mTimerTask, 10000);

    }

    /**
     * Cancels and clears any pending timeout, then returns isFailedbyTimeout; callers read true as
     * a sign that the timeout has already reported failure.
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

    @Override
    public void showAd() {

        // Shows only if a dialog exists (there is none after a timeout), mInterstitial reports
        // loaded, and no earlier show is still waiting for adDisplayed.
        if (appLovinInterstitial != null && mInterstitial.isLoaded() && !isRunningShowTimer) {
            startShowTimer();
            // The mute option is applied to the shared SDK settings right before each show.
            appLovinSdk.getSettings().setMuted(AdOption.getInstance().isUseMute());
            appLovinInterstitial.showAndRender(currentAd);
        }

    }

    private void startShowTimer() {

        // If adDisplayed does not arrive within 3000 ms, the task clears the pending flag so
        // showAd can try again, and reports a show failure with CODE_140.
        showTimer = new Timer();
        showTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                isRunningShowTimer = false;
                try {
                    // A NoSuchMethodError from showFailed is caught and printed, so it does not
                    // escape the timer thread.
                    mInterstitial.showFailed(new BMAdError(BMAdError.ERROR.CODE_140).getMsg());
                } catch (NoSuchMethodError e) {
                    e.printStackTrace();
                }
            }
        }, 3000);

        isRunningShowTimer = true;
    }

    /**
     * Cancelling stops a CODE_140 failure from following a successful display; the flag is cleared
     * only when a show timer exists.
     */
    private void stopShowTimer() {
        if (showTimer != null) {
            showTimer.cancel();
            isRunningShowTimer = false;
        }

    }

    @Override
    public boolean isLoaded() {
        // The loaded state is kept by mInterstitial, not by this adapter.
        return mInterstitial.isLoaded();
    }


    public AppLovinAdDisplayListener appLovinAdDisplayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            LogUtil.write_Log("AppLovin : ", "onAdDisplayed");
            // Stopping the show timer before forwarding the display prevents a late CODE_140
            // failure once the ad is on screen.
            stopShowTimer();
            mInterstitial.showAd();
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            LogUtil.write_Log("b45c4d16-fa13-11e9-9e1d-02c31b446301", "onAdHidden");
            mInterstitial.loadClose();
        }
    };

    /*
        Click Listener
     */
    public AppLovinAdClickListener appLovinAdClickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd appLovinAd) {
            LogUtil.write_Log("AppLovin : ", "onAdClicked");
            // A NoSuchMethodError from loadClicked is swallowed, so a click never throws out of
            // the SDK callback.
            try {
                mInterstitial.loadClicked();
            } catch (NoSuchMethodError ne) {
            }
        }
    };

    /*
        Video PlayBack Listener
    */
    public AppLovinAdVideoPlaybackListener appLovinAdVideoPlaybackListener = new AppLovinAdVideoPlaybackListener() {
        @Override
        public void videoPlaybackBegan(AppLovinAd appLovinAd) {
            // Video playback start and end are only logged; nothing is forwarded to mInterstitial.
            LogUtil.write_Log("b45c4d16-fa13-11e9-9e1d-02c31b446301", "videoPlaybackBegan");
        }

        @Override
        public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean wasFullyViewed) {
            LogUtil.write_Log("b45c4d16-fa13-11e9-9e1d-02c31b446301", "videoPlaybackEnded");
        }
    };

}
