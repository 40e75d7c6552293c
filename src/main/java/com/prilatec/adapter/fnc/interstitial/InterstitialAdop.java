/*
 * Handles an interstitial whose ad code is itself an HTML page. loadInterstitial stores the host,
 * entry, options and label, then checks the code for an HTML doctype marker: if it is found, it
 * marks the host's success code and either shows at once or reports the ad as loaded; otherwise it
 * reports no-fill. Show relies on the fields loadInterstitial stored to start
 * InterstitialAdopActivity with the HTML.
 */
package com.prilatec.adapter.fnc.interstitial;

import android.content.Context;
import android.content.Intent;

import com.prilatec.adapter.fnc.FNCLog;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.interstitial.BaseInterstitial;

public class InterstitialAdop {
    private BaseInterstitial mInterstitial;
    private Context mContext;
    private AdEntry mAdinfo;
    private AdOption adOpt = null;
    private ARPMEntry mLabelEntry;


    /**
     * Returns the same identifier string whatever the outcome.
     */
    public String loadInterstitial(BaseInterstitial currentIntersitial, final AdEntry adinfo, AdOption adOpt, ARPMEntry labelEntry) {
        this.mLabelEntry = labelEntry;
        this.adOpt = adOpt;
        this.mAdinfo = adinfo;

        try{
            this.mInterstitial = currentIntersitial;
            this.mContext = mInterstitial.getContext();

            // A null ad code, or one without the doctype text, is treated as no-fill.
            if(adinfo.getAdcode() != null && adinfo.getAdcode().contains("<!DOCTYPE html>")) {
                mInterstitial.nSuccesCode = "2d4833cf-330b-11e8-bbc3-02c31b446301";
                // In direct mode the host shows right away; otherwise loadAd tells the host the ad
                // is ready, and the host later calls Show.
                if(adOpt.isDirect()) {
                    mInterstitial.show();
                } else {
                    mInterstitial.loadAd();
                }
            } else {
                FNCLog.write("2d4833cf-330b-11e8-bbc3-02c31b446301", "no ad");
                mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName());
            }

        }catch (Exception e){
            FNCLog.write("2d4833cf-330b-11e8-bbc3-02c31b446301", "Exception Adop loadInterstitial : " + e.getMessage());
            mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
        }
        return "2d4833cf-330b-11e8-bbc3-02c31b446301";
    }

    public void Show() {
        Intent intent = new Intent(mContext, InterstitialAdopActivity.class);
        // The whole HTML page travels as an intent extra under the key "adopAdCode", which the
        // activity reads back.
        intent.putExtra("adopAdCode", mAdinfo.getAdcode());
        mInterstitial.getCurrentActivity().startActivity(intent);
        FNCLog.write("2d4833cf-330b-11e8-bbc3-02c31b446301", "interstitial AD loaded.");
        // The show is reported right after the activity is started, not when the page has finished
        // loading.
        mInterstitial.showAd();
        // Arpm Labeling
        mInterstitial.mArpmLabel.labelInInterstitial(mLabelEntry, mInterstitial, "2d4833cf-330b-11e8-bbc3-02c31b446301");
    }
}
