/*
 * Counts started Activities and tells every listener when the count drops to zero. The first
 * addListener registers this object with the current Application, and later calls only add
 * listeners. Listeners run on the thread that delivers onActivityStopped.
 */
package com.pririrex.monitor.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 前后台监听：按已启动的Activity计数，最后一个Activity stop时通知进入后台
 */
object AppLifecycleManager : Application.ActivityLifecycleCallbacks {
    interface Listener {
        fun onAppEnterBackground()
    }

    private val listeners = CopyOnWriteArrayList<Listener>()
    private var application: Application? = null
    private var startedCount = 0

    fun addListener(listener: Listener) {
        listeners.add(listener)
        val app = TanxPlatformUtil.getApplication()
        // Registers again only when the Application instance changed. The count is reset there, so
        // Activities started before registration are not counted.
        if (app !== application) {
            app.registerActivityLifecycleCallbacks(this)
            application = app
            startedCount = 0
        }
    }

    override fun onActivityStarted(activity: Activity) {
        startedCount++
    }

    override fun onActivityStopped(activity: Activity) {
        // Clamped at zero because stops of Activities started before registration arrive without a
        // matching start. Example: two started gives 2; one stops gives 1 and no event; the last
        // stops gives 0 and the listeners fire. When switching screens, the new Activity normally
        // starts before the old one stops, so the count stays above zero.
        startedCount = maxOf(0, startedCount - 1)
        if (startedCount == 0) {
            listeners.forEach { it.onAppEnterBackground() }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
