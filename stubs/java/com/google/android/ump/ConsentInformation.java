// Stand-in for Google UMP (com.google.android.ump:user-messaging-platform), in stubs/, written
// for this project from its callers. The status lives in the app's SharedPreferences.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * Has no canRequestAds or privacy options status, unlike UMP's ConsentInformation.
 */
public class ConsentInformation {
    /** REQUIRED and NOT_REQUIRED the other way round from GoogleGDPRConsent's, which maps them. */
    public interface ConsentStatus {
        int UNKNOWN = 0;
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
        int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    static final String PREFS_NAME = "com.google.android.ump.standin";
    private static final String KEY_STATUS = "consent_status";

    private final SharedPreferences prefs;

    ConsentInformation(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public int getConsentStatus() {
        return prefs.getInt(KEY_STATUS, ConsentStatus.UNKNOWN);
    }

    /** A form exists while consent is required or already given (so it can be changed). */
    public boolean isConsentFormAvailable() {
        int status = getConsentStatus();
        return status == ConsentStatus.REQUIRED || status == ConsentStatus.OBTAINED;
    }

    public void reset() {
        prefs.edit().clear().commit();
    }

    /**
     * NOT_EEA debug geography gives NOT_REQUIRED; otherwise REQUIRED, except that a consent
     * already OBTAINED is kept. Answers on the main looper.
     */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         final OnConsentInfoUpdateSuccessListener successListener,
                                         final OnConsentInfoUpdateFailureListener failureListener) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (activity == null || params == null) {
            final FormError error = new FormError(FormError.INVALID_OPERATION,
                    activity == null ? "Activity is null." : "ConsentRequestParameters is null.");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    failureListener.onConsentInfoUpdateFailure(error);
                }
            });
            return;
        }

        // Decided locally at once from the debug geography alone; UMP asks its server and answers
        // later.
        ConsentDebugSettings debug = params.getConsentDebugSettings();
        int geography = (debug != null) ? debug.getDebugGeography() : 0;
        int status;
        if (geography == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_NOT_EEA) {
            status = ConsentStatus.NOT_REQUIRED;
        } else if (getConsentStatus() == ConsentStatus.OBTAINED) {
            status = ConsentStatus.OBTAINED;
        } else {
            status = ConsentStatus.REQUIRED;
        }
        setConsentStatus(status);

        handler.post(new Runnable() {
            @Override
            public void run() {
                successListener.onConsentInfoUpdateSuccess();
            }
        });
    }

    void setConsentStatus(int status) {
        prefs.edit().putInt(KEY_STATUS, status).commit();
    }
}
