/*
 * Loads and shows an interstitial video ad for one ad unit. createAdView arms a load timer,
 * creates an AXAdInterstitialVideoAd and sends it a JSON request; the instance reports back
 * through responseAXEvent with string event names, which become listener callbacks. Success and
 * failure, whether from the direct load or from a mediation adapter, pass through onAdReceived and
 * onAdReceiveAdFailed. These stop the timer and then either schedule a delayed rolling reload or
 * report the failure. The flags are shared across these paths: closed limits CLOSE to one per
 * received ad, timedOut blocks retries once the timer has fired, and hasAd allows a single show.
 */
package com.mitetix.admixerssp.ads;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.mitetix.admixerssp.common.AdMixer;
import com.mitetix.admixerssp.common.AdMixerLog;
import com.mitetix.admixerssp.common.Constants;
import com.mitetix.admixerssp.common.core.AXAdInterstitialVideoAd;
import com.mitetix.admixerssp.common.videoads.VideoAdAsset;
import com.mitetix.admixerssp.mediation.AdAdapter;

import java.util.Map;

import org.json.JSONObject;

public class InterstitialRewardVideoAdView extends BaseAdView2 {

    /**
     * Receives every event this view raises; each callback is skipped while it is null.
     */
    private AdListener listener;
    private boolean closed = false;
    private boolean timedOut = false;
    private boolean receivedFromMediation = false;
    private Object adInstance;
    private boolean hasAd;
    private VideoAdAsset videoAsset;

    public InterstitialRewardVideoAdView(Context context) {
        super(context);
        AdMixerLog.d("InterstitialVideoAd created : " + getClass().getSimpleName());
        this.adFormat = "video";
        this.isInterstitial = 1;
    }

    /**
     * Sends CLOSE only the first time after an ad is received, because onAdReceived resets closed.
     */
    private void notifyAdClosed() {
        if (closed) {
            return;
        }
        closed = true;
        if (listener != null) {
            listener.onEventAd(this, AdEvent.CLOSE);
        }
    }

    private void startTimer() {
        // An ad unit timeout of zero or less falls back to the global load timeout, so the timer
        // is skipped only if both are non-positive.
        long timeout_time = adInfo.getInterstitialTimeout();
        if (timeout_time <= 0)
            timeout_time = Constants.loadTimeout;

        if (timeout_time > 0) {
            Message message = handler.obtainMessage(MSG_TYPE_INTERSTITIAL_TIMEOUT);
            handler.sendMessageDelayed(message, timeout_time);
            AdMixerLog.d("InterstitialVideoAd Timer Started : " + timeout_time);
        }
    }

    private void stopTimer() {
        AdMixerLog.d("InterstitialVideoAd Timer Stopped");
        handler.removeMessages(MSG_TYPE_INTERSTITIAL_TIMEOUT);
    }

    public void closeInterstitialVideoAd() {
        // Does nothing before ad info is set; otherwise it tears down the load before sending
        // CLOSE.
        if (adInfo != null) {
            AdMixerLog.d("InterstitialVideoAd Ad will closed ( " + adInfo.getAdUnitId() + " )");
            stopLoad();
            notifyAdClosed();
        }
    }

    @Override
    protected void closeLastAdapter() {
        // Clears the reference after closing so a later call does not close the same adapter
        // again.
        closeAdapter(loadingAdapter, this);
        loadingAdapter = null;
    }

    @Override
    protected void createAdView(String params) {
        AdMixerLog.d("[AdMixer] start Reward InterstitialVideoAd");
        // The timer is armed before the request goes out, so a slow response still ends in
        // MSG_TYPE_INTERSTITIAL_TIMEOUT.
        startTimer();
        adInstance = new AXAdInterstitialVideoAd();

        JSONObject data = new JSONObject();
        try {
            data.put("media_key", AdMixer.getInstance().getMediaKey());
            data.put("adunit_id", adInfo.getAdUnitId());
            data.put("width", AdMixer.getInstance().getWidth(adInfo.getAdUnitId()));
            data.put("height", AdMixer.getInstance().getHeight(adInfo.getAdUnitId()));
            data.put("isInterstitial", isInterstitial);
            data.put("videoType", AdMixer.getInstance().getVideoType(adInfo.getAdUnitId()));
            data.put("videoPlacement", AdMixer.getInstance().getVideoPlacement(adInfo.getAdUnitId()));
            data.put("mute_state", adInfo.getMuteState());

            // Custom params are flattened into one query-style string, so {"age":"30","sex":"m"}
            // becomes "cpl_age=30&cpl_sex=m", with the pair order taken from the map.
            if (adInfo.getCustomParams() != null) {
                StringBuilder cpl = new StringBuilder();
                for (Map.Entry<String, String> entry : adInfo.getCustomParams().entrySet()) {
                    if (cpl.length() > 0) {
                        cpl.append("&");
                    }
                    cpl.append(String.format("cpl_%s=%s", entry.getKey().toString(), entry.getValue().toString()));
                }
                data.put("custom_param", cpl.toString());
            }
        } catch (Exception exception) {

        }

        // If building the JSON throws, the exception is swallowed and both commands still run with
        // whatever fields were already put.
        sendCommand(adInstance, 1, this, null);
        sendCommand(adInstance, 3, mContext, data);
    }

    protected void fireOnAdClicked(String landingUrl) {
        if (listener != null) {
            listener.onEventAd(this, AdEvent.CLICK);
        }
    }

    @Override
    protected void fireOnAdReceived(String adapterName) {
        if (listener != null) {
            listener.onReceivedAd(adapterName, this);
        }
    }

    protected void fireOnAdFailedToReceive(int error, String message) {
    }

    protected void fireOnAdapterFailed(String adapterName, int error, String message) {
        if (listener != null) {
            listener.onFailedToReceiveAd(this, adapterName, error, message);
        }
    }

    @Override
    protected JSONObject getData() {
        // Returns whatever command 6 on the current instance yields, cast to JSONObject.
        return (JSONObject) super.sendCommand(adInstance, 6, null, null);
    }

    @Override
    protected boolean loadAdapter(AdAdapter adAdapter, Context context) {
        return adAdapter.loadRewardInterstitialAd(context, this);
    }

    @Override
    public void onAdClick(String url) {
        onAdClicked();
        super.sendClickLog();
    }

    protected void onAdClicked() {
        if (listener != null) {
            listener.onEventAd(this, AdEvent.CLICK);
        }
    }

    @Override
    public void onAdReceived(String mediationName) {
        // Marks the receipt as coming from mediation only when a listener exists, so the
        // parameterless onAdReceived can skip its own duplicate notification.
        super.onAdReceived();
        stopTimer();
        timedOut = false;
        closed = false;

        if (listener != null) {
            listener.onReceivedAd(mediationName, this);
            receivedFromMediation = true;
        }
    }

    @Override
    protected void onAdReceived() {
        // Resets closed and timedOut so the newly received ad can send CLOSE once and later
        // failures may retry again.
        super.onAdReceived();
        stopTimer();
        closed = false;
        timedOut = false;
        if (adInfo.getIsUseMediation()) {
            // skip the notification when a mediation adapter already reported it
            if (!receivedFromMediation) {
                if (listener != null) {
                    listener.onReceivedAd("AdMixer", this);
                }
            }
            // The flag is consumed here, so the next direct receipt is reported again.
            receivedFromMediation = false;
        } else {
            if (listener != null) {
                listener.onReceivedAd(null, this);
            }
        }
    }

    @Override
    protected void onAdLoadFailed(int error, String message) {
        if (listener != null) {
            listener.onFailedToReceiveAd(this, null, error, message);
        }
    }

    @Override
    protected void onAdReceiveAdFailed(int error, String message) {
        // With mediation on, a direct failure is passed to the mediation handler under the name
        // "AdMixer" instead of retrying here.
        if (adInfo.getIsUseMediation()) {
            super.onAdReceiveAdFailed("AdMixer", error, message);
        } else {
            super.onAdReceiveAdFailed(error, message);
            stopTimer();
            if (adInfo.isRetry() && !timedOut) {
                // slotLoadingTime is the start of the slot; if more than the timeout has passed,
                // no retry happens and the failure is reported.
                long diffTime = System.currentTimeMillis() - slotLoadingTime;
                long timeout = adInfo.getInterstitialTimeout();
                if (timeout <= 0) {
                    timeout = Constants.loadTimeout;
                }
                AdMixerLog.i("InterstitialrewardVideoAd Time diffTime : " + diffTime + " & timeout : " + timeout);
                if (diffTime > timeout) {
                    AdMixerLog.d("Reload timeout");
                } else if ((adInfo.getMaxRetryCountInSlot() == -1 || retryCountInSlot < adInfo.getMaxRetryCountInSlot())
                        && (adInfo.getMaxRetryCountInSlot() == -1 || retryCountInSlot < adInfo.getMaxRetryCountInSlot())) {
                    // A max of -1 means unlimited retries; with a max of 2, failures at counts 0
                    // and 1 retry and the third failure is reported. The retry reloads via
                    // MSG_TYPE_ROLLING after DEFAULT_ROLLING_INTERVAL.
                    retryCountInSlot++;
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_TYPE_ROLLING), DEFAULT_ROLLING_INTERVAL);
                    return;
                }
            }
            // Cleared before reporting so that the next load cycle starts able to retry.
            timedOut = false;
            onAdLoadFailed(error, message);
        }
    }

    protected void initAdControl() {

    }

    @Override
    public void onAdReceiveAdFailed(String mediationName, int error, String message) {
        // Uses the same timeout and retry-count rules as the direct path, but a retry here only
        // bumps the count and returns without reporting the adapter failure.
        super.onAdReceiveAdFailed(mediationName, error, message);
        stopTimer();
        if (adInfo.isRetry() && !timedOut) {
            long diffTime = System.currentTimeMillis() - slotLoadingTime;
            long timeout = adInfo.getInterstitialTimeout();
            if (timeout <= 0) {
                timeout = Constants.loadTimeout;
            }
            AdMixerLog.i("InterstitialrewardVideoAd Time diffTime : " + diffTime + " & timeout : " + timeout);
            if (diffTime > timeout) {
                AdMixerLog.d("Reload timeout");
            } else {
                if (adInfo.getMaxRetryCountInSlot() == -1 || (retryCountInSlot < adInfo.getMaxRetryCountInSlot())) {
                    if (adInfo.getMaxRetryCountInSlot() == -1 || (retryCountInSlot < adInfo.getMaxRetryCountInSlot())) {
                        retryCountInSlot++;
                        return;
                    }
                }
            }
        }

        timedOut = false;
        fireOnAdapterFailed(mediationName, error, message);
    }


    @Override
    public void onNativeAdShown(String mediationName) {

    }

    @Override
    public void onInterstitialAdClosed(String mediationName) {
        // Shares the closed flag with notifyAdClosed, so the adapter path and the direct path
        // together send at most one CLOSE.
        if (closed) {
            return;
        }
        closed = true;
        if (listener != null) {
            listener.onEventAd(this, AdEvent.CLOSE);
        }
    }

    @Override
    public void onInterstitialAdShown(String mediationName) {
        if (listener != null) {
            listener.onEventAd(this, AdEvent.DISPLAYED);
        }
        // Every adapter-shown event also sends an impression log for the ad unit, even with no
        // listener.
        super.sendImpressionLog(AdMixer.getInstance().getAdUnit(adInfo.getAdUnitId()));
    }

    @Override
    public void onRightClicked(String mediationName) {
        if (listener != null) {
            listener.onEventAd(this, AdEvent.RIGHT_CLICK);
        }
    }

    @Override
    public void onLeftClicked(String mediationName) {
        if (listener != null) {
            listener.onEventAd(this, AdEvent.LEFT_CLICK);
        }
    }

    @Override
    protected void processHandlerMessage(Message msg) {

        switch (msg.what) {
            case MSG_TYPE_INTERSTITIAL_TIMEOUT: {
                AdMixerLog.d("InterstitialVideoAd Timer Timeout");
                // Backdating slotLoadingTime by timeout+1 ms makes any later diffTime check exceed
                // the timeout. With 5000 ms it becomes now-5001, so the reload started here cannot
                // enter another retry.
                long timeout_time = adInfo.getInterstitialTimeout();
                if (timeout_time <= 0)
                    timeout_time = Constants.loadTimeout;

                slotLoadingTime = System.currentTimeMillis() - timeout_time - 1;
                timedOut = true;
                loadAds();
                break;
            }
            case MSG_TYPE_ROLLING: {
                // A rolling message comes from the retry path in onAdReceiveAdFailed and simply
                // starts another load.
                loadAds();
                break;
            }
            default:
                super.processHandlerMessage(msg);
                break;
        }
    }

    public void responseAXEvent(Object instance, String event, Integer errorCode, Object message) {
        AdMixerLog.d("[AdMixer] InterstitialRewardVideoAdView - " +
                ", Event : " + event +
                ", intParam : " + errorCode +
                ", objParam : " + (event.equals("onReceivedAd") ? "" : message)
        );

        switch (event) {
            case "onReceivedAd":
                AdMixerLog.d("[AdMixer] InterstitialRewardVideoAdView InterstitialVideoAd");
                hasAd = true;
                // The payload of onReceivedAd is expected to be a VideoAdAsset; any other type
                // fails the cast.
                videoAsset = (VideoAdAsset) message;
                onAdReceived();
                // In load-only mode the ad is kept until showInterstitialVideoAd is called;
                // otherwise it is shown at once.
                if (!isLoadOnly()) {
                    try {
                        AdMixerLog.d("[AdMixer] show InterstitialRewardVideoAdView called");
                        if (!hasAd) {
                            AdMixerLog.d("[AdMixer] has no ad");
                        }
                        showInterstitialVideoAd();
                    } catch (Throwable ignored) {
                        ignored.printStackTrace();
                    }
                }
                break;

            case "onFailedToReceiveAd":
                int code = errorCode;
                String errorMessage = (String) message;
                AdMixerLog.d("[AdMixer] InterstitialVideoAd error : " + errorMessage + "(" + code + ")");
                // The code from the instance is only logged; the failure is always reported as
                // AX_ERR_NO_ADS.
                onAdReceiveAdFailed(AdMixer.AX_ERR_NO_ADS, errorMessage);
                break;

            case "onDisplayedAd":
                AdMixerLog.d("[AdMixer] InterstitialVideoAd displayed");
                if (listener != null) {
                    listener.onEventAd(this, AdEvent.DISPLAYED);
                }
                super.sendImpressionLog(AdMixer.getInstance().getAdUnit(adInfo.getAdUnitId()));
                break;

            case "onClickedAd":
                AdMixerLog.d("[AdMixer] InterstitialVideoAd clicked");

                // The click log is sent before listeners hear CLICK.
                this.sendClickLog();
                onAdClicked();
                break;

            case "onClosedAd":
                AdMixerLog.d("[AdMixer] InterstitialVideoAd closed");
                // Goes through closeInterstitialVideoAd, so the instance is stopped and CLOSE is
                // sent once.
                closeInterstitialVideoAd();
                break;
            case "onSkipped":
                AdMixerLog.d("[AdMixer] InterstitialVideoAd skipped");
                if (listener != null) {
                    listener.onEventAd(this, AdEvent.SKIPPED);
                }
                break;
            case "onCompletion":
                AdMixerLog.d("[AdMixer] InterstitialVideoAd completion");
                if (listener != null) {
                    listener.onEventAd(this, AdEvent.COMPLETION);
                }
                break;

            default:
                break;
        }
    }

    protected void setAdViewListener(Object listener) {
        // Any listener that is not an AdListener makes this cast throw.
        this.listener = (AdListener) listener;
    }

    public void showInterstitialVideoAd() {
        try {
            AdMixerLog.d("[AdMixer] show interstitialVideoAd called");
            if (!hasAd) {
                AdMixerLog.d("[AdMixer] has no ad");
                return;
            }
            // hasAd is cleared before command 5 is sent, so a second call without a new receipt
            // only logs and returns.
            hasAd = false;
            super.sendCommand(adInstance, 5, null, null);
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    public void stopLoad() {
        Log.d("InterstitialRewardVideoAdView", "stopLoad!!!!!!!!InterstitialRewardVideoAdView: " + adInstance);
        // adInstance is nulled after command 4, so a repeated stopLoad does not send it again.
        if (adInstance != null) {
            AdMixerLog.d("[AdMixer] stop interstitialRewardVideoAd");
            sendCommand(adInstance, 4, null, null);
            adInstance = null;
        }
        // Pending rolling and timeout messages are removed so that no reload fires after the stop.
        handler.removeMessages(MSG_TYPE_ROLLING);
        stopTimer();
        timedOut = false;
        super.stopLoad();
    }
}
