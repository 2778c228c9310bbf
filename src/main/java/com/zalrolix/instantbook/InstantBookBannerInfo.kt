/*
 * Holds one banner slot: its photo url, its pixel box and the margins later used to distort it.
 */
package com.zalrolix.instantbook

data class InstantBookBannerInfo(var url: String = "",
                            var left: Int = 0,
                            var top: Int = 0,
                            var right: Int = 0,
                            var bottom: Int = 0,
                            var margins: List<Int> = listOf()) {
    companion object
}
