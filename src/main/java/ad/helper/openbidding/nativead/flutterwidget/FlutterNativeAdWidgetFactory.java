package ad.helper.openbidding.nativead.flutterwidget;

import android.app.Activity;
import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

public class FlutterNativeAdWidgetFactory extends PlatformViewFactory {

    private Activity mActivity;
    private BinaryMessenger mBinaryMessenger;

    /**
     * Constructor for FlutterNativeAdWidgetFactory.
     *
     * @param activity Current activity context for the widget.
     * @param messenger Binary messenger for communication between Flutter and native code.
     */
    public FlutterNativeAdWidgetFactory (Activity activity, BinaryMessenger messenger) {
        super(StandardMessageCodec.INSTANCE);
        this.mActivity = activity; // Store the activity context.
        this.mBinaryMessenger = messenger; // Store the binary messenger.
    }

    /**
     * Creates a new PlatformView for the native ad widget.
     *
     * @param context The context supplied by Flutter.
     * @param viewId The unique identifier for the view.
     * @param args Arguments passed from Flutter for configuring the view.
     * @return A new FlutterNativeAdWidget instance.
     */
    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        // Including viewId gives each widget its own channel, so events from one ad don't reach
        // another widget.
        String name = "com.bidmad.sdk.nativead/Widget_" + viewId; // Generate a unique channel name.
        // The Activity captured by the factory is used, not the context Flutter passes in, because
        // the widget needs an Activity.
        return new FlutterNativeAdWidget(mActivity, mBinaryMessenger, name, args); // Create the native ad widget.
    }
}
