/*
 * Runs one URI at a time inside a coroutine, so photos reach the listener in list order.
 */
package com.zalrolix.ucd.fragment

import android.content.Context
import android.net.Uri
import com.zalrolix.fplib.kt.detectFace
import com.zalrolix.fplib.kt.uriToPhoto

/**
 * 将本地选择到的文件逐个转成 Photo 并检测人脸，再交给照片回调处理，全部处理完后通知完成。
 */
internal suspend fun UCDCalendarDesignFragment.addFiles(items: List<Uri>?, context: Context) {
    // A null items list throws here before onDone; an empty list calls only onDone.
    for (uri in items!!) {
        val photo = uriToPhoto(context, uri)
        val face = photo.detectFace()
        calendarSelectPhotoListener.internalPhotoSelected(null, null, photo, null, face, false)
    }
    calendarSelectPhotoListener.onDone()
}
