/*
 * Exposes one process-wide, unsynchronized HashSet of arbitrary objects through this singleton.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.util

object CacheUtil {
    val cache = HashSet<Any>()
}
