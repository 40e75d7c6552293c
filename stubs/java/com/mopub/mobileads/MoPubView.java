// Stand-in for the MoPub SDK (com.mopub.mobileads), in stubs/, written for this project from its
// callers: the banner. loadAd answers on the main looper: the placeholder of standin.Banner and
// onBannerLoaded, or NO_FILL when the ad unit id contains "nofill"; a click reports
// onBannerClicked.
package com.mopub.mobileads;

import android.content.Context;
import android.widget.FrameLayout;

import standin.Banner;

public class MoPubView extends FrameLayout {
    public enum MoPubAdSize {
        HEIGHT_50(50), HEIGHT_90(90), HEIGHT_250(250);

        final int height;

        MoPubAdSize(int height) {
            this.height = height;
        }
    }

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private BannerAdListener listener;
    private String adUnitId;
    private MoPubAdSize size = MoPubAdSize.HEIGHT_50;

    public MoPubView(Context context) {
        super(context);
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(MoPubAdSize size) {
        this.size = size;
    }

    public void loadAd() {
        Banner.main(() -> {
            if (listener == null) {
                return;
            }
            if (Banner.noFill(adUnitId)) {
                listener.onBannerFailed(this, MoPubErrorCode.NO_FILL);
                return;
            }
            Banner.fill(this, adUnitId, size == MoPubAdSize.HEIGHT_250 ? 300 : 320, size.height, () -> {
                if (listener != null) {
                    listener.onBannerClicked(this);
                }
            });
            listener.onBannerLoaded(this);
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
