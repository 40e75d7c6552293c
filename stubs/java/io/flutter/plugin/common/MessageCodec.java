// Stand-in for the Flutter engine API (io.flutter.plugin.common), in stubs/, written for this
// project from its callers, which only name the type.
package io.flutter.plugin.common;

/**
 * No encode or decode methods here, unlike Flutter's codec.
 */
public interface MessageCodec<T> {
}
