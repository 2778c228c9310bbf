/*
 * Keeps banner features keyed by string in insertion order and runs the one registered under a
 * given key.
 */
package com.zalrolix.swbusiness.components.categories.viewmodel

import java.util.LinkedHashMap

/**
 * Banner功能实现集合
 */
object SwLibBannerManager {

    // 各功能具体实现
    @JvmField
    val features = LinkedHashMap<String, BannerFeature>()

    class LibBannerInfo

    interface BannerFeature {

        fun execute()
    }

    @JvmStatic
    fun runFeature(key: String) {
        // An unregistered key does nothing.
        val feature = features[key] ?: return
        feature.execute()
    }
}
