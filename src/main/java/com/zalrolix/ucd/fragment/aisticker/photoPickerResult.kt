package com.zalrolix.ucd.fragment.aisticker

import android.content.Context
import android.net.Uri

import com.zalrolix.fplib.kt.uriToPhoto

/**
 * uri may be null; it is handed to uriToPhoto unchecked and the result goes straight to the
 * upload.
 */
suspend fun photoPickerResult(context: Context, uri: Uri?, fragment: AIStickerFragment) {
    val user = uriToPhoto(context, uri)
    fragment.viewModel.uploadUUCDPhoto(user)
}
