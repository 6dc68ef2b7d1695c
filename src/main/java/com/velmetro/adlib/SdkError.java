/*
 * AdError subclass whose factory builds the no-ad error from AdParser.ERROR_NO_AD; ServerAdSource
 * uses it for empty answers.
 */
package com.velmetro.adlib;

/** SDK 错误; the default is the "No Ad" answer. */
public class SdkError extends AdError {
    public SdkError(int code, String message) {
        super(code, message);
    }

    public static SdkError defaultError() {
        return new SdkError(AdParser.ERROR_NO_AD, "No Ad");
    }
}
