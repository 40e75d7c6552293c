/*
 * Stand-in for Google Mobile Ads' AdMob mediation adapter (stubs/, written for this project):
 * the banner adapter only names the class as the key of its network extras.
 */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
