// Stand-in for Google Play services basement (com.google.android.gms.common), in stubs/, written
// for this project from its callers (caught only).
package com.google.android.gms.common;

/**
 * Takes a message, not Play services' error code.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
    public GooglePlayServicesNotAvailableException(String message) {
        super(message);
    }
}
