package com.zalrolix.fpa.helper

import android.content.Context
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil
import java.io.File

/**
 * The cart's design previews downloaded into the cache's "cart_preview" folder, one file a design
 * guid, and which of them stands for the cart.
 */
object CartPreviewCacheHelper {
    private const val FOLDER = "cart_preview"

    fun getCacheFileName(guid: String): String = "$guid.jpg"

    /** Keeps the newest maxFiles previews and deletes the rest. */
    fun trimCacheToMaxFiles(context: Context, maxFiles: Int) {
        val files = File(FileUtil.getCachePath(context), FOLDER).listFiles() ?: return
        files.sortedByDescending { it.lastModified() }.drop(maxFiles).forEach { it.delete() }
    }

    /** Records the item whose preview stands for the cart, with the file it was saved to. */
    fun saveCartPreview(itemId: String, guid: String) {
        val file = File(FileUtil.getCachePath(AppInfo.getApplication()), "$FOLDER/${getCacheFileName(guid)}")
        PersistData.instance().putString("cart_preview_item_id", itemId)
        PersistData.instance().putString("cart_preview_path", file.absolutePath)
    }
}
