/*
 * Declares an empty class with no members or behaviour.
 */
package com.zalrolix.gallerylib.adapter.album

class AlbumViewTypes
