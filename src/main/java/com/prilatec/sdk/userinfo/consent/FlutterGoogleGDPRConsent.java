/*
 * Connects a Flutter method channel to a GoogleGDPRConsent instance. initChannel registers a
 * handler that maps each method name sent from Dart to a wrapper method and replies with its
 * result. setListener forwards the consent callbacks back over the same channel as method calls.
 * The listener callbacks use mChannel, so initChannel must run before any callback fires.
 */
package com.prilatec.sdk.userinfo.consent;

import android.app.Activity;

import com.prilatec.sdk.LogUtil;
import com.google.android.ump.FormError;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class FlutterGoogleGDPRConsent {
    /**
     * The Dart side must open a MethodChannel with exactly this name, or calls never reach this
     * handler.
     */
    public final String channelNm = "com.bidmad.sdk.GoogleGDPR/Flutter";

    private Activity activity;
    private MethodChannel mChannel;
    private GoogleGDPRConsent googleGDPRConsent;

    public FlutterGoogleGDPRConsent(Activity activity) {
        this.activity = activity;
        this.googleGDPRConsent = new GoogleGDPRConsent(activity);
    }

    /**
     * Error callbacks send the message and code as a single string, "Error [Message : …][Code :
     * …]", not as separate arguments.
     */
    public void setListener() {
        if (googleGDPRConsent != null) {
            googleGDPRConsent.setListener(new GoogleGDPRListener() {
                @Override
                public void onConsentInfoUpdateSuccess() {
                    mChannel.invokeMethod("onConsentInfoUpdateSuccess", null);
                }

                @Override
                public void onConsentInfoUpdateFailure(FormError error) {
                    mChannel.invokeMethod("onConsentInfoUpdateFailure", "Error [Message : " + error.getMessage() + "][Code : " + error.getErrorCode() + "]");
                }

                @Override
                public void onConsentFormLoadSuccess() {
                    mChannel.invokeMethod("onConsentFormLoadSuccess", null);
                }

                @Override
                public void onConsentFormLoadFailure(FormError error) {
                    mChannel.invokeMethod("onConsentFormLoadFailure", "Error [Message : " + error.getMessage() + "][Code : " + error.getErrorCode() + "]");
                }

                @Override
                public void onConsentFormDismissed(FormError error) {
                    // A null error means the form closed without failing; Dart then receives the
                    // fixed text "FormError Instance is Null" instead of error details.
                    if (error == null) {
                        // Only when getConsentStatus returns 3 is the IAB purpose string copied
                        // into the stored consent, before Dart is notified.
                        if (3 == getConsentStatus()) {
                              new Consent(activity.getApplicationContext()).checkIABConsent();
                        }
                        mChannel.invokeMethod("onConsentFormDismissed", "FormError Instance is Null");
                    } else {
                        mChannel.invokeMethod("onConsentFormDismissed", "Error [Message : " + error.getMessage() + "][Code : " + error.getErrorCode() + "]");
                    }
                }
            });
        }
    }

    /**
     * Passes the test device id and the Europe test flag through to GoogleGDPRConsent; nothing
     * happens when no instance exists.
     */
    public void setDebug(String testDeviceId, boolean isTestEurope) {
        if (googleGDPRConsent != null) {
            googleGDPRConsent.setDebug(testDeviceId, isTestEurope);
        }
    }

    public void requestConsentInfoUpdate() {
        if (googleGDPRConsent != null) {
            googleGDPRConsent.requestConsentInfoUpdate();
        }
    }

    /**
     * Returns false when there is no GoogleGDPRConsent instance.
     */
    public boolean isConsentFormAvailable() {
        if (googleGDPRConsent != null) {
            return googleGDPRConsent.isConsentFormAvailable();
        }
        return false;
    }

    public int getConsentStatus() {
        return googleGDPRConsent.getConsentStatus();
    }

    public void loadForm() {
        if (googleGDPRConsent != null) {
            googleGDPRConsent.loadForm();
        }
    }

    public void showForm() {
        if (googleGDPRConsent != null) {
            googleGDPRConsent.showForm();
        }
    }

    public void reset() {
        if (googleGDPRConsent != null) {
            googleGDPRConsent.reset();
        }
    }

    /**
     * Only the first call creates the channel; later calls are ignored, even with a different
     * messenger.
     */
    public void initChannel(BinaryMessenger messenger) {
        if (mChannel == null) {
            mChannel = new MethodChannel(messenger, channelNm);
            mChannel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
                @Override
                public void onMethodCall(MethodCall call, MethodChannel.Result result) {
                    LogUtil.write_Log("FlutterGDPR", "call.method = " + call.method);
                    switch (call.method) {
                        case "setListener":
                            setListener();
                            result.success(null);
                            break;
                        case "setDebug":
                            String testDeviceId = call.argument("testDeviceId");
                            // Dart must send isTestEurope as a boolean, because the cast unboxes
                            // it directly.
                            boolean isTestEurope = (boolean) call.argument("isTestEurope");
                            setDebug(testDeviceId, isTestEurope);
                            result.success(null);
                            break;
                        case "requestConsentInfoUpdate":
                            requestConsentInfoUpdate();
                            result.success(null);
                            break;
                        case "isConsentFormAvailable":
                            boolean isConsentFormAvailable = isConsentFormAvailable();
                            result.success(isConsentFormAvailable);
                            break;
                        case "getConsentStatus":
                            // The status int from GoogleGDPRConsent is sent back to Dart
                            // unchanged.
                            result.success(getConsentStatus());
                            break;
                        case "loadForm":
                            loadForm();
                            result.success(null);
                            break;
                        case "showForm":
                            showForm();
                            result.success(null);
                            break;
                        case "reset":
                            reset();
                            result.success(null);
                            break;
                        default:
                            // Method names that are not listed are answered with notImplemented,
                            // so the Dart caller sees a missing-plugin error instead of waiting.
                            result.notImplemented();
                            break;
                    }
                }
            });
        }
    }

}
