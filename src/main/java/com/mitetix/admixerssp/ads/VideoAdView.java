/*
 * Hosts a single AXAdVideo child and turns the string events it reports through responseAXEvent
 * into AdListener callbacks, with this view as sender. createAdView builds the child, attaches it,
 * and then sends it this object and a JSON parameter set through sendCommand. adReady is set when
 * an ad is received and cleared on skip, completion, close or failure, and it decides whether
 * pause stops loading and whether resume restarts it. On a failure, loading either stops or, when
 * the ad info allows retries, a delayed reload message is posted, which processHandlerMessage
 * handles by restarting the load.
 */
package com.mitetix.admixerssp.ads;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.mitetix.admixerssp.common.AdMixer;
import com.mitetix.admixerssp.common.AdMixerLog;
import com.mitetix.admixerssp.common.Constants;
import com.mitetix.admixerssp.common.core.AXAdVideo;
import com.mitetix.admixerssp.common.util.AdIdStore;
import com.mitetix.admixerssp.common.util.DeviceIdUtils;
import com.mitetix.admixerssp.mediation.AdAdapter;

import org.json.JSONObject;

public class VideoAdView extends BaseAdView2 {
    private View videoView;
    private AdListener adListener;
    /**
     * True from onReceivedAd until the next skip, completion, close or failure event; onPause and
     * onResume branch on it.
     */
    private boolean adReady;

    public VideoAdView(Context context) {
        super(context);
        AdMixerLog.d("VideoAdView created : " + this.getClass().getSimpleName());
        adFormat = "video";
        isInterstitial = 0;
    }

    private void startReloadTimer(long delay) {
        // Clearing first keeps at most one reload message queued, so rescheduling replaces a
        // pending reload rather than adding another.
        stopReloadTimer();

        AdMixerLog.d("Reload Timer Delay : " + delay);

        // Zero works as a cancel: the removal above stands and nothing new is posted.
        if (delay == 0) {
            return;
        }

        Message message = handler.obtainMessage(MSG_TYPE_ADVIEW_RELOAD);
        handler.sendMessageDelayed(message, delay);
    }

    private void stopReloadTimer() {
        handler.removeMessages(MSG_TYPE_ADVIEW_RELOAD);
    }

    @Override
    protected void closeLastAdapter() {
    }

    @Override
    protected boolean loadAdapter(AdAdapter adapter, Context context) {
        return false;
    }

    @Override
    protected void processHandlerMessage(Message message) {
        switch (message.what) {
            case MSG_TYPE_ADVIEW_RELOAD:
                // A reload that fires while the current attempt is unfinished is first reported as
                // a timeout failure and logged with no ad unit.
                if (!this.isProcessFinished) {
                    AdMixerLog.d("Reload timeout(all tried)");
                    onAdReceiveAdFailed(AdMixer.AX_ERR_TIMEOUT, "Reload failed");
                    super.sendImpressionLog(null);
                }

                // When reloads are blocked, no timer is set, so the reload chain ends here.
                if (AdIdStore.isReloadBlocked(getContext())) {
                    break;
                }

                // If the device cannot reload yet, this checks again after the default timeout
                // instead of dropping the reload.
                if (DeviceIdUtils.canReload(getContext())) {
                    AdMixerLog.d("Reloading..." + this);
                    stopLoad();
                    // Restarts in the same load-only mode as the previous request.
                    startLoad(isLoadOnly());
                } else {
                    startReloadTimer(Constants.defaultTimeout);
                }
                break;
            default:
                super.processHandlerMessage(message);
        }
    }

    @Override
    public void onAdReceived(String adSourceName) {
    }

    @Override
    public void onAdReceiveAdFailed(String adSourceName, int errorCode, String errorMessage) {
    }

    @Override
    public void onLeftClicked(String adSourceName) {
    }

    @Override
    public void onRightClicked(String adSourceName) {
    }

    @Override
    public void onInterstitialAdShown(String adSourceName) {
    }

    @Override
    public void onInterstitialAdClosed(String adSourceName) {
    }

    @Override
    public void onAdClick(String adSourceName) {
    }

    @Override
    public void onNativeAdShown(String adSourceName) {
    }

    protected void initAdControl() {
    }

    protected void fireOnAdClicked(String adUnitId) {
        if (adListener != null) {
            adListener.onEventAd(this, AdEvent.CLICK);
        }
    }

    /**
     * Same steps as onAdReceiveAdFailed below: retry-or-stop, then notify the listener.
     */
    protected void fireOnAdFailedToReceive(int errorCode, String errorMessage) {
        super.onAdReceiveAdFailed(errorCode, errorMessage);
        if (!adInfo.isRetry()) {
            stopLoad();
        } else {
            startReloadTimer(7000);
        }
        onAdLoadFailed(errorCode, errorMessage);
    }

    @Override
    protected void fireOnAdReceived(String adUnitId) {
        if (adListener != null) {
            adListener.onReceivedAd(adUnitId, this);
        }
    }

    protected void fireOnAdapterFailed(String adUnitId, int errorCode, String errorMessage) {
        if (null != adListener) {
            adListener.onFailedToReceiveAd(this, adUnitId, errorCode, errorMessage);
        }
    }

    @Override
    protected JSONObject getData() {
        // Asks the video child for its data with command 6 and casts the result to JSONObject.
        return (JSONObject) super.sendCommand(videoView, 6, null, null);
    }

    public void loadAd() {
        // Requests in load-only mode, the same flag RewardInterstitialVideoAd passes from
        // loadRewardVideoAd.
        startLoad(true);
    }

    protected void onAdClicked() {
        if (adListener != null) {
            adListener.onEventAd(this, AdEvent.CLICK);
        }
    }

    @Override
    protected void onAdLoadFailed(int errorCode, String errorMessage) {
        if (adListener != null) {
            // No ad unit id is known on this path, so the listener receives null.
            adListener.onFailedToReceiveAd(this, null, errorCode, errorMessage);
        }
    }

    public void onDestroy() {
        AdMixerLog.d("VideoAdView onDestroy");
        stopLoad();
    }

    public void onPause() {
        AdMixerLog.d("VideoAdView onPause");
        isPaused = true;
        // With nothing loaded, the pending load is stopped and onResume restarts it; a ready ad is
        // kept, and the child gets command 7 instead.
        if (!adReady) {
            stopLoad();
        } else {
            sendCommand(videoView, 7, null, null);
        }
    }

    public void onResume() {
        AdMixerLog.d("VideoAdView onResume");
        isPaused = false;
        // Restarts loading only when no ad is ready, mirroring onPause.
        if (!adReady) {
            startLoad(isLoadOnly());
        }
    }

    public void responseAXEvent(Object sender, String event, Integer intParam, Object objParam) {
        AdMixerLog.d("[AdMixer] videoAdView - " + ", Event : " + event + ", intParam : " + intParam + ", objParam : " + objParam);
        // Event names not listed here fall through with no effect.
        switch (event) {
            case "onReceivedAd":
                AdMixerLog.d("[AdMixer] received videoAd");
                adReady = true;
                onAdReceived();
                break;
            case "onDisplayedAd":
                AdMixerLog.d("[AdMixer] videoAd displayed");
                // The impression is logged only when the ad is actually displayed, and then
                // loading is stopped.
                super.sendImpressionLog(AdMixer.getInstance().getAdUnit(adInfo.getAdUnitId()));
                stopLoad();
                if (null != adListener) {
                    adListener.onEventAd(this, AdEvent.DISPLAYED);
                }
                break;
            case "onClickedAd":
                AdMixerLog.d("[AdMixer] videoAd clicked");
                // The click is logged before the listener is told.
                sendClickLog();
                onAdClicked();
                break;
            case "onSkipped":
                AdMixerLog.d("[AdMixer] videoAd skipped");
                adReady = false;
                if (null != adListener) {
                    adListener.onEventAd(this, AdEvent.SKIPPED);
                }
                break;
            case "onCompletion":
                AdMixerLog.d("[AdMixer] videoAd completion");
                adReady = false;
                if (adListener != null) {
                    adListener.onEventAd(this, AdEvent.COMPLETION);
                }
                break;
            case "onClosedAd":
                AdMixerLog.d("[AdMixer] videoAd closed");
                adReady = false;
                if (adListener != null) {
                    adListener.onEventAd(this, AdEvent.CLOSE);
                }
                break;
            case "onFailedToReceiveAd":
                int errorCode = intParam;
                String errorMessage = (String) objParam;
                adReady = false;
                AdMixerLog.d("[AdMixer] videoAd error : " + errorMessage + "(" + errorCode + ")");
                // The child's own code is only logged; the failure is reported as AX_ERR_NO_ADS
                // and goes down the retry-or-stop path.
                onAdReceiveAdFailed(AdMixer.AX_ERR_NO_ADS, errorMessage);
                break;
        }
    }

    public void setAdViewListener(Object object) {
        // The cast throws ClassCastException when the object is not an AdListener.
        this.adListener = (AdListener) object;
    }

    @Override
    protected void onAdReceiveAdFailed(int errorCode, String errorMessage) {
        super.onAdReceiveAdFailed(errorCode, errorMessage);
        // Example: with retry allowed, a failure posts a reload 7000 ms later; without it, loading
        // stops. Either way the listener is told through onAdLoadFailed.
        if (!adInfo.isRetry()) {
            stopLoad();
        } else {
            startReloadTimer(7000);
        }
        onAdLoadFailed(errorCode, errorMessage);
    }

    @Override
    protected void onAdReceived() {
        // The base class handles the received ad before the listener is told.
        super.onAdReceived();
        if (adListener != null) {
            adListener.onReceivedAd(null, this);
        }
    }

    @Override
    protected void createAdView(String adUnitSeq) {
        AdMixerLog.d("[AdMixer] start videoAd");
        // Each call creates a new AXAdVideo child and adds it to this layout.
        videoView = new AXAdVideo(mContext);

        JSONObject param = new JSONObject();
        try {
            param.put("media_key", AdMixer.getInstance().getMediaKey());
            param.put("adunit_id", adInfo.getAdUnitId());
            param.put("width", AdMixer.getInstance().getWidth(adInfo.getAdUnitId()));
            param.put("height", AdMixer.getInstance().getHeight(adInfo.getAdUnitId()));
            param.put("isInterstitial", isInterstitial);
            param.put("videoType", AdMixer.getInstance().getVideoType(adInfo.getAdUnitId()));
            param.put("videoPlacement", AdMixer.getInstance().getVideoPlacement(adInfo.getAdUnitId()));
        } catch (Exception e) {}

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // The child keeps its own size and is centred horizontally.
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.addView(videoView, layoutParams);

        // Command 1 passes this view to the child, and command 3 then passes the context with the
        // parameters built above.
        sendCommand(videoView, 1, this, null);
        sendCommand(videoView, 3, mContext, param);
    }
}
