// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk), in stubs/, written for this project
// from its callers: the banner. render makes the placeholder of standin.Banner and reports onRenderSuccess
// with it, then onAdShow; a click reports onAdClicked.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import standin.Banner;

public class TTNativeExpressAd {
    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    private final FrameLayout view;
    private final AdSlot slot;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.view = new FrameLayout(context);
        this.slot = slot;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Rendering never fails here, so onRenderFail is never called, unlike Pangle.
     */
    public void render() {
        Banner.fill(view, slot.codeId, (int) slot.width, (int) slot.height, () -> {
            if (listener != null) {
                listener.onAdClicked(view, 1);
            }
        });
        Banner.main(() -> {
            if (listener != null) {
                listener.onRenderSuccess(view, slot.width, slot.height);
                listener.onAdShow(view, 1);
            }
        });
    }

    public void destroy() {
        listener = null;
        view.removeAllViews();
    }
}
