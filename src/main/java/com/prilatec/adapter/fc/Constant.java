/*
 * Holds the adapter's fixed strings: its version text and two name tags.
 */
package com.prilatec.adapter.fc;

public class Constant {
    public static String getSDKVersion() { return "2.1.0.0-adapter-g"; }
    public final static String LOG_NAME = "BidmadFCAdaptor";
    public final static String FC_NETWORK = "FCNetworkConnect";
}
