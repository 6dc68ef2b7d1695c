/*
 * Uploads each entry of the log store's directory as its own UploadLogRequest with its own
 * UploadLogCallback. A null directory, or one that lists as null or empty, uploads nothing.
 */
package com.velmetro.adlib;

import com.alimm.tanx.core.log.UploadLogRequestBean;
import com.alimm.tanx.core.request.UploadLogRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class UploadLogTask implements Runnable {
    public UploadLogTask(LogStore logStore) {
        this.logStore = logStore;
    }

    @Override
    public final void run() {
        File logDir = logStore.logDir;
        List<File> files;
        if (logDir == null) {
            files = null;
        } else {
            // listFiles returns null when the path is not a readable directory. No filter is
            // applied, so subdirectories are included alongside files.
            File[] listed = logDir.listFiles();
            List<File> found = new ArrayList<>();
            if (listed != null && listed.length > 0) {
                for (int i = 0; i < listed.length; i++) {
                    found.add(listed[i]);
                }
            }
            files = found;
        }
        if (files != null && files.size() > 0) {
            for (int i = 0; i < files.size(); i++) {
                UploadLogRequest uploadLogRequest = new UploadLogRequest();
                UploadLogRequestBean uploadLogRequestBean = new UploadLogRequestBean();
                uploadLogRequestBean.logFile = files.get(i);
                // Requests are started back to back without waiting; each file's result is handled
                // by its own callback, which also receives this task.
                uploadLogRequest.request(uploadLogRequestBean, new UploadLogCallback(this, uploadLogRequestBean));
            }
        }
    }

    public final LogStore logStore;

}
