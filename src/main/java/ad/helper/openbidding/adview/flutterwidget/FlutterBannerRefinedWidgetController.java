/*
 * Bridges a Dart method channel to native banner instances keyed by a string supplied by Dart.
 * makeAdView creates and stores a FlutterBannerRefined with listeners bound to its key; later
 * calls look the key up and act on that entry, still replying success when it is absent. Load,
 * fail, click and one extra event are sent back to Dart with the key so the Dart side can route
 * them. Attachment needs both the platform view and the loaded banner, and either may come first,
 * since onFlutterViewAttached and onLoadAd both call attachView.
 */
package ad.helper.openbidding.adview.flutterwidget;

import android.app.Activity;
import android.util.Size;

import com.prilatec.sdk.AdExtraEventListner;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.adview.AdViewListener;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class FlutterBannerRefinedWidgetController {
    private final String channelName = "BannerRefinedWidgetChannel";
    /**
     * Keyed by the Dart-supplied key; an entry exists from makeAdView until the release call or
     * controller release.
     */
    private final Map<String, FlutterBannerRefined> adViewMap = new HashMap<>();


    /**
     * Lazily created shared instance; cleared by release() so the next getInstance builds a new
     * one.
     */
    private static FlutterBannerRefinedWidgetController instance = null;

    private final Activity mActivity;
    private MethodChannel mChannel;
    /**
     * hashCode of the messenger the current channel was built on; it starts at 0, so the first
     * initChannel builds a channel unless that hashCode is 0.
     */
    private int binaryMessengerId;

    public FlutterBannerRefinedWidgetController(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * The activity passed here is used only when no instance exists; later callers get the
     * existing one with its first activity.
     */
    public static FlutterBannerRefinedWidgetController getInstance(Activity activity) {
        if (instance == null) instance = new FlutterBannerRefinedWidgetController(activity);
        return instance;
    }

    public String getChannelName() {
        return channelName;
    }

    /**
     * A null widget leaves any widget already set in place and just retries attachment.
     */
    public void attachView(String key, FlutterBannerRefinedWidget widget) {
        FlutterBannerRefined mAdView = adViewMap.get(key);
        if(mAdView != null) {
            if(widget != null)
                mAdView.setWidget(widget);
            mAdView.attachView();
        }
    }

    public void removeView(String key) {
        LogUtil.write_Log("FlutterBannerAdWidgetView", " Flutter removeView");
        FlutterBannerRefined mAdView = adViewMap.get(key);
        if ( mAdView != null ) {
            mAdView.dispose();
        }
    }

    /**
     * Builds the listener for one key; each callback sends the key with its payload so Dart can
     * find the matching widget.
     */
    private AdViewListener getAdViewListener(final String key) {
        return new AdViewListener() {
            @Override
            public void onLoadAd(BMAdInfo adInfo) {
                LogUtil.write_Log("FlutterBannerAdWidgetView", "onLoadAd : " + key);
                FlutterBannerRefined mAdView = adViewMap.get(key);
                // Loaded sizes stay 0 when the entry was already removed, yet the event is still
                // sent.
                double loadedBannerAdWidth = 0, loadedBannerAdHeight = 0;

                if (mAdView != null) {
                    // Sizing happens before attaching, and attachView only succeeds if the
                    // platform view has already supplied its widget.
                    Size size = mAdView.getBannerSize(adInfo);
                    loadedBannerAdWidth = size.getWidth();
                    loadedBannerAdHeight = size.getHeight();

                    mAdView.attachView();
                }

                Map<String, Object> adInfoParams = new HashMap<>();

                adInfoParams.put("adNetworkName", adInfo.getAdNetworkName());
                adInfoParams.put("adType", adInfo.getAdType());
                // Requested sizes are sent as doubles, matching the loaded sizes, which are in dp.
                adInfoParams.put("requestedBannerAdWidth", (double) adInfo.getBannerAdSize().getWidth());
                adInfoParams.put("requestedBannerAdHeight", (double) adInfo.getBannerAdSize().getHeight());
                adInfoParams.put("loadedBannerAdWidth", loadedBannerAdWidth);
                adInfoParams.put("loadedBannerAdHeight", loadedBannerAdHeight);
                adInfoParams.put("zoneId", adInfo.getZoneId());
                adInfoParams.put("vpc", adInfo.getVPC());
                adInfoParams.put("vpi", adInfo.getVPI());

                Map<String, Object> params = new HashMap<>();
                params.put("key", key);
                params.put("adInfo", adInfoParams);
                LogUtil.write_Log("FlutterBannerAdWidgetView", "param + " + params.toString());
                mChannel.invokeMethod("onLoadAd", params);
            }

            @Override
            public void onLoadFailAd(BMAdError baseAdError) {
                LogUtil.write_Log("FlutterBannerAdWidgetView", "onLoadFailAd: " + key);
                Map<String, Object> params = new HashMap<>();
                params.put("key", key);
                params.put("errorMessage", baseAdError.getMsg());
                // Failures carry only the key and the error message, under the method name
                // onFailAd.
                mChannel.invokeMethod("onFailAd", params);
            }

            @Override
            public void onClickAd(BMAdInfo adInfo) {
                LogUtil.write_Log("FlutterBannerAdWidgetView", "onClickAd");
                Map<String, Object> adInfoParams = new HashMap<>();

                adInfoParams.put("adNetworkName", adInfo.getAdNetworkName());
                adInfoParams.put("adType", adInfo.getAdType());
                adInfoParams.put("requestedBannerAdWidth", (double) adInfo.getBannerAdSize().getWidth());
                adInfoParams.put("requestedBannerAdHeight", (double) adInfo.getBannerAdSize().getHeight());
                adInfoParams.put("zoneId", adInfo.getZoneId());
                adInfoParams.put("vpc", adInfo.getVPC());
                adInfoParams.put("vpi", adInfo.getVPI());

                Map<String, Object> params = new HashMap<>();
                params.put("key", key);
                params.put("adInfo", adInfoParams);
                mChannel.invokeMethod("onClickAd", params);
            }
        };
    }

    private AdExtraEventListner getExtraEventListener(final String key) {
        return new AdExtraEventListner() {
            @Override
            public void onExtraEvent(ExtarEventType eventType, BMAdInfo adInfo) {
                // Only a COMPLETE extra event from the network matching this literal name is
                // forwarded, as onChangePlatformView; all others are dropped.
                if ("Covi".equals(adInfo.getAdNetworkName()) &&
                        eventType == ExtarEventType.COMPLETE) {

                    Map<String, Object> adInfoParams = new HashMap<>();

                    adInfoParams.put("adNetworkName", adInfo.getAdNetworkName());
                    adInfoParams.put("adType", adInfo.getAdType());
                    adInfoParams.put("requestedBannerAdWidth", (double) adInfo.getBannerAdSize().getWidth());
                    adInfoParams.put("requestedBannerAdHeight", (double) adInfo.getBannerAdSize().getHeight());
                    adInfoParams.put("zoneId", adInfo.getZoneId());
                    adInfoParams.put("vpc", adInfo.getVPC());
                    adInfoParams.put("vpi", adInfo.getVPI());

                    Map<String, Object> params = new HashMap<>();
                    params.put("key", key);
                    params.put("adInfo", adInfoParams);

                    mChannel.invokeMethod("onChangePlatformView", params);
                }
            }
        };
    }

    /**
     * Rebuilds the channel only when the messenger's hashCode differs from the last one, so
     * repeated calls with the same messenger keep the existing handler. The name comes from the
     * parameter, not the channelName field.
     */
    public void initChannel(BinaryMessenger binaryMessenger, String channelName) {
        if (binaryMessengerId != binaryMessenger.hashCode()) {
            binaryMessengerId = binaryMessenger.hashCode();
            mChannel = new MethodChannel(binaryMessenger, channelName);
            mChannel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
                @Override
                public void onMethodCall(MethodCall call, MethodChannel.Result result) {
                    LogUtil.write_Log("FlutterBannerAdWidgetView", "call.method = " + call.method);
                    String key;
                    switch (call.method) {
                        case "makeAdView": {
                            key = call.argument("key");
                            String zoneId = call.argument("zoneId");

                            // A new instance is created per call; a repeated key replaces the
                            // earlier map entry.
                            FlutterBannerRefined mAdView = new FlutterBannerRefined(mActivity);
                            mAdView.makeAdView(zoneId);
                            // makeAdView must precede these two calls, which use the ad view it
                            // prepares.
                            mAdView.setListener(getAdViewListener(key));
                            mAdView.setExtraEventListener(getExtraEventListener(key));
                            adViewMap.put(key, mAdView);

                            LogUtil.write_Log("FlutterBannerAdWidgetView","Native Side key / zoneid : " + key + "/" + zoneId);

                            // Every handled method replies success(null), even when the key is
                            // unknown.
                            result.success(null);
                        } break;
                        case "onceLoad": {
                            key = call.argument("key");
                            FlutterBannerRefined mAdView = adViewMap.get(key);
                            if ( mAdView != null ) {
                                // Switches platform-view dispose to detach-only for banners loaded
                                // this way.
                                mAdView.setRemoveDispose(false); // Dispose 정보 설정
                                mAdView.onceLoad();
                            }
                            result.success(null);
                        } break;
                        case "load": {
                            key = call.argument("key");
                            FlutterBannerRefined mAdView = adViewMap.get(key);
                            if ( mAdView != null ) {
                                mAdView.load();
                            }
                            result.success(null);
                        } break;
                        case "removeBanner": {
                            key = call.argument("key");
                            FlutterBannerRefined mAdView = adViewMap.get(key);
                            if ( mAdView != null ) {
                                mAdView.removeBanner();
                            }
                            result.success(null);
                        } break;
                        case "release": {
                            key = call.argument("key");
                            FlutterBannerRefined mAdView = adViewMap.get(key);
                            if ( mAdView != null ) {
                                mAdView.release();
                            }
                            // The key is removed whether or not an entry existed.
                            adViewMap.remove(key);
                            result.success(null);
                        } break;
                        case "showBanner": {
                            key = call.argument("key");
                            FlutterBannerRefined mAdView = adViewMap.get(key);
                            if ( mAdView != null ) {
                                mAdView.showBannerView();
                            }
                            result.success(null);
                        } break;
                        case "hideBanner": {
                            key = call.argument("key");
                            FlutterBannerRefined mAdView = adViewMap.get(key);
                            if ( mAdView != null ) {
                                mAdView.hideBannerView();
                            }
                            result.success(null);
                        } break;
                        case "setInterval": {
                            key = call.argument("key");
                            FlutterBannerRefined mAdView = adViewMap.get(key);
                            if ( mAdView != null ) {
                                final Integer second = call.argument("sec");
                                mAdView.setInterval(second);
                            }
                            result.success(null);
                        }break;
                        case "checkVisibleRatio": {
                            key = call.argument("key");
                            FlutterBannerRefined mAdView = adViewMap.get(key);
                            if ( mAdView != null ) {
                                // The Dart side must send visibleRatio: the Double is unboxed into
                                // a double parameter, so a missing value throws.
                                final Double visibleRatio = call.argument("visibleRatio");
                                mAdView.checkVisibleRatio(visibleRatio);
                            }
                            result.success(null);
                        }break;
                        default: {
                            // Unknown method names are reported back as not implemented.
                            result.notImplemented();
                        }
                    }
                }
            });
        }
    }

    /**
     * The channel is nulled first; each banner's release also clears its external listener, so
     * their later load callbacks no longer reach the null channel. Clearing the map and the
     * singleton lets the next getInstance start over.
     */
    public void release() {
        LogUtil.write_Log("FlutterBannerAdWidgetView", "Controller Release");
        mChannel = null;
        for (String key : adViewMap.keySet()) {
            FlutterBannerRefined mAdView = adViewMap.get(key);
            if ( mAdView != null ) {
                mAdView.release();
            }
        }

        adViewMap.clear();
        instance = null;
    }
}
