/*
 * Holds the content of one native ad: text fields, image and VAST strings, and string-to-string
 * maps for trackers, link and privacy. Setters return the same instance, so an asset can be filled
 * in one chained expression, and getters hand back the stored references. The nested AssetId enum
 * gives each asset kind a numeric code, and the string form of each constant is that number.
 */
package com.mitetix.admixerssp.common.nativeads;

import java.util.LinkedHashMap;

public class NativeAdAsset {

    private String title;
    private String advertiser;
    private String cta;
    private String description;
    private String mainImage;
    private String iconImage;
    private String videoVAST;
    /**
     * Each map field keeps the LinkedHashMap passed to its setter, so iterating it follows the
     * order its entries were put in.
     */
    private LinkedHashMap<String, String> eventTrackers;
    private LinkedHashMap<String, String> link;
    private LinkedHashMap<String, String> clickTrackers;
    private LinkedHashMap<String, String> privacy;

    public String getAdvertiser() {
        return advertiser;
    }

    public LinkedHashMap<String, String> getClickTrackers() {
        return clickTrackers;
    }

    public String getCta() {
        return cta;
    }

    public String getDescription() {
        return description;
    }

    public LinkedHashMap<String, String> getEventTrackers() {
        return eventTrackers;
    }

    public String getIconImage() {
        return iconImage;
    }

    public LinkedHashMap<String, String> getLink() {
        return link;
    }

    public String getMainImage() {
        return mainImage;
    }

    public LinkedHashMap<String, String> getPrivacy() {
        return privacy;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoVAST() {
        return videoVAST;
    }

    /**
     * Setters store the argument as is, with no null check, and return this for chaining. A map
     * passed in is kept by reference, so later changes to it show through the getter.
     */
    public NativeAdAsset setAdvertiser(String advertiser) {
        this.advertiser = advertiser;
        return this;
    }

    public NativeAdAsset setClickTrackers(LinkedHashMap<String, String> clickTrackers) {
        this.clickTrackers = clickTrackers;
        return this;
    }

    public NativeAdAsset setCta(String cta) {
        this.cta = cta;
        return this;
    }

    public NativeAdAsset setDescription(String description) {
        this.description = description;
        return this;
    }

    public NativeAdAsset setEventTrackers(LinkedHashMap<String, String> eventTrackers) {
        this.eventTrackers = eventTrackers;
        return this;
    }

    public NativeAdAsset setIconImage(String iconImage) {
        this.iconImage = iconImage;
        return this;
    }

    public NativeAdAsset setLink(LinkedHashMap<String, String> link) {
        this.link = link;
        return this;
    }

    public NativeAdAsset setMainImage(String mainImage) {
        this.mainImage = mainImage;
        return this;
    }

    public NativeAdAsset setPrivacy(LinkedHashMap<String, String> privacy) {
        this.privacy = privacy;
        return this;
    }

    public NativeAdAsset setTitle(String title) {
        this.title = title;
        return this;
    }

    public NativeAdAsset setVideoVAST(String videoVAST) {
        this.videoVAST = videoVAST;
        return this;
    }

    @Override
    public String toString() {
        // Maps print in their own toString form, and a null field prints as "null".
        return "NativeAdAssetBinder{" +
                "title='" + title + '\'' +
                ", advertiser='" + advertiser + '\'' +
                ", cta='" + cta + '\'' +
                ", description='" + description + '\'' +
                ", mainImage='" + mainImage + '\'' +
                ", iconImage='" + iconImage + '\'' +
                ", videoVAST='" + videoVAST + '\'' +
                ", eventTrackers=" + eventTrackers +
                ", link=" + link +
                ", clickTrackers=" + clickTrackers +
                ", privacy=" + privacy +
                '}';
    }

    /**
     * Text assets use codes 100 to 103 and media assets use 200 to 202.
     */
    public enum AssetId {

        TITLE_ASSET(100),
        ADVERTISER_ASSET(101),
        CTA_ASSET(102),
        DESCRIPTION_ASSET(103),
        MAIN_IMAGE_ASSET(200),
        ICON_IMAGE_ASSET(201),
        MAIN_VIDEO_ASSET(202);

        private final int code;

        AssetId(int code) {
            this.code = code;
        }

        /**
         * Returns the numeric code, not the constant name: TITLE_ASSET.toString() gives "100", so
         * code that builds strings from these constants gets the number.
         */
        @Override
        public String toString() {
            return String.valueOf(code);
        }
    }
}
