package com.mitetix.admixerssp.common;

import java.util.ArrayList;

/**
 * The server config of one ad unit; count is the mediation round the networks' adSerial is
 * compared with.
 */
public class AdUnit {
    private final String adUnitId;
    private final int width;
    private final int height;
    private final int interstitial;
    private final int houseAdsUse;
    private final long interval;
    private final String videoType;
    private final String videoPlacement;
    /**
     * The list given to the builder, not a copy, so changes made through getTrackingUrls show
     * here.
     */
    private final ArrayList<AdMixer.AdnetworkInfo> trackingUrls;
    /**
     * Package-private and mutable, unlike the other fields. It changes through increment,
     * decrement or code in this package.
     */
    int count;

    private AdUnit(AdUnitBuilder builder) {
        this.adUnitId = builder.adUnitId;
        this.width = builder.width;
        this.height = builder.height;
        this.interstitial = builder.interstitial;
        this.houseAdsUse = builder.houseAdsUse;
        this.interval = builder.interval;
        this.videoType = builder.videoType;
        this.videoPlacement = builder.videoPlacement;
        this.trackingUrls = builder.trackingUrls;
        this.count = builder.count;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** 1 for a full-screen unit, 0 for a banner. */
    public int getInterstitial() {
        return interstitial;
    }

    public int getHouseAdsUse() {
        return houseAdsUse;
    }

    /** In seconds. */
    public long getInterval() {
        return interval;
    }

    public String getVideoType() {
        return videoType;
    }

    public String getVideoPlacement() {
        return videoPlacement;
    }

    public ArrayList<AdMixer.AdnetworkInfo> getTrackingUrls() {
        return trackingUrls;
    }

    /**
     * No bounds, so count can go negative. Example: setCount(2), then increment(1) and
     * decrement(3), leaves count at 0.
     */
    public void increment(int n) {
        count += n;
    }

    public void decrement(int n) {
        count -= n;
    }

    /**
     * Every field not set stays 0 or null. Only adUnitId and adFormat are required.
     */
    public static class AdUnitBuilder {
        private final String adUnitId;
        private final String adFormat;
        private String size;
        private int width;
        private int height;
        private int interstitial;
        private int closeBtnDelay;
        private int houseAdsUse;
        private long interval;
        private String videoType;
        private String videoPlacement;
        private int count;
        /**
         * A fresh list per builder. setTrackingUrls replaces it with the caller's own list.
         */
        private ArrayList<AdMixer.AdnetworkInfo> trackingUrls = new ArrayList<>();

        public AdUnitBuilder(String adUnitId, String adFormat) {
            this.adUnitId = adUnitId;
            this.adFormat = adFormat;
        }

        public AdUnitBuilder setSize(String size) {
            this.size = size;
            return this;
        }

        public AdUnitBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public AdUnitBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public AdUnitBuilder setInterstitial(int interstitial) {
            this.interstitial = interstitial;
            return this;
        }

        /** In milliseconds. */
        public AdUnitBuilder setCloseBtnDelay(int closeBtnDelay) {
            this.closeBtnDelay = closeBtnDelay;
            return this;
        }

        public AdUnitBuilder setHouseAdsUse(int houseAdsUse) {
            this.houseAdsUse = houseAdsUse;
            return this;
        }

        public AdUnitBuilder setInterval(long interval) {
            this.interval = interval;
            return this;
        }

        public AdUnitBuilder setVideoType(String videoType) {
            this.videoType = videoType;
            return this;
        }

        public AdUnitBuilder setVideoPlacement(String videoPlacement) {
            this.videoPlacement = videoPlacement;
            return this;
        }

        public AdUnitBuilder setCount(int count) {
            this.count = count;
            return this;
        }

        public AdUnitBuilder setTrackingUrls(ArrayList<AdMixer.AdnetworkInfo> trackingUrls) {
            this.trackingUrls = trackingUrls;
            return this;
        }

        public AdUnit build() {
            return new AdUnit(this);
        }
    }
}
