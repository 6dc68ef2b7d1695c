/*
 * Converts single-URL monitoring models and string sets to JSON array text and back, for storage
 * between runs. Only the fields written in encodeMonitorModels survive a round trip; handledUrl,
 * retry flag, errors, parent and callback come back with defaults. Decoding the models is all or
 * nothing: one bad entry makes the whole list null. A bad set string gives an empty list.
 */
package com.pririrex.monitor.utils

import com.pririrex.monitor.model.TanxMonitorSingleUrlModel
import com.pririrex.monitor.model.TanxMonitorType
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 重试队列和成功记录的JSON编解码，只保存重试需要的字段
 */
object TanxJsonUtil {
    fun encodeMonitorModels(models: MutableList<TanxMonitorSingleUrlModel>): String {
        val array = JSONArray()
        // org.json removes a key when it is put with null, so missing nullable fields are simply
        // absent from the output, and stringOrNull reads them back as null.
        models.forEach { model ->
            array.put(
                JSONObject()
                    .put("originUrl", model.originUrl)
                    .put("urlHash", model.urlHash)
                    .put("nameSpace", model.nameSpace)
                    .put("pid", model.pid)
                    .put("macroArgs", model.macroArgs?.let { JSONObject(it) })
                    .put("utArgs", model.utArgs?.let { JSONObject(it) })
                    .put("duplicateFilterEnable", model.duplicateFilterEnable)
                    .put("monitorType", model.monitorType?.name)
                    .put("utMonitorType", model.utMonitorType)
                    .put("retryTimes", model.retryTimes)
                    .put("currentDateMills", model.currentDateMills)
            )
        }
        return array.toString()
    }

    /**
     * 内容无法解析时返回null
     */
    fun decodeMonitorModels(str: String): List<TanxMonitorSingleUrlModel>? {
        return try {
            val array = JSONArray(str)
            List(array.length()) { i ->
                val json = array.getJSONObject(i)
                TanxMonitorSingleUrlModel(json.getString("originUrl")).apply {
                    // optString gives an empty string when the key is missing.
                    urlHash = json.optString("urlHash")
                    nameSpace = json.stringOrNull("nameSpace")
                    pid = json.stringOrNull("pid")
                    macroArgs = json.optJSONObject("macroArgs")?.toStringMap()
                    utArgs = json.optJSONObject("utArgs")?.toStringMap()
                    duplicateFilterEnable = json.optBoolean("duplicateFilterEnable", true)
                    // valueOf throws IllegalArgumentException for an unknown name, and the catch
                    // below turns that into a null result for the whole list.
                    monitorType = json.stringOrNull("monitorType")?.let { TanxMonitorType.valueOf(it) }
                    utMonitorType = json.stringOrNull("utMonitorType")
                    // getInt and getLong throw JSONException when the key is missing or not
                    // numeric, so every entry must carry both counters.
                    retryTimes = json.getInt("retryTimes")
                    currentDateMills = json.getLong("currentDateMills")
                }
            }
        } catch (e: JSONException) {
            null
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    fun encodeStringSet(set: MutableSet<String>): String = JSONArray(set).toString()

    /**
     * 内容无法解析时返回空集合
     */
    fun decodeStringSet(str: String): Collection<String> {
        return try {
            val array = JSONArray(str)
            // The result is a list, so duplicates in the stored array are kept, and getString
            // turns numbers into their text form.
            List(array.length()) { array.getString(it) }
        } catch (e: JSONException) {
            emptyList()
        }
    }

    /**
     * isNull is true both for a missing key and for an explicit JSON null.
     */
    private fun JSONObject.stringOrNull(key: String): String? = if (isNull(key)) null else getString(key)

    /**
     * Each value is read with getString, so non-string values become their text form.
     */
    private fun JSONObject.toStringMap(): Map<String, String> =
        keys().asSequence().associateWith { getString(it) }
}
