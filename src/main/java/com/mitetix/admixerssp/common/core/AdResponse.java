/*
 * Holds the outcome of a request: an integer status, an error code and message, and a JSON body.
 * VideoAdController treats status 0 as success and then reads the body, otherwise the error
 * message.
 */
package com.mitetix.admixerssp.common.core;

import org.json.JSONObject;

public class AdResponse {
    private int status;
    private String errorCode;
    private String errorMessage;
    private JSONObject body;

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    /**
     * Prints the error code, message and body; status is not included.
     */
    @Override
    public String toString() {
        return "AdResponse{errorCode=" + this.errorCode + ", errorMsg='" + this.errorMessage + '\'' + ", body='" + this.body + '\'' + '}';
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public JSONObject getBody() {
        return this.body;
    }

    public void setBody(JSONObject body) {
        this.body = body;
    }


}
