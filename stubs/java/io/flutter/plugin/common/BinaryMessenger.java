// Stand-in for the Flutter engine API (io.flutter.plugin.common), in stubs/, written for this
// project from its callers. Messages pass as objects (a MethodCall), not encoded bytes:
// io.flutter.embedding.engine.FlutterEngine is the one messenger, with the Dart side's end.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** The platform side's handler of Dart's calls on the channel. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** A call from the platform side to the Dart side on the channel. */
    void send(String channel, MethodCall call);
}
