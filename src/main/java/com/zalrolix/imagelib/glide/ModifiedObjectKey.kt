package com.zalrolix.imagelib.glide

/**
 * The cache signature of a local image: its file's last-modified time, so an edited file is loaded
 * again instead of being taken from the cache. Equal times make equal keys.
 */
data class ModifiedObjectKey(val lastModified: Long)
