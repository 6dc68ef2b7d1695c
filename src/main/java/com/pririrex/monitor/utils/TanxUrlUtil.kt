/*
 * URL helpers for monitoring: extracting the host and substituting macros as plain text.
 */
package com.pririrex.monitor.utils

import android.net.Uri

object TanxUrlUtil {
    /**
     * 链接没有host时返回""
     */
    fun getUriHost(url: String): String = Uri.parse(url).host ?: ""

    /**
     * 把链接中的每个宏（macroArgs的key）替换为对应的value
     */
    fun replaceMacros(url: String, macroArgs: Map<String, String>?): String {
        var result = url
        // Replaces every occurrence of each key, in map iteration order, so a value that contains
        // a later key is replaced too. Example: "a?t=__T__" with __T__ mapped to 5 gives "a?t=5".
        macroArgs?.forEach { (macro, value) -> result = result.replace(macro, value) }
        return result
    }
}
