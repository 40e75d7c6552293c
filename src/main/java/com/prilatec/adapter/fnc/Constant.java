/*
 * Holds the adapter's version string, log name and network name as shared constants.
 */
package com.prilatec.adapter.fnc;

public class Constant {

    private static final String API_VERSION = "2.1.0.0-adapter-g";
    public static final String LOG_NAME = "BidmadFNCAdaptor";
    public static final String FNC_NETWORK = "FNCNetworkConnect";
    public static String getSDKVersion() {
        return API_VERSION;
    }

}
