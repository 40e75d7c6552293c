/*
 * Creates a banner platform view for each Flutter request, reading the key from the creation
 * arguments and binding the view to the shared controller so it meets the banner made for that
 * key.
 */
package ad.helper.openbidding.adview.flutterwidget;

import android.app.Activity;
import android.content.Context;

import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

public class FlutterBannerRefinedWidgetFactory extends PlatformViewFactory {
    private Activity mActivity;

    public FlutterBannerRefinedWidgetFactory(Activity activity){
        super(StandardMessageCodec.INSTANCE);
        this.mActivity = activity;
    }

    @Override
    public PlatformView create(Context context, int id, Object args) {
        // Arguments must be a map carrying key; they arrive decoded by the standard codec passed
        // to super.
        Map<String, String> params = (Map<String, String>) args;
        String key = params.get("key");

        FlutterBannerRefinedWidgetController controller = FlutterBannerRefinedWidgetController.getInstance(mActivity);
        return new FlutterBannerRefinedWidget(mActivity, controller, key);
    }
}
