/*
 * Requests one native ad and hands its adm payload to the listener as a load event without
 * rendering anything. start() builds the request URL from the AdConfig2 and the bounds and runs a
 * CommandTask with this object as its completion listener. onComplete stores the response body,
 * and processResponse sends either the adm string or the server error. If reading adm fails, the
 * exception message and the whole response are posted to a monitoring URL when monitoring is
 * enabled in preferences.
 */
package com.mitetix.admixerssp.common.core;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;

import com.mitetix.admixerssp.common.AdMixer;
import com.mitetix.admixerssp.common.AdMixerLog;
import com.mitetix.admixerssp.common.Constants;
import com.mitetix.admixerssp.common.command.Command;
import com.mitetix.admixerssp.common.command.CommandTask;
import com.mitetix.admixerssp.common.util.AdIdStore;
import com.mitetix.admixerssp.common.util.DensityUtils;
import com.mitetix.admixerssp.common.util.DeviceIdUtils;
import com.mitetix.admixerssp.common.util.PreferenceUtils;

import org.json.JSONObject;

public class NativeAdLoader extends AdEventSource implements Command.OnCommandCompletedListener {
    private final Context context;
    private final AdConfig2 adConfig;
    private CommandTask task = null;
    private boolean started = false;
    private JSONObject responseJson;
    private Rect adBounds;

    public NativeAdLoader(Context context, AdConfig2 adConfig) {

        this.adConfig = adConfig;
        this.context = context;
    }

    /**
     * Status 0 sends code 1, reason 0 with the adm string as its argument, and any other status
     * sends code 1, reason 1 with the error message.
     */
    private void processResponse() {
        if (((AdResponse) task.getData()).getStatus() == 0) {


            try {

                this.dispatchEvent(1, 0, 0, this.getResponseJson().getString("adm"));
                AdMixerLog.d("Initial NativeAd Loading");
            } catch (Throwable e) {
                sendMonitoring(e.getMessage(), this.getResponseJson().toString());
                e.printStackTrace();
            }
        } else {
            this.dispatchEvent(1, 1, 0, ((AdResponse) this.task.getData()).getErrorMessage());
        }
    }

    /**
     * started is set before the adaptor check. So when a non-empty adaptor name other than AdMixer
     * skips the request, later start() calls still do nothing until stop().
     */
    public void start() {
        if (started) {
            return;
        }

        String adaptorNames = AdMixer.getInstance().getAdaptorNames();
        this.started = true;
        if (!(!TextUtils.isEmpty(adaptorNames) && !adaptorNames.equals("AdMixer"))) {
            AdRequestUrl.AdRequestUrlBuilder requestBuilder = new AdRequestUrl.AdRequestUrlBuilder(Constants.adUrl, adConfig.getMediaKey(), adConfig.getAdUnitId())
                    .setAdFormat(adConfig.getAdType())
                    .setFullscreen(adConfig.getOption())
                    .setNetwork(DeviceIdUtils.getNetwork(this.context));
            if (this.adBounds != null) {
                requestBuilder.setWidth((int) DensityUtils.pxToDp(this.context, this.adBounds.width()))
                        .setHeight((int) DensityUtils.pxToDp(this.context, this.adBounds.height()));
            }
            requestBuilder.setCarrier(AdIdStore.getCarrier(this.context));
            requestBuilder.setBundle(AdIdStore.getBundle(this.context));

            this.task = new CommandTask(context, this);

            this.task.setUrl(requestBuilder.build().toUrl());
            this.task.setTag(4);
            this.task.execute();
        }

    }


    public void stop() {
        if (!this.started) {
            return;
        }

        AdMixerLog.d("AdMixer Stop Request");
        this.started = false;
        if (this.task != null) {
            this.task.cancel();
            this.task = null;
        }

        AdMixerLog.d("Request Stopped");
        this.listener = null;
    }

    @Override
    public void onComplete(Command command) {
        if (command.getTag() == 4) {
            // The response is read from the held task, and tag 4 marks the request set in start().
            this.responseJson = ((AdResponse) this.task.getData()).getBody();
            processResponse();
        }
    }


    /**
     * Grows the copy to the configured size converted from dp whatever the option, moving only the
     * right and bottom edges.
     */
    public void setAdBounds(Rect bounds) {
        if (bounds == null) {
            this.adBounds = null;
        } else {
            this.adBounds = new Rect(bounds);

            int ms_width = DensityUtils.dpToPx(this.context, (float) adConfig.getWidth());
            int ms_height = DensityUtils.dpToPx(this.context, (float) adConfig.getHeight());

            if (this.adBounds.width() < ms_width) {
                this.adBounds.set(this.adBounds.left, this.adBounds.top, this.adBounds.left + ms_width, this.adBounds.bottom);
            }

            if (this.adBounds.height() < ms_height) {
                this.adBounds.set(this.adBounds.left, this.adBounds.top, this.adBounds.right, this.adBounds.top + ms_height);
            }


        }
    }

    public JSONObject getResponseJson() {
        return this.responseJson;
    }

    /**
     * Does nothing unless the monitoring_type preference is non-zero and monitoring_url is
     * non-empty. Otherwise it posts a JSON body with the ad unit, network, carrier, bundle,
     * message and data to that URL and ignores the result.
     */
    private void sendMonitoring(String message, String data) {

        int mon_type = PreferenceUtils.getIntValue(context, "monitoring_type", 0);
        if (mon_type == 0) return;

        String mon_url = PreferenceUtils.getStrValue(context, "monitoring_url", "");
        if (TextUtils.isEmpty(mon_url)) return;

        MonitoringRequest.MonitoringRequestBuilder mon = new MonitoringRequest.MonitoringRequestBuilder(this.adConfig.getMediaKey(),
                this.adConfig.getAdUnitId())
                .setAdFormat(this.adConfig.getAdType())
                .setFullscreen(this.adConfig.getOption())
                .setNetwork(DeviceIdUtils.getNetwork(this.context))
                .setCarrier(AdIdStore.getCarrier(this.context))
                .setBundle(AdIdStore.getBundle(this.context))
                .setMessage(message)
                .setData(data);

        CommandTask mon_task = new CommandTask(context, (Command command) -> {

        });

        mon_task.setThreadPriority(5);
        mon_task.setUrl(mon_url);

        mon_task.setMethod("POST");
        mon_task.setBody(String.valueOf(mon.build().toJson()));
        mon_task.execute();
    }
}
