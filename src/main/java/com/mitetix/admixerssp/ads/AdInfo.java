package com.mitetix.admixerssp.ads;

import java.util.HashMap;
import java.util.Map;

/**
 * Request settings of one ad unit, made with its Builder.
 */
public class AdInfo {

    /**
     * Basic is the full-screen ad with a close button, Popup the ad with text buttons; the ordinal
     * is sent to the core as interstitial_ad_type.
     */
    public enum InterstitialAdType {
        /**
         * The ordinal is what is sent, so reordering or inserting constants changes the type
         * requested.
         */
        Basic, Popup
    }

    private final String adUnitId;
    private final boolean isUseMediation;
    private final boolean retry;
    private final boolean mute;
    /**
     * Widened from the int the Builder takes.
     */
    private final long interstitialTimeout;
    private final int maxRetryCountInSlot;
    private final boolean useBackgroundAlpha;
    private final InterstitialAdType interstitialAdType;
    private final PopupInterstitialAdOption popupAdOption;
    private final Map<String, String> customParams;
    /**
     * Public and mutable, 0 until set. It is compared with AdUnit's count to tell mediation rounds
     * apart.
     */
    public int adSerial = 0;

    private AdInfo(Builder builder) {
        this.adUnitId = builder.adUnitId;
        this.isUseMediation = builder.isUseMediation;
        this.retry = builder.retry;
        this.mute = builder.mute;
        this.interstitialTimeout = builder.interstitialTimeout;
        this.maxRetryCountInSlot = builder.maxRetryCountInSlot;
        this.useBackgroundAlpha = builder.useBackgroundAlpha;
        this.interstitialAdType = builder.interstitialAdType;
        this.popupAdOption = builder.popupAdOption;
        // This is the Builder's own map, not a copy. Every AdInfo built by one Builder shares it,
        // and changes made through getCustomParams show in all of them.
        this.customParams = builder.customParams;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public boolean getIsUseMediation() {
        return isUseMediation;
    }

    public boolean isRetry() {
        return retry;
    }

    public boolean getMuteState() {
        return mute;
    }

    /** In milliseconds; 0 or less means the default load timeout. */
    public long getInterstitialTimeout() {
        return interstitialTimeout;
    }

    /** -1 means no limit. */
    public int getMaxRetryCountInSlot() {
        return maxRetryCountInSlot;
    }

    public boolean isUseBackgroundAlpha() {
        return useBackgroundAlpha;
    }

    public InterstitialAdType getInterstitialAdType() {
        return interstitialAdType;
    }

    public PopupInterstitialAdOption getPopupAdOption() {
        return popupAdOption;
    }

    public Map<String, String> getCustomParams() {
        return customParams;
    }

    public static class Builder {
        private final String adUnitId;
        private boolean isUseMediation = false;
        /**
         * Defaults: retry on, sound on, the default timeout, no retry limit, background alpha on,
         * Basic type.
         */
        private boolean retry = true;
        private boolean mute = false;
        private long interstitialTimeout = 0;
        private int maxRetryCountInSlot = -1;
        private boolean useBackgroundAlpha = true;
        private InterstitialAdType interstitialAdType = InterstitialAdType.Basic;
        private PopupInterstitialAdOption popupAdOption;
        private final Map<String, String> customParams = new HashMap<>();

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder isRetry(boolean retry) {
            this.retry = retry;
            return this;
        }

        public Builder setMute(boolean mute) {
            this.mute = mute;
            return this;
        }

        /**
         * In milliseconds; 0 or less keeps the default.
         */
        public Builder interstitialTimeout(int timeout) {
            this.interstitialTimeout = timeout;
            return this;
        }

        public Builder maxRetryCountInSlot(int count) {
            this.maxRetryCountInSlot = count;
            return this;
        }

        public Builder isUseBackgroundAlpha(boolean useBackgroundAlpha) {
            this.useBackgroundAlpha = useBackgroundAlpha;
            return this;
        }

        public Builder interstitialAdType(InterstitialAdType type) {
            this.interstitialAdType = type;
            return this;
        }

        public AdInfo build() {
            return new AdInfo(this);
        }
    }
}
