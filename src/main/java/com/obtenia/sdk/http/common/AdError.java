/*
 * Immutable error value passed to listeners. It uses fixed 4xxxx codes for local validation, 50000
 * for unknown failures, and server codes wrapped by getAdError.
 */
package com.obtenia.sdk.http.common;

/**
 * 广告错误，预置常用错误，服务端返回的错误码通过 getAdError 构造。
 */
public class AdError {
    public static final AdError CONTEXT_ERROR = new AdError(40001, "context is null");
    public static final AdError APP_ID_ERROR = new AdError(40002, "app id is empty");
    public static final AdError PLACEMENT_ID_ERROR = new AdError(40003, "placement id is empty");
    public static final AdError PLACEMENT_ID_PARAMETER_IS_MISSING = new AdError(40004, "placement id parameter is missing");
    public static final AdError AD_NOT_READY = new AdError(40005, "ad is not ready to show");
    public static final AdError TEMPLATE_NOT_READY = new AdError(40006, "ad template is not downloaded");
    public static final AdError UNKNOWN_EXCEPTION = new AdError(50000, "unknown exception");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /**
     * 服务端没有给出错误码时使用 UNKNOWN_EXCEPTION 的错误码。
     */
    public static AdError getAdError(Integer code, String msg) {
        // Only the code gets a default; a null msg stays null. For example, getAdError(null,
        // "timeout") gives code 50000 with message timeout, and getAdError(20001, null) keeps
        // 20001.
        return new AdError(code == null ? UNKNOWN_EXCEPTION.errorCode : code, msg);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        // The message is wrapped in single quotes, and a null message prints as null.
        return "AdError{errorCode=" + errorCode + ", errorMessage='" + errorMessage + "'}";
    }
}
