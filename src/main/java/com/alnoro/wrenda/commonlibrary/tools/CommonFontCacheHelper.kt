/*
 * Module-wide LruCache holding at most 12 entries, each counting one toward that limit.
 */
package com.alnoro.wrenda.commonlibrary.tools

import android.util.LruCache

object CommonFontCacheHelper {
    internal val cache: LruCache<Any, Any> = LruCache<Any, Any>(12)
}
