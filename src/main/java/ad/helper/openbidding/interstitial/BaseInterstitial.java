/*
 * Holds the shared state and default flow for an interstitial ad tied to one zone id, wrapping an
 * InterstitialModule that does the actual request and display. The activity and zone id are set
 * first, then setObject builds the module. setListener attaches its forwarding wrapper only when
 * that module already exists, so it has to come after setObject. load is gated on BaseAuthTask's
 * initialization status, show falls back to load when nothing is ready, and the static auto-reload
 * flag and instance map are shared by every subclass.
 */
package ad.helper.openbidding.interstitial;

import ad.helper.openbidding.Constant;
import ad.helper.openbidding.initialize.BaseAuthTask;

import android.app.Activity;
import android.content.Context;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.interstitial.InterstitialListener;

import java.util.HashMap;
import java.util.Map;

public class BaseInterstitial {
    protected InterstitialModule mInterstitial;

    protected Activity mActivity;
    protected Context mContext;
    protected String mZoneid;
    /**
     * Static, so one setting covers every instance; when true, each shown ad triggers the next
     * load.
     */
    protected static boolean sAutoReload = true;

    /**
     * Keyed only by zone id and shared by all subclasses, so each zone id maps to a single
     * instance.
     */
    protected static Map<String, BaseInterstitial> mInstanceMap = new HashMap<>();
    protected InterstitialListener mListener;

    protected BaseInterstitial(Activity activity, String zoneid) {
        this(activity);
        this.mZoneid = zoneid;
    }

    protected BaseInterstitial(Activity activity) {
        setActivity(activity);
    }

    protected BaseInterstitial(String zoneid) {
        this.mZoneid = zoneid;
    }

    protected void setObject(){
        // Needs mActivity set first, because the module constructor reads its application context.
        mInterstitial = new InterstitialModule(mActivity);
        mInterstitial.setAdInfo(mZoneid);
        mInterstitial.setObhVersion(Constant.getSDKVersion());

    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
        this.mContext = activity;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public void setListener(InterstitialListener listener){
        this.mListener = listener;
        if (mInterstitial != null) {
            // The wrapper reads mListener at each callback, so it forwards to whatever listener is
            // current and drops events while it is null.
            mInterstitial.setInterstitialListener(new InterstitialListener() {
                @Override
                public void onLoadAd(BMAdInfo adInfo) {
                    if (mListener != null) {
                        mListener.onLoadAd(adInfo);
                    }

                }

                @Override
                public void onShowAd(BMAdInfo adInfo) {
                    if (mListener != null) {
                        mListener.onShowAd(adInfo);
                    }

                    // Starts the next request right after a show, so an ad can be ready for the
                    // following show call.
                    if (sAutoReload) {
                        load();
                    }
                }

                @Override
                public void onLoadFailAd(BMAdError bmAdError) {
                    if (mListener != null) {
                        mListener.onLoadFailAd(bmAdError);
                    }

                }

                @Override
                public void onShowFailAd(BMAdError bmAdError, BMAdInfo bmAdInfo) {
                    if (mListener != null) {
                        mListener.onShowFailAd(bmAdError, bmAdInfo);
                    }
                }

                @Override
                public void onClickAd(BMAdInfo bmAdInfo) {
                    if (mListener != null) {
                        mListener.onClickAd(bmAdInfo);
                    }
                }

                @Override
                public void onCloseAd(BMAdInfo bmAdInfo) {
                    if (mListener != null) {
                        mListener.onCloseAd(bmAdInfo);
                    }
                }
            });
        }
    }

    public void load() {
        // Without completed initialization no request is made; the listener instead gets a load
        // failure built from error code 100.
        if (!BaseAuthTask.getInitStatus()) {
            BMAdError error = new BMAdError(100).printMsg();
            if (mListener != null) {
                mListener.onLoadFailAd(error);
            }
            return;
        }
        if(mInterstitial != null) {
            mInterstitial.load();
        }
    }

    public void show() {
        if(mInterstitial!= null) {
            // With nothing loaded, a show call only starts a load, and the arriving ad is not
            // shown by this code.
            if (isLoaded()) {
                mInterstitial.show();
            } else {
                load();
            }
        }
    }

    public boolean isLoaded() {
        if(mInterstitial != null) {
            return mInterstitial.isLoaded();
        } else{
            return false;
        }
    }

    public static void setAutoReload(boolean flag){
        sAutoReload = flag;
    }
}
