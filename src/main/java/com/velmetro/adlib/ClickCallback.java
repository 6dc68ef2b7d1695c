/*
 * Single-method callback run when an ad is clicked.
 */
package com.velmetro.adlib;

/** 点击回调 */
public interface ClickCallback {
    void onClick();
}
