/*
 * Attaches MattingNativeFlutterPlugin through a plugin binding on the engine's DartExecutor, then
 * plays the Dart side by calling its methods on the matting_native_flutter channel in a fixed
 * order. The order is: version, model load, a real image, the same path with a suffix, and model
 * release. Every call prints its reply. call returns a success value only when that value arrives
 * before invokeMethod returns. A String result from the first matting call is treated as a file
 * path and copied out.
 */
package examples;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.example.matting_native_flutter.MattingNativeFlutterPlugin;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The plug-in registry attaches MattingNativeFlutterPlugin to a stand-in engine; Dart loads the model, mattes the
 * image of -Dimage (default: a small PNG written here) and a missing path, and frees the model. The result PNG is
 * copied to target/screens/matting.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MattingExample {
    /**
     * Set in playDart before call uses it.
     */
    private FlutterEngine engine;

    @Test
    public void playDart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        engine = new FlutterEngine();
        new MattingNativeFlutterPlugin().onAttachedToEngine(
                new FlutterPlugin.FlutterPluginBinding(context, engine.getDartExecutor()));

        String image = System.getProperty("image");
        // Without -Dimage, a generated portrait in the cache dir is used.
        if (image == null) image = portrait(context).getPath();
        call("getPlatformVersion", null);
        call("loadModel", null);
        Object result = call("mattingPortraitFromPath", Collections.singletonMap("imagePath", image));
        // The same path with .missing appended; its result is printed but not kept.
        call("mattingPortraitFromPath", Collections.singletonMap("imagePath", image + ".missing"));
        call("freeModel", null);
        // Only a String success reply is copied; an error, a late reply or another type leaves
        // nothing to copy.
        if (result instanceof String) {
            File screen = new File("target/screens/matting.png");
            screen.getParentFile().mkdirs();
            Files.copy(new File((String) result).toPath(), screen.toPath(), StandardCopyOption.REPLACE_EXISTING);
            System.out.println("result copied to " + screen);
        }
    }

    /**
     * Returns whatever success stored by the time invokeMethod returns; an error, notImplemented
     * or a reply delivered later leaves it null.
     */
    private Object call(String method, Object arguments) {
        Object[] reply = new Object[1];
        System.out.println("call " + method + " " + (arguments == null ? "" : arguments));
        engine.getDartExecutor().invokeMethod("matting_native_flutter", method, arguments, new MethodChannel.Result() {
            public void success(Object result) {
                System.out.println("  reply " + result);
                reply[0] = result;
            }
            public void error(String code, String message, Object details) {
                System.out.println("  error " + code + ": " + message);
            }
            public void notImplemented() { System.out.println("  notImplemented"); }
        });
        return reply[0];
    }

    /** A light background with a dark blue figure: an oval head over a body. */
    private static File portrait(Context context) throws Exception {
        // Pixels are painted blue if they lie inside the ellipse centred at (60, 50) with
        // half-axes 22 and 28, or in the band below y 85 with x from 21 to 99. For (82, 50), head
        // is (22/22)^2 + 0 = 1, so the pixel is on the edge and painted; (83, 50) gives about 1.09
        // and stays background.
        Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(230, 240, 250));
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 160; y++) {
                double head = Math.pow((x - 60) / 22.0, 2) + Math.pow((y - 50) / 28.0, 2);
                if (head <= 1 || (y > 85 && Math.abs(x - 60) < 40)) bitmap.setPixel(x, y, Color.rgb(30, 60, 140));
            }
        }
        // Written to the same cache file each run, replacing the last one.
        File file = new File(context.getCacheDir(), "portrait.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
