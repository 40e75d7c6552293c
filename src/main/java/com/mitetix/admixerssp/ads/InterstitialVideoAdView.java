/*
 * Runs one interstitial video load and shows the result. createAdView starts a timeout, builds a
 * fresh core and sends it this view and a config JSON. The core reports back through
 * responseAXEvent by event name. A received ad stops the timer and notifies the listener, and it
 * is shown at once unless the load is load-only. A failure either schedules a MSG_TYPE_ROLLING
 * reload while the retry budget and time window allow, or reaches the listener. A timeout message
 * backdates slotLoadingTime so the next failure skips the retry, and stopLoad clears the core,
 * pending messages and flags.
 */
package com.mitetix.admixerssp.ads;

import android.content.Context;
import android.os.Message;

import com.mitetix.admixerssp.common.AdMixer;
import com.mitetix.admixerssp.common.AdMixerLog;
import com.mitetix.admixerssp.common.Constants;
import com.mitetix.admixerssp.common.core.AXAdInterstitialVideoAd;
import com.mitetix.admixerssp.common.videoads.VideoAdAsset;
import com.mitetix.admixerssp.mediation.AdAdapter;

import org.json.JSONObject;

/**
 * Interstitial video ad that drives the AdMixer video core by numbered commands and falls back to
 * mediation adapters. Load timeout and retries both use the handler.
 */
public class InterstitialVideoAdView extends BaseAdView2 {

    /**
     * Rebuilt on every createAdView and set to null by stopLoad; every sendCommand in this class
     * targets it.
     */
    private Object adCore;
    private AdListener adListener;

    /**
     * Set by the core's onReceivedAd event; showInterstitialVideoAd sends command 5 only while
     * this is true, then clears it.
     */
    private boolean hasAdLoaded;
    /**
     * Reset on each received ad and set once CLOSE has gone out, so the two close paths together
     * send CLOSE once per ad.
     */
    private boolean closeNotified = false;
    /**
     * Holds the asset passed with the latest onReceivedAd event.
     */
    private VideoAdAsset videoAsset;
    /**
     * Set when the timeout message fires; while true, both failure handlers skip the retry and
     * report the failure. Receive, final failure and stopLoad clear it.
     */
    private boolean timedOut = false;

    public InterstitialVideoAdView(Context context) {
        super(context);

        AdMixerLog.d("InterstitialVideoAd created : " + getClass().getSimpleName());

        // isInterstitial is sent to the core as the "isInterstitial" config key.
        adFormat = "video";
        isInterstitial = 1;
    }

    @Override
    protected void fireOnAdReceived(String adapterName) {
        if (adListener != null) {
            adListener.onReceivedAd(adapterName, this);
        }
    }

    protected void fireOnAdClicked(String adapter) {
        if (adListener != null) {
            adListener.onEventAd(this, AdEvent.CLICK);
        }
    }

    protected void fireOnAdapterFailed(String adapterName, int errorCode, String errorMessage) {
        if (adListener != null) {
            adListener.onFailedToReceiveAd(this, adapterName, errorCode, errorMessage);
        }
    }

    protected void fireOnAdFailedToReceive(int errorCode, String errorMessage) {
        // do nothing
    }

    protected void initAdControl() {
        // do nothing
    }

    @Override
    protected void closeLastAdapter() {
        // Closes the adapter that was loading rather than the current one, then clears the field
        // so a second call does not close it again.
        closeAdapter(loadingAdapter, this);
        loadingAdapter = null;
    }

    @Override
    protected void createAdView(String adapterName) {
        AdMixerLog.d("[AdMixer] start InterstitialVideoAd");

        // The timer starts before the core is built, so a core that never answers still ends in
        // a timeout.
        startTimeoutTimer();

        adCore = new AXAdInterstitialVideoAd();
        // This local shadows the adInfo field, so the field is reached as this.adInfo in the puts
        // below.
        JSONObject adInfo = new JSONObject();
        // If any put throws, the keys after it are missing and the core still receives the partial
        // JSON.
        try {
            adInfo.put("media_key", AdMixer.getInstance().getMediaKey());
            adInfo.put("adunit_id", this.adInfo.getAdUnitId());
            adInfo.put("width", AdMixer.getInstance().getWidth(this.adInfo.getAdUnitId()));
            adInfo.put("height", AdMixer.getInstance().getHeight(this.adInfo.getAdUnitId()));
            adInfo.put("isInterstitial", isInterstitial);
            adInfo.put("videoType", AdMixer.getInstance().getVideoType(this.adInfo.getAdUnitId()));
            adInfo.put("videoPlacement", AdMixer.getInstance().getVideoPlacement(this.adInfo.getAdUnitId()));
            adInfo.put("mute_state", this.adInfo.getMuteState());
        } catch (Exception e) {
            // do nothing
        }

        // Command 1 carries this view and is sent before command 3, which carries the context and
        // the config.
        sendCommand(adCore, 1, this, null);
        sendCommand(adCore, 3, mContext, adInfo);
    }

    @Override
    protected JSONObject getData() {
        // Whatever command 6 returns is cast to JSONObject, so any other result type throws
        // ClassCastException.
        return (JSONObject) sendCommand(adCore, 6, null, null);
    }

    @Override
    protected boolean loadAdapter(AdAdapter loadAdapter, Context context) {
        // Mediation adapters are loaded through their reward-interstitial entry point.
        return loadAdapter.loadRewardInterstitialAd(context, this);
    }

    protected void onAdClicked() {
        // Only the first click of a load reaches the listener while isProcessFinished stays true.
        if (isProcessFinished) {
            return;
        }
        isProcessFinished = true;

        if (adListener != null) {
            adListener.onEventAd(this, AdEvent.CLICK);
        }
    }

    @Override
    protected void onAdLoadFailed(int errorCode, String errorMessage) {
        if (adListener != null) {
            adListener.onFailedToReceiveAd(this, null, errorCode, errorMessage);
        }
    }

    /**
     * 광고 수신 실패 전달
     */
    @Override
    protected void onAdReceiveAdFailed(int errorCode, String errorMessage) {
        // The mediation path calls the base class's string overload directly, not this class's
        // override, so the retry and timer logic below is skipped.
        if (adInfo.getIsUseMediation()) {
            super.onAdReceiveAdFailed("AdMixer", errorCode, errorMessage);
        } else {
            super.onAdReceiveAdFailed(errorCode, errorMessage);
            stopTimeoutTimer();

            if (adInfo.isRetry() && !timedOut) {
                // Worked case: timeout 10000 and a failure 4000 ms after slotLoadingTime give
                // diffTime 4000, which is within the window, so a retry is scheduled if
                // retryCountInSlot is below the maximum.
                long t = System.currentTimeMillis();
                long diffTime = t - slotLoadingTime;

                // A non-positive interstitial timeout falls back to Constants.loadTimeout, as in
                // every other timeout check here.
                long timeout = adInfo.getInterstitialTimeout();
                if (timeout <= 0) timeout = Constants.loadTimeout;

                AdMixerLog.i("InterstitialVideoAd Time diffTime : " + diffTime + " & timeout : " + timeout);
                if (diffTime > timeout) {
                    AdMixerLog.d("Reload timeout");
                } else if ((adInfo.getMaxRetryCountInSlot() == -1 || retryCountInSlot < adInfo.getMaxRetryCountInSlot()) &&
                        (adInfo.getMaxRetryCountInSlot() == -1 || retryCountInSlot < adInfo.getMaxRetryCountInSlot())) {
                    retryCountInSlot++;
                    // The retry reloads 7 seconds later, and the early return
                    // holds back the failure callback until every retry is used up.
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_TYPE_ROLLING), DEFAULT_ROLLING_INTERVAL);
                    return;
                }
            }
            // Reached when retry is off, the load timed out, the window has passed, or the retry
            // budget is used up; a max of -1 means no limit.
            timedOut = false;
            onAdLoadFailed(errorCode, errorMessage);
        }
    }

    @Override
    public void onAdReceiveAdFailed(String adapterName, int errorCode, String errorMessage) {
        // Adapter failures follow the same retry rules but report through fireOnAdapterFailed with
        // the adapter's name.
        super.onAdReceiveAdFailed(adapterName, errorCode, errorMessage);
        stopTimeoutTimer();

        if (adInfo.isRetry() && !timedOut) {
            long diffTime = System.currentTimeMillis() - slotLoadingTime;

            long timeout = adInfo.getInterstitialTimeout();
            if (timeout <= 0) timeout = Constants.loadTimeout;

            AdMixerLog.i("InterstitialVideoAd Time diffTime : " + diffTime + " & timeout : " + timeout);
            if (diffTime > timeout) {
                AdMixerLog.d("Reload timeout");
            } else if ((adInfo.getMaxRetryCountInSlot() == -1 || retryCountInSlot < adInfo.getMaxRetryCountInSlot()) &&
                    (adInfo.getMaxRetryCountInSlot() == -1 || retryCountInSlot < adInfo.getMaxRetryCountInSlot())) {
                retryCountInSlot++;
                handler.sendMessageDelayed(handler.obtainMessage(MSG_TYPE_ROLLING), DEFAULT_ROLLING_INTERVAL);
                return;
            }
        }
        timedOut = false;
        fireOnAdapterFailed(adapterName, errorCode, errorMessage);
    }

    @Override
    protected void onAdReceived() {
        super.onAdReceived();

        // Both receive paths stop the timeout and reset closeNotified and timedOut, so the new ad
        // can send its own CLOSE.
        stopTimeoutTimer();
        closeNotified = false;
        timedOut = false;

        if (adListener != null) {
            adListener.onReceivedAd(null, this);
        }
    }

    @Override
    public void onAdReceived(String adapterName) {
        super.onAdReceived();
        stopTimeoutTimer();
        closeNotified = false;
        timedOut = false;

        if (adListener != null) {
            adListener.onReceivedAd(adapterName, this);
        }
    }

    @Override
    protected void processHandlerMessage(Message msg) {
        switch (msg.what) {
            case MSG_TYPE_INTERSTITIAL_TIMEOUT:
                AdMixerLog.d("InterstitialVideoAd Timer Timeout");
                long timeout = adInfo.getInterstitialTimeout();
                if (timeout <= 0) timeout = Constants.loadTimeout;
                // With timeout 10000, slotLoadingTime becomes now minus 10001. Any failure checked
                // after this then has diffTime above the timeout and takes the "Reload timeout"
                // branch.
                slotLoadingTime = System.currentTimeMillis() - (timeout + 1);
                timedOut = true;
                // The load is started again, but with no retry left in the window.
                loadAds();
                break;
            case MSG_TYPE_ROLLING:
                loadAds();
                break;
            default:
                super.processHandlerMessage(msg);
                break;
        }
    }

    @Override
    public void stopLoad() {
        if (adCore != null) {
            AdMixerLog.d("[AdMixer] stop interstitialVideoAd");
            // Command 4 is sent before the reference is dropped, so a core that stopLoad cleared
            // is never reused.
            sendCommand(adCore, 4, null, null);
            adCore = null;
        }

        // Pending reloads and the timeout are removed so that no message fires after the stop.
        handler.removeMessages(MSG_TYPE_ROLLING);
        stopTimeoutTimer();
        timedOut = false;
        super.stopLoad();
    }

    protected void setAdViewListener(Object listener) {
        adListener = (AdListener) listener;
    }

    @Override
    public void onNativeAdShown(String adapter) {
        // do nothing
    }

    @Override
    public void onInterstitialAdShown(String adapter) {
        if (adListener != null) {
            adListener.onEventAd(this, AdEvent.DISPLAYED);
        }

        // The impression is logged against the ad unit that AdMixer holds for this ad unit id.
        super.sendImpressionLog(AdMixer.getInstance().getAdUnit(adInfo.getAdUnitId()));
    }

    @Override
    public void onInterstitialAdClosed(String adapter) {
        if (adInfo != null) {
            AdMixerLog.d("InterstitialVideoAd Ad will closed ( " + adInfo.getAdUnitId() + " )");

            // Teardown runs before the closeNotified check, so repeated close calls still stop
            // loading but send CLOSE only once.
            stopLoad();

            if (closeNotified) return;
            closeNotified = true;

            if (adListener != null) {
                adListener.onEventAd(this, AdEvent.CLOSE);
            }
        }
    }

    /**
     * Handles the core's onClosedAd event; it shares the once-only CLOSE guard in notifyClosed
     * with the adapter close path.
     */
    public void closeInterstitialVideoAd() {
        if (adInfo != null) {
            AdMixerLog.d("InterstitialVideoAd Ad will closed ( " + adInfo.getAdUnitId() + " )");

            stopLoad();

            notifyClosed();
        }
    }

    @Override
    public void onAdClick(String adapter) {
        // do nothing
    }

    @Override
    public void onLeftClicked(String adapter) {
        if (adListener != null) {
            adListener.onEventAd(this, AdEvent.LEFT_CLICK);
        }
    }

    @Override
    public void onRightClicked(String adapter) {
        if (adListener != null) {
            adListener.onEventAd(this, AdEvent.RIGHT_CLICK);
        }
    }

    public void responseAXEvent(Object sendObject, String eventName, Integer intObject, Object objObject) {
        // The object parameter of onReceivedAd is left out of the log, while other events log it.
        AdMixerLog.d("[AdMixer] InterstitialVideoAd - , Event : " + eventName + ", intParam : " + intObject + ", objParam : " + (eventName.equals("onReceivedAd") ? "" : objObject));

        switch (eventName) {
            case "onReceivedAd":
                AdMixerLog.d("[AdMixer] received InterstitialVideoAd");
                hasAdLoaded = true;
                // The core must pass a VideoAdAsset here, or the cast throws.
                videoAsset = ((VideoAdAsset) objObject);

                // The listener is told of the ad before the show command goes out.
                onAdReceived();

                // In load-only mode the ad is held until the caller calls showInterstitialVideoAd.
                if (!isLoadOnly()) {
                    try {
                        AdMixerLog.d("[AdMixer] show interstitialVideoAd called");
                        if (!hasAdLoaded) {
                            AdMixerLog.d("[AdMixer] has no ad");
                        }

                        showInterstitialVideoAd();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "onFailedToReceiveAd":
                // intObject is unboxed, so the core must send a non-null code with this event.
                int errCode = intObject;
                String errMessage = (String) objObject;
                AdMixerLog.d("[AdMixer] InterstitialVideoAd error : " + errMessage + "(" + errCode + ")");
                // The core's own code is only logged; the failure is reported as AX_ERR_NO_ADS.
                onAdReceiveAdFailed(AdMixer.AX_ERR_NO_ADS, errMessage);
                break;
            case "onDisplayedAd":
                AdMixerLog.d("[AdMixer] InterstitialVideoAd displayed");
                if (adListener != null) {
                    adListener.onEventAd(this, AdEvent.DISPLAYED);
                }

                super.sendImpressionLog(AdMixer.getInstance().getAdUnit(adInfo.getAdUnitId()));
                break;
            case "onClickedAd":
                AdMixerLog.d("[AdMixer] InterstitialVideoAd clicked");
                // The click log is sent on every click event, even when onAdClicked's guard holds
                // back the listener callback.
                sendClickLog();
                onAdClicked();
                break;
            case "onClosedAd":
                AdMixerLog.d("[AdMixer] InterstitialVideoAd closed");
                closeInterstitialVideoAd();
                break;
            case "onCompletion":
                AdMixerLog.d("[AdMixer] InterstitialVideoAd completion");
                if (adListener != null) {
                    adListener.onEventAd(this, AdEvent.COMPLETION);
                }
                break;
            case "onSkipped":
                AdMixerLog.d("[AdMixer] InterstitialVideoAd skipped");
                if (adListener != null) {
                    adListener.onEventAd(this, AdEvent.SKIPPED);
                }
                break;
            default:
                break;
        }
    }

    public void showInterstitialVideoAd() {
        try {
            AdMixerLog.d("[AdMixer] show interstitialVideoAd called");
            if (!hasAdLoaded) {
                AdMixerLog.d("[AdMixer] has no ad");
                return;
            }

            // Cleared before the show command, so a second call for the same ad returns early.
            hasAdLoaded = false;

            super.sendCommand(adCore, 5, null, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /** 타이머 제어 **/
    private void startTimeoutTimer() {
        long timeout = adInfo.getInterstitialTimeout();
        if (timeout <= 0) timeout = Constants.loadTimeout;

        // The timer starts only if the fallback Constants.loadTimeout is positive as well.
        if (timeout > 0) {
            Message msg = handler.obtainMessage(MSG_TYPE_INTERSTITIAL_TIMEOUT);
            handler.sendMessageDelayed(msg, timeout);

            AdMixerLog.d("InterstitialVideoAd Timer Started : " + timeout);
        }
    }

    private void stopTimeoutTimer() {
        // All pending timeout messages are removed, not only the most recent one.
        handler.removeMessages(MSG_TYPE_INTERSTITIAL_TIMEOUT);
        AdMixerLog.d("InterstitialVideoAd Timer Stopped");
    }

    private void notifyClosed() {
        // Shared with onInterstitialAdClosed through the closeNotified flag, so only the first
        // close sends CLOSE.
        if (closeNotified) return;
        closeNotified = true;

        if (adListener != null) {
            adListener.onEventAd(this, AdEvent.CLOSE);
        }
    }
}
