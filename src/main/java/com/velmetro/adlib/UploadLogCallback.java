/*
 * Writes the outcome of one log upload to SdkLog. The log file name comes from the bean given at
 * construction, not from the bean the request passes back.
 */
package com.velmetro.adlib;

import com.alimm.tanx.core.log.UploadLogRequestBean;
import com.alimm.tanx.core.request.UploadLogRequest;

/** Logs the upload result of one log file of an UploadLogTask. */
public class UploadLogCallback implements UploadLogRequest.Callback {
    public final UploadLogTask task;
    public final UploadLogRequestBean bean;

    public UploadLogCallback(UploadLogTask task, UploadLogRequestBean bean) {
        this.task = task;
        this.bean = bean;
    }

    @Override
    public void onSuccess(UploadLogRequestBean result) {
        SdkLog.log("log uploaded: " + bean.logFile);
    }

    @Override
    public void onError(UploadLogRequestBean result, String message) {
        SdkLog.log("log upload failed: " + bean.logFile + " " + message);
    }
}
