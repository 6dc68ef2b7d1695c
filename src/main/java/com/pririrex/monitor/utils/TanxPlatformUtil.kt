/*
 * Platform helpers for the monitoring code: the clock, the process Application, an MD5 hex digest
 * and a bare HTTP GET.
 */
package com.pririrex.monitor.utils

import android.app.Application
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest

object TanxPlatformUtil {
    private const val TIMEOUT_MILLS = 10_000

    class HttpResponse(val code: Int, val message: String?)

    fun getCurrentTime(): Long = System.currentTimeMillis()

    /**
     * 当前进程的Application（监测不传Context）
     */
    fun getApplication(): Application =
        Class.forName("android.app.ActivityThread").getMethod("currentApplication")
            .invoke(null) as Application

    /**
     * 出错时返回""
     */
    fun md5(str: String): String {
        // The input is encoded as UTF-8. The output is lowercase hex with two characters per byte,
        // so a digest is always 32 characters, because %02x prints a negative byte as its unsigned
        // value.
        return try {
            MessageDigest.getInstance("MD5").digest(str.toByteArray())
                .joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * 同步GET请求，不能在主线程调用；请求异常时code为-1
     */
    fun httpRequest(url: String): HttpResponse {
        var connection: HttpURLConnection? = null
        return try {
            connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = TIMEOUT_MILLS
            connection.readTimeout = TIMEOUT_MILLS
            // Only the status line is read and the body is never consumed. Any status, including
            // 4xx or 5xx, is returned as it is.
            HttpResponse(connection.responseCode, connection.responseMessage)
        } catch (e: Exception) {
            // Timeouts, malformed URLs and I/O failures all end here, with the exception text as
            // the message.
            HttpResponse(-1, e.toString())
        } finally {
            connection?.disconnect()
        }
    }
}
