/*
 * Loads and shows one interstitial ad, either directly through an AXAdInterstitial object driven
 * by numbered sendCommand calls or through mediation adapters, and reports results and events to
 * one AdListener. createAdView starts a load timeout and passes a JSON parameter object to the AX
 * object. Its string events come back through responseAXEvent, which routes them to the receive,
 * failure, close, display and click handlers. Handler messages for the timeout and for delayed
 * retries both call loadAds again. The flags adLoaded, closeNotified, timeoutReached and
 * receivedNotified carry state between these paths and are reset on receipt, stop and final
 * failure.
 */
package com.mitetix.admixerssp.ads;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.mitetix.admixerssp.common.AdMixer;
import com.mitetix.admixerssp.common.AdMixerLog;
import com.mitetix.admixerssp.common.Constants;
import com.mitetix.admixerssp.common.core.AXAdInterstitial;
import com.mitetix.admixerssp.mediation.AdAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class InterstitialAdView extends BaseAdView2 {
    /**
     * Typed as Object and used only through sendCommand; a new instance is made by each
     * createAdView and it is set to null by stopLoad.
     */
    private Object axInterstitial;
    private AdListener adListener;
    /**
     * Set when the direct path receives an ad and cleared when it is shown; in non-mediation mode
     * showInterstitial refuses to show while it is false.
     */
    private boolean adLoaded = false;
    /**
     * Keeps CLOSE from reaching the listener more than once per received ad; both onAdReceived
     * variants clear it.
     */
    private boolean closeNotified = false;
    /**
     * Set by the timeout message so that the failure that follows is reported instead of retried;
     * cleared on receipt, stop and final failure.
     */
    private boolean timeoutReached = false;
    /**
     * Set when onAdReceived(String) has already told the listener, so the next onAdReceived()
     * skips its own "AdMixer" callback once and then clears the flag.
     */
    private boolean receivedNotified = false;
    private String houseAdId;

    public InterstitialAdView(Context context) {
        super(context);
        AdMixerLog.d("InterstitialAdView created : " + this.getClass().getSimpleName());

        adFormat = "banner";
        // The view is flagged as interstitial while adFormat stays "banner".
        isInterstitial = 1;
    }

    private void notifyClosed() {
        // The early return keeps repeated close events, from the AX object, an adapter or
        // closeInterstitial, from producing duplicate CLOSE callbacks.
        if(this.closeNotified) {
            return;
        }
        this.closeNotified = true;
        if(adListener != null) {
            adListener.onEventAd(this, AdEvent.CLOSE);
        }
    }

    @Override
    protected void processHandlerMessage(Message msg) {
        switch (msg.what) {
            // interstitial load timer expired
            case MSG_TYPE_INTERSTITIAL_TIMEOUT: {
                AdMixerLog.d("Interstitial Timer Timeout");

                long timeout = adInfo.getInterstitialTimeout();
                if (timeout <= 0) {
                    timeout = Constants.loadTimeout;
                }

                // Backdates slotLoadingTime by timeout + 1 so that any elapsed-time check against
                // it sees the slot as expired; with timeout 5000 it becomes now - 5001, so now -
                // slotLoadingTime is 5001 > 5000.
                slotLoadingTime = System.currentTimeMillis() - (timeout + 1);
                timeoutReached = true;

                // timeoutReached is already set here, so if this reload also fails,
                // onAdReceiveAdFailed skips the retry branch.
                loadAds();

                break;
            }

            // delayed retry
            case MSG_TYPE_ROLLING: {
                // Only the retry branch of onAdReceiveAdFailed schedules this message, after
                // DEFAULT_ROLLING_INTERVAL.
                loadAds();
                break;
            }

            default: {
                super.processHandlerMessage(msg);
                break;
            }
        }
    }

    protected void initAdControl() {

    }

    private void startInterstitialTimer() {
        long timeout = adInfo.getInterstitialTimeout();
        // A non-positive ad unit timeout falls back to Constants.loadTimeout; the same fallback is
        // repeated in the timeout handler and the retry check so all three agree.
        if (timeout <= 0) {
            timeout = Constants.loadTimeout;
        }

        // If the fallback is also non-positive, no timer is posted and loading is not bounded by
        // time.
        if (timeout > 0) {
            Message message = handler.obtainMessage(MSG_TYPE_INTERSTITIAL_TIMEOUT);
            handler.sendMessageDelayed(message, timeout);
            AdMixerLog.d("Interstitial Timer Started : " + timeout);
        }
    }

    private void stopInterstitialTimer() {
        // Removes every pending timeout message, so a timer from an earlier load cannot fire after
        // receipt, failure or stop.
        handler.removeMessages(MSG_TYPE_INTERSTITIAL_TIMEOUT);
        AdMixerLog.d("Interstitial Timer Stopped");
    }

    @Override
    protected boolean loadAdapter(AdAdapter adapter, Context context) {
        return adapter.loadInterstitialAd(context, this);
    }

    @Override
    protected void closeLastAdapter() {
        // Only loadingAdapter is closed here, and it is cleared so the same adapter is not closed
        // twice.
        closeAdapter(loadingAdapter, this);
        loadingAdapter = null;
    }

    @Override
    protected void createAdView(String houseAd) {
        AdMixerLog.d("[AdMixer] start interstitial");

        // The timer starts before the AX object is created, so the time spent building parameters
        // counts toward the timeout.
        startInterstitialTimer();

        axInterstitial = new AXAdInterstitial();

        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("media_key", AdMixer.getInstance().getMediaKey());
            jsonParam.put("adunit_id", adInfo.getAdUnitId());
            jsonParam.put("width", AdMixer.getInstance().getWidth(adInfo.getAdUnitId()));
            jsonParam.put("height", AdMixer.getInstance().getHeight(adInfo.getAdUnitId()));

            // An empty or null houseAd adds nothing; a non-empty one is also kept in houseAdId for
            // the mediation branch of onAdReceived.
            if(!TextUtils.isEmpty(houseAd)) {
                jsonParam.put("houseAd", houseAd);
                this.houseAdId = houseAd;
            }

        } catch (Exception ignored) {
        }

        JSONObject popupOptionJson = new JSONObject();
        // Popup options are sent only for the Popup type with a non-null option object; null text
        // and color fields are left out of popup_option.
        if(adInfo.getInterstitialAdType().equals(AdInfo.InterstitialAdType.Popup) && adInfo.getPopupAdOption() != null) {
            try {
                popupOptionJson.put("disable_backKey", adInfo.getPopupAdOption().isDisableBackKey);
                popupOptionJson.put("use_right_button", adInfo.getPopupAdOption().isUseRightButton);

                if(adInfo.getPopupAdOption().leftButtonText != null) popupOptionJson.put("left_button_text", adInfo.getPopupAdOption().leftButtonText);
                if(adInfo.getPopupAdOption().leftButtonColor != null) popupOptionJson.put("left_button_color", adInfo.getPopupAdOption().leftButtonColor);
                if(adInfo.getPopupAdOption().rightButtonText != null) popupOptionJson.put("right_button_text", adInfo.getPopupAdOption().rightButtonText);
                if(adInfo.getPopupAdOption().rightButtonColor != null) popupOptionJson.put("right_button_color", adInfo.getPopupAdOption().rightButtonColor);
                if(adInfo.getPopupAdOption().buttonFrameColor != null) popupOptionJson.put("button_frame_color", adInfo.getPopupAdOption().buttonFrameColor);

                jsonParam.put("popup_option", popupOptionJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            jsonParam.put("close_btn_delay", AdMixer.getInstance().getRTBCloseButtonDelay());
            // The type is sent as its enum ordinal, so reordering InterstitialAdType changes the
            // value received.
            jsonParam.put("interstitial_ad_type", adInfo.getInterstitialAdType().ordinal());
            jsonParam.put("use_background_alpha", adInfo.isUseBackgroundAlpha());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Command 1 passes this view and command 3 passes the context and parameters, in that
        // order; results return through responseAXEvent.
        sendCommand(axInterstitial, 1, this, null);
        sendCommand(axInterstitial, 3, mContext, jsonParam);
    }

    public void setAdViewListener(Object listener) {
        // The cast throws ClassCastException for any non-null object that is not an AdListener.
        adListener = (AdListener) listener;
    }

    protected void onAdClicked() {
        if (adListener != null) {
            adListener.onEventAd(this, AdEvent.CLICK);
        }
    }

    @Override
    public void onAdClick(String trackerUrl) {
        // trackerUrl is not used; the click is reported to the listener and then logged through
        // the base class.
        this.onAdClicked();
        super.sendClickLog();
    }

    protected void fireOnAdClicked(String jsonString) {
    }

    @Override
    protected void fireOnAdReceived(String jsonString) {
        if (adListener != null) {
            adListener.onReceivedAd(jsonString, this);
        }
    }

    @Override
    protected void onAdLoadFailed(int errorCode, String errorMessage) {
        if (adListener != null) {
            adListener.onFailedToReceiveAd(this, "AdMixer", errorCode, errorMessage);
        }
    }

    protected void fireOnAdFailedToReceive(int errorCode, String errorMessage) {
    }

    protected void fireOnAdapterFailed(String version, int errorCode, String errorMessage) {
    }

    @Override
    protected void onAdReceiveAdFailed(int errorCode, String errorMessage) {
        // With mediation the failure is handed to the three-argument overload with "AdMixer" as
        // the version, and no retry is tried here.
        if (adInfo.getIsUseMediation()) {
            onAdReceiveAdFailed("AdMixer", errorCode, errorMessage);
            stopInterstitialTimer();
        } else {
            super.onAdReceiveAdFailed(errorCode, errorMessage);
            stopInterstitialTimer();

            // Retries only on the direct path, when retry is on and the failure was not caused by
            // the timeout. Example: timeout 5000, 3000 ms elapsed, max 2, retryCountInSlot 1 gives
            // a retry with the count raised to 2; with 6000 ms elapsed it logs "Reload timeout"
            // and reports failure. A max of -1 means no retry limit.
            if (adInfo.isRetry() && !timeoutReached) {
                long diffTime = System.currentTimeMillis() - slotLoadingTime;
                long timeout = adInfo.getInterstitialTimeout();
                if (timeout <= 0) {
                    timeout = Constants.loadTimeout;
                }

                AdMixerLog.i("Interstitial Time diffTime : " + diffTime + " & timeout : " + timeout);
                if (diffTime > timeout) {
                    AdMixerLog.d("Reload timeout");
                } else if ((adInfo.getMaxRetryCountInSlot() == -1 || retryCountInSlot < adInfo.getMaxRetryCountInSlot())
                    && (adInfo.getMaxRetryCountInSlot() == -1 || retryCountInSlot < adInfo.getMaxRetryCountInSlot())) {
                    retryCountInSlot++;
                    // The early return suppresses the failure callback while a retry is pending.
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_TYPE_ROLLING), DEFAULT_ROLLING_INTERVAL);
                    return;
                }
            }

            // Cleared before reporting, so the next load starts able to retry again.
            timeoutReached = false;
            this.onAdLoadFailed(errorCode, errorMessage);
        }
    }

    @Override
    protected void onAdReceived() {
        super.onAdReceived();
        stopInterstitialTimer();
        closeNotified = false;
        timeoutReached = false;
        // In mediation mode the listener may get a second onReceivedAd with the stored house ad id
        // when adaptor names are configured and a house ad id was recorded.
        if(adInfo.getIsUseMediation()) {
            if(adListener != null) {
                if(!receivedNotified) {
                    adListener.onReceivedAd("AdMixer", this);
                }
                receivedNotified = false;

                if(!TextUtils.isEmpty(AdMixer.getInstance().getAdaptorNames())) {
                    if(!TextUtils.isEmpty(this.houseAdId)) {
                        String ad = this.houseAdId;
                        adListener.onReceivedAd(ad, this);
                    }
                }
            }
        } else {
            if (adListener != null) {
                // On the direct path the listener gets null in place of a JSON string.
                adListener.onReceivedAd(null, this);
            }
        }
    }

    @Override
    protected JSONObject getData() {
        // Command 6 asks the AX object for its data; a non-JSONObject result throws
        // ClassCastException.
        return (JSONObject) super.sendCommand(axInterstitial, 6, null, null);
    }

    @Override
    public void onLeftClicked(String adType) {
        if (adListener != null) {
            adListener.onEventAd(this, AdEvent.LEFT_CLICK);
        }
    }

    @Override
    public void onRightClicked(String adType) {
        if (adListener != null) {
            adListener.onEventAd(this, AdEvent.RIGHT_CLICK);
        }
    }

    @Override
    public void onAdReceiveAdFailed(String version, int errorCode, String errorMessage) {
        // The base class always gets AX_ERR_NO_ADS as the code. The listener below still gets the
        // caller's original errorCode.
        super.onAdReceiveAdFailed(version, AdMixer.AX_ERR_NO_ADS, errorMessage);
        if(adInfo.getIsUseMediation()) {
            // Under mediation, house ads are loaded after a failure unless the network request
            // type is 1 or house ads were already created.
            if(AdMixer.getInstance().getNetworkReqType(adInfo.getAdUnitId()) != 1 && !createHouse) {
                loadHouseAds();
            }
        }

        if (adListener != null) {
            adListener.onFailedToReceiveAd(this, version, errorCode, errorMessage);
        }
    }

    @Override
    public void onAdReceived(String jsonString) {
        // This variant receives a JSON string from an adapter; it sets receivedNotified only when
        // a listener exists to be told.
        stopInterstitialTimer();
        closeNotified = false;
        timeoutReached = false;
        if (adListener != null) {
            adListener.onReceivedAd(jsonString, this);
            receivedNotified = true;
        }
    }

    @Override
    public void onInterstitialAdClosed(String adType) {
        this.notifyClosed();
    }

    @Override
    public void onInterstitialAdShown(String adType) {
        if (adListener != null) {
            adListener.onEventAd(this, AdEvent.DISPLAYED);
        }

        // The impression is logged on each shown callback, separately from the AX object's
        // onDisplayedAd path.
        super.sendImpressionLog(AdMixer.getInstance().getAdUnit(adInfo.getAdUnitId()));
    }

    public void closeInterstitial() {
        if (adInfo != null) {
            AdMixerLog.d("Interstitial Ad will closed ( " + adInfo.getAdUnitId() + " )");
            // stopLoad runs first so no pending timer or retry can start a new load after the
            // close is reported; nothing happens while adInfo is null.
            stopLoad();
            this.notifyClosed();
        }
    }

    @Override
    public void stopLoad() {
        if (axInterstitial != null) {
            AdMixerLog.d("[AdMixer] stop interstitial");
            // Command 4 tells the AX object to stop before the reference is dropped.
            sendCommand(axInterstitial, 4, null, null);
            axInterstitial = null;
        }

        // Cancels a scheduled retry so a stopped view does not reload itself.
        handler.removeMessages(MSG_TYPE_ROLLING);

        stopInterstitialTimer();
        timeoutReached = false;
        super.stopLoad();
    }

    @Override
    public void onNativeAdShown(String adType) {

    }

    public void responseAXEvent(Object sender, String event, Integer intParam, Object msg) {
        AdMixerLog.d("[AdMixer] interstitialAdEvent - " + ", Event : " + event + ", intParam : " + intParam + ", objParam : " + msg);

        switch (event) {
            case "onReceivedAd":
                AdMixerLog.d("[AdMixer] received interstitial");
                adLoaded = true;

                onAdReceived();

                // Unless the view is load-only, the ad is shown right away with command 5, and
                // adLoaded is cleared so showInterstitial will not show it again.
                if(!isLoadOnly()) {
                    try {
                        AdMixerLog.d("[AdMixer] show interstitial called");

                        if (!adLoaded) {
                            AdMixerLog.d("[AdMixer] has no ad");
                        }
                        adLoaded = false;

                        sendCommand(axInterstitial, 5, null, null);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }

                break;

            case "onFailedToReceiveAd":
                // intParam is unboxed here, so this event must carry a non-null Integer.
                int errorCode = intParam;
                String errorMsg = (String)msg;

                AdMixerLog.d("[AdMixer] interstitial error : " + errorMsg + "(" + errorCode +")");

                // The failure path always gets AX_ERR_NO_ADS; the received errorCode is only
                // logged.
                this.onAdReceiveAdFailed(AdMixer.AX_ERR_NO_ADS, errorMsg);

                break;
            case "onClosedAd":
                AdMixerLog.d("[AdMixer] interstitial closed");

                this.notifyClosed();
                break;
            case "onDisplayedAd":
                AdMixerLog.d("[AdMixer] interstitial displayed");

                if (adListener != null) {
                    adListener.onEventAd(this, AdEvent.DISPLAYED);
                }

                // Logs the impression for the current ad unit after the listener hears DISPLAYED.
                super.sendImpressionLog(AdMixer.getInstance().getAdUnit(adInfo.getAdUnitId()));
                break;
            case "onClickedAd":
                AdMixerLog.d("[AdMixer] interstitial clicked");

                this.onAdClicked();
                super.sendClickLog();
                break;
            case "onRightButtonClicked":
                AdMixerLog.d("[AdMixer] interstitial Right Button clicked");

                if (adListener != null) {
                    adListener.onEventAd(this, AdEvent.RIGHT_CLICK);
                }
                break;
            case "onLeftButtonClicked":
                AdMixerLog.d("[AdMixer] interstitial Left Button clicked");

                if (adListener != null) {
                    adListener.onEventAd(this, AdEvent.LEFT_CLICK);
                }
                break;
        }
    }

    public void showInterstitial() {
        try {
            AdMixerLog.d("[AdMixer] show interstitial called");

            // The direct path needs a received, not yet shown ad; in mediation mode showing is
            // delegated to currentAdapter, and nothing happens while it is null.
            if(!adInfo.getIsUseMediation()) {
                if (!adLoaded) {
                    AdMixerLog.d("[AdMixer] has no ad");
                    return;
                }
                adLoaded = false;

                sendCommand(axInterstitial, 5, null, null);
            } else {
                if(currentAdapter != null) {
                    AdMixerLog.d("[AdMixer] show currentAdapter called");
                    currentAdapter.show();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }
}
