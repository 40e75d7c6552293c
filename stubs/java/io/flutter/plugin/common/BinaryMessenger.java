// Stand-in for the Flutter engine API (io.flutter.plugin.common), in stubs/, written for this
// project from its callers, which only pass the messenger on to MethodChannel.
package io.flutter.plugin.common;

public interface BinaryMessenger {
}
