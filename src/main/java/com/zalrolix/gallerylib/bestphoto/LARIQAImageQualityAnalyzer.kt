package com.zalrolix.gallerylib.bestphoto

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.alnoro.wrenda.commonlibrary.tools.Log
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * TensorFlow Lite image quality analyzer using the LARIQA model.
 */
class LARIQAImageQualityAnalyzer protected constructor(context: Context) : BaseTfLiteImageQualityAnalyzer(context) {

    companion object {

        // ImageNet preprocessing parameters
        private val MEAN = floatArrayOf(0.485f, 0.456f, 0.406f)
        private val STD = floatArrayOf(0.229f, 0.224f, 0.225f)

        // Model input dimensions
        private val modelInputWidth = 224
        private val modelInputHeight = 224

        private fun predictQualityScore(
            analyzer: LARIQAImageQualityAnalyzer,
            bitmap: Bitmap
        ): Float {
            // analyzeImage loads the configuration before calling here; any other caller must do
            // the same or get this exception.
            if (analyzer.modelConfigured.not()) {
                throw IllegalStateException("LARIQA model configuration is not loaded")
            }

            try {
                // Get or create interpreter for this thread
                val interpreter = analyzer.interpreters.get() ?: analyzer.createInterpreter().also {
                    analyzer.interpreters.set(it)
                }

                // LARIQA takes two inputs; the same buffer is passed for both
                val inputBuffer = analyzer.toInputBuffer(bitmap)

                // Prepare inputs array for TF Lite
                val inputs = arrayOf(inputBuffer, inputBuffer)

                // Output array to store the result
                val outputs = mutableMapOf<Int, Any>()
                // Shape [1][1] holds one score for a batch of one; map key 0 binds it to the
                // model's first output.
                val predictedScores = Array(1) { FloatArray(1) }
                outputs[0] = predictedScores

                // Run inference with multiple inputs
                interpreter.runForMultipleInputsOutputs(inputs, outputs)
                // The raw model value is returned as is, with no clamping.
                val predictedScore = predictedScores[0][0]
                return predictedScore
            } catch (e: Exception) {
                Log.e(
                    "LARIQAImageQualityAnalyzer",
                    "Error running LARIQA inference on thread ${Thread.currentThread().name}: ${e.message}"
                )
                // Rethrown after logging, so analyzeImage logs it again and the caller sees the
                // original exception.
                throw e
            }
        }
    }

    override suspend fun analyzeImage(
        photo: BestPhotoItem,
        singleThreadExecutor: CoroutineDispatcher
    ): Float {
        val uri = Uri.parse(photo.uri)
        return withContext(singleThreadExecutor) {
            val startTime = System.currentTimeMillis()
            var bitmap: Bitmap? = null
            try {
                // Loading, preprocessing and inference all run inside this dispatcher block, so
                // they happen on the same thread as the interpreter lookup.
                ensureModelConfigurationLoaded()

                // Load bitmap
                bitmap = BitmapUtils.loadBitmap(context, uri, 256, true)
                    ?: throw IllegalStateException("Failed to load bitmap for photo $uri")
                Log.d(
                    "LARIQAImageQualityAnalyzer",
                    "Loaded bitmap ${bitmap.width}x${bitmap.height} for photo $uri (Thread: ${Thread.currentThread().name})"
                )

                // The bitmap must be at least 224 pixels on each side. toInputBuffer crops its
                // center, and a smaller side makes the crop offset negative, which
                // Bitmap.createBitmap rejects.
                val predictedScore = predictQualityScore(this@LARIQAImageQualityAnalyzer, bitmap)
                val totalTime = System.currentTimeMillis() - startTime
                Log.d(
                    "LARIQAImageQualityAnalyzer",
                    "LARIQA analysis completed in ${totalTime}ms, score: $predictedScore (Thread: ${Thread.currentThread().name})"
                )
                predictedScore
            } catch (e: Exception) {
                Log.e(
                    "LARIQAImageQualityAnalyzer",
                    "Error analyzing photo (Thread: ${Thread.currentThread().name})",
                    e
                )
                throw e
            } finally {
                // Runs on success and on failure. The score is already a plain float here, so the
                // bitmap is no longer needed.
                bitmap?.recycle()
            }
        }
    }

    @Suppress("SameParameterValue")
    override val modelName: String
        get() = "lar_uhd.tflite"

    /**
     * Converts bitmap to input buffer in NCHW format (batch, channels, height, width)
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
        // For a 256x340 bitmap the crop starts at (16, 58).
        centeredCropBitmap.getPixels(
            pixels,
            0,
            centeredCropBitmap.width,
            0,
            0,
            centeredCropBitmap.width,
            centeredCropBitmap.height
        )

        // Convert to NCHW format: [batch, channels, height, width]
        val floatValues = FloatArray(3 * modelInputWidth * modelInputHeight)
        for (y in 0 until modelInputHeight) {
            for (x in 0 until modelInputWidth) {
                val pixel = pixels[y * modelInputWidth + x]

                // The packed pixel int holds red in bits 16–23, green in 8–15 and blue in 0–7;
                // alpha is ignored.
                val r = ((pixel shr 16) and 0xFF) / 255.0f
                val g = ((pixel shr 8) and 0xFF) / 255.0f
                val b = (pixel and 0xFF) / 255.0f

                // Preprocess with normalization using static constants: (pixel - mean) / std
                val rFinal = (r - MEAN[0]) / STD[0]
                // Example: red 255 gives r = 1.0 and (1.0 - 0.485) / 0.229 ≈ 2.249; red 0 gives ≈
                // -2.118.
                val gFinal = (g - MEAN[1]) / STD[1]
                val bFinal = (b - MEAN[2]) / STD[2]

                // Store in NCHW layout: R channel, then G channel, then B channel
                val pixelIndex = y * modelInputWidth + x
                floatValues[pixelIndex] = rFinal  // R channel
                // Each channel plane holds 224 * 224 = 50,176 floats, so green starts at offset
                // 50,176 and blue at 100,352.
                floatValues[pixelIndex + modelInputWidth * modelInputHeight] = gFinal  // G channel
                floatValues[pixelIndex + 2 * modelInputWidth * modelInputHeight] = bFinal  // B channel
            }
        }
        // Recycle the cropped bitmap to free memory
        centeredCropBitmap.recycle()

        // Convert float array to ByteBuffer
        val inputBuffer = ByteBuffer.allocateDirect(4 * modelInputWidth * modelInputHeight * 3)
        // TensorFlow Lite reads the direct buffer in native byte order. The size is 4 bytes × 3 ×
        // 224 × 224 = 602,112 bytes, one float per value.
        inputBuffer.order(ByteOrder.nativeOrder())
        inputBuffer.asFloatBuffer().put(floatValues)

        // put() advances only the float view, so the byte buffer is still at position 0 with all
        // 602,112 bytes ahead.
        return inputBuffer
    }
}
