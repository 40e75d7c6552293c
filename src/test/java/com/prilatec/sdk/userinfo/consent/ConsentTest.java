package com.prilatec.sdk.userinfo.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import com.prilatec.sdk.userinfo.consent.Consent.GDPRConsentStatus;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void keepsTheAnswerWhereGdprApplies() {
        Consent consent = new Consent(app, true);
        // A new Consent holds no answer until one is set.
        assertEquals(GDPRConsentStatus.UNKWON, consent.getGdprConsent());
        assertFalse(consent.isConsentObtain());

        consent.setGdprConsent(false);
        // A fresh Consent reads the stored answer, so setGdprConsent keeps it beyond this
        // instance.
        assertEquals(GDPRConsentStatus.NO, new Consent(app).getGdprConsent());
        // Partner SDKs get 0 for a refusal.
        assertEquals(0, consent.getGdprConsentForOtherPlatform());
        assertTrue(consent.isConsentObtain());
        // After a refusal the user's info is not used. After reset it is again.
        assertFalse(consent.isInfoUse());

        // reset clears the answer only; outside the use area no answer reads as UNUSE.
        consent.reset();
        assertEquals(GDPRConsentStatus.UNKWON, consent.getGdprConsent());
        // With GDPR not applying and no answer, partners get -2, the UNUSE value.
        assertEquals(-2, new Consent(app, false).getGdprConsentForOtherPlatform());
        assertTrue(consent.isInfoUse());
    }

    /** The first four IAB purposes decide; a short string is no, an empty one changes nothing. */
    @Test
    public void readsTheIabPurposeConsents() {
        Consent consent = new Consent(app, true);
        // Purposes 1 to 4 are all "1", so the answer is YES; the later "010" is ignored.
        assertEquals(GDPRConsentStatus.YES, afterIab(consent, "1111010"));
        // Purpose 3 is "0", so the answer is NO.
        assertEquals(GDPRConsentStatus.NO, afterIab(consent, "1101111"));
        // Exactly four characters, all "1", is enough for YES.
        assertEquals(GDPRConsentStatus.YES, afterIab(consent, "1111"));
        assertEquals(GDPRConsentStatus.NO, afterIab(consent, "111"));
        // The empty string leaves the NO from "111" in place; it does not set NO itself.
        assertEquals(GDPRConsentStatus.NO, afterIab(consent, ""));
    }

    private GDPRConsentStatus afterIab(Consent consent, String purposeConsents) {
        // commit writes before it returns, so checkIABConsent reads the new value.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("IABTCF_PurposeConsents", purposeConsents).commit();
        consent.checkIABConsent();
        return consent.getGdprConsent();
    }

    @Test
    public void handsTheAnswerToPartnerSdks() {
        new Consent(app, true).setGdprConsent(false);
        ConsentUtil.setMopubGdpr(app);
        ConsentUtil.setUnityAdsGdpr(app);
        new Consent(app).setGdprConsent(true);
        ConsentUtil.setMopubGdpr(app);
        ConsentUtil.setUnityAdsGdpr(app);

        // Order matters: the refusal is handed over first, then the grant.
        assertEquals(List.of("PersonalInfoManager consent revoked", "PersonalInfoManager consent granted"), logs("MoPub"));
        assertEquals(List.of("MetaData commit {gdpr.consent=false}", "MetaData commit {gdpr.consent=true}"), logs("UnityAds"));
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }
}
