package com.prilatec.sdk.interstitial;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;

/**
 * All callbacks default to no-ops, so a subclass overrides only the events it needs.
 */
public abstract class InterstitialListener{
	/**
	 * Called when an ad is loaded.
	 */
	public void onLoadAd(BMAdInfo vo){}
	
	/**
	 * Called when an ad is not loaded.
	 */
	public void onLoadFailAd(BMAdError Error){}
	
	/**
	 * Called when an ad is shown.
	 */
	public void onShowAd(BMAdInfo vo){}
	
	/**
	 * Called when an ad is not shown.
	 */
	public void onShowFailAd(BMAdError Error, BMAdInfo vo){}
	
	/**
	 * Called when an ad is clicked.
	 */
	public void onClickAd(BMAdInfo vo){}
	
	/**
	 * Called when an ad is closed.
	 */
	public void onCloseAd(BMAdInfo vo){}
}
