// Stand-in for the com.applovin ad network SDK (com.applovin.adview), in stubs/, written for this
// project from its callers. The banner view: renderAd shows a solid coloured placeholder of the ad
// size with a text label and reports adDisplayed; a click on it reports adClicked.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

import standin.Banner;

public class AppLovinAdView extends FrameLayout {
    private static final int PLACEHOLDER_COLOR = 0xFF1565C0;

    private final AppLovinAdSize size;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdClickListener clickListener;

    public AppLovinAdView(AppLovinSdk sdk, AppLovinAdSize size, Context context) {
        super(context);
        this.size = size;
    }

    private AppLovinSdk sdk;
    private String zoneId;
    private AppLovinAdLoadListener loadListener;

    /** The older SDK's banner of a zone: loadNextAd loads and renders it. */
    public AppLovinAdView(AppLovinSdk sdk, AppLovinAdSize size, String zoneId, Context context) {
        this(sdk, size, context);
        this.sdk = sdk;
        this.zoneId = zoneId;
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        loadListener = listener;
    }

    /** Loads the zone's ad (no fill by the rule of AppLovinAdService); a fill is rendered. */
    public void loadNextAd() {
        sdk.getAdService().loadNextAdForZoneId(zoneId, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                renderAd(ad);
                if (loadListener != null) {
                    loadListener.adReceived(ad);
                }
            }

            @Override
            public void failedToReceiveAd(int code) {
                if (loadListener != null) {
                    loadListener.failedToReceiveAd(code);
                }
            }
        });
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    /** Nothing in the placeholder opens a full-screen view, so these events never come. */
    public void setAdViewEventListener(AppLovinAdViewEventListener listener) {
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void renderAd(final AppLovinAd ad) {
        float density = getResources().getDisplayMetrics().density;
        TextView view = Banner.placeholder(getContext(),
                "Test ad " + size.getWidth() + "x" + size.getHeight() + ", " + ad, PLACEHOLDER_COLOR);
        removeAllViews();
        addView(view, new FrameLayout.LayoutParams(Math.round(size.getWidth() * density),
                Math.round(size.getHeight() * density), Gravity.CENTER));
        setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.adClicked(ad);
            }
        });
        new Handler(Looper.getMainLooper()).post(() -> {
            if (displayListener != null) {
                displayListener.adDisplayed(ad);
            }
        });
    }

    /** Drops the placeholder and the listeners. */
    public void destroy() {
        displayListener = null;
        clickListener = null;
        setOnClickListener(null);
        setClickable(false);
        removeAllViews();
    }
}
