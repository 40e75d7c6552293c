/*
 * Pairs a numeric error code with a message template chosen in the constructor, and writes both to
 * the log. Templates may hold the placeholders "[Ad Network]" and "[detailed message]". The
 * two-argument printMsg fills them with the name from ADS.getNetworkName and the caller's text,
 * and both printMsg forms return the same object so they can be chained after construction.
 */
package com.prilatec.sdk;

import com.prilatec.sdk.defined.ADS;

/**
 * <pre>
 *
 *      AdError
 *
 *      function
 *      getErrorcode()
 *      getMsg()
 *
 * </pre>
 */
public class BMAdError {
    /**
     * Named constants for three of the codes mapped in setMsgFormat: request timeout, empty
     * element and the unknown show failure.
     */
    public static class ERROR {
        public static final int CODE_120 = 120;
        public static final int CODE_121 = 121;
        public static final int CODE_140 = 140;
    }

    private int errorcode = 0;
    private String msg = "";

    /**
     * constructor
     */
    public BMAdError(int errorcode) {
        this.errorcode = errorcode;
        // A code with no case in setMsgFormat leaves msg as the empty string.
        setMsgFormat(errorcode);
    }

    /**
     * Get error code
     */
    public int getErrorcode() {
        return errorcode;
    }

    /**
     * Get error message
     */
    public String getMsg() {
        return msg;
    }

    /**
     * Output error message to log
     */
    public BMAdError printMsg(String adID, String errorMessage) {
        // The replacement changes msg itself, so a second call finds no placeholders left and logs
        // the already filled text.
        if (msg.contains("[Ad Network]")) {
            msg = msg.replace("[Ad Network]", ADS.getNetworkName(adID));
        }

        // String.replace throws NullPointerException if errorMessage is null while this
        // placeholder is present.
        if (msg.contains("[detailed message]")) {
            msg = msg.replace("[detailed message]", errorMessage);
        }

        LogUtil.write_Log("ERRORINFO", "ERRORCODE = " + errorcode + ", MESSAGE = " + msg);
        return this;
    }

    /**
     * Output error message to log
     */
    public BMAdError printMsg() {
        LogUtil.write_Log("ERRORINFO", "ERRORCODE = " + errorcode + ", MESSAGE = " + msg);
        return this;
    }

    /**
     * Set error character format
     */
    private void setMsgFormat(int errorcode) {
        String msg = "";
        // Example: code 301, after printMsg with a network ID and the text "no fill", reads as
        // that network's name followed by " Load Error: no fill".
        switch (errorcode) {
            case 100:
                msg = "No SDK initialization was performed. Please Call SDK initialization when running the app";
                break;
            case 101:
                msg = "Unregistered siteIdx. Please check siteidx again";
                break;
            case 102:
                msg = "An error occurred during SDK initialization";
                break;
            case 103:
                msg = "Internal error occurred [detailed message]";
                break;
            case 104:
                msg = "Parsing error occurred. Stopped during parsing [detailed message]";
                break;
            case 200:
                msg = "An error occurred during server communication";
                break;
            case 110:
                msg = "Ad request failed. Reason: There are no ads set in that zone";
                break;
            case 111:
                msg = "Ad request failed. Reason: No ads";
                break;
            case 112:
                msg = "Ad request failed. Reason: [Ad Network] SDK is not attached";
                break;
            case 113:
                msg = "Ad request failed. Reason: Incorrect data [detailed message]";
                break;
            case 114:
                msg = "Ad request failed. Reason: All ads Weight no hit";
                break;
            case 115:
                msg = "Ad request failed. Reason: wrong method invoke by Reflection. [detailed message]";
                break;
            case 106:
                msg = "Ad Request Failed. Reason: no response returned [detailed message]";
                break;
            // empty ArrayList
            case 121:
                msg = "Ad request failed. Reason: empty element";
                break;
            case 120:
                msg = "Ad request failed. Reason: Ad Request Timeout";
                break;
            case 126:
                msg = "Ad Request Failed. Reason: adapter for ad network is not found [detailed message]";
                break;
            case 124:
                msg = "Ad Request Failed. Reason: unable to find the banner size";
                break;
            case 140:
                msg = "Ads can’t show for unknown reason";
                break;
            case 300:
                msg = "[Ad Network] initialization failure: [detailed message]";
                break;
            case 301:
                msg = "[Ad Network] Load Error: [detailed message]";
                break;
            case 302:
                msg = "[Ad Network] Show Error: [detailed message]";
                break;
        }
        this.msg = msg;
    }
}
