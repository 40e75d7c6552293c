/*
 * Holds three sets of string constants, each exposed through its VALUE field: network names, ad
 * format names and a package name.
 */
package com.prilatec.sdk;

public class ReflectionFactor {

    /**
     * Each constant maps a network to a mixed-case name, for example ADMOB to "AdMob".
     */
    public enum ClassNameNetwork {

        ADMOB("AdMob"),
        ADMANAGER("AdManager"),
        APPLOVIN("Applovin"),
        APPLOVINMAX("ApplovinMAX"),
        IRONSOURCE("IronSource"),
        UNITYADS("UnityAds"),
        VUNGLE("Vungle"),
        ADFIT("Adfit"),
        ADOP("Adop"),
        ATOM("Atom"),
        ADPIE("Adpie"),
        FYBER("Fyber"),
        PANGLE("Pangle"),
        PUBMATIC("PubMatic"),
        MOBON("Mobon"),
        COUPANG("Coupang"),
        CRITEO("Criteo"),
        ADPOPCORN("AdPopcorn"),
        ALLIANCEINTERNET("Allianceinternet"),
        COVI("Covi"),
        MOBWITH("Mobwith"),
        TABOOLA("Taboola"),
        ADMIXER("Admixer"),
        ORTB("ORTB"),
        TEADS("Teads"),
        REVIVE("Revive");


        public final String VALUE;

        ClassNameNetwork(String className) {
            this.VALUE = className;
        }
    }

    public enum AdTypeName {

        /**
         * BANNER maps to "AdView", while the other formats carry a value close to their constant
         * name.
         */
        BANNER("AdView"),
        INTERSTITIAL("Interstitial"),
        REWARD("Reward"),
        NATIVEAD("Native"),
        APPOPEN("AppOpen");


        public final String VALUE;

        AdTypeName(String nameAdType) {
            this.VALUE = nameAdType;
        }
    }

    public enum PackageName {

        /**
         * Written as a dotted Java package prefix.
         */
        NETWORK_ADAPTER("com.prilatec.sdk.adapter");


        public final String VALUE;

        PackageName(String packageName) {
            this.VALUE = packageName;
        }
    }
}
