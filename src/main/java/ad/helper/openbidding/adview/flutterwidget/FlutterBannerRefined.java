/*
 * Wraps one banner ad view for display inside a Flutter platform view and tracks its load
 * lifecycle. makeAdView must run first: it sets the zone, builds the centering RelativeLayout and
 * moves the state from IDLE to READY. After that, setListener, load or onceLoad, attachView and
 * the show, hide and remove calls act on mAdView, mostly by posting work to the activity's UI
 * thread. The wrapped listener records LOAD or FAIL and, when release() arrived during LOADING,
 * finishes the deferred teardown there.
 */
package ad.helper.openbidding.adview.flutterwidget;

import ad.helper.openbidding.adview.BaseAdView;
import ad.helper.openbidding.initialize.BaseAuthTask;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.prilatec.sdk.AdExtraEventListner;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.adview.AdViewListener;
import com.prilatec.sdk.defined.ADS;

public class FlutterBannerRefined extends BaseAdView {

    /**
     * Set by the controller when the platform view attaches; attachView does nothing until it is
     * non-null.
     */
    private FlutterBannerRefinedWidget widget;
    private RelativeLayout relativeLayout;
    /**
     * IDLE before makeAdView and after release, READY after makeAdView or removeBanner, LOADING
     * once a load is posted, LOAD or FAIL from the listener callbacks.
     */
    protected enum FlutterBannerRefinedState{
        IDLE,
        READY,
        LOADING,
        LOAD,
        FAIL
    }
    private FlutterBannerRefinedState loadState = FlutterBannerRefinedState.IDLE;
    /**
     * Set by release() while a load is in flight, so the next load or fail callback performs
     * relaseBanner instead.
     */
    private boolean isWaitRelease = false;
    /**
     * Chooses what dispose() does: true pauses and detaches via removeBanner, false only detaches;
     * the controller sets false on the onceLoad path.
     */
    private boolean isRemoveDispose = true;

    public FlutterBannerRefined(Activity activity) { super(activity); }

    public void setRemoveDispose(boolean removeDispose) {
        isRemoveDispose = removeDispose;
    }

    public void makeAdView(String zoneid) {
        LogUtil.write_Log("FlutterBanner", "FlutterBanner - OBH ");
        this.mZoneid = zoneid;
        // mAdView is dereferenced just below, so setObject() must leave it non-null.
        setObject();
        relativeLayout = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT,1);
        mAdView.setLayoutParams(params);

        loadState = FlutterBannerRefinedState.READY;
    }

    @Override
    public void setListener(AdViewListener listener) {
        this.mListener = listener;

        // Wraps the caller's listener so state tracking and deferred release run before
        // forwarding; mListener is read at callback time, so release() nulling it stops
        // forwarding.
        mAdView.setAdViewListener(new AdViewListener() {
            @Override
            public void onLoadAd(BMAdInfo adInfo) {
                loadState = FlutterBannerRefinedState.LOAD;
                if(isWaitRelease){
                    relaseBanner();
                }
                if(mListener != null) {
                    mListener.onLoadAd(adInfo);
                }
            }

            @Override
            public void onLoadFailAd(BMAdError baseAdError) {
                loadState = FlutterBannerRefinedState.FAIL;
                if(isWaitRelease){
                    relaseBanner();
                }

                if(mListener != null) {
                    mListener.onLoadFailAd(baseAdError);
                }
            }

            @Override
            public void onClickAd(BMAdInfo adInfo) {
                if(mListener != null) {
                    mListener.onClickAd(adInfo);
                }
            }
        });
    }

    public void setExtraEventListener(AdExtraEventListner adExtraEventListener){
        mAdView.setExtarEvenListener(adExtraEventListener);
    }

    public void setWidget(FlutterBannerRefinedWidget widget) {
        this.widget = widget;
    }

    @Override
    public void load() {
        LogUtil.write_Log("FlutterBannerRefined", "FlutterBannerWidget - OBH ");
        LogUtil.write_Log("FlutterBannerRefined", "Flutter addView for Widget ");
        // Without successful SDK initialization the load is reported as failed with error code 100
        // and nothing is posted.
        if (!BaseAuthTask.getInitStatus()) {
            BMAdError adError = new BMAdError(100).printMsg();
            if (mListener != null) {
                mListener.onLoadFailAd(adError);
            }
            return;
        }

        // The load and the LOADING state are applied on the UI thread, so loadState still reads
        // READY until this runnable runs.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ( mAdView != null ) {
                    mAdView.setFlutter(true);
                    mAdView.load();
                    loadState = FlutterBannerRefinedState.LOADING;
                }
            }
        });
    }

    public void onceLoad(){
        if (!BaseAuthTask.getInitStatus()) {
            BMAdError adError = new BMAdError(100).printMsg();
            if (mListener != null) {
                mListener.onLoadFailAd(adError);
            }
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ( mAdView != null ) {
                    LogUtil.write_Log("sok","call onceLoad");
                    mAdView.setFlutter(true);
                    mAdView.onceLoad();
                    loadState = FlutterBannerRefinedState.LOADING;
                }
            }
        });
    }


    public void attachView() {

        LogUtil.write_Log("FlutterBannerRefined", "Flutter attachView Widget : " + widget);

        // Both the widget and the ad view must exist and the ad view must have no parent, so
        // repeated calls from onLoadAd and onFlutterViewAttached add it at most once.
        if (widget != null && mAdView != null && mAdView.getParent() == null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // mAdView goes into relativeLayout, which goes into the widget's layout;
                        // an IllegalStateException from a container that still has a parent is
                        // caught and logged.
                        ViewGroup layout = widget.getLayout();
                        relativeLayout.addView(mAdView);
                        layout.addView(relativeLayout);
                    } catch (Exception e) {
                        LogUtil.write_Log("FlutterBannerRefined", "An error occurred while attaching the adView. [" + e.getMessage() + "]");
                    }
                }
            });
        }
    }

    /**
     * Detaches both the ad view and its container so a later attachView can add them again. It
     * runs on the calling thread; the other methods call it from inside UI-thread runnables.
     */
    protected void removeView() {
        if (mAdView != null && mAdView.getParent() != null) {
            LogUtil.write_Log("FlutterBannerRefined", "Flutter banner AD remove : ");
            ((ViewGroup) mAdView.getParent()).removeView(mAdView);
        }
        if(relativeLayout != null && relativeLayout.getParent() != null) {
            LogUtil.write_Log("FlutterBannerRefined", "Flutter banner AD remove Layout : ");
            ((ViewGroup) relativeLayout.getParent()).removeView(relativeLayout);
        }
    }


    /**
     * Pauses and detaches but keeps mAdView, returning the state to READY so the same instance can
     * be attached or loaded again.
     */
    public void removeBanner() {

        LogUtil.write_Log("FlutterBannerRefined", "Flutter removeBanner : " );

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ( mAdView != null ) {
                    mAdView.onPause();

                    removeView();

                    loadState = FlutterBannerRefinedState.READY;
                }
            }
        });
    }

    public void hideBannerView() {
        LogUtil.write_Log("FlutterBannerRefined", "Flutter hideBannerView : " );

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ( mAdView != null ) {
                    mAdView.setVisibility(View.GONE);
                }
                if ( relativeLayout != null ) {
                    relativeLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    public void showBannerView() {
        LogUtil.write_Log("", "Flutter showBannerView : " );

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ( mAdView != null ) {
                    mAdView.setVisibility(View.VISIBLE);
                }
                if ( relativeLayout != null ) {
                    relativeLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void checkVisibleRatio(double visibleRatio) {
        LogUtil.write_Log("", "Flutter showBannerView : " );

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ( mAdView != null ) {
                    mAdView.checkVisibleRatio(visibleRatio);
                }
            }
        });
    }

    /**
     * Returns the banner size in dp, or 0 by 0 if mAdView is null. Example: a 1080 px screen at
     * density 3 and a 320 by 50 request give request pixels 960 by 150; an unmeasured view (0 by
     * 0) yields 960 by 150 px, hence 320 by 50 dp.
     */
    public Size getBannerSize(BMAdInfo adInfo) {
        int width = 0;
        int height = 0;

        if (mAdView != null) {
            Resources r = mAdView.getResources();
            DisplayMetrics dm = mAdView.getCurrentContext().getApplicationContext().getResources().getDisplayMetrics();
            DisplayMetrics deviceDm = r.getDisplayMetrics();

            int pixelDeviceWidthSize = deviceDm.widthPixels;

            int widthMS = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightMS = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

            mAdView.measure(widthMS, heightMS);

            int viewWidth = mAdView.getMeasuredWidth();
            int viewHeight = mAdView.getMeasuredHeight();

            int pixelRequestWidthSize = Math.round(adInfo.getBannerAdSize().getWidth() * dm.density);
            int pixelRequestHeightSize = Math.round(adInfo.getBannerAdSize().getHeight() * dm.density);

            // The measured width, or the requested width when nothing was measured, replaces the
            // device width only if it fits the screen; a view measured at 1200 px on a 1080 px
            // screen stays 1080.
            int realWidth = pixelDeviceWidthSize;
            int realHeight = 0;
            if (viewWidth <= pixelDeviceWidthSize) {
                if (viewWidth == 0) {
                    realWidth = pixelRequestWidthSize;
                } else {
                    realWidth = viewWidth;
                }
            }

            realHeight = viewHeight == 0 ? pixelRequestHeightSize : viewHeight;

            // Here height follows width by ratio: requests above 100 dp divide by 1.2, above 50 by
            // 3.2, otherwise by 6.4. With realWidth 960 that gives 800, 300 or 150 px, i.e. 267,
            // 100 or 50 dp at density 3.
            if (ADS.getNetworkName(ADS.AD_ADPIE).equals(adInfo.getAdNetworkName())) {

                int reqHeight = adInfo.getBannerAdSize().getHeight();
                if (reqHeight > 100) {
                    realHeight = Math.round(realWidth / 1.2f);
                } else if (reqHeight > 50) {
                    realHeight = Math.round(realWidth / (320f / 100)); // 100
                } else {
                    realHeight = Math.round(realWidth / (640f / 100)); // 50
                }
            } else if (ADS.getNetworkName(ADS.AD_ADFIT).equals(adInfo.getAdNetworkName())) {

                int reqHeight = adInfo.getBannerAdSize().getHeight();
                if (reqHeight > 100) {
                    realWidth = Math.round(adInfo.getBannerAdSize().getWidth() * deviceDm.density);
                } else if (realWidth < pixelRequestWidthSize) {
                    realWidth = pixelRequestWidthSize;
                }
            }

             float density = deviceDm.density;

            int widthDp = Math.round(realWidth / density);
            int heightDp = Math.round(realHeight / density);

            mAdView.layout(mAdView.getLeft(), mAdView.getTop(),
                    mAdView.getLeft() + widthDp, mAdView.getTop() + heightDp);
            mAdView.requestLayout();

            width = widthDp;
            height = heightDp;
        }

        return new Size(width, height);
    }

    /**
     * Drops the external listener first so no further callbacks reach the controller. During
     * LOADING only the views are detached now, and the pause and null-out wait for the load
     * result; otherwise they happen at once.
     */
    public void release(){
        mListener = null;

        LogUtil.write_Log("release", "status : " + loadState.name());
        if(loadState == FlutterBannerRefinedState.LOADING){
            isWaitRelease = true;
            removeView();
        }else{
            relaseBanner();
        }
        loadState = FlutterBannerRefinedState.IDLE;
    }

    public void dispose() {
        LogUtil.write_Log("FlutterBannerRefined", "Flutter dispose remove : " + isRemoveDispose);
        if (isRemoveDispose) {
            removeBanner();
        } else {
            removeView();
        }
    }

    /**
     * Pauses and detaches the banner on the UI thread, then drops mAdView there.
     */
    private void relaseBanner(){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ( mAdView != null ) {
                    mAdView.onPause();
                    removeView();
                }
                mAdView = null;
            }
        });
    }
}
