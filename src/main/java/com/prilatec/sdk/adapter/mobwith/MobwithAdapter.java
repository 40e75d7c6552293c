/*
 * Registers the MobWith network with the adapter framework: init stores an AdapterEntry under TAG
 * in the inherited adaptedMap, and getSdkVersion reads its version back from there.
 */
package com.prilatec.sdk.adapter.mobwith;

import android.content.Context;

import com.prilatec.sdk.ReflectionFactor;
import com.prilatec.sdk.adapters.Adapter;
import com.prilatec.sdk.adapters.AdapterEntry;

import java.util.Objects;

/**
 * @brief MobWith Adapter Class
 */
public class MobwithAdapter extends Adapter {

    public static final String TAG = "5becd78a-55f7-11ef-8e98-026864a21938";

    public MobwithAdapter(Context context) {
        super(context);
    }

    @Override
    public void init() {
        super.init();

        AdapterEntry entry = new AdapterEntry();
        entry.setName(ReflectionFactor.ClassNameNetwork.MOBWITH.VALUE);
        entry.setPackages(ReflectionFactor.ClassNameNetwork.MOBWITH.name().toLowerCase());
        entry.setVersion("1.1.4");
        adaptedMap.put(TAG, entry);
    }

    @Override
    protected String getSdkVersion() {
        // Needs init to have run first; otherwise the map lookup is null and requireNonNull throws
        // NullPointerException.
        return Objects.requireNonNull(adaptedMap.get(TAG)).getVersion();
    }
}
