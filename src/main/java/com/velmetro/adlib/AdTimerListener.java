/*
 * Single-method callback that receives a long remaining-seconds value on each tick.
 */
package com.velmetro.adlib;

/**
 * 计时器监听器接口
 */
public interface AdTimerListener {
    void onTick(long remainingSeconds);
}
