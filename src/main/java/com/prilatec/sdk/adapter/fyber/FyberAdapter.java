/*
 * Registers the Fyber network with the adapter layer. init stores an AdapterEntry holding the
 * network name, the lower-cased package name and a fixed SDK version in adaptedMap under TAG, and
 * getSdkVersion reads the version back from that entry.
 */
package com.prilatec.sdk.adapter.fyber;

import android.content.Context;

import com.prilatec.sdk.ReflectionFactor;
import com.prilatec.sdk.adapters.Adapter;
import com.prilatec.sdk.adapters.AdapterEntry;

import java.util.Objects;

public class FyberAdapter extends Adapter {
    public static final String TAG = "b0745bea-6069-11eb-8e02-021baddf8c08";

    public FyberAdapter(Context context) {
        super(context);
    }

    @Override
    public void init() {
        super.init();

        AdapterEntry AdEntry = new AdapterEntry();
        AdEntry.setName(ReflectionFactor.ClassNameNetwork.FYBER.VALUE);
        AdEntry.setPackages(ReflectionFactor.ClassNameNetwork.FYBER.name().toLowerCase());
        AdEntry.setVersion("8.3.7.0");

        // TAG is the key under which this entry is stored.
        adaptedMap.put(TAG, AdEntry);
    }

    @Override
    protected String getSdkVersion() {
        // requireNonNull throws a NullPointerException if init has not yet put the entry under
        // TAG.
        return Objects.requireNonNull(adaptedMap.get(TAG)).getVersion();
    }
}
