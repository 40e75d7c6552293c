package com.prilatec.sdk.userinfo.consent;

import com.google.android.ump.FormError;

/**
 * Callbacks of the Google UMP consent flow: first the consent info update, then form load, then
 * form dismissal.
 */
public interface GoogleGDPRListener {
    void onConsentInfoUpdateSuccess();

    void onConsentInfoUpdateFailure(FormError formError);

    void onConsentFormLoadSuccess();

    void onConsentFormLoadFailure(FormError formError);

    /**
     * formError is null when the form closed without an error.
     */
    void onConsentFormDismissed(FormError formError);
}
