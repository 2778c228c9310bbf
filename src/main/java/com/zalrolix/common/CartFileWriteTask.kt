/*
 * Runs one of three background jobs chosen by an integer opcode, casting the two untyped arguments
 * one and another to whatever that job needs. Opcode 1 writes an upsell JSON cache under the app's
 * files directory, and opcode 0 hands a font name to MDFontCacheManager for preloading. Every
 * other opcode flushes a cart's JSON to disk. The flush holds MDRealCartFileManger.lock while it
 * writes a temporary file and swaps it in, so it is serialized with any other code that holds that
 * lock.
 */
package com.zalrolix.common

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE
import java.io.File
import java.io.FileOutputStream
import org.apache.commons.io.IOUtils
import org.json.JSONObject

class CartFileWriteTask(val opcode: Int, val one: Any?, val another: Any?): Runnable {

    companion object {
        val DynamicMgrPreloadFont = 0
        val SaveUpsellLocalCache = 1
        val FlushCartFile = 2
    }

    /**
     * Builds a flush task with json in one and cartName in another, the order in which the flush
     * branch casts them back.
     */
    constructor(manger: MDRealCartFileManger, cartName: String, json: JSONObject): this(FlushCartFile, json, cartName)

    override fun run() {
        when(opcode) {
            SaveUpsellLocalCache -> {
                val upsellType = one as MD_UPSELL_TYPE
                val json = another as JSONObject
                try {
                    var file =
                        File(AppInfo.application.getFilesDir(), "/real_cart_file/mc")
                    if (!file.exists()) {
                        file.mkdirs()
                    }
                    // The file name is upsellType's string form plus .json, so each type keeps one
                    // cache file that is overwritten on every save.
                    file = File(
                        AppInfo.application.getFilesDir(),
                        "/real_cart_file/mc/" + upsellType + ".json"
                    )
                    if (!file.exists()) {
                        file.createNewFile()
                    }
                    FileOutputStream(file).use { bos ->
                        IOUtils.write(json.toString(), bos)
                    }
                } catch (e: Exception) {
                    // Failures are only logged, and the caller gets no signal.
                    LoggerUtil.logException("MDRealCartFileManger", e)
                }
            }
            DynamicMgrPreloadFont -> {
                val mgr = one  as MDFontCacheManager
                val f = another as String
                mgr.preloadFont(f)
            }
            else -> {
                // flushFile
                val json = one as JSONObject
                // This branch runs for any opcode other than 0 and 1, not only FlushCartFile.
                val cartName = another as String
                try {
                    MDRealCartFileManger.lock.lock()
                    try {
                        val cartFileDir = File(AppInfo.application.filesDir, "/real_cart_file/mc")
                        if (!cartFileDir.exists()) {
                            cartFileDir.mkdirs()
                        }
                        val cartFile = File(cartFileDir, "$cartName.json")
                        // The JSON goes to cartName.json.tmp first, then the old file is deleted
                        // and the temp file renamed, so a write that fails partway leaves the
                        // previous cart file untouched.
                        val tmpFile = File(cartFileDir, "$cartName.json.tmp")
                        FileOutputStream(tmpFile).use { outputStream ->
                            outputStream.write(json.toString().toByteArray(Charsets.UTF_8))
                        }
                        if (cartFile.exists() && !cartFile.delete()) Log.w(
                            "MDRealCartFileManger",
                            "Failed to delete cart file: " + cartFile.path
                        )
                        if (!tmpFile.renameTo(cartFile)) Log.w(
                            "MDRealCartFileManger",
                            "Failed to rename temp file to cart file: " + tmpFile.path
                        )
                    } finally {
                        MDRealCartFileManger.lock.unlock()
                    }
                } catch (e: Throwable) {
                    LoggerUtil.logException("MDRealCartFileManger", e)
                }
            }
        }
    }
}
