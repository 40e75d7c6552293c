// Stand-in for Google Mobile Ads (com.google.android.gms.ads), in stubs/, written for this
// project from its callers. Common part of the banner views: a fill shows a solid coloured
// placeholder of the ad size with a text label; a click on the view reports click and open.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import standin.Banner;

public abstract class BaseAdView extends FrameLayout {
    private static final String TAG = "AdView";
    private static final int PLACEHOLDER_COLOR = 0xFF2E7D32;

    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private boolean destroyed;

    protected BaseAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    protected void useAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /** Answers on the main looper: filled (placeholder, onAdLoaded) or no fill. */
    public void loadAd(AdRequest request) {
        if (adUnitId == null || adSize == null) {
            throw new IllegalStateException("The ad size and ad unit id must be set before loadAd.");
        }
        final AdSize size = adSize;
        final LoadAdError error = StandInFill.noFillFor(adUnitId);
        Log.d(TAG, "loadAd " + adUnitId + " " + size + " extras " + request.networkExtras.keySet());
        StandInFill.post(() -> {
            if (destroyed) {
                return;
            }
            if (error == null) {
                showPlaceholder(size);
            }
            AdListener listener = adListener;
            if (listener == null) {
                return;
            }
            if (error == null) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(error);
            }
        });
    }

    private void showPlaceholder(AdSize size) {
        float density = getResources().getDisplayMetrics().density;
        TextView ad = Banner.placeholder(getContext(), "Test ad " + size, PLACEHOLDER_COLOR);
        removeAllViews();
        addView(ad, new FrameLayout.LayoutParams(
                Math.round(size.width * density), Math.round(size.height * density), Gravity.CENTER));
        setOnClickListener(v -> {
            AdListener listener = adListener;
            if (listener != null) {
                listener.onAdClicked();
                listener.onAdOpened();
            }
        });
    }

    /** Nothing refreshes in the stand-in, so pause and resume only log. */
    public void pause() {
        Log.d(TAG, "pause " + adUnitId);
    }

    public void resume() {
        Log.d(TAG, "resume " + adUnitId);
    }

    /** Drops the placeholder and the listener; a load still pending then answers nothing. */
    public void destroy() {
        destroyed = true;
        adListener = null;
        setOnClickListener(null);
        setClickable(false);
        removeAllViews();
    }
}
