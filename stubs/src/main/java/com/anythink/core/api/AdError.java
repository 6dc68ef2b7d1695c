// Stand-in for the com.anythink host SDK's AdError: an error code with the network's own code and message.
package com.anythink.core.api;

public class AdError {
    private final String code;
    private final String platformCode;
    private final String platformMsg;

    public AdError(String code, String platformCode, String platformMsg) {
        this.code = code;
        this.platformCode = platformCode;
        this.platformMsg = platformMsg;
    }

    public String getCode() {
        return code;
    }

    public String getFullErrorInfo() {
        return "code[" + code + "] platformCode[" + platformCode + "] platformMSG[" + platformMsg + "]";
    }
}
