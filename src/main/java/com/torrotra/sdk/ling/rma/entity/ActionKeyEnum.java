/*
 * Each report event carries a fixed string code, returned by getCode.
 */
package com.torrotra.sdk.ling.rma.entity;

/**
 * 上报事件类型
 */
public enum ActionKeyEnum {
    ACT_KEY2("2"),   // 媒体请求广告
    ACT_KEY3("3"),   // 竞胜（填充）
    ACT_KEY201("201"); // 外部竞价失败

    private final String code;

    ActionKeyEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
