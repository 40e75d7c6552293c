/*
 * Holds the fixed settings for one ad request, built with AdConfigBuilder. The builder takes the
 * media key, ad unit id, ad type and size up front, collects optional values through chainable
 * setters, and build() copies every field into a new AdConfig2 that exposes them through getters.
 * The loaders read these values to choose the request URL, size the ad and decide between inline
 * and fullscreen behaviour.
 */
package com.mitetix.admixerssp.common.core;

import android.text.TextUtils;

import com.mitetix.admixerssp.common.AdMixerLog;
import com.mitetix.admixerssp.common.nativeads.NativeAdViewBinder;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AdConfig2 implements Serializable {


	private final boolean autoStart;
	private final PopupOptions popupOptions;
	private final String requestBody;
	private final String adType;
	private final String mediaKey;
	private final String adUnitId;
	private final int width;
	private final int height;
	private final int option;
	private final int style;
	private final AdDisplayType displayType;
	private final String dataString;
	private final boolean enabled;
    private final String customData;
    private final String extraData;
	private final NativeAdViewBinder nativeBinder;

	/**
	 * Each builder field is copied here, and the setters only reassign builder fields, so calling
	 * them afterwards leaves an already built config unchanged.
	 */
	private AdConfig2(AdConfigBuilder builder) {
		this.mediaKey = builder.mediaKey;
		this.adUnitId = builder.adUnitId;
		this.adType = builder.adType;
		this.width = builder.width;
		this.height = builder.height;
		this.option = builder.option;
		this.style = builder.style;
		this.popupOptions = builder.popupOptions;
		this.displayType = builder.displayType;
		this.autoStart = builder.autoStart;
		this.nativeBinder = builder.nativeBinder;
        this.customData = builder.customData;
        this.extraData = builder.extraData;
		this.requestBody = builder.requestBody;
		this.enabled = builder.enabled;
		this.dataString = builder.dataString;
	}



	public String getAdType() {
		return this.adType;
	}

	public PopupOptions getPopupOptions() {
		return this.popupOptions;
	}

	public String getAdUnitId() {
		return this.adUnitId;
	}

	public NativeAdViewBinder getNativeBinder() {
		return this.nativeBinder;
	}

	public int getStyle() {
		return this.style;
	}

	public String getRequestBody() {
		return this.requestBody;
	}

	public int getHeight() {
		return this.height;
	}

	public String getDataString() {
		return this.dataString;
	}

	public AdDisplayType getDisplayType() {
		return this.displayType;
	}

	public String getMediaKey() {
		return this.mediaKey;
	}


	public boolean isEnabled() {
		return this.enabled;
	}

	public String getCustomData() {
		return this.customData;
	}

	public int getWidth() {
		return this.width;
	}

	public int getOption() {
		return this.option;
	}

	public boolean isAutoStart() {
		return this.autoStart;
	}

	public static class AdConfigBuilder {
		private final String mediaKey;
		private final String adUnitId;
		private final String adType;
		private final int width;
		private final int height;
		private int option;
		private boolean enabled;
		private boolean autoStart;
		private int style;
        private String customData;
		private String dataString;
		private AdDisplayType displayType;
		private String requestBody;
		private PopupOptions popupOptions;
        private String extraData;
		private NativeAdViewBinder nativeBinder;
		/**
		 * Defaults are option 0, display type Basic and autoStart true. enabled is false, style is
		 * 0, and every optional string and object is null until its setter runs.
		 */
		public AdConfigBuilder(String mediaKey, String adUnitId, String adType, int width, int height) {
			this.option = 0;
			this.displayType = AdDisplayType.Basic;
			this.autoStart = true;
			this.mediaKey = mediaKey;
			this.adUnitId = adUnitId;
			this.adType = adType;
			this.width = width;
			this.height = height;
		}

		public AdConfigBuilder setStyle(int style) {
			this.style = style;
			return this;
		}

		/**
		 * BannerLoader treats option 0 as an inline banner that grows to the configured size and
		 * gets a beacon script on later page finishes. Option 1 adds the display type to the
		 * request and a device-size script to the HTML.
		 */
		public AdConfigBuilder setOption(int option) {
			this.option = option;
			return this;
		}

        public AdConfigBuilder setExtraData(String extraData) {
            this.extraData = extraData;
            return this;
        }

		public AdConfigBuilder setCustomData(String customData) {
			this.customData = customData;
			return this;
		}

		/**
		 * Makes a fresh PopupOptions on every call and copies only the keys present in adInfo, so
		 * absent keys keep PopupOptions' defaults. A value of the wrong type throws JSONException,
		 * which stops the copying at that point: keys before it stay set, keys after it are
		 * skipped, and the builder is still returned.
		 */
		public AdConfigBuilder setPopupOptions(JSONObject adInfo) {
			this.popupOptions = new PopupOptions();

			try {

				if (adInfo.has("disable_backKey")) {
					this.popupOptions.setDisableBackKey(adInfo.getBoolean("disable_backKey"));
				}

				if (adInfo.has("left_button_text")) {
					this.popupOptions.setLeftText(adInfo.getString("left_button_text"));
				}

				if (adInfo.has("left_button_color")) {
					this.popupOptions.setLeftColor(adInfo.getString("left_button_color"));
				}

				if (adInfo.has("right_button_text")) {
					this.popupOptions.setRightText(adInfo.getString("right_button_text"));
				}

				if (adInfo.has("right_button_color")) {
					this.popupOptions.setRightColor(adInfo.getString("right_button_color"));
				}

				if (adInfo.has("button_frame_color")) {
					this.popupOptions.setFrameColor(adInfo.getString("button_frame_color"));
				}

				if (adInfo.has("use_right_button")) {
					this.popupOptions.setUseRightButton(adInfo.getBoolean("use_right_button"));
				}

				AdMixerLog.d("AdMixer Popup Option Set");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return this;
		}

		/**
		 * Null and empty input both become the empty string, while a builder that never calls this
		 * keeps null. Readers test the value with TextUtils.isEmpty, which treats both cases the
		 * same.
		 */
		public AdConfigBuilder setDataString(String dataString) {
			if (!TextUtils.isEmpty(dataString))
				this.dataString = dataString;
			else {
				this.dataString = "";
			}


			return this;
		}

		public AdConfigBuilder setEnabled(boolean enabled) {
			this.enabled = enabled;
			return this;
		}


		/**
		 * BannerLoader reads this only when option is 1, where it is sent as the fullscreen type,
		 * and in getScale, where Popup cuts the scale to 85 percent.
		 */
		public AdConfigBuilder setDisplayType(AdDisplayType displayType) {
			this.displayType = displayType;
			AdMixerLog.d("AdMixer Interstitial Ad Type Set : " + displayType);
			return this;
		}

		public AdConfigBuilder setAutoStart(boolean autoStart) {
			this.autoStart = autoStart;
			return this;
		}

		public AdConfigBuilder setNativeBinder(com.mitetix.admixerssp.common.nativeads.NativeAdViewBinder nativeBinder) {
			this.nativeBinder = nativeBinder;
			return this;
		}

		/**
		 * Normalised like setDataString: null or empty input is stored as the empty string.
		 */
		public AdConfigBuilder setRequestBody(String requestBody) {
			if (!TextUtils.isEmpty(requestBody))
				this.requestBody = requestBody;
			else {
				this.requestBody = "";
			}



			return this;
		}

		public AdConfig2 build() {
			return new AdConfig2(this);
		}
	}

	public enum AdDisplayType {
		Basic,
		Popup
	}

	public enum AdStreamType{
		NONE, InStream, OutStream, Reward
	}

}
