package example;

import android.app.Activity;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;
import com.prilatec.sdk.userinfo.consent.Consent;
import com.prilatec.sdk.userinfo.consent.ConsentUtil;
import com.prilatec.sdk.userinfo.consent.GoogleGDPRConsent;
import com.prilatec.sdk.userinfo.consent.GoogleGDPRListener;

import org.robolectric.shadows.ShadowLog;

/**
 * The consent format: marks the GDPR use area, asks Google's consent form (in the EEA, or not
 * with the word not-eea), lets the user answer the purposes given (default all ten consented),
 * prints every callback and the consent Consent keeps, then hands it to the partner SDKs.
 */
class ConsentExample implements GoogleGDPRListener {
    private final Activity activity;
    private boolean eea = true;
    /**
     * One character for each of the ten purposes, '1' for consented.
     */
    private String answer = "1111111111";
    private GoogleGDPRConsent gdpr;

    ConsentExample(Activity activity, String[] args) {
        this.activity = activity;
        for (String arg : args) {
            // Any other non-empty argument replaces the answer, so the last one wins.
            if ("not-eea".equals(arg)) {
                eea = false;
            } else if (!arg.isEmpty()) {
                answer = arg;
            }
        }
    }

    void run() {
        // Marks the use area and prints the consent held before the form, for comparison with the
        // result in finish.
        Consent consent = new Consent(activity, eea);
        ExampleActivity.print("Consent useArea=" + eea + " getGdprConsent " + consent.getGdprConsent());
        // Must be set before the form is shown, since the form answers with it.
        ConsentForm.setUserAnswer(answer);
        gdpr = GoogleGDPRConsent.getInstance(activity);
        gdpr.setListener(this);
        // The debug geography follows the eea flag, so the form is asked for or not.
        gdpr.setDebug("example-device", eea);
        gdpr.requestConsentInfoUpdate();
    }

    private String status() {
        return "getConsentStatus " + gdpr.getConsentStatus() + " isConsentFormAvailable " + gdpr.isConsentFormAvailable();
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        ExampleActivity.print("onConsentInfoUpdateSuccess " + status());
        gdpr.loadForm();
    }

    @Override
    public void onConsentInfoUpdateFailure(FormError formError) {
        ExampleActivity.print("onConsentInfoUpdateFailure " + formError.getErrorCode() + " " + formError.getMessage());
        finish();
    }

    @Override
    public void onConsentFormLoadSuccess() {
        ExampleActivity.print("onConsentFormLoadSuccess");
        ExampleActivity.print("  the user answers " + answer);
        gdpr.showForm();
    }

    @Override
    public void onConsentFormLoadFailure(FormError formError) {
        ExampleActivity.print("onConsentFormLoadFailure " + formError.getErrorCode() + " " + formError.getMessage());
        finish();
    }

    @Override
    public void onConsentFormDismissed(FormError formError) {
        // formError is printed as is, "null" when there is none.
        ExampleActivity.print("onConsentFormDismissed " + formError + " " + status());
        finish();
    }

    private void finish() {
        // Reads back what the form's answer left stored.
        Consent consent = new Consent(activity);
        ExampleActivity.print("Consent getGdprConsent " + consent.getGdprConsent() + " isConsentObtain "
                + consent.isConsentObtain() + " isInfoUse " + consent.isInfoUse());
        ConsentUtil.setMopubGdpr(activity);
        ConsentUtil.setUnityAdsGdpr(activity);
        // What the partner SDK stand-ins were handed.
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            if ("MoPub".equals(log.tag) || "UnityAds".equals(log.tag)) {
                ExampleActivity.print("  " + log.tag + ": " + log.msg);
            }
        }
        // Every path ends here: each failure as well as the dismissal.
        ExampleActivity.done = true;
    }
}
