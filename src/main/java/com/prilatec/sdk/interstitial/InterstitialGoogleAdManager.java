/*
 * Loads and shows an interstitial through the Google Mobile Ads Ad Manager classes on behalf of a
 * BaseInterstitial. loadInterstitial stores the caller's objects and applies mute, test-device and
 * child-directed settings globally through MobileAds. It then starts an asynchronous load whose
 * callback either keeps the ad and reports success, or reports no fill or failure.
 * GoogleInterstitial is the state shared by the load callback, Show and the full-screen callback,
 * which clears it once the ad is shown or fails to show.
 */
package com.prilatec.sdk.interstitial;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.Common;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;

import java.util.Arrays;
import java.util.List;

public class InterstitialGoogleAdManager {
	private AdManagerInterstitialAd GoogleInterstitial = null;

	private BaseInterstitial mInterstitial;
	private AdEntry adEntry = null;
	private AdOption adOpt = null;
	private ARPMEntry mLabelEntry;

	/**
	 * Returns the fixed network code at once, before the load finishes, and results arrive later
	 * through the callback. An exception while configuring or starting the load is reported as
	 * TYPE_FAIL, and the code is still returned.
	 */
	public String loadInterstitial(BaseInterstitial interstitial, AdEntry entry, AdOption option, ARPMEntry labelEntry) {
		try {
			mInterstitial = interstitial;
			adOpt = option;
			adEntry = entry;
			mLabelEntry = labelEntry;

			MobileAds.initialize(mInterstitial.getContext());

			// The app-wide mute is only ever turned on here and never turned off, so it stays on
			// for later requests too.
			if(adOpt.isMute()) {
				MobileAds.setAppMuted(true);
			}


			RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

			// Each block rebuilds from the previous configuration, so the test device id and the
			// child-directed tag accumulate rather than replace each other.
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

			AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
			AdManagerInterstitialAd.load(mInterstitial.getContext(), entry.getAdcode(), adRequest,
					new AdManagerInterstitialAdLoadCallback() {
						@Override
						public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
							// Called when an ad is received.
							LogUtil.write_Log("41350b05-4415-44b2-8e17-b5fe52d1bd6e","interstitial AD loaded.");

							GoogleInterstitial = interstitialAd;
							// The full-screen callback is attached before any show, so dismissal
							// and show failures reach BaseInterstitial.
							GoogleInterstitial.setFullScreenContentCallback(interstitialListener);
							mInterstitial.nSuccesCode = "41350b05-4415-44b2-8e17-b5fe52d1bd6e";
							// In direct mode the ad is shown as soon as it loads; otherwise the
							// caller is told it is ready and shows it later through Show.
							if (adOpt.isDirect()){
								mInterstitial.show();
							}else {
								mInterstitial.loadAd();
							}
						}

						@Override
						public void onAdFailedToLoad(LoadAdError loadAdError) {

							LogUtil.write_Log("41350b05-4415-44b2-8e17-b5fe52d1bd6e","onAdFailedToLoad : " + loadAdError.getCode() );
							GoogleInterstitial = null;
							// Only the no-fill code is reported separately; every other load error
							// becomes a general failure.
							if(AdManagerAdRequest.ERROR_CODE_NO_FILL == loadAdError.getCode()){
								mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName());
							}else{
								mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
							}
						}
					});
		}catch (Exception e){
			LogUtil.write_Log("41350b05-4415-44b2-8e17-b5fe52d1bd6e","Exception loadInterstitial : " + e.getMessage());
			mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
		}
		return "41350b05-4415-44b2-8e17-b5fe52d1bd6e";
	}


	/**
	 * Does nothing while no ad is held, for example before a load succeeds or after the held ad
	 * has been shown. showAd and the labelling run right after the show request, not after the SDK
	 * confirms the show.
	 */
	public void Show(){
		if(GoogleInterstitial != null){
			GoogleInterstitial.show(mInterstitial.getCurrentActivity());
			mInterstitial.showAd();
			mInterstitial.mArpmLabel.labelInInterstitial(mLabelEntry, mInterstitial, "41350b05-4415-44b2-8e17-b5fe52d1bd6e");
		}
	}

	private FullScreenContentCallback interstitialListener = new FullScreenContentCallback() {
		@Override
		public void onAdDismissedFullScreenContent() {
			LogUtil.write_Log("41350b05-4415-44b2-8e17-b5fe52d1bd6e","onAdDismissedFullScreenContent");
			mInterstitial.loadClose();
		}

		@Override
		public void onAdShowedFullScreenContent() {
			LogUtil.write_Log("41350b05-4415-44b2-8e17-b5fe52d1bd6e","onAdShowedFullScreenContent");
			// A shown ad is dropped here, so a second Show call does nothing until the next load
			// succeeds.
			GoogleInterstitial = null;

		}

		@Override
		public void onAdFailedToShowFullScreenContent(AdError e) {
			LogUtil.write_Log("41350b05-4415-44b2-8e17-b5fe52d1bd6e","onAdFailedToShowFullScreenContent");
			GoogleInterstitial = null;
			// A show failure is reported as a close, so the caller takes the same path as after a
			// dismissal.
			mInterstitial.loadClose();

		}

		@Override
		public void onAdImpression() {
			LogUtil.write_Log("41350b05-4415-44b2-8e17-b5fe52d1bd6e","onAdImpression");
		}
	};

}
