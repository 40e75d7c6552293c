/*
 * Loads a Unity Ads banner into the host ad view and relays its outcome back to it. loadAd first
 * needs an Activity from the view, initializes the Unity SDK with the entry's ad code if it is not
 * yet up, and re-enters itself from the initialization callback. Once the SDK is initialized, it
 * builds a BannerView for the entry's pubid and size and attaches the shared listener. The
 * listener adds the loaded banner to the host view and reports success, no-fill, failure or click,
 * while any exception inside loadAd becomes a TYPE_FAIL report. onDestroy releases the banner and
 * clears the field.
 */
package com.prilatec.sdk.adapter.unityads;

import static com.prilatec.sdk.adapter.unityads.UnityAdsAdapter.TAG;

import android.app.Activity;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.adview.AdViewBidmad;
import com.prilatec.sdk.adview.AdViewModule;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorCode;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

public class AdViewUnityAdsAdapter extends AdViewBidmad {
	/**
	 * Holds the banner built by the latest initialized load; onDestroy destroys it and sets it
	 * back to null, so a second onDestroy does nothing.
	 */
	private BannerView UnityAdsView = null;
	public AdViewUnityAdsAdapter(AdViewModule adViewModule, AdEntry adEntry, ARPMEntry arpmEntry) {
		super(adViewModule, adEntry, arpmEntry);
	}

	@Override
	public void loadAd() {
		try {
			// The BannerView is constructed with this Activity, so a null one is turned into an
			// exception that the catch below reports as TYPE_FAIL.
			Activity mActivity = mAdview.getCurrentActivity();
			if(mActivity == null) {
				throw new Exception("Unity SDK requires an Activity context to load");
			}

			LogUtil.write_Log(TAG, "UnityAds.isInitialized() : " + UnityAds.isInitialized());
			// The SDK is initialized only when needed. The load resumes once the listener reports
			// completion, and an initialization failure is reported as TYPE_FAIL.
			if (!UnityAds.isInitialized()) {
				UnityAds.initialize(mContext, adEntry.getAdcode(), new IUnityAdsInitializationListener() {
					@Override
					public void onInitializationComplete() {
						LogUtil.write_Log(TAG, "onInitializationComplete");
						loadAd();
					}

					@Override
					public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String message) {
						LogUtil.write_Log(TAG, "onInitializationFailed");
						new BMAdError(300).printMsg(TAG, message);
						mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
					}
				});
				// The early return ends this pass; the second pass, started from
				// onInitializationComplete, fetches the Activity again and repeats the null check
				// before building the banner.
				return;
			}

			// This check runs once the SDK has initialized. Unless the SDK reports initialized at
			// this point, the load is reported as TYPE_FAIL.
			if (UnityAds.isInitialized()) {
				UnityBannerSize banner_size;
				// Only the exact string "300x250" gives a 300x250 banner; any other value, for
				// example "728x90", falls back to 320x50. A null size makes equals throw, and the
				// catch reports that as TYPE_FAIL.
				if(adEntry.getbSize().equals("300x250")) {
					banner_size = new UnityBannerSize(300, 250);
				} else {
					banner_size = new UnityBannerSize(320, 50);
				}
				UnityAdsView = new BannerView(mActivity, adEntry.getPubid(), banner_size);
				// The result of load() reaches the host only through unityAdsListener, not through
				// this method.
				UnityAdsView.setListener(unityAdsListener);
				UnityAdsView.load();

				LogUtil.write_Log(TAG, "UnityAds.isInitialized() : " + UnityAds.isInitialized());
			} else {
				throw new Exception("UnityAds Initialize Failed");
			}
		} catch (Exception e) {
			new BMAdError(300).printMsg(TAG, e.getMessage());
			mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
		}
	}

	private BannerView.IListener unityAdsListener = new BannerView.Listener() {
		@Override
		public void onBannerLoaded(BannerView bannerView) {
			super.onBannerLoaded(bannerView);
			LogUtil.write_Log(TAG, "banner AD loaded. getWidth = "+bannerView.getSize());
			// setPlaceCenter positions the banner for this entry before it is added, and the
			// background is cleared before loadSuccess notifies the host.
			mAdview.addView(mAdview.setPlaceCenter(bannerView, adEntry));
			mAdview.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			mAdview.loadSuccess(adEntry);
		}

		@Override
		public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo bannerErrorInfo) {
			super.onBannerFailedToLoad(bannerView, bannerErrorInfo);
			LogUtil.write_Log(TAG, "onBannerFailedToLoad : " + bannerErrorInfo.errorMessage + bannerErrorInfo.errorCode);
			new BMAdError(301).printMsg(TAG, bannerErrorInfo.errorMessage+"/"+bannerErrorInfo.errorCode);
			// Only NO_FILL is reported as TYPE_NOFILL; every other error code is reported as
			// TYPE_FAIL.
			if(BannerErrorCode.NO_FILL.equals(bannerErrorInfo.errorCode)) {
				mAdview.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName(), adEntry);
			} else {
				mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
			}
		}

		@Override
		public void onBannerClick(BannerView bannerView) {
			super.onBannerClick(bannerView);
			LogUtil.write_Log(TAG, "onBannerClicked.");
			mAdview.loadClicked(adEntry);
		}

		@Override
		public void onBannerLeftApplication(BannerView bannerView) {
			// Leaving the application is only logged; no host callback follows.
			super.onBannerLeftApplication(bannerView);
			LogUtil.write_Log(TAG, "onBannerLeftApplication.");
		}
	};

	@Override
	public void onDestroy() {
		LogUtil.write_Log(TAG, "onDestroy");
    	try {
        	// destroy() runs at most once per banner because the field is nulled right after it.
        	if (UnityAdsView != null) {
				UnityAdsView.destroy();
				UnityAdsView = null;
            }
        } catch (Exception er) {
        }
	}
}
