/*
 * Keeps the user's GDPR consent in SPUtil preferences, as an int under "gdprConsent" plus a
 * boolean "gdprConsentUseArea" flag. getGdprConsent turns the stored values into a status: an
 * explicit yes or no always wins; otherwise the area flag chooses UNKWON (flag true) or UNUSE
 * (flag false). checkIABConsent sets the yes/no answer from the IAB TCF purpose string in the
 * default shared preferences. The constructor that takes a gdpr flag rewrites the area flag each
 * time it runs.
 */
package com.prilatec.sdk.userinfo.consent;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.userinfo.SPUtil;

public class Consent  {
    Context mContext;
    SPUtil spu;

    public Consent(Context context) {
        this.mContext = context;
        spu = new SPUtil(this.mContext);

    }
    /**
     * Overwrites the stored area flag on every construction, so the most recent caller's value
     * decides between UNKWON and UNUSE.
     */
    public Consent(Context context, boolean gdpr) {
        this.mContext = context;
        spu = new SPUtil(this.mContext);
        spu.setData("gdprConsentUseArea",gdpr);
    }

    private static Consent getInstance(Activity activity,boolean gdpr) {
        return new Consent(activity.getApplicationContext(),gdpr);
    }
    private static Consent unityInstatnce(Context context){
        return new Consent(context);
    }
    private static Consent unityInstatnce(Context context, boolean gdpr){
        return new Consent(context,gdpr);
    }

    /**
     * The numbers are the values stored in preferences and returned by
     * getGdprConsentForOtherPlatform: YES 1, NO 0, UNKWON -1, UNUSE -2.
     */
    public enum GDPRConsentStatus {
        YES(1),
        NO(0),
        UNKWON(-1),
        UNUSE(-2);

        private int typeNum = -1;

        GDPRConsentStatus(int num) {
            this.typeNum = num;
        }

        public int getTypeNum() {
            return typeNum;
        }
    }
    /**
     * Always stores 1 or 0; the UNKWON starting value is replaced straight away.
     */
    public void setGdprConsent(boolean isConsent) {
        int consentStatus = GDPRConsentStatus.UNKWON.getTypeNum();
        consentStatus = isConsent?GDPRConsentStatus.YES.getTypeNum(): GDPRConsentStatus.NO.getTypeNum();
        spu.setData("gdprConsent",consentStatus);
    }

    /**
     * Any stored value other than 1 or 0 falls through to the area flag. For example, a stored -1
     * with the flag true gives UNKWON, and the same value with the flag false gives UNUSE.
     */
    public GDPRConsentStatus getGdprConsent() {
        int data = spu.getData("gdprConsent",GDPRConsentStatus.UNKWON.getTypeNum());
        boolean gdprConsentUseArea = spu.getData("gdprConsentUseArea",false);
        if(data == GDPRConsentStatus.YES.getTypeNum()) return GDPRConsentStatus.YES;
        if(data == GDPRConsentStatus.NO.getTypeNum()) return GDPRConsentStatus.NO;
        if (gdprConsentUseArea) {
            return GDPRConsentStatus.UNKWON;
        }else{
           return GDPRConsentStatus.UNUSE;
        }
}

    /**
     * Follows the same rules as getGdprConsent but returns the enum's number, for example -2 when
     * nothing is stored and the area flag is false.
     */
    public int getGdprConsentForOtherPlatform() {
        int data = spu.getData("gdprConsent",GDPRConsentStatus.UNKWON.getTypeNum());
        boolean gdprConsentUseArea = spu.getData("gdprConsentUseArea",false);
        if(data == GDPRConsentStatus.YES.getTypeNum()) return GDPRConsentStatus.YES.getTypeNum();
        if(data == GDPRConsentStatus.NO.getTypeNum()) return GDPRConsentStatus.NO.getTypeNum();

        if (gdprConsentUseArea) {
            return GDPRConsentStatus.UNKWON.getTypeNum();
        }else{
            return GDPRConsentStatus.UNUSE.getTypeNum();
        }
    }

    public boolean isConsentObtain()
    {
        GDPRConsentStatus consentStatus = getGdprConsent();
        // True only when the user has an explicit yes or no stored.
        return consentStatus == GDPRConsentStatus.YES || consentStatus == GDPRConsentStatus.NO;
    }

    /**
     * Personal information may be used unless the user answered no.
     */
    public boolean isInfoUse() {
        return getGdprConsent() != GDPRConsentStatus.NO;
    }

    public String getPRIVACYURL() {
        return "https://sdk.example/privacy_policy.html";
    }

    /**
     * Stores -1 and leaves the area flag unchanged, so later reads give UNKWON or UNUSE depending
     * on that flag.
     */
    public void reset() {
        spu.setData("gdprConsent",GDPRConsentStatus.UNKWON.getTypeNum());
    }

    public  void checkIABConsent() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        String PurposeConsents = sharedPreferences.getString("IABTCF_PurposeConsents", "");

        // A missing string is only logged, and any answer already stored stays as it is.
        if(PurposeConsents.isEmpty()) {
            LogUtil.write_Log("Consent","Unable to obtain IAB GDPR consent data.");
        }else if(PurposeConsents.length() < 4){
            setGdprConsent(false);
        }else{
            // Consent counts as yes only if the first four characters are all "1": "11110" gives
            // yes, and "1101" gives no.
            String firstDigits = PurposeConsents.substring(0, 4);
            String targetValue = "1111";
            setGdprConsent(firstDigits.equals(targetValue));
        }
    }
}
