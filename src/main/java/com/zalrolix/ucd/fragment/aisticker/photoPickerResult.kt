package com.zalrolix.ucd.fragment.aisticker

import android.content.Context
import android.net.Uri

import com.zalrolix.fplib.kt.uriToPhoto

/**
 * A null uri (nothing picked) uploads nothing; otherwise the photo goes straight to the upload.
 */
suspend fun photoPickerResult(context: Context, uri: Uri?, fragment: AIStickerFragment) {
    val user = uriToPhoto(context, uri ?: return)
    fragment.viewModel.uploadUUCDPhoto(user)
}
