/*
 * Connects the AdMixer SDK's own banner and interstitial objects to the mediation adapter
 * contract. createAdView and createInterstitialAdView build a JSON request from getCommonAdInfo,
 * then drive the created object through sendCommand, which calls that object's sendCommand(int,
 * Object, Object) by reflection. Banner results come back through handleAdmixerBannerEvent and are
 * passed on with the one-time fire methods inherited from BaseAdAdapter. adView and interstitial
 * are shared by all of these: while adView is set, every command goes to the banner, so
 * initAdapter and closeAdapter clear it to end a banner cycle.
 */
package com.mitetix.admixerssp.mediation;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mitetix.admixerssp.ads.AdInfo;
import com.mitetix.admixerssp.common.AdMixer;
import com.mitetix.admixerssp.common.AdMixerLog;
import com.mitetix.admixerssp.common.command.AdvertisingIdCommand;
import com.mitetix.admixerssp.common.core.AXAdInterstitial;
import com.mitetix.admixerssp.common.core.AXAdView;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AdMixerAdapter extends BaseAdAdapter {
	/**
	 * Event names that handleAdmixerBannerEvent compares against; only received, receive-failed
	 * and clicked are acted on there.
	 */
	static final String EVT_AD_RECEIVED = "onReceivedAd";
	static final String EVT_AD_RECEIVE_FAILED = "onFailedToReceiveAd";
	static final String EVT_AD_DISPLAYED = "onDisplayedAd";
	static final String EVT_AD_CLOSED = "onClosedAd";
	static final String EVT_AD_CLICKED = "onClickedAd";
	static final String EVT_AD_LEFT_BUTTON_CLICKED = "onLeftButtonClicked";
	static final String EVT_AD_RIGHT_BUTTON_CLICKED = "onRightButtonClicked";

	/**
	 * Command codes passed as the int argument of the target's reflective sendCommand.
	 */
	static final int CMD_SET_LISTENER = 1;
	static final int CMD_SET_PARENT_RECT = 2;
	static final int CMD_SET_LOAD_AD = 3;
	static final int CMD_STOP = 4;
	static final int CMD_DISPLAY_AD = 5;
	static final int CMD_GET_AD_DATA = 6;

	View adView = null;
	Context baseActivity = null;
	RelativeLayout parentAdView = null;
	AdvertisingIdCommand adIdCommand = null;
	Object interstitial = null;

	/**
	 * Super is called first, so context and config are cleared before the banner is stopped.
	 * CMD_STOP is sent while adView is still set, because sendCommand only reaches the banner
	 * through that field.
	 */
	boolean hasAd = false;

	@Override
	public void closeAdapter() {
		AdMixerLog.d("AdMixerAdapter","[Admixer] close Adapter");
		super.closeAdapter();

		if (adView != null) {
			AdMixerLog.e("[Admixer] close banner");
			sendCommand(CMD_STOP, null, null);
			adView.setVisibility(View.GONE);
			adView = null;
		}
	}

	/**
	 * Precondition: baseActivity and parentAdView must be set, and parentAdView must have a parent
	 * View, or this throws. The view starts as GONE and becomes VISIBLE only on EVT_AD_RECEIVED.
	 * The parent's parent visible rect is sent before the view is attached, and the listener is
	 * registered before the load command.
	 */
	boolean createAdView() {
		AdMixerLog.d("AdMixerAdapter","[Admixer] start createAdView");
		adView = new AXAdView(baseActivity.getApplicationContext());
		JSONObject commonAdInfo = getCommonAdInfo();
		RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lps.addRule(RelativeLayout.CENTER_HORIZONTAL);
		adView.setVisibility(View.GONE);

		Rect r = new Rect();
		((View) parentAdView.getParent()).getGlobalVisibleRect(r);

		sendCommand(CMD_SET_PARENT_RECT, r, null);
		parentAdView.addView(adView, lps);

		sendCommand(CMD_SET_LISTENER, this, null);
		sendCommand(CMD_SET_LOAD_AD, commonAdInfo, null);
		return true;
	}

	/**
	 * Popup options are added only for the Popup type with a non-null option. Null text and color
	 * fields are left out rather than written as JSON null.
	 */
	boolean createInterstitialAdView() {
		AdMixerLog.d("AdMixerAdapter","[Admixer] start createInterstitialAdView");
		interstitial = new AXAdInterstitial();

		JSONObject commonAdInfo = getCommonAdInfo();

		JSONObject popup_option = new JSONObject();
		if (adInfo.getInterstitialAdType().equals(AdInfo.InterstitialAdType.Popup) && adInfo.getPopupAdOption() != null) {
			try {
				popup_option.put("disable_backKey", adInfo.getPopupAdOption().isDisableBackKey);
				popup_option.put("use_right_button", adInfo.getPopupAdOption().isUseRightButton);
				if (adInfo.getPopupAdOption().leftButtonText != null)
					popup_option.put("left_button_text", adInfo.getPopupAdOption().leftButtonText);
				if (adInfo.getPopupAdOption().leftButtonColor != null)
					popup_option.put("left_button_color", adInfo.getPopupAdOption().leftButtonColor);
				if (adInfo.getPopupAdOption().rightButtonText != null)
					popup_option.put("right_button_text", adInfo.getPopupAdOption().rightButtonText);
				if (adInfo.getPopupAdOption().rightButtonColor != null)
					popup_option.put("right_button_color", adInfo.getPopupAdOption().rightButtonColor);
				if (adInfo.getPopupAdOption().buttonFrameColor != null)
					popup_option.put("button_frame_color", adInfo.getPopupAdOption().buttonFrameColor);
				// A JSONException above skips the rest of the popup keys and this attachment, but
				// the keys below are still tried in their own try block.
				commonAdInfo.put("popup_option", popup_option);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		try {
			commonAdInfo.put("close_btn_delay", AdMixer.getInstance().getRTBCloseButtonDelay());
			// The enum's ordinal is sent, so reordering InterstitialAdType changes the value the
			// SDK receives.
			commonAdInfo.put("interstitial_ad_type", adInfo.getInterstitialAdType().ordinal());
			commonAdInfo.put("use_background_alpha", adInfo.isUseBackgroundAlpha());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// These commands reach the interstitial only while adView is null, because sendCommand
		// prefers the banner.
		sendCommand(CMD_SET_LISTENER, this, null);

		sendCommand(CMD_SET_LOAD_AD, baseActivity, commonAdInfo);

		return true;
	}

	public String getAdapterName() {
		return "AdMixer";
	}

	/**
	 * A failure while filling the request is swallowed, so the returned object may lack some of
	 * the four keys, but it is never null.
	 */
	JSONObject getCommonAdInfo() {
		JSONObject commonAdInfo = new JSONObject();

		try {
			commonAdInfo.put("media_key", AdMixer.getInstance().getMediaKey());
			commonAdInfo.put("adunit_id", adInfo.getAdUnitId());
			commonAdInfo.put("width", AdMixer.getInstance().getWidth(adInfo.getAdUnitId()));
			commonAdInfo.put("height", AdMixer.getInstance().getHeight(adInfo.getAdUnitId()));
		} catch (Exception e) {
		}
		return commonAdInfo;
	}

	public View getView() {
		AdMixerLog.d("AdMixerAdapter","[Admixer] start getView");
		return adView;
	}

	/**
	 * Failure events must carry a non-null Integer code and a String message. The listener gets
	 * AX_ERR_ADAPTER, and the SDK's own code is only logged. BaseAdAdapter's isResultFired lets
	 * only the first received or failed event through.
	 */
	public void handleAdmixerBannerEvent(Object adview, String event, Integer intparm, Object objparam) 
	{
		AdMixerLog.d("AdMixerAdapter","[Admixer] handleAdmixerBannerEvent - " + "" + ", Event : " + event + ", intParam : " + intparm + ", objParam : " + objparam);
		if (event.equals(EVT_AD_RECEIVED)) {
			AdMixerLog.d("AdMixerAdapter","[Admixer] received banner");
			adView.setVisibility(View.VISIBLE);
			this.fireOnAdReceived();
		} else if (event.equals(EVT_AD_RECEIVE_FAILED)) {
			int errorNo = intparm;
			String errorStr = (String) objparam;
			AdMixerLog.d("AdMixerAdapter","[Admixer] banner error : " + errorStr + "(" + errorNo + ")");
			this.fireOnAdReceiveAdFailed(AdMixer.AX_ERR_ADAPTER, errorStr);
		} else if (event.equals(EVT_AD_CLICKED)) {
			AdMixerLog.d("AdMixerAdapter","[Admixer] banner clicked");			// 광고 터치시 콜백
		}
	}

	@Override
	public void initAdapter(Context context, ArrayList<AdMixer.AdnetworkInfo> adNetworkConfigList, AdInfo adInfo) {
		AdMixerLog.d("AdMixerAdapter","[Admixer] start initAdapter");
		super.initAdapter(context, adNetworkConfigList, adInfo);
		// Hides and drops any banner left from an earlier cycle, so later commands fall through to
		// the interstitial or to a fresh createAdView.
		if (adView != null) {
			adView.setVisibility(View.GONE);
			adView = null;
		}
	}

	@Override
	public boolean loadAd(Context activity, RelativeLayout parent) {
		AdMixerLog.d("AdMixerAdapter","[Admixer] start banner");

		return true;
	}

	@Override
	public boolean loadInterstitialAd(Context activity, RelativeLayout parent) {
		AdMixerLog.d("AdMixerAdapter","[Admixer] start interstitial");

		return true;
	}

	// Forwards a command to the banner view, or to the interstitial when there is no banner.
	Object sendCommand(int command, Object param1, Object param2) {
		// The method is looked up on the runtime class each call. Any error, including one thrown
		// inside the target, is printed and turns into a null return, the same as when neither
		// target exists.
		if (adView != null) {
			try {
				Class<?> cls = adView.getClass();
				Method cmd = cls.getMethod("sendCommand", new Class[] { Integer.TYPE, Object.class, Object.class });
				return cmd.invoke(adView, new Object[] { command, param1, param2 });
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else if (interstitial != null) {
			try {
				Class<?> cls = interstitial.getClass();
				Method cmd = cls.getMethod("sendCommand", new Class[] { Integer.TYPE, Object.class, Object.class });
				return cmd.invoke(interstitial, new Object[] { command, param1, param2 });
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public boolean show() {
		AdMixerLog.d("AdMixerAdapter","[Admixer] start show");
		return false;
	}

	@Override
	public boolean canLoadOnly() {
		return true;
	}

	@Override
	public boolean canPopupAd() {
		return true;
	}

	public void handleAdmixerInterstitialEvent(Object adview, String event, Integer intparm, Object objparam) {
	}

	public boolean isSupportInterstitialClose() {
		return true;
	
	}
	
	@Override
	public boolean loadNativeAd(Context activity, RelativeLayout parent) {
		return true;
	}
	
	@Override
	public boolean loadRewardInterstitialAd(Context activity, RelativeLayout parent) {
		
		return true;
	}
}
