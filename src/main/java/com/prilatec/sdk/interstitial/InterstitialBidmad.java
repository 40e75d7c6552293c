/*
 * Base for interstitial network adapters; InterstitialModule builds each one by reflection through
 * a constructor with this signature and then drives it through loadAd and showAd, while the
 * lifecycle hooks do nothing unless overridden.
 */
package com.prilatec.sdk.interstitial;

import android.app.Activity;
import android.content.Context;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.arpm.model.ARPMEntry;

public abstract class InterstitialBidmad {
	protected Context mContext;
	protected Activity mActivity;
	protected InterstitialModule mInterstitial = null;
	protected AdEntry adEntry = null; 
    protected ARPMEntry mLabelEntry = null;

    /**
     * mInterstitial must be non-null, since its context and current activity are read first; it is
     * also kept so a subclass can report results back to the module.
     */
    public InterstitialBidmad(InterstitialModule mInterstitial,AdEntry adEntry, ARPMEntry mLabelEntry) {
		this.mContext = mInterstitial.getContext();
		this.mActivity = mInterstitial.getCurrentActivity();
		this.mInterstitial = mInterstitial;
		this.adEntry = adEntry;
        this.mLabelEntry = mLabelEntry;
	}

	public abstract void loadAd();
	public abstract boolean isLoaded();

	public abstract void showAd();
	public void onResume(){}
	public void onPause(){}
	public void onDestroy(){}
}
