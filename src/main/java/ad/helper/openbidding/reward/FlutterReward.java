/*
 * Exposes the reward slot to Dart through a MethodChannel. initChannel registers a handler that
 * maps the calls "makeReward", "load", "isLoaded" and "show" to this object's methods and answers
 * anything else with notImplemented. makeReward sets the zone, builds the module and installs a
 * listener that turns each ad event into a channel call, passing the ad details as nested maps.
 * initChannel must have run before any ad event arrives, since every forwarding callback sends
 * through mChannel.
 */
package ad.helper.openbidding.reward;

import android.app.Activity;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.reward.RewardListener;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class FlutterReward extends BaseReward {

    /**
     * Created once by initChannel; every event forwarded to Dart goes through it.
     */
    private MethodChannel mChannel;

    /**
     * Only the activity is set here; the zone id arrives later through makeReward.
     */
    public FlutterReward(Activity activity) {
        super(activity);
    }

    public void makeReward(String zoneId){
        LogUtil.write_Log("FlutterReward", "FlutterReward - makeReward Start ");
        // The zone must be stored before setObject, which reads mZoneid to build the ad entry.
        mZoneid = zoneId;
        setObject();

        // Most events send {"adInfo": {adNetworkName, adType, zoneId, vpc, vpi}} under the same
        // method name as the callback. Load failure is sent as "onFailAd" and carries only the
        // message, without the error code. Show failure is only logged.
        final RewardListener rewardListener = new RewardListener() {
            @Override
            public void onLoadAd(BMAdInfo bmAdInfo) {
                LogUtil.write_Log("FlutterReward", "onLoadAd");
                Map<String, Object> adInfo = new HashMap<>();
                adInfo.put("adNetworkName", bmAdInfo.getAdNetworkName() );
                adInfo.put("adType", bmAdInfo.getAdType() );
                adInfo.put("zoneId", bmAdInfo.getZoneId() );
                adInfo.put("vpc", bmAdInfo.getVPC() );
                adInfo.put("vpi", bmAdInfo.getVPI() );
                Map<String, Object> info = new HashMap<>();
                info.put("adInfo", adInfo);
                mChannel.invokeMethod("onLoadAd", info);
            }

            @Override
            public void onShowAd(BMAdInfo bmAdInfo) {
                LogUtil.write_Log("FlutterReward", "onShowAd");
                Map<String, Object> adInfo = new HashMap<>();
                adInfo.put("adNetworkName", bmAdInfo.getAdNetworkName() );
                adInfo.put("adType", bmAdInfo.getAdType() );
                adInfo.put("zoneId", bmAdInfo.getZoneId() );
                adInfo.put("vpc", bmAdInfo.getVPC() );
                adInfo.put("vpi", bmAdInfo.getVPI() );
                Map<String, Object> info = new HashMap<>();
                info.put("adInfo", adInfo);
                // Unlike the base wrapper, this listener does not reload after a show. After a
                // user change, however, the base load re-attaches it through setListener, and the
                // reload then applies.
                mChannel.invokeMethod("onShowAd", info);
            }

            @Override
            public void onLoadFailAd(BMAdError bmAdError) {
                LogUtil.write_Log("FlutterReward", "onLoadFailAd");
                Map<String, String> error = new HashMap<>();
                error.put("errorMessage", bmAdError.getMsg());
                mChannel.invokeMethod("onFailAd", error);
            }

            @Override
            public void onShowFailAd(BMAdError bmAdError, BMAdInfo bmAdInfo) {
                LogUtil.write_Log("FlutterReward", "onShowFailAd");
            }

            @Override
            public void onCompleteAd(BMAdInfo bmAdInfo) {
                LogUtil.write_Log("FlutterReward", "onCompleteAd");
                Map<String, Object> adInfo = new HashMap<>();
                adInfo.put("adNetworkName", bmAdInfo.getAdNetworkName() );
                adInfo.put("adType", bmAdInfo.getAdType() );
                adInfo.put("zoneId", bmAdInfo.getZoneId() );
                adInfo.put("vpc", bmAdInfo.getVPC() );
                adInfo.put("vpi", bmAdInfo.getVPI() );
                Map<String, Object> info = new HashMap<>();
                info.put("adInfo", adInfo);
                mChannel.invokeMethod("onCompleteAd", info);
            }

            @Override
            public void onCloseAd(BMAdInfo bmAdInfo) {
                LogUtil.write_Log("FlutterReward", "onCloseAd");
                Map<String, Object> adInfo = new HashMap<>();
                adInfo.put("adNetworkName", bmAdInfo.getAdNetworkName() );
                adInfo.put("adType", bmAdInfo.getAdType() );
                adInfo.put("zoneId", bmAdInfo.getZoneId() );
                adInfo.put("vpc", bmAdInfo.getVPC() );
                adInfo.put("vpi", bmAdInfo.getVPI() );
                Map<String, Object> info = new HashMap<>();
                info.put("adInfo", adInfo);
                mChannel.invokeMethod("onCloseAd", info);
            }

            @Override
            public void onClickAd(BMAdInfo bmAdInfo) {
                LogUtil.write_Log("FlutterReward", "onClickAd");
                Map<String, Object> adInfo = new HashMap<>();
                adInfo.put("adNetworkName", bmAdInfo.getAdNetworkName() );
                adInfo.put("adType", bmAdInfo.getAdType() );
                adInfo.put("zoneId", bmAdInfo.getZoneId() );
                adInfo.put("vpc", bmAdInfo.getVPC() );
                adInfo.put("vpi", bmAdInfo.getVPI() );
                Map<String, Object> info = new HashMap<>();
                info.put("adInfo", adInfo);
                mChannel.invokeMethod("onClickAd", info);
            }

            @Override
            public void onSkipAd(BMAdInfo bmAdInfo) {
                LogUtil.write_Log("FlutterReward", "onSkipAd");
                Map<String, Object> adInfo = new HashMap<>();
                adInfo.put("adNetworkName", bmAdInfo.getAdNetworkName() );
                adInfo.put("adType", bmAdInfo.getAdType() );
                adInfo.put("zoneId", bmAdInfo.getZoneId() );
                adInfo.put("vpc", bmAdInfo.getVPC() );
                adInfo.put("vpi", bmAdInfo.getVPI() );
                Map<String, Object> info = new HashMap<>();
                info.put("adInfo", adInfo);
                mChannel.invokeMethod("onSkipAd", info);
            }
        };

        // Set directly rather than through setListener, so until a user change the base wrapper is
        // not in place.
        mListener = rewardListener;
        mReward.setRewardListener(rewardListener);

    }

    public void initChannel(BinaryMessenger binaryMessenger, String name){
        // Only the first call creates the channel; later calls are ignored even if they pass
        // another name.
        if(mChannel == null){
            mChannel = new MethodChannel(binaryMessenger, name);
            mChannel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
                @Override
                public void onMethodCall(MethodCall call, MethodChannel.Result result) {
                    LogUtil.write_Log("FlutterReward", "call.method = " + call.method);
                    switch (call.method){
                        case "makeReward": {
                            // Reads the "zoneId" argument of the call; each call rebuilds the
                            // module and drops any ad already loaded.
                            makeReward(call.argument("zoneId"));
                            result.success(null);
                            break;
                        }
                        case "load": {
                            // Replies null at once; the outcome reaches Dart later as an onLoadAd
                            // or onFailAd call.
                            load();
                            result.success(null);
                            break;
                        }
                        case "isLoaded":{
                            // The only call that replies with a value: the current loaded flag as
                            // a boolean.
                            result.success(isLoaded());
                            break;
                        }
                        case "show":{
                            show();
                            result.success(null);
                            break;
                        }
                        default:
                            result.notImplemented();
                            break;
                    }

                }
            });
        }
    }

}
