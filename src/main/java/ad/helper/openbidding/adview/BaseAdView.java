/*
 * Shared base for banner wrappers. A subclass constructor stores the zone id and an Activity or
 * Context, then setObject builds the AdViewModule that does the actual loading. Load, refresh and
 * lifecycle calls are forwarded to that module. Load calls and lifecycle calls only reach it after
 * BaseAuthTask reports initialisation; before that, load calls report error 100 to the listener
 * and lifecycle calls do nothing. Listeners reach the module through a forwarding wrapper, so
 * setObject must run before setListener.
 */
package ad.helper.openbidding.adview;

import ad.helper.openbidding.Constant;
import ad.helper.openbidding.initialize.BaseAuthTask;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.adview.AdViewListener;

import java.util.HashMap;
import java.util.Map;

public class BaseAdView {

    protected AdViewModule mAdView;
    protected AdViewListener mListener;
    protected Activity mActivity;
    protected Context mContext;
    protected String mZoneid;

    /**
     * Static and shared by all subclasses, keyed by zone id, so each zone id maps to one wrapper
     * instance.
     */
    protected static Map<String, BaseAdView> mInstanceMap = new HashMap<String, BaseAdView>();

    protected BaseAdView(Activity activity) {
        setActivity(activity);
    }

    protected BaseAdView(Activity activity, String zoneId) {
        this(activity);
        mZoneid = zoneId;
    }

    protected BaseAdView(Context context, String zoneId) {
        setContext(context);
        mZoneid = zoneId;
    }

    protected BaseAdView(String zoneId) {
        mZoneid = zoneId;
    }

    /**
     * Prefers the Activity when one was given and otherwise builds the module from mContext.
     */
    protected void setObject() {
        if(mActivity == null) {
            mAdView = new AdViewModule(mContext);
        } else {
            mAdView = new AdViewModule(mActivity);
        }
        mAdView.setAdInfo(mZoneid);
        mAdView.setObhVersion(Constant.getSDKVersion());
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
        // An Activity is also a Context, so both fields point at it and setObject takes its
        // Activity branch.
        mContext = activity;
    }

    public void setContext(Context context) {
        mContext = context;
        // Only an Activity context fills mActivity; a plain Context leaves mActivity as it was.
        if(context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }
    public void setListener(AdViewListener listener) {
        mListener = listener;
        // When the module does not exist yet nothing is attached, so the listener only receives
        // events if setObject ran first.
        if(mAdView != null) {
            mAdView.setAdViewListener(new AdViewListener() {
                @Override
                public void onLoadAd(BMAdInfo bmAdInfo) {
                    // mListener is read when the event arrives, so the most recent setListener
                    // value is the one that gets called.
                    if (mListener != null) {
                        mListener.onLoadAd(bmAdInfo);
                    }
                }

                @Override
                public void onLoadFailAd(BMAdError bmAdError) {
                    if (mListener != null) {
                        mListener.onLoadFailAd(bmAdError);
                    }
                }

                @Override
                public void onClickAd(BMAdInfo bmAdInfo) {
                    if (mListener != null) {
                        mListener.onClickAd(bmAdInfo);
                    }
                }
            });
        }
    }

    public void load() {
        if(BaseAuthTask.getInitStatus()) {
            if(mAdView != null) {
                mAdView.load();
            }
        } else {
            // Before initialisation no request is made; the failure goes straight to the listener,
            // or is dropped when none is set.
            BMAdError bmAdError = new BMAdError(100).printMsg();
            if(mListener!= null) {
                mListener.onLoadFailAd(bmAdError);
            }
        }
    }

    /**
     * The older BaseAdView's open-bidding entry (its executeDataTask cross call): this zone loads
     * once through the wrapper's own waterfall.
     */
    public void callOBHAd(com.prilatec.sdk.AdEntry adEntry) {
        onceload();
    }

    public void onceload() {
        if(BaseAuthTask.getInitStatus()) {
            if(mAdView != null) {
                mAdView.onceLoad();
            }
        } else {
            BMAdError bmAdError = new BMAdError(100).printMsg();
            if(mListener!= null) {
                mListener.onLoadFailAd(bmAdError);
            }
        }
    }

    /**
     * Ignored until setObject has created the module.
     */
    public void setInterval(int refreshInterval){
        if(mAdView != null) {
            mAdView.setInterval(refreshInterval);
        }
    }

    public void onResume() {
        if(BaseAuthTask.getInitStatus()) {
            if(mAdView != null) {
                mAdView.onResume();
            }
        }
    }

    public void onPause() {
        if(BaseAuthTask.getInitStatus()) {
            if(mAdView != null) {
                mAdView.onPause();
            }
        }
    }

    /**
     * Null until setObject has run.
     */
    public View getView() { return mAdView; }
}
