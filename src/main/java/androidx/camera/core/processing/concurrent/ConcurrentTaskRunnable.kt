package androidx.camera.core.processing.concurrent

import android.graphics.Bitmap
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.fplib.workflow.slazzer.ImageBorderHelper
import com.zalrolix.fplib.workflow.slazzer.SlazzerCacheHelper
import com.zalrolix.fplib.workflow.slazzer.SlazzerStepHandler
import java.io.File
import java.io.FileOutputStream

/**
 * Runs one of several background jobs as a single Runnable. id picks the job and decides how
 * target and param1..param5 are cast, so callers must pass them in the order the matching branch
 * reads them. A wrong type fails with ClassCastException when run, not when built.
 * Ids that no caller builds and whose bodies stand in the libraries (CameraX dual surface node,
 * Compose background text measurement, HttpCore exchange) or name members of another version (the
 * calendar page placed into the book-size view) are left out: id 3, the slazzer cut-out, is kept.
 */
class ConcurrentTaskRunnable(
    val target: Any?,
    val param1: Any?,
    val param2: Any?,
    val param3: Any?,
    val param4: Any?,
    val param5: Any?,
    val id: Int
) : Runnable {
    override fun run() {
        // An id other than 3 runs nothing.
        when (id) {
            3 -> {
                var bitmap = param1 as Bitmap
                val srcFilePath = param2 as String
                val slazzerStepHandler = param3 as SlazzerStepHandler
                val imageKey = param4 as String
                val borderParam = param5 as String

                val imgParam = slazzerStepHandler.params
                // Cropping to renderRect first means trimming and the saved file both use the
                // cropped bitmap.
                if (imgParam?.renderRect != null) {
                    bitmap = ImageBorderHelper.applyRenderRectCropPipelineIfNeeded(bitmap, imgParam.renderRect)!!
                }
                val file = File(srcFilePath)
                // Trimming and writing happen only when no file exists at srcFilePath. Otherwise
                // the bitmap is used as given, after any crop.
                if (!file.exists()) {
                    val cacheDir = File(SlazzerCacheHelper.getCacheDirectory())
                    if (!cacheDir.exists()) {
                        cacheDir.mkdirs()
                    }
                    val returnBmp = ImageBorderHelper.removeTransparentBorderWithStep(bitmap, imgParam.keepBorder)
                    // When trimming yields null, the image key is reported in place of a result.
                    // No file is written and no border is added.
                    if (returnBmp == null) {
                        slazzerStepHandler.onImageLoaded(imageKey, imageKey)
                        return
                    }

                    // A failed write is logged and any partial file removed; the trimmed bitmap
                    // is still used below.
                    try {
                        FileOutputStream(file).use { fos ->
                        // PNG is lossless, so the quality value of 100 has no effect.
                        returnBmp.compress(Bitmap.CompressFormat.PNG, 100, fos)
                        fos.flush()
                        }
                    } catch (e: Exception) {
                        LoggerUtil.logException("exception:", e)
                        file.delete()
                    }
                    bitmap = returnBmp
                }
                val addBorderForImage = ImageBorderHelper.addBorderForImage(imgParam, srcFilePath, bitmap, borderParam)
                slazzerStepHandler.onImageLoaded(imageKey, addBorderForImage)
            }
        }
    }
}
