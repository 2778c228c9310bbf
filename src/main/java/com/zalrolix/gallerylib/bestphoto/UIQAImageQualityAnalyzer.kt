/*
 * Scores a photo's quality with a TFLite model and returns the score as a Float. analyzeImage
 * loads a bitmap on the given dispatcher, times each phase and hands the bitmap to
 * predictQualityScore. predictQualityScore runs runInference and, if the failure looks like an
 * NNAPI runtime error, rebuilds the current thread's interpreter on the CPU and tries once more.
 * runInference center-crops the bitmap, normalizes it into a planar float buffer and scales the
 * single model output. One shared instance comes from getInstance, and the interpreter,
 * configuration flag and NNAPI flags come from the base class.
 */
@file:OptIn(com.zalrolix.gallerylib.bestphoto.logging.RealTimeLogging::class)

package com.zalrolix.gallerylib.bestphoto

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.gallerylib.bestphoto.logging.RemoteLog
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * On-device image-quality analyzer backed by UIQA.
 */
class UIQAImageQualityAnalyzer(context: Context) : BaseTfLiteImageQualityAnalyzer(context) {
    /**
     * Side length of the square crop fed to the model; runInference rejects any bitmap with a side
     * shorter than this.
     */
    private val inputSize = 224

    // Bitmaps are loaded at this size and then center-cropped to inputSize.
    private val loadSize = 256

    override val modelName: String
        get() = "uiqa_uhd_0514_enc.tflite"

    /**
     * The timing variables start at 0, so a failure report shows 0ms for every phase not reached,
     * for example inferenceTime when the bitmap fails to load.
     */
    override suspend fun analyzeImage(photo: BestPhotoItem, ioDispatcher: CoroutineDispatcher): Float {
        val photoUri = Uri.parse(photo.uri)
        return withContext(ioDispatcher) {
            val startTime = System.currentTimeMillis()
            var modelLoadTime = 0L
            var bitmapLoadTime = 0L
            var inferenceTime = 0L
            var bitmap: Bitmap? = null
            try {
                val modelLoadStart = System.currentTimeMillis()
                ensureModelConfigurationLoaded()
                modelLoadTime = System.currentTimeMillis() - modelLoadStart
                
                // Load bitmap using shared BitmapUtils function
                val loadStart = System.currentTimeMillis()
                // A null result becomes an IllegalStateException, which the catch below logs and
                // rethrows like any other failure.
                bitmap = BitmapUtils.loadBitmap(
                    context = context,
                    uri = photoUri,
                    maxSize = loadSize,
                    fitShortSide = true
                ) ?: throw IllegalStateException("Failed to load bitmap for photo $photoUri")
                bitmapLoadTime = System.currentTimeMillis() - loadStart
                
                val bitmapWidth = bitmap.width
                val bitmapHeight = bitmap.height
                val bitmapSizeStr = "${bitmapWidth}x$bitmapHeight"

                Log.d(
                    TAG,
                    "Loaded bitmap $bitmapSizeStr for photo $photoUri with input size $inputSize (Thread: ${Thread.currentThread().name})"
                )

                val inferenceStart = System.currentTimeMillis()
                val qualityScore = predictQualityScore(bitmap)
                inferenceTime = System.currentTimeMillis() - inferenceStart
                val elapsedTime = System.currentTimeMillis() - startTime
                Log.d(
                    TAG,
                    "UIQA analysis completed in ${elapsedTime}ms, score: $qualityScore, input size: $inputSize (Thread: ${Thread.currentThread().name})"
                )

                // Report only the first analysis remotely
                if (firstAnalysisCounter.compareAndSet(0, 1)) {
                    RemoteLog.i(
                        tag = TAG,
                        msg = "analyzeImageByUri [first] - photo: $photoUri, score: $qualityScore, " +
                            "bitmapSize: $bitmapSizeStr, modelLoadTime: ${modelLoadTime}ms, " +
                            "bitmapLoadTime: ${bitmapLoadTime}ms, inferenceTime: ${inferenceTime}ms, totalTime: ${elapsedTime}ms"
                    )
                }
                
                qualityScore
            } catch (e: Exception) {
                // Every failure is logged locally and remotely and then rethrown, so the caller
                // sees the original exception rather than a default score.
                val elapsedTime = System.currentTimeMillis() - startTime
                Log.e(TAG, "Error analyzing photo (Thread: ${Thread.currentThread().name})", e)
                RemoteLog.e(
                    tag = TAG,
                    msg = "analyzeImageByUri failed - photo: $photoUri, modelLoadTime: ${modelLoadTime}ms, " +
                        "bitmapLoadTime: ${bitmapLoadTime}ms, inferenceTime: ${inferenceTime}ms, " +
                        "elapsedTime: ${elapsedTime}ms, error: ${e.message}",
                    tr = e
                )
                throw e
            } finally {
                // Runs on success and on failure, so the loaded bitmap is released either way;
                // runInference has already copied the pixels it needs.
                bitmap?.recycle()
            }
        }
    }

    /**
     * Throws at once if the base class has not marked the model configuration as loaded, so
     * analyzeImage must call ensureModelConfigurationLoaded first.
     */
    private fun predictQualityScore(bitmap: Bitmap): Float {
        if (!modelConfigured) {
            throw IllegalStateException("UIQA model configuration is not loaded")
        }
        return try {
            runInference(bitmap)
        } catch (e: Exception) {
            val message = e.message
            // A null message counts as not NNAPI, and any non-NNAPI failure is rethrown unchanged
            // without a retry.
            val isNnapiError = message != null && (
                message.contains("ANEURALNETWORKS_DEAD_OBJECT") ||
                    message.contains("ANEURALNETWORKS_BAD_DATA") ||
                    message.contains("ANEURALNETWORKS_") ||
                    message.contains("TfLiteNnapiDelegate") ||
                    message.contains("NNAPI")
                )
            if (!isNnapiError) {
                Log.e(TAG, "Error running UIQA inference on thread ${Thread.currentThread().name}: ${e.message}")
                throw e
            }
            Log.w(TAG, "NNAPI runtime error detected, falling back to CPU: ${e.message}")
            val fallbackMessage = "NNAPI runtime error detected, falling back to CPU: ${e.message}"
            RemoteLog.sendLogToBackend("WARN", TAG, fallbackMessage, e, "Fallback_NNAPI_to_CPU")
            android.util.Log.w(TAG, fallbackMessage, e)

            // Disable NNAPI and rebuild this thread's interpreter on the CPU
            BaseTfLiteImageQualityAnalyzer.nnapiCompatible = false
            Log.w("BaseTfLiteAnalyzer", "NNAPI marked as incompatible due to runtime failure")
            // Closing and removing the old interpreter before clearing useNnapi means
            // createInterpreter builds a CPU interpreter for this thread; interpreters on other
            // threads are left as they are.
            interpreters.get()?.close()
            interpreters.remove()
            useNnapi = false
            val cpuInterpreter = createInterpreter()
            interpreters.set(cpuInterpreter)
            Log.d("BaseTfLiteAnalyzer", "Recreated interpreter without NNAPI for thread: ${Thread.currentThread().name}")

            // Only one retry is made, and a second failure is logged remotely and propagated.
            try {
                runInference(bitmap)
            } catch (e1: Exception) {
                Log.e(TAG, "CPU fallback inference failed: ${e1.message}")
                RemoteLog.e(
                    tag = TAG,
                    msg = "CPU fallback inference failed: ${e1.message}",
                    tr = e1
                )
                throw e1
            }
        }
    }

    /**
     * Uses the current thread's interpreter and creates and stores one on first use, so each
     * thread reuses its own.
     */
    fun runInference(bitmap: Bitmap): Float {
        val interpreter = interpreters.get() ?: run {
            val newInterpreter = createInterpreter()
            interpreters.set(newInterpreter)
            newInterpreter
        }

        if (bitmap.width < inputSize || bitmap.height < inputSize) {
            throw IllegalArgumentException("Bitmap size ${bitmap.width}x${bitmap.height} is smaller than required input size $inputSize")
        }
        // Center-crop to the model input size.
        val startX = (bitmap.width - inputSize) / 2
        // Example: a 256x341 bitmap gives startX = (256-224)/2 = 16 and startY = (341-224)/2 = 58.
        val startY = (bitmap.height - inputSize) / 2
        val croppedBitmap = Bitmap.createBitmap(bitmap, startX, startY, inputSize, inputSize)

        // The cropped bitmap is recycled once its pixels are copied, before inference runs,
        // because the ByteBuffer holds its own copy of the data.
        val floatBuffer = croppedBitmap.let { croppedBitmap ->
            try {
                val pixels = IntArray(inputSize * inputSize)
                croppedBitmap.getPixels(pixels, 0, croppedBitmap.width, 0, 0, croppedBitmap.width, croppedBitmap.height)
                // The layout is planar, channel by channel: red fills indices 0..50175, green
                // starts at 50176 and blue at 100352, for 150528 floats in total.
                val floatArray = FloatArray(inputSize * 3 * inputSize)
                for (y in 0 until inputSize) {
                    for (x in 0 until inputSize) {
                        val pixel = pixels[y * inputSize + x]
                        val r = ((pixel shr 16) and 0xFF) / 255.0f
                        val g = ((pixel shr 8) and 0xFF) / 255.0f
                        val b = (pixel and 0xFF) / 255.0f
                        // Each channel is scaled to 0..1, then the channel mean is subtracted and
                        // the result divided by the channel std; a red value of 255 gives
                        // (1.0-0.485)/0.229 ≈ 2.249.
                        floatArray[y * inputSize + x] = (r - MEAN[0]) / STD[0]
                        floatArray[inputSize * inputSize + y * inputSize + x] = (g - MEAN[1]) / STD[1]
                        floatArray[inputSize * 2 * inputSize + y * inputSize + x] = (b - MEAN[2]) / STD[2]
                    }
                }
                // A direct buffer in native byte order of 150528*4 = 602112 bytes; the position of
                // this ByteBuffer stays at 0 because the floats are written through an
                // asFloatBuffer view.
                ByteBuffer.allocateDirect(floatArray.size * 4).apply {
                    order(ByteOrder.nativeOrder())
                    asFloatBuffer().put(floatArray)
                }
            } finally {
                croppedBitmap.recycle()
            }
        }

        // The interpreter writes its single output value into output[0][0].
        val output = Array(1) { FloatArray(1) }
        interpreter.runForMultipleInputsOutputs(
            arrayOf<Any>(floatBuffer, floatBuffer, floatBuffer),
            mapOf(0 to output),
        )
        // The raw model output is multiplied by 10, so 0.73 becomes a score of 7.3.
        return output[0][0] * 10
    }

    companion object {
        private const val TAG = "UIQAImageQualityAnalyzer"
        
        // Ensures only the first analysis is reported remotely
        private val firstAnalysisCounter = AtomicInteger(0)
        
        @Volatile
        private var instance: UIQAImageQualityAnalyzer? = null

        /**
         * Per-channel mean and std in R, G, B order, used by the normalization in runInference.
         */
        private val MEAN = floatArrayOf(0.485f, 0.456f, 0.406f)
        private val STD = floatArrayOf(0.229f, 0.224f, 0.225f)

        /**
         * Holds the application context, so the shared instance does not keep the caller's own
         * context alive.
         */
        fun getInstance(context: Context): UIQAImageQualityAnalyzer {
            return instance ?: synchronized(this) {
                instance ?: UIQAImageQualityAnalyzer(context.applicationContext).also {
                    instance = it
                }
            }
        }
    }
}
