package com.pririrex.monitor.model

/**
 * 监测配置：是否重试、最大重试次数、是否离线保存（重试队列和成功记录写文件）
 */
data class TanxMonitorConfig(
    val enableRetry: Boolean,
    val maxRetryTimes: Int,
    val enableOffline: Boolean
)
