/*
 * Registers the ORTB network's adapter entry, with a fixed version string, in the shared
 * adaptedMap under TAG during init. getSdkVersion reads that entry back, so it throws a
 * NullPointerException if called before init has stored it.
 */
package com.prilatec.sdk.adapter.ortb;

import android.content.Context;

import com.prilatec.sdk.ReflectionFactor;
import com.prilatec.sdk.adapters.Adapter;
import com.prilatec.sdk.adapters.AdapterEntry;

import java.util.Objects;

public class ORTBAdapter extends Adapter {

    /**
     * Serves both as the adaptedMap key and as the log tag used across the ORTB classes.
     */
    public static final String TAG = "5ad10035-f252-11ef-b6ba-021407ef2d0b";

    public ORTBAdapter(Context context) {
        super(context);
    }

    @Override
    public void init() {
        super.init();

        AdapterEntry adapterEntry = new AdapterEntry();
        adapterEntry.setName(ReflectionFactor.ClassNameNetwork.ORTB.VALUE);
        adapterEntry.setPackages(ReflectionFactor.ClassNameNetwork.ORTB.name().toLowerCase());
        adapterEntry.setVersion("1.0.1");
        adaptedMap.put(TAG, adapterEntry);
    }

    @Override
    protected String getSdkVersion() {
        return Objects.requireNonNull(adaptedMap.get(TAG)).getVersion();
    }
}
