/*
 * Bridges a native banner ad view to a Flutter (Dart) caller over a MethodChannel. initChannel
 * registers a handler that turns incoming channel calls into calls on this object, and the
 * listener built in makeAdView sends load results back over the same channel. The calls are
 * expected in this order: initChannel, then makeAdView (sets the zone, calls setObject and
 * installs the listener), then load. Every view change is posted through runOnUiThread, and the
 * banner is always hosted inside the full-screen relativeLayout wrapper that this class adds to
 * the activity's content.
 */
package ad.helper.openbidding.adview;

import ad.helper.openbidding.initialize.BaseAuthTask;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.adview.AdViewListener;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class FlutterAdView extends BaseAdView{
    /**
     * Full-screen wrapper that holds mAdView in the activity content; load replaces it, and the
     * remove, hide and show methods act on the current instance.
     */
    private RelativeLayout relativeLayout;
    /**
     * Channel to the Dart side; it stays null until initChannel runs, so listener callbacks must
     * not fire before that.
     */
    private MethodChannel mChannel;

    public FlutterAdView(Activity pActivity){
        super(pActivity);
    }

    /**
     * Sets the zone, prepares the inherited view objects through setObject, and installs a
     * listener that forwards load success and failure to Dart; clicks are only logged.
     */
    private void makeAdView(String zoneId){
        LogUtil.write_Log("FlutterBanner", "FlutterBanner - OBH " );
        mZoneid = zoneId;
        setObject();
        relativeLayout = new RelativeLayout(mActivity);

        mListener = new AdViewListener() {
            @Override
            public void onLoadAd(BMAdInfo bmAdInfo) {
                LogUtil.write_Log("FlutterBanner", "onLoadAd");
                Map adLoadInfo = new HashMap();
                adLoadInfo.put("adNetworkName", bmAdInfo.getAdNetworkName());
                adLoadInfo.put("adType", bmAdInfo.getAdType());
                // The sizes are cast to double so the Dart side receives doubles rather than ints
                // through the standard message codec.
                adLoadInfo.put("requestedBannerAdWidth",(double) bmAdInfo.getBannerAdSize().getWidth());
                adLoadInfo.put("requestedBannerAdHeight", (double) bmAdInfo.getBannerAdSize().getHeight());
                adLoadInfo.put("zoneId", bmAdInfo.getZoneId());
                adLoadInfo.put("vpc", bmAdInfo.getVPC());
                adLoadInfo.put("vpi",bmAdInfo.getVPI());

                Map resultLoadInfo = new HashMap();
                resultLoadInfo.put("adInfo", adLoadInfo);

                // Dart receives a map whose single key "adInfo" holds the nested detail map built
                // above.
                mChannel.invokeMethod("onLoadAd",resultLoadInfo);
            }

            @Override
            public void onLoadFailAd(BMAdError bmAdError) {
                LogUtil.write_Log("FlutterBanner", "onLoadFailAd");
                Map adLoadFailInfo = new HashMap();
                adLoadFailInfo.put("errorMessage", bmAdError.getMsg());

                // Failures are sent as "onFailAd" with only the error message, unlike the nested
                // payload used on success.
                mChannel.invokeMethod("onFailAd",adLoadFailInfo);
            }

            @Override
            public void onClickAd(BMAdInfo bmAdInfo) {
                LogUtil.write_Log("FlutterBanner", "onClickAd");
            }
        };
        mAdView.setAdViewListener(mListener);
    }

    /**
     * y is a bottom offset in density-independent pixels, converted to physical pixels below.
     */
    public void load(int y) {
        LogUtil.write_Log("FlutterBanner", " Flutter addView ");

        // When the SDK is not initialised, the failure goes through the same listener path as a
        // real load failure. If makeAdView was never called, mListener is null and nothing is
        // reported.
        if (!BaseAuthTask.getInitStatus()) {
            BMAdError errorObject = new BMAdError(100).printMsg();

            if(mListener != null) {
                mListener.onLoadFailAd(errorObject);
            }
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This already runs on the UI thread, so runOnUiThread inside removeBanner runs
                // its body at once: the old banner is paused and detached before the new load
                // starts.
                removeBanner();
                if (mAdView != null) {
                    mAdView.load();
                    relativeLayout = new RelativeLayout(mActivity);

                    RelativeLayout.LayoutParams fullRLP = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    RelativeLayout.LayoutParams rlp =
                            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // MATCH_PARENT has the value -1, the same as RelativeLayout.TRUE, so this
                    // simply switches the centring rule on.
                    rlp.addRule(RelativeLayout.CENTER_IN_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                    // Converts dp to px and truncates the result, e.g. y = 50 at density 2.75
                    // gives 137.5, stored as 137.
                    int bottom = (int) (y * mActivity.getResources().getDisplayMetrics().density);
                    rlp.setMargins(0, 0, 0, bottom);
                    mAdView.setLayoutParams(rlp);
                    relativeLayout.addView(mAdView);
                    mActivity.addContentView(relativeLayout, fullRLP);

                }
            }
        });
    }

    /**
     * Detaches the ad view and its wrapper from their parents. The getParent checks make repeated
     * calls harmless when nothing is attached.
     */
    protected void removeView() {

        if (mAdView != null && mAdView.getParent() != null) {
            LogUtil.write_Log("", "Flutter banner AD remove : ");
            ((ViewGroup) mAdView.getParent()).removeView(mAdView);
            // Clears the children held inside the ad view after it has been detached.
            mAdView.removeAllViews();
        }
        if(relativeLayout != null && relativeLayout.getParent()!= null) {
            LogUtil.write_Log("", "Flutter banner AD remove Layout : ");
            ((ViewGroup) relativeLayout.getParent()).removeView(relativeLayout);
        }
    }


    /**
     * Pauses the ad view before detaching it, so a banner that has been removed is not left
     * running.
     */
    public void removeBanner() {
        LogUtil.write_Log("", "Flutter AdView Hide : ");

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdView != null) {
                    mAdView.onPause();
                    removeView();
                }
            }
        });

    }

    /**
     * Hiding keeps both views attached and only marks them GONE, so showBannerView can restore
     * them without a reload.
     */
    public void hideBannerView() {
        LogUtil.write_Log("", "Flutter AdView Hide : ");

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdView != null) {
                    mAdView.setVisibility(View.GONE);
                }
                if(relativeLayout != null) {
                    relativeLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    public void showBannerView() {
        LogUtil.write_Log("", "Flutter AdView Show : ");

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdView != null) {
                    mAdView.setVisibility(View.VISIBLE);
                }
                if(relativeLayout != null) {
                    relativeLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Only the first call creates the channel; later calls return early even when they pass a
     * different messenger or id.
     */
    public void initChannel(BinaryMessenger messenger, String id){
        if(mChannel != null) return;
        MethodChannel methodChannel = new MethodChannel(messenger, id);

        methodChannel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(MethodCall call, MethodChannel.Result result) {
                switch (call.method) {
                    case "makeAdView":
                        makeAdView(call.argument("zoneId"));
                        result.success(null);
                        break;
                    case "load":
                        // The Dart argument is unboxed straight to int, so "y" must be present and
                        // numeric.
                        load(call.argument("y"));
                        result.success(null);
                        break;
                    case "setInterval":
                        setInterval(call.argument("sec"));
                        result.success(null);
                        break;
                    case "showBanner":
                        showBannerView();
                        result.success(null);
                        break;
                    case "hideBanner":
                        hideBannerView();
                        result.success(null);
                        break;
                    case "removeBanner":
                        removeBanner();
                        result.success(null);
                        break;
                    default:
                        // Unknown method names are answered with notImplemented, so the Dart side
                        // gets an error instead of no reply.
                        result.notImplemented();
                }
            }
        });

        mChannel = methodChannel;

    }
}
