package ad.helper.openbidding;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

/**
 * The Flutter plug-in that the engine starts: it opens the root channel through FlutterCommon and
 * hands it the app's Activity, the new one after a configuration change.
 */
public class BidmadFlutterPlugin implements FlutterPlugin, ActivityAware {
    private FlutterCommon flutterCommon;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        // Made here because the activity callbacks below use it. The engine attaches before any
        // activity does.
        flutterCommon = new FlutterCommon(binding);
        flutterCommon.initChannel();
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        flutterCommon.setActivity(binding.getActivity());
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // On a configuration change the activity is dropped as on a full detach, then the new one
        // is set on reattach.
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        // The activity stays null until the next attach.
        flutterCommon.setActivity(null);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        flutterCommon.release();
    }
}
