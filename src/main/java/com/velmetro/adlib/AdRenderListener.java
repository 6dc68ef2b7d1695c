/*
 * Listener for a template view's render result; onRenderError defaults to the same handling as
 * onRenderFail, so implementers need only override onRenderFail.
 */
package com.velmetro.adlib;

import android.view.View;

/** 模板渲染结果 */
public interface AdRenderListener {
    void onRenderSuccess(View view);

    void onRenderFail(View view, int code, Exception e);

    default void onRenderError(View view, int code, Exception e) {
        onRenderFail(view, code, e);
    }
}
