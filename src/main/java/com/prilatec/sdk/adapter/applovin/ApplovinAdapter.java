/*
 * Registers the AppLovin adapter's name, package and version in the shared adaptedMap under
 * AL_TAG, and reads the version back from that entry.
 */
package com.prilatec.sdk.adapter.applovin;

import android.content.Context;

import com.prilatec.sdk.ReflectionFactor;
import com.prilatec.sdk.adapters.Adapter;
import com.prilatec.sdk.adapters.AdapterEntry;

import java.util.Objects;

public class ApplovinAdapter extends Adapter {
    protected static final String AL_TAG = "b45c4d16-fa13-11e9-9e1d-02c31b446301";
    /**
     * Timeout in milliseconds for AdViewApplovinAdapter's load timer.
     */
    protected static final int TIMER_DELAY = 10000;

    public ApplovinAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public void init() {
        super.init();

        AdapterEntry entry = new AdapterEntry();
        entry.setName(ReflectionFactor.ClassNameNetwork.APPLOVIN.VALUE);
        entry.setPackages(ReflectionFactor.ClassNameNetwork.APPLOVIN.name().toLowerCase());
        entry.setVersion("13.3.1.0");
        adaptedMap.put(AL_TAG, entry);
    }

    @Override
    protected String getSdkVersion() {
        // requireNonNull throws unless init has already put the entry, so init must run first.
        return Objects.requireNonNull(adaptedMap.get(AL_TAG)).getVersion();
    }

}
