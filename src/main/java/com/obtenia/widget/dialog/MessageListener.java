/*
 * Callbacks for the message dialog's confirm and cancel buttons. MessageDialog calls them after
 * autoDismiss.
 */
package com.obtenia.widget.dialog;

import com.obtenia.base.BaseDialog;

/**
 * 消息对话框的点击监听
 */
public interface MessageListener {

    void onConfirm(BaseDialog dialog);

    void onCancel(BaseDialog dialog);
}
