// Stand-in for the Fyber ad network SDK (com.fyber.inneractive.sdk.external), in
// stubs/, written for this project from its callers. The banner: bindView puts a coloured 320x50
// placeholder with its size as text into the view given and reports the impression; a click on it
// reports onAdClicked.
package com.fyber.inneractive.sdk.external;

import android.view.ViewGroup;
import android.widget.TextView;

import standin.Banner;

public class InneractiveAdViewUnitController extends InneractiveUnitController {
    private static final int PLACEHOLDER_COLOR = 0xFFEF6C00;
    private static final int WIDTH = 320;
    private static final int HEIGHT = 50;

    private InneractiveAdViewEventsListenerWithImpressionData listener;

    public InneractiveAdViewUnitController() {
    }

    public void setEventsListener(InneractiveAdViewEventsListenerWithImpressionData listener) {
        this.listener = listener;
    }

    public void bindView(ViewGroup parent) {
        float density = parent.getResources().getDisplayMetrics().density;
        TextView view = Banner.placeholder(parent.getContext(), "Test ad " + WIDTH + "x" + HEIGHT, PLACEHOLDER_COLOR);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(spot);
            }
        });
        parent.addView(view, new ViewGroup.LayoutParams(Math.round(WIDTH * density), Math.round(HEIGHT * density)));
        InneractiveAdManager.post(() -> {
            if (listener != null) {
                listener.onAdImpression(spot, new ImpressionData());
            }
        });
    }
}
