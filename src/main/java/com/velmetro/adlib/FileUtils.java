/*
 * File helpers that report failure by returning null instead of throwing.
 */
package com.velmetro.adlib;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class FileUtils {

    public static File ensureDirectory(String path) {
        File dir = new File(path);
        // Returns null only when the path is missing and mkdirs fails; an existing path is
        // returned even if it is a plain file.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    /**
     * Reads the whole file in 1 KB chunks. It returns null if the file is missing or a read fails,
     * and prints the stack trace only in debug mode.
     */
    public static byte[] readBytes(File file) {
        byte[] data = null;
        try (FileInputStream fis = new FileInputStream(file)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            int len = 0;
            while ((len = fis.read(buff)) != -1) {
                bos.write(buff, 0, len);
            }
            bos.close();
            data = bos.toByteArray();
        } catch (FileNotFoundException e) {
            if (DebugConfig.isDebug()) {
                e.printStackTrace();
            }
            data = null;
        } catch (IOException e) {
            if (DebugConfig.isDebug()) {
                e.printStackTrace();
            }
            data = null;
        }
        return data;
    }

    public static File ensureFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            try {
                // The boolean result is ignored, and parent folders are not created; a missing
                // parent raises IOException, which gives null.
                file.createNewFile();
            } catch (IOException e) {
                return null;
            }
        }
        return file;
    }
}
