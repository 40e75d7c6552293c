/*
 * Shows banner ads for a Unity game, keeping one instance per zone id in the inherited
 * mInstanceMap through getInstance, which also replaces an instance whose last load failed. A
 * banner can be placed in three ways: Y (centred horizontally at the bottom with a bottom offset),
 * XY (bottom edge with left and bottom offsets), or AD_POSITION (one of nine anchor slots, moved
 * inside the display cutout's safe insets when there is one). Each load first checks SDK
 * initialisation, then on the UI thread detaches the old view, starts a load and wraps mAdView in
 * a new full-screen RelativeLayout added to the activity content. Listener events are sent to
 * Unity through UnityPlayer.UnitySendMessage, and isHidden keeps a hidden banner hidden across
 * reloads and repositioning.
 */
package ad.helper.openbidding.adview;

import ad.helper.openbidding.OBHLog;
import ad.helper.openbidding.initialize.BaseAuthTask;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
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
import com.unity3d.player.UnityPlayer;

import java.util.List;

public class UnityAdView extends BaseAdView {
    /**
     * Set by the listener on each load result; getInstance uses it to drop and recreate an
     * instance whose last load failed.
     */
    private boolean isFailed = false;
    private static String LOG_TAG = "UnityAdView";
    private RelativeLayout relativeLayout;
    /**
     * One-shot layout listener registered by setCutOutLayout; it is kept in a field so it can
     * unregister itself.
     */
    private ViewTreeObserver.OnGlobalLayoutListener attachObserver = null;
    /**
     * Hide state that persists between calls and is reapplied by attachView whenever the banner is
     * re-attached.
     */
    private boolean isHidden = false;

    //광고 배치 값
    private int mAdPosition;
    /**
     * mLeft and mBottom are offsets in dp, converted to px with the display density when the
     * banner is placed.
     */
    private int mLeft;
    private int mBottom;
    /**
     * Safe insets in px taken from the display cutout. They keep their previous values (0 at
     * first) when the cutout mode does not update them.
     */
    private int coTop;
    private int coBottom;
    private int coLeft;
    private int coRight;

    /**
     * Values accepted by setReplace to choose which placement to rebuild.
     */
    private static class PositionType {
        //광고 배치 값
        private static final int Y = 0;
        private static final int XY = 1;
        private static final int AD_POSITION = 2;
    }

    public UnityAdView(String zoneId) {
        super(zoneId);
    }

    /**
     * Returns the cached instance for a zone, creating one on first use. An instance whose last
     * load failed is removed from the screen and replaced by a new one under the same key.
     */
    public static UnityAdView getInstance(String zoneId) {

        OBHLog.write(LOG_TAG, "UnityAdView getInstance");
        if (mInstanceMap.containsKey(zoneId)) {
            UnityAdView mUnityBannerInstance = (UnityAdView) mInstanceMap.get(zoneId);
            if (mUnityBannerInstance.isFailed) {
                mUnityBannerInstance.removeBanner();
                mInstanceMap.remove(zoneId);
                mUnityBannerInstance = new UnityAdView(zoneId);
                mInstanceMap.put(zoneId, mUnityBannerInstance);
                OBHLog.write(LOG_TAG, "UnityAdView newInstance(F)");
                return mUnityBannerInstance;
            }


            return (UnityAdView) mInstanceMap.get(zoneId);
        } else {
            UnityAdView mUnityBannerInstance = new UnityAdView(zoneId);
            mInstanceMap.put(zoneId, mUnityBannerInstance);
            OBHLog.write(LOG_TAG, "UnityAdView newInstance(N)");
            return mUnityBannerInstance;
        }
    }

    private void makeAdView() {

        setObject();
        // Each callback tags its Unity message with mZoneid so the Unity side can tell which
        // banner the event belongs to.
        mListener = new AdViewListener() {

            @Override
            public void onLoadAd(BMAdInfo bmAdInfo) {
                isFailed = false;
                UnityPlayer.UnitySendMessage("BidmadManager", "OnBannerLoad", mZoneid);
            }

            @Override
            public void onLoadFailAd(BMAdError bmAdError) {
                isFailed = true;
                // Builds the failure payload as zone, '+', then code and message, e.g. zone "z1",
                // code 3 and message "x" give "z1+[code: 3][message: x]".
                String msgCode = "[code: " + bmAdError.getErrorcode() + "][message: " + bmAdError.getMsg() + "]";
                UnityPlayer.UnitySendMessage("BidmadManager", "OnBannerLoadFail", mZoneid + "+" + msgCode);
            }

            @Override
            public void onClickAd(BMAdInfo bmAdInfo) {
                UnityPlayer.UnitySendMessage("BidmadManager", "OnBannerClick", mZoneid);
            }
        };
        mAdView.setAdViewListener(mListener);

    }

    private void setAdPosition(int adPosition) {
        this.mAdPosition = adPosition;
    }

    /**
     * Anchors the banner at the slot chosen in mAdPosition; the layout and cutout handling are
     * done in setCutOutLayout.
     */
    private void loadWithAdPosition() {
        OBHLog.write(LOG_TAG, " 유니티 배너 addView AdPosition");
        //SDK 초기화 체크
        if (!BaseAuthTask.getInitStatus()) {
            BMAdError errorObject = new BMAdError(100).printMsg();
            if (mListener != null) {
                mListener.onLoadFailAd(errorObject);
            }
            return;
        }

        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                // The old banner and wrapper must be detached before a new wrapper is made,
                // otherwise the ad view would still have a parent when attachView adds it again.
                removeUnityAdView();
                if (mAdView != null) {
                    mAdView.setFullBanner(false);
                    mAdView.load();
                    relativeLayout = new RelativeLayout(mContext);
                    setCutOutLayout();
                }
            }
        });
    }

    /**
     * 노치 영역이 있는지 확인하고, 화면 cutout 모드에 따라 safe inset 값을 저장합니다.
     *
     * @return 노치 영역이 있으면 true
     */
    private boolean isDisplayToCutout() {
        boolean bCutout = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Window window = mActivity.getWindow();
            View decorView = window.getDecorView();
            WindowInsets windowInsets = decorView.getRootWindowInsets();
            // The root insets are null until the decor view is attached, so no cutout is reported
            // then.
            if (windowInsets == null) {
                return false;
            }
            DisplayCutout displayCutout = windowInsets.getDisplayCutout();
            if (displayCutout == null) {
                return false;
            }
            List<Rect> cutoutRects = displayCutout.getBoundingRects();
            WindowManager.LayoutParams loutParams = window.getAttributes();
            switch (loutParams.layoutInDisplayCutoutMode) {

                case WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT:
                    coTop = displayCutout.getSafeInsetTop();
                    coBottom = displayCutout.getSafeInsetBottom();
                    coLeft = displayCutout.getSafeInsetLeft();
                    coRight = displayCutout.getSafeInsetRight();
                    break;
                // In short-edges mode the bottom inset is not updated, so coBottom keeps whatever
                // it held before. Any other mode leaves all four insets unchanged.
                case WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES:
                    coTop = displayCutout.getSafeInsetTop();
                    coLeft = displayCutout.getSafeInsetLeft();
                    coRight = displayCutout.getSafeInsetRight();
                    break;
            }
            // A cutout counts as present only when it has at least one bounding rectangle, and
            // only from API 28 (P) onward.
            if (cutoutRects.size() > 0) {
                bCutout = true;
            }
        }
        return bCutout;
    }

    /**
     * Maps slot numbers to anchors: 0 centre, 1 top-centre, 2 bottom-centre, 3 start-middle, 4
     * end-middle, 5 top-start, 6 top-end, 7 bottom-start, 8 bottom-end. Any other value adds no
     * rule, so the banner sits at the parent's top-left.
     */
    private RelativeLayout.LayoutParams getLayoutParam(int adPosition) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        switch (adPosition) {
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
        }
        return lp;
    }

    private void setBottom(int y) {
        this.mBottom = y;
    }

    /**
     * Places the banner centred horizontally at the bottom, raised by mBottom dp; replaceY runs
     * even if mAdView is null and then does nothing.
     */
    public void loadWithY() {
        OBHLog.write(LOG_TAG, " 유니티 배너 addView Y");

        //SDK 초기화 체크
        if (!BaseAuthTask.getInitStatus()) {
            BMAdError errorObject = new BMAdError(100).printMsg();

            if (mListener != null) {
                mListener.onLoadFailAd(errorObject);
            }
            return;
        }

        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                removeUnityAdView();
                if (mAdView != null) {
                    mAdView.setFullBanner(false);
                    mAdView.load();
                }
                replaceY();
            }
        });
    }

    /**
     * Places the banner on the bottom edge, offset by mLeft and mBottom dp; replaceXY builds the
     * layout after the load starts.
     */
    private void loadWithXY() {
        OBHLog.write(LOG_TAG, " 유니티 배너 addView XY");

        //SDK 초기화 체크
        if (!BaseAuthTask.getInitStatus()) {
            BMAdError errorObject = new BMAdError(100).printMsg();
            if (mListener != null) {
                mListener.onLoadFailAd(errorObject);
            }
            return;
        }

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeUnityAdView();
                if (mAdView != null) {
                    mAdView.setFullBanner(false);
                    mAdView.load();
                }
                replaceXY();
            }
        });
    }

    private void setLeft(int x) {
        this.mLeft = x;
    }

    /**
     * Attaches the banner right away with the anchor rules, then waits for the first global
     * layout, when window insets are available. If a cutout exists it re-attaches the banner with
     * the safe insets as margins. The listener removes itself either way, so the adjustment runs
     * at most once per wrapper.
     */
    private void setCutOutLayout() {

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // The same params object is used for the first attach and by the listener, which adds
        // margins to it later.
        final RelativeLayout.LayoutParams lp = getLayoutParam(mAdPosition);

        attachObserver = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isDisplayToCutout()) {
                    removeUnityAdView();
                    lp.setMargins(coLeft, coTop, coRight, coBottom);
                    mAdView.setLayoutParams(lp);
                    attachView(relativeLayout, mAdView);
                    ((Activity) mContext).addContentView(relativeLayout, rlp);
                }
                // Unregistering even when no cutout was found stops the check from running again
                // on later layouts.
                relativeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(attachObserver);
            }
        };
        relativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(attachObserver);
        mAdView.setLayoutParams(lp);
        attachView(relativeLayout, mAdView);
        ((Activity) mContext).addContentView(relativeLayout, rlp);
    }

    /**
     * Rebuilds the current banner's layout in the chosen mode without a new load; any value other
     * than the three PositionType constants throws.
     */
    private void setReplace(int positionType) {
        switch (positionType) {
            case PositionType.Y:
                OBHLog.write(LOG_TAG, "Position Type is Y");
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    public void run() {
                        removeUnityAdView();
                        replaceY();
                    }
                });
                break;
            case PositionType.XY:
                OBHLog.write(LOG_TAG, "Position Type is XY");
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        removeUnityAdView();
                        replaceXY();
                    }
                });
                break;
            case PositionType.AD_POSITION:
                OBHLog.write(LOG_TAG, "Position Type is AdPosition");
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        removeUnityAdView();
                        replaceAdPosition();
                    }
                });
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + positionType);
        }
    }

    /**
     * Bottom offset example: mBottom = 50 at density 3.0 gives a bottom margin of 150 px.
     */
    private void replaceY() {
        if (mAdView != null) {
            relativeLayout = new RelativeLayout(mContext);

            RelativeLayout.LayoutParams fullRLP = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            RelativeLayout.LayoutParams rlp =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // The cast truncates, so fractional pixel values are dropped.
            int bottom = (int) (mBottom * mContext.getResources().getDisplayMetrics().density);
            rlp.setMargins(0, 0, 0, bottom);
            mAdView.setLayoutParams(rlp);
            attachView(relativeLayout, mAdView);
            ((Activity) mContext).addContentView(relativeLayout, fullRLP);

        }
    }

    private void replaceAdPosition() {
        if (mAdView != null) {
            relativeLayout = new RelativeLayout(mContext);
            setCutOutLayout();
        }
    }

    /**
     * With only ALIGN_PARENT_BOTTOM set, the left margin is measured from the parent's left edge,
     * e.g. mLeft = 20 at density 2.0 gives 40 px.
     */
    private void replaceXY() {
        if (mAdView != null) {
            relativeLayout = new RelativeLayout(mContext);

            RelativeLayout.LayoutParams fullRLP = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            RelativeLayout.LayoutParams rlp =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            int left = (int) (mLeft * mContext.getResources().getDisplayMetrics().density);
            int bottom = (int) (mBottom * mContext.getResources().getDisplayMetrics().density);
            rlp.setMargins(left, 0, 0, bottom);
            mAdView.setLayoutParams(rlp);
            attachView(relativeLayout, mAdView);
            ((Activity) mContext).addContentView(relativeLayout, fullRLP);
        }
    }

    /**
     * Unlike the Flutter variant, this leaves the ad view's own children in place and only
     * detaches the view and its wrapper.
     */
    private void removeUnityAdView() {

        if (mAdView != null && mAdView.getParent() != null) {
            OBHLog.write(LOG_TAG, "Unity banner AD remove : ");
            ((ViewGroup) mAdView.getParent()).removeView(mAdView);
        }
        if (relativeLayout != null && relativeLayout.getParent() != null) {
            OBHLog.write(LOG_TAG, "Unity banner AD remove Layout : ");
            ((ViewGroup) relativeLayout.getParent()).removeView(relativeLayout);
        }
    }

    @Override
    public void onPause() {
        OBHLog.write(LOG_TAG, "Unity AdView onPause : " + mZoneid);

        ((Activity) mContext).runOnUiThread(new Runnable() {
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
        OBHLog.write(LOG_TAG, "Unity AdView onResume");
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdView != null) {
                    mAdView.onResume();
                }
            }
        });
    }

    /**
     * Pauses and detaches the banner; getInstance calls this before it replaces a failed instance.
     */
    private void removeBanner() {
        OBHLog.write(LOG_TAG, "Unity AdView Remove : " + mZoneid);

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdView != null) {
                    mAdView.onPause();
                    removeUnityAdView();
                }
            }
        });

    }

    /**
     * isHidden is set on the UI thread with the visibility change, so views attached later by
     * attachView also stay hidden.
     */
    private void hideBannerView() {
        OBHLog.write(LOG_TAG, "Unity AdView Hide : " + mZoneid);
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isHidden = true;
                if (mAdView != null) {
                    mAdView.setVisibility(View.GONE);
                }
                if (relativeLayout != null) {
                    relativeLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Makes the banner visible and, if the ad view has no ad and the SDK is initialised, reloads
     * it and re-parents it into the current wrapper.
     */
    private void showBannerView() {
        OBHLog.write(LOG_TAG, "Unity AdView Show : " + mZoneid);

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isHidden = false;
                // Worked out once here so the reload step and the re-parenting step below decide
                // on the same value.
                boolean isEmpty = mAdView != null && mAdView.isAdViewEmpty();
                if (mAdView != null) {
                    mAdView.setVisibility(View.VISIBLE);
                    OBHLog.write(LOG_TAG, "Banner Ad is Empty? : " + isEmpty);
                    if(isEmpty && BaseAuthTask.getInitStatus()){
                        // The layout params are read before the reload and set again afterwards,
                        // so the banner keeps its position.
                        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) mAdView.getLayoutParams();
                        if(rlp != null){
                            mAdView.onPause();
                            mAdView.load();
                            mAdView.setLayoutParams(rlp);
                        }
                    }
                }
                if (relativeLayout != null) {
                    relativeLayout.setVisibility(View.VISIBLE);
                    if(isEmpty && BaseAuthTask.getInitStatus()){
                        // isEmpty can only be true when mAdView is non-null, so it is not
                        // dereferenced while null here.
                        if(mAdView.getParent() != null){
                            ((ViewGroup) mAdView.getParent()).removeView(mAdView);
                        }
                        relativeLayout.addView(mAdView);
                    }
                }
            }
        });
    }

    /**
     * Copies the isHidden state onto the ad view and the wrapper before adding the ad view, so a
     * reload or reposition does not show a banner that was hidden.
     */
    private void attachView(RelativeLayout _relativeLayout, AdViewModule adView) {
        OBHLog.write(LOG_TAG, "UnityAdView Attach View, Visible Status: " + isHidden);
        if (isHidden) {
            if(adView != null)
                adView.setVisibility(View.GONE);
            if(_relativeLayout != null)
                _relativeLayout.setVisibility(View.GONE);
        } else {
            if(adView != null)
                adView.setVisibility(View.VISIBLE);
            if(_relativeLayout != null)
                _relativeLayout.setVisibility(View.VISIBLE);
        }
        // The ad view must have no parent at this point, which is why every caller detaches it
        // first.
        _relativeLayout.addView(adView);
    }
}
