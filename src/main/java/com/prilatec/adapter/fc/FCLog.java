package com.prilatec.adapter.fc;

import com.prilatec.sdk.LogUtil;

/**
 * Log of the fc adapters, under their tag and each line prefixed with the network id.
 */
public class FCLog {
    /**
     * Logs under this package's Constant.LOG_NAME as "TAG : str", for example "Banner : loaded".
     */
    public static void write(String TAG, String str) {
        LogUtil.write_Log(Constant.LOG_NAME, TAG + " : " + str);
    }
}
