// Stand-in for the Vungle ad network SDK (com.vungle.ads), in stubs/, written for this project
// from its callers. The banner: once loaded (BaseAd's fill rule) it shows a coloured placeholder of
// its size with the size as text and reports onAdLoaded, then onAdImpression; a click on it reports
// onAdClicked; finishAd drops it and reports onAdEnd.
package com.vungle.ads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import standin.Banner;

public class VungleBannerView extends FrameLayout {
    private static final int PLACEHOLDER_COLOR = 0xFF6A1B9A;

    private final BaseAd ad;

    public VungleBannerView(Context context, String placementId, final VungleAdSize size) {
        super(context);
        ad = new BaseAd(placementId) {
            @Override
            void onLoaded() {
                float density = getResources().getDisplayMetrics().density;
                TextView view = Banner.placeholder(getContext(),
                        "Test ad " + size.width + "x" + size.height, PLACEHOLDER_COLOR);
                removeAllViews();
                addView(view, new LayoutParams(Math.round(size.width * density), Math.round(size.height * density)));
                setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onAdClicked(this);
                    }
                });
                VungleAds.post(() -> {
                    if (listener != null) {
                        listener.onAdImpression(this);
                    }
                });
            }
        };
    }

    public void setAdListener(BannerAdListener listener) {
        ad.listener = listener;
    }

    public void load(String markup) {
        ad.load(markup);
    }

    public void finishAd() {
        setOnClickListener(null);
        setClickable(false);
        removeAllViews();
        if (ad.listener != null) {
            ad.listener.onAdEnd(ad);
        }
    }
}
