/*
 * Optional custom photos (default null) and a nocache flag (default false).
 */
package com.zalrolix.swbusiness.kt

data class Opts(val customPhotos: List<Any>? = null,
                val nocache: Boolean = false)
