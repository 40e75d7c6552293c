/*
 * Shows a native ad inside this RelativeLayout, driven by numbered commands that a host object
 * sends through sendCommand. loadAd builds an AdConfig2 and a NativeAdLoader from a JSON
 * description. The loader answers through handleSingleEvent, and onAdResponse parses the asset and
 * resolves any VAST video chain in loadVideoAsset. renderNativeAd then inflates the binder layout
 * and fills its views, and loadImages reveals the ad once its images arrive. The first visible
 * draw fires impression trackers, a click opens links and fires click trackers, and every outcome
 * reaches the host by reflection in notifyListener, while failures may also be posted to a
 * monitoring URL stored in preferences.
 */
package com.mitetix.admixerssp.common.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.mitetix.admixerssp.common.AdMixerLog;
import com.mitetix.admixerssp.common.command.Command;
import com.mitetix.admixerssp.common.command.CommandTask;
import com.mitetix.admixerssp.common.nativeads.NativeAdAsset;
import com.mitetix.admixerssp.common.nativeads.NativeAdViewBinder;
import com.mitetix.admixerssp.common.nativeads.NativeMainAdView;
import com.mitetix.admixerssp.common.util.AdIdStore;
import com.mitetix.admixerssp.common.util.AdParser;
import com.mitetix.admixerssp.common.util.DensityUtils;
import com.mitetix.admixerssp.common.util.DeviceIdUtils;
import com.mitetix.admixerssp.common.util.PreferenceUtils;
import com.mitetix.admixerssp.common.videoads.VideoAdAsset;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AXAdNativeView extends RelativeLayout implements AdEventListener, View.OnClickListener, Command.OnCommandCompletedListener {

    /**
     * Passed to Glide's override, so each image is requested at a 1200 by 1200 pixel target size.
     */
    private static final int MAX_IMAGE_PIXEL = 1200;

    private Context context;

    /**
     * Host object that receives events; kept as Object because it is only reached by reflection in
     * notifyListener, and cleared by stopAd.
     */
    private Object listener;
    /**
     * Non-null from a successful loadAd until stopAd; while it is set, a second load is refused.
     */
    private NativeAdLoader nativeLoader;
    private AdConfig2 adConfig;

    private ViewGroup rootView;
    private NativeAdViewBinder viewBinder;
    private TextView advertiserView;
    private TextView descriptionView;
    private ImageView iconView;
    private ImageView privacyIconView;
    private TextView titleView;
    private Button ctaButton;
    private NativeMainAdView mainAdView;

    private NativeAdAsset adAsset;
    /**
     * Maps each image URL to the ImageView it fills; rebuilt on each render, and its size tells
     * loadImages how many loads must succeed before the ad is shown.
     */
    private HashMap imageUrlViews;
    private VideoAdAsset videoAsset;
    /**
     * Raw response text, kept so monitoring reports sent after parsing can include it.
     */
    private String responseData;
    /**
     * Limits impression trackers and onDisplayedAd to one firing per render; reset in
     * renderNativeAd and set in dispatchDraw.
     */
    private boolean eventsDispatched;
    /**
     * Sent with onDisplayedAd so the host can tell a video creative from an image one.
     */
    private boolean hasVideo;

    public AXAdNativeView(Context context) {
        super(context);
    }

    /**
     * Reads media_key, adunit_id, width, height and nativeViewBinder from nativeInfo; a missing or
     * mistyped key lands in the JSONException branch and the host gets onFailedToReceiveAd with
     * code 1. Width and height are given in dp and become a pixel Rect that is set on the loader
     * before it starts.
     */
    private void loadAd(Context context, JSONObject nativeInfo) {
        if (nativeLoader != null) {
            AdMixerLog.d("AdMixer Native Already Loaded");
            return;
        }
        this.context = context;
        try {
            adConfig = new AdConfig2.AdConfigBuilder(nativeInfo.getString("media_key"),
                            nativeInfo.getString("adunit_id"),
                            "native",
                            nativeInfo.getInt("width"),
                            nativeInfo.getInt("height"))
                    .setNativeBinder((NativeAdViewBinder) nativeInfo.get("nativeViewBinder")).build();
            nativeLoader = new NativeAdLoader(context, adConfig);
            nativeLoader.setListener(this);
            int width = DensityUtils.dpToPx(this.context, nativeInfo.getInt("width"));
            int height = DensityUtils.dpToPx(this.context, nativeInfo.getInt("height"));
            Rect adBound = new Rect(0, 0, width, height);
            nativeLoader.setAdBounds(adBound);
            nativeLoader.start();
        } catch (JSONException jsonException) {
            AdMixerLog.d("AdMixer Native Load Failed : errorCode - 1, errorMsg : Error Parsing Ad Info");
            // adConfig is still null when parsing fails before build, and sendMonitoringReport
            // reads the media key from it, so in that case no report is sent.
            if (adConfig != null) {
                sendMonitoringReport(jsonException.getMessage(), nativeInfo.toString());
            }
            notifyListener("onFailedToReceiveAd", 1, "Error Parsing Ad Info");
        }
    }

    /**
     * Runs once adAsset is set, either from onAdResponse or from loadVideoAsset. It inflates the
     * binder's layout, fills each view the layout actually contains, hides views whose asset is
     * empty and collects image URLs for loadImages. Any exception is reported to monitoring and
     * sent to the host as onFailedToReceiveAd.
     */
    private void renderNativeAd() {
        this.viewBinder = adConfig.getNativeBinder();
        this.rootView = (ViewGroup) View.inflate(this.context, viewBinder.getLayoutId(), null);
        if (this.rootView == null) {
            return;
        }

        try {
            this.imageUrlViews = new HashMap<>();

            this.titleView = rootView.findViewById(viewBinder.getTitleId());
            this.advertiserView = rootView.findViewById(viewBinder.getAdvertiserId());
            this.ctaButton = rootView.findViewById(viewBinder.getCtaId());
            this.descriptionView = rootView.findViewById(viewBinder.getDescriptionId());
            this.mainAdView = rootView.findViewById(viewBinder.getMainViewId());
            this.iconView = rootView.findViewById(viewBinder.getIconImageId());
            this.privacyIconView = new ImageView(this.context);
            this.privacyIconView.setId(View.generateViewId());

            // Kept hidden until the images finish loading, so a half-filled ad is not drawn and
            // dispatchDraw cannot fire impressions early.
            this.rootView.setVisibility(GONE);
            this.eventsDispatched = false;

            // Drops any layout left from an earlier render before the new one is added.
            this.removeAllViews();
            addView(this.rootView);

            if (iconView != null) {
                if (!TextUtils.isEmpty(adAsset.getIconImage())) {
                    iconView.setVisibility(VISIBLE);
                    iconView.setAdjustViewBounds(true);
                    // Entries are keyed by URL, so if two slots share one URL, only the view put
                    // last receives the image.
                    imageUrlViews.put(adAsset.getIconImage(), iconView);
                } else {
                    iconView.setVisibility(View.GONE);
                }
            }

            if (titleView != null) {
                if (!TextUtils.isEmpty(adAsset.getTitle())) {
                    titleView.setVisibility(VISIBLE);
                    titleView.setText(adAsset.getTitle());
                } else {
                    titleView.setVisibility(View.GONE);
                }
            }

            if (advertiserView != null) {
                if (!TextUtils.isEmpty(adAsset.getAdvertiser())) {
                    advertiserView.setVisibility(VISIBLE);
                    advertiserView.setText(adAsset.getAdvertiser());
                } else {
                    advertiserView.setText("");
                    advertiserView.setVisibility(View.GONE);
                }
            }

            if (descriptionView != null) {
                if (!TextUtils.isEmpty(adAsset.getDescription())) {
                    descriptionView.setVisibility(VISIBLE);
                    descriptionView.setText(adAsset.getDescription());
                } else if (!TextUtils.isEmpty(adAsset.getTitle())) {
                    descriptionView.setVisibility(VISIBLE);
                    descriptionView.setText(adAsset.getTitle());
                } else {
                    descriptionView.setVisibility(View.GONE);
                }
            }

            if (mainAdView != null) {
                // Video wins over a main image; the view is built from the parsed videoAsset and
                // the host listener, and no image entry is added for it.
                if (!TextUtils.isEmpty(adAsset.getVideoVAST())) {
                    mainAdView.createView(0, 0, videoAsset, listener);
                    mainAdView.setVisibility(VISIBLE);
                    hasVideo = true;
                } else if (!TextUtils.isEmpty(adAsset.getMainImage())) {
                    mainAdView.createView(0, 0, adAsset.getMainImage());
                    mainAdView.setVisibility(VISIBLE);
                    imageUrlViews.put(adAsset.getMainImage(), mainAdView.getImageView());
                } else {
                    mainAdView.setVisibility(View.GONE);
                }
            }

            if (ctaButton != null) {
                if (!TextUtils.isEmpty(adAsset.getCta())) {
                    ctaButton.setText(adAsset.getCta());
                } else {
                    // Fixed fallback label used when the asset has no call-to-action text.
                    ctaButton.setText("더보기");
                }
                ctaButton.setOnClickListener(this);
            }

            // The privacy badge is added only when both imageurl and clickurl are present and
            // non-empty; it is a 15dp square pinned to the root's top right and opens clickurl
            // when tapped.
            if (adAsset.getPrivacy() != null &&
                    adAsset.getPrivacy().containsKey("imageurl") && adAsset.getPrivacy().containsKey("clickurl")) {
                if (!TextUtils.isEmpty(adAsset.getPrivacy().get("imageurl")) && !TextUtils.isEmpty(adAsset.getPrivacy().get("clickurl"))) {
                    RelativeLayout.LayoutParams layoutParams =
                            new RelativeLayout.LayoutParams(DensityUtils.dpToPx(this.context, 15), DensityUtils.dpToPx(this.context, 15));
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                    privacyIconView.setLayoutParams(layoutParams);
                    rootView.addView(privacyIconView);
                    privacyIconView.setOnClickListener(v -> UrlOpener.openUrl(context, Objects.requireNonNull(adAsset.getPrivacy().get("clickurl"))));
                    imageUrlViews.put(adAsset.getPrivacy().get("imageurl"), privacyIconView);
                }
            }

            // The whole ad area and the CTA button share the same onClick handling.
            this.rootView.setOnClickListener(this);

            loadImages();
        } catch (Exception e) {
            sendMonitoringReport(e.getMessage(), this.responseData);
            notifyListener("onFailedToReceiveAd", 1, e.getMessage());
        }
    }

    /**
     * Starts one Glide load for each non-empty URL in imageUrlViews. Each success adds its URL to
     * loadedUrls, and when that count equals the map size the root is shown and onReceivedAd is
     * sent; for example, with an icon and a main image, the second success reveals the ad. Any
     * failed load hides the root and sends onFailedToReceiveAd.
     */
    private void loadImages() {
        // The ad is shown only after every image has loaded
        final ArrayList loadedUrls = new ArrayList<String>();
        for (String imageUrl : (Set<String>) imageUrlViews.keySet()) {
            ImageView view = (ImageView) imageUrlViews.get(imageUrl);
            if (view == null) {
                continue;
            }

            RequestOptions requestOptions = new RequestOptions();
            // Only the icon gets rounded corners, with a radius of 30.
            if (iconView != null && view == iconView) {
                requestOptions.transform(new RoundedCorners(30));
            }
            requestOptions.override(MAX_IMAGE_PIXEL);

            if (!TextUtils.isEmpty(imageUrl)) {
                Glide.with(context)
                        .load(imageUrl)
                        .listener(new RequestListener() {

                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                return onImageReady((Drawable) resource, model, target, dataSource, isFirstResource);
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                rootView.setVisibility(GONE);
                                notifyListener("onFailedToReceiveAd", 1, Objects.requireNonNull(e).getMessage());
                                AdMixerLog.e("ImageLoadError");
                                return false;
                            }

                            public boolean onImageReady(Drawable resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                loadedUrls.add(imageUrl);
                                if (loadedUrls.size() == imageUrlViews.size()) {
                                    rootView.setVisibility(VISIBLE);
                                    notifyListener("onReceivedAd", 0, null);
                                }
                                return false;
                            }
                        }).apply(requestOptions).into(view);
            }
        }

        // A video-only ad has no image entries, so no load callback would reveal it; it is shown
        // and reported right away.
        if (imageUrlViews.size() == 0 && adAsset.getVideoVAST() != null) {
            rootView.setVisibility(VISIBLE);
            notifyListener("onReceivedAd", 0, null);
        }
    }

    /**
     * Stops the loader, drops the listener so later callbacks reach no one, and clears the views;
     * once nativeLoader is null, loadAd can run again. Does nothing if no ad was loaded.
     */
    private void stopAd() {
        if (nativeLoader == null) {
            return;
        }
        AdMixerLog.d("AdMixer NativeAd Stopping");
        nativeLoader.stop();
        nativeLoader = null;
        listener = null;
        removeAllViews();
        AdMixerLog.d("AdMixer NativeAd Stopped");

    }

    /**
     * Treats the first draw in which both this view and the filled root are visible as the
     * impression. Each event tracker URL is requested in the background, an empty tracker map is
     * reported to monitoring instead, and onDisplayedAd carries hasVideo.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!eventsDispatched && rootView != null && rootView.getVisibility() == VISIBLE && getVisibility() == VISIBLE) {
            if (this.adAsset.getEventTrackers() != null) {
                if (this.adAsset.getEventTrackers().size() == 0) {
                    sendMonitoringReport("eventTrackers is empty", this.responseData);
                } else {
                    for (String key : this.adAsset.getEventTrackers().keySet()) {
                        CommandTask c = new CommandTask(context, this);
                        c.setUrl(this.adAsset.getEventTrackers().get(key));
                        c.setThreadPriority(5);
                        c.execute();
                    }
                } 
            }

            notifyListener("onDisplayedAd", 0, hasVideo);
            eventsDispatched = true;
        }

        super.dispatchDraw(canvas);
    }

    /**
     * Tracker and monitoring requests are fire-and-forget, so their completions are ignored.
     */
    @Override
    public void onComplete(Command command) {
    }

    /**
     * Only event 1, the loader's response, is acted on; paramInt carries the response code and
     * paramObj the response body.
     */
    @Override
    public void handleSingleEvent(int event, int paramInt, int extra, Object paramObj) {
        switch (event) {
            case 1:
                onAdResponse(paramInt, paramObj);
                break;
        }
    }

    /**
     * Opens every link URL in the asset, then requests every click tracker. onClickedAd is sent
     * only when the last link opened returned true, while the trackers are requested either way.
     */
    @Override
    public void onClick(View view) {
        boolean clicked = false;
        if (this.adAsset.getLink() != null) {
            for (String key : this.adAsset.getLink().keySet()) {
                clicked = UrlOpener.openUrl(this.context, Objects.requireNonNull(this.adAsset.getLink().get(key)));
            }
        }
        if (this.adAsset.getClickTrackers() != null) {
            for (String key : this.adAsset.getClickTrackers().keySet()) {
                CommandTask c = new CommandTask(context, this);
                c.setUrl(this.adAsset.getClickTrackers().get(key));
                c.setThreadPriority(5);
                c.execute();
            }
        }
        if (clicked)
            notifyListener("onClickedAd", 0, null);
    }

    /**
     * Host entry point: 1 sets the listener, 3 loads with a Context and a JSON description, 4
     * stops, and 6 returns the loader's response JSON or null. Any other command does nothing and
     * returns null.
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
                if (nativeLoader != null) {
                    return nativeLoader.getResponseJson();
                }
                return null;
        }
        return null;
    }

    void setListener(Object listener) {
        this.listener = listener;
    }

    // The listener is called reflectively through its responseAXEvent method
    private void notifyListener(String eventId, int paramInt, Object paramObj) {
        if (this.listener == null) {
            return;
        }

        try {
            // paramInt is boxed to Integer to match this signature; a host without a matching
            // public method, or an exception thrown by that method, is printed and swallowed.
            Method method = this.listener.getClass().getMethod("responseAXEvent", Object.class, String.class, Integer.class, Object.class);
            method.invoke(this.listener, this, eventId, paramInt, paramObj);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Code 0 parses the body into adAsset, and a null result fails the ad. A VAST body that parses
     * is passed on to loadVideoAsset, while an unparseable one is dropped so the ad falls back to
     * its image layout. Nonzero codes go to the host unchanged. If no listener is set, the
     * response is ignored, so the listener has to be set before the response arrives.
     */
    private void onAdResponse(int responseCode, Object responseObj) {
        if (this.listener == null) {
            return;
        }

        if (responseCode == 0) { // Success
            AdMixerLog.d("AdMixer nativeAd received ad");
            try {
                this.responseData = String.valueOf(responseObj);
                this.adAsset = AdParser.parseNativeAd(this.responseData);
                if (this.adAsset == null) {
                    AdMixerLog.d("AdMixer nativeAd failed to receive ad");
                    sendMonitoringReport("Native Asset parserError", String.valueOf(responseObj));
                    notifyListener("onFailedToReceiveAd", responseCode, responseObj);
                    return;
                }

                if (!TextUtils.isEmpty(this.adAsset.getVideoVAST())) {
                    this.videoAsset = AdParser.parseVast(this.adAsset.getVideoVAST());
                    if (this.videoAsset == null) {
                        AdMixerLog.d("AdMixer Native Video VAST Empty");
                        this.adAsset.setVideoVAST(null);
                        sendMonitoringReport("AdMixer Native Video VAST Empty", responseObj.toString());
                    } else {
                        loadVideoAsset();
                        return;
                    }
                }
                // A parsed VAST is rendered by loadVideoAsset once it is resolved, so
                // renderNativeAd runs once for one response.
                renderNativeAd();
            } catch (Exception e) {
                sendMonitoringReport(e.getMessage(), String.valueOf(responseObj));
                notifyListener("onFailedToReceiveAd", 1, e.getMessage());
            }
        } else {
            AdMixerLog.d("AdMixer nativeAd failed to receive ad");
            notifyListener("onFailedToReceiveAd", responseCode, responseObj);
        }
    }

    /**
     * Follows VAST wrapper chains. While videoAsset has an ad tag URI, the URI is fetched and
     * cleared on the current asset, and the fetched body is parsed. If that parse fails, the
     * current asset is kept, and because its URI is now empty, the next call renders. A resolved
     * asset without media files fires its error trackers, drops the video and renders the image
     * fallback. For example, a wrapper pointing to an inline ad with media takes one fetch and
     * then renders with video.
     */
    private void loadVideoAsset() {
        if (!TextUtils.isEmpty(this.videoAsset.getVASTAdTagURI())) {
            CommandTask c = new CommandTask(this.context, command -> {
                try {
                    this.videoAsset.setVASTAdTagURI((String) null);
                    VideoAdAsset vastModel =
                            AdParser.parseVast(((AdResponse) command.getData()).getBody().getString("data"));
                    if (vastModel == null) {
                        vastModel = this.videoAsset;
                    }

                    this.videoAsset = vastModel;
                    if (this.videoAsset != null && this.videoAsset.getMediaFileList() == null) {
                        sendTrackers("error", this.videoAsset.getError());

                        AdMixerLog.d("AdMixer Native Video Load Failed : errorCode - 1, errorMsg : VAST Error");
                        this.adAsset.setVideoVAST(null);
                        sendMonitoringReport("VAST Error", this.responseData);
                        renderNativeAd();
                    } else {
                        this.loadVideoAsset();
                    }
                } catch (JSONException jsonException) {
                    sendMonitoringReport(jsonException.getMessage(), this.responseData);
                }
            });
            c.setUrl(this.videoAsset.getVASTAdTagURI());
            c.setTag(99);
            c.execute();
        } else {
            renderNativeAd();
        }

    }

    /**
     * Requests each non-empty URL in trackers once; a null list does nothing.
     */
    private void sendTrackers(String event, ArrayList trackers) {
        if (trackers == null) {
            return;
        }

        for (int i = 0; i < trackers.size(); i++) {
            if (!TextUtils.isEmpty((String) trackers.get(i))) {
                CommandTask c = new CommandTask(this.context, this);
                c.setUrl((String) trackers.get(i));
                c.execute();
            }
        }
    }

    /**
     * Posts a JSON report built from adConfig, the device and ad identifiers, the reason and the
     * response text, but only when the stored monitoring_type is nonzero and monitoring_url is
     * non-empty.
     */
    private void sendMonitoringReport(String errorReason, String responseObj) {
        if (PreferenceUtils.getIntValue(this.context, "monitoring_type", 0) == 0) {
            return;
        }

        String monitoringUrl = PreferenceUtils.getStrValue(this.context, "monitoring_url", "");
        if (TextUtils.isEmpty(monitoringUrl)) {
            return;
        }

        MonitoringRequest.MonitoringRequestBuilder requestBuilder = new MonitoringRequest.MonitoringRequestBuilder(adConfig.getMediaKey(), adConfig.getAdUnitId())
                .setAdType(adConfig.getAdType())
                .setOption(adConfig.getOption())
                .setDeviceId(DeviceIdUtils.getDeviceId(this.context))
                .setAdId(AdIdStore.getAdId(this.context))
                .setAdTrackingState(AdIdStore.getAdTrackingState(this.context))
                .setErrorReason(errorReason).setResponseData(responseObj);
        CommandTask c = new CommandTask(context, this);
        c.setThreadPriority(5);
        c.setUrl(monitoringUrl);
        c.setMethod("POST");
        c.setBody(String.valueOf(requestBuilder.build().toJson()));
        c.execute();
    }
}
