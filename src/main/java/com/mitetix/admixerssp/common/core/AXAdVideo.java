/*
 * Hosts a video ad in this RelativeLayout, controlled by numbered commands that a host object
 * sends through sendCommand. loadAd builds an AdConfig2 and a VideoAdController from a JSON
 * description and requests an ad. The controller calls back through handleSingleEvent: a
 * successful response adds the controller's video view, and playback event codes become named
 * events passed to the host by reflection. stopAd tears everything down so that a new load can
 * start.
 */
package com.mitetix.admixerssp.common.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.widget.RelativeLayout;

import com.mitetix.admixerssp.common.AdMixerLog;
import com.mitetix.admixerssp.common.util.DensityUtils;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class AXAdVideo extends RelativeLayout implements AdEventListener {

    /**
     * Reached only by reflection in notifyListener; cleared by stopAd.
     */
    private Object listener;
    private AXAdVideoView videoView;
    private VideoAdController adController;
    private Context context;

    public AXAdVideo(Context context) {
        super(context);
    }

    /**
     * Requires media_key, adunit_id, width, height, isInterstitial, videoType and videoPlacement,
     * while mute_state is optional and defaults to true. A missing key sends onFailedToReceiveAd
     * with code 1, and a call made while a controller exists is ignored.
     */
    private void loadAd(Context context, JSONObject videoInfo) {
        if (this.adController != null) {
            AdMixerLog.d("AdMixer Video Already Loaded");
            return;
        }

        try {
            AdConfig2 adConfig = new AdConfig2.AdConfigBuilder(videoInfo.getString("media_key"),
                    videoInfo.getString("adunit_id"), "video", videoInfo.getInt("width"), videoInfo.getInt("height"))
                    .setOption(videoInfo.getInt("isInterstitial"))
                    .setCustomData(videoInfo.getString("videoType"))
                    .setExtraData(videoInfo.getString("videoPlacement"))
                    .setEnabled(videoInfo.has("mute_state") ? videoInfo.getBoolean("mute_state") : true)
                    .build();

            this.context = context;
            adController = new VideoAdController(context, adConfig);
            adController.setListener(this);
            // Width and height are dp values, converted to pixels for the controller's view rect.
            int width = DensityUtils.dpToPx(this.context, videoInfo.getInt("width"));
            int height = DensityUtils.dpToPx(this.context, videoInfo.getInt("height"));
            Rect adBound = new Rect(0, 0, width, height);
            adController.setViewRect(adBound);
            adController.requestAd();
        } catch (JSONException e) {
            AdMixerLog.d("AdMixer Video Load Failed : errorCode - 1, errorMsg : Error Parsing Ad Info");
            notifyListener("onFailedToReceiveAd", 1, "Error Parsing Ad Info");
        }
    }

    private void stopAd() {
        if (adController == null) {
            return;
        }

        AdMixerLog.d("AdMixer VideoAd Stopping");
        adController.stopRequest();
        adController = null;
        listener = null;
        if (videoView != null) {
            videoView = null;
        }
        removeAllViews();
        AdMixerLog.d("AdMixer VideoAd Stopped");
    }

    @Override
    public void handleSingleEvent(int event, int paramInt, int extra, Object paramObj) {
        AdMixerLog.d("handleSingleEvent : " + event + " / paramObj : " + ((paramObj != null) ? paramObj : ""));
        switch (event) {
            case 1:
                onAdResponse(paramInt, paramObj);
                break;
            case 1005:
                notifyListener("onClickedAd", 0, null);
                break;
            case 1006:
                notifyListener("onCompletion", 0, null);
                break;
            case 1003:
                notifyListener("onClosedAd", 0, null);
                break;
            case 1007:
                notifyListener("onSkipped", 0, null);
                break;
            case 1004:
                notifyListener("onDisplayedAd", 0, null);
                break;
        }
    }

    /**
     * 1 sets the listener, 3 loads, 4 stops, 6 returns the controller's response or null, and 7
     * pauses playback; other commands return null.
     */
    public Object sendCommand(int command, Object arg1, Object arg2) {
        switch (command) {
            case 1:
                setListener(arg1);
                return null;
            case 3:
                loadAd((Context) arg1, (JSONObject) arg2);
                break;
            case 4:
                stopAd();
                break;
            case 6:
                if (adController != null)
                    return adController.getResponse();
                return null;
            case 7:
                pauseVideo();
                break;
        }
        return null;
    }

    void setListener(Object listener) {
        this.listener = listener;
    }

    // The listener is called reflectively through its responseAXEvent method
    private void notifyListener(String eventId, int paramInt, Object paramObj) {
        if (listener == null) {
            return;
        }

        try {
            // A failure to find or call responseAXEvent is printed and swallowed.
            Method method = listener.getClass().getMethod("responseAXEvent", Object.class, String.class, Integer.class, Object.class);
            method.invoke(this.listener, this, eventId, paramInt, paramObj);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignored if no listener is set. On success this view gets a black background and the
     * controller's video view, at full width and wrapped height, before onReceivedAd is sent.
     */
    private void onAdResponse(int responseCode, Object responseObj) {
        if (listener == null) {
            return;
        }

        if (responseCode == 0) { // Success
            AdMixerLog.d("AdMixer videoAd received ad");
            setBackgroundColor(Color.parseColor("#000000"));
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            this.videoView = adController.getVideoView();
            addView(this.videoView, params);
            notifyListener("onReceivedAd", 0, null);
        } else {
            AdMixerLog.d("AdMixer videoAd failed to receive ad");
            notifyListener("onFailedToReceiveAd", responseCode, responseObj);
        }
    }

    private void pauseVideo() {
        if (this.videoView != null) {
            this.videoView.onPause();
        }
    }
}
