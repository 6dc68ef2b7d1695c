/*
 * Unchecked exception for OAID failures, built from either a message or a wrapped cause.
 */
package com.obtenia.sdk.core.device.oaid;

/**
 * 异常定义
 */
public final class OaidException extends RuntimeException {

    public OaidException(String message) {
        super(message);
    }

    public OaidException(Throwable cause) {
        super(cause);
    }
}
