/*
 * Callbacks for the input dialog's buttons. Confirm also receives the field's text as a String;
 * cancel receives only the dialog.
 */
package com.obtenia.widget.dialog;

import com.obtenia.base.BaseDialog;

/**
 * 输入对话框的点击监听，确定时带回输入的文字
 */
public interface InputListener {

    void onConfirm(BaseDialog dialog, String content);

    void onCancel(BaseDialog dialog);
}
