/*
 * Loads a MoPub banner into the host BaseAdView. loadAdview clears the timeout flag, then either
 * initializes the SDK with the entry's adcode and starts a one-second timer, or loads at once if
 * the SDK is already up. Init completion cancels the timer and loads. If the timer fires first, it
 * loads when the SDK is up by then, otherwise it sets isFailedbyTimeout and reports failure, after
 * which a late init completion skips loading. bannerAdListener attaches the view on success and
 * turns failures and clicks into host callbacks.
 */
package com.prilatec.adapter.fnc.adview;

import android.view.View;
import android.view.ViewGroup;

import com.prilatec.adapter.fnc.FNCLog;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.adview.BaseAdView;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.userinfo.consent.ConsentUtil;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.util.Timer;
import java.util.TimerTask;

public class AdViewMopub{

    private AdEntry adEntry         = null;
    private BaseAdView mAdview = null;
    private MoPubView moPubView = null;
    private ARPMEntry mLabelEntry;
    private TimerTask mTimerTask;
    private Timer mTimer;
    /**
     * Set only by the timer on the UI thread, and cleared on each loadAdview call, so a timeout
     * affects just the current request.
     */
    private boolean isFailedbyTimeout = false;

    public AdViewMopub() {
    }

    /**
     * Returns the moPubView field, which is still null when SDK init is pending and no earlier
     * call created the view.
     */
    public View loadAdview(BaseAdView adview, AdEntry entry, ARPMEntry labelEntry){

        try {
            this.mAdview        = adview;
            this.adEntry         = entry;
            this.mLabelEntry     = labelEntry;

            isFailedbyTimeout = false;

            if(!MoPub.isSdkInitialized()) {
                FNCLog.write("3419a3a1-4bc1-11ea-a87c-02c31b446301", "SDK Init Start");

                // The adcode serves both as the init ad unit id here and as the banner ad unit id
                // in loadMopubAd.
                SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(entry.getAdcode())
                        .withLogLevel(MoPubLog.LogLevel.NONE)
                        .build();

                // The timer is armed before init is requested, so a slow init is cut off about
                // 1000 ms later.
                startTimer();
                MoPub.initializeSdk(adview.getContext(), sdkConfiguration, new SdkInitializationListener() {
                    @Override
                    public void onInitializationFinished() {
                        FNCLog.write("3419a3a1-4bc1-11ea-a87c-02c31b446301", "SDK Init Finish");

                        // Stopping the timer first keeps it from also loading or reporting a
                        // failure for this request.
                        stopTimer();
                        loadMopubAd();
                    }
                });
            } else {
                loadMopubAd();
            }
        } catch (Exception e) {
            FNCLog.write("3419a3a1-4bc1-11ea-a87c-02c31b446301", "Exception loadAdview : " + e.getMessage());
            mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
        }

        return moPubView;
    }

    private void loadMopubAd() {

        // Once a timeout failure was reported, a late init completion must not load and report a
        // second result.
        if (isFailedbyTimeout)
            return;

        // Consent is applied before every load, so changes take effect on the next request.
        ConsentUtil.setMopubGdpr(mAdview.getContext());

        // The view is built once and reused across calls; later calls only update its ad unit id
        // and size.
        if (moPubView == null) {
            moPubView = new MoPubView(mAdview.getContext());

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            moPubView.setLayoutParams(params);
            moPubView.setBannerAdListener(bannerAdListener);
        }

        moPubView.setAdUnitId(adEntry.getAdcode());

        // Size mapping: 320x100 uses HEIGHT_90, 300x250 uses HEIGHT_250, and any other value, such
        // as 320x50, uses HEIGHT_50.
        if(adEntry.getbSize().equals("320x100")){
            moPubView.setAdSize(MoPubView.MoPubAdSize.HEIGHT_90);
        }else if(adEntry.getbSize().equals("300x250")){
            moPubView.setAdSize(MoPubView.MoPubAdSize.HEIGHT_250);
        }else{
            moPubView.setAdSize(MoPubView.MoPubAdSize.HEIGHT_50);
        }

        moPubView.loadAd();
    }

    /**
     * Nulling the field after destroy makes the next load build a fresh view with the listener
     * attached again.
     */
    public void onDestroy(){
        if(moPubView != null){
            moPubView.destroy();
            moPubView = null;
        }
    }

    private MoPubView.BannerAdListener bannerAdListener = new MoPubView.BannerAdListener() {
        @Override
        public void onBannerLoaded(MoPubView moPubView) {
            FNCLog.write("3419a3a1-4bc1-11ea-a87c-02c31b446301", "banner AD loaded.");

            // Uses the field, not the callback parameter of the same name, and wraps it centred in
            // the host before reporting success.
            mAdview.addView(mAdview.setPlaceCenter(AdViewMopub.this.moPubView, adEntry));
            mAdview.loadSuccess(adEntry);
            mAdview.mArpmLabel.labelInBanner(mLabelEntry, mAdview, "3419a3a1-4bc1-11ea-a87c-02c31b446301");

        }

        @Override
        public void onBannerFailed(MoPubView moPubView, MoPubErrorCode errorCode) {
            // NO_FILL is reported as a no-fill; every other error code is reported as a generic
            // failure.
            if(errorCode == MoPubErrorCode.NO_FILL) {
                FNCLog.write("3419a3a1-4bc1-11ea-a87c-02c31b446301", "onAdFailedToLoad : No Fill  [" + errorCode + "]");
                mAdview.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName(), adEntry);
            }else{
                FNCLog.write("3419a3a1-4bc1-11ea-a87c-02c31b446301", "onAdFailedToLoad : Error [" + errorCode + "]");
                mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
            }
        }

        @Override
        public void onBannerClicked(MoPubView moPubView) {
            FNCLog.write("3419a3a1-4bc1-11ea-a87c-02c31b446301", "onBannerClicked");
            // Only clicks reach the host; expand and collapse events are just logged.
            mAdview.loadClicked(adEntry);
        }

        @Override
        public void onBannerExpanded(MoPubView moPubView) {
            FNCLog.write("3419a3a1-4bc1-11ea-a87c-02c31b446301", "onBannerExpanded");
        }

        @Override
        public void onBannerCollapsed(MoPubView moPubView) {
            FNCLog.write("3419a3a1-4bc1-11ea-a87c-02c31b446301", "onBannerCollapsed");
        }
    };

    // Checks one second after starting SDK init: load if ready, otherwise report failure
    private void startTimer() {
        FNCLog.write("3419a3a1-4bc1-11ea-a87c-02c31b446301", "AD Init Timer Start");

        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                FNCLog.write("3419a3a1-4bc1-11ea-a87c-02c31b446301", "AD Load Timeout, Mopub Banner Refresh ");

                if (MoPub.isSdkInitialized()) {
                    // The TimerTask runs on the Timer's background thread, so the load and the
                    // failure report are posted to the host activity's UI thread.
                    mAdview.getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadMopubAd();
                        }
                    });
                }
                else {

                    mAdview.getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Set before the failure report so a later init completion finds it
                            // and skips loading.
                            isFailedbyTimeout = true;
                            mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
                        }
                    });
                }
            }
        };

        mTimer = new Timer();
        // Runs once, 1000 ms after scheduling; it does not repeat.
        mTimer.schedule(mTimerTask, 1000);
    }

    /**
     * Cancels the pending task and the timer thread and clears both fields; null fields are
     * skipped, so a second call does nothing.
     */
    private void stopTimer() {

        FNCLog.write("3419a3a1-4bc1-11ea-a87c-02c31b446301", "Call stopTimer");

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }

        if (mTimer != null) {
            mTimer.cancel();
            // Purge drops the cancelled task from the timer's queue before the timer is dropped.
            mTimer.purge();
            mTimer = null;
        }
    }
}
