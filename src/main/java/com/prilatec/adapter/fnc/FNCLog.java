package com.prilatec.adapter.fnc;

import com.prilatec.sdk.LogUtil;

/**
 * Log of the fnc adapters, under their tag and each line prefixed with the network id.
 */
public class FNCLog {
    /**
     * Logs under this package's Constant.LOG_NAME as "TAG : str", for example "Reward : closed".
     */
    public static void write(String TAG, String str) {
        LogUtil.write_Log(Constant.LOG_NAME, TAG + " : " + str);
    }
}
