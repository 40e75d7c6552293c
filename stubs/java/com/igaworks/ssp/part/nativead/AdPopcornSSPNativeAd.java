// Stand-in for the AdPopcorn SSP SDK (com.igaworks.ssp.part.nativead), in stubs/, written for this
// project from its callers: the native ad view (the root of a layout). loadAd answers on the main
// looper, not after destroy: no ad (5002) when the placement id contains "nofill", otherwise it
// renders a coloured placeholder with a text of the placement into the binder's view and reports
// loaded, then (unless destroyed by then) an impression; a click on that view reports onClicked.
package com.igaworks.ssp.part.nativead;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.StandInFill;
import com.igaworks.ssp.part.nativead.binder.NAMViewBinder;
import com.igaworks.ssp.part.nativead.listener.INativeAdEventCallbackListener;

public class AdPopcornSSPNativeAd extends FrameLayout {
    private String placementId;
    private NAMViewBinder binder;
    private INativeAdEventCallbackListener listener;

    public AdPopcornSSPNativeAd(Context context) {
        super(context);
    }

    public AdPopcornSSPNativeAd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setNamViewBinder(NAMViewBinder binder) {
        this.binder = binder;
    }

    public void setNativeAdEventCallbackListener(INativeAdEventCallbackListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return; // destroyed
            }
            SSPErrorCode noFill = StandInFill.noFillFor(placementId);
            if (noFill != null) {
                listener.onNativeAdLoadFailed(noFill);
                return;
            }
            ViewGroup adView = findViewById(binder.viewId);
            TextView view = new TextView(getContext());
            view.setText("Test native ad, " + placementId);
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(0xFF00838F);
            view.setGravity(Gravity.CENTER);
            adView.removeAllViews();
            adView.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            adView.setOnClickListener(v -> listener.onClicked());
            listener.onNativeAdLoadSuccess();
            post(() -> {
                if (listener != null) {
                    listener.onImpression();
                }
            });
        });
    }

    public void destroy() {
        removeAllViews();
        listener = null;
    }
}
