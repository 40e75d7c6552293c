/*
 * Loads and shows a native ad inside this layout through an AXAdNativeView child, or through
 * mediation adapters. createAdView replaces the child, arms the reload timer and sends it the
 * binder config; the core then reports through responseAXEvent. A single MSG_TYPE_ADVIEW_RELOAD
 * message does two jobs: it marks a load that has not finished as timed out, and it refreshes the
 * ad through stopLoad and startLoad. hasAd tracks whether an ad is held that has not yet been
 * displayed, and onResume and onPause use it to decide whether to start or stop loading.
 * preStartLoad rejects an incomplete view binder before any load begins.
 */
package com.mitetix.admixerssp.ads;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.mitetix.admixerssp.common.AdMixer;
import com.mitetix.admixerssp.common.AdMixerLog;
import com.mitetix.admixerssp.common.Constants;
import com.mitetix.admixerssp.common.core.AXAdNativeView;
import com.mitetix.admixerssp.common.nativeads.NativeAdViewBinder;
import com.mitetix.admixerssp.common.util.AdIdStore;
import com.mitetix.admixerssp.common.util.DeviceIdUtils;
import com.mitetix.admixerssp.mediation.AdAdapter;

import org.json.JSONObject;

/**
 * Native ad view that renders through the AdMixer native core or mediation adapters, and reloads
 * through its handler.
 */
public class NativeAdView extends BaseAdView2 {

    // 초 단위 값이므로 밀리초로 쓰기 위해 1000을 곱해준다.
    private long rollingInterval = 0;

    /**
     * Worked case: rollingInterval 30 gives 30000 ms. At 0 it uses AdMixer's reload interval for
     * the ad unit, or Constants.defaultTimeout when adInfo is null.
     */
    private long getRollingInterval() {
        return rollingInterval > 0 ? rollingInterval * 1000 : adInfo != null ? AdMixer.getInstance().getReloadAdInterval(adInfo.getAdUnitId()) : Constants.defaultTimeout;
    }

    private AdListener adListener;
    private NativeAdViewBinder viewBinder;

    /**
     * The current core view, added as a child of this layout; createAdView replaces it and
     * stopLoad may remove it.
     */
    private View nativeView;

    /**
     * True after an ad is received and false after a failure or a display.
     */
    public boolean hasAd;

    public NativeAdView(Context context) {
        super(context);

        AdMixerLog.d("NativeAdView created : " + getClass().getSimpleName());

        adFormat = "native";
        isInterstitial = 0;
    }

    @Override
    protected void fireOnAdReceived(String adapterName) {
        if (adListener != null) {
            adListener.onReceivedAd(adapterName, this);
        }
    }

    protected void fireOnAdFailedToReceive(int errorCode, String errorMessage) {
        // do nothing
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

    protected void initAdControl() {
        // do nothing
    }

    @Override
    protected void closeLastAdapter() {
        // The current adapter is closed unless it is also the one still loading, and the reference
        // is cleared in both cases.
        if (loadingAdapter != currentAdapter) {
            closeAdapter(currentAdapter, this);
        }
        currentAdapter = null;
    }

    @Override
    protected void createAdView(String adapterName) {
        AdMixerLog.d("[AdMixer] start nativeAd");
        // The timer is armed before the view is built, so a load that never reports still reaches
        // the reload handler.
        startReloadTimer(getRollingInterval());
        if (nativeView != null) {
            // The previous view is detached and sent command 4 before it is replaced.
            removeView(nativeView);
            sendCommand(nativeView, 4, null, null);
        }
        nativeView = new AXAdNativeView(mContext);
        /** 기본 설정 값을 주입해준다. **/
        JSONObject adInfo = new JSONObject();
        try {
            adInfo.put("media_key", AdMixer.getInstance().getMediaKey());
            adInfo.put("adunit_id", this.adInfo.getAdUnitId());
            adInfo.put("width", AdMixer.getInstance().getWidth(this.adInfo.getAdUnitId()));
            adInfo.put("height", AdMixer.getInstance().getHeight(this.adInfo.getAdUnitId()));
            adInfo.put("nativeViewBinder", viewBinder);
        } catch (Exception e) {
        }
        // The core view wraps its content and is centered horizontally.
        RelativeLayout.LayoutParams adCoreLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        adCoreLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(nativeView, adCoreLayout);
        sendCommand(nativeView, 1, this, null);
        sendCommand(nativeView, 3, mContext, adInfo);
    }

    @Override
    protected JSONObject getData() {
        return (JSONObject) super.sendCommand(nativeView, 6, null, null);
    }

    @Override
    protected boolean loadAdapter(AdAdapter loadAdapter, Context context) {
        return loadAdapter.loadNativeAd(context, this);
    }

    protected void onAdClicked() {
        if (adListener != null) {
            adListener.onEventAd(this, AdEvent.CLICK);
        }
    }

    /**
     * 애드멕서 광고 수신 성공 전달
     */
    @Override
    protected void onAdReceived() {
        super.onAdReceived();
        if (adInfo.getIsUseMediation()) {
            // An empty adapter name string is reported to the listener as null.
            String adapterName = AdMixer.getInstance().getAdaptorNames();
            if (adListener != null) {
                if (!TextUtils.isEmpty(adapterName)) {
                    adListener.onReceivedAd(adapterName, this);
                } else {
                    adListener.onReceivedAd(null, this);
                }
            }
        } else {
            if (adListener != null) {
                adListener.onReceivedAd(null, this);
            }
        }
    }

    /**
     * 광고 수신 실패 전달
     */
    @Override
    protected void onAdReceiveAdFailed(int errorCode, String errorMessage) {
        if(adInfo.getIsUseMediation()) {
            if(nativeView != null) {
                // The view is detached here but nativeView keeps its reference until stopLoad.
                removeView(nativeView);
            }
            // With no super prefix, this reaches this class's public override, which only
            // delegates to the base class.
            onAdReceiveAdFailed("AdMixer", errorCode, errorMessage);
        } else {
            super.onAdReceiveAdFailed(errorCode, errorMessage);
            // Without retry the load is stopped; with retry a reload 7000 ms later replaces any
            // pending one. The listener gets the failure in both cases.
            if (!adInfo.isRetry()) {
                stopLoad();
            } else {
                startReloadTimer(7000);
            }
            onAdLoadFailed(errorCode, errorMessage);
        }
    }

    @Override
    protected void onAdLoadFailed(int errorCode, String errorMessage) {
        if (adListener != null) {
            adListener.onFailedToReceiveAd(this, null, errorCode, errorMessage);
        }
    }

    @Override
    protected void processHandlerMessage(Message msg) {
        switch (msg.what) {
            case MSG_TYPE_ADVIEW_RELOAD:
                // A reload that arrives before the load has finished counts as a timeout failure,
                // with an impression log for a null ad unit.
                if (!isProcessFinished) {
                    AdMixerLog.d("Reload timeout(all tried)");
                    onAdReceiveAdFailed(AdMixer.AX_ERR_TIMEOUT, "Reload failed");
                    sendImpressionLog(null);
                }

                // When reloads are blocked, the timer is not rearmed, so refreshing stops until a
                // load is started again.
                if (AdIdStore.isReloadBlocked(getContext()))
                    return;

                if (!DeviceIdUtils.canReload(getContext())) {
                    // When a reload is not yet allowed, the check runs again after
                    // Constants.defaultTimeout.
                    startReloadTimer(Constants.defaultTimeout);
                } else {
                    AdMixerLog.d("Reloading..." + toString());
                    // A full stop then restart, keeping the current load-only flag.
                    stopLoad();
                    startLoad(isLoadOnly());
                }
                break;
            default:
                super.processHandlerMessage(msg);
                break;
        }
    }

    @Override
    protected void stopLoad() {
        // Calls off the main thread are sent to the handler, since view removal must
        // happen on the UI thread.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            handler.sendMessage(handler.obtainMessage(MSG_TYPE_DELAYED_STOP));
            return;
        }

        // Only delayed loads tagged with this view as the message object are removed.
        handler.removeMessages(MSG_TYPE_DELAYED_LOAD, this);

        if (nativeView != null) {
            // The core view is torn down only with mediation or retry; otherwise it stays
            // attached.
            if (adInfo.getIsUseMediation()) {
                removeView(nativeView);
                AdMixerLog.d("[AdMixer] stop nativeAd");
                sendCommand(nativeView, 4, null, null);
                nativeView = null;
            } else if (adInfo.isRetry()) {
                removeView(nativeView);
                AdMixerLog.d("[AdMixer] stop nativeAd");
                sendCommand(nativeView, 4, null, null);
                nativeView = null;
            }
        }

        stopReloadTimer();
        super.stopLoad();
    }

    /**
     * 애드멕서  AdListener
     */
    @Override
    public void onAdReceived(String adapterName) {
        // Adapter receives set hasAd and notify the listener without calling the base
        // onAdReceived.
        hasAd = true;
        if (adListener != null) {
            adListener.onReceivedAd(adapterName, this);
        }
    }

    @Override
    public void onAdReceiveAdFailed(String adapterName, int errorCode, String errorMessage) {
        super.onAdReceiveAdFailed(adapterName, errorCode, errorMessage);
    }

    @Override
    public void onAdClick(String adapterName) {
        onAdClicked();
        super.sendClickLog();
    }

    @Override
    public void onNativeAdShown(String adapter) {
        if (adListener != null) {
            adListener.onEventAd(this, AdEvent.DISPLAYED);
        }

        super.sendImpressionLog(AdMixer.getInstance().getAdUnit(adInfo.getAdUnitId()));

        if(adInfo.getIsUseMediation()) {
            // 미디에이션 사용시 광고가 노출 되었더라도 interval 값에 따라 갱신이 이루어지는  소재라면 다시 갱신하도록 한다.
            stopReloadTimer();
            // With an interval of 0, startReloadTimer schedules nothing and isProcessFinished is
            // left as it was.
            long interval = getRollingInterval();
            startReloadTimer(interval);
            if (interval > 0) isProcessFinished = true;
        }
    }

    @Override
    public void onInterstitialAdShown(String adapterName) {

    }

    @Override
    public void onInterstitialAdClosed(String adapterName) {

    }

    @Override
    public void onLeftClicked(String adapter) {

    }

    @Override
    public void onRightClicked(String adapter) {

    }

    private void stopReloadTimer() {
        handler.removeMessages(MSG_TYPE_ADVIEW_RELOAD);
    }

    private void startReloadTimer(long delay) {
        // Any pending reload is cleared first, so at most one reload message is queued; a delay of
        // 0 only cancels.
        stopReloadTimer();
        AdMixerLog.d("Reload Timer Delay : " + delay);
        if (delay == 0) return;

        Message msg = handler.obtainMessage(MSG_TYPE_ADVIEW_RELOAD);
        handler.sendMessageDelayed(msg, delay);
    }

    public void responseAXEvent(Object sendObject, String eventName, Integer intObject, Object objObject) {
        AdMixerLog.d("[AdMixer] nativeAdView - , Event : " + eventName + ", intParam : " + intObject + ", objParam : " + objObject);

        switch (eventName) {
            case "onReceivedAd":
                AdMixerLog.d("[AdMixer] received nativeAd");
                hasAd = true;
                onAdReceived();
                break;
            case "onFailedToReceiveAd":
                // intObject is unboxed, so the core must send a non-null code with this event.
                int errCode = intObject;

                String errMessage = (String) objObject;
                AdMixerLog.d("[AdMixer] nativeAd error : " + errMessage + "(" + errCode + ")");
                hasAd = false;

                onAdReceiveAdFailed(AdMixer.AX_ERR_NO_ADS, errMessage);
                break;
            case "onClickedAd":
                AdMixerLog.d("[AdMixer] nativeAd clicked");
                sendClickLog();
                onAdClicked();
                break;
            case "onDisplayedAd":
                AdMixerLog.d("[AdMixer] nativeAd displayed");

                // Clearing hasAd means the next onResume starts a new load after an ad has been
                // shown.
                hasAd = false;

                super.sendImpressionLog(AdMixer.getInstance().getAdUnit(adInfo.getAdUnitId()));

                // The core must pass a Boolean. True cancels refreshing; otherwise mediation or
                // retry rearms the rolling interval, and a view with neither is stopped.
                if ((boolean) objObject) {
                    stopReloadTimer();
                } else if(adInfo.getIsUseMediation()) {
                    AdMixerLog.e("[AdMixer] nativeAd displayed=======================");
                    // 미디에이션 사용시 광고가 노출 되었더라도 interval 값에 따라 갱신이 이루어지는  소재라면 다시 갱신하도록 한다.
                    stopReloadTimer();
                    startReloadTimer(getRollingInterval());
                } else if (!adInfo.isRetry()) {
                    stopLoad();
                } else {
                    stopReloadTimer();
                    startReloadTimer(getRollingInterval());
                }

                if (adListener != null) {
                    adListener.onEventAd(this, AdEvent.DISPLAYED);
                }
                break;
        }
    }

    public void setAdViewListener(Object listener) {
        this.adListener = (AdListener) listener;
    }

    public void setViewBinder(NativeAdViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    @Override
    protected boolean preStartLoad() {
        // Returns false after reporting AX_ERR_INIT. A load needs a binder with a layout id and at
        // least one of title, icon image or main view.
        if (viewBinder == null) {
            AdMixerLog.e("NativeAdViewBinder not set.");
            onAdLoadFailed(AdMixer.AX_ERR_INIT, "NativeAdViewBinder not set.");
            return false;
        }

        if (viewBinder.getLayoutId() == 0) {
            AdMixerLog.e("NativeAdViewBinder layout id not set.");
            onAdLoadFailed(AdMixer.AX_ERR_INIT, "NativeAdViewBinder layout id not set.");
            return false;
        }

        if (viewBinder.getTitleId() == 0
                && viewBinder.getIconImageId() == 0
                && viewBinder.getMainViewId() == 0) {
            AdMixerLog.e("NativeAdViewBinder (title or iconImage or mainView) is not set. (title or iconImage or mainView) is required");
            onAdLoadFailed(AdMixer.AX_ERR_INIT, "NativeAdViewBinder (title or iconImage or mainView) is not set. (title or iconImage or mainView) is required");
            return false;
        }

        return true;
    }

    /**
     * 생명주기를 위한 함수
     */
    public void onResume() {
        AdMixerLog.d("NativeAdView onResume");
        super.isPaused = false;

        // 실패시 계속 로드 걸어줌
        if (!hasAd) {
            startLoad(isLoadOnly());
        }
    }

    public void onPause() {
        AdMixerLog.d("NativeAdView onPause");
        super.isPaused = true;

        // sdk load 계속 시도하는것 방지
        if (!hasAd) {
            // An undisplayed ad is kept across a pause; otherwise loading stops.
            stopLoad();
        }
    }

    public void onDestroy() {
        AdMixerLog.d("NativeAdView onDestroy");
        stopLoad();
    }

    public void loadNativeAd() {
        // Always starts in load-only mode.
        startLoad(true);
    }
}
