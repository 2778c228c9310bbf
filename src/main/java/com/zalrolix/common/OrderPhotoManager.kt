/*
 * Keeps added photos in one process-wide, untyped ArrayList shared by every caller.
 */
package com.zalrolix.common

/**
 * 描述：存放用户添加过的照片
 */
object OrderPhotoManager {
    val photos = ArrayList<Any>()
}
