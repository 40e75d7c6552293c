/*
 * Registers the AdPopcorn network's name, package key and SDK version in the shared adapter map
 * under TAG; getSdkVersion reads the version back from that entry, so init must run first. The
 * static doInit flag is shared by the AdPopcorn banner and interstitial adapters so that SDK init
 * is requested only once.
 */
package com.prilatec.sdk.adapter.adpopcorn;

import android.content.Context;

import com.prilatec.sdk.ReflectionFactor;
import com.prilatec.sdk.adapters.Adapter;
import com.prilatec.sdk.adapters.AdapterEntry;

import java.util.Objects;

public class AdPopcornAdapter extends Adapter {
    public static final String TAG = "ccde2ee6-1e2d-11ef-8e98-026864a21938";

    public AdPopcornAdapter(Context context) {
        super(context);
    }

    @Override
    public void init() {
        super.init();

        AdapterEntry adapterEntry = new AdapterEntry();
        adapterEntry.setName(ReflectionFactor.ClassNameNetwork.ADPOPCORN.VALUE);
        adapterEntry.setPackages(ReflectionFactor.ClassNameNetwork.ADPOPCORN.name().toLowerCase());
        adapterEntry.setVersion("3.8.2.0");
        adaptedMap.put(TAG, adapterEntry);
    }

    @Override
    protected String getSdkVersion() {
        return Objects.requireNonNull(adaptedMap.get(TAG)).getVersion();
    }
    protected static boolean doInit  = false; // init 중복 호출 방지용
}
