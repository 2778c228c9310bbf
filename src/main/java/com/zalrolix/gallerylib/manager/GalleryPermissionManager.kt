/*
 * Holds the permission listeners and notifies them in turn. An exception thrown by one listener is
 * logged, and the remaining listeners still run.
 */
package com.zalrolix.gallerylib.manager

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil

object GalleryPermissionManager {

    @JvmField
    val listeners = mutableSetOf<GalleryPermissionListener>()

    /**
     * 通知所有监听器权限发生变化
     * 供内部使用
     */
    internal fun notifyPermissionListeners() {
        // The copy is taken and iterated while the lock is held. Other threads that synchronize on
        // listeners wait until every callback returns. A same-thread edit inside a callback goes
        // through because the monitor is reentrant.
        synchronized(listeners) {
            // 创建副本以避免并发修改异常
            val listenerSet = mutableSetOf<GalleryPermissionListener>()
            listenerSet.addAll(listeners)

            listenerSet.forEach { listener ->
                try {
                    listener.onPermissionChanged()
                } catch (e: Exception) {
                    // 捕获异常避免单个监听器失败影响其他监听器
                    LoggerUtil.logException("exception:", e)
                }
            }
        }
    }
}
