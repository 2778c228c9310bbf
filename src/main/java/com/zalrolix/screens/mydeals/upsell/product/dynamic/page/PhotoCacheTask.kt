/*
 * Runs as a Runnable that either deletes or stores a cached copy of a cart item's photo, keyed by
 * the cart item's id. Mode 0 deletes the file, and any other mode hands the image path to the
 * tiles exit fragment's cache routine. Both modes use the photo's path for local photos and its
 * low-resolution path for any other source.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page

import android.text.TextUtils

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil
import com.zalrolix.common.MDCart
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.screens.mydeals.upsell.product.pcu.TilesPCUExitFragment

import java.io.File

class PhotoCacheTask(
    private val photo: Photo?,
    private val cartItem: MDCart.MDCartItem,
    private val mode: Int
) : Runnable {
    override fun run() {
        when (mode) {
            // Requires a non-null photo, and does nothing when the item id or the image path is
            // empty.
            MODE_DELETE -> {
                val from = photo!!.from
                val originalImage = if (from == Source.Local) photo.path else photo.lowResPath

                val cachedFileRefId = cartItem.itemId
                if (!TextUtils.isEmpty(cachedFileRefId) && !TextUtils.isEmpty(originalImage)) {
                    val filesDir = AppInfo.getApplication().applicationContext.filesDir
                    if (null != filesDir) {
                        val dirPath = filesDir.absolutePath + "/ptpcu"
                        var extension = ".jpg"
                        if (ImageUtil.isPNG(originalImage)) {
                            extension = ".png"
                        }
                        // Example: item id abc with a PNG source gives filesDir/ptpcu/abc.png, and
                        // any other image gives filesDir/ptpcu/abc.jpg.
                        val filePath = File(dirPath).absolutePath + "/" + cachedFileRefId + extension

                        val file = File(filePath)
                        val sourceFile = file
                        if (sourceFile.exists()) {
                            try {
                                file.delete()
                            } catch (e: Exception) {
                                LoggerUtil.logException("exception:", e)
                            }
                        }
                    }
                }
            }
            else -> {
                // A null photo passes a null path on to the cache routine.
                val from = photo?.from
                val originalImage = if (from == Source.Local) photo?.path else photo?.lowResPath
                val refId = cartItem.itemId
                TilesPCUExitFragment.cachePhoto(refId, originalImage);
            }
        }
    }

    companion object {
        const val MODE_DELETE: Int = 0
    }
}
