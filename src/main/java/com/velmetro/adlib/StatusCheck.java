/*
 * Interface with no methods that only nests the Callback type for a boolean result.
 */
package com.velmetro.adlib;

/**
 * 状态检查
 */
public interface StatusCheck {

    /**
     * Told the result of a status check once.
     */
    interface Callback {
        void onSuccess(boolean succ);
    }
}
