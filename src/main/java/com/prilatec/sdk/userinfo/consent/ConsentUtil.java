/*
 * Passes the user's stored consent choice, read through Consent, to the MoPub and Unity Ads SDKs,
 * one method per network.
 */
package com.prilatec.sdk.userinfo.consent;

import android.content.Context;

import com.mopub.common.MoPub;
import com.mopub.common.privacy.PersonalInfoManager;
import com.unity3d.ads.metadata.MetaData;

public class ConsentUtil {

    public static void setMopubGdpr(Context context) {
        Consent consent = new Consent(context);

        PersonalInfoManager personalInformationManager = MoPub.getPersonalInformationManager();
        // MoPub gets consent granted when isInfoUse is true, otherwise revoked.
        if(consent.isInfoUse()){
            personalInformationManager.grantConsent();
        } else {
            personalInformationManager.revokeConsent();
        }
    }

    public static void setUnityAdsGdpr(Context context) {
        MetaData gdprMetaData = new MetaData(context);

        Consent consent = new Consent(context);

        if(consent.isInfoUse()) {
            gdprMetaData.set("gdpr.consent", true);
        }
        else {
            gdprMetaData.set("gdpr.consent", false);
        }
        // commit is what sends the gdpr.consent value to Unity Ads.
        gdprMetaData.commit();
    }

    /**
     * Builds a Consent and discards it; always returns true, whatever net is.
     */
    public static boolean checkSupport(final Context context, final String net) {
        new Consent(context);
        return true;
    }
}
