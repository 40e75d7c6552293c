/*
 * Places a banner in an overlay over the activity's content and reports load results to native
 * code through JNI callbacks. getInstance keeps one wrapper per zone id, and makeAdView builds the
 * module and routes results to the native callbacks. The load methods add an overlay
 * RelativeLayout holding the banner. Callers must set the activity with setActivity or setContext,
 * call makeAdView, and set the dock type or dp offsets before loading. Each load first removes the
 * previous overlay, and all view work is posted to the UI thread; remove, hide and show act on the
 * same mAdView and overlay fields.
 */
package ad.helper.openbidding.adview;

import ad.helper.openbidding.OBHLog;
import ad.helper.openbidding.initialize.BaseAuthTask;

import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.adview.AdViewListener;

import java.util.List;

public class Cocos2dxAdView extends BaseAdView {

    private static String LOG_TAG = "Cocos2dxAdView";

    /**
     * Dock type from setAdPosition, turned into layout rules by getLayoutParam: 0 is centre, 1 to
     * 8 are edges and corners.
     */
    private int mAdPosition;

    /**
     * Offsets in dp from setLeft and setBottom, multiplied by the screen density when loadWithY or
     * loadWithXY sets margins.
     */
    private int mLeft;
    private int mBottom;

    /**
     * Safe-area insets in pixels written by isDisplayToCutout and used as margins once a cutout is
     * found; an inset the current cutout mode does not write keeps its previous value, initially
     * 0.
     */
    private int coTop;
    private int coBottom;
    private int coLeft;
    private int coRight;

    /**
     * Full-screen overlay added with addContentView, recreated on each load and detached by
     * removeCocos2dxAdView.
     */
    private RelativeLayout relativeLayout;
    /**
     * Kept in a field so the listener can unregister itself after its first call.
     */
    private ViewTreeObserver.OnGlobalLayoutListener attachObserver = null;

    /**
     * Returns the wrapper already registered for this zone id, or creates and registers one; a new
     * instance has no activity or module yet.
     */
    static public Cocos2dxAdView getInstance(String zoneid) {
        OBHLog.write(LOG_TAG, "cocos2dx call getInstance");

        // instance return
        if (mInstanceMap.containsKey(zoneid)) {
            return (Cocos2dxAdView) mInstanceMap.get(zoneid);
        }

        Cocos2dxAdView cocos2dxAdView = new Cocos2dxAdView(zoneid);
        mInstanceMap.put(zoneid, cocos2dxAdView);
        return cocos2dxAdView;
    }

    public Cocos2dxAdView(String zoneid) {
        super(zoneid);
    }

    /**
     * Implemented in native code and called with this wrapper's zone id.
     */
    private native void onLoadAdCb(String zoneID);

    private native void onLoadFailAdCb(String zoneID, String msg);

    /**
     * Replaces any listener set through setListener and attaches it to the module directly, so
     * only load success and failure reach native code and clicks are dropped.
     */
    private void makeAdView() {
        OBHLog.write(LOG_TAG, "cocos2dx call makeAdView");
        setObject();

        mListener = new AdViewListener() {
            @Override
            public void onLoadAd(BMAdInfo bmAdInfo) {
                Log.e("bidmad", "onLoadAd");
                onLoadAdCb(mZoneid);
            }

            @Override
            public void onLoadFailAd(BMAdError bmAdError) {
                Log.e("bidmad", "onLoadFailAd");
                // Example: error code 100 with message m reaches native code as "[100] m".
                onLoadFailAdCb(mZoneid, "[" + bmAdError.getErrorcode() + "] " + bmAdError.getMsg());
            }

            @Override
            public void onClickAd(BMAdInfo bmAdInfo) {
            }
        };
        mAdView.setAdViewListener(mListener);
    }

    private void setAdPosition(int dockType) {
        mAdPosition = dockType;
    }

    /**
     * Before initialisation this reports error 100 through the native fail callback, when
     * makeAdView has set the listener, and leaves the UI untouched.
     */
    private void loadWithAdPosition() {
        OBHLog.write(LOG_TAG, "cocos2dx 배너 addView AdPosition");

        if (!BaseAuthTask.getInitStatus()) {
            BMAdError bmAdError = new BMAdError(100).printMsg();
            if (mListener != null) {
                mListener.onLoadFailAd(bmAdError);
            }
            return;
        }

        // mActivity must already be set; the view changes below have to run on the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Removing first makes a repeated load replace the old overlay instead of stacking
                // another one over the content.
                removeCocos2dxAdView();

                if (mAdView != null) {
                    mAdView.setFullBanner(false);
                    mAdView.load();

                    relativeLayout = new RelativeLayout(mActivity);
                    setCutOutLayout();
                }
            }
        });
    }

    /**
     * Adds the banner at once with the dock rules, then on the first global layout checks for a
     * display cutout and, if one exists, re-adds it with the safe insets as margins.
     */
    private void setCutOutLayout() {
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // Final so the layout listener can set margins on this same object later.
        final RelativeLayout.LayoutParams lp = getLayoutParam(mAdPosition);

        // Precondition
        // - View has been attached to the window
        attachObserver = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Window insets are read here, after a layout pass, when the overlay is attached.
                if (isDisplayToCutout()) {
                    // Both views are detached before re-adding, because adding a view that still
                    // has a parent throws.
                    removeCocos2dxAdView();
                    lp.setMargins(coLeft, coTop, coRight, coBottom);

                    mAdView.setLayoutParams(lp);
                    relativeLayout.addView(mAdView);
                    mActivity.addContentView(relativeLayout, llp);
                }
                // Removed after the first call whether or not a cutout was found, so margins are
                // applied at most once per load.
                relativeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(attachObserver);
            }
        };
        // Registered before the overlay is attached so the first layout pass after addContentView
        // triggers it.
        relativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(attachObserver);

        mAdView.setLayoutParams(lp);
        relativeLayout.addView(mAdView);
        mActivity.addContentView(relativeLayout, llp);
    }

    /**
     * Example: pos 2 gives bottom-centre and pos 7 bottom-start; any other value outside 0 to 8
     * adds no rule, leaving the banner at the overlay's top-left.
     */
    private RelativeLayout.LayoutParams getLayoutParam(int pos) {
        OBHLog.write(LOG_TAG, "getParam  : " + pos);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        switch (pos) {
            case 0:
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                break;
            case 1:
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                break;
            case 2:
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
            case 3:
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                lp.addRule(RelativeLayout.ALIGN_PARENT_START);
                break;
            case 4:
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                lp.addRule(RelativeLayout.ALIGN_PARENT_END);
                break;
            case 5:
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lp.addRule(RelativeLayout.ALIGN_PARENT_START);
                break;
            case 6:
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lp.addRule(RelativeLayout.ALIGN_PARENT_END);
                break;
            case 7:
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.addRule(RelativeLayout.ALIGN_PARENT_START);
                break;
            case 8:
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.addRule(RelativeLayout.ALIGN_PARENT_END);
                break;
            default:
                break;
        }
        return lp;
    }

    /**
     * Returns true on API 28 and above when the cutout has at least one bounding rect; missing
     * insets, no cutout or an older API give false.
     */
    private boolean isDisplayToCutout() {
        boolean isCutout = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Window win = mActivity.getWindow();
            WindowInsets windowinsets = win.getDecorView().getRootWindowInsets();
            if(windowinsets == null) {
                return false;
            }
            DisplayCutout displayCutout = windowinsets.getDisplayCutout();

            if (displayCutout == null)
                return false;

            List<Rect> rect = displayCutout.getBoundingRects();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams layoutParams = win.getAttributes();
                // DEFAULT copies all four insets, SHORT_EDGES leaves coBottom as it was, and any
                // other mode copies nothing.
                switch (layoutParams.layoutInDisplayCutoutMode) {
                    case WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT:
                        // Example: DEFAULT mode with a 90 px top inset and no others gives margins
                        // (0, 90, 0, 0) in setCutOutLayout.
                        coTop = displayCutout.getSafeInsetTop();
                        coBottom = displayCutout.getSafeInsetBottom();
                        coLeft = displayCutout.getSafeInsetLeft();
                        coRight = displayCutout.getSafeInsetRight();
                        break;
                    case WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES:
                        coTop = displayCutout.getSafeInsetTop();
                        coLeft = displayCutout.getSafeInsetLeft();
                        coRight = displayCutout.getSafeInsetRight();
                        break;
                }
            }

            // Insets are recorded even when the list is empty; only a non-empty list makes the
            // caller apply them.
            if (rect.size() > 0)
                isCutout = true;
        }

        return isCutout;
    }

    /**
     * The value is in dp and is converted to pixels at load time, so it must be set before
     * loading.
     */
    private void setBottom(int bottom) {
        mBottom = bottom;
    }

    private void setLeft(int left) {
        mLeft = left;
    }

    /**
     * Places the banner bottom-centre, raised by mBottom dp.
     */
    private void loadWithY() {
        OBHLog.write(LOG_TAG, " cocos2dx 배너 addView Y");

        if (!BaseAuthTask.getInitStatus()) {
            BMAdError bmAdError = new BMAdError(100).printMsg();
            if (mListener != null) {
                mListener.onLoadFailAd(bmAdError);
            }
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeCocos2dxAdView();
                if (mAdView != null) {
                    mAdView.setFullBanner(false);
                    mAdView.load();

                    relativeLayout = new RelativeLayout(mActivity.getApplicationContext());

                    RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);

                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                    // Example: mBottom 50 on a density 2.75 screen gives 137.5, truncated to 137
                    // px.
                    lp.setMargins(0, 0, 0, (int) (mBottom * mActivity.getApplicationContext().getResources().getDisplayMetrics().density));

                    mAdView.setLayoutParams(lp);

                    relativeLayout.addView(mAdView);

                    mActivity.addContentView(relativeLayout, llp);
                }
            }
        });
    }

    /**
     * Places the banner at the overlay's bottom-left, offset mLeft dp from the left and mBottom dp
     * from the bottom; with no horizontal rule the left margin alone sets the x position.
     */
    private void loadWithXY() {
        OBHLog.write(LOG_TAG, " cocos2dx 배너 addView XY");
        if (!BaseAuthTask.getInitStatus()) {
            BMAdError bmAdError = new BMAdError(100).printMsg();
            if (mListener != null) {
                mListener.onLoadFailAd(bmAdError);
            }
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeCocos2dxAdView();
                if (mAdView != null) {
                    mAdView.setFullBanner(false);
                    mAdView.load();

                    relativeLayout = new RelativeLayout(mActivity.getApplicationContext());

                    RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);

                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lp.setMargins((int) (mLeft * mActivity.getApplicationContext().getResources().getDisplayMetrics().density), 0, 0, (int) (mBottom * mActivity.getApplicationContext().getResources().getDisplayMetrics().density));

                    mAdView.setLayoutParams(lp);
                    relativeLayout.addView(mAdView);

                    mActivity.addContentView(relativeLayout, llp);
                }
            }
        });
    }

    /**
     * Detaches the banner from its parent and the overlay from the content view; a view that is
     * not attached is left alone, so this can run before the first load.
     */
    private void removeCocos2dxAdView() {
        if (mAdView != null && mAdView.getParent() != null) {
            OBHLog.write(LOG_TAG, "cocos2dx banner AD remove : ");
            ((ViewGroup) mAdView.getParent()).removeView(mAdView);
        }

        if (relativeLayout != null && relativeLayout.getParent() != null) {
            OBHLog.write(LOG_TAG, "cocos2dx banner AD remove Layout : ");
            ((ViewGroup) relativeLayout.getParent()).removeView(relativeLayout);
        }
    }

    /**
     * Unlike the base version there is no initialisation check; the call is posted to the UI
     * thread and skipped only when there is no module.
     */
    @Override
    public void onPause() {
        OBHLog.write(LOG_TAG, "cocos2dx AdView onPause : " + mZoneid);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdView != null) {
                    mAdView.onPause();
                }
            }
        });
    }

    @Override
    public void onResume() {
        OBHLog.write(LOG_TAG, "cocos2dx AdView onResume");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdView != null) {
                    mAdView.onResume();
                }
            }
        });
    }

    /**
     * Pauses the module and detaches both views but keeps mAdView, so a later load can show it
     * again.
     */
    private void removeBanner() {
        OBHLog.write(LOG_TAG, "cocos2dx AdView Remove : " + mZoneid);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdView != null) {
                    mAdView.onPause();
                    removeCocos2dxAdView();
                }
            }
        });
    }

    /**
     * GONE hides both views without detaching them, so showBannerView can bring back the same
     * banner without reloading.
     */
    private void hideBannerView() {
        OBHLog.write(LOG_TAG, "cocos2dx AdView Hide : " + mZoneid);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdView != null) {
                    mAdView.setVisibility(View.GONE);
                }
                if(relativeLayout != null) {
                    relativeLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void showBannerView() {
        OBHLog.write(LOG_TAG, "cocos2dx AdView Show : " + mZoneid);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdView != null) {
                    mAdView.setVisibility(View.VISIBLE);
                }
                if(relativeLayout != null) {
                    relativeLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
