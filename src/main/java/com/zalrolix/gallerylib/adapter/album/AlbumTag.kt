/*
 * Anything the tag adapter lists, shown by its displayName.
 */
package com.zalrolix.gallerylib.adapter.album

interface AlbumTag {
    val displayName: String
}
