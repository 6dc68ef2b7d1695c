/*
 * Forwards the app-entered-background signal from AppLifecycleManager to TanxMonitorManager
 * unchanged.
 */
package com.pririrex.monitor

import com.pririrex.monitor.utils.AppLifecycleManager

/**
 * init时注册的前后台监听：进入后台时保存重试队列和成功记录
 */
class TanxMonitorBackgroundListener : AppLifecycleManager.Listener {
    override fun onAppEnterBackground() {
        TanxMonitorManager.onAppEnterBackground()
    }
}
