/*
 * Holds the state every mediation adapter shares and turns ad events into AdAdapterListener calls
 * tagged with getAdapterName(). Received and failed share isResultFired: the first of them to run
 * sets it, and later calls return early. Interstitial-shown and native-shown share onShownFired in
 * the same way. Close has its own flag, and clicks are not limited. initAdapter must run before
 * getWidth or getHeight, which read adInfo.
 */
package com.mitetix.admixerssp.mediation;

import android.content.Context;

import com.mitetix.admixerssp.ads.AdInfo;
import com.mitetix.admixerssp.common.AdMixer;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Ad Adapter parent class
 */
public abstract class BaseAdAdapter implements AdAdapter {

	protected int isInterstitial;
	protected JSONObject keyInfo;
	protected Context context;
	protected ArrayList<AdMixer.AdnetworkInfo> adConfig;
	protected boolean isResultFired = false;
	protected AdAdapterListener listener;
	protected String adformat;
	protected boolean onInterstitialAdClosed = false;
	protected boolean loadOnly = false;
	protected boolean onShownFired = false;
	protected boolean loadResult = false;

	protected AdInfo adInfo;

	@Override
	public boolean checkEventFire() {
		// Setting the flag here suppresses any later received or failed event from this adapter.
		isResultFired = true;
		return false;
	}

	public void closeAdapter() {
		context = null;
		adConfig = null;
	}

	protected void fireOnAdClick() {
		if (listener != null) {
			listener.onAdClick(getAdapterName());
		}
	}

	/**
	 * The flag is set even when no listener is attached, so a result that fires before
	 * setAdAdapterListener is lost.
	 */
	protected void fireOnAdReceiveAdFailed(int id, String error) {
		if (isResultFired) {
			return;
		}
		isResultFired = true;

		if (listener != null) {
			listener.onAdReceiveAdFailed(getAdapterName(), id, error);
		}
	}

	protected void fireOnAdReceived() {
		if (isResultFired) {
			return;
		}

		isResultFired = true;

		if (listener != null) {
			listener.onAdReceived(getAdapterName());
		}
	}

	protected void fireOnInterstitialAdClosed() {
		if (onInterstitialAdClosed) {
			return;
		}
		onInterstitialAdClosed = true;

		if (listener != null) {
			listener.onInterstitialAdClosed(getAdapterName());
		}
	}

	/**
	 * Shares onShownFired with fireOnNativeAdShown, so only one of the two shown events is ever
	 * delivered.
	 */
	protected void fireOnInterstitialAdShown() {
		if (onShownFired) {
			return;
		}
		onShownFired = true;

		if (listener != null) {
			listener.onInterstitialAdShown(getAdapterName());
		}
	}

	protected void fireOnInterstitialLeftButtonClicked() {
		if (listener != null) {
			listener.onLeftClicked(getAdapterName());
		}
	}

	protected void fireOnInterstitialRightButtonClicked() {
		if (listener != null) {
			listener.onRightClicked(getAdapterName());
		}
	}

	protected void fireOnLeftClicked() {
		if (listener != null) {
			listener.onLeftClicked(getAdapterName());
		}
	}

	protected void fireOnNativeAdShown() {
		if (onShownFired) {
			return;
		}
		onShownFired = true;

		if (listener != null) {
			listener.onNativeAdShown(getAdapterName());
		}
	}

	protected void fireOnRightClicked() {
		if (listener != null) {
			listener.onRightClicked(getAdapterName());
		}
	}

	public int getHeight() {
		return AdMixer.getInstance().getHeight(adInfo.getAdUnitId());
	}

	public int getWidth() {
		return AdMixer.getInstance().getWidth(adInfo.getAdUnitId());
	}

	@Override
	public void initAdapter(Context context, ArrayList<AdMixer.AdnetworkInfo> adNetworkConfigList, AdInfo adInfo) {
		this.context = context;
		this.adConfig = adNetworkConfigList;
		this.adInfo = adInfo;
		if (adNetworkConfigList.size() < 0)
			fireOnAdReceiveAdFailed(0, "key is null");
		// keyInfo is created only once and kept across later initAdapter calls.
		if (keyInfo == null) {
			keyInfo = new JSONObject();
		}
	}

	public boolean loadResult() {
		return loadResult;
	}

	public boolean onShownFired() {
		return onShownFired;
	}

	public void setAdAdapterListener(AdAdapterListener l) {
		this.listener = l;
	}

	@Override
	public void setLoadOnly(boolean value) {
		this.loadOnly = value;
	}

	@Override
	public boolean canInterstitialAd() { return true; }

	@Override
	public boolean canPopupAd() {
		return false;
	}


	@Override
	public JSONObject getAdData() {
		return null;
	}

	@Override
	public boolean isSupportInterstitialClose() {
		return false;
	}
	
	@Override
	public boolean show() {
		return false;
	}

}
