/*
 * Each expose method logs one debug line with the event name, the model's type, nameSpace, pid and
 * utArgs, and the event's own pairs. The request success and fail methods then call the model's
 * callback on the caller's thread. Nothing is sent elsewhere, and exceptions only go to the error
 * log.
 */
package com.pririrex.monitor.utils

import com.pririrex.monitor.model.TanxMonitorModel
import com.pririrex.monitor.model.TanxMonitorSingleUrlModel

/**
 * 监测埋点：每一步记一条事件（事件名、监测类型、nameSpace、pid、参数和utArgs），请求结果回调业务
 */
object TanxUtUtil {
    private const val TAG = "TanxUtUtil"

    fun exposeInvokeSuccess(model: TanxMonitorModel) {
        ut("invoke_success", model, "url_count" to model.urls.size)
    }

    fun exposeInvokeError(model: TanxMonitorModel, error: String) {
        ut("invoke_error", model, "error" to error)
    }

    fun exposeInvalidUrl(model: TanxMonitorSingleUrlModel, reason: String) {
        ut("invalid_url", model, "url" to model.originUrl, "reason" to reason)
    }

    fun exposeRequestDuplicated(model: TanxMonitorSingleUrlModel) {
        ut("request_duplicated", model, "url_hash" to model.urlHash)
    }

    fun exposeStartRequest(model: TanxMonitorSingleUrlModel, domain: String, urlHash: String) {
        // is_retry is read from the model, so isRetry must be set before this call.
        ut("start_request", model, "domain" to domain, "url_hash" to urlHash, "is_retry" to model.isRetry)
    }

    fun exposeRequestSuccess(model: TanxMonitorSingleUrlModel, domain: String, urlHash: String) {
        ut("request_success", model, "domain" to domain, "url_hash" to urlHash, "is_retry" to model.isRetry)
        model.callback?.onSuccess(model)
    }

    /**
     * errorCode and errorMsg are read for the log line and by the callback, so they must be filled
     * in before this call.
     */
    fun exposeRequestFail(model: TanxMonitorSingleUrlModel, domain: String, urlHash: String) {
        ut(
            "request_fail", model, "domain" to domain, "url_hash" to urlHash, "is_retry" to model.isRetry,
            "error_code" to model.errorCode, "error_msg" to model.errorMsg
        )
        model.callback?.onFail(model)
    }

    fun exposeException(msg: String) {
        LogUtil.e(TAG, "exception", msg)
    }

    private fun ut(event: String, model: TanxMonitorModel, vararg args: Pair<String, Any?>) {
        // utMonitorType wins over monitorType when it is set. Example: EXPOSE with no
        // utMonitorType, nameSpace n and two URLs logs "invoke_success: type=EXPOSE, nameSpace=n,
        // pid=null, url_count=2, utArgs=null".
        LogUtil.d(
            TAG, event, "type=${model.utMonitorType ?: model.monitorType}, nameSpace=${model.nameSpace}, " +
                    "pid=${model.pid}, ${args.joinToString { "${it.first}=${it.second}" }}, utArgs=${model.utArgs}"
        )
    }
}
