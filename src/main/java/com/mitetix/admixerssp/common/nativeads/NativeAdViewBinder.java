/*
 * Collects a layout resource id and per-field view ids for showing a native ad. A Builder with
 * chained setters gathers them, and build() copies the values into a binder that cannot change.
 */
package com.mitetix.admixerssp.common.nativeads;

public class NativeAdViewBinder {

    /**
     * Every field is final and copied once from the Builder, so a built binder does not change
     * when the same Builder is later modified.
     */
    private final int layoutId;
    private final int titleId;
    private final int advertiserId;
    private final int ctaId;
    private final int descriptionId;
    private final int mainViewId;
    private final int iconImageId;

    /**
     * Reads the builder's fields directly, so each getter returns the value the Builder held when
     * build() ran.
     */
    public NativeAdViewBinder(Builder builder) {
        this.layoutId = builder.layoutId;
        this.titleId = builder.titleId;
        this.advertiserId = builder.advertiserId;
        this.ctaId = builder.ctaId;
        this.descriptionId = builder.descriptionId;
        this.mainViewId = builder.mainViewId;
        this.iconImageId = builder.iconImageId;
    }

    public int getAdvertiserId() {
        return advertiserId;
    }

    public int getCtaId() {
        return ctaId;
    }

    public int getDescriptionId() {
        return descriptionId;
    }

    public int getIconImageId() {
        return iconImageId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getMainViewId() {
        return mainViewId;
    }

    public int getTitleId() {
        return titleId;
    }


    /**
     * The layout id is the only value the constructor requires; any id whose setter is never
     * called stays 0, the int default.
     */
    public static class Builder {

        private int titleId;
        private int advertiserId;
        private int ctaId;
        private int descriptionId;
        private int mainViewId;
        private int iconImageId;

        private int layoutId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        /**
         * Each call makes a new binder from the current values, so one Builder can produce several
         * binders.
         */
        public NativeAdViewBinder build() {
            return new NativeAdViewBinder(this);
        }

        public Builder setAdvertiserId(int advertiserId) {
            this.advertiserId = advertiserId;
            return this;
        }

        public Builder setCtaId(int ctaId) {
            this.ctaId = ctaId;
            return this;
        }

        public Builder setDescriptionId(int descriptionId) {
            this.descriptionId = descriptionId;
            return this;
        }

        public Builder setIconImageId(int iconImageId) {
            this.iconImageId = iconImageId;
            return this;
        }

        public Builder setLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setMainViewId(int mainViewId) {
            this.mainViewId = mainViewId;
            return this;
        }

        public Builder setTitleId(int titleId) {
            this.titleId = titleId;
            return this;
        }

    }
}
