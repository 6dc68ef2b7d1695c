/*
 * Checks that ObteniaAdapterProxy.initializeADN starts the Obtenia SDK from the server parameters
 * and carries the host's privacy answers into the SDK's custom controller. It also checks that the
 * proxy reports a failure when the context is not an application. The proxy's callback records
 * each event with its arguments in heard. resetHost clears the WindMillAd config and the
 * personalized flag after every test so that host settings do not leak into the next one.
 */
package com.velrilio.billowlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obtenia.sdk.ObteniaAdSdk;
import com.obtenia.sdk.ObteniaTestSupport;
import com.obtenia.sdk.config.ObteniaCustomController;
import com.velrilio.sdk.WMAdConfig;
import com.velrilio.sdk.WMCustomController;
import com.velrilio.sdk.WindMillAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ObteniaAdapterProxyTest extends ObteniaTestSupport {
    private final List<String> heard = new ArrayList<>();
    /**
     * The only server parameter; its value becomes the SDK's app ID.
     */
    private final Map<String, Object> serverParams = Collections.singletonMap("appId", "app-7");

    @After
    public void resetHost() {
        WindMillAd.sharedAds().setAdConfig(null);
        WindMillAd.sharedAds().setPersonalizedAdvertisingOn(false);
    }

    private ObteniaAdapterProxy proxy() {
        ObteniaAdapterProxy proxy = new ObteniaAdapterProxy();
        // Each event is recorded as its name followed by Arrays.toString of its arguments, so a
        // success reads "initSuccess[]".
        proxy.setup(9, 0, null, (event, args) -> heard.add(event + Arrays.toString(args)));
        return proxy;
    }

    @Test
    public void initStartsTheSdkWithTheHostsPrivacyAnswers() {
        WindMillAd.sharedAds().setAdConfig(new WMAdConfig(new WMCustomController() {
            @Override
            public boolean isCanUseLocation() {
                return false;
            }

            @Override
            public boolean isCanUseAppList() {
                return false;
            }

            @Override
            public String getDevOaid() {
                return "oaid-1";
            }
        }));
        // The host config is set first because the proxy copies the host's answers at init.
        proxy().initializeADN(app, serverParams);

        assertEquals("[initSuccess[]]", heard.toString());
        assertEquals("app-7", ObteniaAdSdk.getAdConfig().getAppId());
        ObteniaCustomController controller = ObteniaAdSdk.getAdConfig().getCustomController();
        assertFalse(controller.isCanUseLocation());
        assertFalse(controller.allowQueryAppList());
        assertEquals("oaid-1", controller.getOaid());
        // The host is not asked about phone state, and the controller answers true.
        assertTrue(controller.isCanUsePhoneState());
        assertFalse(controller.isPersonalizedAd());
        // The personalized answer is read live: flipping the host flag after init changes what the
        // controller reports.
        WindMillAd.sharedAds().setPersonalizedAdvertisingOn(true);
        assertTrue(controller.isPersonalizedAd());
    }

    @Test
    public void initFailsWhenTheContextIsNoApplication() {
        proxy().initializeADN(Robolectric.buildActivity(Activity.class).get(), serverParams);
        // An Activity context fails with code 600100 and this message, before the SDK is started.
        assertEquals("[initFail[600100, context requires application type.]]", heard.toString());
    }
}
