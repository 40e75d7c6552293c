/*
 * Loads one banner through the AppLovin SDK into a host BaseAdView and reports the outcome back to
 * that host. loadAdView stores the host, the ad entry and the ARPM entry in fields and creates an
 * SDK instance keyed by the entry's ad code. Only after SDK initialization completes does it build
 * the banner view, set the consent flags, size the view and request an ad. The listener fields
 * read those same fields later: a received ad is added to the host and reported as a success, a
 * failed load or a click is forwarded, and the other events are only logged. onDestroy releases
 * the banner view if one was built.
 */
package com.prilatec.adapter.fc.adview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.adview.BaseAdView;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.userinfo.consent.Consent;
import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;

public class AdViewApplovin {

	BaseAdView baseAdView;
	AdEntry adEntry = null;
	ARPMEntry arpmEntry;
	private String adCode = null;
	String pubId = null;
	AppLovinAdView appLovinAdView;
	AppLovinSdk sdk;
	Activity activity;

	/**
	 * The banner view is created inside the initialization callback. The host therefore receives a
	 * loaded banner through adReceived, which adds it, and not through this return value.
	 */
	public View loadAdView(BaseAdView baseAdView, AdEntry entry, ARPMEntry arpmEntry){

		try {
			this.baseAdView = baseAdView;
			adEntry = entry;
			this.arpmEntry = arpmEntry;
			activity = baseAdView.getCurrentActivity();
			adCode = entry.getAdcode();
			pubId = entry.getPubid();

			// An empty ad code fails the load at once and the SDK is never created; otherwise the
			// code becomes the key passed to getInstance.
			if (adCode.equals("")) {
				LogUtil.write_Log("b45c4d16-fa13-11e9-9e1d-02c31b446301", "appLovin loadAdView unUsable App id");
				this.baseAdView.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
			} else {
				AppLovinSdkSettings settings = new AppLovinSdkSettings(activity.getApplicationContext());

				// The application context, not the activity, is passed to the settings, the SDK
				// and the banner view.
				sdk = AppLovinSdk.getInstance(adCode, settings, activity.getApplicationContext());

				sdk.initializeSdk(new AppLovinSdk.SdkInitializationListener() {

					@Override
					public void onSdkInitialized(final AppLovinSdkConfiguration config) {
						LogUtil.write_Log("b45c4d16-fa13-11e9-9e1d-02c31b446301", "loadAdView onSdkInitialized");
						// AppLovin SDK is initialized, start loading ads
						if(!pubId.equals("")) {
							// Reached only when pubId is non-empty, because pubId is the zone
							// passed to the banner view; an empty pubId takes the else branch
							// below and fails the load.
							Consent consent = new Consent(baseAdView.getContext());
							new AppLovinPrivacySettings();
							// User consent is reported as true only when consent info use is on
							// and the GDPR status is anything but UNUSE; every other case reports
							// false.
							if(consent.isInfoUse()) {
								if (consent.getGdprConsent() == Consent.GDPRConsentStatus.UNUSE) {
									AppLovinPrivacySettings.setHasUserConsent(false, activity.getApplicationContext());
								} else {
									AppLovinPrivacySettings.setHasUserConsent(true, activity.getApplicationContext());
								}
							} else { AppLovinPrivacySettings.setHasUserConsent(false, activity.getApplicationContext()); }

							// The host's child-directed option is passed straight through as the
							// do-not-sell flag.
							if(baseAdView.adOpt.isChildDirected()){ AppLovinPrivacySettings.setDoNotSell(true, activity.getApplicationContext()); }
							else { AppLovinPrivacySettings.setDoNotSell(false, activity.getApplicationContext()); }

							AppLovinAdSize size = AppLovinAdSize.BANNER;
							// The SDK always requests the fixed BANNER size; the entry's width and
							// height only affect the layout params set below.
							appLovinAdView = new AppLovinAdView(sdk, size, pubId, activity.getApplicationContext());

							// Set ad listeners
							appLovinAdView.setAdLoadListener(loadListener);
							appLovinAdView.setAdDisplayListener(displayListener);
							appLovinAdView.setAdViewEventListener(viewEventListener);
							appLovinAdView.setAdClickListener(clickListener);

							// generateViewId returns an id that does not clash with ids from
							// resources, so the view can be told apart inside the host layout.
							appLovinAdView.setId(ViewCompat.generateViewId());

							int nAdWidth = 0;
							int nAdHeight = 0;

							// Entry width and height are dp strings scaled to pixels and truncated
							// by the int cast: "320" at density 2.625 gives 840 px, and "50" gives
							// 131 px.
							nAdWidth = (int) (Integer.parseInt(adEntry.getWidth()) * baseAdView.getContext().getResources().getDisplayMetrics().density);
							nAdHeight = (int) (Integer.parseInt(adEntry.getHeight()) * baseAdView.getContext().getResources().getDisplayMetrics().density);

							ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(nAdWidth, nAdHeight);
							appLovinAdView.setLayoutParams(params);

							// Now load an ad.
							appLovinAdView.loadNextAd();
						} else {
							LogUtil.write_Log("b45c4d16-fa13-11e9-9e1d-02c31b446301", "appLovinAdLoad loadFailed unUsuable Zone id ");
							AdViewApplovin.this.baseAdView.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
						}
					}
				});

			}

		} catch (Exception e) {
			LogUtil.write_Log("b45c4d16-fa13-11e9-9e1d-02c31b446301", "appLovinAdLoad loadFailed error : " + e.getMessage());
			this.baseAdView.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
		}


		return appLovinAdView;
	}

	/**
	 * Runs after loadNextAd. The view is added to the host first, then success is reported, then
	 * the ARPM label is placed on the host.
	 */
	AppLovinAdLoadListener loadListener = new AppLovinAdLoadListener(){
		@Override
		public void adReceived(final AppLovinAd ad) {
			LogUtil.write_Log("b45c4d16-fa13-11e9-9e1d-02c31b446301", "banner AD loaded adReceived");

			// The view returned by setPlaceCenter is what gets added, not appLovinAdView itself.
			baseAdView.addView(baseAdView.setPlaceCenter(appLovinAdView, adEntry));
			baseAdView.loadSuccess(adEntry);
			baseAdView.mArpmLabel.labelInBanner(arpmEntry ,baseAdView, "b45c4d16-fa13-11e9-9e1d-02c31b446301");
		}

		@Override
		public void failedToReceiveAd(int errorCode) {
			LogUtil.write_Log("b45c4d16-fa13-11e9-9e1d-02c31b446301", "failedToReceiveAd errorCode : " + errorCode);
			// Every error code is reported as TYPE_FAIL; no code is treated as no-fill here.
			baseAdView.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
		}
	};

	/**
	 * Display events are only logged and never reach the host.
	 */
	AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener(){
		@Override
		public void adDisplayed(AppLovinAd ad) {
			LogUtil.write_Log("b45c4d16-fa13-11e9-9e1d-02c31b446301", "adDisplayed");
		}

		@Override
		public void adHidden(AppLovinAd ad) {
			LogUtil.write_Log("b45c4d16-fa13-11e9-9e1d-02c31b446301", "adHidden");
		}
	};

	/**
	 * Fullscreen, display-failure and leave-application events are only logged; none of them
	 * changes host state.
	 */
	AppLovinAdViewEventListener viewEventListener = new AppLovinAdViewEventListener(){
		@Override
		public void adClosedFullscreen(AppLovinAd ad, AppLovinAdView adView) {
			LogUtil.write_Log("b45c4d16-fa13-11e9-9e1d-02c31b446301", "adClosedFullscreen");
		}

		@Override
		public void adFailedToDisplay(AppLovinAd ad, AppLovinAdView adView,
				AppLovinAdViewDisplayErrorCode code) {
			LogUtil.write_Log("b45c4d16-fa13-11e9-9e1d-02c31b446301", "adFailedToDisplay");

		}

		@Override
		public void adLeftApplication(AppLovinAd ad, AppLovinAdView adView) {
			LogUtil.write_Log("b45c4d16-fa13-11e9-9e1d-02c31b446301", "adLeftApplication");

		}

		@Override
		public void adOpenedFullscreen(AppLovinAd ad, AppLovinAdView adView) {
			LogUtil.write_Log("b45c4d16-fa13-11e9-9e1d-02c31b446301", "adOpenedFullscreen");
		}
	};

	/**
	 * A click is the only event besides load results that is forwarded to the host.
	 */
	AppLovinAdClickListener clickListener = new AppLovinAdClickListener(){
		@Override
		public void adClicked(AppLovinAd ad) {
			LogUtil.write_Log("b45c4d16-fa13-11e9-9e1d-02c31b446301", "adClicked");

			baseAdView.loadClicked(adEntry);
		}
	};

	public void onDestroy(){
		// The view is null when loadAdView failed before the initialization callback, or when
		// pubId was empty.
		if(appLovinAdView != null){
			appLovinAdView.destroy();
		}
	}
}
