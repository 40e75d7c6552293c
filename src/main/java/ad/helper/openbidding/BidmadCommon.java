/*
 * Static entry points around the SDK's Common settings and its initialization. Each initializeSdk
 * overload builds a new BaseAuthTask, attaches a listener when one is present, and executes the
 * task with a site id taken either from the caller or from the task's getManifestSiteId. The
 * overloads that take a listener overwrite the shared static listener, even with null. The
 * overloads without one reuse whatever was stored last, whether by an earlier call or by
 * setInitializeListener. The two private variants give the task a listener that forwards the
 * result to the Unity object BidmadManager or to a native method, and they leave the stored
 * listener untouched.
 */
package ad.helper.openbidding;

import ad.helper.openbidding.initialize.BaseAuthTask;
import ad.helper.openbidding.initialize.BidmadInitializeListener;

import android.app.Activity;
import android.content.Context;

import com.prilatec.sdk.Common;
import com.unity3d.player.UnityPlayer;

public class BidmadCommon {

    /**
     * Shared by all overloads: the listener-taking overloads and setInitializeListener write it,
     * and the overloads without a listener read it.
     */
    private static BidmadInitializeListener mInitializeListener;

    public static String getSDKVersion() {
        return Common.getSDKVersion();
    }

    /**
     * @param _isDebug : true 이면 Debugging Mode로 동작합니다.
     */
    public static void setDebugging(boolean _isDebug) {
        Common.setDebugging(_isDebug);
    }

    public static boolean isDebug() {
        return Common.isDEBUG();
    }

    public static String getGgTestDeviceid() {
        return Common.getGgTestDeviceid();
    }

    public static void setGgTestDeviceid(String _testDeviceId) {
        Common.setGgTestDeviceid(_testDeviceId);
    }

    /**
     * Bidmad SDK를 초기화합니다.
     * @param _activity : 현재 컨텍스트의 Activity
     * @param _siteid : 매니페스트에 등록하지 않은 경우 앱의 SITEID를 넣어주세요.
     */
    public static void initializeSdk(Activity _activity, String _siteid) {
        OBHLog.write("","BidmadCommon initializeSdk");
        // Passing the stored listener picks the (Activity, String, listener) overload because the
        // String argument fixes it.
        initializeSdk(_activity,_siteid,mInitializeListener);
    }

    public static void initializeSdk(Context _context, String _siteid) {
        OBHLog.write("","BidmadCommon initializeSdk");
        initializeSdk(_context,_siteid,mInitializeListener);
    }

    /**
     * 매니페스트에 등록된 SITEID로 Bidmad SDK를 초기화합니다.
     * @param _activity : 현재 컨텍스트의 Activity
     */
    public static void initializeSdk(Activity _activity) {
        OBHLog.write("","BidmadCommon initializeSdk key");
        // The stored listener's type makes the call resolve to the listener overload rather than
        // the String one.
        initializeSdk(_activity, mInitializeListener);
    }

    public static void initializeSdk(Context _context) {
        OBHLog.write("","BidmadCommon initializeSdk key");
        initializeSdk(_context, mInitializeListener);
    }

    public static void initializeSdk(Activity _activity, String _siteid, BidmadInitializeListener listener) {
        OBHLog.write("","BidmadCommon initializeSdk");
        // Stored before the task runs, so later overloads without a listener reuse this one;
        // passing null here clears it.
        mInitializeListener = listener;
        BaseAuthTask baseAuthTask = new BaseAuthTask(_activity);
        if(mInitializeListener != null) baseAuthTask.setInitializeListener(listener);
        baseAuthTask.execute(_siteid);
    }

    public static void initializeSdk(Context _context, String _siteid, BidmadInitializeListener listener) {
        OBHLog.write("","BidmadCommon initializeSdk");
        mInitializeListener = listener;
        BaseAuthTask baseAuthTask = new BaseAuthTask(_context);
        if(mInitializeListener != null) baseAuthTask.setInitializeListener(listener);
        baseAuthTask.execute(_siteid);
    }

    public static void initializeSdk(Activity _activity, BidmadInitializeListener listener) {
        OBHLog.write("","BidmadCommon initializeSdk key");
        mInitializeListener = listener;
        BaseAuthTask baseAuthTask = new BaseAuthTask(_activity);
        // The site id comes from the manifest through the task before the listener is attached and
        // the task is executed; the Context overload below does the same.
        String siteid = baseAuthTask.getManifestSiteId();
        if(mInitializeListener != null) baseAuthTask.setInitializeListener(listener);
        baseAuthTask.execute(siteid);
    }

    public static void initializeSdk(Context _context, BidmadInitializeListener listener) {
        OBHLog.write("","BidmadCommon initializeSdk key");
        mInitializeListener = listener;
        BaseAuthTask baseAuthTask = new BaseAuthTask(_context);
        String siteid = baseAuthTask.getManifestSiteId();
        if(mInitializeListener != null) baseAuthTask.setInitializeListener(listener);
        baseAuthTask.execute(siteid);
    }

    private static void initializeSdkWithUnityListener(Activity _activity, String _appDomain) {
        OBHLog.write("","initializeSdkWithUnityListener");
        BaseAuthTask baseAuthTask = new BaseAuthTask(_activity);
        // This listener is not written to the shared field, so later overloads without a listener
        // do not pick it up.
        baseAuthTask.setInitializeListener(new BidmadInitializeListener() {
            @Override
            public void onInitialized(boolean isFinished) {
                UnityPlayer.UnitySendMessage("BidmadManager", "OnInitialized", String.valueOf(isFinished));
            }
        });
        baseAuthTask.execute(_appDomain);

    }

    /**
     * Only stores the listener; it takes effect on the next initializeSdk overload that has no
     * listener parameter.
     */
    public static void setInitializeListener(BidmadInitializeListener _listener) {
        mInitializeListener = _listener;
    }

    private static void initializeSdkWithCbListener(Activity _activity, String _appDomain) {
        OBHLog.write("","initializeSdkWithCbListener");
        BaseAuthTask baseAuthTask = new BaseAuthTask(_activity);
        baseAuthTask.setInitializeListener(new BidmadInitializeListener() {
            @Override
            public void onInitialized(boolean isFinished) {
                onInitializedCb(String.valueOf(isFinished));
            }
        });
        baseAuthTask.execute(_appDomain);
    }

    /**
     * Implemented in native code; it receives the result as the string "true" or "false".
     */
    private static native void onInitializedCb(String isFinished);

}
