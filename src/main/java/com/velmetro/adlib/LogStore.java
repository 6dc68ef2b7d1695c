/*
 * Holds a reference to the log folder that can be changed; nothing here creates or checks the
 * folder.
 */
package com.velmetro.adlib;

import java.io.File;

/** 日志存储: the folder the SDK's log files are written to. */
public class LogStore {
    public File logDir;

    public LogStore(File logDir) {
        this.logDir = logDir;
    }
}
