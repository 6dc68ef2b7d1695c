/*
 * Checks that HttpUtils.download resumes a partial file from its saved length, and that a second
 * download of an already complete file reports completion without a start event. Events go into a
 * CopyOnWriteArrayList because the callbacks arrive asynchronously while the test thread polls
 * with await.
 */
package com.obtenia.sdk.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.obtenia.sdk.ObteniaTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest extends ObteniaTestSupport {

    @Test
    public void downloadResumesAPartialFileAndFinishesACompleteOne() throws Exception {
        byte[] served = Files.readAllBytes(Paths.get("stubs/data/obtenia/templates/obtenia_template.html"));
        File file = new File(app.getCacheDir(), "t/obtenia_template.html");
        file.getParentFile().mkdirs();
        // Writes only the first 40 bytes, so the download starts at 40 of the full length.
        Files.write(file.toPath(), Arrays.copyOf(served, 40));
        List<String> events = new CopyOnWriteArrayList<>();
        HttpUtils.DownloadCallback callback = new HttpUtils.DownloadCallback() {
            @Override
            public void onStart(long total, long saved, String filename) {
                events.add("start " + saved + "/" + total);
            }

            @Override
            public void onProgress(long total, long saved, String filename) {
            }

            @Override
            public void onPaused(long total, long saved, String filename) {
                events.add("paused");
            }

            @Override
            public void onCompleted(File f, String filename) {
                events.add("completed " + f.length());
            }

            @Override
            public void onFailed(Exception error, String filename) {
                events.add("failed " + error.getMessage());
            }
        };
        String url = server.baseUrl() + "/templates/obtenia_template.html";
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.download(url, file.getAbsolutePath(), callback);
        // First run: a start event with 40 saved, then completed.
        await(() -> events.size() == 2);
        // Second run on the now complete file reports only completed, with no start.
        httpUtils.download(url, file.getAbsolutePath(), callback);
        await(() -> events.size() == 3);

        assertEquals("[start 40/" + served.length + ", completed " + served.length + ", completed " + served.length + "]",
                events.toString());
        // The resumed bytes append to the first 40, so the file matches the served one byte for
        // byte.
        assertArrayEquals(served, Files.readAllBytes(file.toPath()));
    }
}
