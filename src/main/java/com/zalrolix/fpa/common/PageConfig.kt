/*
 * Title plus next-page action, run with the fragment as receiver and given optional params.
 */
package com.zalrolix.fpa.common

data class PageConfig(
    val title: String = "",
    val navigationToNext: FPABaseFragment.(Any?) -> Unit
)
