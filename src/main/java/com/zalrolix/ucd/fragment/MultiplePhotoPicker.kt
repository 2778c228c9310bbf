/*
 * Works through the URIs sequentially within one coroutine, so the listener receives photos in
 * list order.
 */
package com.zalrolix.ucd.fragment

import android.content.Context
import android.net.Uri
import com.zalrolix.fplib.kt.detectFace
import com.zalrolix.fplib.kt.uriToPhoto

/**
 * 批量选图：把每张照片依次转成 Photo 并检测人脸，再交给照片回调，
 * 全部处理完后通知完成。
 */
internal suspend fun UCDCalendarDesignFragment.addPhotos(items: List<Uri>?, context: Context) {
    // A null list throws before any photo or onDone; an empty list just triggers onDone.
    for (uri in items!!) {
        val photo = uriToPhoto(context, uri)
        val face = photo.detectFace()
        calendarSelectPhotoListener.internalPhotoSelected(null, null, photo, null, face, false)
    }
    calendarSelectPhotoListener.onDone()
}
