/*
 * Tests three dialog builders on a Robolectric activity. The download dialog shows app details, an
 * icon fetched over HTTP and five click callbacks. The message dialog refuses to build without a
 * message. The input dialog puts the cursor at the end of its text and opens the keyboard after a
 * delay. Each builder is shown, then getDialog returns the live BaseDialog, whose views the test
 * finds by id and clicks. Listener calls collect in calls for the test's assertions.
 */
package com.obtenia.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtenia.base.BaseDialog;
import com.obtenia.base.action.AnimAction;
import com.obtenia.sdk.R;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * Built anew for every test, since JUnit creates a fresh instance per test method.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> calls = new ArrayList<>();

    @Test
    public void downloadDialogShowsAppInfoAndIconAndReportsClicks() throws Exception {
        // 图标由本机的 HTTP 服务提供，在后台线程下载
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 picks a free port, which the icon URL reads back from the server address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/icon.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png.toByteArray());
            }
        });
        server.start();
        try {
            ObteniaDownloadDialog.Builder builder = new ObteniaDownloadDialog.Builder(activity);
            builder.setAnimStyle(AnimAction.ANIM_BOTTOM)
                    .setGravity(Gravity.BOTTOM)
                    .setTitle("Demo App")
                    .setTitle("")
                    .setVersion(activity.getString(R.string.obtenia_ad_version) + "1.2.0")
                    .setSize(activity.getString(R.string.obtenia_ad_file_size) + "12 MB")
                    .setDeveloper("Demo Studio")
                    .setImageUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/icon.png")
                    .setFunction(R.string.obtenia_ad_function_desc)
                    .setConfirm(R.string.obtenia_ad_action_download)
                    .setCancel(R.string.obtenia_ad_action_download_cancel)
                    .setListener(new DownloadListener() {
                        @Override
                        public void onFunction(BaseDialog dialog) {
                            calls.add("function");
                        }

                        @Override
                        public void onPermission(BaseDialog dialog) {
                            calls.add("permission");
                        }

                        @Override
                        public void onPrivacy(BaseDialog dialog) {
                            calls.add("privacy");
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {
                            calls.add("cancel");
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            calls.add("confirm");
                        }
                    }).show();
            BaseDialog dialog = builder.getDialog();
            assertTrue(dialog.isShowing());
            assertEquals(Gravity.BOTTOM, dialog.getWindow().getAttributes().gravity);
            assertEquals("Demo App", text(dialog, R.id.tv_app_name));
            // These literals match the label resources under the default resources.
            assertEquals("版本：1.2.0", text(dialog, R.id.tv_app_version));
            assertEquals("大小：12 MB", text(dialog, R.id.tv_app_size));
            assertEquals("Demo Studio", text(dialog, R.id.tv_app_developer));
            assertEquals(activity.getString(R.string.obtenia_ad_privacy_policy), text(dialog, R.id.tv_app_privacy));
            ImageView icon = dialog.findViewById(R.id.iv_app_icon);
            // The icon arrives from a background thread via the main looper; this polls up to 100
            // times, 50 ms apart, about five seconds, idling each time.
            for (int i = 0; i < 100 && icon.getDrawable() == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertNotNull(icon.getDrawable());

            for (int id : new int[]{R.id.tv_app_function, R.id.tv_app_permission, R.id.tv_app_privacy,
                    R.id.tv_app_confirm, R.id.tv_app_cancel}) {
                // Clicks in order function, permission, privacy, confirm, cancel; confirm leaves
                // the dialog open and cancel's listener dismisses it.
                dialog.findViewById(id).performClick();
            }
            assertEquals("[function, permission, privacy, confirm, cancel]", calls.toString());
            assertFalse(dialog.isShowing());
        } finally {
            // Stopped in finally so the port is freed even when an assertion fails.
            server.stop(0);
        }

        // 居中显示时去掉取消按钮；确认文字为空时隐藏确认按钮
        ObteniaDownloadDialog.Builder centered = new ObteniaDownloadDialog.Builder(activity).setGravity(Gravity.CENTER).setConfirm("");
        centered.show();
        assertEquals(View.GONE, centered.getDialog().findViewById(R.id.tv_app_cancel).getVisibility());
        assertEquals(View.GONE, centered.getDialog().findViewById(R.id.tv_app_confirm).getVisibility());
    }

    @Test
    public void messageDialogNeedsMessageAndReportsConfirmAndCancel() {
        try {
            // create without a message throws IllegalArgumentException.
            new MessageDialog.Builder(activity).create();
            fail();
        } catch (IllegalArgumentException expected) {
        }
        MessageListener listener = new MessageListener() {
            @Override
            public void onConfirm(BaseDialog dialog) {
                calls.add("confirm");
            }

            @Override
            public void onCancel(BaseDialog dialog) {
                calls.add("cancel");
            }
        };
        for (int button : new int[]{R.id.tv_ui_confirm, R.id.tv_ui_cancel}) {
            // A new builder per button, since each click closes its dialog.
            MessageDialog.Builder builder = new MessageDialog.Builder(activity).setMessage("<b>Hello</b>").setListener(listener);
            builder.show();
            BaseDialog dialog = builder.getDialog();
            // The message is rendered as HTML, so the tags do not show.
            assertEquals("Hello", text(dialog, R.id.tv_message_message));
            dialog.findViewById(button).performClick();
            // Both buttons close this dialog themselves; the listener never dismisses.
            assertFalse(dialog.isShowing());
        }
        assertEquals("[confirm, cancel]", calls.toString());
    }

    @Test
    public void inputDialogReturnsTypedTextAndOpensKeyboard() {
        InputDialog.Builder builder = new InputDialog.Builder(activity).setContent("abc").setHint("name")
                .setListener(new InputListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog, String content) {
                        calls.add(content);
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        calls.add("cancel");
                    }
                });
        builder.show();
        BaseDialog dialog = builder.getDialog();
        EditText input = dialog.findViewById(R.id.tv_input_message);
        // The cursor sits after the three characters of "abc".
        assertEquals(3, input.getSelectionStart());
        InputMethodManager manager = activity.getSystemService(InputMethodManager.class);
        // The keyboard opens 500 ms after show: not yet at 499 ms, open at 500 ms.
        ShadowLooper.idleMainLooper(499, TimeUnit.MILLISECONDS);
        assertFalse(shadowOf(manager).isSoftInputVisible());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertTrue(shadowOf(manager).isSoftInputVisible());
        input.append(" def");
        // Confirm hands the current text "abc def" to the listener and closes the dialog.
        dialog.findViewById(R.id.tv_ui_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[abc def]", calls.toString());
    }

    private static String text(BaseDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
