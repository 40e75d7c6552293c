// Stand-in for the Kakao AdFit SDK (com.kakao.adfit.ads.ba), in stubs/, written for this project
// from its callers. The banner view: loadAd answers on the main looper, onAdFailed(302) (no ad)
// when the client id contains "nofill", otherwise it shows a coloured 320x50 placeholder with a
// text of its size and reports onAdLoaded; a click on it reports onAdClicked.
package com.kakao.adfit.ads.ba;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kakao.adfit.ads.AdListener;

import standin.Banner;

public class BannerAdView extends FrameLayout {
    private static final int NO_AD = 302;
    private static final int WIDTH = 320;
    private static final int HEIGHT = 50;

    private String clientId;
    private AdListener listener;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (clientId == null || clientId.contains("nofill")) {
                listener.onAdFailed(NO_AD);
                return;
            }
            float density = getResources().getDisplayMetrics().density;
            TextView view = Banner.placeholder(getContext(),
                    "Test ad " + WIDTH + "x" + HEIGHT + ", " + clientId, 0xFFF9A825);
            removeAllViews();
            addView(view, new LayoutParams(Math.round(WIDTH * density), Math.round(HEIGHT * density)));
            setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked();
                }
            });
            listener.onAdLoaded();
        });
    }

    /**
     * Empty here, as is pause; AdFit pauses and resumes the banner's refresh.
     */
    public void resume() {
    }

    public void pause() {
    }

    /** Drops the placeholder and the listener. */
    public void destroy() {
        listener = null;
        setOnClickListener(null);
        setClickable(false);
        removeAllViews();
    }
}
