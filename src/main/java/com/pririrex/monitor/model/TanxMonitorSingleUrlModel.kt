/*
 * Per-URL state for one request, whose own urls list holds exactly that one URL.
 */
package com.pririrex.monitor.model

/**
 * 单个链接的上报，带自己的hash、去重和重试状态
 */
class TanxMonitorSingleUrlModel(val originUrl: String) : TanxMonitorModel(listOf(originUrl)) {
    var urlHash: String = ""
    var handledUrl: String = ""
    var retryTimes: Int = 0

    /**
     * 加入重试队列的时间
     */
    var currentDateMills: Long = 0
    /**
     * isRetry, errorCode, errorMsg, handledUrl, parent and callback are not persisted, so entries
     * restored from disk start with default values.
     */
    var isRetry: Boolean = false
    var errorCode: Int = 0
    var errorMsg: String? = null
    var parent: TanxMonitorModel? = null
}
