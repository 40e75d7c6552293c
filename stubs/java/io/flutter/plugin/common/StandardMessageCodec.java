// Stand-in for the Flutter engine API (io.flutter.plugin.common), in stubs/, written for this
// project from its callers, which only hand INSTANCE to a PlatformViewFactory.
package io.flutter.plugin.common;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
