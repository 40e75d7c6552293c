package com.mitetix.admixerssp.common.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An error report of a video or native ad load, POSTed as JSON to the monitoring URL of the
 * preferences.
 */
public class MonitoringRequest {
    /**
     * toJson hands out this same object, so changes a caller makes to it are part of the report.
     */
    private final JSONObject json = new JSONObject();

    private MonitoringRequest(MonitoringRequestBuilder builder) {
        try {
            // A put with a null value leaves the key out, so fields never set are absent from the
            // JSON. "option" is an int and is always sent, as 0 when unset.
            json.put("media_key", builder.mediaKey).put("adunit_id", builder.adUnitId).put("platform", "android")
                    .put("ad_type", builder.adType).put("option", builder.option).put("device_id", builder.deviceId)
                    .put("ifa", builder.adId).put("ifa_use", builder.adIdStatus)
                    .put("error_type", builder.errorType).put("error_message", builder.errorMessage)
                    .put("network", builder.network).put("carrier", builder.carrier).put("bundle", builder.bundle)
                    .put("response_data", builder.responseData);
        } catch (JSONException e) {
            // The keys are literals and the values are strings or an int, so no JSONException is
            // expected. It is rethrown unchecked rather than leaving a partial report.
            throw new IllegalStateException(e);
        }
    }

    public JSONObject toJson() {
        return json;
    }

    public static class MonitoringRequestBuilder {
        private final String mediaKey;
        private final String adUnitId;
        private String adType;
        private int option;
        private String deviceId;
        private String adId;
        private String adIdStatus;
        private String errorType;
        private String errorMessage;
        private String network;
        private String carrier;
        private String bundle;
        private String responseData;

        /**
         * Only these two values are taken at construction. Either may be null, in which case its
         * key is omitted.
         */
        public MonitoringRequestBuilder(String mediaKey, String adUnitId) {
            this.mediaKey = mediaKey;
            this.adUnitId = adUnitId;
        }

        public MonitoringRequestBuilder setAdType(String adType) {
            this.adType = adType;
            return this;
        }

        public MonitoringRequestBuilder setOption(int option) {
            this.option = option;
            return this;
        }

        public MonitoringRequestBuilder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public MonitoringRequestBuilder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public MonitoringRequestBuilder setAdIdStatus(String adIdStatus) {
            this.adIdStatus = adIdStatus;
            return this;
        }

        public MonitoringRequestBuilder setErrorType(String errorType) {
            this.errorType = errorType;
            return this;
        }

        public MonitoringRequestBuilder setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
            return this;
        }

        public MonitoringRequestBuilder setNetwork(String network) {
            this.network = network;
            return this;
        }

        public MonitoringRequestBuilder setCarrier(String carrier) {
            this.carrier = carrier;
            return this;
        }

        public MonitoringRequestBuilder setBundle(String bundle) {
            this.bundle = bundle;
            return this;
        }

        /** The ad server's answer that could not be used. */
        public MonitoringRequestBuilder setResponseData(String responseData) {
            this.responseData = responseData;
            return this;
        }

        // The native ad's loader and view name some of the values otherwise.
        public MonitoringRequestBuilder setAdFormat(String adFormat) {
            return setAdType(adFormat);
        }

        /**
         * This writes the same field as setOption; whichever is called last is sent.
         */
        public MonitoringRequestBuilder setFullscreen(int fullscreen) {
            return setOption(fullscreen);
        }

        /**
         * This is the same field as setAdIdStatus.
         */
        public MonitoringRequestBuilder setAdTrackingState(String adTrackingState) {
            return setAdIdStatus(adTrackingState);
        }

        /**
         * This and setMessage both write errorMessage, as setErrorMessage does; the last call
         * wins.
         */
        public MonitoringRequestBuilder setErrorReason(String errorReason) {
            return setErrorMessage(errorReason);
        }

        public MonitoringRequestBuilder setMessage(String message) {
            return setErrorMessage(message);
        }

        /**
         * This is the same field as setResponseData.
         */
        public MonitoringRequestBuilder setData(String data) {
            return setResponseData(data);
        }

        /**
         * The values are copied into the JSON here. Later changes to the builder do not reach a
         * request already built, and the builder can build again.
         */
        public MonitoringRequest build() {
            return new MonitoringRequest(this);
        }
    }
}
