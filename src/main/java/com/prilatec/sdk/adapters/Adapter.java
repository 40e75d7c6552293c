/*
 * Abstract base for network adapters: each wraps a Context, may override the empty init and reset
 * hooks, and the static adaptedMap maps network ids to AdapterEntry records.
 */
package com.prilatec.sdk.adapters;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public abstract class Adapter {
    public static Map<String, AdapterEntry> adaptedMap = new HashMap();
    protected Context mContext;

    public Adapter(Context context) {
        this.mContext = context;
    }

    public void init() {

    }

    public void reset() {

    }

    protected abstract String getSdkVersion();
}
