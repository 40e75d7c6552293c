/*
 * Holds a native ad module for one zone, along with the context it is built from, and forwards
 * loading, layout binding, pause and detach calls to it. setObject must run before setAdInfo,
 * setViewForInteraction, load and onPause, because they dereference mNativeAd without a null
 * check. setObject uses the Activity-based module constructor when an activity is known. load
 * checks the SDK init status and, when init is not done, reports error 100 to the stored listener
 * instead of loading.
 */
package ad.helper.openbidding.nativead;

import ad.helper.openbidding.Constant;
import ad.helper.openbidding.initialize.BaseAuthTask;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.nativead.NativeAdModule;
import com.prilatec.sdk.nativead.NativeListener;

import java.util.HashMap;
import java.util.Map;

public class BaseNativeAd {
    protected Activity mActivity;
    protected Context mContext;
    protected NativeAdModule mNativeAd;
    protected NativeListener mListener;
    /**
     * Static map shared by every BaseNativeAd subclass instance; nothing in this class reads or
     * writes it.
     */
    protected static Map<String, BaseNativeAd> mInstanceMap = new HashMap<>();
    protected String mZoneId;

    public BaseNativeAd(Activity activity, String zoneid) {
        this(activity);
        mZoneId = zoneid;
    }

    public BaseNativeAd(Context context, String zoneid) {
        this(context);
        mZoneId = zoneid;
    }

    public BaseNativeAd(Activity activity) {
        // Both references point at the activity, so setObject takes the Activity branch.
        mActivity = activity;
        mContext = activity;
    }

    public BaseNativeAd(Context context) {
        mContext = context;
        // A plain Context leaves mActivity null, so setObject builds the module from the Context
        // instead.
        if (context instanceof Activity) {
            mActivity = (Activity) mContext;
        }
    }

    public void setAdInfo(String AdInfo) {
        mNativeAd.setAdInfo(AdInfo);
    }

    public void setListener(final NativeListener listener) {
        // The field keeps the listener for the init-failure path in load. The SDK wrapper is
        // installed only if the module already exists, so calling this before setObject leaves the
        // module without a listener.
        mListener = listener;

        if (mNativeAd != null) {
            mNativeAd.setNativeListener(new NativeListener() {
                @Override
                public void onLoadAd(BMAdInfo bmAdInfo) {
                    listener.onLoadAd(bmAdInfo);
                }

                @Override
                public void onLoadFailAd(BMAdError error) {
                    listener.onLoadFailAd(error);
                }

                @Override
                public void onClickAd(BMAdInfo bmAdInfo) {
                    listener.onClickAd(bmAdInfo);
                }

            });
        }
    }

    protected void setObject() {
        if (mActivity == null) {
            mNativeAd = new NativeAdModule(mContext);
        } else {
            mNativeAd = new NativeAdModule(mActivity);
        }
        // The zone id from the constructor becomes the module's ad info; setAdInfo can overwrite
        // it later.
        mNativeAd.setAdInfo(mZoneId);
        mNativeAd.setObhVersion(Constant.getSDKVersion());
    }

    public void setViewForInteraction(int nativeContainer, int nativeCommonId,
            int nativeIconId, int nativeTitleId, int nativeContentId, int nativeButtonId) {
        mNativeAd.setViewForInteraction(nativeContainer, nativeCommonId, nativeIconId,
                nativeTitleId, nativeContentId, nativeButtonId);
    }

    public void load() {
        boolean isInit = BaseAuthTask.getInitStatus();
        // Before init completes, error 100 goes to the stored listener, if there is one, and no
        // load is attempted; with no listener the call simply returns.
        if (!isInit) {
            BMAdError mError = new BMAdError(100).printMsg();
            if (mListener != null) {
                mListener.onLoadFailAd(mError);
            }
            return;
        }
        mNativeAd.load();
    }

    public FrameLayout getNativeLayout() {
        // The module itself is a FrameLayout, so this returns the module, which is null before
        // setObject.
        return mNativeAd;
    }

    public void onPause() {
        mNativeAd.onPause();
    }

    public void removeNativeAdView() {
        // Detaches the module from whatever ViewGroup holds it so it can be added to another
        // container; a module that is null or has no parent is left alone.
        if (mNativeAd != null && mNativeAd.getParent() != null) {
            ((ViewGroup) mNativeAd.getParent()).removeView(mNativeAd);
        }
    }
}
