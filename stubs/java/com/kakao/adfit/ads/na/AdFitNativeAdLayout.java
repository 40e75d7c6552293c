// Stand-in for the Kakao AdFit SDK (com.kakao.adfit.ads.na), in stubs/, written for this project
// from its callers: the app's views a native ad is bound to.
package com.kakao.adfit.ads.na;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class AdFitNativeAdLayout {
    final AdFitNativeAdView containerView;
    final TextView titleView;
    final TextView bodyView;
    final ImageView profileIconView;
    final AdFitMediaView mediaView;
    final Button callToActionButton;

    private AdFitNativeAdLayout(Builder builder) {
        containerView = builder.containerView;
        titleView = builder.titleView;
        bodyView = builder.bodyView;
        profileIconView = builder.profileIconView;
        mediaView = builder.mediaView;
        callToActionButton = builder.callToActionButton;
    }

    /** The views that take a click, those given only. */
    List<View> views() {
        List<View> views = new ArrayList<>();
        for (View view : new View[]{containerView, titleView, bodyView, profileIconView, mediaView, callToActionButton}) {
            if (view != null) {
                views.add(view);
            }
        }
        return views;
    }

    public static final class Builder {
        private final AdFitNativeAdView containerView;
        private TextView titleView;
        private TextView bodyView;
        private ImageView profileIconView;
        private AdFitMediaView mediaView;
        private Button callToActionButton;

        public Builder(AdFitNativeAdView containerView) {
            this.containerView = containerView;
        }

        public Builder setTitleView(TextView view) {
            titleView = view;
            return this;
        }

        public Builder setBodyView(TextView view) {
            bodyView = view;
            return this;
        }

        public Builder setProfileIconView(ImageView view) {
            profileIconView = view;
            return this;
        }

        public Builder setMediaView(AdFitMediaView view) {
            mediaView = view;
            return this;
        }

        public Builder setCallToActionButton(Button view) {
            callToActionButton = view;
            return this;
        }

        public AdFitNativeAdLayout build() {
            return new AdFitNativeAdLayout(this);
        }
    }
}
