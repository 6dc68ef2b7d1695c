// Stand-in for the Flutter engine's DartExecutor: the messenger between the platform side and Dart.
// A host (an example or a test) plays Dart through invokeMethod, listen and cancel.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, Object> handlers = new HashMap<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMessageHandler(String channel, Object handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** Dart's invokeMethod: a channel without a handler answers notImplemented, as a missing plug-in does. */
    public void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result result) {
        Object handler = handlers.get(channel);
        if (handler instanceof MethodChannel.MethodCallHandler) {
            ((MethodChannel.MethodCallHandler) handler).onMethodCall(new MethodCall(method, arguments), result);
        } else {
            result.notImplemented();
        }
    }

    /** Dart's receiveBroadcastStream().listen: events arrive at the sink. */
    public void listen(String channel, EventChannel.EventSink sink) {
        Object handler = handlers.get(channel);
        // Listeners always get null arguments here; Flutter passes onListen the arguments Dart
        // gave receiveBroadcastStream.
        if (handler instanceof EventChannel.StreamHandler) {
            ((EventChannel.StreamHandler) handler).onListen(null, sink);
        }
    }

    public void cancel(String channel) {
        Object handler = handlers.get(channel);
        // onCancel also gets null here instead of Dart's arguments.
        if (handler instanceof EventChannel.StreamHandler) {
            ((EventChannel.StreamHandler) handler).onCancel(null);
        }
    }
}
