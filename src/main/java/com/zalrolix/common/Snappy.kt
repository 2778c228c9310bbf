package com.zalrolix.common

import android.content.Context
import java.io.File

/** The cache of My Deals product data, kept as files under "snappy" in the app's files. */
object Snappy {
    fun clear(context: Context) {
        File(context.filesDir, "snappy").deleteRecursively()
    }
}
