/*
 * Shows the SDK's browser and download-dialog screens in Robolectric and saves each as a PNG.
 * run() serves a page and an icon from an HttpServer on a free loopback port, calls browse() for
 * the served page and for a failing URL, then calls downloadDialog(), and stops the server in
 * finally. browse() builds BrowserActivity from its recorded intent, fetches the URL itself and
 * reports the result to the clients the activity installed, then reads back the toolbar title and
 * the error hint. write() lays out a view tree when needed and draws it to target/screens/.
 */
package examples;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obtenia.base.BaseDialog;
import com.obtenia.base.action.AnimAction;
import com.obtenia.sdk.R;
import com.obtenia.sdk.base.BrowserActivity;
import com.obtenia.widget.dialog.DownloadListener;
import com.obtenia.widget.dialog.ObteniaDownloadDialog;
import com.obtenia.widget.layout.StatusLayout;
import com.obtenia.widget.view.BrowserView;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Obtenia SDK screens: the in-app browser on a page served by a small local HTTP server and on a failing URL,
 * and the download confirm dialog with the app's info and its icon fetched from the same server.
 * Robolectric's WebView loads nothing, so this example does the web engine's part: it fetches the URL and reports
 * start, progress, title, finish or error to the clients that BrowserActivity set.
 * Properties: -Dpage (default: the served page), -DfailUrl (default: a closed local port),
 * -DappName, -DappVersion, -DappSize, -Ddeveloper.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ObteniaScreensExample {

    /**
     * The title holds non-ASCII text, so it is encoded as UTF-8 when served and decoded as UTF-8
     * in browse() before it reaches the toolbar.
     */
    private static final String PAGE = "<html><head><title>Demo Game - 功能介绍</title></head><body>Demo</body></html>";

    @Test
    public void run() throws Exception {
        // Port 0 lets the system pick a free port, which base reads back after start; backlog 0
        // means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each handler answers 200 with the whole body for any method and query.
        server.createContext("/function.html", exchange -> send(exchange, PAGE.getBytes(StandardCharsets.UTF_8)));
        server.createContext("/icon.png", exchange -> send(exchange,
                Files.readAllBytes(Paths.get("src/main/res/drawable/obtenia_hint_empty_ic.png"))));
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            browse(System.getProperty("page", base + "/function.html"), "obtenia_browser");
            // No listener on port 1, so the connection is refused and browse() takes its error
            // path.
            browse(System.getProperty("failUrl", "http://127.0.0.1:1/missing.html"), "obtenia_browser_error");
            downloadDialog(base + "/icon.png");
        } finally {
            server.stop(0);
        }
    }

    private void browse(String url, String png) throws Exception {
        // Robolectric records the started activity instead of launching it. A null intent means
        // start() launched nothing for this URL.
        BrowserActivity.start(RuntimeEnvironment.getApplication(), url);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            System.out.println("browser: nothing started for url '" + url + "'");
            return;
        }
        // setup() runs create, start and resume. The URL and both clients are read afterwards, so
        // the activity must set them during that setup.
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        BrowserView browser = activity.findViewById(R.id.wv_browser_view);
        String loaded = shadowOf(browser).getLastLoadedUrl();
        WebViewClient client = shadowOf(browser).getWebViewClient();
        WebChromeClient chrome = shadowOf(browser).getWebChromeClient();
        // Callbacks follow the engine's order: page started, progress 100, title, then finished.
        // Any failure instead goes to onReceivedError with code -2 and the exception message.
        client.onPageStarted(browser, loaded, null);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(loaded).openConnection();
            // Only the connect step is bounded at 3 s; reading the body has no timeout.
            connection.setConnectTimeout(3000);
            if (connection.getResponseCode() != 200) {
                // A non-200 status is thrown so that it reaches the same onReceivedError path as a
                // connection failure.
                throw new Exception("HTTP " + connection.getResponseCode());
            }
            String html = new String(read(connection.getInputStream()), StandardCharsets.UTF_8);
            chrome.onProgressChanged(browser, 100);
            // Non-greedy, so only the first title is taken, and it does not span line breaks. For
            // PAGE it yields the text between the tags; a page without a title sends "".
            Matcher title = Pattern.compile("<title>(.*?)</title>").matcher(html);
            chrome.onReceivedTitle(browser, title.find() ? title.group(1) : "");
            client.onPageFinished(browser, loaded);
        } catch (Exception e) {
            System.out.println("browser: loading failed: " + e);
            // String.valueOf turns a null message into "null", so the client always gets a string.
            client.onReceivedError(browser, -2, String.valueOf(e.getMessage()), loaded);
        }
        // Applies work the callbacks posted before the title and hint views are read.
        shadowOf(Looper.getMainLooper()).idle();
        StatusLayout status = activity.findViewById(R.id.hl_browser_hint);
        String hint = "";
        if (status.isShow()) {
            // The hint is taken as the status layout's last child, and its text as that child's
            // second child; this depends on the layout's structure.
            ViewGroup hintLayout = (ViewGroup) status.getChildAt(status.getChildCount() - 1);
            hint = ((TextView) hintLayout.getChildAt(1)).getText().toString();
        }
        System.out.println("browser: url=" + loaded + " title='"
                + ((TextView) activity.findViewById(R.id.tv_activity_toolbar_title)).getText()
                + "' error shown=" + status.isShow() + (status.isShow() ? " hint='" + hint + "'" : ""));
        write(activity.getWindow().getDecorView(), png);
    }

    private void downloadDialog(String iconUrl) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // All setters are chained before show(), and the dialog is taken from the builder
        // afterwards. Version and size are a resource prefix followed by the property value.
        ObteniaDownloadDialog.Builder builder = new ObteniaDownloadDialog.Builder(activity);
        builder.setAnimStyle(AnimAction.ANIM_BOTTOM)
                .setGravity(android.view.Gravity.BOTTOM)
                .setTitle(System.getProperty("appName", "Demo Game"))
                .setVersion(activity.getString(R.string.obtenia_ad_version) + System.getProperty("appVersion", "2.1.0"))
                .setSize(activity.getString(R.string.obtenia_ad_file_size) + System.getProperty("appSize", "50.0 MB"))
                .setDeveloper(System.getProperty("developer", "Demo Studio"))
                .setImageUrl(iconUrl)
                .setFunction(R.string.obtenia_ad_function_desc)
                .setPermission(R.string.obtenia_ad_permission_desc)
                .setPrivacy(R.string.obtenia_ad_privacy_policy)
                .setConfirm(R.string.obtenia_ad_action_download)
                .setCancel(R.string.obtenia_ad_action_download_cancel)
                .setListener(new DownloadListener() {
                    @Override
                    public void onFunction(BaseDialog dialog) {
                        System.out.println("dialog: onFunction");
                    }

                    @Override
                    public void onPermission(BaseDialog dialog) {
                        System.out.println("dialog: onPermission");
                    }

                    @Override
                    public void onPrivacy(BaseDialog dialog) {
                        System.out.println("dialog: onPrivacy");
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        System.out.println("dialog: onCancel");
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        System.out.println("dialog: onConfirm");
                    }
                }).show();
        BaseDialog dialog = builder.getDialog();
        android.widget.ImageView icon = dialog.findViewById(R.id.iv_app_icon);
        // The icon is fetched in the background. This polls for up to 100 × 50 ms = 5 s, idling
        // the main looper each time so the loaded drawable can be set.
        for (int i = 0; i < 100 && icon.getDrawable() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        System.out.println("dialog: icon loaded=" + (icon.getDrawable() != null));
        // The listener only prints for permission and confirm, so the dialog stays open for the
        // screenshot.
        dialog.findViewById(R.id.tv_app_permission).performClick();
        dialog.findViewById(R.id.tv_app_confirm).performClick();
        // 下载进度显示在确认按钮上
        builder.setConfirm("42%");
        // setConfirm is called after show(); the printed text shows what the builder reports for
        // the button.
        System.out.println("dialog: confirm button='" + builder.getConfirmText() + "'");
        write(dialog.getWindow().getDecorView(), "obtenia_download_dialog");
        // onCancel above dismisses the dialog, which the printed isShowing then reflects.
        dialog.findViewById(R.id.tv_app_cancel).performClick();
        System.out.println("dialog: showing after cancel=" + dialog.isShowing());
    }

    private static void write(View view, String name) throws Exception {
        // Runs pending posts first, so the drawn view reflects the latest state.
        ShadowLooper.idleMainLooper();
        // A view that was never laid out is measured at exactly 1080 wide and at most 1920 tall,
        // then laid out at that size.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file + " (" + view.getWidth() + "x" + view.getHeight() + ")");
    }

    private static void send(com.sun.net.httpserver.HttpExchange exchange, byte[] body) throws java.io.IOException {
        // The content length is the exact body length, and closing the response body ends the
        // exchange.
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] read(InputStream in) throws java.io.IOException {
        // Wrapping the argument in try-with-resources closes the connection's stream once all
        // bytes are read.
        try (InputStream input = in) {
            return input.readAllBytes();
        }
    }
}
