package com.obtenia.sdk.core.device.oaid;

/**
 * 回调接口
 */
public interface OaidCallback {

    /**
     * 获取到 OAID 了
     */
    void onSuccess(String id);

    /**
     * 当获取 OAID 出现异常回调
     */
    void onError(Exception error);

}
