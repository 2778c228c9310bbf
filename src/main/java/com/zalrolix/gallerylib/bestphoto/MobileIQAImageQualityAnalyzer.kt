/*
 * Scores a photo's quality with a TensorFlow Lite model on a dispatcher the caller supplies.
 * analyzeImage loads the model configuration, decodes the photo with a size hint of 256 and passes
 * it to predictQualityScore. That method gets or creates an interpreter, builds the input with
 * toInputBuffer and clamps the single output into [0, 1]. The decoded bitmap is recycled whether
 * analysis succeeds or fails, and errors are logged and rethrown rather than replaced by a default
 * score.
 */
package com.zalrolix.gallerylib.bestphoto

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.alnoro.wrenda.commonlibrary.tools.Log
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class MobileIQAImageQualityAnalyzer protected constructor(context: Context) : BaseTfLiteImageQualityAnalyzer(context) {

    companion object {

        // ImageNet preprocessing parameters
        private val MEAN = floatArrayOf(0.485f, 0.456f, 0.406f)
        /**
         * Per-channel values in R, G, B order; toInputBuffer maps each channel value v in [0, 1]
         * to (v - mean) / std.
         */
        private val STD = floatArrayOf(0.229f, 0.224f, 0.225f)

        // Model input dimensions
        private val modelInputWidth = 224
        /**
         * The crop is fixed at 224x224, so the decoded bitmap must be at least that size in both
         * dimensions or Bitmap.createBitmap throws.
         */
        private val modelInputHeight = 224

        private fun predictQualityScore(
            analyzer: MobileIQAImageQualityAnalyzer,
            bitmap: Bitmap
        ): Float {
            // Fails fast when modelConfigured is unset, so analyzeImage must call
            // ensureModelConfigurationLoaded before reaching here.
            if (analyzer.modelConfigured.not()) {
                throw IllegalStateException("MobileIQA model configuration is not loaded")
            }

            try {
                // Get or create interpreter for this thread
                val interpreter = analyzer.interpreters.get() ?: analyzer.createInterpreter().also {
                    // The new interpreter is stored so later lookups through interpreters reuse it
                    // instead of creating another.
                    analyzer.interpreters.set(it)
                }

                val inputBuffer = analyzer.toInputBuffer(bitmap)

                // Output array to store the result
                val output = FloatArray(1)

                // Run inference
                interpreter.run(inputBuffer, output)

                // Clamp the output to ensure it's in valid range [0.0, 1.0]
                val predictedScore = output[0].coerceIn(0.0f, 1.0f)
                // Example: a raw output of 1.07 becomes 1.0 and -0.02 becomes 0.0, while values
                // inside the range pass through unchanged.
                return predictedScore
            } catch (e: Exception) {
                Log.e(
                    "MobileIQAImageQualityAnalyzer",
                    "Error running MobileIQA inference on thread ${Thread.currentThread().name}: ${e.message}"
                )
                throw e
            }
        }
    }

    override suspend fun analyzeImage(
        photo: BestPhotoItem,
        singleThreadExecutor: CoroutineDispatcher
    ): Float {
        val uri = Uri.parse(photo.uri)
        // Decoding and inference both run on the given dispatcher; only the URI is parsed before
        // switching.
        return withContext(singleThreadExecutor) {
            val startTime = System.currentTimeMillis()
            var bitmap: Bitmap? = null
            try {
                // Must run before predictQualityScore, whose modelConfigured check would otherwise
                // throw.
                ensureModelConfigurationLoaded()

                // Load bitmap
                bitmap = BitmapUtils.loadBitmap(context, uri, 256, true)
                    ?: throw IllegalStateException("Failed to load bitmap for photo $uri")
                Log.d(
                    "MobileIQAImageQualityAnalyzer",
                    "Loaded bitmap ${bitmap.width}x${bitmap.height} for photo $uri (Thread: ${Thread.currentThread().name})"
                )

                val predictedScore = predictQualityScore(this@MobileIQAImageQualityAnalyzer, bitmap)
                val totalTime = System.currentTimeMillis() - startTime
                Log.d(
                    "MobileIQAImageQualityAnalyzer",
                    "MobileIQA analysis completed in ${totalTime}ms, score: $predictedScore (Thread: ${Thread.currentThread().name})"
                )
                predictedScore
            } catch (e: Exception) {
                Log.e(
                    "MobileIQAImageQualityAnalyzer",
                    "Error analyzing photo (Thread: ${Thread.currentThread().name})",
                    e
                )
                throw e
            } finally {
                // Runs on success and failure; if loading threw, bitmap is still null and nothing
                // is recycled.
                bitmap?.recycle()
            }
        }
    }

    override val modelName: String
        get() = "student_model.tflite"

    /**
     * Converts bitmap to normalized input buffer.
     * @param bitmap Input bitmap
     */
    fun toInputBuffer(
        bitmap: Bitmap
    ): ByteBuffer {
        // Create centered crop of the bitmap to model input size (224x224)
        val centeredCropBitmap = Bitmap.createBitmap(
            bitmap,
            (bitmap.width - modelInputWidth) / 2, // center horizontally
            (bitmap.height - modelInputHeight) / 2, // center vertically
            modelInputWidth,
            modelInputHeight
        )

        // Get pixels from cropped bitmap
        val pixels = IntArray(modelInputWidth * modelInputHeight)
        // For a 256x320 bitmap the crop starts at x = 16, y = 48, and getPixels fills pixels row
        // by row with stride 224.
        centeredCropBitmap.getPixels(
            pixels,
            0,
            centeredCropBitmap.width,
            0,
            0,
            centeredCropBitmap.width,
            centeredCropBitmap.height
        )

        // Convert to float array with normalization
        val floatValues = FloatArray(3 * modelInputWidth * modelInputHeight)
        for (y in 0 until modelInputHeight) {
            for (x in 0 until modelInputWidth) {
                val pixel = pixels[y * modelInputWidth + x]

                // Extract RGB values and normalize to [0, 1]
                val r = ((pixel shr 16) and 0xFF) / 255.0f
                val g = ((pixel shr 8) and 0xFF) / 255.0f
                val b = (pixel and 0xFF) / 255.0f

                // Apply ImageNet normalization: (pixel - mean) / std
                val rFinal = (r - MEAN[0]) / STD[0]
                // Example: a red value of 255 gives r = 1.0 and rFinal = (1.0 - 0.485) / 0.229 ≈
                // 2.25, while 0 gives about -2.12.
                val gFinal = (g - MEAN[1]) / STD[1]
                val bFinal = (b - MEAN[2]) / STD[2]

                // Store in CHW format (channels first)
                val baseIndex = (y * modelInputWidth + x)
                // Each channel is a plane of 50176 values; pixel (x = 2, y = 1) has baseIndex 226,
                // so its G goes to 50402 and its B to 100578.
                floatValues[baseIndex] = rFinal
                floatValues[baseIndex + modelInputWidth * modelInputHeight] = gFinal
                floatValues[baseIndex + 2 * modelInputWidth * modelInputHeight] = bFinal
            }
        }
        // Recycle the cropped bitmap to free memory
        centeredCropBitmap.recycle()

        // Convert float array to ByteBuffer
        val inputBuffer = ByteBuffer.allocateDirect(4 * modelInputWidth * modelInputHeight * 3)
        // Native byte order lets the interpreter read the floats directly; the buffer holds 4 ×
        // 224 × 224 × 3 = 602112 bytes.
        inputBuffer.order(ByteOrder.nativeOrder())
        // Writing through the float view leaves the byte buffer's position at zero, so it goes to
        // run without rewinding.
        inputBuffer.asFloatBuffer().put(floatValues)

        return inputBuffer
    }
}
