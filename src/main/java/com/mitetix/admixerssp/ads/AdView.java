/*
 * Shows banner ads inside a centred RelativeLayout container, using either an AXAdView built in
 * createAdView or the view of a mediation adapter. Loading starts on attach, when the window
 * becomes visible, on resume, or through loadAd, and preStartLoad decides whether a start is
 * allowed. Results come back through responseAXEvent and the adapter callbacks, which report to
 * the AdListener and arm a reload timer as a MSG_TYPE_ADVIEW_RELOAD handler message. In load-only
 * mode the received ad is held until showAd swaps it in with animations, logs the impression and
 * sends DISPLAYED. stopLoad must run on the main thread, so calls from other threads repost
 * themselves through the shared handler.
 */
package com.mitetix.admixerssp.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mitetix.admixerssp.common.AdMixer;
import com.mitetix.admixerssp.common.AdMixerLog;
import com.mitetix.admixerssp.common.Constants;
import com.mitetix.admixerssp.common.core.AXAdView;
import com.mitetix.admixerssp.common.util.AdIdStore;
import com.mitetix.admixerssp.common.util.CircleAnimation;
import com.mitetix.admixerssp.common.util.DensityUtils;
import com.mitetix.admixerssp.common.util.DeviceIdUtils;
import com.mitetix.admixerssp.common.util.ViewBitmapUtils;
import com.mitetix.admixerssp.mediation.AdAdapter;

import org.json.JSONObject;

/**
 * 배너 광고 처리뷰
 *
 * @see android.view.View
 */
public class AdView extends BaseAdView2 implements Animation.AnimationListener {

    /**
     * 광고 애니메이션 효과 enum
     */
    public enum AdAnimation {
        /**
         * Each value except None picks one in-animation in getInAnimation; Circle has no
         * out-animation, so the previous ad is not snapshotted for it.
         */
        None, LeftSlide, RightSlide, TopSlide, BottomSlide, FadeIn, Circle;
    }

    /**
     * Set only through setAdViewListener; it may be null, and every callback checks for that
     * before reporting.
     */
    private AdListener listener;
    /**
     * Stays empty until createAdView gets a non-empty house ad. When it equals "houseAd",
     * startReloadTimer does nothing under mediation, and failure reports use it as the provider
     * name.
     */
    private String checkHouseAd = "";
    /**
     * Created lazily and centred in this view; it holds the AXAdView, the views that adapters load
     * into, and the snapshot overlay.
     */
    private RelativeLayout contentView;
    private View adView;
    /**
     * isVisible is set from window visibility and by showAd, and feeds preStartLoad. isTouchDown
     * records that ACTION_DOWN landed inside an ad, so only taps that start inside an ad can count
     * as clicks.
     */
    private boolean isVisible, isTouchDown;
    private AdAnimation adAnimation = AdAnimation.None;
    /**
     * Holds a bitmap snapshot of the outgoing ad while it animates out; it is hidden again when
     * the incoming ad's animation ends.
     */
    private ImageView adImageCacheView;
    private View hiddenView = null;

    /**
     * Given in seconds; any positive value overrides the configured interval, so 30 becomes 30000
     * ms in getRollingInterval.
     */
    public long testReloadAdInterval = 0; // second 측정용 변수
    /**
     * True from the moment an ad is received until showAd shows it; onAttachedToWindow skips
     * loading while it is set.
     */
    public boolean hasAd = false;



    /**
     * AdView 객체 생성
     *
     * @param context
     */
    public AdView(Context context) {
        this(context, null);
    }

    /**
     * AdView 객체 생성
     *
     * @param context
     * @param attrs
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AdMixerLog.d("AdView created : " + getClass().getSimpleName());
        // Marks this instance as a non-interstitial banner for the base class before any load
        // starts.
        this.adFormat = "banner";
        this.isInterstitial = 0;
    }

    /**
     * 광고 애니메이션 타입을 설정한다.
     *
     * @param adAnimation 애니메이션 타입
     */
    public void setAdAnimation(AdAnimation adAnimation) {
        this.adAnimation = adAnimation;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only DOWN and UP are examined, and every event is still passed to super, so child views
        // receive it as well.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The AXAdView bounds are tested first, then the adapter view's.
                if (isValidTouch(event)) {
                    isTouchDown = true;
                } else if (isValidTouch2(event)) {
                    isTouchDown = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isTouchDown) {
                    if (isValidTouch(event)) {
                        this.sendClickLog();
                        onAdClicked();
                    } else if (isValidTouch2(event)) {
                        // Adapter view path: the click log is sent, then the click is reported
                        // once, through fireOnAdClicked or else onAdClicked.
                        this.sendClickLog();
                        if (this.currentAdapter != null) {
                            fireOnAdClicked(this.currentAdapter.getAdapterName());
                        } else {
                            onAdClicked();
                        }
                    }
                }
                // Cleared on every UP, so each new click needs a fresh DOWN inside an ad.
                isTouchDown = false;
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Compares the touch point, which is local to this view, with the adapter view's frame in its
     * parent. Rect.contains excludes the right and bottom edges: for a frame of 0,0 to 320,50,
     * x=320 misses.
     */
    boolean isValidTouch2(MotionEvent event) {
        if (this.currentAdapter == null) {
            return false;
        }
        View view = this.currentAdapter.getView();
        if (view != null) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            Rect rect = new Rect(view.getLeft(), view.getTop(),
                    view.getRight(), view.getBottom());
            if (rect.contains(x, y)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 광고 리시버 객체를 설정한다.
     *
     * @param adListener
     */
    public void setAdViewListener(Object adListener) {
        // Null is accepted; an object that is not an AdListener makes the cast throw
        // ClassCastException.
        this.listener = (AdListener) adListener;
    }

    protected void onAdClicked() {
        if (listener != null) {
            listener.onEventAd(this, AdEvent.CLICK);
        }
    }

    /**
     * Returns false until createAdView has built an AXAdView; otherwise does the same frame test
     * as isValidTouch2.
     */
    private boolean isValidTouch(MotionEvent event) {
        if (this.adView != null) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            Rect rect = new Rect(this.adView.getLeft(), this.adView.getTop(),
                    this.adView.getRight(), this.adView.getBottom());
            return rect.contains(x, y);
        }
        return false;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the in-animation registers this listener, so the snapshot is hidden when the new ad
        // has finished entering.
        if (this.adImageCacheView != null) {
            this.adImageCacheView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AdMixerLog.d("AdView onAttachedToWindow");
        // Load-only instances ignore attach, detach and visibility; their loading is driven by
        // loadAd and showAd.
        if (isLoadOnly()) return;
        // An ad that was received but not yet shown is kept rather than replaced by a new load.
        if (!this.hasAd) {
            isAttached = true;
            startLoad(false);
        }
    }

    /**
     * 액티비티 <code>onDestroy()</code> 메소드 안에 호출해야 한다
     */
    public void onDestroy() {
        AdMixerLog.d("AdView onDestroy");
        // Nothing is torn down when no AXAdView was created; otherwise the view is removed and the
        // current adapter is destroyed along with the container.
        if (adView != null) {
            adView.setVisibility(View.GONE);
            if (contentView != null) {
                contentView.removeView(adView);
            }
            destroy(this.currentAdapter, contentView);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AdMixerLog.d("AdView onDetachedFromWindow");
        if (isLoadOnly()) return;
        isAttached = false;
        if (adView != null) {
            adView.setVisibility(View.GONE);
            if (contentView != null) {
                contentView.removeView(adView);
            }

            // Clearing currentAdapter makes the next onAdReceived treat any loading adapter as a
            // new ad to swap in.
            if (this.currentAdapter != null) {
                closeAdapter(this.currentAdapter, this.contentView);
                this.currentAdapter = null;
            }
        }
        stopLoad();
    }

    /**
     * 액티비티 <code>onPause()</code> 메소드 안에 호출해야 한다
     */
    public void onPause() {
        AdMixerLog.d("AdView onPause");
        isPaused = true;
        stopLoad();
    }

    /**
     * 액티비티 <code>onResume()</code> 메소드 안에 호출해야 한다
     */
    public void onResume() {
        AdMixerLog.d("AdView onResume");
        isPaused = false;
        // Restarts in whichever mode the view is in, so a load-only view resumes as load-only.
        startLoad(isLoadOnly());
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        if (isLoadOnly()) return;
        if (visibility == View.VISIBLE) {
            isVisible = true;
            startLoad(false);
        } else {
            stopLoad();
            isVisible = false;
        }
    }

    /**
     * 새로운 광고를 로드한다
     */
    public void showNextAdView() {
        // Stops first so the pending reload and the current adapter are cleared before a fresh
        // load.
        stopLoad();
        startLoad(false);
    }

    @Override
    protected void createAdView(String houseAd) {
        AdMixerLog.d("[AdMixer] start banner");
        this.setClickable(true);
        // Only a normal request arms the reload timer here; building a house ad does not.
        if (houseAd == null) {
            startReloadTimer(getRollingInterval());
        }
        if (contentView == null) {
            contentView = new RelativeLayout(getContext());
            LayoutParams relativeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            contentView.setLayoutParams(relativeParams);
            this.addView(contentView);
        }

        // The previous AXAdView is removed and sent command 4 before a new one is made, so the
        // container holds one AXAdView at a time.
        if (this.adView != null) {
            contentView.removeView(this.adView);
            sendCommand(this.adView, 4, null, null);
        }
        this.adView = new AXAdView(mContext);
        JSONObject obj = new JSONObject();

        // An exception from put is swallowed, and obj is still sent with whatever keys were added
        // before it.
        try {
            obj.put("media_key", AdMixer.getInstance().getMediaKey());
            obj.put("adunit_id", this.adInfo.getAdUnitId());
            obj.put("width", AdMixer.getInstance().getWidth(this.adInfo.getAdUnitId()));
            obj.put("height", AdMixer.getInstance().getHeight(this.adInfo.getAdUnitId()));

            if (!TextUtils.isEmpty(houseAd)) {
                obj.put("houseAd", houseAd);
                checkHouseAd = houseAd;
            }
        } catch (Exception e) {
        }
        LayoutParams relativeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Starts hidden; showAd or initAdControl makes it visible.
        adView.setVisibility(View.GONE);
        Rect rect = new Rect();
        // The container was added to this view, so its parent is this view, and the rect taken
        // here is this view's visible area on screen.
        View currentParent = (View) contentView.getParent();
        currentParent.getGlobalVisibleRect(rect);
        // Commands go in a fixed order: code 2 with the rect before the view is added, code 1 with
        // this view after it is added, and code 3 with the request JSON last.
        sendCommand(adView, 2, rect, null);
        contentView.addView(this.adView, relativeParams);
        sendCommand(adView, 1, this, null);
        sendCommand(adView, 3, obj, null);

    }

    private long getRollingInterval() {
        if (this.testReloadAdInterval > 0) {
            return this.testReloadAdInterval * 1000;
        } else {
            // With no adInfo, Constants.defaultTimeout is used; otherwise the unit's configured
            // reload interval.
            return adInfo != null ? AdMixer.getInstance().getReloadAdInterval(adInfo.getAdUnitId()) : Constants.defaultTimeout;
        }
    }

    @Override
    protected boolean loadAdapter(AdAdapter adapter, Context context) {
        // Adapters load into the container once it exists, and into this view before that.
        if (contentView != null) {
            return adapter.loadAd(context, contentView);
        }
        return adapter.loadAd(context, this);
    }

    @Override
    public void onAdClick(String provider) {
    }

    @Override
    public void onInterstitialAdClosed(String provider) {
    }

    @Override
    public void onInterstitialAdShown(String provider) {
    }

    @Override
    public void onLeftClicked(String provider) {
    }

    @Override
    public void onNativeAdShown(String provider) {
    }

    @Override
    public void onRightClicked(String provider) {
    }

    @Override
    public void onAdReceived(String tag) {
        // A callback that arrives after loading was stopped, with no loading adapter, is ignored.
        if (loadingAdapter == null) {
            return;
        }

        // When the same adapter refreshes, nothing is swapped or animated.
        if (this.currentAdapter == loadingAdapter) {
            super.onAdReceived(tag);
        } else {
            // Swap order: snapshot and animate out the old ad, close the old adapter, bring the
            // new view to the front, notify the base, then animate in.
            processOutAnimation();
            if (this.currentAdapter != null) {
                closeAdapter(this.currentAdapter, this.contentView);
                this.currentAdapter = null;
            }
            if (loadingAdapter != null) {
                View adapterView = loadingAdapter.getView();
                if (adapterView != null) {
                    adapterView.setVisibility(View.VISIBLE);
                    adapterView.bringToFront();
                }
            }
            super.onAdReceived(tag);
            processInAnimation();
        }

        // Without mediation a single ad is kept and loading stops; with mediation the reload timer
        // is rearmed.
        if (adInfo != null && !adInfo.getIsUseMediation()) {
            AdMixerLog.e("onAdReceived getIsUseMediation() : " + adInfo.getIsUseMediation());
            stopReloadTimer();
            stopLoad();
        } else {
            startReloadTimer(getRollingInterval());
        }
    }

    @Override
    public void onAdReceiveAdFailed(String provider, int errorCode, String msg) {
        if (loadingAdapter == null) {
            return;
        }
        super.onAdReceiveAdFailed(provider, errorCode, msg);
        // Unless the network request type is 1, house ads are loaded as a fallback, and only once,
        // because createHouse guards it.
        if (AdMixer.getInstance().getNetworkReqType(adInfo.getAdUnitId()) != 1) {
            if (!this.createHouse) {
                loadHouseAds();
            }
        }
        if (listener != null) {
            if (!TextUtils.isEmpty(checkHouseAd) && checkHouseAd.equals("houseAd")) {
                provider = checkHouseAd;
            }
            // The listener hears of the failure only once house ads have been created, so an
            // adapter failure that is followed by the fallback is not reported.
            if (this.createHouse) {
                stopLoad();
                listener.onFailedToReceiveAd(this, provider, errorCode, msg);
            }
        }
    }

    /**
     * Replaces any pending reload. No reload is queued under mediation with a "houseAd", or when
     * time is 0.
     */
    private void startReloadTimer(long time) {
        stopReloadTimer();
        AdMixerLog.d("Reload Timer Delay : " + time);
        AdMixerLog.d("startReloadTimer: "+ checkHouseAd + " : "+adInfo.getIsUseMediation());
        if( adInfo.getIsUseMediation() && checkHouseAd.equals("houseAd") ) {
            return;
        }
        if (time == 0) {
            return;
        }
        Message msg = handler.obtainMessage(MSG_TYPE_ADVIEW_RELOAD);
        handler.sendMessageDelayed(msg, time);
    }

    private void stopReloadTimer() {
        handler.removeMessages(MSG_TYPE_ADVIEW_RELOAD);
    }

    @Override
    protected JSONObject getData() {
        return (JSONObject) super.sendCommand(this.adView, 6, null, null);
    }

    @Override
    protected void onAdReceived() {
        super.onAdReceived();

        // A load-only view never reloads on its own; the next load comes from the caller.
        if (isLoadOnly()) {
            stopReloadTimer();
        }

        if (listener != null) {
            // The provider name is the house ad string if one was used, "AdMixer" otherwise under
            // mediation, and null without mediation.
            if (this.adInfo.getIsUseMediation()) {
                if (!TextUtils.isEmpty(checkHouseAd)) {
                    listener.onReceivedAd(checkHouseAd, this);    // 조회에 대한 결과값으로 전달
                } else {
                    listener.onReceivedAd("AdMixer", this);    // 조회에 대한 결과값으로 전달
                }
            } else {
                listener.onReceivedAd(null, this);    // 조회에 대한 결과값으로 전달
            }
        }
    }

    @Override
    protected void onAdLoadFailed(int code, String message) {
        if (listener != null) {
            listener.onFailedToReceiveAd(this, null, code, message);
        }
    }

    @Override
    protected void onAdReceiveAdFailed(int errorCode, String msg) {
        // Under mediation the failed AXAdView is hidden and removed, and the failure goes through
        // the adapter path as provider "AdMixer". Otherwise loading stops unless retry is set, and
        // the listener is told directly.
        if (this.adInfo.getIsUseMediation()) {
            this.adView.setVisibility(View.GONE);

            if (this.contentView != null) {
                this.contentView.removeView(adView);
            }
            AdMixerLog.d("[AdMixer] stop adView");
            onAdReceiveAdFailed("AdMixer", errorCode, msg);
        } else {
            super.onAdReceiveAdFailed(errorCode, msg);
            if (!this.adInfo.isRetry()) {
                stopLoad();
            }
            onAdLoadFailed(errorCode, msg);
        }
    }

    /**
     * AXAdView reports its results here by type string; unknown types are ignored.
     */
    public void responseAXEvent(Object sender, String type, Integer customEventId, Object object) {
        AdMixerLog.d("[AdMixer] - adView " + ", Event : " + type + ", intParam : " + customEventId + ", objParam : " + (object == null ? "" : object));
        switch (type) {
            case "onReceivedAd":
                AdMixerLog.d("[AdMixer] received adView");
                // hasAd is set before onAdReceived so that showAd, called right after unless
                // load-only, finds an ad to show.
                this.hasAd = true;
                onAdReceived();

                if (!isLoadOnly()) {
                    AdMixerLog.d("[AdMixer] show adView called");
                    if (!hasAd) {
                        AdMixerLog.d("[AdMixer] has no ad");
                    }
                    showAd();
                }
                break;
            case "onFailedToReceiveAd":
                // The event's error code is only logged; AX_ERR_NO_ADS is what gets reported.
                int errorCode = customEventId;
                String msg = (String) object;
                AdMixerLog.d("[AdMixer] adView error : " + msg + "(" + errorCode + ")");
                onAdReceiveAdFailed(AdMixer.AX_ERR_NO_ADS, msg);
                break;
            // Only logged; clicks reach the listener through dispatchTouchEvent.
            case "onClickedAd":
                AdMixerLog.d("[AdMixer] adView clicked");
                break;
        }
    }


    @Override
    protected void stopLoad() {
        // View work must run on the main thread, so calls from other threads repost themselves
        // through the handler.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            handler.sendMessage(handler.obtainMessage(MSG_TYPE_DELAYED_STOP));
            return;
        }

        // Only delayed loads queued with this view as their object are cancelled.
        handler.removeMessages(MSG_TYPE_DELAYED_LOAD, this);

        if (adView != null) {
            // Under mediation the AXAdView is always destroyed. Without mediation it is destroyed
            // only when retry is set, so a shown single ad stays on screen.
            if (adInfo.getIsUseMediation()) {
                adView.setVisibility(View.GONE);
                if (contentView != null) {
                    contentView.removeView(adView);
                }

                AdMixerLog.d("[AdMixer] stop adView");
                sendCommand(adView, 4, null, null);
                adView = null;
            } else {
                if (adInfo.isRetry()) {
                    adView.setVisibility(View.GONE);
                    if (contentView != null) {
                        contentView.removeView(adView);
                    }

                    AdMixerLog.d("[AdMixer] stop adView");
                    sendCommand(adView, 4, null, null);
                    adView = null;
                }
            }
        }
        // The reload timer is cancelled before the base stop and before the adapter is closed, so
        // no reload fires midway.
        stopReloadTimer();
        super.stopLoad();
        closeLastAdapter();
    }

    @Override
    protected void closeLastAdapter() {
        // The current adapter is closed only when it is not the one still loading; currentAdapter
        // is cleared in either case.
        if (loadingAdapter != this.currentAdapter) {
            closeAdapter(this.currentAdapter, this.contentView);
        }
        this.currentAdapter = null;
    }

    @Override
    protected void fireOnAdReceived(String provider) {
        // "AdMixer" results are left out here because the AXAdView path already reports through
        // onAdReceived().
        if (listener != null && !provider.equals("AdMixer")) {
            hasAd = true;
            listener.onReceivedAd(provider, this);
        }
    }

    protected void fireOnAdapterFailed(String provider, int errorCode, String msg) {
        if (listener != null) {
            listener.onFailedToReceiveAd(this, provider, errorCode, msg);
        }
    }

    protected void fireOnAdClicked(String provider) {
        if (listener != null) {
            listener.onEventAd(this, AdEvent.CLICK);
        }
    }

    protected void fireOnAdFailedToReceive(int errorCode, String msg) {
        if (listener != null) {
            listener.onFailedToReceiveAd(this, null, errorCode, msg);
        }
    }

    /**
     * The adView is made visible only when the container is first created, so at that point adView
     * must already exist.
     */
    protected void initAdControl() {
        if (contentView == null) {
            contentView = new RelativeLayout(getContext());
            LayoutParams relativeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            contentView.setLayoutParams(relativeParams);
            this.addView(contentView);
            adView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void processHandlerMessage(android.os.Message msg) {
        switch (msg.what) {
            case MSG_TYPE_DELAYED_STOP:
                stopLoad();
                break;
            case MSG_TYPE_ADVIEW_RELOAD:
                // If the timer fires before the load process finished, the load is treated as a
                // timeout and an impression log is sent with null.
                if (!isProcessFinished) {
                    AdMixerLog.d("Reload timeout(all tried)");
                    onAdReceiveAdFailed(AdMixer.AX_ERR_TIMEOUT, "Reload failed");
                    sendImpressionLog(null);
                }

                // A stored stop flag ends reloading; no new timer is queued.
                if (AdIdStore.isReloadStopped(getContext())) {
                    return;
                }

                // When reloading is not allowed yet, the check is retried after
                // Constants.defaultTimeout.
                if (!DeviceIdUtils.canReload(getContext())) {
                    startReloadTimer(Constants.defaultTimeout);
                } else {
                    AdMixerLog.d("Reloading..." + this);
                    stopLoad();
                    if (adInfo.getIsUseMediation()) {
                        // Under mediation, adSerial is reset to 1 before the reload starts.
                        adInfo.adSerial = 1;
                    }
                    startLoad(isLoadOnly());
                }
                break;
            default:
                super.processHandlerMessage(msg);
        }
    }

    private void processInAnimation() {
        // With None the new ad appears with no animation.
        if (adAnimation == AdAnimation.None) return;

        Animation inAnim = getInAnimation();
        if (inAnim != null) {
            if (adView != null) {
                // Circle runs for 1000 ms and every other animation for 500 ms.
                if (this.adAnimation == AdAnimation.Circle)
                    inAnim.setDuration(1000L);
                else
                    inAnim.setDuration(500L);
                inAnim.setAnimationListener(this);
                adView.startAnimation(inAnim);
            }
        }
    }

    private Animation getInAnimation() {
        // Offsets use this view's width. With width 320, LeftSlide moves the ad from x=320 to 0,
        // so it enters from the right.
        int width = getWidth();
        switch (adAnimation) {
            case FadeIn:
                return new AlphaAnimation(0.0f, 1.0f);
            case LeftSlide:
                return new TranslateAnimation(width, 0.0f, 0.0f, 0.0f);
            case Circle:
                return new CircleAnimation(0, 359.9f, width / 2, 0.0f, 0.0f, false);
            case RightSlide:
                return new TranslateAnimation(-width, 0.0f, 0.0f, 0.0f);
            case TopSlide:
                // TopSlide enters from one view height below and BottomSlide from one height
                // above, ending at 0.
                return new TranslateAnimation(0.0f, 0.0f, getHeight(), 0.0f);
            case BottomSlide:
                return new TranslateAnimation(0.0f, 0.0f, -getHeight(), 0.0f);
        }
        return null;
    }

    private void processOutAnimation() {
        if (adAnimation == AdAnimation.None) return;

        // The snapshot overlay is created lazily in contentView, or in this view when there is no
        // container.
        if (adImageCacheView == null) {
            // The overlay fills its bounds (FIT_XY) so the snapshot matches the ad's size.
            adImageCacheView = new ImageView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            adImageCacheView.setLayoutParams(params);
            adImageCacheView.setScaleType(ImageView.ScaleType.FIT_XY);
            if (contentView != null) {
                contentView.addView(adImageCacheView);
            } else {
                addView(adImageCacheView);
            }
        }

        if (adView != null) {
            Animation outAnim = getOutAnimation();
            if (outAnim != null) {
                // A view that has not been laid out has zero size and cannot be captured, so no
                // out-animation runs.
                if (adView.getWidth() > 0 && adView.getHeight() > 0) {
                    Bitmap cacheBitmap = ViewBitmapUtils.captureView(adView);
                    adImageCacheView.setImageBitmap(cacheBitmap);
                    adImageCacheView.setVisibility(View.VISIBLE);
                    adImageCacheView.bringToFront();

                    // fillAfter keeps the snapshot at its end position until onAnimationEnd hides
                    // it; this runs for 5000 ms.
                    outAnim.setFillAfter(true);
                    outAnim.setDuration(5000L);
                    adImageCacheView.startAnimation(outAnim);
                }
            }
        }
    }

    private Animation getOutAnimation() {
        // Uses the screen width, not the view's. With a 1080 px screen, LeftSlide moves the old ad
        // 1080 px left while the new one enters from the right.
        int width = DensityUtils.getScreenWidth(getContext());
        switch (adAnimation) {
            case FadeIn:
                return new AlphaAnimation(1.0f, 0.0f);
            case LeftSlide:
                return new TranslateAnimation(0, -width, 0, 0);
            case RightSlide:
                return new TranslateAnimation(0, width, 0, 0);
            case TopSlide:
                return new TranslateAnimation(0, 0, 0, -getHeight());
            case BottomSlide:
                return new TranslateAnimation(0, 0, 0, getHeight());
        }
        return null;
    }

    @Override
    protected boolean preStartLoad() {
        // A load may start when the view is load-only, visible, or attached.
        return isLoadOnly() || isVisible || isAttached;
    }

    /**
     * 광고 콘텐츠를 로드한다(광고뷰에 바로 표시되지 않는다)
     *
     * @see com.mitetix.admixerssp.ads.AdView#showAd()
     * @see com.mitetix.admixerssp.ads.AdView#hasAd
     */
    public void loadAd() {
        // Clears isAttached so attach state plays no part; the load runs in load-only mode until
        // showAd.
        isAttached = false;
        startLoad(true);
    }

    /**
     * 광고 콘텐츠를 광고뷰에 표시한다.
     *
     * @see com.mitetix.admixerssp.ads.AdView#loadAd()
     * @see com.mitetix.admixerssp.ads.AdView#hasAd
     */
    public void showAd() {
        // Does nothing when no ad is pending. Clearing hasAd below keeps repeated calls from
        // logging more impressions.
        if (hasAd) {
            processOutAnimation();

            if (adView != null) {
                adView.setVisibility(View.VISIBLE);
                adView.bringToFront();
            }
            processInAnimation();
            hasAd = false;
            isVisible = true;


            // Under mediation, or without it when retry is set, the reload timer restarts from
            // now. A non-retry single ad stops loading.
            if (this.adInfo.getIsUseMediation()) {
                stopReloadTimer();
                startReloadTimer(getRollingInterval());
            } else {
                if (!this.adInfo.isRetry()) {
                    stopLoad();
                } else {
                    stopReloadTimer();
                    startReloadTimer(getRollingInterval());
                }
            }

            // 광고가 보여진점 보고
            sendImpressionLog(AdMixer.getInstance().getAdUnit(this.adInfo.getAdUnitId()));

            // 광고가 광고뷰에 표시된 이고 지벤트를 전달한다.
            if (listener != null) {
                listener.onEventAd(this, AdEvent.DISPLAYED);
            }
        }
    }

    /**
     * 보이지 않는 고정 높이 뷰를 추가하거나 제거한다.
     *
     * @param exist
     */
    public void setAlwaysShowAdView(boolean exist) {
        // Adds an invisible MATCH_PARENT spacer that is 50 dp high so the view keeps a banner's
        // height; false removes the spacer that was last added.
        if (isLoadOnly()) return;

        if (exist) {
            hiddenView = new View(getContext());
            int height = DensityUtils.dpToPx(getContext(), 50);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
            hiddenView.setLayoutParams(params);
            hiddenView.setVisibility(INVISIBLE);
            addView(hiddenView);
        } else {
            if (hiddenView != null) {
                removeView(hiddenView);
                hiddenView = null;
            }
        }
    }
}
