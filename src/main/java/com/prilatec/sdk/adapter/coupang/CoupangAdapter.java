/*
 * Registers this ad network's adapter metadata in adaptedMap under TAG, and reads its version back
 * from the same entry.
 */
package com.prilatec.sdk.adapter.coupang;

import android.content.Context;

import com.prilatec.sdk.ReflectionFactor;
import com.prilatec.sdk.adapters.Adapter;
import com.prilatec.sdk.adapters.AdapterEntry;

import java.util.Objects;

/**
 *
 * <br> 엔진 추가 시 해당 엔진에 선언한 keyName을 TAG의 argument 값으로 설정해야함
 * <br> adaptedMap.put setVersion and KEY_NAME(광고 매체 설정)
 */
public class CoupangAdapter extends Adapter {
    /**
     * Serves both as the log tag for the adapter classes and as the adaptedMap key; init and
     * getSdkVersion must use the same value.
     */
    public static final String TAG = "d34710de-0e82-11ee-bb90-026864a21938";
    public CoupangAdapter(Context context) {
        super(context);
    }

    @Override
    public void init() {
        super.init();
        AdapterEntry adapterEntry = new AdapterEntry();
        adapterEntry.setName(ReflectionFactor.ClassNameNetwork.COUPANG.VALUE);
        // The package label is the enum constant's name in lower case; for example COUPANG becomes
        // "coupang".
        adapterEntry.setPackages(ReflectionFactor.ClassNameNetwork.COUPANG.name().toLowerCase());
        adapterEntry.setVersion("1.0.0.5");
        adaptedMap.put(TAG, adapterEntry);
    }

    @Override
    protected String getSdkVersion() {
        // requireNonNull throws NullPointerException if init has not yet put an entry under TAG.
        return Objects.requireNonNull(adaptedMap.get(TAG)).getVersion();
    }
}
