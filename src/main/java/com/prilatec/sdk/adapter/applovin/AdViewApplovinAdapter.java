/*
 * Shows an AppLovin banner or medium-rectangle ad inside an AdViewModule, guarded by a one-shot
 * timeout. loadAd uses the ad code as the SDK key, starts the timer and initializes the SDK. Once
 * the SDK is initialized, appLovinAdLoad passes consent on, builds and sizes the ad view and
 * requests an ad for the zone id held in the pub id. The load listener renders and attaches the ad
 * or reports a failure, while the display and event listeners only log and the click listener
 * reports clicks. Success and the failures raised after the timer starts go through stopTimer,
 * whose result tells whether the timeout has already reported a failure.
 */
package com.prilatec.sdk.adapter.applovin;

import android.os.Handler;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.adview.AdViewBidmad;
import com.prilatec.sdk.adview.AdViewModule;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.userinfo.consent.Consent;
import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;

import java.util.Timer;
import java.util.TimerTask;

public class AdViewApplovinAdapter extends AdViewBidmad {
    //region Variable of App Lovin "Banner"
    private AppLovinSdk appLovinSdk;
    /**
     * Set to null when the timeout fires, which also keeps onDestroy from calling destroy on it.
     */
    private AppLovinAdView appLovinAdView;
    //endregion

    //region Variable for timer
    private Handler mHandler;
    private Timer mTimer;
    /**
     * The timer and its task are created per load by startTimer and released by stopTimer.
     */
    private TimerTask mTimerTask;
    /**
     * Set when the timeout runs; stopTimer returns it so a late result is dropped instead of
     * reported after the timeout failure.
     */
    private boolean isFailedbyTimeout = false;
    //endregion

    //region Constructor
    public AdViewApplovinAdapter(AdViewModule adView, AdEntry dto, ARPMEntry ARPMData) {
        super(adView, dto, ARPMData);
    }
    //endregion

    //region Method override
    @Override
    public void loadAd() {
        // A Handler built this way binds to the calling thread's looper, so the timeout's report
        // runs on that thread rather than on the Timer thread.
        mHandler = new Handler();
        // An empty ad code fails before any timer starts, so the failure is reported directly
        // instead of through callLoadFail.
        if (adEntry.getAdcode().equals("")) {
            new BMAdError(121).printMsg(ApplovinAdapter.AL_TAG, "AppId is Empty");
            mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
            return;
        }

        AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration.builder(adEntry.getAdcode()).build();
        // The timer starts before initialize, so a slow init counts toward the timeout.
        startTimer();
        appLovinSdk = AppLovinSdk.getInstance(mContext);
        appLovinSdk.initialize(initConfig, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
                LogUtil.write_Log(ApplovinAdapter.AL_TAG, "loadAdView onSdkInitialized");
                appLovinAdLoad();
            }
        });
    }
    //endregion

    //region About Ad Load

    private void appLovinAdLoad() {
        try {
            // The pub id serves as the zone id of the ad request; when it is empty, no view is
            // built and no request is made.
            if (!adEntry.getPubid().equals("")) {
                Consent consent = new Consent(mContext);
                // Consent is passed as true or false only when the user has answered; otherwise
                // the SDK setting is not touched.
                if (consent.isConsentObtain()) {
                    if (consent.getGdprConsent() == Consent.GDPRConsentStatus.YES) {
                        AppLovinPrivacySettings.setHasUserConsent(true, mContext);
                    } else {
                        AppLovinPrivacySettings.setHasUserConsent(false, mContext);
                    }
                }
                AppLovinAdSize bannerSize;
                // Only the exact string "300x250" selects MREC; any other size, including another
                // spelling of the same size, falls back to BANNER.
                if (adEntry.getbSize().equals("300x250"))
                    bannerSize = AppLovinAdSize.MREC;
                else
                    bannerSize = AppLovinAdSize.BANNER;

                appLovinAdView = new AppLovinAdView(appLovinSdk, bannerSize, mContext);
                appLovinAdView.setAdDisplayListener(appLovinAdDisplayListener);
                appLovinAdView.setAdViewEventListener(appLovinAdViewEventListener);
                appLovinAdView.setAdClickListener(appLovinAdClickListener);
                appLovinAdView.setId(ViewCompat.generateViewId());

                // Width and height are dp strings converted to pixels by the screen density: "320"
                // at density 2.0 gives 640. A non-numeric string throws and ends in the catch
                // below.
                int width = (int) (Integer.parseInt(adEntry.getWidth()) * mAdview.getContext().getResources().getDisplayMetrics().density);
                int height = (int) (Integer.parseInt(adEntry.getHeight()) * mAdview.getContext().getResources().getDisplayMetrics().density);

                ViewGroup.LayoutParams rLayoutParams = new ViewGroup.LayoutParams(width, height);
                appLovinAdView.setLayoutParams(rLayoutParams);

                // The request goes through the SDK's ad service, not the view; the view receives
                // the ad through renderAd in adReceived.
                appLovinSdk.getAdService().loadNextAdForZoneId(adEntry.getPubid(), appLovinAdLoadListener);
            } else {
                new BMAdError(121).printMsg(ApplovinAdapter.AL_TAG, "Empty Zone id");
                callLoadFail(ADS.LOGTYPE.TYPE_FAIL.getName());
            }

        } catch (Exception e) {
            new BMAdError(102).printMsg(ApplovinAdapter.AL_TAG, e.getMessage());
            callLoadFail(ADS.LOGTYPE.TYPE_FAIL.getName());
        }
    }

    private AppLovinAdLoadListener appLovinAdLoadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            LogUtil.write_Log(ApplovinAdapter.AL_TAG, "banner AD loaded adReceived");
            // stopTimer returns true when the timeout has already reported failure, and then the
            // ad is neither rendered nor attached.
            if (!stopTimer()) {
                appLovinAdView.renderAd(appLovinAd);

                mAdview.addView(mAdview.setPlaceCenter(appLovinAdView, adEntry));
                mAdview.loadSuccess(adEntry);
            }
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            LogUtil.write_Log(ApplovinAdapter.AL_TAG, "failedToReceiveAd errorCode : " + errorCode);
            new BMAdError(301).printMsg(ApplovinAdapter.AL_TAG, String.valueOf(errorCode));
            // Error code 204 is reported as no-fill; every other code is reported as a general
            // failure.
            if (errorCode == 204) {
                callLoadFail(ADS.LOGTYPE.TYPE_NOFILL.getName());
            } else {
                callLoadFail(ADS.LOGTYPE.TYPE_FAIL.getName());
            }
        }
    };

    private AppLovinAdDisplayListener appLovinAdDisplayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            LogUtil.write_Log(ApplovinAdapter.AL_TAG, "adDisplayed");
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            LogUtil.write_Log(ApplovinAdapter.AL_TAG, "adHidden");
        }
    };

    private AppLovinAdViewEventListener appLovinAdViewEventListener = new AppLovinAdViewEventListener() {
        @Override
        public void adOpenedFullscreen(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {
            LogUtil.write_Log(ApplovinAdapter.AL_TAG, "adOpenedFullscreen");
        }

        @Override
        public void adClosedFullscreen(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {
            LogUtil.write_Log(ApplovinAdapter.AL_TAG, "adClosedFullscreen");
        }

        @Override
        public void adLeftApplication(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {
            LogUtil.write_Log(ApplovinAdapter.AL_TAG, "adLeftApplication");
        }

        @Override
        public void adFailedToDisplay(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView, AppLovinAdViewDisplayErrorCode appLovinAdViewDisplayErrorCode) {
            LogUtil.write_Log(ApplovinAdapter.AL_TAG, "adFailedToDisplay");
        }
    };

    private AppLovinAdClickListener appLovinAdClickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd appLovinAd) {
            LogUtil.write_Log(ApplovinAdapter.AL_TAG, "adClicked");
            // Clicks are the only view event reported to the module.
            mAdview.loadClicked(adEntry);
        }
    };

    /**
     * Failures raised after startTimer pass through here, so none is reported once the timeout has
     * already reported one.
     */
    private void callLoadFail(String message) {
        if (!stopTimer())
            mAdview.loadFailed(message, adEntry);
    }
    //endregion

    //region About timer
    private void startTimer() {
        // Reset so a timeout from an earlier load does not block this load's result.
        isFailedbyTimeout = false;
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the failure handling is posted to
                // mHandler's thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        isFailedbyTimeout = true;
                        appLovinAdView = null;
                        new BMAdError(120).printMsg();
                        mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
                        LogUtil.write_Log(ApplovinAdapter.AL_TAG, "timer failed");
                    }
                });
            }
        };
        mTimer = new Timer();
        // Fires once, after ApplovinAdapter.TIMER_DELAY (10000 ms).
        mTimer.schedule(mTimerTask, ApplovinAdapter.TIMER_DELAY);
    }

    private boolean stopTimer() {
        // Each cancel is null-guarded, so stopTimer can run more than once, for example after a
        // load result and again from onDestroy.
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }

        if (mTimer != null) {
            mTimer.cancel();
            // purge removes the cancelled task from the timer's queue.
            mTimer.purge();
            mTimer = null;
        }

        // False lets the caller report its own result; true means the timeout already reported
        // failure.
        return isFailedbyTimeout;
    }
    //endregion

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTimer();
        // Removes a timeout runnable that was posted but has not yet run.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        if (appLovinAdView != null)
            appLovinAdView.destroy();
    }
}
