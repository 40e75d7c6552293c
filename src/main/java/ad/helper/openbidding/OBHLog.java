/*
 * Logging helpers. write goes through the SDK's LogUtil with an "OBH : " prefix and logs the
 * helper version before the first message. exact writes straight to Android's Log with a "Bidmad "
 * tag prefix.
 */
package ad.helper.openbidding;

import android.util.Log;

import com.prilatec.sdk.LogUtil;

public class OBHLog {

    private static boolean isVerDisplay = true;

    public static void write(String TAG, String str) {
        if(isVerDisplay) {
            LogUtil.write_Log(Constant.LOG_NAME, "OBH Version : " + Constant.getSDKVersion());
            isVerDisplay = false;
        }

        LogUtil.write_Log(TAG, "OBH : " + str);
    }

    public static void exact(String TAG, String str, String level) {
        if ("e".equals(level)) { // error
            Log.e("Bidmad " + TAG, str);
        } else { // debug
            Log.d("Bidmad " + TAG, str);
        }
    }
}
