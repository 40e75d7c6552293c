// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk), in stubs/, written for this project
// from its callers.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
