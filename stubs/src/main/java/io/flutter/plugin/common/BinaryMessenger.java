// Stand-in for the Flutter embedding's BinaryMessenger: the channels register their handlers on it by channel name.
// Messages stay plain Java objects (no codec); DartExecutor plays the Dart side.
package io.flutter.plugin.common;

/**
 * Lacks Flutter's send methods.
 */
public interface BinaryMessenger {
    /** Registers a channel's handler (a MethodCallHandler or a StreamHandler); null removes it. */
    void setMessageHandler(String channel, Object handler);
}
