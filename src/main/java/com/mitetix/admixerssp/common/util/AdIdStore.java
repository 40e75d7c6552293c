package com.mitetix.admixerssp.common.util;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * The device's advertising id (read once, off the main thread, by AdvertisingIdCommand) and the
 * device values the requests carry; also the gate that holds loads and reloads while the screen
 * is off, unless the server's config allows background requests (bg_req_yn 1).
 */
public class AdIdStore {
    /**
     * Volatile, because the command's thread writes these and the main thread reads them.
     */
    private static volatile String adId;
    private static volatile boolean limitAdTracking;

    /** The id read so far; null until it has been read. */
    public static String getAdId() {
        return adId;
    }

    /** Reads the id once; an id that cannot be read is kept as "", so it is not asked again. */
    public static String getAdId(Context context) {
        if (adId == null) {
            try {
                AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                // The flag is written before the volatile id, so a reader that sees a non-null id
                // also sees its flag.
                limitAdTracking = info.isLimitAdTrackingEnabled();
                adId = info.getId() != null ? info.getId() : "";
            } catch (Exception e) {
                adId = "";
            }
        }
        return adId;
    }

    /** Whether the ad id may be used, as the ad request's ifa_use: "0" under limit ad tracking. */
    public static String getAdIdStatus(Context context) {
        // The first read blocks. The Play services client fails on the main thread, and that
        // failure is kept as "" for good, so the first call should come from a worker such as
        // AdvertisingIdCommand.
        getAdId(context);
        return limitAdTracking ? "0" : "1";
    }

    /** The native ad's name for the same status. */
    public static String getAdTrackingState(Context context) {
        return getAdIdStatus(context);
    }

    public static boolean isLimitAdTrackingEnabled() {
        return limitAdTracking;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getCarrier(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // This is "" when there is no telephony service. The operator name may itself be empty,
        // for example without a SIM.
        return manager != null ? manager.getNetworkOperatorName() : "";
    }

    public static String getBundle(Context context) {
        return context.getPackageName();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static boolean isAdBlocked(Context context) {
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A load is held only while the screen is not interactive. A missing bg_req_yn counts as
        // 0, so it holds.
        return power != null && !power.isInteractive()
                && PreferenceUtils.getIntValue(context.getApplicationContext(), "bg_req_yn", 0) != 1;
    }

    /**
     * These three names are the same gate.
     */
    public static boolean isReloadStopped(Context context) {
        return isAdBlocked(context);
    }

    public static boolean isReloadBlocked(Context context) {
        return isAdBlocked(context);
    }

    public static boolean shouldSkipReload(Context context) {
        return isAdBlocked(context);
    }
}
