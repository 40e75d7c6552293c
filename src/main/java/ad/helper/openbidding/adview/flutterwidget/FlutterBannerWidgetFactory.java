package ad.helper.openbidding.adview.flutterwidget;

import android.app.Activity;
import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

/**
 * Creates a banner widget for each Flutter platform view "BidmadBannerWidget", each on its own
 * channel named after its view id.
 */
public class FlutterBannerWidgetFactory extends PlatformViewFactory {
    private Activity mActivity;
    private BinaryMessenger mBinaryMessenger;

    public FlutterBannerWidgetFactory(Activity activity, BinaryMessenger messenger) {
        // Dart's creation arguments are decoded with the standard codec, but create ignores them.
        super(StandardMessageCodec.INSTANCE);
        this.mActivity = activity;
        this.mBinaryMessenger = messenger;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        // Each view id gets its own channel, so several banners on screen don't share calls. Every
        // widget gets the activity given to the factory.
        return new FlutterBannerWidget(mActivity, mBinaryMessenger, "com.bidmad.sdk.banner/Widget_" + viewId);
    }
}
