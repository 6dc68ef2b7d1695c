/*
 * Checks AdTrackHelper.reportTrackLinks: each link is requested once with the replacer's macros
 * filled in, and an empty link list sends nothing.
 */
package com.obtenia.sdk.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obtenia.sdk.ObteniaTestSupport;
import com.obtenia.sdk.http.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdTrackHelperTest extends ObteniaTestSupport {

    @Test
    public void eachLinkIsRequestedOnceWithItsMacrosReplaced() throws Exception {
        init("app-1", null, null);
        MacroReplacer replacer = new MacroReplacer();
        replacer.putMacro(MacroReplacer.BID_ID, "b-7");
        replacer.putMacro(MacroReplacer.DOWN_X, "12");
        String base = server.baseUrl();
        // Two links for one click event: one mixing set and unset macros, one using the click-time
        // macro that is filled without a putMacro call.
        AdTrackHelper.reportTrackLinks(new HttpUtils(), replacer, Arrays.asList(
                base + "/track/click?bid=__bid_id__&x=__down_x__&y=__down_y__",
                base + "/track/time?t=__clk_time__"), TrackEvent.CLICK);
        // An empty list adds no hit, so the total stays at two.
        AdTrackHelper.reportTrackLinks(new HttpUtils(), replacer, Collections.<String>emptyList(), TrackEvent.IMPRESSION);

        await(() -> server.trackHits().size() == 2);
        List<String> hits = server.trackHits();
        // Sorted because the two requests may arrive in either order.
        Collections.sort(hits);
        // an unknown macro stays as it is; the built-in click time becomes the current millis
        assertEquals("/track/click?bid=b-7&x=12&y=__down_y__", hits.get(0));
        // Thirteen digits match a current epoch time in milliseconds.
        assertTrue(hits.get(1), hits.get(1).matches("/track/time\\?t=\\d{13}"));
    }
}
