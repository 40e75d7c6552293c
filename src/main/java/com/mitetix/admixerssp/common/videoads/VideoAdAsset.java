/*
 * Holds the data of one VAST video ad: text fields such as version, title, duration and skip
 * offset, and lists of URLs for impressions, errors, clicks, companions, media files and tracking.
 * Each setter stores its argument and returns this, so an asset is built with chained calls, and
 * each getter returns the stored object. It is Serializable so it can travel as an intent extra,
 * as InterstitialVideoAdActivity reads it under "VideoAdAsset". The nested TrackingEvent enum
 * gives the event names used as tracker names, such as "fullscreen" sent by that activity.
 */
package com.mitetix.admixerssp.common.videoads;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * String, ArrayList and HashMap are all serializable, so the whole asset can be written out, as
 * long as the lists and maps it is given hold only serializable contents.
 */
public class VideoAdAsset implements Serializable {

    private String version;
    private String adSystem;
    private String adTitle;
    private String description;
    private String advertiser;
    /**
     * Kept as the raw string; nothing in this class parses or checks it, so any format the
     * producer wrote comes back unchanged.
     */
    private String duration;
    /**
     * Also stored as a raw string and may be null when never set; no check ties it to duration.
     */
    private String skipOffset;
    /**
     * Every list field starts null and stays null until its setter is called, unlike
     * trackingEventList below, so readers must allow for null.
     */
    private ArrayList<String> clickThrough;
    private ArrayList<String> clickTracking;
    private ArrayList<String> companionClickThrough;
    private ArrayList<String> companionClickTracking;
    private ArrayList<String> error;
    private ArrayList<String> impression;
    private ArrayList<String> staticResource;
    /**
     * Keys are event names, matching the strings of TrackingEvent. Each value is a list of URLs
     * for that event. Empty for a VAST without TrackingEvents.
     */
    private HashMap<String, ArrayList<String>> trackingEventList = new HashMap<>();
    /**
     * Same map type as trackingEventList but not initialised, so it is null until
     * setTrackingEventProgressList is called.
     */
    private HashMap<String, ArrayList<String>> trackingEventProgressList;
    private ArrayList<String> mediaFileList;
    private String VASTAdTagURI;
    private ArrayList<String> videoCompleteCallback;
    private ArrayList<String> videoFirstQuartileCallback;
    private ArrayList<String> videoImpressionCallback;
    private ArrayList<String> VideoMidpointCallback;
    private ArrayList<String> videoStartCallBack;
    private ArrayList<String> VideoThirdQuartileCallback;

    public String getAdSystem() {
        return adSystem;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    /**
     * Returns the stored list itself, not a copy, so a change made by the caller also changes this
     * asset and what gets serialized.
     */
    public ArrayList<String> getClickThrough() {
        return clickThrough;
    }

    public ArrayList<String> getClickTracking() {
        return clickTracking;
    }

    public ArrayList<String> getCompanionClickThrough() {
        return companionClickThrough;
    }

    public ArrayList<String> getCompanionClickTracking() {
        return companionClickTracking;
    }

    public String getDescription() {
        return description;
    }

    public String getDuration() {
        return duration;
    }

    public ArrayList<String> getError() {
        return error;
    }

    public ArrayList<String> getImpression() {
        return impression;
    }

    public ArrayList<String> getMediaFileList() {
        return mediaFileList;
    }

    public String getSkipOffset() {
        return skipOffset;
    }

    public ArrayList<String> getStaticResource() {
        return staticResource;
    }

    /**
     * Never null unless setTrackingEventList was given null, because the field starts as an empty
     * map.
     */
    public HashMap<String, ArrayList<String>> getTrackingEventList() {
        return trackingEventList;
    }

    public HashMap<String, ArrayList<String>> getTrackingEventProgressList() {
        return trackingEventProgressList;
    }

    public String getVASTAdTagURI() {
        return VASTAdTagURI;
    }

    public String getVersion() {
        return version;
    }

    public ArrayList<String> getVideoCompleteCallback() {
        return videoCompleteCallback;
    }

    public ArrayList<String> getVideoFirstQuartileCallback() {
        return videoFirstQuartileCallback;
    }

    public ArrayList<String> getVideoImpressionCallback() {
        return videoImpressionCallback;
    }

    public ArrayList<String> getVideoMidpointCallback() {
        return VideoMidpointCallback;
    }

    public ArrayList<String> getVideoStartCallBack() {
        return videoStartCallBack;
    }

    public ArrayList<String> getVideoThirdQuartileCallback() {
        return VideoThirdQuartileCallback;
    }

    /**
     * Returns this so setters chain, e.g. new VideoAdAsset().setAdTitle(t).setDuration(d) fills
     * two fields in one expression.
     */
    public VideoAdAsset setAdSystem(String adSystem) {
        this.adSystem = adSystem;
        return this;
    }

    public VideoAdAsset setAdTitle(String adTitle) {
        this.adTitle = adTitle;
        return this;
    }

    public VideoAdAsset setAdvertiser(String advertiser) {
        this.advertiser = advertiser;
        return this;
    }

    /**
     * Keeps the caller's list reference; later changes to that list show up here.
     */
    public VideoAdAsset setClickThrough(ArrayList<String> clickThrough) {
        this.clickThrough = clickThrough;
        return this;
    }

    public VideoAdAsset setClickTracking(ArrayList<String> clickTracking) {
        this.clickTracking = clickTracking;
        return this;
    }

    public VideoAdAsset setCompanionClickThrough(ArrayList<String> companionClickThrough) {
        this.companionClickThrough = companionClickThrough;
        return this;
    }

    public VideoAdAsset setCompanionClickTracking(ArrayList<String> companionClickTracking) {
        this.companionClickTracking = companionClickTracking;
        return this;
    }

    public VideoAdAsset setDescription(String description) {
        this.description = description;
        return this;
    }

    public VideoAdAsset setDuration(String duration) {
        this.duration = duration;
        return this;
    }

    public VideoAdAsset setError(ArrayList<String> error) {
        this.error = error;
        return this;
    }

    public VideoAdAsset setImpression(ArrayList<String> impression) {
        this.impression = impression;
        return this;
    }

    public VideoAdAsset setMediaFileList(ArrayList<String> mediaFileList) {
        this.mediaFileList = mediaFileList;
        return this;
    }

    public VideoAdAsset setSkipOffset(String skipOffset) {
        this.skipOffset = skipOffset;
        return this;
    }

    public VideoAdAsset setStaticResource(ArrayList<String> staticResource) {
        this.staticResource = staticResource;
        return this;
    }

    /**
     * Replaces the initial empty map outright; passing null makes getTrackingEventList return
     * null.
     */
    public VideoAdAsset setTrackingEventList(HashMap<String, ArrayList<String>> trackingEventList) {
        this.trackingEventList = trackingEventList;
        return this;
    }

    public VideoAdAsset setTrackingEventProgressList(HashMap<String, ArrayList<String>> trackingEventProgressList) {
        this.trackingEventProgressList = trackingEventProgressList;
        return this;
    }

    public VideoAdAsset setVASTAdTagURI(String VASTAdTagURI) {
        this.VASTAdTagURI = VASTAdTagURI;
        return this;
    }

    public VideoAdAsset setVersion(String version) {
        this.version = version;
        return this;
    }

    public VideoAdAsset setVideoCompleteCallback(ArrayList<String> videoCompleteCallback) {
        this.videoCompleteCallback = videoCompleteCallback;
        return this;
    }

    public VideoAdAsset setVideoFirstQuartileCallback(ArrayList<String> videoFirstQuartileCallback) {
        this.videoFirstQuartileCallback = videoFirstQuartileCallback;
        return this;
    }

    public VideoAdAsset setVideoImpressionCallback(ArrayList<String> videoImpressionCallback) {
        this.videoImpressionCallback = videoImpressionCallback;
        return this;
    }

    public VideoAdAsset setVideoMidpointCallback(ArrayList<String> videoMidpointCallback) {
        VideoMidpointCallback = videoMidpointCallback;
        return this;
    }

    public VideoAdAsset setVideoStartCallBack(ArrayList<String> videoStartCallBack) {
        this.videoStartCallBack = videoStartCallBack;
        return this;
    }


    /**
     * Like the other setters, stores the reference as given with no null check, then returns this.
     */
    public VideoAdAsset setVideoThirdQuartileCallback(ArrayList<String> videoThirdQuartileCallback) {
        VideoThirdQuartileCallback = videoThirdQuartileCallback;
        return this;
    }

    @Override
    public String toString() {
        // Lists the text fields, error, impression, both tracking maps, media files and the two
        // click lists; the companion, static resource and six video callback lists are left out. A
        // null field prints as null.
        return "VideoAdAsset{" +
                "version='" + version + '\'' +
                ", adSystem='" + adSystem + '\'' +
                ", adTitle='" + adTitle + '\'' +
                ", description='" + description + '\'' +
                ", advertiser='" + advertiser + '\'' +
                ", error=" + error +
                ", impression=" + impression +
                ", VASTAdTagURI='" + VASTAdTagURI + '\'' +
                ", duration='" + duration + '\'' +
                ", skipOffset='" + skipOffset + '\'' +
                ", trackingEventList=" + trackingEventList +
                ", trackingEventProgressList=" + trackingEventProgressList +
                ", mediaFileList=" + mediaFileList +
                ", clickThrough=" + clickThrough +
                ", clickTracking=" + clickTracking +
                '}';
    }


    /**
     * Maps each constant to the event name sent to trackers; toString returns that name, not the
     * constant name, e.g. FULLSCREEN.toString() is "fullscreen" and MID_POINT gives "midpoint".
     */
    public enum TrackingEvent {
        CREATIVE_VIEW("creativeView"),
        START("start"),
        FIRST_QUARTILE("firstQuartile"),
        MID_POINT("midpoint"),
        THIRD_QUARTILE("thirdQuartile"),
        COMPLETE("complete"),
        MUTE("mute"),
        UN_MUTE("unmute"),
        PAUSE("pause"),
        REWIND("rewind"),
        RESUME("resume"),
        FULLSCREEN("fullscreen"),
        EXIT_FULLSCREEN("exitFullscreen"),
        EXPAND("expand"),
        COLLAPSE("collapse"),
        ACCEPT_INVITATION_LINEAR("acceptInvitationLinear"),
        CLOSE_LINEAR("closeLinear"),
        SKIP("skip"),
        PROGRESS("progress")
        ;

        /**
         * Set once by the constructor from the string beside each constant and never changed.
         */
        private final String eventName;
        TrackingEvent(String s) {
            eventName = s;
        }
        @Override
        public String toString() {
            // String.valueOf would print null for a null name, but every constant here passes a
            // non-null literal, so this returns the name as given.
            return String.valueOf(this.eventName);
        }
    }
}
