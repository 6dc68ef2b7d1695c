/*
 * Callbacks for the five clickable parts of the download dialog. Each receives the dialog, so the
 * handler decides whether to dismiss it.
 */
package com.obtenia.widget.dialog;

import com.obtenia.base.BaseDialog;

/**
 * 下载确认对话框的点击监听
 */
public interface DownloadListener {

    /** 功能介绍 */
    void onFunction(BaseDialog dialog);

    /** 权限说明 */
    void onPermission(BaseDialog dialog);

    /** 隐私协议 */
    void onPrivacy(BaseDialog dialog);

    void onCancel(BaseDialog dialog);

    void onConfirm(BaseDialog dialog);
}
