// Stand-in for Google UMP (com.google.android.ump:user-messaging-platform), in stubs/, written
// for this project from its callers.
package com.google.android.ump;

public class FormError {
    static final int INTERNAL_ERROR = 1;
    static final int INVALID_OPERATION = 3;

    private final int errorCode;
    private final String message;

    FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "FormError[" + errorCode + ": " + message + "]";
    }
}
