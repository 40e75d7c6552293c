// Stand-in for Google UMP (com.google.android.ump:user-messaging-platform), in stubs/, written
// for this project from its callers. The form has no UI: showing it records consent as obtained.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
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
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentFormDismissed(error);
            }
        });
    }
}
