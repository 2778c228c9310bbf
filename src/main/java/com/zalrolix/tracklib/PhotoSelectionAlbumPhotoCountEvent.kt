/*
 * Event subclass; albumName and albumType are lateinit, photoCount defaults to zero.
 */
package com.zalrolix.tracklib

class PhotoSelectionAlbumPhotoCountEvent : Event() {
    lateinit var albumName: String
    var photoCount: Int = 0
    lateinit var albumType: String
}
