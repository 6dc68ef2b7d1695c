/*
 * Reads, writes and deletes whole text files by name in the app's files directory, using Kotlin's
 * default UTF-8.
 */
package com.pririrex.monitor.utils

import java.io.File
import java.io.IOException

/**
 * 文件存在应用的files目录下
 */
object TanxFileUtil {
    private fun file(name: String) = File(TanxPlatformUtil.getApplication().filesDir, name)

    /**
     * 文件不存在或读失败时返回""
     */
    fun readFromFile(name: String): String {
        return try {
            val file = file(name)
            if (file.exists()) file.readText() else ""
        } catch (e: IOException) {
            LogUtil.e("TanxFileUtil", "readFromFile", e.toString())
            ""
        }
    }

    fun writeToFile(name: String, content: String) {
        // Replaces any earlier content. Unlike readFromFile, an IOException here reaches the
        // caller.
        file(name).writeText(content)
    }

    fun deleteFile(name: String) {
        file(name).delete()
    }
}
