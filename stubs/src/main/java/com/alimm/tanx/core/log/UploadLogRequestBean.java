/* Stand-in for the outside Tanx SDK's log upload request body (not the real SDK): the file to send. */
package com.alimm.tanx.core.log;

import java.io.File;

public class UploadLogRequestBean {
    public File logFile;
}
