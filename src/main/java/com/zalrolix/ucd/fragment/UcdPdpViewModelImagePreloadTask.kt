/*
 * Preloads two groups of image URLs in order, waiting three seconds before each group, so the set
 * is handled before the list.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.utils.BitmapUtil
import kotlinx.coroutines.delay

class UcdPdpViewModelImagePreloadTask(
    private val imageUrls: LinkedHashSet<String>,
    private val imageUrlList: ArrayList<String>,
) {
    suspend fun run() {
        delay(3000)
        imageUrls.forEach { url ->
            BitmapUtil.preload(url)
        }
        delay(3000)
        imageUrlList.forEach { url ->
            BitmapUtil.preload(url)
        }
    }
}
