/*
 * Holds a string error code and message; parseErr builds one from a code, choosing a fixed message
 * for the known codes and a generic one otherwise.
 */
package com.torrotra.sdk.ling.rma.manager.model;

/**
 * 错误码和说明：9918 配置请求失败，9919 暂无广告
 */
public class AdError {
    public String code;
    public String msg;

    public AdError(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public static AdError parseErr(String code) {
        return parseErr(code, "");
    }

    /**
     * The code must not be null, since switching on a null String throws NullPointerException.
     * extraMsg is appended with no separator and a null one adds nothing, so parseErr("9918")
     * carries just the 9918 message.
     */
    public static AdError parseErr(String code, String extraMsg) {
        String msg;
        switch (code) {
            case "9918":
                msg = "广告配置请求失败";
                break;
            case "9919":
                msg = "暂无广告";
                break;
            default:
                msg = "未知错误";
        }
        return new AdError(code, msg + (extraMsg == null ? "" : extraMsg));
    }

    @Override
    public String toString() {
        return code + " " + msg;
    }
}
