/*
 * Logs a failed preview photo upload at error level, with the item key and source URL in the
 * message.
 */
package com.zalrolix.common

import com.alnoro.wrenda.commonlibrary.tools.Log
import io.reactivex.rxjava3.functions.Consumer

internal class UploadPreviewPhotoErrorConsumer(
    private val key: String,
    private val url: String
) : Consumer<Throwable> {
    @Throws(Throwable::class)
    override fun accept(throwable: Throwable) {
        Log.e("upload preview photo failed ", "$key --> $url", throwable)
    }
}
