/*
 * Groups the m, ms and s renditions; Photo reads ms and s.
 */
package com.zalrolix.gallerylib.jallator.bean

data class Sizes(val m: Size?, val ms: Size?, val s: Size?)
