/*
 * Single-method callback delivering a device id string.
 */
package com.velmetro.adlib;

/** 设备标识回调 */
public interface DeviceIdCallback {
    void onDeviceId(String id);
}
