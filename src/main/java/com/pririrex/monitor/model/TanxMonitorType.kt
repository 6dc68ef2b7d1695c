/*
 * Kinds of monitoring event. They are persisted by name, so renaming a constant breaks decoding.
 */
package com.pririrex.monitor.model

enum class TanxMonitorType {
    EXPOSE, CLICK, INTERACT
}
