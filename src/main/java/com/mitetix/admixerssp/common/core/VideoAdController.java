/*
 * Requests a video ad, resolves its VAST chain and reports the result to the listener inherited
 * from AdEventSource. requestAd sends an ad request tagged 4, and onComplete stores the body so
 * loadVideoAd can parse the VAST in its adm field. loadVastTag either fetches a wrapped VAST URI
 * as a request tagged 99, or creates the video view when option is 0. A tag 99 reply replaces the
 * asset and loops back into loadVastTag. Success is dispatched as event 1/0 with the asset and
 * failures as 1/1 with a message. Parse and view errors also go to a monitoring URL when
 * preferences enable it.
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
import com.mitetix.admixerssp.common.util.AdParser;
import com.mitetix.admixerssp.common.util.DensityUtils;
import com.mitetix.admixerssp.common.util.DeviceIdUtils;
import com.mitetix.admixerssp.common.util.PreferenceUtils;
import com.mitetix.admixerssp.common.videoads.VideoAdAsset;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoAdController extends AdEventSource implements Command.OnCommandCompletedListener {

    private final AdConfig2 requestParams;
    private final Context context;

    /**
     * Set on the first requestAd and cleared only by stopRequest, so each controller sends at most
     * one ad request until stopped.
     */
    private boolean requesting = false;

    private CommandTask currentCommand = null;

    private JSONObject response;

    protected Rect viewRect;

    public VideoAdController(Context context, AdConfig2 params) {
        this.requestParams = params;
        this.context = context;
    }

    /**
     * Builds the view only once. Later calls keep the existing view, which got the listener that
     * was current at creation.
     */
    private void createVideoView() {

        if (videoView == null) {
            videoView = new AXAdVideoView(this.context);
            videoView.setListener(listener);
            videoView.createView(this.requestParams, videoAsset);
        }
    }

    private void loadVideoAd() {
        // Status 0 means success; any other status dispatches the response's error message as a
        // failure.
        if (((AdResponse) this.currentCommand.getData()).getStatus() == 0) {

            try {
                this.videoAsset = AdParser.parseVast(this.getResponse().getString("adm"));

                if (videoAsset == null) {
                    sendMonitoringReport("VAST Error", getResponse().toString());
                    this.dispatchEvent(1, 1, 0, "VAST Error");
                    return;
                }

                loadVastTag();

                // Dispatched right after loadVastTag, so a wrapped ad reports success before its
                // wrapper request has returned and before any view exists.
                dispatchEvent(1, 0, 0, videoAsset);
                AdMixerLog.d("Initial VideoAd Loading");

            } catch (NullPointerException npe) {
                npe.printStackTrace();
                this.dispatchEvent(1, 1, 0, npe.getMessage());

            } catch (Exception error) {
                sendMonitoringReport(error.getMessage(), getResponse().toString());
                error.printStackTrace();
                this.dispatchEvent(1, 1, 0, error.getMessage());
            }


        } else {
            this.dispatchEvent(1, 1, 0, ((AdResponse) this.currentCommand.getData()).getErrorMessage());
        }


    }

    /**
     * Sends a request to each non-empty error URL of the current asset; does nothing when there is
     * no asset or no list.
     */
    private void sendErrorTrackers() {
        ArrayList<String> urls = videoAsset != null ? videoAsset.getError() : null;
        if (urls == null)
            return;

        for (int i = 0; i < urls.size(); i++) {
            if (!TextUtils.isEmpty(urls.get(i))) {
                CommandTask commandDispatchError = new CommandTask(context, this);
                commandDispatchError.setUrl(urls.get(i));
                commandDispatchError.execute();
            }
        }
    }


    public JSONObject getResponse() {
        return response;
    }


    private AXAdVideoView videoView;
    private VideoAdAsset videoAsset;

    /**
     * Returns null and dispatches a load error when no view was created, as when option is not 0
     * or a wrapper is still resolving.
     */
    public AXAdVideoView getVideoView() {
        if (videoView == null) {
            sendMonitoringReport("VideoView Load Error", getResponse().toString());
            this.dispatchEvent(1, 1, 0, "Load Error");
            return null;
        }
        return videoView;
    }


    public void requestAd() {
        // requesting is set before the adaptor check. When another adaptor is named, the method
        // returns without a request, and later calls are ignored until stopRequest.
        if (requesting)
            return;

        String adaptor = AdMixer.getInstance().getAdaptorNames();
        requesting = true;

        if (!TextUtils.isEmpty(adaptor) && !adaptor.equals("AdMixer"))
            return;


        AdRequestUrl.AdRequestUrlBuilder builder = new AdRequestUrl.AdRequestUrlBuilder(Constants.adUrl, this.requestParams.getMediaKey(), this.requestParams.getAdUnitId())
                .setAdFormat(requestParams.getAdType())
                .setFullscreen(requestParams.getOption())
                .setNetwork(com.mitetix.admixerssp.common.util.DeviceIdUtils.getNetworkType(context));

        Rect rect = this.viewRect;
        if (rect != null) {
            // viewRect holds pixels. It is converted back to dp and truncated by the int cast
            // before being sent as width and height.
            builder.setWidth((int) com.mitetix.admixerssp.common.util.DensityUtils.pxToDp(context, this.viewRect.width()))
                    .setHeight((int) com.mitetix.admixerssp.common.util.DensityUtils.pxToDp(context, this.viewRect.height()));
        }

        builder.setCarrier(AdIdStore.getCarrier(context));
        builder.setBundle(AdIdStore.getPackageName(context));

        this.currentCommand = new CommandTask(this.context, this);
        this.currentCommand.setUrl(builder.build().toUrl());
        this.currentCommand.setTag(4);
        this.currentCommand.execute();

    }

    public void stopRequest() {
        if (!this.requesting)
            return;
        AdMixerLog.d("AdMixer Stop Request");
        this.requesting = false;
        if (this.currentCommand != null) {
            this.currentCommand.cancel();
            this.currentCommand = null;
        }
        AdMixerLog.d("Request Stopped");
        // With the listener dropped, no later event reaches the old caller; setListener is needed
        // before a new request can report anything.
        this.listener = null;
    }

    // tag 4: ad request, tag 99: wrapped VAST tag request
    @Override
    public void onComplete(Command command) {
        // Tag 4 reads the body from currentCommand, the task that requestAd started.
        if (command.getTag() == 4) {
            this.response = ((AdResponse) this.currentCommand.getData()).getBody();
            loadVideoAd();
            return;
        }


        if (command.getTag() == 99) {
            try {
                // The wrapper URI is cleared first. If the reply cannot be parsed and the old
                // asset is kept, loadVastTag sees no URI and ends the chain instead of fetching
                // the same URI again.
                this.videoAsset.setVASTAdTagURI(null);
                VideoAdAsset vub = AdParser.parseVast(((AdResponse) command.getData()).getBody().getString("data"));
                videoAsset = vub == null ? videoAsset : vub;
                // A parsed asset without media files fires the asset's error trackers and ends as
                // a VAST error.
                if (videoAsset != null && videoAsset.getMediaFileList() == null) {
                    sendErrorTrackers();
                    sendMonitoringReport("VAST Error", getResponse().toString());
                    this.dispatchEvent(1, 1, 0, "VAST Error");
                    return;
                }
                loadVastTag();
            } catch (JSONException e) {
                sendMonitoringReport(e.getMessage(), getResponse().toString());
                this.dispatchEvent(1, 1, 0, ((AdResponse) this.currentCommand.getData()).getErrorMessage());
            }
        }

    }


    public void setViewRect(Rect viewRect) {
        if (viewRect == null) {
            this.viewRect = null;
            return;
        }

        // Copies the rect, then grows it to at least the configured size converted from dp to
        // pixels. For example, with vW 640, a rect from left 0 to right 600 becomes 0 to 640,
        // while a side already larger is kept.
        this.viewRect = new Rect(viewRect);
        int vW = DensityUtils.dpToPx(this.context, (float) this.requestParams.getWidth());
        int vH = DensityUtils.dpToPx(this.context, (float) this.requestParams.getHeight());
        if (this.viewRect.width() < vW) {
            Rect r = this.viewRect;
            r.set(r.left, r.top, r.left + vW, r.bottom);
        }

        if (this.viewRect.height() < vH) {
            Rect r = this.viewRect;
            r.set(r.left, r.top, r.right, r.top + vH);
        }
    }

    private void loadVastTag() {
        // With no wrapper URI the chain is complete. The view is created only when option is 0;
        // otherwise no view is made here.
        if (TextUtils.isEmpty(videoAsset.getVASTAdTagURI())) {
            if (requestParams.getOption() == 0)
                createVideoView();
            return;
        }

        CommandTask vastCommand = new CommandTask(this.context, this);
        vastCommand.setUrl(videoAsset.getVASTAdTagURI());
        vastCommand.setTag(99);
        vastCommand.execute();
    }

    private void sendMonitoringReport(String error, String data) {

        // Reports are sent only when the monitoring_type preference is non-zero and monitoring_url
        // is non-empty. The POST body is the JSON from AdLogPayload.toJson.
        int monitorType = PreferenceUtils.getIntValue(context, "monitoring_type", 0);

        if (monitorType == 0)
            return;

        String requestUrl = PreferenceUtils.getStrValue(context, "monitoring_url", "");

        if (TextUtils.isEmpty(requestUrl))
            return;

        AdLogPayload.AdLogPayloadBuilder builder = new AdLogPayload.AdLogPayloadBuilder(this.requestParams.getMediaKey(), this.requestParams.getAdUnitId())
                .setAdFormat(this.requestParams.getAdType())
                .setFullscreen(requestParams.getOption())
                .setNetwork(DeviceIdUtils.getNetworkType(context))
                .setCarrier(AdIdStore.getCarrier(context))
                .setBundle(AdIdStore.getPackageName(context))
                .setMessage(error)
                .setData(data);

        CommandTask commandDispatchError = new CommandTask(context, this);
        commandDispatchError.setThreadPriority(5);
        commandDispatchError.setUrl(requestUrl);
        commandDispatchError.setMethod("POST");
        commandDispatchError.setBody(String.valueOf(builder.build().toJson()));
        commandDispatchError.execute();
    }

}
