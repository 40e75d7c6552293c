/*
 * Presents a native ad as a Flutter platform view and drives it through a method channel that
 * belongs to this view. Construction inflates the outer container and reads the requested width
 * and height. Flutter then sends makeNativeAd to build the module and bind its layout ids, and
 * loadWidget to start loading. The private listener reacts to SDK events by putting the ad view
 * into the container and sending onLoadAd, onFailAd, onClickAd and onResize back over the same
 * channel. removeWidget and dispose detach the ad view, and both rely on makeNativeAd having set
 * containerLayout.
 */
package ad.helper.openbidding.nativead.flutterwidget;

import ad.helper.openbidding.FlutterCommon;
import ad.helper.openbidding.OBHLog;
import ad.helper.openbidding.R;
import ad.helper.openbidding.initialize.BaseAuthTask;
import ad.helper.openbidding.nativead.BaseNativeAd;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.nativead.NativeListener;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.HashMap;
import java.util.Map;

public class FlutterNativeAdWidget extends BaseNativeAd implements PlatformView, MethodChannel.MethodCallHandler {
    /**
     * Outer layout returned by getView; the ad module is added to its native_ad_container child.
     */
    private View nativeContainerLayout;
    /**
     * Assigned only in makeNativeAd, and used by every load and remove path.
     */
    private FrameLayout containerLayout;
    private MethodChannel mChannel;

    /**
     * Layout and view ids that setNativeAdView resolves from the layout name Flutter sends, then
     * passed to setViewForInteraction.
     */
    int nativeContainerId;
    int mainMediaId;
    int iconId;
    int bodyId;
    int titleId;
    int actionButtonId;
    int containerLayoutId;
    /**
     * Size Flutter requested at creation, echoed back in onResize on the delayed-load path.
     */
    double receivedWidth;
    double receivedHeight;

    /**
     * Constructor for FlutterNativeAdWidget.
     *
     * @param context    The activity context.
     * @param messenger  Binary messenger for communication with Flutter.
     * @param channelStr Channel identifier for method calls.
     * @param args       Additional arguments passed from Flutter.
     */
    public FlutterNativeAdWidget(Activity context, BinaryMessenger messenger, String channelStr, Object args) {
        // Uses the Context constructor; passing an Activity makes mActivity non-null, which
        // View.inflate here and the later runOnUiThread need. The private listener field is
        // initialized right after this call returns.
        super(context);
        containerLayoutId = R.layout.flutter_nativead_container_widget;
        nativeContainerLayout = View.inflate(mActivity, containerLayoutId, null);
        initChannel(messenger, channelStr);

        // args must be a map holding Double values under width and height, or these casts fail.
        Map<String, Object> receivedParams = (Map<String, Object>) args;
        receivedWidth = (Double) receivedParams.get("width");
        receivedHeight = (Double) receivedParams.get("height");
    }

    /**
     * Initializes the method channel for communication with Flutter.
     *
     * @param messenger  Binary messenger for communication with flutter.
     * @param channelStr Channel identifier for method calls.
     */
    private void initChannel(BinaryMessenger messenger, String channelStr) {
        // The guard creates the channel and its handler once per widget; the factory gives each
        // view its own channel name.
        if (mChannel == null) {
            mChannel = new MethodChannel(messenger, channelStr);
            mChannel.setMethodCallHandler(this);
        }
    }

    /**
     * Native ad listener that forwards load, failure and click events to Flutter.
     */
    private NativeListener mListener = new NativeListener() {

        // This private field shadows the base class's mListener, so the base load and setListener
        // never see it; the module receives it in makeNativeAd. On load, the ad view replaces the
        // container's contents and Flutter gets onLoadAd, with adInfo holding network name, type,
        // zone, vpc and vpi, or null when the SDK passes no info.
        @Override
        public void onLoadAd(BMAdInfo bmAdInfo) {
            // On this path Flutter first gets onResize with the creation size; 100 ms later the
            // view is attached on the main thread and onLoadAd is sent.
            if (mNativeAd.isDelayedLoadAdNetwork()) {
                Map<String, Object> resizeParams = new HashMap<>();
                resizeParams.put("width", receivedWidth);
                resizeParams.put("height", receivedHeight);

                // Send a method call to Flutter
                mChannel.invokeMethod("onResize", resizeParams);

                // Posting to the main looper keeps the view changes on the UI thread, whichever
                // thread delivers onLoadAd.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The container is cleared first so only this ad view is attached.
                        removeView();
                        containerLayout.addView(mNativeAd);

                        OBHLog.write("FlutterNativeAdWidget", "Native onLoadAd");
                        Map<String, Object> onLoadAdParams = null;
                        if (bmAdInfo != null) {
                            onLoadAdParams = new HashMap<>();
                            onLoadAdParams.put("adNetworkName", bmAdInfo.getAdNetworkName());
                            onLoadAdParams.put("adType", bmAdInfo.getAdType());
                            onLoadAdParams.put("zoneId", bmAdInfo.getZoneId());
                            onLoadAdParams.put("vpc", bmAdInfo.getVPC());
                            onLoadAdParams.put("vpi", bmAdInfo.getVPI());
                        }

                        Map<String, Object> args = new HashMap<>();
                        args.put("adInfo", onLoadAdParams);
                        mChannel.invokeMethod("onLoadAd", args);
                    }
                }, 100);

            } else {
                removeView();
                containerLayout.addView(mNativeAd);

                OBHLog.write("FlutterNativeAdWidget", "Ad Network onLoadAd");
                Map<String, Object> onLoadAdParams = null;
                if (bmAdInfo != null) {
                    onLoadAdParams = new HashMap<>();
                    onLoadAdParams.put("adNetworkName", bmAdInfo.getAdNetworkName());
                    onLoadAdParams.put("adType", bmAdInfo.getAdType());
                    onLoadAdParams.put("zoneId", bmAdInfo.getZoneId());
                    onLoadAdParams.put("vpc", bmAdInfo.getVPC());
                    onLoadAdParams.put("vpi", bmAdInfo.getVPI());
                }

                Map<String, Object> args = new HashMap<>();
                args.put("adInfo", onLoadAdParams);
                mChannel.invokeMethod("onLoadAd", args);

                // The size is read after the next layout pass, once the ad view has a laid-out
                // width and height; the listener removes itself so it fires once per load.
                containerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        containerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        // If mNativeAd is null by then, Flutter receives a 0 by 0 size.
                        double width = 0;
                        double height = 0;

                        OBHLog.write("AdmobOpenBiddingHeler", "mListener mNativeAd : " + mNativeAd);
                        if (mNativeAd != null) {
                            bmAdInfo.getBannerAdSize();
                            // A zero size makes getNativeAdViewSize use the measured or laid-out
                            // size rather than a fixed banner size.
                            Size adsize = new Size(0, 0);

                            Size resizeNativeSize = getNativeAdViewSize(adsize);
                            width = resizeNativeSize.getWidth();
                            height = resizeNativeSize.getHeight();
                        }

                        Map<String, Object> onResizeParams = new HashMap<>();
                        onResizeParams.put("width", width);
                        onResizeParams.put("height", height);

                        OBHLog.write("FlutterNativeAdWidget", "onGlobalLayout NativeAd Impression");
                        mChannel.invokeMethod("onResize", onResizeParams);
                    }
                });
            }
        }

        @Override
        public void onLoadFailAd(BMAdError bmError) {
            // Failures, including the init check in loadWidget, reach Flutter as onFailAd carrying
            // only the error message.
            OBHLog.write("FlutterNativeAdWidget", "onLoadFailAd");
            Map<String, Object> args = new HashMap<>();
            args.put("errorMessage", bmError.getMsg());
            mChannel.invokeMethod("onFailAd", args);
        }

        @Override
        public void onClickAd(BMAdInfo bmAdInfo) {
            OBHLog.write("FlutterNativeAdWidget", "onClickAd");
            // Click info is wrapped under adInfo like the load event, and is null when the SDK
            // passes no info.
            Map<String, Object> args = null;
            if (bmAdInfo != null) {
                args = new HashMap<>();
                args.put("adNetworkName", bmAdInfo.getAdNetworkName());
                args.put("adType", bmAdInfo.getAdType());
                args.put("zoneId", bmAdInfo.getZoneId());
                args.put("vpc", bmAdInfo.getVPC());
                args.put("vpi", bmAdInfo.getVPI());
            }

            Map<String, Object> onClickAdParams = new HashMap<>();
            onClickAdParams.put("adInfo", args);
            mChannel.invokeMethod("onClickAd", onClickAdParams);
        }
    };

    /**
     * Prepares the native ad layout and its components.
     *
     * @param nativeContainerIdStr The string identifier for the layout.
     */
    private void setNativeAdView(String nativeContainerIdStr) {
        // The layout is looked up by name in the app's package; getIdentifier returns 0 for an
        // unknown name.
        nativeContainerId = mActivity.getResources().getIdentifier(nativeContainerIdStr, "layout", mActivity.getPackageName());
        // The inflated view is used only to reach Resources and is never attached.
        View adview = View.inflate(mActivity, nativeContainerId, null);

        // Each library id is converted to its resource name and looked up again through the
        // activity's package, and the same is done for the other four ids below.
        String mainMediaIdStr = mActivity.getResources().getResourceName(R.id.AD_MAIN);
        mainMediaId = adview.getResources().getIdentifier(mainMediaIdStr, "id", mActivity.getPackageName());
        String iconIdStr = adview.getResources().getResourceName(R.id.AD_ICON);
        iconId = adview.getResources().getIdentifier(iconIdStr, "id", mActivity.getPackageName());
        String bodyIdStr = adview.getResources().getResourceName(R.id.AD_BODY);
        bodyId = adview.getResources().getIdentifier(bodyIdStr, "id", mActivity.getPackageName());
        String titleIdStr = adview.getResources().getResourceName(R.id.AD_TITLE);
        titleId = adview.getResources().getIdentifier(titleIdStr, "id", mActivity.getPackageName());
        String actionButtonIdStr = adview.getResources().getResourceName(R.id.AD_BUTTON);
        actionButtonId = adview.getResources().getIdentifier(actionButtonIdStr, "id", mActivity.getPackageName());
    }

    /**
     * Initializes and configures the native ad.
     *
     * @param zoneId          The zone ID for the ad.
     * @param nativeContainer The layout identifier for the ad container.
     */
    private void makeNativeAd(String zoneId, String nativeContainer) {
        // The zone id must be set before setObject, which hands it to the module as ad info.
        mZoneId = zoneId;
        setObject();

        containerLayout = nativeContainerLayout.findViewById(R.id.native_ad_container);
        setNativeAdView(nativeContainer);

        setViewForInteraction(nativeContainerId, mainMediaId, iconId, bodyId, titleId, actionButtonId);
        // Installed directly on the module rather than through setListener, so the base class's
        // listener field stays null.
        mNativeAd.setNativeListener(mListener);
    }

    /**
     * Provides the native container view for Flutter to render.
     *
     * @return The native container view.
     */
    @Override
    public View getView() {
        // Flutter renders this outer layout; the ad view is added to and removed from its
        // container child.
        return nativeContainerLayout;
    }

    /**
     * Handles cleanup of resources when the widget is destroyed.
     */
    @Override
    public void dispose() {
        // Relies on makeNativeAd having assigned containerLayout.
        removeView();
    }

    /**
     * Handles incoming method calls from Flutter.
     *
     * @param call   The method call object.
     * @param result The result object to respond to Flutter.
     */
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "makeNativeAd":
                // Extract arguments and create native ad.
                String zoneId = call.argument("zoneId");
                String nativeContainer = call.argument("layoutName");
                // layoutName is the app layout resource name that setNativeAdView resolves.
                makeNativeAd(zoneId, nativeContainer);
                // Replies only after makeNativeAd returns, so a loadWidget sent after this reply
                // finds the module built.
                result.success(null);
                break;
            case "removeWidget":
                removeView();
                result.success(null);
                break;
            case "loadWidget":
                loadWidget();
                result.success(null);
                break;
        }
    }

    /**
     * Loads the ad content into the widget.
     * Ensures the ad is loaded if the SDK is initialized.
     */
    public void loadWidget() {
        // Runs on the UI thread. If init is not done, error 100 goes through this class's listener
        // and reaches Flutter as onFailAd. Before makeNativeAd, mNativeAd is null and the load is
        // skipped.
        mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        boolean isInit = BaseAuthTask.getInitStatus();
                        if (!isInit) {
                            BMAdError mError = new BMAdError(100).printMsg();
                            if (mListener != null) {
                                mListener.onLoadFailAd(mError);
                            }
                            return;
                        }
                        if (mNativeAd != null) {
                            mNativeAd.load();
                        }
                    }
                }
        );
    }

    /**
     * Removes the current ad view from the container.
     */
    public void removeView() {
        // Detaches the module from its current parent, then clears any remaining views from the
        // container.
        removeNativeAdView();
        containerLayout.removeAllViews();
    }

    public void onFlutterViewAttached(View flutterView) {}

    /**
     * Calculates the native ad view's size.
     *
     * @param banner The size of the banner ad.
     * @return The resized native ad view size.
     */
    public Size getNativeAdViewSize(Size banner) {
        // Returns the ad size in Flutter logical units: each side is a pixel size divided by a
        // density factor.
        double width = 0, height = 0;
        Size defaultSize = new Size(0, 0);

        // Check if the native ad has been initialized before proceeding.
        if (mNativeAd != null) {
            DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
            // Unspecified specs let the view report its natural size with no limit from a parent.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

            mNativeAd.measure(widthSpec, heightSpec);

            int measuredWidth = mNativeAd.getMeasuredWidth();
            int measuredHeight = mNativeAd.getMeasuredHeight();
            int layoutWidth = mNativeAd.getWidth();
            int layoutHeight = mNativeAd.getHeight();

            DisplayMetrics appMetrics = mContext.getApplicationContext().getResources().getDisplayMetrics();

            // A nonzero banner width is taken as dp and converted with the app density; otherwise
            // the larger of the measured and laid-out widths wins. Example: measured 300 px, laid
            // out 360 px, density 3.0 gives 360 / 3.0 = 120.
            if (banner.getWidth() != 0) {
                measuredWidth = Math.round(banner.getWidth() * (appMetrics.density));
            } else if (measuredWidth <= layoutWidth) {
                measuredWidth = layoutWidth;
            }

            // Height follows the same rule as width, using the banner height when it is nonzero.
            if (banner.getHeight() != 0) {
                measuredHeight = Math.round(banner.getHeight() * (appMetrics.density));
            } else if (measuredHeight <= layoutHeight) {
                measuredHeight = layoutHeight;
            }
            float multipleDensity;

            // In Flutter JS mode the factor is the reported dpi over the 160 dpi baseline, e.g.
            // 480 / 160 = 3.0; otherwise the display density is used.
            if (FlutterCommon.isFlutterJS()) {
                multipleDensity = FlutterCommon.getJSDpi() / 160.0F;
            } else {
                multipleDensity = metrics.density;
            }

            // Math.round on a float gives an int, so each side becomes a whole number, e.g. 1000
            // px at 3.0 gives 333.
            width = Math.round(measuredWidth / multipleDensity);
            height = Math.round(measuredHeight / multipleDensity);

            return new Size((int) width, (int) height);
        }

        // Before makeNativeAd the module is null, and 0 by 0 is returned.
        return defaultSize;
    }
}
