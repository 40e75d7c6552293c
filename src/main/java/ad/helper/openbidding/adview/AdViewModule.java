/*
 * Shows a banner that refreshes itself. It fetches serving data, builds a new SDK ad view for each
 * result and swaps that view in once it reports a load. load() drives repeated requests through a
 * repeating BidmadTimer, and each timed request is skipped while the banner is hidden. onceLoad()
 * makes a single request with no timer. onPause tears down the timer and sets flags, so that
 * onResume reruns whichever mode was used last. setAdInfo must be called before any request,
 * because every request path reads mAdinfo.
 */
package ad.helper.openbidding.adview;

import ad.helper.openbidding.Constant;
import ad.helper.openbidding.OBHLog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdExtraEventListner;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.BaseAdLayout;
import com.prilatec.sdk.BidmadTimer;
import com.prilatec.sdk.DataParsingTask;
import com.prilatec.sdk.adview.AdViewListener;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.userinfo.DeviceInfo;

import java.util.List;

public class AdViewModule extends BaseAdLayout {
    /**
     * Parsed ad settings; reqServingData, callBidmadAd and setObhVersion dereference this, so it
     * must be set via setAdInfo first.
     */
    protected AdEntry mAdinfo;
    /**
     * The SDK view whose load is in flight, as opposed to loadedAdview, which is the one currently
     * attached and shown.
     */
    private com.prilatec.sdk.adview.AdViewModule requestAdview;
    private Activity mActivity;
    private AdViewListener mAdViewListener = null;
    private Context mContext;
    /**
     * Refresh period in milliseconds; setInterval changes it, but it only reaches a timer created
     * afterwards in load().
     */
    private long nIntervalTime = 60000;
    /**
     * Set by onPause and by a serving-data failure; onResume reloads only while this is true.
     */
    private boolean isFirst = false;
    BidmadTimer refreshTimer;
    private boolean isFullBanner = true;
    private View mLoadView;
    private RelativeLayout mLoadLayout;
    private int mLoadViewId;
    private int mLoadLayoutId;
    private DeviceInfo info;
    private int bidmadAdViewId;
    /**
     * Lets the next request bypass the visibility check; it is cleared by that request and set
     * again on pause or serving failure.
     */
    private boolean isFirstShown = true;
    /**
     * True after onceLoad and false after load; onResume uses it to pick which one to rerun, and
     * load failures re-enable timer restarts only when it is false.
     */
    private boolean isOnceLoad = false;
    private com.prilatec.sdk.adview.AdViewModule loadedAdview = null;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private boolean isFlutter = false;
    private AdExtraEventListner extraEventListner;

    public AdViewModule(Context context) {
        super(context);
        this.requestAdview = null;
        mContext = context;
        // A plain non-Activity context leaves mActivity null, so callBidmadAd falls back to the
        // context-only SDK constructor.
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        } else {
            mActivity = null;
        }

        initUI();
    }

    public AdViewModule(Activity activity) {
        super(activity);
        this.requestAdview = null;
        this.mActivity = activity;
        this.mContext = activity;

        initUI();
    }

    public void setAdInfo(String value) {
        this.mAdinfo = new AdEntry(value);
    }

    public void setFullBanner(boolean full) {
        this.isFullBanner = full;
    }

    public boolean isFullBanner() {
        return this.isFullBanner;
    }

    public void setObhVersion(String version) {
        this.mAdinfo.setObhversion(version);
    }

    public void setExtarEvenListener(AdExtraEventListner listener) {
        this.extraEventListner = listener;

    }

    protected void initUI() {
        try {
            // DeviceInfo supplies the country that reqServingData sends; any failure here is only
            // logged.
            info = new DeviceInfo(getContext());
            info.getDeviceInfo();
        } catch (Exception e) {
            OBHLog.write("AdmobOpenBiddingHeler", "OBH BaseAdView initUI error : " + e.toString());
        }
    }


    /**
     * The first call builds the timer, starts it and requests at once. Later calls, while the
     * timer still exists, only restart the countdown with no immediate request.
     */
    public void load() {
        try {
            if (refreshTimer == null) {
                // The 1000 ms tick does nothing; only the finish callback, every nIntervalTime,
                // issues a request.
                refreshTimer = new BidmadTimer(nIntervalTime, 1000L) {

                    @Override
                    public void onTimerTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onTimerFinish() {
                        requestBannerAd();
                    }
                };
                refreshTimer.setRepeat(true);
                refreshTimer.start();
                requestBannerAd();
            } else {
                refreshTimer.restartTimer();
            }
            isOnceLoad = false;
        } catch (Exception e) {
            OBHLog.write("AdmobOpenBiddingHeler", "BaseAdView load error : " + e.toString());
        }
    }

    private void requestBannerAd() {
        try {
            OBHLog.write("AdmobOpenBiddingHeler", "Ad Visible Status load() : " + isAdVisibility() );
            // The first request ignores visibility, because the view may not be laid out yet.
            // Later timer refreshes are dropped silently while the banner is hidden.
            if (isFirstShown || isAdVisibility()) {
                isFirstShown = false;
                reqServingData(getContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            OBHLog.write("AdmobOpenBiddingHeler", "BaseAdView requestBannerAd error : " + e.toString());
        }
    }

    /**
     * Reports visible only when the banner has a parent, is shown, and no ancestor has zero alpha.
     */
    private boolean isAdVisibility() {
        boolean isVisible = false;
        ViewGroup adViewGroup = (ViewGroup) getParent();
        if (adViewGroup != null) {
            if (isAlphaVisible() && isShown()) {
                isVisible = true;
                OBHLog.write("AdmobOpenBiddingHeler", "AD VISIBLE");
            } else {
                OBHLog.write("AdmobOpenBiddingHeler", "AD INVISIBLE");
            }
        }
        return isVisible;
    }

    /**
     * Walks up the parent chain. Zero alpha anywhere gives false, and running into a null parent
     * (a detached branch) gives false. Reaching a parent that is not a View ends the walk as
     * visible.
     */
    private boolean isAlphaVisible() {
        View view = this;
        View parentView;
        do {
            if (view.getAlpha() == 0.0f) {
                return false;
            }
            ViewParent parent = view.getParent();
            if (parent == null) {
                return false;
            }
            if (!(parent instanceof View)) {
                return true;
            }
            parentView = (View) parent;
            view = parentView;
        } while (parentView != null);
        return true;
    }

    private boolean checkLifeCyeleForFlutter() {
        boolean isResumed = true;
        if (isFlutter && ((LifecycleOwner) mActivity).getLifecycle().getCurrentState() != Lifecycle.State.RESUMED) {
            isResumed = false;
        }
        return isResumed;
    }


    /**
     * Called from onPause to detach the layout listener held in globalLayoutListener.
     */
    private void removeVisibilityObserver() {
        ViewTreeObserver observer = getViewTreeObserver();
        observer.removeOnGlobalLayoutListener(globalLayoutListener);
    }


    /**
     * A single request with no timer, made regardless of visibility; it marks the mode so failures
     * do not allow a timer restart.
     */
    public void onceLoad() {
        try {
            isOnceLoad = true;
            reqServingData(getContext());
        } catch (Exception e) {
            OBHLog.write("AdmobOpenBiddingHeler", "BaseAdView onceLoad error : " + e.toString());
        }
    }

    /**
     * Clamps to 30–120 seconds, for example 10 → 30000, 90 → 90000 and 300 → 120000.
     */
    public void setInterval(int sec) {
        if (sec > 120) {
            nIntervalTime = 120000;
        } else if (sec < 30) {
            nIntervalTime = 30000;
        } else {
            nIntervalTime = sec * 1000;
        }
    }

    /**
     * Nulling the timer makes the next load() build a fresh one that uses the current interval.
     */
    public void setIntervalCancel() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    public boolean isFlutter() {
        return isFlutter;
    }

    public void setFlutter(boolean flutter) {
        isFlutter = flutter;
    }

    /**
     * Pauses and detaches the shown SDK view, then detaches the view and wrapper layout recorded
     * by setPlaceCenter from whatever parent holds them.
     */
    private void removeAdView() {
        if (loadedAdview != null) {
            loadedAdview.onPause();
            removeView(loadedAdview);
        }

        if (mLoadView != null) {
            ViewGroup preAdlayout = (ViewGroup) mLoadView.getParent();
            if (preAdlayout != null) {
                OBHLog.write("AdmobOpenBiddingHeler", "banner AD removeView.");
                preAdlayout.removeView(mLoadView);
            }
        }

        if (mLoadLayout != null) {
            ViewGroup preAdlayout = (ViewGroup) mLoadLayout.getParent();
            if (preAdlayout != null) {
                OBHLog.write("AdmobOpenBiddingHeler", "banner AD remove Layout.");
                preAdlayout.removeView(mLoadLayout);
            }
        }
    }

    /**
     * Full banners get match-parent width, wrap height and centering. Otherwise the entry's width
     * and height are read as dp and scaled by density: "320" at density 2.0 gives 640 px. A
     * non-numeric size makes parseInt throw.
     */
    protected View setPlaceCenter(View view, AdEntry adt) {

        removeAdView();

        int width = 0;
        int height = 0;
        RelativeLayout rl = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams rllp;
        if (isFullBanner()) {
            rllp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rl.setGravity(Gravity.CENTER);
        } else {
            width = (int) (Integer.parseInt(adt.getWidth()) * getContext().getResources().getDisplayMetrics().density);
            height = (int) (Integer.parseInt(adt.getHeight()) * getContext().getResources().getDisplayMetrics().density);

            rllp = new RelativeLayout.LayoutParams(width, height);
        }

        rl.setLayoutParams(rllp);
        rl.addView(view);

        mLoadView = view;
        // Fresh ids let isAdViewEmpty look up the current view and wrapper.
        mLoadViewId = View.generateViewId();
        mLoadView.setId(mLoadViewId);

        mLoadLayout = rl;
        mLoadLayoutId = View.generateViewId();
        mLoadLayout.setId(mLoadLayoutId);

        return rl;
    }


    /**
     * 광고 이벤트를 핸들링하기 위해 필요한 리스너 함수입니다.
     *
     * @param listener AdViewListener : 광고 호출 및 광고 클릭 이벤트
     */
    public void setAdViewListener(AdViewListener listener) {
        this.mAdViewListener = listener;
    }

    public AdViewListener getAdViewListener() {
        return mAdViewListener;
    }

    /**
     * Builds a new SDK view for each request. The Flutter path passes both the activity and its
     * application context.
     */
    private void callBidmadAd(AdViewModule baseOBAdView, List<AdEntry> adDataList) {
        com.prilatec.sdk.adview.AdViewModule adView = null;
        if (getCurrentActivity() != null) {
            if (isFlutter()) {
                adView = new com.prilatec.sdk.adview.AdViewModule(getCurrentActivity(), getCurrentActivity().getApplicationContext());
            } else {
                adView = new com.prilatec.sdk.adview.AdViewModule(getCurrentActivity());
            }
        } else {
            adView = new com.prilatec.sdk.adview.AdViewModule(getCurrentContext());
        }

        adView.setFullBanner(isFullBanner());
        adView.setFlutter(isFlutter());
        // Tells the SDK whether this is the first request, that is, whether nothing has been shown
        // yet.
        adView.setFirstAdRequest(loadedAdview == null ? true : false);
        adView.setExtraEventListner(extraEventListner);
        final com.prilatec.sdk.adview.AdViewModule loadingView = adView;

        adView.setAdViewListener(new AdViewListener() {
            @Override
            public void onLoadAd(BMAdInfo bMAdInfo) {
                // Points requestAdview at the view that actually loaded so that replaceAdView
                // installs this one, then restores whatever request may have started meanwhile.
                com.prilatec.sdk.adview.AdViewModule pending = requestAdview;
                requestAdview = loadingView;
                replaceAdView();
                requestAdview = pending;
                if (baseOBAdView != null && baseOBAdView.getAdViewListener() != null) {
                    baseOBAdView.getAdViewListener().onLoadAd(bMAdInfo);
                }
            }

            @Override
            public void onLoadFailAd(BMAdError bMAdError) {
                OBHLog.write("AdmobOpenBiddingHeler", "isOnceLoad : " + isOnceLoad);
                // Only timed loads allow the timer to restart after a failure; a once-load leaves
                // the timer alone.
                if (!isOnceLoad) {
                    if (refreshTimer != null) {
                        try {
                            refreshTimer.setAllowRestart(true);
                        } catch (Exception e) {
                            OBHLog.write("AdmobOpenBiddingHeler", "Failure to allow refresh interval reset");
                        }
                    }
                }

                if (baseOBAdView != null && baseOBAdView.getAdViewListener() != null) {
                    baseOBAdView.getAdViewListener().onLoadFailAd(bMAdError);
                }
            }

            @Override
            public void onClickAd(BMAdInfo bmAdInfo) {
                if (baseOBAdView != null && baseOBAdView.getAdViewListener() != null) {
                    baseOBAdView.getAdViewListener().onClickAd(bmAdInfo);
                }
            }
        });

        // Stamps the SDK version on each request, which overrides any value set through
        // setObhVersion.
        mAdinfo.setObhversion(Constant.getSDKVersion());
        requestAdview = adView;
        requestAdview.load(mAdinfo, adDataList);
    }

    /**
     * Removes the previous banner before attaching the new one, and gives it a new id that
     * isAdViewEmpty can find.
     */
    private void replaceAdView() {
        removeAdView();
        loadedAdview = requestAdview;
        bidmadAdViewId = View.generateViewId();
        loadedAdview.setId(bidmadAdViewId);
        addView(loadedAdview);
    }


    /**
     * Forwards to the shown view; before the first successful load this does nothing.
     */
    public void checkVisibleRatio(double ratio) {
        if (loadedAdview != null) {
            loadedAdview.checkVisibleRatio(ratio);
        }
    }

    public void onPause() {
        OBHLog.write("AdmobOpenBiddingHeler","onPause : " + (getContext() != null) );
        if (getContext() != null) {
            // Makes onResume reload, and lets the next request skip the visibility check.
            this.isFirst = true;
            this.isFirstShown = true;
            removeVisibilityObserver();

            if (requestAdview != null) {
                requestAdview.onPause();
            }
            if (loadedAdview != null) {
                loadedAdview.onPause();
            }

            // The timer is cancelled and nulled, so load() after resume creates a new one rather
            // than restarting this one.
            if (this.refreshTimer != null) {
                this.refreshTimer.cancel();
                this.refreshTimer = null;
            }
        }
    }

    public void onResume() {
        // Reload only when a context is available and a paused state flagged a reload.
        if (this.getContext() != null && isFirst) {
            // Runs the pause teardown again so that any timer is gone before the reload starts.
            onPause();
            if (isOnceLoad) {
                onceLoad();
            } else {
                load();
            }
        }
    }


    private void reqServingData(Context context) {
        // Upper-cases the country from DeviceInfo on each request before the banner-type serving
        // task runs.
        this.mAdinfo.setCountry(info.getCountry().toUpperCase());
        new DataParsingTask(ADS.ADTYPE.TYPE_BANNER.getName(), this.mAdinfo, context, new DataParsingTask.DataParsingTaskCallback() {
            @Override
            public void complete(List<AdEntry> list) {
                // A successful serving response goes straight on to building and loading an SDK
                // view with the returned entries.
                AdViewModule.this.callBidmadAd(AdViewModule.this, list);
            }

            @Override
            public void fail(String errorMsg) {
                // Serving failures are reported as error 113. The flags are reset and the listener
                // notified only when a listener is set.
                BMAdError error = new BMAdError(113).printMsg(null, errorMsg);
                if (AdViewModule.this.mAdViewListener != null) {
                    OBHLog.write("AdmobOpenBiddingHeler", "AdViewListener.onFailedAd : ");
                    isFirst = true;
                    isFirstShown = true;
                    AdViewModule.this.mAdViewListener.onLoadFailAd(error);
                }
            }
        }).start();
    }


    public boolean isAdViewEmpty() {
        // True when none of the three tracked ids, for the SDK view, the placed view or its
        // wrapper, is found among this layout's descendants.
        return this.findViewById(bidmadAdViewId) == null && this.findViewById(mLoadViewId) == null && this.findViewById(mLoadLayoutId) == null;
    }

    public Activity getCurrentActivity() {
        return mActivity;
    }

    public Context getCurrentContext() {
        return mContext;
    }

}
