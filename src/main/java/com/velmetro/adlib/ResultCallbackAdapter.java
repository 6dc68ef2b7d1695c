/*
 * Bridges StatusCheck.Callback to Flutter, replying to the MethodChannel.Result with the boolean
 * outcome as success.
 */
package com.velmetro.adlib;

import io.flutter.plugin.common.MethodChannel;

/**
 * 请求回调适配器
 *
 */
public final class ResultCallbackAdapter implements StatusCheck.Callback {
    public final MethodChannel.Result result;

    public ResultCallbackAdapter(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public final void onSuccess(boolean succ) {
        result.success(succ);
    }
}
