/*
 * Runs one of two background jobs picked by the mode. Mode 0 overwrites
 * filesDir/bc_real_cart/cart.json with data, then stores the summed item count of every product in
 * productJsonMap under "bc_cart_number". Any other mode treats data as an image source and blocks
 * until Glide has downloaded it into its cache.
 */
package com.zalrolix.common

import com.bumptech.glide.Glide
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import org.apache.commons.io.IOUtils
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.ExecutionException

/** Mode 0 saves the cart JSON and item count; any other mode downloads and caches an image. */
class MDCartPersistTask(private val data: String?, private val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                var file = File(AppInfo.getApplication().filesDir, "/bc_real_cart")
                // The folder must exist before cart.json can be created inside it.
                if (!file.exists()) {
                    file.mkdir()
                }
                file = File(AppInfo.getApplication().filesDir, "/bc_real_cart/cart.json")
                if (!file.exists()) {
                    file.createNewFile()
                }
                // FileOutputStream truncates the file, so each save replaces the previous cart.
                FileOutputStream(file).use { IOUtils.write(data, it) }
                var countToSave = 0
                // The count covers every key in productJsonMap at the time it runs, not just the
                // products in data.
                for (marketId in MDProductJsonManager.productJsonMap.keys) {
                    countToSave += MDProductJsonManager.getCount(marketId)
                }
                PersistData.instance().putInt(countToSave, "bc_cart_number")
            }
            else -> {
                try {
                    Log.i("DownloadAndCacheImageTask", data)
                    // get() waits for the download to finish on the calling thread; only
                    // ExecutionException and InterruptedException are logged here, and any other
                    // exception leaves run().
                    Glide.with(AppInfo.getApplication()).downloadOnly().load(data).submit().get()
                } catch (e: ExecutionException) {
                    LoggerUtil.logException("exception:", e)
                } catch (e: InterruptedException) {
                    LoggerUtil.logException("exception:", e)
                }
            }
        }
    }
}
