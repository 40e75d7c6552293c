/*
 * Registers the Google Mobile Ads SDK with the mediation layer. init starts the SDK and stores
 * adapter entries in the inherited adaptedMap: one entry shared by the two AdMob tags and one for
 * the Ad Manager tag, each with the same version string. getSdkVersion reads that version back
 * from the AdMob entry, so init must run first. reset also clears the collapsible-banner record
 * that the banner adapter keeps.
 */
package com.prilatec.sdk.adapter.admob;

import android.content.Context;

import com.prilatec.sdk.ReflectionFactor;
import com.prilatec.sdk.adapters.Adapter;
import com.prilatec.sdk.adapters.AdapterEntry;
import com.google.android.gms.ads.MobileAds;

import java.util.Objects;

/**
 * 구글 Admob AOS SDK V24.4.0 어댑터
 */
public class AdMobAdapter extends Adapter {
    public static final String ADMOB_TAG = "ce56da00-1a18-11e9-9ed2-02c31b446301";
    public static final String ADMOB_OB_TAG = "e2678be7-2fbf-11ec-8e02-021baddf8c08";
    public static final String AD_MANAGER_TAG = "41350b05-4415-44b2-8e17-b5fe52d1bd6e";

    public AdMobAdapter(Context context) {
        super(context);
    }

    @Override
    public void init() {
        super.init();
        MobileAds.initialize(mContext);

        AdapterEntry amentry = new AdapterEntry();
        amentry.setName(ReflectionFactor.ClassNameNetwork.ADMOB.VALUE);
        amentry.setPackages(ReflectionFactor.ClassNameNetwork.ADMOB.name().toLowerCase());
        amentry.setVersion("24.4.0.1");
        adaptedMap.put(ADMOB_TAG, amentry);
        // The same entry object is stored under both tags, so a change to it shows under either
        // key.
        adaptedMap.put(ADMOB_OB_TAG, amentry);

        AdapterEntry aAdManagerntry = new AdapterEntry();
        aAdManagerntry.setName(ReflectionFactor.ClassNameNetwork.ADMANAGER.VALUE);
        // The package value is taken from ADMOB's name rather than ADMANAGER's, so both entries
        // report the same package.
        aAdManagerntry.setPackages(ReflectionFactor.ClassNameNetwork.ADMOB.name().toLowerCase());
        aAdManagerntry.setVersion("24.4.0.1");
        adaptedMap.put(AD_MANAGER_TAG, aAdManagerntry);
    }

    @Override
    protected String getSdkVersion() {
        // requireNonNull throws NullPointerException if init has not yet stored the ADMOB_TAG
        // entry.
        return Objects.requireNonNull(adaptedMap.get(ADMOB_TAG)).getVersion();
    }

    @Override
    public void reset() {
        super.reset();
        AdViewAdMobAdapter.reset();
    }
}
