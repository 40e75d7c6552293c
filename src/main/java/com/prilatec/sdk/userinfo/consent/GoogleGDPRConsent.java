/*
 * Wraps the User Messaging Platform consent flow behind a shared instance:
 * requestConsentInfoUpdate fetches the consent state, loadForm fetches a form and keeps it, and
 * showForm displays the kept form, so showForm needs an earlier successful loadForm. Each library
 * callback is forwarded to one GoogleGDPRListener. That listener is set from outside, or replaced
 * by a variant that relays events as Unity messages or to native JNI methods. When a form closes
 * without error and the status is OBTAINED, a Consent object is asked to check the IAB data. Debug
 * settings, once set, are attached to the request builder at each update.
 */
package com.prilatec.sdk.userinfo.consent;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.unity3d.player.UnityPlayer;

public class GoogleGDPRConsent {
	/**
	 * Created on the first getInstance call; the constructor is public as well, so separate
	 * instances can exist beside this one.
	 */
	private static GoogleGDPRConsent sharedInstance;

	private ConsentInformation mConsentInformation;
	private Activity mActivity;
	/**
	 * Taken once from the first Activity's application context; rebinding the Activity in
	 * getInstance changes neither this nor mConsentInformation.
	 */
	private Context mContext;
	/**
	 * Kept as a builder rather than a built object, so settings from a later setDebug are picked
	 * up on the next requestConsentInfoUpdate; once added they stay for every later request.
	 */
	private ConsentRequestParameters.Builder mParams;
	/**
	 * Null until a loadForm succeeds; showForm dereferences it.
	 */
	private ConsentForm mConsentForm;
	private ConsentDebugSettings debugSettings;
	/**
	 * Every callback path calls this without a null check, so a listener must be set before any
	 * update, load or show.
	 */
	private GoogleGDPRListener mListener;

	/**
	 * External Consent 상태 설명
	 */
	public interface ConsentStatus {
		int UNKNOWN = 0;
		int REQUIRED = 1;
		int NOT_REQUIRED = 2;
		int OBTAINED = 3;
	}

	public GoogleGDPRConsent(Activity activity){
		mActivity = activity;
		mContext = mActivity.getApplicationContext();
		mParams = new ConsentRequestParameters.Builder();
		mConsentInformation = UserMessagingPlatform.getConsentInformation(mContext);
	}

	/**
	 * Later calls return the same instance, rebound to the Activity passed in that call.
	 */
	public static GoogleGDPRConsent getInstance(Activity activity){
		if(sharedInstance == null){
			sharedInstance = new GoogleGDPRConsent(activity);
		} else {
			sharedInstance.mActivity = activity;
		}
		return sharedInstance;
	}

	/**
	 * Only stores the settings; they take effect when requestConsentInfoUpdate next builds the
	 * request. The flag makes the library treat the given test device as inside (true) or outside
	 * (false) the EEA.
	 */
	public void setDebug(String deviceHashedId, boolean isEEA){
		ConsentDebugSettings.Builder mDebug = new ConsentDebugSettings.Builder(mContext)
				.addTestDeviceHashedId(deviceHashedId);
		if(isEEA){
			mDebug.setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA);
		} else {
			mDebug.setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_NOT_EEA);
		}
		debugSettings = mDebug.build();
	}

	public boolean isConsentFormAvailable(){
		// Reports false instead of failing when no consent information object exists.
		return (mConsentInformation != null) ? mConsentInformation.isConsentFormAvailable() : false;
	}

	public int getConsentStatus(){
		// Starts at UNKNOWN, so a missing consent information object yields 0. Only the library's
		// REQUIRED and NOT_REQUIRED values are rewritten to this class's constants; any other
		// value, OBTAINED included, is returned as the library gives it.
		int status = ConsentStatus.UNKNOWN;
		if(mConsentInformation != null){
			status = mConsentInformation.getConsentStatus();
		}
		if (status == ConsentInformation.ConsentStatus.REQUIRED) {
			// Consent 데이터를 수집해야 하는 상태
			status = ConsentStatus.REQUIRED;
		} else if (status == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
			// Consent 데이터를 수집할 필요가 없는 상태
			status = ConsentStatus.NOT_REQUIRED;
		}
		return status;
	}

	public void reset(){
		// Both resets happen only when consent information exists; the Consent object is a fresh
		// one built from the application context.
		if(mConsentInformation != null) {
			mConsentInformation.reset();
			Consent mConsent = new Consent(mContext);
			mConsent.reset();
		}
	}

	public void requestConsentInfoUpdate(){
		// Debug settings must be set before this call to affect the request.
		if(debugSettings != null){
			mParams.setConsentDebugSettings(debugSettings);
		}
		// Uses the Activity bound by the latest getInstance call; both outcomes go straight to
		// mListener.
		mConsentInformation.requestConsentInfoUpdate(
				mActivity,
				mParams.build(),
				new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
					@Override
					public void onConsentInfoUpdateSuccess() {
						// Consent 데이터 수집이 성공 했을때 호출 되는 Callback 함수
						mListener.onConsentInfoUpdateSuccess();
					}
				},
				new ConsentInformation.OnConsentInfoUpdateFailureListener() {
					@Override
					public void onConsentInfoUpdateFailure(FormError requestConsentError) {
						// Consent 데이터 수집이 실패 했을때 호출 되는 Callback 함수
						mListener.onConsentInfoUpdateFailure(requestConsentError);
					}
				});

	}

	public void loadForm(){
		// The form load is started on the UI thread; a success stores the form for showForm before
		// notifying the listener.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UserMessagingPlatform.loadConsentForm(
						mContext,
						new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
							@Override
							public void onConsentFormLoadSuccess(ConsentForm consentForm) {

								// Consent Form 로드를 성공 했을때 호출 되는 Callback 함수
								// Form 객체를 저장해 두었다가 실제로 Consent Form을 표시할때 사용
								mConsentForm = consentForm;
								mListener.onConsentFormLoadSuccess();
							}
						},
						new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
							@Override
							public void onConsentFormLoadFailure(FormError loadAndShowError) {
								// Consent Form 로드를 실패 했을때 호출 되는 Callback 함수
								mListener.onConsentFormLoadFailure(loadAndShowError);
							}
						}
				);
			}
		});
	}

	/**
	 * 실제 Consent Form을 표시하는 함수
	 * Form이 닫히는 경우에 대한 Callback 을 처리
	 */
	public void showForm(){
		// Runs on the UI thread and dereferences mConsentForm, so it needs a form from a
		// successful loadForm.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mConsentForm.show(
						mActivity,
						new ConsentForm.OnConsentFormDismissedListener() {
							@Override
							public void onConsentFormDismissed(FormError formError) {
								// An error is passed on unchanged; on a clean close the IAB check
								// runs first, and only when the status is OBTAINED, then the
								// listener gets null.
								if(formError != null) {
									mListener.onConsentFormDismissed(formError);
								} else {
									// 수집된 구글 Consent 데이터를 IABTCF_ 쿠키로 변환하기 위해서 동작.
									if(ConsentStatus.OBTAINED == getConsentStatus()){
										Consent consent = new Consent(mContext);
										consent.checkIABConsent();
									}
									mListener.onConsentFormDismissed(null);
								}
							}
						}
				);
			}
		});
	}
	/**
	 * Replaces any listener, including one installed by the Unity or native setters.
	 */
	public void setListener(GoogleGDPRListener mListener){
		this.mListener = mListener;
	}

	/**
	 * Each event becomes a Unity message to a fixed game object: empty payload for successes, an
	 * "Error [Message : …][Code : …]" string for failures.
	 */
	private void setListenerForUnity(){
		mListener = new GoogleGDPRListener() {
			@Override
			public void onConsentInfoUpdateSuccess() {
				UnityPlayer.UnitySendMessage("BidmadManager", "onConsentInfoUpdateSuccess","");
			}

			@Override
			public void onConsentInfoUpdateFailure(FormError requestConsentError) {
				UnityPlayer.UnitySendMessage("BidmadManager", "onConsentInfoUpdateFailure", "Error [Message : " + requestConsentError.getMessage() + "][Code : " + requestConsentError.getErrorCode() + "]");
			}

			@Override
			public void onConsentFormLoadSuccess() {
				UnityPlayer.UnitySendMessage("BidmadManager", "onConsentFormLoadSuccess","");
			}

			@Override
			public void onConsentFormLoadFailure(FormError loadAndShowError) {
				UnityPlayer.UnitySendMessage("BidmadManager", "onConsentFormLoadFailure", "Error [Message : " + loadAndShowError.getMessage() + "][Code : " + loadAndShowError.getErrorCode() + "]");

			}

			@Override
			public void onConsentFormDismissed(FormError formError) {
				// On a clean close the OBTAINED check and IAB conversion repeat here, after the
				// one showForm has already made.
				if(formError == null) {
					if(ConsentStatus.OBTAINED == getConsentStatus()){
						Consent consent = new Consent(mContext);
						consent.checkIABConsent();
					}
					UnityPlayer.UnitySendMessage("BidmadManager", "onConsentFormDismissed","FormError Instance is Null");
				} else {
					UnityPlayer.UnitySendMessage("BidmadManager", "onConsentFormDismissed", "Error [Message : " + formError.getMessage() + "][Code : " + formError.getErrorCode() + "]");
				}
			}
		};
	}

	/**
	 * Same mapping as the Unity listener, but each event goes to a native method; failures pass
	 * the same formatted error string and a clean dismissal passes "Form closed".
	 */
	private void setListenerForCpp(){
		mListener = new GoogleGDPRListener() {
			@Override
			public void onConsentInfoUpdateSuccess() {
				onConsentInfoUpdateSuccessCb();
			}

			@Override
			public void onConsentInfoUpdateFailure(FormError requestConsentError) {
				onConsentInfoUpdateFailureCb("Error [Message : " + requestConsentError.getMessage() + "][Code : " + requestConsentError.getErrorCode() + "]");
			}

			@Override
			public void onConsentFormLoadSuccess() {
				onConsentFormLoadSuccessCb();
			}

			@Override
			public void onConsentFormLoadFailure(FormError loadAndShowError) {
				onConsentFormLoadFailureCb("Error [Message : " + loadAndShowError.getMessage() + "][Code : " + loadAndShowError.getErrorCode() + "]");

			}

			@Override
			public void onConsentFormDismissed(FormError formError) {
				if(formError == null){
					if(ConsentStatus.OBTAINED == getConsentStatus()){
						Consent consent = new Consent(mContext);
						consent.checkIABConsent();
					}
					onConsentFormDismissedCb("Form closed");
				} else {
					onConsentFormDismissedCb("Error [Message : " + formError.getMessage() + "][Code : " + formError.getErrorCode() + "]");
				}
			}
		};
	}

	/**
	 * Bodies are supplied by native code through JNI; calling one before that code is loaded
	 * throws UnsatisfiedLinkError.
	 */
	private native void onConsentInfoUpdateSuccessCb();
	private native void onConsentInfoUpdateFailureCb(String message);
	private native void onConsentFormLoadSuccessCb();
	private native void onConsentFormLoadFailureCb(String message);
	private native void onConsentFormDismissedCb(String message);
}
