// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk), in stubs/, written for this project
// from its callers. A load answers on the main looper: the ad, or error 20001 (no fill) when the code id
// contains "nofill".
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import standin.Banner;

public class TTAdNative {
    static final int NO_FILL = 20001;

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        Banner.main(() -> {
            if (Banner.noFill(slot.codeId)) {
                listener.onError(NO_FILL, "No fill for " + slot.codeId);
            } else {
                listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(context, slot)));
            }
        });
    }
}
