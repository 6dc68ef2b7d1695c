/*
 * Posts a JSON body to a bid-info endpoint and passes the response text to a callback.
 * sendPostRequest blocks the calling thread for the whole exchange. A 200 body goes to onSuccess,
 * any other status goes to onError with its error body, and any thrown error goes to onError with
 * code -1. Afterwards it closes the streams it opened and disconnects.
 */
package com.anythink.network.aqy;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class AqyATHttpUtils {

    /**
     * Read on every call, so reassigning it sends later requests elsewhere.
     */
    public static String bidInfoUrl = "https://bidinfo-ssp.iqiyi.com/bid_info";

    public static void sendPostRequest(String params, OnRequestListener requestListener) {
        HttpURLConnection connection = null;
        InputStream responseStream = null;
        OutputStream outputStream = null;
        BufferedWriter bufferedWriter = null;
        BufferedReader bufferedReader = null;
        StringBuilder resultStringBuilder;
        String inputLine;
        try {
            URL url = new URL(bidInfoUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; utf-8");
            connection.setRequestProperty("Accept", "application/json");
            connection.setDoOutput(true);
            // Connect and read each time out after 15 seconds; a timeout reaches the catch and is
            // reported as code -1.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);

            outputStream = connection.getOutputStream();
            bufferedWriter = new BufferedWriter(
                    new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));
            // The body is always encoded as UTF-8, whatever the platform default is.
            bufferedWriter.write(params);
            bufferedWriter.flush();

            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) { // 成功
                resultStringBuilder = new StringBuilder();
                responseStream = connection.getInputStream();
                bufferedReader = new BufferedReader(
                        new InputStreamReader(responseStream, StandardCharsets.UTF_8));
                // Lines are trimmed and joined without separators, so the lines "{", "  \"a\": 1"
                // and "}" arrive as {"a": 1}.
                while ((inputLine = bufferedReader.readLine()) != null) {
                    resultStringBuilder.append(inputLine.trim());
                }
                if (requestListener != null) {
                    requestListener.onSuccess(resultStringBuilder.toString());
                }
            } else { // 异常
                resultStringBuilder = new StringBuilder();
                responseStream = connection.getErrorStream();
                // A status without a body yields a null error stream; reading an empty stream
                // instead makes onError receive "".
                if (responseStream == null) { // 无响应体
                    responseStream = new ByteArrayInputStream(new byte[0]);
                }
                bufferedReader = new BufferedReader(
                        new InputStreamReader(responseStream, StandardCharsets.UTF_8));
                while ((inputLine = bufferedReader.readLine()) != null) {
                    resultStringBuilder.append(inputLine.trim());
                }
                if (requestListener != null) {
                    requestListener.onError(responseCode, resultStringBuilder.toString());
                }
            }
        } catch (Throwable error) {
            // An exception thrown by onSuccess or onError also ends up here. So a failing
            // onSuccess is followed by onError(-1, ...), and the message may be null.
            error.printStackTrace();
            if (requestListener != null) {
                requestListener.onError(-1, error.getMessage());
            }
        } finally {
            try {
                // Each resource is closed only if it was created before the request stopped.
                if (null != bufferedReader) {
                    bufferedReader.close();
                }
                if (null != responseStream) {
                    responseStream.close();
                }
                if (null != bufferedWriter) {
                    bufferedWriter.close();
                }
                if (null != outputStream) {
                    outputStream.close();
                }
                if (null != connection) {
                    connection.disconnect();
                }
            } catch (Throwable error) {
                error.printStackTrace();
            }
        }
    }

    /**
     * Both methods run on the thread that called sendPostRequest. responseCode is the HTTP status,
     * or -1 when the exchange threw.
     */
    public interface OnRequestListener {
        void onSuccess(String result);

        void onError(int responseCode, String result);
    }
}
