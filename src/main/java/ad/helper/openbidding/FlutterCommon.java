/*
 * Connects a Flutter plugin to the SDK through the common method channel
 * com.bidmad.sdk.common/Flutter. initChannel creates that channel once and dispatches each
 * incoming method name either to an SDK setting or query, or to a private initChannel. That helper
 * creates a per-ad channel or registers a platform view factory, and returns a channel name for
 * the Dart side. Most calls need setActivity to have run first, because they use the stored
 * Activity or its application Context. Results that arrive later, such as initialization and
 * ad-free changes, are posted to the UI thread and then sent back on the common channel. A
 * separate static DPI value and flag are computed by setDpiForjeomsin and cleared by release.
 */
package ad.helper.openbidding;

import ad.helper.openbidding.adview.FlutterAdView;
import ad.helper.openbidding.adview.flutterwidget.FlutterBannerRefinedWidgetController;
import ad.helper.openbidding.adview.flutterwidget.FlutterBannerRefinedWidgetFactory;
import ad.helper.openbidding.adview.flutterwidget.FlutterBannerWidgetFactory;
import ad.helper.openbidding.initialize.BidmadInitializeListener;
import ad.helper.openbidding.interstitial.FlutterInterstitial;
import ad.helper.openbidding.nativead.flutterwidget.FlutterNativeAdWidgetFactory;
import ad.helper.openbidding.reward.FlutterReward;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.Common;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.userinfo.consent.Consent;
import com.prilatec.sdk.userinfo.consent.FlutterGoogleGDPRConsent;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.UUID;

public class FlutterCommon {
    private String chanNmPrefix = "com.bidmad.sdk/";
    private String defualtChannelNm = "com.bidmad.sdk.common/Flutter";
    private Activity mActivity = null;
    private MethodChannel mChannel;
    private FlutterPlugin.FlutterPluginBinding mFlutterBinding;
    /**
     * These flags are set from registerViewFactory's result, so each view factory is registered at
     * most once per instance. A false result leaves a flag unset, and the next request tries
     * again.
     */
    private boolean initBannerWidgetFactory = false;
    private boolean initBannerRefinedWidgetFactory = false;
    private boolean initNativeAdWidgetFactory = false;

    /**
     * Static and shared by every instance. Stays 0, with the flag false, until setDpiForjeomsin
     * runs; release puts both back.
     */
    private static int jeomsinDpi = 0;
    private static boolean isFlutterJeomsin = false;

    public static int getJSDpi() {
        return jeomsinDpi;
    }

    public static boolean isFlutterJS() {
        return isFlutterJeomsin;
    }

    public FlutterCommon(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        this.mFlutterBinding = flutterPluginBinding;
    }


    public void initChannel() {
        LogUtil.write_Log("initChannel","Flutter initChannel Common : "+defualtChannelNm);
        // The null check makes repeated calls do nothing, so the handler is installed only once
        // per instance.
        if(mChannel == null) {
            BinaryMessenger messenger = mFlutterBinding.getBinaryMessenger();
            mChannel = new MethodChannel(messenger, defualtChannelNm);
            LogUtil.write_Log("initChannel","Flutter initChannel Common hashCode : "+mChannel.hashCode());
            mChannel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
                @Override
                public void onMethodCall(MethodCall call, MethodChannel.Result result) {
                    // Every case answers the result once; names not listed get notImplemented.
                    switch (call.method) {
                        case "initBannerChannel": {
                            initChannel("Banner", messenger, call, result);
                            break;
                        }
                        case "initInterstitialChannel": {
                            initChannel("Interstitial", messenger, call, result);
                            break;
                        }
                        case "initRewardChannel": {
                            initChannel("Reward", messenger, call, result);
                            break;
                        }
                        case "initGDPRforGoogle": {
                            initChannel("GoogleGDPR", messenger, call, result);
                            break;
                        }
                        case "initBannerWidget": {
                            initChannel("BannerWidget", messenger, call, result);
                            break;
                        }
                        case "initBannerRefinedChannel": {
                            initChannel("BannerRefinedWidget", messenger, call, result);
                            break;
                        }
                        case "initNativeAdWidget": {
                            initChannel("NativeAdWidget", messenger, call, result);
                            break;
                        }
                        case "setUseArea" : {
                            // The payload here is the bare boolean itself, not a map entry.
                            setUseArea((boolean) call.arguments);
                            result.success(null);
                            break;
                        }
                        case "setGDPRSetting" : {
                            setGDPRSetting((boolean) call.arguments);
                            result.success(null);
                            break;
                        }

                        case "getGDPRSetting" : {
                            result.success(getGDPRSetting());
                            break;
                        }
                        // This variant goes through the BidmadCommon overload that reuses its
                        // stored listener; the callback variant below replaces that listener with
                        // one reporting on this channel.
                        case "initializeSdk" : {
                            String appDomain = call.argument("appDomain");
                            initializeSdk(appDomain);
                            result.success(null);
                            break;
                        }
                        case "initializeSdkWithCallback" : {
                            String appDomain = call.argument("appDomain");
                            initializeSdkWithListener(appDomain);
                            result.success(null);
                            break;
                        }
                        case "setDebugging" : {
                            // Here the value comes from the map entry isDebug and is unboxed into
                            // the boolean parameter.
                            setDebugging((Boolean) call.argument("isDebug"));
                            result.success(null);
                            break;
                        }
                        case "setUseServerSideCallback" : {
                            setUseServerSideCallback((Boolean) call.argument("enable"));
                            result.success(null);
                            break;
                        }
                        case "setCUID" : {
                            String cuid = (String) call.arguments;
                            setCUID(cuid);
                            result.success(null);
                            break;
                        }
                        case "getActivity" : {
                            Activity activity = getActivity();
                            if(activity != null) {
                                // An Activity is not a codec type, so its string form is sent
                                // to the Dart side.
                                result.success(activity.toString());
                            }else {
                                // Without an Activity the Dart side gets an error result instead
                                // of a string.
                                result.error("s1", "s2", "");
                            }
                            break;
                        }
                        case "isAdFree" : {
                            result.success(isAdBlock());
                            break;
                        }
                        case "setAdFreeEventListener" : {
                            setAdFreeEventListener();
                            result.success(null);
                            break;
                        }
                        default:{
                            result.notImplemented();
                        }
                    }
                }
            });
        }
    }

    /**
     * Requires mActivity to be set, since it takes the application Context from it. Any status
     * other than STATUS_AD_BLOCK (0) counts as not blocked, so a status of 1 gives false.
     */
    private boolean isAdBlock() {
        AdFreeInformation adFreeInformation = AdFreeInformation.getInstance(mActivity.getApplicationContext());
        return (adFreeInformation.getAdFreeStatus() == AdFreeInformation.STATUS_AD_BLOCK);
    }

    private void setAdFreeEventListener() {
        AdFreeInformation adFreeInformation = AdFreeInformation.getInstance(mActivity.getApplicationContext());
        // Replaces any listener previously set on the shared AdFreeInformation instance.
        adFreeInformation.setOnAdFreeListener(new AdFreeInformation.AdFreeEventListener() {
            @Override
            public void onAdStatus(boolean isAdFree) {
                // Flutter method channels must be invoked on the platform main thread, and the
                // thread of the SDK callback is not known here, so the call is posted through the
                // Activity.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mChannel.invokeMethod("onAdStatus", isAdFree);
                    }
                });
            }
        });
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setDebugging(boolean _isDebug) {
        BidmadCommon.setDebugging(_isDebug);
    }

    public void setCUID(String cuid){
        AdOption.getInstance().setCuid(cuid);
    }

    private void initChannel(String _adType, BinaryMessenger messenger, MethodCall call, MethodChannel.Result result) {
        // A random UUID makes each requested name unique, so every Dart-side ad object gets its
        // own channel: com.bidmad.sdk/ followed by a 36-character UUID.
        String channelNm = chanNmPrefix + UUID.randomUUID().toString();
        LogUtil.write_Log("initChannel","Flutter Common : "+channelNm);
        LogUtil.write_Log("initChannel","Flutter Common hashCode : "+mChannel.hashCode());
        LogUtil.write_Log("initChannel","Flutter Common initBannerWidgetFactory : "+initBannerWidgetFactory);
        LogUtil.write_Log("initChannel","Flutter Common initBannerRefinedWidgetFactory : "+initBannerRefinedWidgetFactory);
        LogUtil.write_Log("initChannel","Flutter Common initNativeAdWidgetFactory : "+initNativeAdWidgetFactory);
        switch (_adType) {
            case "Banner": {
                // A new native object is made on each request and bound to the fresh channel;
                // Interstitial and Reward below follow the same pattern.
                FlutterAdView mFlutterAdView = new FlutterAdView(getActivity());
                mFlutterAdView.initChannel(messenger, channelNm);
                result.success(channelNm);
                break;
            }
            case "Interstitial": {
                FlutterInterstitial flutterInterstitial = new FlutterInterstitial(getActivity());
                flutterInterstitial.initChannel(messenger, channelNm);
                result.success(channelNm);
                break;
            }
            case "BannerWidget": {
                if(!initBannerWidgetFactory) {
                    // For this widget only the generated name is returned. The factory is
                    // registered once under the view type BidmadBannerWidget and is given the
                    // messenger.
                    initBannerWidgetFactory = mFlutterBinding.getPlatformViewRegistry().registerViewFactory("BidmadBannerWidget", new FlutterBannerWidgetFactory(getActivity(), messenger));
                }
                result.success(channelNm);
                break;
            }
            case "BannerRefinedWidget": {
                // The controller comes from getInstance, and its own channel name is returned
                // instead of the UUID-based one. Its initChannel runs on every request, while the
                // factory is registered only once.
                FlutterBannerRefinedWidgetController refinedController = FlutterBannerRefinedWidgetController.getInstance(getActivity());
                String refinedChannelName = refinedController.getChannelName();
                refinedController.initChannel(messenger, refinedChannelName);

                if(!initBannerRefinedWidgetFactory) {
                    initBannerRefinedWidgetFactory = mFlutterBinding.getPlatformViewRegistry().registerViewFactory("BidmadBannerRefinedWidget", new FlutterBannerRefinedWidgetFactory(getActivity()));
                }
                
                result.success(refinedChannelName);
                break;
            }
            case "NativeAdWidget": {
                if(!initNativeAdWidgetFactory) {
                    initNativeAdWidgetFactory = mFlutterBinding.getPlatformViewRegistry().registerViewFactory("BidmadNativeAdWidget", new FlutterNativeAdWidgetFactory(getActivity(), messenger));
                }
                result.success(channelNm);
                break;
            }
            case "Reward": {
                FlutterReward flutterReward = new FlutterReward(getActivity());
                flutterReward.initChannel(messenger, channelNm);
                result.success(channelNm);
                break;
            }
            case "GoogleGDPR": {
                FlutterGoogleGDPRConsent flutterGoogleGDPRConsent = new FlutterGoogleGDPRConsent(getActivity());
                flutterGoogleGDPRConsent.initChannel(messenger);
                // The consent helper opens its own channel, and a fixed name is returned instead
                // of the generated one.
                result.success("com.bidmad.sdk.GoogleGDPR/Flutter");
                break;
            }
            default: {
                result.error("s1", "s2", null);
                break;
            }
        }
    }

    public void setUseArea(boolean _useArea) {
        if(mActivity != null) {
            // Constructing Consent with the flag is the whole effect; the instance is not kept.
            // Without an Activity the call is only logged.
            new Consent(mActivity.getApplicationContext(), _useArea);
        }else {
            LogUtil.write_Log("FlutterCommon", "Activity is Null");
        }
    }

    public void setGDPRSetting(boolean _isPersonal) {
        if(mActivity != null) {
            new Consent(mActivity.getApplicationContext()).setGdprConsent(_isPersonal);
        }else {
            LogUtil.write_Log("FlutterCommon", "Activity is Null");
        }
    }

    public int getGDPRSetting() {
        // The Dart side gets -2 when no Activity is set; otherwise the value comes from
        // Consent.getGdprConsentForOtherPlatform.
        int getGDPRSetting = -2;
        if(mActivity != null) {
            getGDPRSetting = new Consent(mActivity.getApplicationContext()).getGdprConsentForOtherPlatform();
        }else {
            LogUtil.write_Log("FlutterCommon", "Activity is Null");
        }
        return getGDPRSetting;
    }

    public void initializeSdk(String appDomain) {
        // The running platform is marked as Flutter before initialization starts, so it is already
        // set when the auth task is executed.
        Common.setRunningPlatform(ADS.PLATFORM.Flutter);
        // Goes through the Activity overload that reuses BidmadCommon's stored listener, which may
        // be the Flutter one left by initializeSdkWithListener.
        BidmadCommon.initializeSdk(mActivity, appDomain);
    }

    public void initializeSdkWithListener(String appDomain) {
        LogUtil.write_Log("FlutterCommon", "initializeSdkWithListener");
        Common.setRunningPlatform(ADS.PLATFORM.Flutter);
        // This listener becomes BidmadCommon's stored listener, so later plain initializeSdk calls
        // also report on the channel.
        BidmadCommon.initializeSdk(mActivity, appDomain, new BidmadInitializeListener() {
            @Override
            public void onInitialized(boolean isFinished) {

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mChannel.invokeMethod("onInitialized", isFinished);
                    }
                });

            }
        });
    }

    public void release() {
        // Releases the refined banner controller obtained for this Activity, then resets the
        // static DPI state so isFlutterJS returns false afterwards.
        FlutterBannerRefinedWidgetController refinedAdViewController = FlutterBannerRefinedWidgetController.getInstance(mActivity);
        if(refinedAdViewController != null) {
            refinedAdViewController.release();
        }
        jeomsinDpi = 0;
        isFlutterJeomsin = false;
    }

    public void setDpiForjeomsin(Context context) {
        Resources resources = context.getResources();

        // Only a copy of the configuration is changed, so forcing fontScale to 1 leaves the
        // Resources' own configuration alone. With it, scaledDensity below equals density,
        // whatever the user's font size.
        Configuration currentConfig = new Configuration(resources.getConfiguration());
        currentConfig.fontScale = 1;

        int currentDensityDpi = currentConfig.densityDpi;

        DisplayMetrics baseMetrics = resources.getDisplayMetrics();
        baseMetrics.scaledDensity = baseMetrics.density * currentConfig.fontScale;

        // Both values are truncated to int. A density of 2.625 gives 2, and any density under 1
        // gives 0, which selects the fallback below.
        int sdensity = (int)(baseMetrics.scaledDensity != 0.0f ? baseMetrics.scaledDensity : 0);
        int width = (int)(baseMetrics.xdpi != 0.0f ? baseMetrics.xdpi : 0);
        // without a usable scaled density the xdpi is taken as is
        int newDpi = sdensity != 0 ? width + ((currentDensityDpi - width) / sdensity) : width;

        // Widths of 380 or less get 13 added. Example: densityDpi 420, density 2.625 and xdpi
        // 400.0 give 400 + (420 - 400) / 2 = 410 with no bump. Example: densityDpi 320, density
        // 2.0 and xdpi 370.0 give 370 + (-50 / 2) = 345, then 358.
        if(width <= 380) {
            newDpi += 13;
        }

        // Written to static fields, so the value is shared across instances until release or the
        // next call.
        jeomsinDpi = newDpi;
        isFlutterJeomsin = true;

        LogUtil.write_Log("setDpiForjeomsin", "jeomsinDpi : "+jeomsinDpi);

    }

    public void setUseServerSideCallback(boolean enable) {
        AdOption.getInstance().setUseServerSideCallback(enable);
    }
}
