/*
 * Runs HTTP requests and file downloads on AsyncExecutor's pool and delivers results on that
 * worker. Every open connection is tracked so cancelAll can disconnect it. Each task captures
 * mGeneration when it is submitted and stays silent once the value has moved on. Downloads resume
 * by asking for the bytes past what is on disk, and they stop at the shared mPaused flag. One
 * instance's pause and cancel reach everything it has in flight.
 */
package com.obtenia.sdk.http;

import com.obtenia.sdk.tools.AsyncExecutor;
import com.obtenia.sdk.tools.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SDK 的 HTTP 请求：回调在后台线程执行。download 支持断点续传：pause 后再次 download 同一文件，
 * 从已保存的字节继续。cancelAll 断开所有进行中的请求，被取消的请求不再回调。
 */
public class HttpUtils {
    private static final String TAG = "HttpUtils";
    /**
     * Timeouts are in milliseconds, so 10 s to connect and 15 s between reads, for every
     * connection.
     */
    private static final int CONNECT_TIMEOUT = 10_000;
    private static final int READ_TIMEOUT = 15_000;

    private final Set<HttpURLConnection> mConnections = ConcurrentHashMap.newKeySet();
    /**
     * One flag for the whole instance: pause stops every active download, and any new download
     * call clears it.
     */
    private volatile boolean mPaused;
    // cancelAll 使之前发出的请求失效
    private volatile int mGeneration;

    public interface HttpCallback {
        void onSuccess(String response);

        void onFailure(Exception e);
    }

    public interface DownloadCallback {
        void onStart(long totalLength, long savedLength, String filename);

        void onProgress(long totalLength, long savedLength, String filename);

        void onPaused(long totalLength, long savedLength, String filename);

        void onCompleted(File file, String filename);

        void onFailed(Exception error, String filename);
    }

    /** A download's progress in percent, 0 while its total length is unknown (0). */
    public static int percent(long saved, long total) {
        // The multiply comes first, in long arithmetic, so fractions are not lost. For example,
        // saved 512 and total 2048 give 25.
        return total > 0 ? (int) (saved * 100 / total) : 0;
    }

    public void get(String url, HttpCallback callback) {
        execute(url, "GET", null, callback);
    }

    /**
     * body 为 null 时发送空请求体
     */
    public void post(String url, String body, HttpCallback callback) {
        // Even the empty string makes execute switch to write mode with a UTF-8 text/plain content
        // type.
        execute(url, "POST", body == null ? "" : body, callback);
    }

    /**
     * 上报类请求（如追踪链接），GET 方式
     */
    public void request(String url, HttpCallback callback) {
        get(url, callback);
    }

    /**
     * 暂停进行中的下载，下载回调 onPaused
     */
    public void pause() {
        // Only downloads check this flag, between buffer writes; get and post ignore it.
        mPaused = true;
    }

    public void cancelAll() {
        // The generation is bumped before disconnecting, so any worker finishing after this point
        // skips its callback even if it completes before its disconnect.
        mGeneration++;
        for (HttpURLConnection connection : mConnections) {
            connection.disconnect();
        }
        mConnections.clear();
    }

    private HttpURLConnection open(String url, String method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        // Registered as soon as it exists so that cancelAll reaches it; each caller's finally
        // block unregisters it.
        mConnections.add(connection);
        return connection;
    }

    private void execute(final String url, final String method, final String body, final HttpCallback callback) {
        // Captured on the caller's thread, so a cancelAll issued before the task even starts still
        // suppresses its callbacks.
        final int generation = mGeneration;
        AsyncExecutor.getExecutor().execute(() -> {
            HttpURLConnection connection = null;
            try {
                connection = open(url, method);
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                }
                int code = connection.getResponseCode();
                // Any non-2xx code, including an unfollowed 3xx, becomes an IOException and
                // reaches onFailure through the catch.
                if (code < 200 || code >= 300) {
                    throw new IOException("HTTP " + code + " " + method + " " + url);
                }
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    copy(in, buffer);
                }
                // The full body is buffered before this check, so a cancelled request still reads
                // its response but reports nothing.
                if (generation == mGeneration && callback != null) {
                    callback.onSuccess(buffer.toString("UTF-8"));
                }
            } catch (Exception e) {
                Logger.error(TAG, method + " " + url + " failed: " + e.getMessage());
                if (generation == mGeneration && callback != null) {
                    callback.onFailure(e);
                }
            } finally {
                if (connection != null) {
                    mConnections.remove(connection);
                    connection.disconnect();
                }
            }
        });
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] bytes = new byte[8192];
        int read;
        while ((read = in.read(bytes)) != -1) {
            out.write(bytes, 0, read);
        }
    }

    /**
     * 下载到 filePath；文件已有内容时用 Range 请求其余部分，服务端不支持续传（200）时重新下载。
     */
    public void download(final String url, final String filePath, final DownloadCallback callback) {
        // Cleared on the caller's thread before scheduling, which lets download after pause resume
        // the same file.
        mPaused = false;
        final int generation = mGeneration;
        AsyncExecutor.getExecutor().execute(() -> {
            File file = new File(filePath);
            String filename = file.getName();
            HttpURLConnection connection = null;
            // The file's current length is the resume point. A missing file gives 0, which means a
            // full request with no Range header.
            long saved = file.exists() ? file.length() : 0L;
            long total = 0L;
            try {
                File parent = file.getParentFile();
                // 并发下载时目录可能刚被其他线程创建
                if (parent != null && !parent.mkdirs() && !parent.isDirectory()) {
                    throw new IOException("cannot create " + parent);
                }
                connection = open(url, "GET");
                if (saved > 0) {
                    connection.setRequestProperty("Range", "bytes=" + saved + "-");
                }
                int code = connection.getResponseCode();
                // Reported straight away, with no onStart and no generation check, and the file is
                // left untouched.
                if (code == 416) {
                    // 请求的范围超出文件长度：已下载完整
                    callback.onCompleted(file, filename);
                    return;
                }
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new IOException("HTTP " + code + " GET " + url);
                }
                // A 200 means the server ignored Range and sent the whole file. For example, with
                // 3000 bytes on disk and a 200 of length 10000, saved resets to 0, total is 10000,
                // and the old bytes are overwritten.
                boolean append = code == HttpURLConnection.HTTP_PARTIAL;
                if (!append) {
                    saved = 0L;
                }
                // An unknown length (-1) counts as 0, so total equals saved; a fresh download then
                // reports 0 percent throughout. With 4000 saved and a 206 of length 6000, onStart
                // gets total 10000.
                total = saved + Math.max(0L, connection.getContentLengthLong());
                callback.onStart(total, saved, filename);
                // The -1 start forces progress on the first chunk; after that, onProgress fires
                // only when the whole-number percent changes.
                int lastPercent = -1;
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(file, append)) {
                    byte[] bytes = new byte[8192];
                    int read;
                    while ((read = in.read(bytes)) != -1) {
                        out.write(bytes, 0, read);
                        saved += read;
                        // Checked after each write, so written bytes stay on disk; a cancelled
                        // download returns silently and can later resume from them.
                        if (generation != mGeneration) {
                            return;
                        }
                        if (mPaused) {
                            // Returns after the current buffer is written, so the reported saved
                            // count matches the file and the next download resumes there.
                            callback.onPaused(total, saved, filename);
                            return;
                        }
                        int percent = percent(saved, total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            callback.onProgress(total, saved, filename);
                        }
                    }
                }
                callback.onCompleted(file, filename);
            } catch (Exception e) {
                Logger.error(TAG, "download " + url + " failed: " + e.getMessage());
                // Disconnects made by cancelAll surface here as exceptions; this check keeps them
                // from being reported as failures.
                if (generation == mGeneration) {
                    callback.onFailed(e, filename);
                }
            } finally {
                if (connection != null) {
                    mConnections.remove(connection);
                    connection.disconnect();
                }
            }
        });
    }
}
