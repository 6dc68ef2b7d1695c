/*
 * Tests AqyATHttpUtils.sendPostRequest against a local BidInfoServer by pointing the static
 * bidInfoUrl at it. It covers an accepted body, a rejected body with its HTTP status, and an
 * unreachable host giving -1. The asserts right after the calls require each callback to finish
 * before sendPostRequest returns.
 */
package com.anythink.network.aqy;

import static org.junit.Assert.assertEquals;

import com.mcto.sspsdk.BidInfoServer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AqyATHttpUtilsTest {
    private final String defaultUrl = AqyATHttpUtils.bidInfoUrl;

    @After
    public void restore() {
        AqyATHttpUtils.bidInfoUrl = defaultUrl;
    }

    @Test
    public void postAnswersBodyOnSuccessHttpStatusOnRejectionAndMinusOneWhenUnreachable() throws Exception {
        BidInfoServer server = new BidInfoServer();
        AqyATHttpUtils.bidInfoUrl = server.url();
        List<String> heard = new ArrayList<>();
        AqyATHttpUtils.OnRequestListener listener = new AqyATHttpUtils.OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                heard.add("ok " + result);
            }

            @Override
            public void onError(int responseCode, String result) {
                // Records only the status and whether the body names the missing unit_id, so 400
                // true is that rejection and 400 false is another one.
                heard.add(responseCode + " " + (result != null && result.contains("unit_id is required")));
            }
        };
        AqyATHttpUtils.sendPostRequest("{\"unit_id\":\"u1\",\"win\":true}", listener);
        AqyATHttpUtils.sendPostRequest("{\"win\":true}", listener);
        AqyATHttpUtils.sendPostRequest("win", listener);
        server.stop();
        // Binding port 0 and closing the socket when the block ends leaves a port with no
        // listener, so the last request fails to connect.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            AqyATHttpUtils.bidInfoUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/bid_info";
        }
        AqyATHttpUtils.sendPostRequest("{\"unit_id\":\"u1\"}", listener);
        assertEquals("[ok {\"code\":0}, 400 true, 400 false, -1 false]", heard.toString());
        assertEquals("{\"unit_id\":\"u1\",\"win\":true}", server.received.get(0));
    }
}
