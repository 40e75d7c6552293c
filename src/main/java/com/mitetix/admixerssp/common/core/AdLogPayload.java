/*
 * Collects monitoring-log values through AdLogPayloadBuilder and turns them into JSON text with
 * toJson for a POST body. The builder takes the media key and ad unit id in its constructor and
 * the rest through chained setters. build copies every builder field into the payload's final
 * fields. toJson mixes these stored values with values read at call time from AdIdStore, AdMixer
 * and the default locale, so the device fields reflect the moment of serialization, not of
 * building.
 */
package com.mitetix.admixerssp.common.core;

import android.text.TextUtils;

import com.mitetix.admixerssp.common.AdMixer;
import com.mitetix.admixerssp.common.util.AdIdStore;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Objects;

public class AdLogPayload {

    private final String mediaKey;
    private final String adUnitId;
    private final String network;
    private final String adFormat;
    private final int fullscreen;
    private final String format;
    private final String adSource;
    private final AdConfig2.AdDisplayType fullscreenType;
    private final int width;
    private final int height;
    private final String carrier;
    private final String bundle;
    private final String videoType;
    private final String videoPosition;
    private final String logType;
    private final String dspName;
    private final String dspId;
    private final String message;
    private final String data;

    /**
     * Copies the fields one by one. Builder fields that have no setter, such as logType, dspName,
     * width or videoType, arrive here as null or 0.
     */
    public AdLogPayload(AdLogPayloadBuilder builder) {
        this.mediaKey = builder.mediaKey;
        this.adUnitId = builder.adUnitId;
        this.network = builder.network;
        this.adFormat = builder.adFormat;
        this.fullscreen = builder.fullscreen;
        this.format = builder.format;
        this.adSource = builder.adSource;
        this.fullscreenType = builder.fullscreenType;
        this.width = builder.width;
        this.height = builder.height;
        this.carrier = builder.carrier;
        this.bundle = builder.bundle;
        this.videoType = builder.videoType;
        this.videoPosition = builder.videoPosition;
        this.logType = builder.logType;
        this.dspName = builder.dspName;
        this.dspId = builder.dspId;
        this.message = builder.message;
        this.data = builder.data;
    }


    /**
     * Builds the JSON by hand: each entry is a quoted key, a colon and the value in quotes,
     * followed by a comma. The last trailing comma is removed before the closing brace. Numbers
     * such as width, height and fullscreen are therefore written as strings, for example
     * "width":"0" when no width was set. Values other than data are inserted as they are, and a
     * null field becomes the text null inside quotes through string concatenation.
     */
    public String toJson() {

        // Read once up front. A negative value is written further down as an empty coppa string.
        int coppa = AdMixer.getTagForChildDirectedTreatment();

        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("\"" + "media_key" + "\"");   // 미디어 키 값
        builder.append(":");
        builder.append("\"" + mediaKey + "\"");

        builder.append(",");
        builder.append("\"" + "adunit_id" + "\"");  // 광고 단위 키
        builder.append(":");
        builder.append("\"" + adUnitId + "\"");

        builder.append(",");
        builder.append("\"" + "platform" + "\"");   // 플랫폼 OS
        builder.append(":");
        builder.append("\"" + "android" + "\"");

        builder.append(",");
        builder.append("\"" + "os" + "\"");   // OS
        builder.append(":");
        builder.append("\"" + "android" + "\"");

        builder.append(",");
        builder.append("\"" + "sdkv" + "\"");   // 클라이언트 SDK 버전
        builder.append(":");
        builder.append("\"" + "1.0.9" + "\"");

        builder.append(",");
        builder.append("\"" + "osv" + "\"");   // 기기 OS 버전
        builder.append(":");
        builder.append("\"" + AdIdStore.getOsVersion() + "\"");

        builder.append(",");
        builder.append("\"" + "model" + "\"");   // 기기 모델명
        builder.append(":");
        builder.append("\"" + AdIdStore.getModel() + "\"");

        builder.append(",");
        builder.append("\"" + "lang" + "\"");
        builder.append(":");
        builder.append("\"" + Locale.getDefault().getLanguage() + "\"");

        builder.append(",");
        builder.append("\"" + "network" + "\"");
        builder.append(":");
        builder.append("\"" + network + "\"");

        // The separator after network is written here, so each optional block below ends with its
        // own comma to keep the next key separated.
        builder.append(",");
        String ifa = AdIdStore.getAdId();
        // adid is added only when AdIdStore returns a non-null id; otherwise the key is left out
        // entirely.
        if (ifa != null) {
            builder.append("\"" + "adid" + "\"");
            builder.append(":");
            builder.append("\"" + ifa + "\"");
            builder.append(",");
        }

        // adformat and fullscreen appear together, and only for a non-empty ad format.
        // TextUtils.isEmpty treats null and an empty string alike.
        if (!TextUtils.isEmpty(adFormat)) {
            builder.append("\"" + "adformat" + "\"");
            builder.append(":");
            builder.append("\"" + adFormat + "\"");

            builder.append(",");
            builder.append("\"" + "fullscreen" + "\"");
            builder.append(":");
            builder.append("\"" + fullscreen + "\"");
            builder.append(",");
        }

        if (Objects.equals(adFormat, "banner") && fullscreen == 1) {

            builder.append("\"");
            builder.append(fullscreenType.equals(AdConfig2.AdDisplayType.Basic) ? "\"" + "fullscreen_type=basic" : "\"" + "fullscreen_type=popup");
            builder.append("\",");
        }


        builder.append("\"" + "width" + "\"");
        builder.append(":");
        builder.append("\"" + width + "\"");
        builder.append(",");


        builder.append("\"" + "height" + "\"");
        builder.append(":");
        builder.append("\"" + height + "\"");
        builder.append(",");


        // adid_use is "0" when limit ad tracking is enabled and "1" otherwise.
        builder.append("\"" + "adid_use" + "\"");
        builder.append(":");
        builder.append("\"" + (AdIdStore.isLimitAdTrackingEnabled() ? "0" : "1") + "\"");
        builder.append(",");


        builder.append("\"" + "carrier" + "\"");
        builder.append(":");
        builder.append("\"" + carrier + "\"");
        builder.append(",");


        builder.append("\"" + "pkg_name" + "\"");
        builder.append(":");
        builder.append("\"" + bundle + "\"");
        builder.append(",");

        builder.append("\"" + "message" + "\"");
        builder.append(":");
        builder.append("\"" + message + "\"");
        builder.append(",");

        try {
            builder.append("\"" + "data" + "\"");
            builder.append(":");
            // data is URL-encoded and written in quotes; a null data throws from URLEncoder.encode.
            builder.append("\"" + URLEncoder.encode(data, "UTF-8") + "\"");
            builder.append(",");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }




        // For example, coppa 1 gives "coppa":"1", while -1 gives "coppa":"".
        builder.append("\"coppa\":\"");
        builder.append(coppa > -1 ? coppa : "");


        builder.append("\",");
        // video_type and video_position are optional keys, written only when non-empty.
        if (!TextUtils.isEmpty(this.videoType)) {
            builder.append("\"" + "video_type" + "\"");
            builder.append(":");
            builder.append("\"" + videoType + "\"");
            builder.append(",");
        }

        if (!TextUtils.isEmpty(this.videoPosition)) {
            builder.append("\"" + "video_position" + "\"");
            builder.append(":");
            builder.append("\"" + videoPosition + "\"");
            builder.append(",");
        }

        // log_type is always written, as "null" when no log type was set.
        builder.append("\"" + "log_type" + "\"");
        builder.append(":");
        builder.append("\"" + logType + "\"");
        builder.append(",");


        // dsp_name is written only when non-empty.
        if (!TextUtils.isEmpty(dspName)) {
            builder.append("\"" + "dsp_name" + "\"");
            builder.append(":");
            builder.append("\"" + dspName + "\"");
            builder.append(",");
        }

        // Every block ends with a comma, so the last character is normally a comma. The check
        // confirms that before deleting it, so the object ends with its last value and the closing
        // brace rather than a dangling separator.
        if (builder.lastIndexOf(",") == builder.length() - 1)
            builder.deleteCharAt(builder.length() - 1);

        builder.append("}");
        return String.valueOf(builder);
    }

    /**
     * Collects values for AdLogPayload. The two identifiers are fixed at construction and every
     * setter returns this, so calls chain and end with build.
     */
    public static class AdLogPayloadBuilder {
        private final String mediaKey;
        private final String adUnitId;
        private String network;
        private String adFormat;
        private int fullscreen;
        private String format;
        private String adSource;
        private AdConfig2.AdDisplayType fullscreenType;
        private int width;
        private int height;
        private String carrier;
        private String bundle;
        private String videoType;
        private String videoPosition;
        private String logType;
        private String dspName;
        private String dspId;
        private String message;
        private String data;

        public AdLogPayloadBuilder(String mediaKey, String adUnitId) {
            this.mediaKey = mediaKey;
            this.adUnitId = adUnitId;
        }

        public AdLogPayloadBuilder setAdFormat(String adFormat) {
            this.adFormat = adFormat;
            return this;
        }

        public AdLogPayloadBuilder setCarrier(String carrier) {
            this.carrier = carrier;
            return this;
        }

        public AdLogPayloadBuilder setData(String data) {
            this.data = data;
            return this;
        }

        public AdLogPayloadBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public AdLogPayloadBuilder setNetwork(String network) {
            this.network = network;
            return this;
        }

        public AdLogPayloadBuilder setBundle(String bundle) {
            this.bundle = bundle;
            return this;
        }

        public AdLogPayloadBuilder setFullscreen(int fullscreen) {
            this.fullscreen = fullscreen;
            return this;
        }


        /**
         * Creates a new payload from the builder's current values; the builder can be changed and
         * built again afterwards.
         */
        public AdLogPayload build() {
            return new AdLogPayload(this);
        }

    }


}
