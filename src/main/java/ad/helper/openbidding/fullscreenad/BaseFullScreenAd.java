/*
 * Wraps the SDK's full-screen ad module for one zone id and ties its lifetime to the hosting
 * activity. The activity-and-id constructor registers a lifecycle observer and then builds the
 * module. setListener installs a forwarding listener that passes each module callback to the
 * stored listener, and after a show it reloads when the class-wide auto-reload flag is on. load
 * refuses to run until BaseAuthTask reports initialization, and it rebuilds the module when the
 * SDK reports a changed user. When the activity is destroyed the module is destroyed and nulled,
 * after which show does nothing and isLoaded returns false.
 */
package ad.helper.openbidding.fullscreenad;

import ad.helper.openbidding.Constant;
import ad.helper.openbidding.OBHLog;
import ad.helper.openbidding.initialize.BaseAuthTask;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.fullscreenad.FullScreenAdListener;
import com.prilatec.sdk.fullscreenad.FullScreenAdModule;

public class BaseFullScreenAd {

    protected String mZoneid;
    protected FullScreenAdListener mListener;

    /**
     * Static, so one setAutoReload call changes reloading for every instance at once.
     */
    protected static boolean sAutoReload = true;
    protected Activity mActivity;
    protected Context mContext;
    protected FullScreenAdModule mFullscreenAdModule;

    /**
     * this(activity) must run first, because createObject builds the module from mActivity.
     */
    protected BaseFullScreenAd(Activity activity, String id) {
        this(activity);
        mZoneid = id;
        createObject();
    }

    protected BaseFullScreenAd(Activity activity) {
        setActivity(activity);
    }

    /**
     * No activity or module is set here, so setListener only stores the listener, show does
     * nothing and isLoaded returns false.
     */
    protected BaseFullScreenAd(String id) {
        mZoneid = id;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
        mContext = mActivity;
        // A cast failure is caught and only logged, so an activity that is not a LifecycleOwner
        // never triggers destroy. Each call to setActivity adds one more observer.
        try {
            ((LifecycleOwner) activity).getLifecycle().addObserver(new DefaultLifecycleObserver() {
                @Override
                public void onDestroy(LifecycleOwner owner) {
                    OBHLog.write(this.getClass().getSimpleName(), "Activity onDestroy");
                    destroy();
                }
            });
        } catch (Exception e) {
            OBHLog.write(this.getClass().getSimpleName(), "failed to register activity lifecycle observer");
        }
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Each call builds a fresh module that has no listener attached, so callers must call
     * setListener again, as load does.
     */
    protected void createObject() {
        mFullscreenAdModule = new FullScreenAdModule(mActivity);
        mFullscreenAdModule.setAdInfo(mZoneid);
        mFullscreenAdModule.setObhVersion(Constant.getSDKVersion());
    }

    public void setListener(FullScreenAdListener listener) {
        mListener = listener;

        // Without a module, the wrapper is not installed and only the listener field is updated.
        // The wrapper reads mListener at each callback, so while it is null the events are
        // dropped.
        if (mFullscreenAdModule != null)
            mFullscreenAdModule.setFullScreenAdListener(new FullScreenAdListener() {
                @Override
                public void onLoadAd(BMAdInfo bmAdInfo) {
                    if (mListener != null) mListener.onLoadAd(bmAdInfo);
                }

                @Override
                public void onShowAd(BMAdInfo bmAdInfo) {
                    if (mListener != null) mListener.onShowAd(bmAdInfo);
                    // Reloading straight after a show keeps the next ad ready. This happens even
                    // when no listener is set.
                    if (sAutoReload) {
                        load();
                    }
                }

                @Override
                public void onLoadFailAd(BMAdError bmAdError) {
                    if (mListener != null) mListener.onLoadFailAd(bmAdError);
                }

                @Override
                public void onShowFailAd(BMAdError bmAdError, BMAdInfo bmAdInfo) {
                    if (mListener != null) mListener.onShowFailAd(bmAdError, bmAdInfo);
                }

                @Override
                public void onCompleteAd(BMAdInfo bmAdInfo) {
                    if (mListener != null) mListener.onCompleteAd(bmAdInfo);
                }

                @Override
                public void onCloseAd(BMAdInfo bmAdInfo) {
                    if (mListener != null) mListener.onCloseAd(bmAdInfo);
                }

                @Override
                public void onClickAd(BMAdInfo bmAdInfo) {
                    if (mListener != null) mListener.onClickAd(bmAdInfo);
                }

                @Override
                public void onSkipAd(BMAdInfo bmAdInfo) {
                    if (mListener != null) mListener.onSkipAd(bmAdInfo);
                }
            });
    }

    public void load() {
        // Before SDK initialization, load fails at once with error code 100 through the listener
        // and leaves the module untouched.
        if (!BaseAuthTask.getInitStatus()) {
            BMAdError error = new BMAdError(100).printMsg();
            if (mListener != null) {
                mListener.onLoadFailAd(error);
            }
            return;
        }
        // After a user change the module is rebuilt, and the wrapper listener is reattached
        // because the new module starts without one.
        if (AdOption.getInstance().isChangedUser()) {
            createObject();
            setListener(mListener);
        }
        if (mFullscreenAdModule != null) mFullscreenAdModule.load();
    }

    public void show() {
        if (mFullscreenAdModule != null) {
            // If no ad is loaded, show starts a load instead of showing, so the caller must call
            // show again after onLoadAd.
            if (isLoaded()) {
                mFullscreenAdModule.show();

            } else {
                load();
            }
        }
    }

    public boolean isLoaded() {
        if (mFullscreenAdModule != null) {
            return mFullscreenAdModule.isLoaded();
        } else {
            return false;
        }
    }

    public static void setAutoReload(boolean auto) {
        sAutoReload = auto;
    }

    /**
     * Only the lifecycle observer calls this. Nulling the field turns later show calls into
     * no-ops.
     */
    private void destroy() {
        if (mFullscreenAdModule != null) {
            mFullscreenAdModule.destroy();
            mFullscreenAdModule = null;
        }
    }
}
