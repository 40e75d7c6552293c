/*
 * Abstract base for native ad network adapters. The constructor stores the module, the ad entry,
 * the label entry and the caller's layout together with its icon, custom image, title, body and
 * call-to-action views, so a subclass's loadAd can fill them in; lifecycle hooks do nothing unless
 * overridden.
 */
package com.prilatec.sdk.nativead;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.arpm.model.ARPMEntry;

public abstract class NativeAdBidmad {

	protected NativeAdModule mNativeAd;
	protected AdEntry mAdEntry;
    protected Context mContext;
	protected ViewGroup mLayout;
	protected ImageView mIconImage;
	protected ImageView mCustomView;
	protected TextView mTitleText;
	protected TextView mBodyText;
	protected Button mAdCallToAction;

	protected ARPMEntry mLabelEntry = null;

	public NativeAdBidmad (NativeAdModule nativeAd, AdEntry adEntry, ViewGroup layout, ImageView iconImageView, 
			TextView titleTextView, TextView bodyTextView, ImageView customView, Button btnAdCallToAction, ARPMEntry labelEntry) {
		mNativeAd = nativeAd;
		mLabelEntry = labelEntry;
		mAdEntry = adEntry;
		mLayout = layout;
		mIconImage = iconImageView;
		mCustomView = customView;
		mTitleText = titleTextView;
		mBodyText = bodyTextView;
		mAdCallToAction = btnAdCallToAction;
		// The context is taken from nativeAd, so nativeAd must be non-null.
		mContext = nativeAd.getContext();
	}

	public abstract void loadAd();

	public void onResume(){}
	public void onPause(){}
	public void onDestroy(){}
}
