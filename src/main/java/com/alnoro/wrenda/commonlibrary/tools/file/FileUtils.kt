/*
 * Writes a bitmap as a JPEG at quality 90 into a "shopping_cart_previews" directory under the
 * application's internal files directory. The bitmap is first compressed into a temporary file in
 * that same directory. Only after compression succeeds does it replace the target, by rename or,
 * if rename fails, by copy. A compression failure therefore throws before any existing target is
 * deleted.
 */
package com.alnoro.wrenda.commonlibrary.tools.file

import android.graphics.Bitmap
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object FileUtils {
    /**
     * Save a ShoppingCart preview image in the internal storage.
     */
    @Throws(IOException::class)
    fun saveShoppingCartPreview(bitmap: Bitmap?, name: String): File? {
        // A null bitmap returns null before any directory or file is created.
        bitmap ?: return null

        val previewDir = File(
            AppInfo.getApplication()!!.filesDir,
            "shopping_cart_previews"
        )
        if (!previewDir.exists()) {
            if (!previewDir.mkdirs()) return null
        }

        val targetFile = File(previewDir, name)

        // Save to a temporary file to ensure the save is successful.
        val tmpTargetFile = File.createTempFile(
            targetFile.nameWithoutExtension
                .let {
                    // createTempFile needs a prefix of at least three characters, so "ab" becomes
                    // "abtmp" cut to "abt".
                    if (it.length < 3) {
                        (it + "tmp").take(3)
                    } else {
                        it
                    }
                },
            ".tmp",
            previewDir
        )

        try {
            compressBitmapToFile(bitmap, tmpTargetFile)

            if (targetFile.exists()) {
                targetFile.delete()
            }

            if (!tmpTargetFile.renameTo(targetFile)) {
                tmpTargetFile.copyTo(targetFile)
            }
        } finally {
            // This also runs on success: after a rename the temp file is already gone, and after a
            // copy it is removed here.
            if (tmpTargetFile.exists()) tmpTargetFile.delete()
        }

        return targetFile
    }

    @Throws(IOException::class)
    fun compressBitmapToFile(bitmap: Bitmap, targetFile: File) {
        FileOutputStream(targetFile).use {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it)) {
                throw IOException("Failed to compress bitmap to file: ${targetFile.path}")
            }

            runCatching {
                // Sync the written data to the disk, ignoring failures.
                it.fd.sync()
            }
        }
    }
}
