package com.zalrolix.gallerylib.manager

import com.zalrolix.gallerylib.bean.SOURCE

/**
 * API权限管理器
 * 用于统一管理API异常时的权限回收逻辑
 */
object ApiPermissionManager {
    
    /**
     * 权限回收监听器
     */
    interface PermissionRevokedListener {
        /**
         * 权限被回收时的回调
         * @param source 相册来源
         * @param errorCode API错误码
         * @param errorMessage 错误信息
         */
        fun onPermissionRevoked(source: SOURCE, errorCode: ApiErrorCode, errorMessage: String?)
    }
    
    /**
     * Public and mutable; the notifier locks on this set, so code changing it should take the same
     * lock.
     */
    val listeners = mutableSetOf<PermissionRevokedListener>()

    /**
     * 通知所有监听器权限被回收
     * @param source 相册来源
     * @param errorCode API错误码
     * @param errorMessage 错误信息
     */
    fun notifyPermissionRevoked(source: SOURCE, errorCode: ApiErrorCode, errorMessage: String? = null) {
        // Listeners run on the caller's thread under the lock, in insertion order; one that throws
        // stops the rest.
        synchronized(listeners) {
            listeners.forEach { listener ->
                listener.onPermissionRevoked(source, errorCode, errorMessage)
            }
        }
    }

    
}
