// Stand-in for the Flutter engine API (io.flutter.embedding.engine.plugins.activity), in stubs/,
// written for this project from its callers: a plug-in that is told the app's Activity.
package io.flutter.embedding.engine.plugins.activity;

public interface ActivityAware {
    void onAttachedToActivity(ActivityPluginBinding binding);

    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding);

    void onDetachedFromActivity();
}
