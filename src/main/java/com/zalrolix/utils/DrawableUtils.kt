package com.zalrolix.utils

import android.content.Context

import java.io.File

/**
 * kotlin convert to jvm static
 * @see drawableToFile
 */
object DrawableUtils {

    @JvmStatic
    @JvmOverloads
    fun convertDrawableToFile(mContext: Context, drawableId: Int, fileName: String = "sample.png"): File {
        return drawableToFile(mContext, drawableId, fileName)
    }
}
