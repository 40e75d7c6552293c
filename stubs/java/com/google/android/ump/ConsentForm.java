// Stand-in for Google UMP (com.google.android.ump:user-messaging-platform), in stubs/, written
// for this project from its callers. The form has no UI: showing it records consent as obtained
// and stores the user's answer (setUserAnswer) as the IAB purpose consents in the app's default
// SharedPreferences, where the SDK's Consent reads them.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

public class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    /** One digit a purpose, 1 consented; tests and the example set what the user answers. */
    private static volatile String userAnswer = "1111111111";

    public static void setUserAnswer(String purposeConsents) {
        userAnswer = purposeConsents;
    }

    private final ConsentInformation consentInformation;

    ConsentForm(ConsentInformation consentInformation) {
        this.consentInformation = consentInformation;
    }

    public void show(Activity activity, final OnConsentFormDismissedListener listener) {
        final FormError error = (activity == null)
                ? new FormError(FormError.INVALID_OPERATION, "Activity is null.") : null;
        if (error == null) {
            consentInformation.setConsentStatus(ConsentInformation.ConsentStatus.OBTAINED);
            // Writes only this key; UMP also writes the TC string and other IABTCF keys.
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putString("IABTCF_PurposeConsents", userAnswer).commit();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentFormDismissed(error);
            }
        });
    }
}
