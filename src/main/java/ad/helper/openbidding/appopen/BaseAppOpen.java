/*
 * Ties app-open ad loading to the app coming to the foreground. Construction registers activity
 * lifecycle callbacks on the Application, which track the current activity and forward each event
 * to an optional lifecycle listener. It also registers a process lifecycle observer whose onStart
 * creates or updates an AppOpenModule and starts a load if no ad is ready. The caller shows the ad
 * through adShow, and destory undoes both registrations and drops all references.
 */
package ad.helper.openbidding.appopen;

import ad.helper.openbidding.Constant;
import ad.helper.openbidding.OBHLog;
import ad.helper.openbidding.initialize.BaseAuthTask;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.appopen.AppOpenLifecycleListener;
import com.prilatec.sdk.appopen.AppOpenListener;

public class BaseAppOpen {
    protected final Application mApplication;
    private Activity mActivity;
    /**
     * Zone handed to the module when it is first created.
     */
    protected String mZoneId;
    /**
     * Copied into the module only when the module is created, so setListener after the first
     * foreground start does not reach it.
     */
    private AppOpenListener mAppOpenListener;
    private AppOpenLifecycleListener mAppOpenLifecycleListener;
    protected AppOpenModule mAppOpenModule;
    /**
     * Kept in a field so that the same instance can be unregistered in destory.
     */
    private Application.ActivityLifecycleCallbacks mAcitivityLifecycleCallback;
    private DefaultLifecycleObserver mDefaultLifecycleObserver;

    protected BaseAppOpen(Activity activity, String zoneId) {
        mActivity = activity;
        mApplication = activity.getApplication();
        mZoneId = zoneId;
        init();
    }

    protected BaseAppOpen(Activity activity, String zoneId, AppOpenLifecycleListener lifecycleListener) {
        mActivity = activity;
        mApplication = activity.getApplication();
        mZoneId = zoneId;
        // Set before init so the listener receives events from the first registration on.
        mAppOpenLifecycleListener = lifecycleListener;
        init();
    }

    private void init() {
        mAcitivityLifecycleCallback = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                //activity 생성
                OBHLog.write("AppOpenManager", "onActivityCreated.");
                // Created and started activities become the current one, which readyToAdStart
                // passes to the module.
                mActivity = activity;

                if(mAppOpenLifecycleListener != null)
                    mAppOpenLifecycleListener.onActivityCreated(activity, savedInstanceState);
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                OBHLog.write("AppOpenManager", "onActivityStarted.");
                mActivity = activity;

                if(mAppOpenLifecycleListener != null)
                    mAppOpenLifecycleListener.onActivityStarted(activity);
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                OBHLog.write("AppOpenManager", "onActivityResumed.");

                if(mAppOpenLifecycleListener != null)
                    mAppOpenLifecycleListener.onActivityResumed(activity);
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                OBHLog.write("AppOpenManager", "onActivityPaused.");

                if(mAppOpenLifecycleListener != null)
                    mAppOpenLifecycleListener.onActivityPaused(activity);
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                OBHLog.write("AppOpenManager", "onActivityStopped.");

                if(mAppOpenLifecycleListener != null)
                    mAppOpenLifecycleListener.onActivityStopped(activity);
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
                OBHLog.write("AppOpenManager", "onActivitySaveInstanceState.");

                if(mAppOpenLifecycleListener != null)
                    mAppOpenLifecycleListener.onActivitySaveInstanceState(activity, outState);
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                OBHLog.write("AppOpenManager", "onActivityDestroyed.");
                // Any destroyed activity clears the reference, even one that is not current, until
                // another activity is created or started.
                mActivity = null;

                if(mAppOpenLifecycleListener != null)
                    mAppOpenLifecycleListener.onActivityDestroyed(activity);
            }
        };

        mDefaultLifecycleObserver = new DefaultLifecycleObserver() {
            @Override
            public void onStart(@NonNull LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onStart(owner);
                OBHLog.write("AppOpenManager", "onStart");
                // Process onStart fires when the app's first activity starts, including on return
                // from background, so each entry to the foreground runs readyToAdStart.
                readyToAdStart(mActivity);
            }

            @Override
            public void onResume(@NonNull LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onResume(owner);
                OBHLog.write("AppOpenManager", "onResume");
            }
        };

        setObserver();
    }

    public void setListener(AppOpenListener listener) {
        mAppOpenListener = listener;
    }

    public void setLifecycleListener(AppOpenLifecycleListener lifecycleListener) {
        mAppOpenLifecycleListener = lifecycleListener;
    }

    private void setObserver() {

        //register events
        mApplication.registerActivityLifecycleCallbacks(mAcitivityLifecycleCallback);

        // Lifecycle addObserver must run on the main thread, so it is posted there; an observer
        // added after the process has started still receives onStart.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ProcessLifecycleOwner.get().getLifecycle().addObserver(mDefaultLifecycleObserver);
            }
        });
    }

    private void readyToAdStart(Activity activity) {

        mActivity = activity;
        // The module is built once with zone, listener and version in that order, because
        // setObhVersion needs the ad info that setAdInfo creates.
        if(mAppOpenModule == null) {
            OBHLog.write("AppOpenManager", "create AppOpen.");
            mAppOpenModule = new AppOpenModule(activity);
            mAppOpenModule.setAdInfo(mZoneId);
            mAppOpenModule.setAppOpenListener(mAppOpenListener);
            mAppOpenModule.setObhVersion(Constant.getSDKVersion());
        } else if(mAppOpenModule != null) {
            // Later starts only pass the new activity, which the module ignores while its ad is
            // showing.
            mAppOpenModule.setActivity(activity);
        }

        // Until SDK initialization finishes, no load starts, and the listener, if set, receives
        // the failure on each foreground start.
        if(BaseAuthTask.getInitStatus() == false) {
            BMAdError obhErr = new BMAdError(100).printMsg();
            if (mAppOpenListener != null)
                mAppOpenListener.onLoadFailAd(obhErr);
            return;
        }

        // An ad that is already loaded is kept as it is; the expiry check happens only in show.
        if(isAdLoaded() == false) {
            OBHLog.write("AppOpenManager", "Appopen load");
            mAppOpenModule.load();
        } else {
            OBHLog.write("AppOpenManager", "Appopen Ad ready");
        }
    }

    /**
     * Callbacks are unregistered at once, but the observer is removed later, on the main thread.
     */
    public void destory() {
        //unregister events
        mApplication.unregisterActivityLifecycleCallbacks(mAcitivityLifecycleCallback);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ProcessLifecycleOwner.get().getLifecycle().removeObserver(mDefaultLifecycleObserver);
                // Nulled inside the posted task, after removal, because the task reads the field
                // only when it runs.
                mDefaultLifecycleObserver = null;
            }
        });

        // Once the module is dropped, adLoad and adShow do nothing and isAdLoaded returns false.
        mAppOpenModule = null;
        mAppOpenListener = null;
        mAppOpenLifecycleListener = null;
        mActivity = null;
        mAcitivityLifecycleCallback = null;
    }


    /**
     * Does nothing until a foreground start has created the module, and the module ignores the
     * call while LOADING.
     */
    public void adLoad() {
        OBHLog.write("AppOpenManager", "adLoad");
        // Ad load request
        if (mAppOpenModule != null) {
            OBHLog.write("AppOpenManager", "adLoad Call");
            mAppOpenModule.load();
        }
    }

    public boolean isAdLoaded() {
        OBHLog.write("AppOpenManager", "isAdLoaded");
        // Ad load check
        if (mAppOpenModule != null) {
            OBHLog.write("AppOpenManager", "isAdLoaded Call");
            return  mAppOpenModule.isLoaded();
        }
        return false;
    }

    public void adShow() {
        OBHLog.write("AppOpenManager", "adShow");
        // Ad Show
        if (mAppOpenModule != null && mAppOpenModule.isLoaded()) {
            OBHLog.write("AppOpenManager", "adShow Call");
            mAppOpenModule.show();
        }

    }
}
