/*
 * Lists the kinds a picked media item can be.
 */
package com.zalrolix.gallerylib.googlephoto.bean

enum class PickedMediaItemType {
    TYPE_UNSPECIFIED,
    PHOTO,
    VIDEO
}
