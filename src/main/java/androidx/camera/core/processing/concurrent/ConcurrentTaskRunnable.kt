package androidx.camera.core.processing.concurrent

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import android.os.Trace
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.camera.core.impl.CameraInternal
import androidx.camera.core.processing.SurfaceEdge
import androidx.compose.foundation.text.BasicText_androidKt
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.MultiParagraphIntrinsics
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.TextStyleKt
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.view.PolyToPolyPhotoView
import com.zalrolix.calendar.mode.CALPage
import com.zalrolix.calendar.view.CALPageView
import com.zalrolix.calendar.workflow.pages.selectsize.model.CALSizeImage
import com.zalrolix.fplib.workflow.slazzer.ImageBorderHelper
import com.zalrolix.fplib.workflow.slazzer.SlazzerCacheHelper
import com.zalrolix.fplib.workflow.slazzer.SlazzerStepHandler
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.view.CALBookSizeImageView
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import org.apache.hc.core5.http.HttpRequest
import org.apache.hc.core5.http.HttpResponse
import org.apache.hc.core5.http.nio.support.classic.AbstractClassicServerExchangeHandler
import org.apache.hc.core5.http.protocol.HttpContext

/**
 * Runs one of several background jobs as a single Runnable. id picks the job and decides how
 * target and param1..param5 are cast, so callers must pass them in the order the matching branch
 * reads them. A wrong type fails with ClassCastException when run, not when built.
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
        // Any id other than 0 to 3 falls through to the HTTP exchange branch; an unknown id raises
        // no error of its own.
        when (id) {
            0 -> (target as DualSurfaceProcessorNode).a(
                param1 as CameraInternal,
                param2 as CameraInternal,
                param3 as SurfaceEdge,
                param4 as SurfaceEdge,
                param5 as Map.Entry<*, *>
            )
            1 -> {
                val style = target as TextStyle
                val layoutDirection = param1 as LayoutDirection
                @Suppress("UNCHECKED_CAST")
                val placeholders = param2 as List<AnnotatedString.Range<Placeholder>>?
                val text = param3 as AnnotatedString
                val density = param4 as Density
                val fontFamilyResolver = param5 as FontFamily.Resolver
                val compositionLocal = BasicText_androidKt.a
                // endSection sits in the outer finally, so the trace section is closed even when
                // measuring throws.
                Trace.beginSection("BackgroundTextMeasurement")
                try {
                    // Measure inside an isolated mutable snapshot
                    val snapshot = Snapshot.takeMutableSnapshot()
                    try {
                        // The value returned here goes back to Snapshot.q in the finally below, so
                        // that call runs on both the normal and the failing path.
                        val previous = snapshot.j()
                        try {
                            val resolvedStyle = TextStyleKt.resolveDefaults(style, layoutDirection)
                            // A null placeholder list is treated as no placeholders.
                            val placeholderList = placeholders ?: emptyList()
                            MultiParagraphIntrinsics(
                                text,
                                resolvedStyle,
                                placeholderList,
                                density,
                                fontFamilyResolver
                            ).b()
                        } finally {
                            Snapshot.q(previous)
                        }
                    } catch (e: Throwable) {
                        // On failure c() runs before rethrowing, so w().a() is skipped and the
                        // error still reaches the caller.
                        snapshot.c()
                        throw e
                    }
                    // Reached only after measurement returned normally; c() follows on both paths.
                    snapshot.w().a()
                    snapshot.c()
                } finally {
                    Trace.endSection()
                }
            }
            2 -> {
                val cALPageView = target as CALPageView
                val cALPage = param1 as CALPage
                val flParams = param2 as FrameLayout.LayoutParams
                val cALBookSizeImageView = param3 as CALBookSizeImageView
                val imageLayoutParams = param4 as FrameLayout.LayoutParams
                val imageInfo = param5 as CALSizeImage

                // The cached bitmap is fetched before the branch but used only in the first one.
                val bitmap = cALPageView.getCachedBmpOfView()

                // When m0() is true, the page is shown through a new PolyToPolyPhotoView holding
                // the bitmap. Otherwise the page view itself is moved into rootFrame.
                if (cALPage.m0()) {
                    flParams.height = if (cALPage.m0()) cALPageView.height else cALPageView.fullHeight
                    val ppPhotoView = PolyToPolyPhotoView(cALBookSizeImageView.context, null, 0,0)
                    ppPhotoView.srcPoints = FloatArray(0)
                    ppPhotoView.dstPoints = FloatArray(0)
                    ppPhotoView.mappedPoints = FloatArray(0)
                    ppPhotoView.matrix = Matrix()
                    ppPhotoView.viewWidth = -1
                    ppPhotoView.viewHeight = -1
                    ppPhotoView.init()
                    ppPhotoView.setImageBitmap(bitmap)
                    // The source rect spans the image's layout size from the origin, e.g. 300 x
                    // 400 params give RectF(0, 0, 300, 400).
                    ppPhotoView.setSrcRect(RectF(0f, 0f, imageLayoutParams.width.toFloat(), imageLayoutParams.height.toFloat()));
                    // Each margin is multiplied by computeScale, e.g. a margin of 10 at scale 1.5
                    // becomes 15. Without margins, eight zeros are passed.
                    imageInfo.margins?.let { m ->
                        ppPhotoView.setDstMargins(FloatArray(m.size) { i ->
                            cALBookSizeImageView.computeScale(imageInfo) * m[i];
                        });
                    } ?: run {
                        ppPhotoView.setDstMargins(FloatArray(8))
                    }
                    // Index 0 places the new view beneath the existing children of rootFrame.
                    cALBookSizeImageView.binding.rootFrame.addView(ppPhotoView, 0, flParams)
                } else {
                    flParams.height = cALPageView.fullHeight
                    // A View can have only one parent, and addView throws IllegalStateException if
                    // cALPageView is still attached. It is detached first.
                    cALPageView.parent?.let {
                        (it as ViewGroup).removeView(cALPageView)
                    }
                    cALBookSizeImageView.binding.rootFrame.addView(cALPageView, 0, flParams)
                }
            }
            3 -> {
                val slazzerCacheHelper = target as SlazzerCacheHelper
                var bitmap = param1 as Bitmap
                val str = param2 as String
                val slazzerStepHandler = param3 as SlazzerStepHandler
                val imageKey = param4 as String
                val borderParam = param5 as String

                val imgParam = slazzerCacheHelper.slazzerParams
                // Cropping to renderRect first means trimming and the saved file both use the
                // cropped bitmap.
                if (imgParam?.renderRect != null) {
                    bitmap = ImageBorderHelper.applyRenderRectCropPipelineIfNeeded(bitmap, imgParam.renderRect)
                }
                val file = File(str)
                // Trimming and writing happen only when no file exists at str. Otherwise the
                // bitmap is used as given, after any crop.
                if (!file.exists()) {
                    val cacheDir = File(SlazzerCacheHelper.getCacheDirectory())
                    if (!cacheDir.exists()) {
                        cacheDir.mkdirs()
                    }
                    val returnBmp = ImageBorderHelper.removeTransparentBorderWithStep(bitmap, slazzerCacheHelper.slazzerParams.keepBorder)
                    // When trimming yields null, the image key is reported in place of a result.
                    // No file is written and no border is added.
                    if (returnBmp == null) {
                        slazzerStepHandler.onImageLoaded(imageKey, imageKey)
                        return
                    }

                    // A failed write is only logged; the trimmed bitmap is still used below.
                    try {
                        val fos = FileOutputStream(file)
                        // PNG is lossless, so the quality value of 100 has no effect.
                        returnBmp.compress(Bitmap.CompressFormat.PNG, 100, fos)
                        fos.flush()
                        fos.close()
                    } catch (e: Exception) {
                        LoggerUtil.logException("exception:", e)
                    }
                    bitmap = returnBmp
                }
                val addBorderForImage = ImageBorderHelper.addBorderForImage(slazzerCacheHelper.slazzerParams, str, bitmap, borderParam)
                slazzerStepHandler.onImageLoaded(imageKey, addBorderForImage)
            }
            else -> AbstractClassicServerExchangeHandler.a(
                target as AbstractClassicServerExchangeHandler,
                param1 as HttpRequest,
                param2 as InputStream,
                param3 as HttpResponse,
                param4 as OutputStream,
                param5 as HttpContext
            )
        }
    }
}
