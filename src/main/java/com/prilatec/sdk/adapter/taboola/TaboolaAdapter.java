/*
 * Registers the Taboola network with the SDK's adapter registry. init stores an AdapterEntry
 * holding the network name, a lowercased package name and the SDK version under TAG, which the
 * Taboola classes also use as their log tag.
 */
package com.prilatec.sdk.adapter.taboola;

import android.content.Context;

import com.prilatec.sdk.ReflectionFactor;
import com.prilatec.sdk.adapters.Adapter;
import com.prilatec.sdk.adapters.AdapterEntry;

import java.util.Objects;

public class TaboolaAdapter extends Adapter {
    public static final String TAG = "20740912-f034-11ef-b6ba-021407ef2d0b";

    public TaboolaAdapter(Context context) {
        super(context);
    }

    @Override
    public void init() {
        super.init();
        String TABOOLA_SDK_VERSION = "4.0.8.0";
        AdapterEntry adapterEntry = new AdapterEntry();
        adapterEntry.setName(ReflectionFactor.ClassNameNetwork.TABOOLA.VALUE);
        adapterEntry.setPackages(ReflectionFactor.ClassNameNetwork.TABOOLA.name().toLowerCase());
        adapterEntry.setVersion(TABOOLA_SDK_VERSION);
        adaptedMap.put(TAG, adapterEntry);
    }

    @Override
    protected String getSdkVersion() {
        // Reads back the entry stored by init; requireNonNull throws NullPointerException if init
        // has not run.
        return Objects.requireNonNull(adaptedMap.get(TAG)).getVersion();
    }
}
