/*
 * Hosts a banner ad inside a Flutter platform view and drives it from Dart over a method channel.
 * The constructor inflates the widget layout and registers this object as the channel's handler.
 * Dart then calls "makeAdView" with a zone id, which sets up the ad and its listener. It then
 * calls "loadWidget", which places the ad view, centered in a fresh RelativeLayout, inside the
 * inflated ConstraintLayout. Load results go back to Dart as "onLoadAd" and "onLoadFailAd" calls
 * on the same channel, and removing, hiding and showing are posted to the activity's UI thread.
 */
package ad.helper.openbidding.adview.flutterwidget;

import ad.helper.openbidding.R;
import ad.helper.openbidding.adview.BaseAdView;
import ad.helper.openbidding.initialize.BaseAuthTask;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.adview.AdViewListener;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.HashMap;
import java.util.Map;

public class FlutterBannerWidget extends BaseAdView implements PlatformView, MethodChannel.MethodCallHandler {
    /**
     * Root view handed to Flutter by getView; the ad container is added under its
     * flutterBannerWidgetLayout child.
     */
    private View mBannerView;
    /**
     * Wrapper that centers the ad view; load replaces it each time and removeView detaches it.
     */
    private RelativeLayout relativeLayout;
    /**
     * Created once in initChannel and used both to receive Dart calls and to send load events back
     * to Dart.
     */
    private MethodChannel mChannel;

    public FlutterBannerWidget(Activity activity, @NonNull BinaryMessenger messenger, String channel) {
        super(activity);
        // Inflated without a parent because the view returned by getView is attached by Flutter's
        // platform view host.
        mBannerView = LayoutInflater.from(activity).inflate(R.layout.flutter_banner_widget, null);
        initChannel(messenger, channel);
    }


    @Override
    public View getView() {
        return mBannerView;
    }

    @Override
    public void dispose() {
        removeBanner();
    }

    /**
     * Must run before loadWidget: it stores the zone id, calls the base class's setObject and
     * attaches the listener to mAdView, and load skips all view work while mAdView is null.
     */
    private void makeAdView(String zoneid) {
        mZoneid = zoneid;
        setObject();
        relativeLayout = new RelativeLayout(mActivity);

        mListener = new AdViewListener() {
            @Override
            public void onLoadAd(BMAdInfo adInfo) {
                LogUtil.write_Log("FlutterBanner", "onLoadAd");
                Map<String, Object> mapAdInfo = new HashMap<>();
                mapAdInfo.put("adNetworkName", adInfo.getAdNetworkName());
                mapAdInfo.put("adType", adInfo.getAdType());
                // Width and height are cast to double so the Dart side receives doubles rather
                // than ints through the standard message codec.
                mapAdInfo.put("requestedBannerAdWidth", (double) adInfo.getBannerAdSize().getWidth());
                mapAdInfo.put("requestedBannerAdHeight", (double) adInfo.getBannerAdSize().getHeight());
                mapAdInfo.put("zoneId", adInfo.getZoneId());
                mapAdInfo.put("vpc", adInfo.getVPC());
                mapAdInfo.put("vpi", adInfo.getVPI());
                Map<String, Object> mapResult = new HashMap<>();
                // Dart receives a map with one key, "adInfo", whose value holds the seven fields
                // above.
                mapResult.put("adInfo", mapAdInfo);
                mChannel.invokeMethod("onLoadAd", mapResult);
            }

            @Override
            public void onLoadFailAd(BMAdError obhErr) {
                LogUtil.write_Log("FlutterBanner", "onLoadFailAd");
                // A failed load pauses the ad view before the error text goes to Dart as a map
                // with the key "errorMessage".
                mAdView.onPause();
                Map<String, Object> mapAdInfo = new HashMap<>();
                mapAdInfo.put("errorMessage", obhErr.getMsg());
                mChannel.invokeMethod("onLoadFailAd", mapAdInfo);
            }

            @Override
            public void onClickAd(BMAdInfo adInfo) {
                LogUtil.write_Log("FlutterBanner", "onClickAd");
            }
        };
        mAdView.setAdViewListener(mListener);
    }

    public void load() {
        LogUtil.write_Log("FlutterBanner", "FlutterBannerWidget - OBH ");
        LogUtil.write_Log("FlutterBanner", " Flutter addView for Widget ");
        // Before SDK initialization finishes, no view work is done, and the failure reaches Dart
        // only if makeAdView has already set mListener.
        if(BaseAuthTask.getInitStatus() == false) {
            BMAdError obhErr = new BMAdError(100).printMsg();
            if (mListener != null)
                mListener.onLoadFailAd(obhErr);
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Detaching first keeps repeated loads from adding a view that still has a parent,
                // which Android rejects with an IllegalStateException.
                removeView();
                if(mAdView != null) {
                    mAdView.load();
                    relativeLayout = new RelativeLayout(mActivity);
                    RelativeLayout.LayoutParams adViewLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    adViewLp.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
                    mAdView.setLayoutParams(adViewLp);
                    relativeLayout.addView(mAdView);
                    ConstraintLayout widgetLayout = mBannerView.findViewById(R.id.flutterBannerWidgetLayout);
                    widgetLayout.addView(relativeLayout);
                }
            }
        });
    }

    /**
     * Each detach is skipped when its view has no parent, so calling this before any load does
     * nothing.
     */
    public void removeView() {
        if(mAdView != null && mAdView.getParent() != null) {
            LogUtil.write_Log("", "Flutter banner AD remove : ");
            ((ViewGroup) mAdView.getParent()).removeView(mAdView);
        }
        if(relativeLayout != null && relativeLayout.getParent() != null) {
            LogUtil.write_Log("", "Flutter banner AD remove Layout : ");
            ((ViewGroup) relativeLayout.getParent()).removeView(relativeLayout);
        }
    }

    /**
     * Pauses the ad and detaches both views on the UI thread; the channel stays registered, so a
     * later "loadWidget" can attach them again.
     */
    public void removeBanner() {
        LogUtil.write_Log("", "Flutter AdView Hide : ");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mAdView != null) {
                    mAdView.onPause();
                    removeView();
                }
            }
        });
    }

    /**
     * GONE takes both views out of layout without detaching them, so showBannerView restores them
     * without a reload.
     */
    public void hideBannerView() {
        LogUtil.write_Log("", "Flutter AdView Hide : ");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mAdView != null) {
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
                if(mAdView != null) {
                    mAdView.setVisibility(View.VISIBLE);
                }
                if(relativeLayout != null) {
                    relativeLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void initChannel(@NonNull BinaryMessenger messenger, String channel) {
        Log.d("bidmad", "initChannel : " + channel);
        // Only the first call creates the channel; later calls with another name leave the
        // existing channel in place.
        if (mChannel == null) {
            mChannel = new MethodChannel(messenger, channel);
            mChannel.setMethodCallHandler(this);
        }
    }

    public void onFlutterViewAttached(View flutterView) {}

    @Override
    public void onMethodCall(MethodCall call, @NonNull MethodChannel.Result result) {
        LogUtil.write_Log("FlutterBanner", "call.method = " + call.method);
        // Each handled method replies success at once, before any posted UI work runs; the ad's
        // outcome arrives later as a separate channel call.
        switch (call.method) {
            case "makeAdView":
                String zoneId = call.argument("zoneId");
                makeAdView(zoneId);
                result.success(null);
                break;
            case "loadWidget":
                load();
                result.success(null);
                break;
            case "setInterval":
                // The "sec" argument must be present, because a null Integer throws when unboxed
                // to int.
                int sec = call.argument("sec");
                setInterval(sec);
                result.success(null);
                break;
            case "removeBanner" :
                removeBanner();
                result.success(null);
                break;
            case "hideBanner" :
                hideBannerView();
                result.success(null);
                break;
            case "showBanner" :
                showBannerView();
                result.success(null);
                break;
            default:
                // Unknown method names complete the Dart call with a not-implemented result.
                result.notImplemented();
        }
    }


}
