// Stand-in for the Unity Ads SDK (com.unity3d.services.banners), in stubs/, written for this
// project from its callers. The banner: load answers through UnityAds.load (its fill rule) and
// then shows a coloured placeholder of the banner size with its size as text; a click on it
// reports onBannerClick.
package com.unity3d.services.banners;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.UnityAds;

import standin.Banner;

public class BannerView extends FrameLayout {
    private static final int PLACEHOLDER_COLOR = 0xFF2E7D32;

    private final String placementId;
    private final UnityBannerSize size;
    private IListener listener;

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
        this.size = size;
    }

    public interface IListener {
        void onBannerLoaded(BannerView bannerView);

        void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo);

        void onBannerClick(BannerView bannerView);

        void onBannerLeftApplication(BannerView bannerView);
    }

    /** A listener that does nothing, to override in part. */
    public static class Listener implements IListener {
        @Override
        public void onBannerLoaded(BannerView bannerView) {
        }

        @Override
        public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo) {
        }

        @Override
        public void onBannerClick(BannerView bannerView) {
        }

        @Override
        public void onBannerLeftApplication(BannerView bannerView) {
        }
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public UnityBannerSize getSize() {
        return size;
    }

    public void load() {
        UnityAds.load(placementId, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String id) {
                float density = getResources().getDisplayMetrics().density;
                TextView view = Banner.placeholder(getContext(), "Test ad " + size, PLACEHOLDER_COLOR);
                removeAllViews();
                addView(view, new LayoutParams(Math.round(size.width * density), Math.round(size.height * density)));
                setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onBannerClick(BannerView.this);
                    }
                });
                if (listener != null) {
                    listener.onBannerLoaded(BannerView.this);
                }
            }

            @Override
            public void onUnityAdsFailedToLoad(String id, UnityAds.UnityAdsLoadError error, String message) {
                if (listener != null) {
                    // Every load failure is reported as NO_FILL, because this stub's load fails
                    // only for no fill.
                    listener.onBannerFailedToLoad(BannerView.this, new BannerErrorInfo(message, BannerErrorCode.NO_FILL));
                }
            }
        });
    }

    /** Drops the placeholder and the listener. */
    public void destroy() {
        listener = null;
        setOnClickListener(null);
        setClickable(false);
        removeAllViews();
    }
}
