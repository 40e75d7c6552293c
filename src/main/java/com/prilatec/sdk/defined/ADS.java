/*
 * Holds shared constants for the ad SDK: string identifiers for each ad network, a house marker,
 * and several small enums. Each enum pairs its constants with a label, and ADTYPE and PLATFORM
 * also pair them with a number. getNetworkName maps a network identifier back to a readable
 * network name for display or logging. Apart from that lookup, nothing here keeps state; every
 * member is a constant or a plain getter.
 */
package com.prilatec.sdk.defined;

public class ADS {
    /**
     * Network identifiers are compared as exact strings by getNetworkName, so a changed value
     * stops that network from resolving to its readable name.
     */
    public static final String AD_ADOP             = "2d4833cf-330b-11e8-bbc3-02c31b446301";
    public static final String AD_ADOP_REWARD_NEW  = "ee5efa3b-6dd9-11ec-8e02-021baddf8c08";

    public static final String AD_ADFIT             = "5e0ce4ec-57ec-4dbd-9703-dc330d027c40";
    public static final String AD_ADPIE             = "c7923801-a94e-11ea-8e02-021baddf8c08";
    public static final String AD_ADPOPCORN         = "ccde2ee6-1e2d-11ef-8e98-026864a21938";
    public static final String AD_ALLIANCEINTERNET  = "d798f4b6-1e28-11ef-8e98-026864a21938";
    public static final String AD_COVI              = "2057ac18-0841-11eb-8e02-021baddf8c08";
    public static final String AD_COUPANG           = "d34710de-0e82-11ee-bb90-026864a21938";
    public static final String AD_FYBER             = "b0745bea-6069-11eb-8e02-021baddf8c08";
    public static final String AD_GOOGLE_ADMOB      = "ce56da00-1a18-11e9-9ed2-02c31b446301";
    public static final String AD_GOOGLE_ADMOB_OB   = "e2678be7-2fbf-11ec-8e02-021baddf8c08";      // openbidding
    public static final String AD_GOOGLE_ADMANAGER  = "41350b05-4415-44b2-8e17-b5fe52d1bd6e";
    public static final String AD_IRONSOURCE        = "defa83bc-d2e0-11ea-8e02-021baddf8c08";
    public static final String AD_MOBON             = "259737b6-b23d-11e7-8214-02c31b446301";
    public static final String AD_MOBWITH           = "5becd78a-55f7-11ef-8e98-026864a21938";
    public static final String AD_APPLOVIN          = "b45c4d16-fa13-11e9-9e1d-02c31b446301";
    public static final String AD_APPLOVIN_MAX      = "31534d43-944a-11ec-8e02-021baddf8c08";
    public static final String AD_UNITYADS          = "2e88609b-d916-11e9-9e1d-02c31b446301";
    public static final String AD_VUNGLE            = "1e1947d2-eff2-11e9-9e1d-02c31b446301";
    public static final String AD_PANGLE            = "640ab9f2-d8b8-11eb-8e02-021baddf8c08";
    public static final String AD_ADMIXER           = "6b7647ea-b1c7-11ed-b4f4-026864a21938";
    public static final String AD_TEADS             = "56ad4c2b-c956-11ed-b4f4-026864a21938";
    public static final String AD_CRITEO            = "b07341be-50ba-4710-975c-af033f0abf51";
    public static final String AD_PUBMATIC          = "ec4a2c71-58c8-11ed-a117-026864a21938";
    public static final String AD_ORTB              = "5ad10035-f252-11ef-b6ba-021407ef2d0b";
    public static final String AD_TABOOLA           = "20740912-f034-11ef-b6ba-021407ef2d0b";
    public static final String AD_REVIVE            = "509daf26-4cbd-11f0-b6ba-021407ef2d0b";

    /**
     * HOUSE has no case in getNetworkName, so the default branch returns it unchanged as "HOUSE".
     */
    public static final String AD_HOUSE = "HOUSE";

    /**
     * Each type carries a lowercase name and a numeric code; the codes run 0 to 7 in declaration
     * order.
     */
    public enum ADTYPE {
        TYPE_NONE           ("none",0),
        TYPE_BANNER         ("banner",1),
        TYPE_INTERSTITIAL   ("interstitial",2),
        TYPE_REWARD         ("reward",3),
        TYPE_NATIVE         ("native",4),
        TYPE_APPOPEN        ("appopen",5),
        TYPE_FULLSCREENAD   ("fullscreenad",6),
        TYPE_REWARDINTERSTITIAL ("rewardinterstitial",7);

        /**
         * getName returns this label, not the enum's built-in name(): TYPE_BANNER.getName() gives
         * "banner", while name() gives "TYPE_BANNER".
         */
        private String name;
        private int code;

        ADTYPE(String name, int code) {
            this.name = name;
            this.code = code;
        }

        public String getName() {
            return this.name;
        }

        /**
         * The code is separate from ordinal() even though the two currently agree, for example
         * TYPE_REWARD has code 3 and ordinal 3.
         */
        public int getCode() {
            return this.code;
        }
    }

    /**
     * Event kinds, each with a lowercase label returned by getName; TYPE_HOUSE gives "house", for
     * example.
     */
    public enum LOGTYPE {
        TYPE_REQ                ("req"),
        TYPE_LOAD               ("load"),
        TYPE_NOFILL             ("nofill"),
        TYPE_FAIL               ("fail"),
        TYPE_NOSHOW             ("noshow"),
        TYPE_SHOW               ("show"),
        TYPE_SHOWFAIL           ("showfail"),
        TYPE_CLICK              ("click"),
        TYPE_COMPLETE           ("complete"),
        TYPE_SKIP               ("skip"),
        TYPE_HOUSE              ("house");

        private String name;
        LOGTYPE(String name) {
            this.name = name;
        }

        public String getName() {
            return this.name;
        }
    }

    /**
     * Three load states with lowercase labels; getName on LOADED returns "loaded".
     */
    public enum LOADSTATUS {
        IDLE    ("idle"),
        LOADING ("loading"),
        LOADED  ("loaded");

        private String name;
        LOADSTATUS(String name) {
            this.name = name;
        }

        public String getName() {
            return this.name;
        }
    }

    /**
     * Each status label spells out an exception class simple name, except GDPR, whose label is
     * "GDPRNOTCONSENT".
     */
    public enum ADIDSTATUS {
        IO              ("IOException"),
        NOTAVAILABLE    ("GooglePlayServicesNotAvailableException"),
        REPAIRABLE      ("GooglePlayServicesRepairableException"),
        EXCEPTION       ("Exception"),
        GDPR            ("GDPRNOTCONSENT");

        private String name;

        ADIDSTATUS(String name) {
            this.name = name;
        }

        public String getName() {
            return this.name;
        }
    }

    /**
     * Labels are single letters: WARTERFALL gives "v" and BIDDING gives "b", so anything that
     * reads these labels sees only the letter.
     */
    public enum COMPASSADTYPE {
        WARTERFALL("v"),
        BIDDING("b");

        private String name;

        COMPASSADTYPE(String name) {
            this.name = name;
        }

        public String getName() {
            return this.name;
        }
    }

    /**
     * Each label is a fully qualified activity class name, kept as text so it can be compared with
     * class names without loading those classes.
     */
    public enum CLASS{
        GOOGLE          ("com.google.android.gms.ads.AdActivity"),
        ADOP            ("com.prilatec.sdk.interstitial.InterstitialAdopActivity"),
        ADOPREWARD      ("com.prilatec.sdk.reward.atom.RewardAdopActivity"),
        ADOPREWARDNEW   ("com.prilatec.sdk.reward.adop.RewardAtomActivity"),

        ADPIE_I         ("com.gomfactory.adpie.sdk.InterstitialActivity"),
        ADPIE_R         ("com.gomfactory.adpie.sdk.videoads.VideoFullScreenActivity"),
        UNITY           ("com.unity3d.services.ads.adunit.AdUnitActivity"),
        APPLOVIN        ("com.applovin.sdk.AppLovinWebViewActivity");

        private String name;

        CLASS(String name){
            this.name = name;
        }

        public String getName() {
            return this.name;
        }
    }

    /**
     * Each platform carries a lowercase label and a number running 0 to 6 in declaration order;
     * Unity gives "unity" and 4.
     */
    public enum PLATFORM {
        Android         ("android", 0),
        iOS             ("ios", 1),
        Flutter         ("flutter", 2),
        ReactNative     ("reactnative", 3),
        Unity           ("unity", 4),
        Unreal          ("unreal", 5),
        Cocos2dx        ("cocos2dx", 6);

        private String name;
        private int number;

        PLATFORM(String name, int number) {
            this.name = name;
            this.number = number;
        }

        public String getName() {
            return this.name;
        }

        public int getNumber() {
            return this.number;
        }
    }

    /**
     * Looks up the readable name for a network identifier with a String switch. An unknown
     * identifier comes back unchanged, and an empty one becomes "none". A null argument makes the
     * switch throw NullPointerException.
     */
    public static String getNetworkName(String network) {
        String networkName;
        // Case labels must be compile-time constants, which the static final String identifiers
        // above are; two equal identifiers would not compile.
        switch (network) {
            case AD_ADFIT :             networkName = "Adfit";                  break;
            case AD_ADMIXER :           networkName = "Admixer";                break;
            case AD_ADOP_REWARD_NEW:    networkName = "ADOP REWARD NEW";        break;
            case AD_ADOP:               networkName = "ADOP";                   break;
            case AD_ADPIE:              networkName = "Adpie";                  break;
            case AD_APPLOVIN:           networkName = "AppLovin";               break;
            case AD_APPLOVIN_MAX:       networkName = "AppLovin MAX";           break;
            case AD_COVI:               networkName = "Covi";                   break;
            case AD_COUPANG:            networkName = "Coupang";                break;
            case AD_CRITEO:             networkName = "Criteo";                 break;
            case AD_FYBER:              networkName = "Fyber";                  break;
            case AD_GOOGLE_ADMOB_OB:    networkName = "Google AdMob OB";        break;
            case AD_GOOGLE_ADMOB:       networkName = "Google AdMob";           break;
            case AD_GOOGLE_ADMANAGER:   networkName = "Google Ad Manager";      break;
            case AD_IRONSOURCE:         networkName = "Ironsource";             break;
            case AD_MOBON:              networkName = "Mobon";                  break;
            case AD_MOBWITH:            networkName = "Mobwith";                break;
            case AD_PANGLE:             networkName = "Pangle";                 break;
            case AD_PUBMATIC:           networkName = "PubMatic";               break;
            case AD_TABOOLA:            networkName = "Taboola(new)";            break;
            case AD_TEADS:              networkName = "Teads";                  break;
            case AD_UNITYADS:           networkName = "UnityAds";               break;
            case AD_VUNGLE:             networkName = "Vungle";                 break;
            case AD_ALLIANCEINTERNET:   networkName = "AllianceInternet";       break;
            case AD_REVIVE:             networkName = "Revive";                 break;
            case AD_ORTB:               networkName = "ORTB";                   break;
            case AD_ADPOPCORN:               networkName = "AdPopcorn";                   break;
            // Fallback for any identifier without a case: "" maps to "none", while "HOUSE" or any
            // other text is returned as it is.
            default:                    networkName = network.isEmpty() ? "none" : network; break;
        }
        return networkName;
    }
}
