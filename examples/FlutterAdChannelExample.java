/*
 * Drives TakuAdChannel as Dart would, by sending method calls over its channel from a script. Each
 * script entry is parsed into a method name and an argument map. Values are strings, or lists of
 * longs when written in brackets. Each call is sent with a Result that prints the reply, error or
 * notImplemented. The test also listens on the channel name plus _events and prints what arrives
 * there. The main looper is idled after every call, so replies and events posted there print under
 * that call.
 */
package examples;

import android.app.Activity;
import android.os.Looper;

import com.velmetro.adlib.TakuAdChannel;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * A Flutter host activity attaches TakuAdChannel to a stand-in engine, marks it active and plays Dart:
 * it sends the calls of -Dcalls (method:key=value,key=[1,2];...) and prints every reply and event.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class FlutterAdChannelExample {
    private static final String CHANNEL = "flutter/com.dsocial.eftools/ad";
    /**
     * The default script, used when -Dcalls is unset. ';' separates calls, ':' separates the
     * method from its arguments, and ',' separates the pairs. The last call passes placementID
     * with nothing after '='.
     */
    private static final String CALLS = "initTaku:takuAppID=a1,takuAppKey=k1;initUM;initTobid:tobidAppID=t1;"
            + "requestTrackingAuthorization;"
            + "loadTakuInterstitial:placementID=ti1;isTakuInterstitialReady:placementID=ti1;"
            + "showTakuInterstitial:placementID=ti1,sceneID=s1;clearTakuPlacementCache:placementID=ti1;"
            + "loadTakuRewarded:placementID=tr1,userID=u1;showTakuRewarded:placementID=tr1,sceneID=s1;"
            + "clearTakuPlacementCache:placementID=tr1;"
            + "loadTobidInterstitial:placementID=bi1;isTobidInterstitialReady:placementID=bi1;"
            + "showTobidInterstitial:placementID=bi1;clearTobidPlacementCache:placementID=bi1;"
            + "loadTobidRewarded:placementID=br1,userID=u1;showTobidRewarded:placementID=br1;"
            + "clearTobidPlacementCache:placementID=br1;"
            + "loadTakuInterstitial:placementID=";

    @Test
    public void playDart() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlutterEngine engine = new FlutterEngine();
        TakuAdChannel channel = new TakuAdChannel(activity);
        // The channel is attached and marked active before any call is sent.
        channel.attachToEngine(engine);
        channel.markActive();
        engine.getDartExecutor().listen(CHANNEL + "_events", event -> System.out.println("  event " + event));

        for (String spec : System.getProperty("calls", CALLS).split(";")) {
            if (spec.trim().isEmpty()) continue;
            String[] parts = spec.trim().split(":", 2);
            Map<String, Object> args = new LinkedHashMap<>();
            if (parts.length > 1) {
                // The split skips commas followed by a ']' with no '[' before it, that is, commas
                // inside brackets: ids=[1,2],p=x splits into ids=[1,2] and p=x.
                for (String pair : parts[1].split(",(?![^\\[]*\\])")) {
                    String[] kv = pair.split("=", 2);
                    // A pair without '=' puts its key with a null value.
                    args.put(kv[0], kv.length > 1 ? value(kv[1]) : null);
                }
            }
            System.out.println("call " + parts[0] + " " + args);
            engine.getDartExecutor().invokeMethod(CHANNEL, parts[0], args, new MethodChannel.Result() {
                public void success(Object result) { System.out.println("  reply " + result); }
                public void error(String code, String message, Object details) {
                    System.out.println("  error " + code + ": " + message);
                }
                public void notImplemented() { System.out.println("  notImplemented"); }
            });
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Text starting with '[' becomes a list of longs from the comma-separated numbers inside,
     * skipping blanks: [1, ,3] gives [1, 3] and [] gives an empty list. Any other text stays a
     * string.
     */
    private static Object value(String text) {
        if (!text.startsWith("[")) return text;
        List<Long> list = new ArrayList<>();
        for (String n : text.substring(1, text.length() - 1).split(",")) {
            if (!n.trim().isEmpty()) list.add(Long.parseLong(n.trim()));
        }
        return list;
    }
}
