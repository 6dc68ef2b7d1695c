// Stand-in for the com.velrilio.sdk host's WMBidUtil: number parsing for prices and sizes.
package com.velrilio.sdk.base;

public class WMBidUtil {
    /** The integer in the text, or 0 when there is none. */
    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
