package com.mitetix.admixerssp.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * The device's connection: its type for the requests' network parameter ("wifi", "mobile" or
 * "none"), whether a load or reload can go out, and the device's id.
 */
public class DeviceIdUtils {

    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A missing connectivity service also counts as "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Every connected type that is not Wi-Fi, ethernet included, reports "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static String getNetwork(Context context) {
        return getNetworkType(context);
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean canReload(Context context) {
        // A reload needs both a connection and the screen gate of AdIdStore to be open.
        return isNetworkConnected(context) && !AdIdStore.isReloadBlocked(context);
    }

    /** The device's Android id. */
    public static String getDeviceId(Context context) {
        // On Android 8 and later, this id differs per app signing key and user.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }
}
