/*
 * Loads and shows a MoPub interstitial for a host BaseInterstitial. If the MoPub SDK is not yet
 * initialised, loadInterstitial initialises it with the entry's ad code and starts a one-second
 * timer; otherwise it loads at once. Init completion stops the timer and loads. If the timer fires
 * first, it loads when the SDK has become ready in the meantime; otherwise it sets
 * isFailedbyTimeout and reports failure, which makes loadMopubAd return without loading. The
 * listener maps MoPub load, failure and dismiss events onto the host, and Show displays the loaded
 * ad.
 */
package com.prilatec.adapter.fnc.interstitial;

import android.content.Context;

import com.prilatec.adapter.fnc.FNCLog;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.interstitial.BaseInterstitial;
import com.prilatec.sdk.userinfo.consent.ConsentUtil;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.util.Timer;
import java.util.TimerTask;

public class InterstitialMopub {
    private MoPubInterstitial mopubInterstitial;
    private AdEntry adEntry = null;
    private BaseInterstitial mInterstitial;
    private AdOption adOpt = null;
    private Context mContext;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Reset on each loadInterstitial call; once true, loadMopubAd returns without requesting an
     * ad.
     */
    private boolean isFailedbyTimeout = false;
    private ARPMEntry mLabelEntry;

    /**
     * Returns the same identifier string whatever the outcome.
     */
    public String loadInterstitial(final BaseInterstitial currentIntersitial, AdEntry adinfo, AdOption adOpt, ARPMEntry labelEntry) {

        try{
            this.mInterstitial = currentIntersitial;
            this.adOpt = adOpt;
            this.adEntry = adinfo;
            this.mLabelEntry = labelEntry;
            this.mContext = mInterstitial.getContext();
            this.isFailedbyTimeout = false;

            if (!MoPub.isSdkInitialized()) {
                FNCLog.write("3419a3a1-4bc1-11ea-a87c-02c31b446301", "SDK Init Start");
                // The entry's ad code serves both as the SDK init ad unit here and as the
                // interstitial ad unit in loadMopubAd.
                SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(adinfo.getAdcode()).withLogLevel(MoPubLog.LogLevel.NONE).build();
                // The timer starts before initializeSdk, so a slow init is cut off after 1000 ms.
                startTimer();
                MoPub.initializeSdk(currentIntersitial.getContext(), sdkConfiguration, new SdkInitializationListener() {
                    @Override
                    public void onInitializationFinished() {
                        FNCLog.write("3419a3a1-4bc1-11ea-a87c-02c31b446301", "SDK Init Finish");
                        // Cancels the pending timeout before loading.
                        stopTimer();
                        loadMopubAd();
                    }
                });
            } else {
                loadMopubAd();
            }
        }catch (Exception e){
            FNCLog.write("3419a3a1-4bc1-11ea-a87c-02c31b446301", "Exception loadInterstitial : " + e.getMessage());
            mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
        }
        return "3419a3a1-4bc1-11ea-a87c-02c31b446301";
    }

    private void loadMopubAd() {
        if(isFailedbyTimeout)
            return;

        // GDPR settings are applied on each load, before the interstitial object is created.
        ConsentUtil.setMopubGdpr(mContext);
        // A new interstitial bound to the current activity is created on each call, replacing the
        // previous one.
        mopubInterstitial = new MoPubInterstitial(mInterstitial.getCurrentActivity(),  adEntry.getAdcode());
        mopubInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial moPubInterstitial) {
                FNCLog.write("3419a3a1-4bc1-11ea-a87c-02c31b446301", "onInterstitialLoaded : ");
                mInterstitial.nSuccesCode = "3419a3a1-4bc1-11ea-a87c-02c31b446301";
                // Direct mode shows right away; otherwise loadAd tells the host the ad is ready.
                if(adOpt.isDirect()) {
                    mInterstitial.show();
                } else {
                    mInterstitial.loadAd();
                }
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial moPubInterstitial, MoPubErrorCode moPubErrorCode) {
                FNCLog.write("3419a3a1-4bc1-11ea-a87c-02c31b446301", "onInterstitialFailed : " + moPubErrorCode.toString());
                // For example, NO_FILL becomes a no-fill report, while any other code, such as a
                // network error, becomes a general failure.
                if (moPubErrorCode == MoPubErrorCode.NO_FILL) {
                    mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName());
                } else {
                    mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
                }
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial moPubInterstitial) {
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial moPubInterstitial) {
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial moPubInterstitial) {
                // Only dismissal is passed to the host; the shown and clicked events are ignored.
                mInterstitial.loadClose();
            }
        });
        mopubInterstitial.load();
    }

    /**
     * Needs a prior loadMopubAd call; before that, mopubInterstitial is null.
     */
    public void Show() {
        mopubInterstitial.show();
        mInterstitial.showAd();
        mInterstitial.mArpmLabel.labelInInterstitial(mLabelEntry, mInterstitial, "3419a3a1-4bc1-11ea-a87c-02c31b446301");
    }

    private void startTimer() {
        FNCLog.write("3419a3a1-4bc1-11ea-a87c-02c31b446301", "AD Init Timer Start");
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                FNCLog.write("3419a3a1-4bc1-11ea-a87c-02c31b446301", "AD Load Timeout, Mopub Interstitial Refresh ");

                // The task runs on the Timer's own thread, so the work for the host is posted to
                // the UI thread.
                if(MoPub.isSdkInitialized()) {
                    mInterstitial.getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadMopubAd();
                        }
                    });
                } else {
                    mInterstitial.getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The flag is set on the UI thread, so a later loadMopubAd call from
                            // the init callback sees it and returns.
                            isFailedbyTimeout = true;
                            mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
                        }
                    });
                }
            }
        };

        mTimer = new Timer();
        // A one-shot delay of 1000 ms; the task does not repeat.
        mTimer.schedule(mTimerTask, 1000);
    }

    private void stopTimer() {
        FNCLog.write("3419a3a1-4bc1-11ea-a87c-02c31b446301", "Call stopTimer");
        // Null checks let this run even when no timer was started or it was already stopped.
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }
}
