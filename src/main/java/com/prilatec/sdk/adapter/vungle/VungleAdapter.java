/*
 * Registers the Vungle network with the host adapter framework. init stores an AdapterEntry under
 * TAG in adaptedMap, and getSdkVersion reads that entry back. TAG also serves as the shared log
 * tag and success code for the banner, interstitial and reward adapters.
 */
package com.prilatec.sdk.adapter.vungle;

import android.content.Context;

import com.prilatec.sdk.ReflectionFactor;
import com.prilatec.sdk.adapters.Adapter;
import com.prilatec.sdk.adapters.AdapterEntry;

import java.util.Objects;

/**
 * 벙글 어댑터
 *
 */
public class VungleAdapter extends Adapter {
    public static final String TAG = "1e1947d2-eff2-11e9-9e1d-02c31b446301";

    public VungleAdapter(Context context) {
        super(context);
    }

    @Override
    public void init() {
        super.init();
        AdapterEntry adapterEntry = new AdapterEntry();
        adapterEntry.setName(ReflectionFactor.ClassNameNetwork.VUNGLE.VALUE);
        // The package name is the enum constant's name in lower case, not its VALUE.
        adapterEntry.setPackages(ReflectionFactor.ClassNameNetwork.VUNGLE.name().toLowerCase());
        adapterEntry.setVersion("7.5.0.0");
        adaptedMap.put(TAG, adapterEntry);

    }

    @Override
    protected String getSdkVersion() {
        // requireNonNull throws NullPointerException if this is called before init has stored the
        // entry under TAG.
        return Objects.requireNonNull(adaptedMap.get(TAG)).getVersion();
    }
    
}
