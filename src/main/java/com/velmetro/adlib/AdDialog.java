/*
 * Holds only the Callback interface, which declares no methods; the class cannot be instantiated.
 */
package com.velmetro.adlib;

/** 不感兴趣/下载确认弹窗 */
public final class AdDialog {
    private AdDialog() {
    }

    public interface Callback {
    }
}
