/*
 * Holds an optional format and name, both defaulting to null.
 */
package com.zalrolix.gallerylib.local.bean

data class TimeLine(val format:String? = null, val name:String? = null)
