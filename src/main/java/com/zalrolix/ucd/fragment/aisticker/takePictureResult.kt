/*
 * Turns the captured picture's uri into a photo with uriToPhoto and hands it to the view model's
 * upload.
 */
package com.zalrolix.ucd.fragment.aisticker

import android.content.Context
import android.net.Uri

import com.zalrolix.fplib.kt.uriToPhoto

suspend fun takePictureResult(context: Context, uri: Uri, fragment: AIStickerFragment) {
    val user = uriToPhoto(context, uri)
    fragment.viewModel.uploadUUCDPhoto(user)
}
