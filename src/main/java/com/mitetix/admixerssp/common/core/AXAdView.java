/*
 * Hosts one HTML banner inside a RelativeLayout and talks to its owner only through integer
 * commands in and reflective callbacks out. The owner sets a listener and a parent rectangle
 * through sendCommand and then starts. startBanner builds an AdConfig2 from the JSON ad info and
 * hands it, with the rectangle, to a BannerLoader. The loader reports back through
 * handleSingleEvent, which adds the loaded WebView as a child or passes a failure or a click to
 * the listener as a named event.
 */
package com.mitetix.admixerssp.common.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.widget.RelativeLayout;

import com.mitetix.admixerssp.common.AdMixerLog;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class AXAdView extends RelativeLayout implements AdEventListener {

    Rect parentRect;
    Object listener;
    BannerLoader bannerLoader = null;

    public AXAdView(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * adInfo must hold media_key, adunit_id, width and height. A missing or mistyped key becomes
     * an onFailedToReceiveAd event with code 1, and no loader is created. Calls made while a
     * loader exists are ignored until stopBanner clears it.
     */
    void startBanner(JSONObject adInfo) {
        if (bannerLoader != null) {
            AdMixerLog.d("AdMixer Banner Already Started");
            return;
        }

        try {
            AdConfig2.AdConfigBuilder builder = new AdConfig2.AdConfigBuilder(adInfo.getString("media_key"), adInfo.getString("adunit_id"), "banner", adInfo.getInt("width"), adInfo.getInt("height"))
                    .setOption(0);

            // Only the presence of houseAd matters. It stores the literal string houseAd, and that
            // non-empty data string makes BannerLoader use the house-ad URL and pass its first
            // adaptor-name check.
            if (adInfo.has("houseAd"))
                builder.setDataString("houseAd");
            
            AdConfig2 adConfig = builder.build();

            
            bannerLoader = new BannerLoader(getContext(), adConfig);
            bannerLoader.setListener(this);
            // The parent rectangle must already be set by command 2, because the loader copies it
            // here and onLoadResult sizes the child from that copy.
            bannerLoader.setAdBounds(parentRect);
            bannerLoader.start();

            AdMixerLog.d("AdMixer Banner Started");
        } catch (JSONException e) {
            AdMixerLog.d("AdMixer Banner Load Failed : errorCode - 1, errorMsg : Error Parsing Ad Info");
            dispatchEvent("onFailedToReceiveAd", 1, "Error Parsing Ad Info");
        }
    }

    void setListener(Object listener) {
        this.listener = listener;
    }

    void setParentRect(Rect parentRect) {
        this.parentRect = parentRect;
    }

    /**
     * Finds a public responseAXEvent(Object, String, Integer, Object) on the listener's class and
     * calls it with this view, the event name and both arguments, with arg1 boxed to Integer. A
     * listener lacking that method, or one that throws, only produces a printed stack trace.
     */
    private void dispatchEvent(String method, int arg1, Object arg2) {
        if (listener == null)
            return;

        try {
            Method m = listener.getClass().getMethod(
                    "responseAXEvent", Object.class, String.class, Integer.class, Object.class);
            m.invoke(listener, this, method, arg1, arg2);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    void onLoadResult(int errorCode, String errorMessage) {
        if (errorCode == 0) {
            AdMixerLog.d("AdMixer Banner Loaded");
            try {
                // Hex digits are read in pairs, so 1A2B3C gives red 26, green 43 and blue 60. A
                // missing key or a string shorter than six characters throws, and the background
                // stays transparent.
                String ext_color = bannerLoader.getResponseJson().getString("ext_color");
                if (ext_color.length() > 0) {
                    int red = Integer.parseInt(ext_color.substring(0, 2), 16);
                    int green = Integer.parseInt(ext_color.substring(2, 4), 16);
                    int blue = Integer.parseInt(ext_color.substring(4, 6), 16);
                    setBackgroundColor(Color.rgb(red, green, blue));
                }
            } catch (Throwable e) {
                // 예외처리시 넘어감
            }

            int adWidth = bannerLoader.adBounds.width();
            int adHeight = bannerLoader.adBounds.height();

            LayoutParams params = new LayoutParams(adWidth, adHeight);

            // A success code that comes with a non-null message adds no view and sends no event.
            if (errorMessage == null) {
                addView(bannerLoader.getPageView(0, true), params);
                dispatchEvent("onReceivedAd", 0, null);
            }
        } else {
            AdMixerLog.d("AdMixer Banner Load Failed : errorCode - " + errorCode + ", errorMsg : " + errorMessage);
            dispatchEvent("onFailedToReceiveAd", errorCode, errorMessage);
        }
    }

    @Override
    public void handleSingleEvent(int code, int reason, int subReason, Object arg) {

        switch (code) {
            case 1:

                onLoadResult(reason, (String) arg);

                break;
            case 2:

                if (UrlOpener.openUrl(getContext(), (String) arg))
                    dispatchEvent("onClickedAd", 0, null);
        }
    }

    /**
     * Command 1 sets the listener, 2 the parent rectangle, 3 starts, 4 stops, and 6 returns the
     * loader's response, or null when no loader exists. Any other command returns null.
     */
    public Object sendCommand(int command, Object arg1, Object arg2) {

        switch (command) {
            case 1:
                setListener(arg1);
                break;
            case 2:
                setParentRect((Rect) arg1);
                break;
            case 3:
                startBanner((JSONObject) arg1);
                break;
            case 4:
                stopBanner();
                break;
            case 6:
                if (bannerLoader != null)
                    return bannerLoader.getResponseJson();
        }

        return null;
    }

    private void stopBanner() {
        if (bannerLoader == null)
            return;

        AdMixerLog.d("AdMixer Banner Stopping");
        bannerLoader.stop();
        bannerLoader = null;

        // The listener is cleared too, so a restart needs command 1 again before events reach the
        // owner.
        listener = null;
        removeAllViews();

        AdMixerLog.d("AdMixer Banner Stopped");
    }
}
