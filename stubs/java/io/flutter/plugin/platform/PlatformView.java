// Stand-in for the Flutter engine API (io.flutter.plugin.platform), in stubs/, written for this
// project from its callers: an Android view that a Flutter widget shows.
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();

    default void onFlutterViewAttached(View flutterView) {
    }

    default void onFlutterViewDetached() {
    }
}
