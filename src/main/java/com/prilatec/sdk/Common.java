/*
 * Holds the SDK's process-wide static settings: a fixed version string, a debug flag, a test
 * device id, an AppLovin SDK key, and the platform the host app runs on. getADID resolves an
 * identifier for the device. It prefers the Google advertising id and falls back to a UUID kept
 * through SPUtil, recording in isGetAdid whether the advertising id was used. All fields are
 * static, so a value set by any caller is seen by every other caller.
 */
package com.prilatec.sdk;

import android.content.Context;

import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.userinfo.SPUtil;
import com.prilatec.sdk.userinfo.consent.Consent;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

public class Common {
    private static final String API_VERSION			= "3.25.0-androidx";
    public static final String       LOG_NAME 			= "Bidmad";

    private static ADS.PLATFORM runningPlatform = ADS.PLATFORM.Android;

    private static boolean               DEBUG					= false;
    private static String                GG_TEST_DEVICEID		= "";
    private static String				APPLOVIN_SDK_KEY = "";
    /**
     * Starts as "Y" and is only ever set to "N", by getADID whenever it cannot return the
     * advertising id; nothing here sets it back to "Y".
     */
    private static String                 isGetAdid = "Y";
    public static String getSDKVersion() {
        return API_VERSION;
    }

    public static void setDebugging(boolean mDebug) {
        DEBUG = mDebug;
    }
    public static boolean isDEBUG() {
        return DEBUG;
    }
    public static String getGgTestDeviceid() {
        return GG_TEST_DEVICEID;
    }
    public static void setGgTestDeviceid(String ggTestDeviceid) {
        Common.GG_TEST_DEVICEID = ggTestDeviceid;
    }
    public static String isGetAdid() {
        return isGetAdid;
    }

    public static ADS.PLATFORM getRunningPlatform() {
        return runningPlatform;
    }

    public static void setRunningPlatform(ADS.PLATFORM runningPlatform) {
        Common.runningPlatform = runningPlatform;
    }
    /**
     * Compares the code against each platform's getNumber() in turn; a code that matches none
     * leaves the current platform unchanged.
     */
    public static void setRunningPlatform(int platform){
        if (ADS.PLATFORM.Android.getNumber() == platform) {
            runningPlatform = ADS.PLATFORM.Android;
        } else if (ADS.PLATFORM.Flutter.getNumber() == platform) {
            runningPlatform = ADS.PLATFORM.Flutter;
        } else if (ADS.PLATFORM.ReactNative.getNumber() == platform) {
            runningPlatform = ADS.PLATFORM.ReactNative;
        } else if (ADS.PLATFORM.Unity.getNumber() == platform) {
            runningPlatform = ADS.PLATFORM.Unity;
        } else if (ADS.PLATFORM.Unreal.getNumber() == platform) {
            runningPlatform = ADS.PLATFORM.Unreal;
        } else if (ADS.PLATFORM.Cocos2dx.getNumber() == platform) {
            runningPlatform = ADS.PLATFORM.Cocos2dx;
        }
    }
    /**
     * Called on the main thread, getAdvertisingIdInfo throws IllegalStateException, which the
     * final catch turns into the UUID fallback with isGetAdid set to "N".
     */
    public static String getADID(Context context) {
        String advertId = null;

        try {
            // Falls back to the stored UUID whenever the advertising id can't be used
            advertId = getUUID(context);
            // The UUID is fetched first so that every failure path below still returns it. The
            // advertising id replaces it only when tracking is not limited, the id is non-null and
            // GDPR consent is not NO; for example, with consent UNKNOWN the advertising id is
            // returned.
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (adInfo.isLimitAdTrackingEnabled()) {
                isGetAdid = "N";
            } else {
                String id = adInfo.getId();
                if (id == null) {
                    isGetAdid = "N";
                } else {
                    Consent consent = new Consent(context);
                    if (Consent.GDPRConsentStatus.NO == consent.getGdprConsent()) {
                        isGetAdid = "N";
                    } else {
                        advertId = id;
                    }
                }
            }

        } catch (IOException e) {
            // Unrecoverable error connecting to Google Play services.
            isGetAdid = "N";
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            // Google Play services is not available entirely.
            isGetAdid = "N";
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            //Google Play is not installed, up-to-date, or enabled
            isGetAdid = "N";
            e.printStackTrace();
        } catch (Exception e) {
            isGetAdid = "N";
            e.printStackTrace();
        }

        return advertId;
    }

    public static void setApplovinSDKKey(String sdkKey) {
        APPLOVIN_SDK_KEY =  sdkKey;
    }

    public static String getApplovinSDKKey() {
        return APPLOVIN_SDK_KEY;
    }
    /**
     * The literal "None" doubles as the missing-value marker. The first call generates a random
     * UUID and stores it under "BidmadUUID", and later calls return that same value until the
     * stored data is cleared.
     */
    public static String getUUID(Context context){
        String result = "None";

        SPUtil sp = new SPUtil(context);
        String uuidKey = "BidmadUUID";

        result = sp.getData(uuidKey, "None");

        if("None".equals(result)){
            result = UUID.randomUUID().toString();
            sp.setData(uuidKey, result);
        }
        return result;
    }
}
