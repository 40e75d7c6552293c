package com.prilatec.sdk.adapter.mobwith;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * The one Picasso instance that the Mobwith banner and interstitial load their images with.
 */
public class MobwithPicasso {
    private static Picasso instance;

    /**
     * It is built on the application context so the shared instance holds no Activity. The method
     * is synchronized so two threads cannot build two instances.
     */
    public static synchronized Picasso get(Context context) {
        if (instance == null) {
            instance = new Picasso.Builder(context.getApplicationContext()).build();
        }
        return instance;
    }
}
