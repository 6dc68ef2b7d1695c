/*
 * Exercises MattingNativeFlutterPlugin over its matting_native_flutter method channel. Each test
 * registers the plugin on a fresh FlutterEngine and invokes methods through the engine's
 * DartExecutor, the same path that Dart calls take. Native graphics mode gives real Bitmap pixels,
 * so the tests can check that a generated picture's grey border turns transparent while its red
 * centre survives, and that EXIF rotation swaps width and height. Model state belongs to the
 * plugin instance, so loadModel must come before matting, and freeModel ends it.
 */
package com.example.matting_native_flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Build;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MattingNativeFlutterPluginTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Replaced on each register call, so call always targets the plugin attached most recently.
     */
    private FlutterEngine engine;

    /** Registers the plug-in on a new engine, as the plug-in registry does. */
    private void register(Context appContext) {
        engine = new FlutterEngine();
        new MattingNativeFlutterPlugin().onAttachedToEngine(
                new FlutterPlugin.FlutterPluginBinding(appContext, engine.getDartExecutor()));
    }

    private Object call(String method, Object arguments) {
        // A one-slot array lets the anonymous Result write the reply; "no reply" is returned when
        // no callback ran before invokeMethod returned.
        Object[] reply = {"no reply"};
        engine.getDartExecutor().invokeMethod("matting_native_flutter", method, arguments, new MethodChannel.Result() {
            public void success(Object result) { reply[0] = result; }
            // Only the error code is kept, so tests compare against codes such as
            // "MODEL_NOT_LOADED".
            public void error(String code, String message, Object details) { reply[0] = code; }
            public void notImplemented() { reply[0] = "notImplemented"; }
        });
        return reply[0];
    }

    private static Map<String, Object> image(String path) {
        return Collections.singletonMap("imagePath", path);
    }

    /** A grey picture with a red square in its middle. */
    private File picture(String name, int width, int height, Bitmap.CompressFormat format) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        // Paints the middle half of each axis red; for 8x8 that is x and y from 2 to 5, so pixel
        // (4, 4) is red and (0, 0) stays grey.
        for (int x = width / 4; x < width * 3 / 4; x++) {
            for (int y = height / 4; y < height * 3 / 4; y++) bitmap.setPixel(x, y, Color.RED);
        }
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, which the masked-PNG test relies on when it compares pixel (4, 4)
            // with Color.RED exactly.
            bitmap.compress(format, 100, out);
        }
        return file;
    }

    @Test
    public void platformVersionSupportFreeAndUnknownMethods() {
        register(context);
        assertEquals("Android " + Build.VERSION.RELEASE, call("getPlatformVersion", null));
        assertEquals(true, call("isPortraitMattingSupported", null));
        assertEquals(true, call("freeModel", null));
        // A method name the plugin does not handle gets notImplemented rather than an error.
        assertEquals("notImplemented", call("segment", null));
    }

    @Test
    public void loadModelCopiesTheAssetPairAndNeedsBothFiles() {
        register(context);
        // loadModel copies m.bin and m.param from the app assets into filesDir, and both copies
        // must be non-empty.
        assertEquals(true, call("loadModel", null));
        assertTrue(new File(context.getFilesDir(), "m.bin").length() > 0);
        assertTrue(new File(context.getFilesDir(), "m.param").length() > 0);

        // This wrapper serves the system assets, which lack the model pair, so loadModel must
        // answer INVALID_ARGUMENTS.
        register(new ContextWrapper(context) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        });
        assertEquals("INVALID_ARGUMENTS", call("loadModel", null));
    }

    @Test
    public void mattingNeedsAModelAndWritesAMaskedPng() throws Exception {
        register(context);
        File picture = picture("portrait.png", 8, 8, Bitmap.CompressFormat.PNG);
        // Matting before loadModel fails with MODEL_NOT_LOADED even for a valid picture.
        assertEquals("MODEL_NOT_LOADED", call("mattingPortraitFromPath", image(picture.getPath())));
        call("loadModel", null);
        assertEquals("INVALID_ARGUMENTS", call("mattingPortraitFromPath", null));
        // A path with no file behind it gives INVALID_IMAGE.
        assertEquals("INVALID_IMAGE", call("mattingPortraitFromPath", image(picture.getPath() + ".missing")));

        String path = (String) call("mattingPortraitFromPath", image(picture.getPath()));
        // The result is written into a matting_results folder under the cache dir, and its path is
        // returned.
        assertEquals(new File(context.getCacheDir(), "matting_results"), new File(path).getParentFile());
        Bitmap result = BitmapFactory.decodeFile(path);
        // The border pixel becomes fully transparent while the centre stays opaque red.
        assertEquals(0, Color.alpha(result.getPixel(0, 0)));
        assertEquals(Color.RED, result.getPixel(4, 4));

        call("freeModel", null);
        // After freeModel the plugin needs loadModel again.
        assertEquals("MODEL_NOT_LOADED", call("mattingPortraitFromPath", image(picture.getPath())));
    }

    @Test
    public void mattingAppliesTheExifOrientation() throws Exception {
        register(context);
        call("loadModel", null);
        // The photo is 8 wide and 4 tall; with ROTATE_90 the result must come out 4 wide and 8
        // tall.
        File photo = picture("photo.jpg", 8, 4, Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        Bitmap result = BitmapFactory.decodeFile((String) call("mattingPortraitFromPath", image(photo.getPath())));
        assertEquals(4, result.getWidth());
        assertEquals(8, result.getHeight());
        // Rotating the red block at x 2..5, y 1..2 puts it at x 1..2, y 2..5, so (2, 4) lies
        // inside it and must not be masked out.
        assertNotEquals(0, Color.alpha(result.getPixel(2, 4)));
    }
}
