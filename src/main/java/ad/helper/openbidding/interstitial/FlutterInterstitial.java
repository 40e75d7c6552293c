/*
 * Connects one interstitial to Flutter through a MethodChannel: Dart calls makeInterstitial, load,
 * show and isLoaded by name, and ad events go back by invoking methods on the same channel.
 * initChannel has to run before any ad event arrives, because the forwarding callbacks invoke
 * methods on the channel. makeInterstitial has to run before show or isLoaded, since both use the
 * module it creates. Event payloads are plain maps of strings and objects, so the channel's
 * standard codec can pass them to Dart.
 */
package ad.helper.openbidding.interstitial;

import android.app.Activity;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.interstitial.InterstitialListener;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class FlutterInterstitial extends BaseInterstitial {

    //플러터 플러그인과 플러터를 연결시켜주는 브릿지 역할을 합니다 :)
    private MethodChannel mChannel;

    /**
     * Only the activity is set here; the zone id and module come later from the makeInterstitial
     * channel call.
     */
    public FlutterInterstitial(Activity activity) {
        super(activity);
    }

    private void makeInterstitial(final String zoneId) {
        LogUtil.write_Log("FlutterInterstitial", "FlutterInterstitial - OBH ");
        // The zone id is stored before setObject because the module is built from it.
        this.mZoneid = zoneId;
        setObject();

        mListener = new InterstitialListener() {
            @Override
            public void onLoadAd(BMAdInfo adInfo) {
                LogUtil.write_Log("FlutterInterstitial", "onLoadAd");
                // Load, show and click events send the same five ad info fields, nested under an
                // "adInfo" key.
                Map<String, Object> map = new HashMap<>();
                map.put("adNetworkName", adInfo.getAdNetworkName());
                map.put("adType", adInfo.getAdType());
                map.put("zoneId", adInfo.getZoneId());
                map.put("vpc", adInfo.getVPC());
                map.put("vpi", adInfo.getVPI());

                Map<String, Object> argument = new HashMap<>();
                argument.put("adInfo", map);

                mChannel.invokeMethod("onLoadAd", argument);
            }

            @Override
            public void onShowAd(BMAdInfo adInfo) {
                LogUtil.write_Log("FlutterInterstitial", "onShowAd");
                Map<String, Object> map = new HashMap<>();
                map.put("adNetworkName", adInfo.getAdNetworkName());
                map.put("adType", adInfo.getAdType());
                map.put("zoneId", adInfo.getZoneId());
                map.put("vpc", adInfo.getVPC());
                map.put("vpi", adInfo.getVPI());

                Map<String, Object> argument = new HashMap<>();
                argument.put("adInfo", map);

                mChannel.invokeMethod("onShowAd", argument);
            }

            @Override
            public void onLoadFailAd(BMAdError bmAdError) {
                LogUtil.write_Log("FlutterInterstitial", "onLoadFailAd");
                Map<String, Object> map = new HashMap<>();
                map.put("errorMessage", bmAdError.getMsg());

                // A load failure is sent as "onFailAd" with only the error message, in a flat map
                // rather than nested.
                mChannel.invokeMethod("onFailAd", map);
            }

            // A show failure is only logged; nothing is sent to Dart.
            @Override
            public void onShowFailAd(BMAdError bmAdError, BMAdInfo bmAdInfo) {
                LogUtil.write_Log("FlutterInterstitial", "onShowFailAd");
            }

            @Override
            public void onClickAd(BMAdInfo bmAdInfo) {
                LogUtil.write_Log("FlutterInterstitial", "onClickAd");
                Map<String, Object> map = new HashMap<>();
                map.put("adNetworkName", bmAdInfo.getAdNetworkName());
                map.put("adType", bmAdInfo.getAdType());
                map.put("zoneId", bmAdInfo.getZoneId());
                map.put("vpc", bmAdInfo.getVPC());
                map.put("vpi", bmAdInfo.getVPI());

                Map<String, Object> argument = new HashMap<>();
                argument.put("adInfo", map);

                mChannel.invokeMethod("onClickAd", argument);
            }

            @Override
            public void onCloseAd(BMAdInfo bmAdInfo) {
                LogUtil.write_Log("FlutterInterstitial", "onCloseAd");
                // The close event carries only the network name and ad type.
                Map<String, Object> map = new HashMap<>();
                map.put("adNetworkName", bmAdInfo.getAdNetworkName());
                map.put("adType", bmAdInfo.getAdType());

                Map<String, Object> argument = new HashMap<>();
                argument.put("adInfo", map);

                mChannel.invokeMethod("onCloseAd", argument);
            }
        };

        mInterstitial.setInterstitialListener(mListener);
    }

    @Override
    public void show() {
        // Posted to the UI thread, so the channel call returns before the ad is shown or a load
        // starts.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isLoaded()) {
                    mInterstitial.show();
                } else {
                    load();
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return mInterstitial.isLoaded();
    }

    public void initChannel(BinaryMessenger messenger, String channelName) {
        // A second call keeps the first channel and ignores the new messenger and name.
        if (mChannel == null) {
            mChannel = new MethodChannel(messenger, channelName);
            mChannel.setMethodCallHandler(
                new MethodChannel.MethodCallHandler() {
                    @Override
                    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
                        switch (call.method) {
                            case "makeInterstitial":
                                // A missing zoneId argument yields null, which goes straight into
                                // the module's ad entry.
                                String zoneid = call.argument("zoneId");
                                makeInterstitial(zoneid);
                                // Replies right away; load and show outcomes arrive later as
                                // separate channel events.
                                result.success(null);
                                break;
                            case "load":
                                load();
                                result.success(null);
                                break;
                            case "show":
                                show();
                                result.success(null);
                                break;
                            case "isLoaded":
                                // The only handled call whose reply carries a value, the boolean
                                // from isLoaded.
                                result.success(isLoaded());
                                break;
                            default:
                                // Unknown method names get the standard not-implemented reply.
                                result.notImplemented();
                        }
                    }
                });
        }
    }
}
