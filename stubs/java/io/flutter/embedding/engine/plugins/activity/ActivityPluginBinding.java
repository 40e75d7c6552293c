// Stand-in for the Flutter engine API (io.flutter.embedding.engine.plugins.activity), in stubs/,
// written for this project from its callers.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public interface ActivityPluginBinding {
    Activity getActivity();
}
