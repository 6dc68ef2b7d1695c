/*
 * Covers how the ad request gets its OAID. Without a device OAID service, OaidHelper reports
 * "Unsupported" through onError before returning. An OAID from the host's ObteniaCustomController
 * goes into the request body and is kept. A later request still carries it after the controller
 * starts returning an empty string.
 */
package com.obtenia.sdk.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obtenia.sdk.ObteniaTestSupport;
import com.obtenia.sdk.base.BaseAd;
import com.obtenia.sdk.base.BaseAdListener;
import com.obtenia.sdk.config.ObteniaCustomController;
import com.obtenia.sdk.core.device.oaid.OaidCallback;
import com.obtenia.sdk.core.device.oaid.OaidHelper;
import com.obtenia.sdk.http.common.AdError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OaidRequestTest extends ObteniaTestSupport {

    @Test
    public void noDeviceOaidServiceReportsError() {
        List<String> results = new ArrayList<>();
        OaidHelper.requestOaid(app, new OaidCallback() {
            @Override
            public void onSuccess(String id) {
                results.add("success " + id);
            }

            @Override
            public void onError(Exception error) {
                results.add("error " + error.getMessage());
            }
        });
        // Checked without waiting, so the error is delivered before requestOaid returns.
        assertEquals("[error Unsupported]", results.toString());
    }

    @Test
    public void controllerOaidIsSentAndStoredForLaterRequests() throws Exception {
        // An array so the anonymous controller reads a value the test can change between loads.
        String[] controllerOaid = {"oaid-from-host"};
        init("app-1", new ObteniaCustomController() {
            @Override
            public String getOaid() {
                return controllerOaid[0];
            }
        }, null);
        load();
        // Empty from the controller on the second load; the request still carries the stored
        // value, as the loop below checks.
        controllerOaid[0] = "";
        load();

        List<String> requests = server.adRequests();
        assertEquals(2, requests.size());
        for (String request : requests) {
            assertTrue(request, request.contains("\"oaid\":\"oaid-from-host\""));
        }
    }

    private void load() throws InterruptedException {
        BaseAd<BaseAdListener> ad = new BaseAd<>(app, "1001", 1);
        int before = server.adRequests().size();
        ad.loadAd();
        // Waits for the request to reach the server, counted against the size before, since no
        // listener is set.
        await(() -> server.adRequests().size() > before);
    }
}
