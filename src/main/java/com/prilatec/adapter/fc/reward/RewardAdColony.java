/*
 * Adapts the AdColony SDK to the BaseReward callback protocol for rewarded video. loadReward
 * stores the request data, configures AdColony with GDPR settings and an optional user ID,
 * registers a reward listener and requests an interstitial for the zone. The listener field
 * forwards fill, no-fill, open, click and close events to BaseReward; on a fill, the direct option
 * picks between showing at once and reporting the ad as loaded. A static isShowing flag, shared by
 * all instances, makes loadReward fail while an ad is on screen.
 */
package com.prilatec.adapter.fc.reward;

import android.app.Activity;
import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.reward.BaseReward;
import com.prilatec.sdk.userinfo.consent.Consent;

public class RewardAdColony {

	/**
	 * Static, so it spans every instance; set in Show and cleared when show() returns false, in
	 * onClosed or in onExpiring.
	 */
	static boolean isShowing;

	AdColonyAdOptions adOptions;
	/**
	 * Holds the ad from the latest onRequestFilled; null until the first fill, which makes Show a
	 * no-op.
	 */
	AdColonyInterstitial interstitial;

	BaseReward reward;
	private Activity activity;
	private final String mUnitID = "e0d7c94e-d391-11e9-9e1d-02c31b446301";

	private String appId = null;
	String zoneId = null;
	AdEntry adEntry = null;
	private ARPMEntry arpmEntry = null;
	AdOption adOption = null;

	public void onDestroy() {
		if (interstitial != null) {
			interstitial.destroy();
		}
	}

	/**
	 * Requests again only when no ad has filled yet or the held one has expired; uses the zoneId
	 * stored by loadReward.
	 */
	public void onResume() {
		if (interstitial == null || interstitial.isExpired()) {
			AdColony.requestInterstitial(zoneId, listener, adOptions);
		}
	}

	public void onPause() {

	}

	public void Show() {
		if (interstitial != null) {
			// The flag is raised before show() so a loadReward arriving during playback is
			// rejected; it is lowered again if show() returns false.
			isShowing = true;
			LogUtil.write_Log(mUnitID, "isAdShowing Show: " + isShowing);
			if (!interstitial.show()) {
				isShowing = false;
				reward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), null);
				return;
			}
			reward.showAd(adEntry);
			reward.mArpmLabel.labelInReward(arpmEntry, reward, mUnitID);
		}
	}

	/**
	 * Always returns mUnitID, even on failure; failures are reported only through
	 * reward.loadFailed.
	 */
	public String loadReward(final BaseReward rewardAd, final AdEntry adData, final AdOption adapterOption, ARPMEntry arpmData) {

		activity = rewardAd.getCurrentActivity();
		reward = rewardAd;
		adOption = adapterOption;
		adEntry = adData;
		arpmEntry = arpmData;

		try {

			LogUtil.write_Log(mUnitID, "isAdShowing : " + isShowing);
			// Thrown into the catch below so a request made during playback is reported as
			// TYPE_FAIL.
			if (isShowing) {
				throw new Exception("AdColony Ads Showing");
			}

			appId = adEntry.getAdcode();
			zoneId = adEntry.getPubid();

			LogUtil.write_Log(mUnitID, "APP_ID : " + appId);
			LogUtil.write_Log(mUnitID, "ZONE_ID : " + zoneId);

			Consent consent = new Consent(rewardAd.getContext());
			// With info use off, the consent string is "0" and the framework stays required; with
			// it on, the string is "1" and the framework is not required only for UNUSE, e.g.
			// isInfoUse true with UNUSE gives required false and "1".
			String adcStringGDPR = "1";
			boolean adcRequiredGDPR = true;
			boolean isInfoUseAdc = consent.isInfoUse();
			if (isInfoUseAdc){
				if (consent.getGdprConsent() == Consent.GDPRConsentStatus.UNUSE) {
					adcRequiredGDPR = false;
				}
			} else {
				adcStringGDPR = "0";
			}

			AdColonyAppOptions appOptions = new AdColonyAppOptions()
					.setKeepScreenOn(true)
					.setPrivacyFrameworkRequired("GDPR", adcRequiredGDPR)
					.setPrivacyConsentString("GDPR", adcStringGDPR);

			if (!TextUtils.isEmpty(adOption.getUserId())) {
				appOptions.setUserID(adOption.getUserId());
				LogUtil.write_Log(mUnitID,  "Use Callback-To-Callback 서버");
			} else {
				LogUtil.write_Log(mUnitID,  "Don't Use Callback-To-Callback 서버");
			}


			AdColony.configure(activity, appOptions, appId, zoneId);
			// A successful reward maps to loadCompleted and any other outcome to loadSkipped, both
			// reported against the stored adEntry.
			AdColony.setRewardListener(new AdColonyRewardListener() {
				@Override
				public void onReward(AdColonyReward reward) {
					LogUtil.write_Log(mUnitID, "AdColony onReward 리워드 ");
					if (reward.success()) {
						LogUtil.write_Log(mUnitID, "OnCompleted");
						RewardAdColony.this.reward.loadCompleted(adEntry);
					} else {
						LogUtil.write_Log(mUnitID, "OnSkipped");
						RewardAdColony.this.reward.loadSkipped(adEntry);
					}
				}
			});

			AdColony.requestInterstitial(zoneId, listener, adOptions);

		} catch (Exception ex) {
			LogUtil.write_Log(mUnitID, "Exception loadReward : " + ex.getMessage());
			reward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
		}
		return mUnitID;
	}

	private AdColonyInterstitialListener listener = new AdColonyInterstitialListener() {

		@Override
		public void onClicked(AdColonyInterstitial ad) {
			LogUtil.write_Log(mUnitID, "onClicked");
			reward.loadClicked(adEntry);

		}

		@Override
		public void onClosed(AdColonyInterstitial ad) {
			LogUtil.write_Log(mUnitID, "OnClosed");
			isShowing = false;
			reward.loadClosed(adEntry);
		}

		@Override
		public void onExpiring(AdColonyInterstitial ad) {
			if(zoneId != null) {
				// Re-requests with this same listener so a fresh ad replaces the expiring one,
				// then reports the expiring ad as closed.
				AdColony.requestInterstitial(zoneId, this, adOptions);
			}
			LogUtil.write_Log(mUnitID, "onExpiring");
			isShowing = false;
			reward.loadClosed(adEntry);
		}

		@Override
		public void onOpened(AdColonyInterstitial ad) {
			LogUtil.write_Log(mUnitID, "onRewardedVideoAdOpened");
			reward.loadOpened(adEntry);
		}

		@Override
		public void onRequestFilled(AdColonyInterstitial ad) {
			// Kept for Show; with the direct option the ad is shown at once, otherwise the caller
			// is told it has loaded.
			interstitial = ad;
			reward.nSuccesCode = mUnitID;
			if (adOption.isDirect())
        		reward.show();
        	else 
        		reward.loadAd(adEntry);
			
			LogUtil.write_Log(mUnitID, "onRequestFilled");
		}

		@Override
		public void onRequestNotFilled(AdColonyZone zone) {
			// Ad request was not filled
			LogUtil.write_Log(mUnitID, "onRequestNotFilled : " + zone.getZoneID());
			reward.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName(), adEntry);
		}

	};

}
