/*
 * Loads a Google Mobile Ads interstitial for a BaseInterstitial host and shows it on request.
 * loadInterstitial records the host, entry and options, applies the mute, test-device and
 * child-directed settings, and starts an asynchronous load. The load callback either stores the ad
 * and hands control to the host, or reports no-fill or failure. Show and interstitialListener then
 * cover display and dismissal. Both load callbacks call stopTimer and return without touching
 * state once isFailedbyTimeout is set, and only the task built by startTimer sets that flag.
 */
package ad.helper.openbidding.interstitial;

import ad.helper.openbidding.OBHLog;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.Common;
import com.prilatec.sdk.defined.ADS;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class InterstitialGoogleAdMob {

    private InterstitialAd GoogleInterstitial = null;
    private AdEntry adEntry = null;
    private BaseInterstitial mInterstitial;
    private AdOption adOpt = null;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Reset by each load and set only by the timeout task. While it is true, load results are
     * ignored.
     */
    private boolean isFailedbyTimeout = false;

    public InterstitialGoogleAdMob() {
    }

    /**
     * Returns the same fixed code string whatever happens, so success or failure reaches the host
     * only through its methods. Resetting isFailedbyTimeout here lets a new load be accepted after
     * an earlier one timed out.
     */
    public String loadInterstitial(BaseInterstitial _interstitial, AdEntry _adEntry, AdOption _adopt) {
        try {
                mInterstitial = _interstitial;
                adOpt = _adopt;
                adEntry = _adEntry;
                isFailedbyTimeout = false;

                MobileAds.initialize(_interstitial.getContext());
                // Mute is only ever switched on here. Nothing in this class turns it off again for
                // later loads that lack the mute option.
                if(adOpt.isMute())
                    MobileAds.setAppMuted(true);

                // The configuration is rebuilt through toBuilder for each optional setting and
                // then applied to the SDK as a whole before the request is made.
                RequestConfiguration.Builder configBuilder = new RequestConfiguration.Builder();
                RequestConfiguration configuration = configBuilder.build();
                if (!Common.getGgTestDeviceid().isEmpty()) {
                    List<String> testDeviceIds = Arrays.asList(Common.getGgTestDeviceid());
                    configuration = configuration.toBuilder().setTestDeviceIds(testDeviceIds).build();
                }
                if(adOpt.isChildDirected())
                {
                    configuration = configuration.toBuilder()
                            .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                            .build();
                }
                MobileAds.setRequestConfiguration(configuration);

                AdRequest adRequest = new AdRequest.Builder().build();

                InterstitialAd.load(_interstitial.getContext(), _adEntry.getAdcode(), adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        OBHLog.write("ce56da00-1a18-11e9-9ed2-02c31b446301", "interstitial AD loaded.");
                        // stopTimer cancels any pending timeout and returns true if the timeout
                        // already fired. In that case the ad is dropped, because the host has
                        // already received loadFailed.
                        if(InterstitialGoogleAdMob.this.stopTimer()) return;
                        GoogleInterstitial = interstitialAd;
                        GoogleInterstitial.setFullScreenContentCallback(interstitialListener);
                        // Set before handing control to the host, so it is already in place when
                        // show or loadAd runs.
                        mInterstitial.nSuccesCode = "ce56da00-1a18-11e9-9ed2-02c31b446301";
                        // With the direct option the ad is shown as soon as it loads. Otherwise
                        // the host's loadAd is called, and showing waits for a later Show call.
                        if(adOpt.isDirect())
                            mInterstitial.show();
                        else
                            mInterstitial.loadAd();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        OBHLog.write("ce56da00-1a18-11e9-9ed2-02c31b446301", "onAdFailedToLoad : " + loadAdError.getCode());
                        if (InterstitialGoogleAdMob.this.stopTimer()) return;
                        GoogleInterstitial = null;
                        // Only ERROR_CODE_NO_FILL maps to the no-fill log type. Every other code
                        // is a general failure.
                        if(AdRequest.ERROR_CODE_NO_FILL == loadAdError.getCode()) {
                            mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName());
                        } else {
                            mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
                        }
                    }
                });
        } catch (Exception e) {
            OBHLog.write("ce56da00-1a18-11e9-9ed2-02c31b446301","Exception loadInterstitial : "+e.getMessage());
            // mInterstitial is assigned as the first step of the try block, so the host is
            // available for this report.
            mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
        }

        return "ce56da00-1a18-11e9-9ed2-02c31b446301";
    }


    /**
     * Once an ad has shown, or has failed to show, the reference is cleared. An interstitial
     * object can be shown only once, and clearing it makes a repeated Show do nothing.
     */
    private FullScreenContentCallback interstitialListener = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            OBHLog.write("ce56da00-1a18-11e9-9ed2-02c31b446301","onAdClosed");
            mInterstitial.loadClose();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            OBHLog.write("ce56da00-1a18-11e9-9ed2-02c31b446301","The ad failed to show");
            GoogleInterstitial = null;
            mInterstitial.loadClose();
        }

        @Override
        public void onAdShowedFullScreenContent() {
            GoogleInterstitial = null;
            OBHLog.write("ce56da00-1a18-11e9-9ed2-02c31b446301","onAdShowedFullScreenContent");
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
            OBHLog.write("ce56da00-1a18-11e9-9ed2-02c31b446301","onAdImpression");
        }
    };

    /**
     * Does nothing unless a loaded ad is held. The host's showAd is called right after the SDK
     * show call, not when the ad actually appears.
     */
    public void Show()
    {
        if (GoogleInterstitial != null) {
            GoogleInterstitial.show(mInterstitial.getCurrentActivity());
            mInterstitial.showAd();
        }
    }

    private void startTimer() {
        OBHLog.write("ce56da00-1a18-11e9-9ed2-02c31b446301", "AD Load Timer Start");

        // The task runs on the Timer's own thread, so the flag change and the failure report are
        // posted to the activity's UI thread.
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                OBHLog.write("ce56da00-1a18-11e9-9ed2-02c31b446301", "Mopub Reward AD Load Timeout");
                mInterstitial.getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isFailedbyTimeout = true;
                        GoogleInterstitial = null;
                        mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
                    }
                });
            }
        };

        mTimer = new Timer();
        // After 10000 ms (ten seconds) the load is treated as failed, unless stopTimer cancels the
        // task first.
        mTimer.schedule(mTimerTask, 10000L);
    }

    // Cancels the load timer; returns true if the load already timed out.
    private boolean stopTimer() {
        OBHLog.write("ce56da00-1a18-11e9-9ed2-02c31b446301", "Call stopTimer");
        // Both the task and the Timer are cancelled and set to null, so repeated calls do no harm.
        // purge drops cancelled tasks from the queue.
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
}
