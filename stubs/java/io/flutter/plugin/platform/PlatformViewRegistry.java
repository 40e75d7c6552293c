// Stand-in for the Flutter engine API (io.flutter.plugin.platform), in stubs/, written for this
// project from its callers.
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
    /** False when the view type already has a factory. */
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
