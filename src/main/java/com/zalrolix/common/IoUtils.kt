package com.zalrolix.common

import android.content.Context
import android.net.Uri
import java.io.File

object IoUtils {
    /** The URI that image loaders read the file by; empty without a file. */
    fun getFileContentUri(context: Context, file: File?): String = file?.let { Uri.fromFile(it).toString() } ?: ""
}
