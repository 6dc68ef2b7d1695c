package com.obtenia.sdk.core.device.oaid;

/**
 * OAID助手
 */
public interface OaidProvider {

    /**
     * 获取 OAID
     *
     * @param callback 回调类接口
     */
    void doGet(OaidCallback callback);

    /**
     * 是否支持获取 OAID
     */
    boolean supported();

}
