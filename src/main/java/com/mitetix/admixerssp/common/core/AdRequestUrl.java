/*
 * Assembles an ad-server GET URL from values gathered by AdRequestUrlBuilder. The builder fixes
 * the base URL, media key and ad unit id at construction and takes the rest through chained
 * setters. build copies them into the final fields of AdRequestUrl. toUrl appends a fixed block of
 * device parameters, read at call time from AdIdStore, AdMixer and the default locale. It then
 * adds a branch of parameters picked by the base URL.
 */
package com.mitetix.admixerssp.common.core;

import android.net.Uri;
import android.text.TextUtils;

import com.mitetix.admixerssp.common.AdMixer;
import com.mitetix.admixerssp.common.util.AdIdStore;

import java.util.Locale;
import java.util.Objects;

/**
 * Builds GET URLs by concatenation; model, network and carrier values are URL encoded. The query parameters depend on
 * which path baseUrl contains: "/ads", "/network-log" or "/ga".
 */
public class AdRequestUrl {

    private final String baseUrl;
    private final String mediaKey;
    private final String adUnitId;
    private final String network;
    private final String adFormat;
    private final int fullscreen;
    private final String flag;
    private final String packageName;
    private final AdConfig2.AdDisplayType fullscreenType;
    private final int width;
    private final int height;
    private final String carrier;
    private final String bundle;
    private final String videoType;
    private final String videoPosition;
    private final String logType;
    private final String dspName;
    private final String impResult;
    private final String networkSucc;
    private final String networkFail;


    /**
     * Copies builder fields one by one. videoType and videoPosition have no builder setter, so
     * they stay null here.
     */
    public AdRequestUrl(AdRequestUrlBuilder builder) {
        this.baseUrl = builder.baseUrl;
        this.mediaKey = builder.mediaKey;
        this.adUnitId = builder.adUnitId;
        this.network = builder.network;
        this.adFormat = builder.adFormat;
        this.fullscreen = builder.fullscreen;
        this.flag = builder.flag;
        this.packageName = builder.packageName;
        this.fullscreenType = builder.fullscreenType;
        this.width = builder.width;
        this.height = builder.height;
        this.carrier = builder.carrier;
        this.bundle = builder.bundle;
        this.videoType = builder.videoType;
        this.videoPosition = builder.videoPosition;
        this.logType = builder.logType;
        this.dspName = builder.dspName;
        this.impResult = builder.impResult;
        this.networkSucc = builder.networkSucc;
        this.networkFail = builder.networkFail;
    }

    /**
     * Starts from baseUrl and opens the query with "?", so baseUrl is expected to carry no query
     * of its own. Media key, ad unit id, OS version, language and ad id are appended without
     * encoding.
     */
    public String toUrl() {

        // Only the /ads branch uses this value. A negative result leaves the parameter empty, as
        // in "&coppa=".
        int coppa = AdMixer.getTagForChildDirectedTreatment();

        StringBuilder builder = new StringBuilder(baseUrl);
        builder.append("?media_key=");
        builder.append(mediaKey);
        builder.append("&adunit_id=");
        builder.append(adUnitId);
        builder.append("&platform=");
        builder.append("android");
        builder.append("&os=");
        builder.append("android");
        builder.append("&osv=");
        builder.append(AdIdStore.getOsVersion());
        builder.append("&sdkv=");
        builder.append("1.0.9");
        builder.append("&model=");
        builder.append(Uri.encode(AdIdStore.getModel()));
        builder.append("&lang=");
        builder.append(Locale.getDefault().getLanguage());
        builder.append("&network=");
        builder.append(Uri.encode(network));
        // ifa is left out when AdIdStore returns null, so the server sees no ifa parameter at all
        // rather than an empty one.
        String ifa = AdIdStore.getAdId();

        if (ifa != null) {
            builder.append("&ifa=");
            builder.append(ifa);
        }

        if (!TextUtils.isEmpty(adFormat)) {
        }

        // The three branches are checked in this order by substring. A base URL containing "/ads"
        // takes the ads branch even if it also contains "/network-log". One matching none of them
        // gets only the common parameters.
        if(baseUrl.contains("/ads")) {
            // fullscreen_type is sent only for a banner with fullscreen 1. fullscreenType must
            // then be non-null, because equals is called on it.
            if (Objects.equals(adFormat, "banner") && fullscreen == 1){
                builder.append(fullscreenType.equals(AdConfig2.AdDisplayType.Basic)?"&fullscreen_type=basic":"&fullscreen_type=popup");
            }

            // ifa_use is 0 when limit ad tracking is enabled and 1 otherwise.
            builder.append("&ifa_use=");
            builder.append(AdIdStore.isLimitAdTrackingEnabled() ? "0" : "1");
            builder.append("&carrier=");
            builder.append(Uri.encode(carrier));
            builder.append("&bundle=");
            builder.append(bundle);


            builder.append("&coppa=");
            builder.append(coppa > -1 ? coppa : "");



            if (!TextUtils.isEmpty(videoType)) {
                builder.append("&video_type=");
                builder.append(videoType);
            }

            if (!TextUtils.isEmpty(videoPosition)) {
                builder.append("&video_position=");
                builder.append(videoPosition);
            }
        }else if(baseUrl.contains("/network-log")) {
            // logType must be set for this branch, since equals is called on it. imp_result
            // follows only when the log type is "imp".
            builder.append("&log_type=");
            builder.append(logType);
            if(logType.equals("imp")) {
                builder.append("&imp_result=");
                builder.append(impResult);
            }
            if (!TextUtils.isEmpty(dspName)) {
                builder.append("&dsp_name=");
                builder.append(dspName);
            }

            if (!TextUtils.isEmpty(networkFail)) {
                // Known network names are sent as the codes 1, 2 and 4; any other name is sent as
                // its own encoded text.
                if (networkFail.equals("AdMixer")) {
                    builder.append("&network_fail=1");
                }else if (networkFail.equals("AdManager")){
                    builder.append("&network_fail=2");
                }else if (networkFail.equals("KaKao Adfit")){
                    builder.append("&network_fail=4");
                }else{
                    builder.append("&network_fail=");
                    builder.append(Uri.encode(networkFail));
                }

            }

            // Same mapping as network_fail: for example "AdManager" gives "&network_succ=2", while
            // an unlisted name such as "My Net" is sent as "My%20Net".
            if (!TextUtils.isEmpty(networkSucc)) {
                if (networkSucc.equals("AdMixer")){
                    builder.append("&network_succ=1");
                }else if (networkSucc.equals("AdManager")){
                    builder.append("&network_succ=2");
                }else if (networkSucc.equals("KaKao Adfit")){
                    builder.append("&network_succ=4");
                }else{
                    builder.append("&network_succ=");
                    builder.append(Uri.encode(networkSucc));
                }
            }
        }


        else if(baseUrl.contains("/ga")) {
            // flag and package are appended as they are, without encoding.
            builder.append("&flag=");
            builder.append(flag);
            builder.append("&package=");
            builder.append(packageName);
        }



        return String.valueOf(builder);

    }

    /**
     * Collects request values. Setters return this so calls chain, and build may be called more
     * than once, since each call creates a new AdRequestUrl from the current values.
     */
    public static class AdRequestUrlBuilder {
        private final String baseUrl;
        private final String mediaKey;
        private final String adUnitId;
        private String network;
        private String adFormat;
        private int fullscreen;
        private String flag;
        private String packageName;
        private AdConfig2.AdDisplayType fullscreenType;
        private int width;
        private int height;
        private String carrier;
        private String bundle;
        private String videoType;
        private String videoPosition;
        private String logType;
        private String dspName;
        private String impResult;
        private String networkSucc;
        private String networkFail;

        public AdRequestUrlBuilder(String baseUrl, String mediaKey, String adUnitId) {
            this.baseUrl = baseUrl;
            this.mediaKey = mediaKey;
            this.adUnitId = adUnitId;
        }

        public AdRequestUrlBuilder setFullscreen(int fullscreen) {
            this.fullscreen = fullscreen;
            return this;
        }

        public AdRequestUrlBuilder setAdFormat(String adFormat) {
            this.adFormat = adFormat;
            return this;
        }

        public AdRequestUrlBuilder setWidth(int width) {
            this.width = width;
            return this;
        }
        public AdRequestUrlBuilder setDspName(String dspName) {
            this.dspName = dspName;
            return this;
        }
        public AdRequestUrlBuilder setFlag(String flag) {
            this.flag = flag;
            return this;
        }
        public AdRequestUrlBuilder setImpResult(String impResult) {
            this.impResult = impResult;
            return this;
        }

        public AdRequestUrlBuilder setNetwork(String network) {
            this.network = network;
            return this;
        }
        public AdRequestUrlBuilder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }


        public AdRequestUrlBuilder setBundle(String bundle) {
            this.bundle = bundle;
            return this;
        }


        public AdRequestUrlBuilder setNetworkFail(String networkFail) {
            this.networkFail = networkFail;
            return this;
        }

        public AdRequestUrlBuilder setNetworkSucc(String networkSucc) {
            this.networkSucc = networkSucc;
            return this;
        }
        public AdRequestUrlBuilder setFullscreenType(AdConfig2.AdDisplayType fullscreenType) {
            this.fullscreenType = fullscreenType;
            return this;
        }

        public AdRequestUrlBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public AdRequestUrlBuilder setCarrier(String carrier) {
            this.carrier = carrier;
            return this;
        }

        public AdRequestUrlBuilder setLogType(String logType) {
            this.logType = logType;
            return this;
        }


        public AdRequestUrl build() {
            return new AdRequestUrl(this);
        }

    }


}
