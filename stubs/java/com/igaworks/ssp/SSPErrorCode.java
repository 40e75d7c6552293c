// Stand-in for the AdPopcorn SSP SDK (com.igaworks.ssp), in stubs/, written for this project:
// an error with its code (5002: no ad).
package com.igaworks.ssp;

public class SSPErrorCode {
    public static final int NO_AD = 5002;
    public static final int NOT_LOADED = 5005;

    private final int code;
    private final String message;

    public SSPErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }
}
