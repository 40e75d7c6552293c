/*
 * Follows the same load-and-show flow as the Ad Manager variant, but uses the AdMob InterstitialAd
 * classes and adds a timeout guard. A one-shot Timer can report a failure after ten seconds. Both
 * load callbacks call stopTimer first, which cancels any pending timeout and returns true if the
 * timeout already fired; in that case the late result is dropped. The timeout runnable, the load
 * callbacks and the full-screen callback all share GoogleInterstitial.
 */
package com.prilatec.sdk.interstitial;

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
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class InterstitialGoogleAdMob {
	private InterstitialAd GoogleInterstitial = null;

	private BaseInterstitial mInterstitial;
	private AdEntry adEntry = null;
	private AdOption adOpt = null;
	private ARPMEntry mLabelEntry;

	private TimerTask mTimerTask;
	private Timer mTimer;
	/**
	 * Set only by the timeout runnable and cleared at the start of each load. stopTimer returns
	 * it, so the callbacks know the caller has already received a failure.
	 */
	private boolean isFailedbyTimeout = false;

	public String loadInterstitial(BaseInterstitial interstitial, AdEntry entry, AdOption option, ARPMEntry labelEntry) {
		try {
			mInterstitial = interstitial;
			adOpt = option;
			adEntry = entry;
			mLabelEntry = labelEntry;

			// Cleared before the new request, so a timeout from an earlier load does not suppress
			// this load's result.
			isFailedbyTimeout = false;

			MobileAds.initialize(mInterstitial.getContext());

			if(adOpt.isMute()) {
				MobileAds.setAppMuted(true);
			}
			
			RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

			if(!Common.getGgTestDeviceid().isEmpty())
			{
				List<String> testDeviceIds = Arrays.asList(Common.getGgTestDeviceid());
				requestConfiguration = requestConfiguration.toBuilder().setTestDeviceIds(testDeviceIds).build();
			}

			if( adOpt.isChildDirected() )
			{
				requestConfiguration = requestConfiguration.toBuilder().setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE).build();
			}

			MobileAds.setRequestConfiguration(requestConfiguration);

			AdRequest adRequest = new AdRequest.Builder().build();
			InterstitialAd.load(mInterstitial.getContext(), entry.getAdcode(), adRequest,
					new InterstitialAdLoadCallback() {
						@Override
						public void onAdLoaded(InterstitialAd interstitialAd) {
							LogUtil.write_Log("ce56da00-1a18-11e9-9ed2-02c31b446301","interstitial AD loaded.");

							// stopTimer runs even when no timeout fired, which cancels a pending
							// timer on a normal load. If the timeout already fired, the ad is
							// ignored because loadFailed was already reported.
							if(stopTimer()) return;

							GoogleInterstitial = interstitialAd;

							GoogleInterstitial.setFullScreenContentCallback(interstitialListener);

							mInterstitial.nSuccesCode = "ce56da00-1a18-11e9-9ed2-02c31b446301";
							if (adOpt.isDirect()){
								mInterstitial.show();
							}else {
								mInterstitial.loadAd();
							}
						}

						@Override
						public void onAdFailedToLoad(LoadAdError loadAdError) {

							LogUtil.write_Log("ce56da00-1a18-11e9-9ed2-02c31b446301","onAdFailedToLoad : " + loadAdError.getCode());

							// Same guard as in onAdLoaded, so a failure arriving after a timeout
							// is not reported a second time.
							if(stopTimer()) return;

							GoogleInterstitial = null;
							if(AdRequest.ERROR_CODE_NO_FILL == loadAdError.getCode()){
								mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName());
							}else{
								mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
							}
						}
					});
		}catch (Exception e){
			LogUtil.write_Log("ce56da00-1a18-11e9-9ed2-02c31b446301","Exception loadInterstitial : " + e.getMessage());
			mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
		}
		return "ce56da00-1a18-11e9-9ed2-02c31b446301";
	}

	/**
	 * Acts only while a loaded, not-yet-shown ad is held. showAd and the labelling follow the show
	 * request immediately.
	 */
	public void Show(){
		if(GoogleInterstitial != null){
			GoogleInterstitial.show(mInterstitial.getCurrentActivity());
			mInterstitial.showAd();
			mInterstitial.mArpmLabel.labelInInterstitial(mLabelEntry, mInterstitial, "ce56da00-1a18-11e9-9ed2-02c31b446301");
		}
	}



	private FullScreenContentCallback interstitialListener = new FullScreenContentCallback() {
		@Override
		public void onAdDismissedFullScreenContent() {
			LogUtil.write_Log("ce56da00-1a18-11e9-9ed2-02c31b446301", "onAdClosed");
			mInterstitial.loadClose();
		}

		@Override
		public void onAdFailedToShowFullScreenContent(AdError e) {
			LogUtil.write_Log("ce56da00-1a18-11e9-9ed2-02c31b446301","The ad failed to show");
			GoogleInterstitial = null;
			mInterstitial.loadClose();
		}

		@Override
		public void onAdShowedFullScreenContent() {
			// Cleared as soon as the ad appears, so Show cannot display the same ad twice.
			GoogleInterstitial = null;
			LogUtil.write_Log("ce56da00-1a18-11e9-9ed2-02c31b446301","onAdShowedFullScreenContent");
		}

		@Override
		public void onAdImpression() {
			super.onAdImpression();
			LogUtil.write_Log("ce56da00-1a18-11e9-9ed2-02c31b446301","onAdImpression");
		}
	};

	/**
	 * Arms a one-shot timer for 10 * 1000 = 10000 ms. TimerTask runs on the Timer's own background
	 * thread, so the flag, the ad reset and loadFailed are posted to the current activity's UI
	 * thread, where the load callbacks also run.
	 */
	private void startTimer() {
		LogUtil.write_Log("ce56da00-1a18-11e9-9ed2-02c31b446301","AD Load Timer Start");
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				LogUtil.write_Log("ce56da00-1a18-11e9-9ed2-02c31b446301","Admob Intersitial AD Load Timeout");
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
		mTimer.schedule(mTimerTask, 10 * 1000);
	}

	/**
	 * Cancels and drops both the task and the timer, so a later startTimer creates a fresh pair.
	 * With nothing armed, the null checks skip the cancels and the method only returns the flag.
	 */
	private boolean stopTimer() {
		LogUtil.write_Log("ce56da00-1a18-11e9-9ed2-02c31b446301","Call stopTimer");
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if (mTimer != null) {
			mTimer.cancel();
			// purge removes cancelled tasks from the timer's queue before the reference is
			// dropped.
			mTimer.purge();
			mTimer = null;
		}

		return isFailedbyTimeout;
	}
}
