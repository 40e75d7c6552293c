/*
 * Registers the Unity Ads network with the adapter framework: init stores an AdapterEntry with the
 * network name, lowercase package key and SDK version in adaptedMap under TAG, and getSdkVersion
 * reads the version back.
 */
package com.prilatec.sdk.adapter.unityads;

import android.content.Context;

import com.prilatec.sdk.ReflectionFactor;
import com.prilatec.sdk.adapters.Adapter;
import com.prilatec.sdk.adapters.AdapterEntry;

import java.util.Objects;

public class UnityAdsAdapter extends Adapter {
	public static final String TAG = "2e88609b-d916-11e9-9e1d-02c31b446301";

	public UnityAdsAdapter(Context c) {
		super(c);
	}

	@Override
	public void init() {
		super.init();
		AdapterEntry ae = new AdapterEntry();
		ae.setName(ReflectionFactor.ClassNameNetwork.UNITYADS.VALUE);
		ae.setPackages(ReflectionFactor.ClassNameNetwork.UNITYADS.name().toLowerCase());
		ae.setVersion("4.15.0.0");
		adaptedMap.put(TAG, ae);
	}

	@Override
	protected String getSdkVersion() {
		// requireNonNull throws if init has not yet stored the entry under TAG.
		return Objects.requireNonNull(adaptedMap.get(TAG)).getVersion();
	}
}
