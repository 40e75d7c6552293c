package com.prilatec.sdk.userinfo.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import ad.helper.openbidding.Await;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoogleGDPRConsentTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Callbacks may add events on another thread while the test thread polls the list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    /** Records each callback; shows the form once it has loaded. */
    private GoogleGDPRListener listener(GoogleGDPRConsent gdpr) {
        return new GoogleGDPRListener() {
            @Override
            public void onConsentInfoUpdateSuccess() {
                events.add("update " + gdpr.getConsentStatus());
            }

            @Override
            public void onConsentInfoUpdateFailure(FormError formError) {
                events.add("updateFail");
            }

            @Override
            public void onConsentFormLoadSuccess() {
                events.add("load");
                // Showing the form from the load callback means one loadForm call gives both
                // "load" and "dismissed".
                gdpr.showForm();
            }

            @Override
            public void onConsentFormLoadFailure(FormError formError) {
                events.add("loadFail");
            }

            @Override
            public void onConsentFormDismissed(FormError formError) {
                events.add("dismissed " + formError + " " + gdpr.getConsentStatus());
            }
        };
    }

    /** In the EEA consent is required; the user answers on the form and Consent keeps it. */
    @Test
    public void asksForConsentAndKeepsTheAnswer() {
        GoogleGDPRConsent gdpr = GoogleGDPRConsent.getInstance(activity);
        gdpr.setListener(listener(gdpr));
        // true puts the debug device in the EEA, where consent is required.
        gdpr.setDebug("test-device", true);
        gdpr.requestConsentInfoUpdate();
        Await.until(() -> events.size() == 1);
        assertTrue(gdpr.isConsentFormAvailable());

        // Purpose 3 of this answer is "0". By the first-four-purposes rule, Consent reads it as
        // NO.
        ConsentForm.setUserAnswer("1101000000");
        gdpr.loadForm();
        // The three events are update, load and dismissed.
        Await.until(() -> events.size() == 3);
        assertEquals(List.of("update " + GoogleGDPRConsent.ConsentStatus.REQUIRED, "load",
                "dismissed null " + GoogleGDPRConsent.ConsentStatus.OBTAINED), events);
        assertEquals(Consent.GDPRConsentStatus.NO, new Consent(activity).getGdprConsent());

        // reset clears the form's status and also the answer kept by Consent.
        gdpr.reset();
        assertEquals(GoogleGDPRConsent.ConsentStatus.UNKNOWN, gdpr.getConsentStatus());
        assertFalse(new Consent(activity).isConsentObtain());
    }

    /** Outside the EEA consent is not required and there is no form to load. */
    @Test
    public void outsideTheEeaNoFormLoads() {
        GoogleGDPRConsent gdpr = new GoogleGDPRConsent(activity);
        gdpr.setListener(listener(gdpr));
        // false puts the debug device outside the EEA, so consent is not required.
        gdpr.setDebug("test-device", false);
        gdpr.requestConsentInfoUpdate();
        Await.until(() -> events.size() == 1);
        assertFalse(gdpr.isConsentFormAvailable());
        // With no form available, loadForm still answers, through the load failure callback.
        gdpr.loadForm();
        Await.until(() -> events.size() == 2);
        assertEquals(List.of("update " + GoogleGDPRConsent.ConsentStatus.NOT_REQUIRED, "loadFail"), events);
    }
}
