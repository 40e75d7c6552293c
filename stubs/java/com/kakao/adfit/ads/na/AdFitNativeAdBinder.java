// Stand-in for the Kakao AdFit SDK (com.kakao.adfit.ads.na), in stubs/, written for this project
// from its callers: one loaded native ad. bind puts its parts into the app's views (texts made
// from the ad unit id, a coloured placeholder as media and icon); a click on any bound view
// reports onAdClicked.
package com.kakao.adfit.ads.na;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

public final class AdFitNativeAdBinder {
    private static final int PLACEHOLDER_COLOR = 0xFFF9A825;

    private final Context context;
    private final String adUnitId;
    private OnAdClickListener clickListener;
    private AdFitNativeAdLayout bound;

    AdFitNativeAdBinder(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    public void setOnAdClickListener(OnAdClickListener listener) {
        clickListener = listener;
    }

    public void bind(AdFitNativeAdLayout layout) {
        unbind();
        bound = layout;
        setText(layout.titleView, "Test ad " + adUnitId);
        setText(layout.bodyView, "Native test ad of ad unit " + adUnitId);
        setText(layout.callToActionButton, "Open");
        if (layout.profileIconView != null) {
            layout.profileIconView.setImageDrawable(new ColorDrawable(PLACEHOLDER_COLOR));
        }
        if (layout.mediaView != null) {
            layout.mediaView.showPlaceholder("Test ad media " + adUnitId, PLACEHOLDER_COLOR);
        }
        for (View view : layout.views()) {
            view.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.onAdClicked(v);
                }
            });
        }
    }

    /** Releases the bound views: they no longer report clicks. */
    public void unbind() {
        if (bound != null) {
            for (View view : bound.views()) {
                view.setOnClickListener(null);
            }
            bound = null;
        }
    }

    private static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
        }
    }

    public interface OnAdClickListener {
        void onAdClicked(View view);
    }
}
