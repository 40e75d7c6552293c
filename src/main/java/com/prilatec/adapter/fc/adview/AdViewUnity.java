/*
 * Loads one banner through Unity Ads into a host BaseAdView. loadAdView stores the host and
 * entries, swaps the global Unity Ads listener for a fresh one that only logs, and initializes
 * Unity Ads with the ad code if needed. It then creates a BannerView for pubId, sized from the
 * entry, and starts loading. bannerListener reports back to the host: a loaded banner is added and
 * labelled, a failure is reported as no-fill or as fail according to its error code, and a click
 * is forwarded. onDestroy unregisters the global listener and destroys the banner.
 */
package com.prilatec.adapter.fc.adview;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.adview.BaseAdView;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorCode;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

public class AdViewUnity {

	private Activity activity;
	private String adCode = null;
	private String pubId = null;
	private BannerView bannerView = null;
	/**
	 * Kept so that the next load or onDestroy can remove the listener from the global UnityAds
	 * registry; otherwise each load would leave another listener registered.
	 */
	private IUnityAdsListener unityAdsListener = null;
	AdEntry adEntry = null;
	ARPMEntry arpmEntry = null;
	BaseAdView baseAdView;

	public View loadAdView(BaseAdView baseAdView, AdEntry entry, ARPMEntry arpmEntry) {

		try {
			activity = baseAdView.getCurrentActivity();
			adEntry = entry;
			pubId = entry.getPubid();
			adCode = entry.getAdcode();
			this.baseAdView = baseAdView;
			this.arpmEntry = arpmEntry;
			// A global listener is added on each load, replacing the previous one, and it only logs.
			if(unityAdsListener != null) {
				UnityAds.removeListener(unityAdsListener);
			}
			unityAdsListener = new IUnityAdsListener() {
				@Override
				public void onUnityAdsReady(final String s) {
					LogUtil.write_Log("2e88609b-d916-11e9-9e1d-02c31b446301", "initialize listener onUnityAdsReady");
				}

				@Override
				public void onUnityAdsStart(final String s) {
					LogUtil.write_Log("2e88609b-d916-11e9-9e1d-02c31b446301", "initialize listener onUnityAdsStart");
				}

				@Override
				public void onUnityAdsFinish(final String s, final UnityAds.FinishState finishState) {
					LogUtil.write_Log("2e88609b-d916-11e9-9e1d-02c31b446301", "initialize listener onUnityAdsFinish");
				}

				@Override
				public void onUnityAdsError(final UnityAds.UnityAdsError unityAdsError, final String s) {
					LogUtil.write_Log("2e88609b-d916-11e9-9e1d-02c31b446301", "initialize listener onUnityAdsError");
				}
			};
			UnityAds.addListener(unityAdsListener);
			LogUtil.write_Log("2e88609b-d916-11e9-9e1d-02c31b446301", "UnityAds.isInitialized() : " + UnityAds.isInitialized());
			// Initialization runs only once per process state, using the ad code; later loads skip
			// it.
			if(!UnityAds.isInitialized()) {
				UnityAds.initialize(activity.getApplicationContext(), adCode);
			}

			UnityBannerSize customUnitySize;
			// Only the exact string "300x250" selects 300x250; any other value, such as "728x90",
			// falls back to 320x50. A null size throws, and the catch below reports a failure.
			if(adEntry.getbSize().equals("300x250")) {
				LogUtil.write_Log("2e88609b-d916-11e9-9e1d-02c31b446301", "UnityAds 300x250");
				customUnitySize = new UnityBannerSize(300, 250);
			} else {
				LogUtil.write_Log("2e88609b-d916-11e9-9e1d-02c31b446301", "UnityAds 320x50");
				customUnitySize = new UnityBannerSize(320, 50);
			}
			// Unlike initialization, the banner is built with the activity itself rather than the
			// application context.
			bannerView = new BannerView(activity, pubId, customUnitySize);
			bannerView.setListener(bannerListener);
			bannerView.load();

		} catch (Exception e) {
			LogUtil.write_Log("2e88609b-d916-11e9-9e1d-02c31b446301", "Exception loadAdview : " + e.getMessage());
			this.baseAdView.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
		}


		// The host itself is returned; the banner is added into it later by onBannerLoaded.
		return this.baseAdView;
	}

	private BannerView.IListener bannerListener = new BannerView.Listener() {
		@Override
		public void onBannerLoaded(BannerView bannerView) {
			super.onBannerLoaded(bannerView);
			LogUtil.write_Log("2e88609b-d916-11e9-9e1d-02c31b446301", "banner AD loaded. getWidth = " + bannerView.getSize());

			// The banner is added through setPlaceCenter, and the host background is then cleared
			// to transparent before success is reported.
			baseAdView.addView(baseAdView.setPlaceCenter(bannerView, adEntry));
			baseAdView.setBackgroundColor(Color.TRANSPARENT);

			baseAdView.loadSuccess(adEntry);
			baseAdView.mArpmLabel.labelInBanner(arpmEntry ,baseAdView, "2e88609b-d916-11e9-9e1d-02c31b446301");
		}

		@Override
		public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo) {
			super.onBannerFailedToLoad(bannerView, errorInfo);
			LogUtil.write_Log("2e88609b-d916-11e9-9e1d-02c31b446301", "onBannerFailedToLoad : " + errorInfo.errorMessage + errorInfo.errorCode);

			// Only NO_FILL is reported as TYPE_NOFILL; every other error code is reported as
			// TYPE_FAIL.
			if(BannerErrorCode.NO_FILL.equals(errorInfo.errorCode)) {
				baseAdView.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName(), adEntry);
			} else {
				baseAdView.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
			}
		}

		@Override
		public void onBannerClick(BannerView bannerView) {
			super.onBannerClick(bannerView);
			LogUtil.write_Log("2e88609b-d916-11e9-9e1d-02c31b446301", "onBannerClicked.");
			baseAdView.loadClicked(adEntry);
		}

		@Override
		public void onBannerLeftApplication(BannerView bannerView) {
			super.onBannerLeftApplication(bannerView);
			LogUtil.write_Log("2e88609b-d916-11e9-9e1d-02c31b446301", "onBannerLeftApplication.");
		}
	};

	/**
	 * The listener field is set to null so that a later loadAdView does not try to remove it
	 * again; bannerView keeps its reference after it is destroyed.
	 */
	public void onDestroy() {
		LogUtil.write_Log("2e88609b-d916-11e9-9e1d-02c31b446301", "onDestroy");
		if(unityAdsListener != null) {
			UnityAds.removeListener(unityAdsListener);
			unityAdsListener = null;
		}
		if(bannerView != null) {
			bannerView.destroy();
		}
	}
}
