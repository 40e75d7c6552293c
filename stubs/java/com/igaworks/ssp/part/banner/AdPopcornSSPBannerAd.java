// Stand-in for the AdPopcorn SSP SDK (com.igaworks.ssp.part.banner), in stubs/, written for this
// project from its callers. loadAd answers on the main looper: no ad (5002) when the placement id
// contains "nofill", otherwise a coloured placeholder of the ad size with a text of its size; a
// click on it reports OnBannerAdClicked.
package com.igaworks.ssp.part.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.igaworks.ssp.AdSize;
import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.StandInFill;
import com.igaworks.ssp.part.banner.listener.IBannerEventCallbackListener;

import standin.Banner;

public class AdPopcornSSPBannerAd extends FrameLayout {
    private AdSize size = AdSize.BANNER_320x50;
    private String placementId;
    private IBannerEventCallbackListener listener;

    public AdPopcornSSPBannerAd(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
        this.size = size;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerEventCallbackListener(IBannerEventCallbackListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            SSPErrorCode noFill = StandInFill.noFillFor(placementId);
            if (noFill != null) {
                listener.OnBannerAdReceiveFailed(noFill);
                return;
            }
            float density = getResources().getDisplayMetrics().density;
            TextView view = Banner.placeholder(getContext(),
                    "Test ad " + size.width + "x" + size.height + ", " + placementId, 0xFF6A1B9A);
            removeAllViews();
            addView(view, new LayoutParams(Math.round(size.width * density), Math.round(size.height * density)));
            setOnClickListener(v -> listener.OnBannerAdClicked());
            listener.OnBannerAdReceiveSuccess();
        });
    }
}
