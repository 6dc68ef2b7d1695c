/*
 * Selects which kind of executor KMPTaskExecutor.createContainer builds.
 */
package com.pririrex.monitor.thread

enum class ContainerType {
    /**
     * 单个后台线程，任务按提交顺序执行
     */
    KSerial,

    /**
     * 主线程
     */
    KMain
}
