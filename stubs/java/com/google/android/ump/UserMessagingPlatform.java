// Stand-in for Google UMP (com.google.android.ump:user-messaging-platform), in stubs/, written
// for this project from its callers.
package com.google.android.ump;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform {
    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    private UserMessagingPlatform() {
    }

    /** Every instance reads the same stored status, so a new one per call is fine. */
    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    /** Fails when no form is available, e.g. before a consent info update or when not required. */
    public static void loadConsentForm(Context context,
                                       final OnConsentFormLoadSuccessListener successListener,
                                       final OnConsentFormLoadFailureListener failureListener) {
        final ConsentInformation info = new ConsentInformation(context);
        final boolean available = info.isConsentFormAvailable();
        final int status = info.getConsentStatus();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (available) {
                    successListener.onConsentFormLoadSuccess(new ConsentForm(info));
                } else {
                    failureListener.onConsentFormLoadFailure(new FormError(FormError.INTERNAL_ERROR,
                            "No available form can be built (consent status " + status + ")."));
                }
            }
        });
    }
}
