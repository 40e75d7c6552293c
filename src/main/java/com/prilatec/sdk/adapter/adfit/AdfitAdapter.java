/*
 * Registers the AdFit network's name, package key and adapter version in adaptedMap under TAG
 * during init, and reads that version back when asked.
 */
package com.prilatec.sdk.adapter.adfit;

import android.content.Context;

import com.prilatec.sdk.ReflectionFactor;
import com.prilatec.sdk.adapters.Adapter;
import com.prilatec.sdk.adapters.AdapterEntry;

import java.util.Objects;

public class AdfitAdapter extends Adapter {
    public static final String TAG="5e0ce4ec-57ec-4dbd-9703-dc330d027c40";
    public AdfitAdapter(Context context) {
        super(context);
    }

    @Override
    public void init() {
        super.init();

        AdapterEntry adapterEntry = new AdapterEntry();
        adapterEntry.setName(ReflectionFactor.ClassNameNetwork.ADFIT.VALUE);
        // The package key is the enum constant's name in lower case, so a constant named ADFIT
        // gives "adfit".
        adapterEntry.setPackages(ReflectionFactor.ClassNameNetwork.ADFIT.name().toLowerCase());
        adapterEntry.setVersion("3.19.5.0");
        adaptedMap.put(TAG,adapterEntry);
    }

    @Override
    protected String getSdkVersion() {
        AdapterEntry adapterEntry=adaptedMap.get(TAG);
        // Throws NullPointerException if init has not yet put the entry under TAG.
        return Objects.requireNonNull(adapterEntry).getVersion();
    }
}
