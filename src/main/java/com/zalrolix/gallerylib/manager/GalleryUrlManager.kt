package com.zalrolix.gallerylib.manager

import com.zalrolix.gallerylib.bean.BaseGalleryBean

/**
 * URL 管理器，支持注册监听器以监听 URL 过期事件。
 */
object GalleryUrlManager {
    
    /**
     * URL 过期监听器接口
     */
    interface UrlExpiredListener {
        /**
         * 当某个资源的 URL 过期或失效时调用
         * @param galleryBean 失效的 Gallery 资源对象
         */
        fun onUrlExpired(galleryBean: BaseGalleryBean)
    }
    
    /**
     * A set, so adding the same listener twice still notifies it only once.
     */
    val listeners = mutableSetOf<UrlExpiredListener>()
    
    /**
     * 注册 URL 过期监听器
     * @param listener 监听器实例
     */
    fun addListener(listener: UrlExpiredListener) {
        synchronized(listeners) {
            listeners.add(listener)
        }
    }
    
    /**
     * 取消注册 URL 过期监听器
     * @param listener 监听器实例
     */
    fun removeListener(listener: UrlExpiredListener) {
        synchronized(listeners) {
            listeners.remove(listener)
        }
    }
    
    /**
     * 通知所有监听者该资源的 URL 已过期/失效
     * @param item 失效的 Gallery 资源对象
     */
    internal fun notifyUrlExpired(item: BaseGalleryBean) {
        synchronized(listeners) {
            // Callbacks run on the notifying thread while the lock is held, so add and remove
            // calls from other threads wait until every listener has run.
            listeners.toList().forEach { it.onUrlExpired(item) }
        }
    }
}
