/*
 * Stand-in for the outside Tanx SDK's log upload request (not the real SDK): POSTs the bean's file
 * to the upload URL setting as "<uploadUrl>?name=<file name>" and tells the callback the HTTP
 * result. Nothing is sent while uploadUrl is unset.
 */
package com.alimm.tanx.core.request;

import com.alimm.tanx.core.log.UploadLogRequestBean;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

public class UploadLogRequest {
    public static volatile String uploadUrl;

    public interface Callback {
        void onSuccess(UploadLogRequestBean bean);

        void onError(UploadLogRequestBean bean, String message);
    }

    public void request(UploadLogRequestBean bean, Callback callback) {
        if (uploadUrl == null) {
            callback.onError(bean, "no upload url");
            return;
        }
        try {
            byte[] body = Files.readAllBytes(bean.logFile.toPath());
            HttpURLConnection conn = (HttpURLConnection) new URL(uploadUrl + "?name="
                    + URLEncoder.encode(bean.logFile.getName(), "UTF-8") + "&size=" + body.length).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            int status = conn.getResponseCode();
            conn.disconnect();
            if (status == 200) {
                callback.onSuccess(bean);
            } else {
                callback.onError(bean, "HTTP " + status);
            }
        } catch (Exception e) {
            callback.onError(bean, String.valueOf(e));
        }
    }
}
