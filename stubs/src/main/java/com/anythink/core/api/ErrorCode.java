// Stand-in for the com.anythink host SDK's ErrorCode: builds the AdError the host reports.
package com.anythink.core.api;

public class ErrorCode {
    public static AdError getErrorCode(String code, String platformCode, String platformMsg) {
        return new AdError(code, platformCode, platformMsg);
    }
}
