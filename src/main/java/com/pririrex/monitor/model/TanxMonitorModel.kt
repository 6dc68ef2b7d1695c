/*
 * Describes a monitoring request as a list of URLs with shared arguments, plus the callback that
 * is told about each URL's outcome.
 */
package com.pririrex.monitor.model

/**
 * 一次上报事件：一组监测链接和它们共用的参数
 */
open class TanxMonitorModel(val urls: List<String>) {
    var nameSpace: String? = null
    var pid: String? = null

    /**
     * 宏替换参数：链接中的key替换为value
     */
    var macroArgs: Map<String, String>? = null

    /**
     * 埋点附加参数
     */
    var utArgs: Map<String, String>? = null
    /**
     * Defaults to true, and a persisted entry decoded without this key also comes back as true.
     */
    var duplicateFilterEnable: Boolean = true
    var monitorType: TanxMonitorType? = null
    var utMonitorType: String? = null

    /**
     * 业务回调：每个链接请求成功或失败时回调
     */
    var callback: TanxMonitorCallback? = null
}

/**
 * TanxUtUtil calls these once per URL, with the single-URL model, on whatever thread reports the
 * result.
 */
interface TanxMonitorCallback {
    fun onSuccess(model: TanxMonitorSingleUrlModel)

    /**
     * errorCode和errorMsg在model上
     */
    fun onFail(model: TanxMonitorSingleUrlModel)
}
