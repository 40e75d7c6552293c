// Stand-in for the Kakao AdFit SDK (com.kakao.adfit.ads.na), in stubs/, written for this project
// from its callers: the options of a native ad request.
package com.kakao.adfit.ads.na;

public final class AdFitNativeAdRequest {
    final AdFitAdInfoIconPosition adInfoIconPosition;
    final AdFitVideoAutoPlayPolicy videoAutoPlayPolicy;

    private AdFitNativeAdRequest(Builder builder) {
        adInfoIconPosition = builder.adInfoIconPosition;
        videoAutoPlayPolicy = builder.videoAutoPlayPolicy;
    }

    public static final class Builder {
        private AdFitAdInfoIconPosition adInfoIconPosition = AdFitAdInfoIconPosition.RIGHT_TOP;
        private AdFitVideoAutoPlayPolicy videoAutoPlayPolicy = AdFitVideoAutoPlayPolicy.WIFI_ONLY;

        public Builder setAdInfoIconPosition(AdFitAdInfoIconPosition position) {
            adInfoIconPosition = position;
            return this;
        }

        public Builder setVideoAutoPlayPolicy(AdFitVideoAutoPlayPolicy policy) {
            videoAutoPlayPolicy = policy;
            return this;
        }

        public AdFitNativeAdRequest build() {
            return new AdFitNativeAdRequest(this);
        }
    }
}
