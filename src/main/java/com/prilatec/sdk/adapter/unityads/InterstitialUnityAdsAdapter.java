/*
 * Loads and shows a Unity Ads full-screen ad for the host interstitial module and passes each SDK
 * event on to it. loadAd initializes the SDK with the entry's ad code when needed and then
 * requests the entry's pubid placement through loadUnityAdsAd. The load listener marks this
 * adapter's TAG as the success code and calls the module's loadAd, or it reports NO_FILL
 * separately from other failures. showAd can commit the user id as server-side player metadata,
 * then shows the same placement and forwards start, click, failure and completion to the module.
 */
package com.prilatec.sdk.adapter.unityads;

import static com.prilatec.sdk.adapter.unityads.UnityAdsAdapter.TAG;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.interstitial.InterstitialBidmad;
import com.prilatec.sdk.interstitial.InterstitialModule;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;
import com.unity3d.ads.metadata.PlayerMetaData;

public class InterstitialUnityAdsAdapter extends InterstitialBidmad {
	public InterstitialUnityAdsAdapter(InterstitialModule inter, AdEntry adEntry, ARPMEntry arpmEntry) {
		super(inter, adEntry, arpmEntry);
	}

	/**
	 * Serves every load request from this adapter; the placementId argument is not compared with
	 * the entry's pubid.
	 */
	private IUnityAdsLoadListener iUnityAdsLoadListener = new IUnityAdsLoadListener() {
		@Override
		public void onUnityAdsAdLoaded(String placementId) {
			LogUtil.write_Log(TAG, "interstitial onUnityAdsAdLoaded");
			// nSuccesCode is set to this network's TAG before the module's loadAd is called back,
			// so it is already in place during that call.
			mInterstitial.nSuccesCode = TAG;
			mInterstitial.loadAd();
		}

		@Override
		public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError unityAdsLoadError, String message) {
			LogUtil.write_Log(TAG, "interstitial onUnityAdsError error["+unityAdsLoadError+"]:"+message);
			new BMAdError(301).printMsg(TAG, message);

			// NO_FILL becomes TYPE_NOFILL; any other load error becomes TYPE_FAIL.
			if (unityAdsLoadError.equals(UnityAds.UnityAdsLoadError.NO_FILL)) {
				mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName());
			} else {
				mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
			}
		}
	};

	@Override
	public void loadAd() {
		try {
			LogUtil.write_Log(TAG, "UnityAds.isInitialized() : " + UnityAds.isInitialized());
			// When the SDK is already initialized, the placement loads right away; otherwise
			// loading waits for onInitializationComplete, and an initialization failure becomes
			// TYPE_FAIL.
			if (UnityAds.isInitialized()) {
				loadUnityAdsAd();
			} else {
				// The application Context is passed rather than the Activity; a null mActivity
				// here throws, and the catch below reports that as TYPE_FAIL.
				UnityAds.initialize(mActivity.getApplicationContext(), adEntry.getAdcode(), new IUnityAdsInitializationListener() {
					@Override
					public void onInitializationComplete() {
						LogUtil.write_Log(TAG, "onInitializationComplete");
						loadUnityAdsAd();
					}

					@Override
					public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String message) {
						LogUtil.write_Log(TAG, "onInitializationFailed : " + message);
						new BMAdError(300).printMsg(TAG, message);
						mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
					}
				});
			}
		} catch(Exception er) {
			new BMAdError(300).printMsg(TAG, er.getMessage());
			mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
		}
	}

	private void loadUnityAdsAd() {
		LogUtil.write_Log(TAG, "loadUnityAdsAd");
		// The outcome arrives on iUnityAdsLoadListener, not as a return value.
		UnityAds.load(adEntry.getPubid(), iUnityAdsLoadListener);
	}

	@Override
	public void showAd() {
		LogUtil.write_Log(TAG, "interstitial Show");
		if (mInterstitial != null) {
			// With server-side callbacks enabled, the AdOption cuid is committed as the player's
			// server id so it is set before the ad is shown.
			if(AdOption.getInstance().getUseServerSideCallback()) {
				PlayerMetaData playerMetaData = new PlayerMetaData(mActivity.getApplicationContext());
				playerMetaData.setServerId(AdOption.getInstance().getCuid());
				playerMetaData.commit();
			} else {
				LogUtil.write_Log(TAG, "Set User disabled !!! ");
				LogUtil.write_Log(TAG, "Don't Use Callback-To-Callback ");
			}

			// A new default UnityAdsShowOptions is used on each show, and the listener maps each
			// SDK event onto a module call.
			UnityAds.show(mActivity, adEntry.getPubid(), new UnityAdsShowOptions(), new IUnityAdsShowListener() {
				@Override
				public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError unityAdsShowError, String message) {
					LogUtil.write_Log(TAG, "onUnityAdsShowFailure : " + message);
					// NoSuchMethodError is caught so that a module without showFailed only prints
					// a stack trace instead of ending the callback.
					try {
						mInterstitial.showFailed(message);
					} catch (NoSuchMethodError er) {
						er.printStackTrace();
					}
				}

				@Override
				public void onUnityAdsShowStart(String placementId) {
					LogUtil.write_Log(TAG, "onUnityAdsShowStart");
					// The module's showAd runs when display starts, not when it completes.
					mInterstitial.showAd();
				}

				@Override
				public void onUnityAdsShowClick(String placementId) {
					LogUtil.write_Log(TAG, "onUnityAdsShowClick");
					try {
						mInterstitial.loadClicked();
					} catch (NoSuchMethodError er) {

					}
				}

				@Override
				public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
					LogUtil.write_Log(TAG, "onUnityAdsShowComplete");
					// loadClose is called whatever the completion state is.
					mInterstitial.loadClose();
				}
			});
		}
	}

	@Override
	public boolean isLoaded() {
		return false;
	}
}
