/*
 * Declares the Room database at schema version 7 over five entity tables, and exposes DAOs for
 * templates, upload photos and the real cart. Its companion keeps JSON text outside the database
 * in files at <filesDir>/ucd_files/<dirName>/<fileName>.json, where the callers shown pass an item
 * id as fileName. clearItemFiles deletes an item's file from each of the three directories
 * ucd_template, ucd_original_template and ucd_config. File errors are printed, not thrown: writes
 * just return, and reads yield an empty string.
 */
package com.zalrolix.ucd.database

import androidx.room.Database
import androidx.room.RoomDatabase
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException

@Database(
    entities = [
        /**
         * 离线模板列表
         */
        UCDTemplateEntity::class,

        /**
         * 离线config
         */
        UCDConfigEntity::class,

        /**
         * 离线原始自定义模板列表
         */
        UCDOriginalTemplateEntity::class,

        /**
         * 隐私照片列表
         */
        UCDUploadPhotoEntity::class,

        /**
         * 真实购物车
         */
        UCDMDRealCartEntity::class
    ],

    version = 7
)
abstract class UCDDatabase : RoomDatabase() {

    abstract fun getTemplateDao(): UCDTemplateDao
    abstract fun getUploadPhotoDao(): UCDUploadPhotoDao
    abstract fun getRealCartDao(): UCDMDRealCartDao

    companion object {
        /**
         * Clear item relative json files
         */
        fun clearItemFiles(itemId: String) {
            // Template json content
            deleteFile(itemId, "ucd_template")
            // Original template json content
            deleteFile(itemId, "ucd_original_template")
            // Previous config json content
            deleteFile(itemId, "ucd_config")
        }

        /**
         * Delete file by item id name
         */
        fun deleteFile(fileName: String, dirName: String) {
            // For example, item "a1" and dir "ucd_config" give .../ucd_files/ucd_config/a1.json,
            // the same path that writeFile and readFile build.
            val path = File(getBaseDir() + File.separator + dirName, fileName + ".json")
            // An absent file is skipped and the boolean from delete() is ignored, so a failed
            // delete is silent.
            if (path.exists()) {
                path.delete()
            }
        }

        /**
         * Get base directory
         */
        fun getBaseDir() =
            AppInfo.getApplication().filesDir.absoluteFile.path + File.separator + "ucd_files"

        /** write the content into file **/
        fun writeFile(fileName: String, content: String, dirName: String) {
            try {
                var dir = File(getBaseDir() + File.separator + dirName)
                if (!dir.exists()) {
                    dir.mkdirs()
                }
                //create a new file,if not exists
                val fullPath = File(dir, fileName + ".json")

                // FileWriter truncates an existing file, so each call replaces the previous
                // content; use closes the writer even if write throws.
                BufferedWriter(FileWriter(fullPath)).use {
                    it.write(content)
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        /** read the content from specific file **/
        fun readFile(fileName: String, dirName: String): String {
            try {
                val dir = File(getBaseDir(), dirName)
                if (!dir.exists()) {
                    // A missing directory returns an empty string; a missing file throws
                    // FileNotFoundException, which is an IOException, and that also ends in an
                    // empty string.
                    return ""
                }
                val fullPath = File(dir, fileName + ".json")

                val build = StringBuilder()
                BufferedReader(FileReader(fullPath)).use {
                    var line: String?
                    while (it.readLine().also { line = it } != null) {
                        // readLine drops line terminators and each line gets a "\n" appended, so
                        // stored "a\r\nb" reads back as "a\nb\n".
                        build.append(line)
                        build.append("\n")
                    }
                }
                return build.toString()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return ""
        }
    }
}
