/*
 * Exposes one public, static and mutable version string.
 */
package com.prilatec.sdk.partners.admobbidding;

public class AdmobBiddingPartners {

    public static String Version = "1.1.0";
}
