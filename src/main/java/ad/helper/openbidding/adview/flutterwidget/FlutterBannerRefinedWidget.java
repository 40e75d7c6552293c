/*
 * Flutter platform view that inflates a banner container layout and hands itself to the shared
 * controller under its key when Flutter attaches it; its dispose asks the controller to dispose
 * the matching banner.
 */
package ad.helper.openbidding.adview.flutterwidget;

import ad.helper.openbidding.R;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prilatec.sdk.LogUtil;

import io.flutter.plugin.platform.PlatformView;

public class FlutterBannerRefinedWidget implements PlatformView {
    private View mBannerView;
    private String mKey;
    private FlutterBannerRefinedWidgetController mController;

    protected FlutterBannerRefinedWidget(Activity activity,
                                         FlutterBannerRefinedWidgetController mController,
                                         String key) {
        this.mController = mController;
        // Inflated without a parent; getLayout() looks up the inner ViewGroup that receives the
        // banner container.
        mBannerView = LayoutInflater.from(activity).inflate(R.layout.flutter_banner_widget, null);
        this.mKey = key;
    }
    @Override
    public View getView() {
        return mBannerView;
    }

    @Override
    public void onFlutterViewAttached(View flutterView) {
        LogUtil.write_Log("FlutterBannerRefinedWidget", "onFlutterViewAttached");
        // If makeAdView has not yet created an entry for this key, the controller ignores this
        // call.
        mController.attachView(mKey, this);
    }

    @Override
    public void onFlutterViewDetached() {
        LogUtil.write_Log("FlutterBannerRefinedWidget", "onFlutterViewDetached");
    }

    public ViewGroup getLayout() {
        return mBannerView.findViewById(R.id.flutterBannerWidgetLayout);
    }

    @Override
    public void dispose() {
        LogUtil.write_Log("FlutterBannerRefinedWidget", "dispose");
        mController.removeView(mKey);
    }
}
