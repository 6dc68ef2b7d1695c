/*
 * Robolectric tests for the library's helpers that touch Android classes: hex AES-GCM encryption,
 * checked by decrypting with the platform Cipher; the asynchronous close-button search on a view
 * whose handler vanishes; static reflection lookups through a class hierarchy; file and directory
 * creation; local midnight; the JSON log record; and two platform object factories. Each test
 * stands alone. Main-looper work runs only when a test idles the looper through its Robolectric
 * shadow, so asynchronous callbacks are driven by hand.
 */
package com.velmetro.adlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.Surface;
import android.view.SurfaceControl;
import android.view.View;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The velmetro helpers that run on Android classes. */
@RunWith(RobolectricTestRunner.class)
public class AdlibAndroidTest {

    /**
     * JUnit makes a fresh directory before each test and deletes it afterwards; only the file test
     * writes into it.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void encryptGivesHexOfAesGcmCiphertextUnderTheKeyIv() throws Exception {
        String key = Base64.encodeToString(new byte[16], Base64.NO_WRAP);
        String hex = AesGcmEncryptor.encrypt(key, "hello");
        // GCM adds no padding, so 5 plaintext bytes give 5 ciphertext bytes plus a 16-byte tag,
        // and each byte is two hex digits: (5 + 16) * 2 = 42 characters.
        assertEquals((5 + 16) * 2, hex.length());

        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // Decryption uses the same raw key, a 128-bit tag and the bytes of the Base64 key text as
        // the IV; doFinal checks the tag, so a different key, IV or tag length throws instead of
        // returning text.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(new byte[16], "AES"), new GCMParameterSpec(128, key.getBytes()));
        assertEquals("hello", new String(cipher.doFinal(bytes), StandardCharsets.UTF_8));
    }

    @Test
    public void asyncCloseButtonSearchAnswersWhenTheRootDetachesAfterItsHandlerIsRead() throws Exception {
        Handler main = new Handler(Looper.getMainLooper());
        // The first getHandler call returns the main handler and every later call returns null, so
        // the root looks detached right after the tracker has read its handler; the test passes
        // only if the callback still fires.
        View root = new View(RuntimeEnvironment.getApplication()) {
            int reads;

            @Override
            public Handler getHandler() {
                return reads++ == 0 ? main : null;
            }
        };
        boolean[] answered = {false};
        new AdRenderTracker().findCloseButtonAsync(root, v -> answered[0] = true);
        // Polls up to 100 times at 20 ms, about two seconds in all, idling the main looper each
        // round so posted work runs; the loop ends early once the callback has fired.
        for (int i = 0; i < 100 && !answered[0]; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(answered[0]);
    }

    /**
     * Derived declares nothing, so finding and calling the private static hidden through Derived
     * proves the helper searches superclasses and can call a private method.
     */
    static class Base {
        private static String hidden(String s) {
            return "hidden:" + s;
        }
    }

    static class Derived extends Base {
    }

    @Test
    public void reflectHelperFindsAndInvokesStaticMethodsUpTheHierarchyAndGivesNullOnFailure() {
        assertEquals(Derived.class, ReflectHelper.forName(Derived.class.getName()));
        assertNull(ReflectHelper.forName("com.velmetro.adlib.NoSuchClass"));
        assertNotNull(ReflectHelper.findMethod(Derived.class, "hidden", new Class[]{String.class}));
        assertEquals("hidden:x", ReflectHelper.invokeStatic(Derived.class, "hidden", new Class[]{String.class}, new Object[]{"x"}));
        assertNull(ReflectHelper.invokeStatic(Derived.class, "missing", new Class[0], new Object[0]));
        assertNull(ReflectHelper.findMethod(Derived.class, "", new Class[0]));
    }

    @Test
    public void fileUtilsCreateDirectoriesAndFilesAndReadBytes() throws Exception {
        File dir = FileUtils.ensureDirectory(tmp.getRoot() + "/a/b");
        assertTrue(dir.isDirectory());
        File file = FileUtils.ensureFile(dir + "/f.bin");
        assertTrue(file.isFile());
        // Only the last of 3000 bytes is non-zero, so a read that stops early or drops its final
        // chunk fails the array comparison.
        byte[] data = new byte[3000];
        data[2999] = 7;
        java.nio.file.Files.write(file.toPath(), data);
        assertArrayEquals(data, FileUtils.readBytes(file));
        assertNull(FileUtils.readBytes(new File(dir, "missing")));
        // A path below a regular file can be made neither as a file nor as a directory, and both
        // helpers answer null rather than throwing.
        assertNull(FileUtils.ensureFile(file + "/under-a-file"));
        assertNull(FileUtils.ensureDirectory(file + "/under-a-file"));
    }

    @Test
    public void todayMillisIsLocalMidnight() {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        // The expected value is today's midnight in the default time zone, built by zeroing every
        // field below the hour; the helper must match it to the millisecond.
        assertEquals(midnight.getTimeInMillis(), SystemUtils.getTodayMillis());
    }

    @Test
    public void logJsonCarriesMessageTagLevelProcessAndPid() throws Exception {
        // The level goes in as the byte 3 and comes back as the JSON int 3; p and pid must be the
        // package name and process id of the running app.
        JSONObject json = new JSONObject(new LogMessageBuilder().buildLogJson("Tag", "msg", (byte) 3));
        assertEquals("msg", json.getString("m"));
        assertEquals("Tag", json.getString("t"));
        assertEquals(3, json.getInt("l"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), json.getString("p"));
        assertEquals(android.os.Process.myPid(), json.getInt("pid"));
    }

    @Test
    public void factoriesBuildTaskDescriptionAndSurface() {
        ActivityManager.TaskDescription description = TaskDescriptionFactory.newTaskDescription("Ads", 0, 0xFF112233);
        assertEquals("Ads", description.getLabel());
        assertEquals(0xFF112233, description.getPrimaryColor());
        // The surface wraps a control built with only a name; both are released at the end to free
        // their native handles.
        SurfaceControl control = new SurfaceControl.Builder().setName("ads").build();
        Surface surface = SurfaceFactory.createSurface(control);
        assertTrue(surface.isValid());
        surface.release();
        control.release();
    }
}
