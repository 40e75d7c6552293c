/*
 * Loads a video ad through VideoAdController and plays it in a separate
 * InterstitialVideoAdActivity, using the same command codes as the banner interstitial and the
 * same reflective listener call. load() parses the JSON into an AdConfig2 and requests the ad; the
 * load result stores the returned VideoAdAsset, which showInterstitialVideoAd() hands to the
 * activity. Playback events come back through handleSingleEvent as codes 1003 to 1007. Parse
 * failures and empty results may also be posted to a monitoring URL read from preferences.
 */
package com.mitetix.admixerssp.common.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;

import com.mitetix.admixerssp.common.AdMixerLog;
import com.mitetix.admixerssp.common.command.Command;
import com.mitetix.admixerssp.common.command.CommandTask;
import com.mitetix.admixerssp.common.util.AdIdStore;
import com.mitetix.admixerssp.common.util.DensityUtils;
import com.mitetix.admixerssp.common.util.DeviceIdUtils;
import com.mitetix.admixerssp.common.util.PreferenceUtils;
import com.mitetix.admixerssp.common.videoads.InterstitialVideoAdActivity;
import com.mitetix.admixerssp.common.videoads.VideoAdAsset;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

public class AXAdInterstitialVideoAd implements AdEventListener {
	
    private Object 		listener;
    private VideoAdAsset videoAsset;
    private VideoAdController interstitialAd;
    private AdConfig2 adInfo;

    /**
     * Set only by a successful parse and left in place by stop(); the show intent and reportError
     * use it.
     */
    private Context context;

    void setListener(Object listener){
        this.listener = listener;
    }

    public void handleSingleEvent(int type, int errorCode, int status, Object errorMessage) {

        // Code 1 is the load result; 1003 to 1007 map to close, display, click, completion and
        // skip events. Other codes are ignored.
        switch(type){
            case 1:
	            handleLoadResult(errorCode, errorMessage);
                break;

            case 1004:
                notifyListener("onDisplayedAd", 0, null);
                break;

            case 1005:
                notifyListener("onClickedAd", 0, null);
                break;

            case 1003:
                notifyListener("onClosedAd", 0, null);
                break;

            case 1006:
                notifyListener("onCompletion", 0, null);
                break;

            case 1007:
                notifyListener("onSkipped", 0, null);
                break;
        }
    }
	
    public Object sendCommand(int cmd, Object type, Object msg) {
        // 1 sets the listener, 3 loads (type is a Context), 4 stops, 5 launches playback, 6
        // returns the controller's response or null. Unlike the banner version, 5 returns null
        // rather than a success flag.
        switch(cmd){
            case 1:
                setListener(type);
                break;

            case 3:
                load((Context)type, (JSONObject) msg);
                break;

            case 4:
                stop();
                break;

	        case 5:
		        showInterstitialVideoAd();
		        break;
		    
	        case 6:
		        if( interstitialAd != null)
                    return interstitialAd.getResponse();
		        break;
        }

        return null;
    }

    public void showInterstitialVideoAd(){
        // Uses the asset and config from the last load, so a successful load must come first.
        Intent intent = new Intent(context, InterstitialVideoAdActivity.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable("VideoAdAsset", this.videoAsset);
        bundle.putSerializable("AxAdInfo", this.adInfo);
        intent.putExtras(bundle);

        // The activity gets this object through a static setter, so the most recently shown ad
        // receives its events.
        InterstitialVideoAdActivity.setListener(this);

        // NEW_TASK lets the stored Context start the activity even when it is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void stop(){
		if( this.interstitialAd == null)
			return;
        AdMixerLog.d("AdMixer InterstitialVideoAd Stopping");

        this.interstitialAd.stopRequest();
        this.interstitialAd = null;
        // With the listener cleared, later events and load results are dropped; context and adInfo
        // remain for reportError.
        this.listener = null;

		AdMixerLog.d("AdMixer InterstitialVideoAd Stopped");
    }

    private void load(Context context, JSONObject adInfo){

		if( this.interstitialAd != null){
            AdMixerLog.d("AdMixer InterstitialVideoAd Already Loaded");
			return;
		}

        try{
            // videoType "3" selects reward, any other value plain video. videoType, videoPlacement
            // and isInterstitial are required; mute_state defaults to false.
            String videoType = !TextUtils.isEmpty(adInfo.getString("videoType")) && adInfo.getString("videoType").equals("3") ? "reward" : "video";

            AdConfig2.AdConfigBuilder adInfoBuilder = new AdConfig2.AdConfigBuilder(
                adInfo.getString("media_key"), adInfo.getString("adunit_id"), "video", adInfo.getInt("width"), adInfo.getInt("height")
            );

            adInfoBuilder.setOption(adInfo.getInt("isInterstitial"))
                .setCustomData(adInfo.getString("videoType"))
                .setExtraData(adInfo.getString("videoPlacement"))
                .setEnabled(adInfo.has("mute_state") ? adInfo.getBoolean("mute_state") : false);

            // custom_param becomes the request body only for reward ads.
            if( videoType.equals("reward") && adInfo.has("custom_param") )
                adInfoBuilder.setRequestBody( adInfo.getString("custom_param") );

            AdConfig2 _adInfo = adInfoBuilder.build();

            // Context and config are stored only after a successful parse, so a parse failure
            // reaches the monitoring report only if an earlier load set them.
            this.context = context;
            this.adInfo = _adInfo;
            interstitialAd = new VideoAdController(context, _adInfo);
            interstitialAd.setListener(this);

            // The pixel size comes from the raw JSON dp values rather than the built config.
            int width = DensityUtils.dpToPx(this.context, adInfo.getInt("width"));
            int height = DensityUtils.dpToPx(this.context, adInfo.getInt("height"));

            Rect rect = new Rect(0, 0, width, height);

            interstitialAd.setViewRect(rect);
            interstitialAd.requestAd();

        } catch (JSONException e) {
	
	        reportError("Error Parsing AdInfo", adInfo.toString());
	
	        AdMixerLog.d("AdMixer Video Load Failed : errorCode - 1, errorMsg : Error Parsing Ad Info");
            notifyListener("onFailedToReceiveAd", 1, "Error Parsing Ad Info");
            e.printStackTrace();
        }
	}

    // Delivers the event to the listener's responseAXEvent method via reflection.
    private void notifyListener(String methodName,int errorCode, Object message){
        if( listener == null)
            return;

        try {
            Method method = listener.getClass().getMethod("responseAXEvent",new Class[]{ Object.class, String.class, Integer.class, Object.class});
            method.invoke(listener,new Object[]{this, methodName,errorCode, message});
        }
        catch(Throwable e){
            e.printStackTrace();
        }
    }

	private void handleLoadResult(int resultCode, Object data) {
		if( listener == null)
			return;

		if( resultCode == 0){
            AdMixerLog.d("AdMixer videoAd received ad");
            videoAsset = (VideoAdAsset)data;
			// A success code without an asset is turned into failure code 1 with "VAST Error".
			if( videoAsset == null){
                AdMixerLog.d("AdMixer Video Load Failed : errorCode - 1, errorMsg : VAST Error");

				reportError("VAST Error", data == null ? String.valueOf(this.videoAsset) : data.toString());
				
				notifyListener("onFailedToReceiveAd", 1, "VAST Error");
				return;
			}

			// The asset itself is passed to the listener as the message.
			notifyListener("onReceivedAd",0 ,data);
		}
		else {
            AdMixerLog.d("AdMixer videoAd failed to receive ad");
			notifyListener("onFailedToReceiveAd", resultCode, data);
		}
	}
	
	private void reportError(String type, String errorMessage){
		// Nothing to report before an ad has been configured.
		if( context == null || this.adInfo == null)
			return;
		
		// Reporting happens only when monitoring_type is non-zero and a monitoring_url is stored.
		if( PreferenceUtils.getIntValue(context, "monitoring_type",0) == 0)
			return;
		String monitoringUrl = PreferenceUtils.getStrValue(context,"monitoring_url","");
		if( TextUtils.isEmpty(monitoringUrl))
			return;
		
		MonitoringRequest.MonitoringRequestBuilder builder = new MonitoringRequest.MonitoringRequestBuilder(this.adInfo.getMediaKey(), this.adInfo.getAdUnitId());
		builder.setAdType(this.adInfo.getAdType()).setOption(this.adInfo.getOption()).setDeviceId(DeviceIdUtils.getDeviceId(this.context)).setAdId(AdIdStore.getAdId(this.context)).setAdIdStatus(AdIdStore.getAdIdStatus(this.context))
				.setErrorType(type).setErrorMessage(errorMessage);

		// Fire-and-forget POST of the JSON monitoring record; the completion callback does
		// nothing.
		CommandTask commandTask = new CommandTask(context, (Command command)->{
		});

		commandTask.setThreadPriority(Thread.NORM_PRIORITY);
		commandTask.setUrl( monitoringUrl );
		commandTask.setMethod("POST");
		commandTask.setBody(String.valueOf(builder.build().toJson()));

		commandTask.execute();
	}
}
