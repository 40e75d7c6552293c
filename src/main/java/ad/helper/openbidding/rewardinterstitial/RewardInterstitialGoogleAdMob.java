/*
 * Loads a Google rewarded interstitial for a BaseRewardInterstitial and reports the outcome back
 * through that object's callbacks. loadRewardInterstitial configures MobileAds, starts a 10-second
 * watchdog timer, then requests the ad. Whichever comes first, a load callback or the timer,
 * decides the result, and stopTimer tells the callbacks whether the timer already won. A loaded ad
 * is either shown at once or announced through loadAd for a later Show. The reward listener sets
 * isComplete, which the dismiss callback reads to choose between loadCompleted and loadSkipped.
 */
package ad.helper.openbidding.rewardinterstitial;

import ad.helper.openbidding.OBHLog;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.Common;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RewardInterstitialGoogleAdMob {
    /**
     * Returned from loadRewardInterstitial, copied into the base object on load, and used as the
     * tag for every log line here.
     */
    private static final String nSuccesCode = "ce56da00-1a18-11e9-9ed2-02c31b446301";

    private RewardedInterstitialAd GoogleRewardInterstitial = null;
    private AdEntry adEntry = null;
    private AdOption adOpt = null;

    private BaseRewardInterstitial mRewardInterstitial;
    private ARPMEntry mLabelEntry;

    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Set on the UI thread by the timer task. Once it is true, stopTimer makes later load
     * callbacks return without reporting, so a late result cannot follow the timeout's failure.
     */
    private boolean isFailedbyTimeout = false;
    /**
     * Set by the reward listener in Show and read on dismissal to report completed rather than
     * skipped.
     */
    private boolean isComplete = false;

    public String loadRewardInterstitial(BaseRewardInterstitial rewardInterstitial, AdEntry entry, AdOption option, ARPMEntry labelEntry) {
        try {
            mRewardInterstitial = rewardInterstitial;
            adOpt = option;
            adEntry = entry;
            mLabelEntry = labelEntry;

            // Cleared for each load so that a timeout from an earlier request does not make this
            // request's callbacks bail out.
            isFailedbyTimeout = false;

            MobileAds.initialize(rewardInterstitial.getContext());
            if (adOpt.isMute()) {
                MobileAds.setAppMuted(true);
            }
            RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();
            // getGgTestDeviceid yields one string, so a non-empty value becomes a one-element
            // test-device list. An empty value leaves the default configuration.
            if (!Common.getGgTestDeviceid().isEmpty()) {
                List<String> test_ads = Arrays.asList(Common.getGgTestDeviceid());
                requestConfiguration = requestConfiguration.toBuilder().setTestDeviceIds(test_ads).build();
            }

            // Each toBuilder().build() keeps the earlier settings, so the test IDs and the
            // child-directed tag can both apply.
            if (adOpt.isChildDirected()) {
                requestConfiguration = requestConfiguration.toBuilder().setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE).build();
            }
            MobileAds.setRequestConfiguration(requestConfiguration);

            AdRequest adRequest = new AdRequest.Builder().build();

            startTimer();
            RewardedInterstitialAd.load(rewardInterstitial.getContext(), entry.getAdcode(), adRequest, new RewardedInterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(RewardedInterstitialAd rewardedAd) {
                    // Ad successfully loaded.
                    OBHLog.write(nSuccesCode, "RewardedInterstitialAd onAdLoaded : ");
                    // Returns true only if the watchdog already fired and reported failure, in
                    // which case this ad is dropped.
                    if(stopTimer() ){
                        return;
                    }

                    GoogleRewardInterstitial = rewardedAd;

                    // A failed show clears the stored ad and closes. A dismissal reports completed
                    // or skipped first, then closes.
                    GoogleRewardInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdShowedFullScreenContent() {

                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            GoogleRewardInterstitial = null;
                            mRewardInterstitial.loadClose();
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            OBHLog.write(nSuccesCode, "onAdClosed");
                            if (isComplete) {
                                mRewardInterstitial.loadCompleted(adEntry);
                                mRewardInterstitial.loadClose();
                            } else {
                                mRewardInterstitial.loadSkipped(adEntry);
                                mRewardInterstitial.loadClose();
                            }
                        }
                    });
                    OBHLog.write(nSuccesCode, "RewardedInterstitial AD loaded.");
                    mRewardInterstitial.nSuccesCode = nSuccesCode;

                    // With isDirect the base object's show is called right away; otherwise loadAd
                    // only signals that the ad is ready.
                    if (adOpt.isDirect()) {
                        // DIRECT SHOW
                        mRewardInterstitial.show();
                    } else {
                        mRewardInterstitial.loadAd();
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    OBHLog.write(nSuccesCode, "onAdFailedToLoad : " + loadAdError.getCode());
                    // The same guard as in onAdLoaded: after a timeout the failure was already
                    // reported, so this one is suppressed.
                    if(stopTimer() ){
                        return;
                    }
                    // Ad failed to load.
                    if (AdRequest.ERROR_CODE_NO_FILL == loadAdError.getCode()) {
                        // NO FILL
                        mRewardInterstitial.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName());
                    } else {
                        // ERROR
                        mRewardInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
                    }
                }
            });
        } catch (Exception e) {
            OBHLog.write(nSuccesCode, "Exception loadInterstitial : " + e.getMessage());
            // stopTimer null-checks both fields, so it works whether the exception came before or
            // after startTimer.
            stopTimer();
            mRewardInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
        }
        // Returned on success and failure alike; the outcome travels only through the callbacks.
        return nSuccesCode;
    }


    /**
     * Does nothing until onAdLoaded has stored an ad.
     */
    public void Show() {
        if (GoogleRewardInterstitial != null) {
            GoogleRewardInterstitial.show(mRewardInterstitial.getCurrentActivity(), new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // Handle the reward.
                    isComplete = true;
                }
            });
            // Reported right after the show is requested, not from onAdShowedFullScreenContent,
            // which is empty.
            mRewardInterstitial.showAd();
        }
    }

    private void startTimer(){
        OBHLog.write(nSuccesCode, "AD Load Timer Start");
        mTimerTask = new TimerTask() {
            public void run() {
                OBHLog.write(nSuccesCode,"Mopub Reward AD Load Timeout");
                // TimerTask runs on the Timer's background thread, so the flag update and
                // loadFailed are posted to the activity's UI thread.
                mRewardInterstitial.getCurrentActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        isFailedbyTimeout = true;
                        mRewardInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
                    }
                });
            }
        };

        mTimer = new Timer();
        // A one-shot 10000 ms delay on a fresh Timer for each load.
        mTimer.schedule(mTimerTask,10000L);
    }

    /**
     * Null checks make repeated calls harmless, and the fields are cleared so the next load starts
     * fresh.
     */
    private boolean stopTimer(){
        OBHLog.write(nSuccesCode, "Call stopTimer");
        if( mTimerTask != null){
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if( mTimer != null){
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
        return isFailedbyTimeout;
    }
}
