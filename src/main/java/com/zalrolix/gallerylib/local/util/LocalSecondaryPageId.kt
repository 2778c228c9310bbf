/*
 * Common type for secondary page ids, each of which produces a string key through toKey.
 */
package com.zalrolix.gallerylib.local.util

public interface LocalSecondaryPageId {
    public fun toKey() : String
}
