/*
 * Base for per-network banner implementations, which AdViewModule creates by reflection through an
 * (AdViewModule, AdEntry, ARPMEntry) constructor. The constructor copies the host's context and
 * activity and the shared AdOption instance, so the host must be fully built first. Subclasses
 * must implement loadAd, and the lifecycle, visibility and ratio hooks default to doing nothing.
 */
package com.prilatec.sdk.adview;

import android.app.Activity;
import android.content.Context;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.arpm.model.ARPMEntry;

public abstract class AdViewBidmad {
    protected AdEntry adEntry;
    protected Activity mActivity;
    protected AdOption mAdOpt;
    protected AdViewModule mAdview;
    protected Context mContext;
    protected ARPMEntry mLabelEntry;

    public AdViewBidmad(AdViewModule adViewModule, AdEntry adEntry, ARPMEntry labelEntry) {
        this.mAdview = adViewModule;
        mContext = mAdview.getCurrentContext();
        mActivity = mAdview.getCurrentActivity();
        this.adEntry = adEntry;
        this.mLabelEntry = labelEntry;
        mAdOpt = AdOption.getInstance();
    }

    public abstract void loadAd();

    public void onDestroy() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void showView() {
    }

    public void hideView() {
    }

    public void checkVisibleRatio(double ratio) {
    }
}
