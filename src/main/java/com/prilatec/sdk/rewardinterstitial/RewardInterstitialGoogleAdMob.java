/*
 * Loads an AdMob rewarded interstitial for a BaseRewardInterstitial owner, reports the outcome
 * back to that owner, and shows the ad on request. loadRewardInterstitial sets up MobileAds,
 * starts a 10-second timer, then issues the load. The load callback and the timer race each other.
 * stopTimer returns true when the timeout has already reported a failure, so a late callback then
 * does nothing. On success the ad is kept and is either shown at once or announced to the owner.
 * Show arms a reward listener that sets isComplete, and dismissal reports completed or skipped
 * from that flag.
 */
package com.prilatec.sdk.rewardinterstitial;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.Common;
import com.prilatec.sdk.LogUtil;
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
	 * Holds the loaded ad from onAdLoaded until Show; it is set to null on timeout or on a show
	 * failure, which turns Show into a no-op.
	 */
	private RewardedInterstitialAd GoogleRewardInterstitial = null;
	private BaseRewardInterstitial mRewardInterstitial;
	private AdEntry adEntry = null;
    private AdOption adOpt = null;
    private ARPMEntry mLabelEntry;

	/**
	 * Set true only by the reward listener in Show; read on dismissal to choose between completed
	 * and skipped.
	 */
	private boolean isComplete = false;
	/**
	 * Set on the UI thread when the timer fires; stopTimer returns it so that late load callbacks
	 * can bail out.
	 */
	private boolean isFailedbyTimeout = false;
	 
    private Timer mTimer;
    private TimerTask mTimerTask;
    
	public RewardInterstitialGoogleAdMob() {
	}	

	public String loadRewardInterstitial(BaseRewardInterstitial rewardInterstitial, AdEntry entry, AdOption opt, ARPMEntry labelEntry) {
		try {

			mRewardInterstitial = rewardInterstitial;
			adOpt = opt;
			adEntry = entry;
			mLabelEntry = labelEntry;
			
			// Cleared before the new timer starts, so a timeout from a previous load cannot make
			// this load's callbacks return early.
			isFailedbyTimeout = false;
            
	        MobileAds.initialize(mRewardInterstitial.getContext());
	    	
	        // Muting is only switched on here; a false option leaves the app-wide mute setting
	        // unchanged.
	        if(adOpt.isMute()) {
	        	
	        	MobileAds.setAppMuted(true);
	        }
	        
	        RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();
	        // The test device id is applied only when non-empty; each toBuilder step keeps the
	        // settings already in the configuration.
	        if(!Common.getGgTestDeviceid().isEmpty()) {
	            List<String> testDeviceIds = Arrays.asList(Common.getGgTestDeviceid());
	            
	            requestConfiguration = requestConfiguration.toBuilder().setTestDeviceIds(testDeviceIds).build();
	    	}
	        
	        if(adOpt.isChildDirected()) {
	        	
	        	requestConfiguration = requestConfiguration.toBuilder().setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE).build();
	        	
	        }
	    	// Set globally before the request is built, so the test-device and child-directed
	    	// settings apply to this load.
	    	MobileAds.setRequestConfiguration(requestConfiguration);
			
			AdRequest adRequest = new AdRequest.Builder().build();

			// Started before load so the 10-second limit covers the whole request.
			startTimer();
			RewardedInterstitialAd.load(rewardInterstitial.getContext(), entry.getAdcode(), adRequest, new RewardedInterstitialAdLoadCallback() {
				
			    @Override
			    public void onAdLoaded(RewardedInterstitialAd rewardedInterst) {

			    	LogUtil.write_Log("ce56da00-1a18-11e9-9ed2-02c31b446301", "onAdLoaded");
			    	// Cancels the timeout; a true result means failure was already reported, so
			    	// this ad is dropped.
			    	if(stopTimer()) {
	            		
	            		return;
	            	}
			    	
			    	GoogleRewardInterstitial = rewardedInterst;


            		GoogleRewardInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
            			
            			@Override
            			public void onAdShowedFullScreenContent() {

            			}
            			
            			@Override
            			public void onAdDismissedFullScreenContent() {

            				LogUtil.write_Log("ce56da00-1a18-11e9-9ed2-02c31b446301", "onAdClosed");
            				// True only if the user earned the reward while the ad was showing.
            				if(isComplete) {
            					
            					mRewardInterstitial.loadCompleted(adEntry);
            					mRewardInterstitial.loadClose();
            					
            				}
            				else {
            					
            					mRewardInterstitial.loadSkipped(adEntry);
            					mRewardInterstitial.loadClose();
            					
            				}
            			}
            			
            			@Override
            			public void onAdFailedToShowFullScreenContent(AdError adError) {
            				GoogleRewardInterstitial = null;
            				mRewardInterstitial.loadClose();
            			}
            		});

			    	LogUtil.write_Log("ce56da00-1a18-11e9-9ed2-02c31b446301", "RewardedInterstitial AD loaded.");

			    	// Stores the same value that loadRewardInterstitial returns.
			    	mRewardInterstitial.nSuccesCode = "ce56da00-1a18-11e9-9ed2-02c31b446301";
			    	
	            	// Direct mode shows immediately through the owner; otherwise the owner is told
	            	// via loadAd that an ad is ready.
	            	if(adOpt.isDirect()) {
	            		
	            		mRewardInterstitial.show();
	            	}
	            	else{

	            		mRewardInterstitial.loadAd();
	            	}
			    }
			    @Override
			    public void onAdFailedToLoad(LoadAdError adErr) {

			    	LogUtil.write_Log("ce56da00-1a18-11e9-9ed2-02c31b446301", "onAdFailedToLoad : " + adErr.getCode());
			    	if(stopTimer()) {
	            		
	            		return;
	            	}
			    	
			    	// No-fill gets its own log type; every other error code is reported as a plain
			    	// failure.
			    	if (AdRequest.ERROR_CODE_NO_FILL == adErr.getCode()) {
			    			
		    			mRewardInterstitial.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName());
		    		}
		    		else {
		    			
		    			mRewardInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
		    		}
			    }
			});
		

		} catch (Exception e) {

			LogUtil.write_Log("ce56da00-1a18-11e9-9ed2-02c31b446301", "Exception loadInterstitial : " + e.getMessage());
			// Cancels the timer so no second failure follows the one reported here.
			stopTimer();
			mRewardInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
		}

		// The same value is returned whether the load started or threw; results arrive only
		// through callbacks.
		return "ce56da00-1a18-11e9-9ed2-02c31b446301";
	}

	/** Shows the loaded ad, if there is one. */
    public void Show() {
    	
        if (GoogleRewardInterstitial != null) {
        	
        	// The listener sets isComplete, which the dismissal callback reads later.
        	GoogleRewardInterstitial.show(mRewardInterstitial.getCurrentActivity(), new OnUserEarnedRewardListener() {
	            @Override
	            public void onUserEarnedReward(RewardItem rewardItem) {
	            	
	            	isComplete = true;
	            }
	        });
        	// Called right after show is requested, before any reward or dismissal callback.
        	mRewardInterstitial.showAd();
        }
    }
    
    /**
     * Schedules a one-shot task 10000 ms out; when it fires, it marks the timeout, drops any ad,
     * and reports a failure.
     */
    private void startTimer() {
        LogUtil.write_Log("ce56da00-1a18-11e9-9ed2-02c31b446301", "AD Load Timer Start");
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
            	LogUtil.write_Log("ce56da00-1a18-11e9-9ed2-02c31b446301", "Admob RewardInterstitial AD Load Timeout");
            	
                // TimerTask runs on the Timer's background thread, so the state changes and the
                // report are moved onto the activity's UI thread.
                mRewardInterstitial.getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    	
                    	isFailedbyTimeout = true;
                    	GoogleRewardInterstitial = null;
                    	mRewardInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
                    }
                });

            }
        };
        mTimer = new Timer();
        mTimer.schedule(mTimerTask, 10000L);
    }

    /**
     * Cancels and clears the task and timer; both are null-checked, so repeat calls only log.
     */
    private boolean stopTimer(){
        LogUtil.write_Log("ce56da00-1a18-11e9-9ed2-02c31b446301", "Call stopTimer");
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }

        if (mTimer != null){
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }

        return isFailedbyTimeout;
    }
    
	
}
