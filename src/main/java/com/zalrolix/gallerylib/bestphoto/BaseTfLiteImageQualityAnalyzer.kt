package com.zalrolix.gallerylib.bestphoto

import android.content.Context
import com.google.android.gms.tflite.client.TfLiteInitializationOptions
import com.google.android.gms.tflite.gpu.support.TfLiteGpu
import com.google.android.gms.tflite.java.TfLite
import com.alnoro.wrenda.commonlibrary.tools.Log
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.tasks.await
import org.tensorflow.lite.InterpreterApi
import org.tensorflow.lite.gpu.GpuDelegateFactory
import java.nio.ByteBuffer

/**
 * Base class for TensorFlow Lite based image quality analyzers
 * Contains common model loading, GPU delegate setup, and lifecycle management
 */
abstract class BaseTfLiteImageQualityAnalyzer(
    protected val context: Context
) : ImageQualityAnalyzer {

    companion object {
        @Volatile
        private var tfLiteInitialized = false
        @Volatile
        private var gpuDelegateSupported = false
        @Volatile
        internal var nnapiCompatible: Boolean? = null
        private val initMutex = Mutex()

        suspend fun ensureTfLiteInitialized(context: Context): Boolean {
            initMutex.withLock {
                if (!tfLiteInitialized) {
                    try {
                        // Initialize TfLite
                        gpuDelegateSupported = TfLiteGpu.isGpuDelegateAvailable(context).await()

                        val options = TfLiteInitializationOptions.builder()
                            .setEnableGpuDelegateSupport(gpuDelegateSupported)
                            .build()
                        TfLite.initialize(context, options).await()
                        tfLiteInitialized = true
                    } catch (e: Exception) {
                        Log.e("BaseTfLiteAnalyzer", "TfLite initialization failed", e)
                        throw e
                    }
                }
                // Later calls skip the availability check and return the value cached by the first
                // successful run.
                return gpuDelegateSupported
            }
        }
    }

    abstract val modelName: String

    // Thread-local interpreters for thread safety and performance
    val interpreters: ThreadLocal<InterpreterApi> = ThreadLocal()
    private var modelBuffer: ByteBuffer? = null
    private var useGpuDelegate = false
    @Volatile
    protected var useNnapi = false
    @Volatile
    protected var modelConfigured = false

    /**
     * This only closes the calling thread's interpreter; interpreters created on other threads
     * stay open until those threads call release.
     */
    override fun release() {
        interpreters.get()?.close()
        interpreters.remove()
        Log.d("BaseTfLiteAnalyzer", "Cleaned up interpreter for thread: ${Thread.currentThread().name}")
    }

    /**
     * Creates a new interpreter with optional GPU delegate support
     */
    fun createInterpreter(): InterpreterApi {
        // ensureModelConfigurationLoaded must have completed before this is called on any thread.
        val buffer = modelBuffer ?: throw IllegalStateException("Model buffer not loaded")
        val options = InterpreterApi.Options().apply {
            setRuntime(InterpreterApi.Options.TfLiteRuntime.FROM_SYSTEM_ONLY)
            setUseNNAPI(useNnapi)

            if (useGpuDelegate) {
                // Add GPU delegate for acceleration
                addDelegateFactory(GpuDelegateFactory())
                Log.d("BaseTfLiteAnalyzer", "Creating interpreter with GPU delegate for thread: ${Thread.currentThread().name}")
            } else {
                Log.d("BaseTfLiteAnalyzer", "Creating interpreter with ${if (useNnapi) "NNAPI" else "CPU"} for thread: ${Thread.currentThread().name}")
            }
        }
        return InterpreterApi.create(buffer, options)
    }

    /**
     * Lazily ensure TfLite initialization and model buffer loading.
     * Safe to call concurrently; TfLite initialization happens at most once.
     */
    suspend fun ensureModelConfigurationLoaded() {
        if (modelConfigured) return
        try {
            // System TFLite initialization (idempotent)
            ensureTfLiteInitialized(context)
            // The GPU flag is always passed as false here, so interpreters built from this path
            // use NNAPI or the CPU, never the GPU delegate.
            loadModelConfiguration(false, testNnApiCompatibility())
        } catch (e: Exception) {
            Log.e("BaseTfLiteAnalyzer", "Model configuration loading failed", e)
            throw e
        }
    }

    /**
     * Internal method to load model configuration.
     */
    private suspend fun loadModelConfiguration(useGpu: Boolean, useNnnapi: Boolean) {
        try {
            // Load model buffer from external model pack.
            modelBuffer = BestPhotoModelPackManager.loadModelBuffer(context, modelName)
            useGpuDelegate = useGpu
            this.useNnapi = useNnnapi
            modelConfigured = true

            Log.i("BaseTfLiteAnalyzer", "Model configuration loaded with ${if (useGpu) "GPU delegate" else if (useNnnapi) "NNAPI acceleration" else "CPU only"}")
        } catch (e: Exception) {
            Log.e("BaseTfLiteAnalyzer", "Failed to load model configuration: ${e.message}")
            // The buffer and flag are cleared together so a failed load leaves the analyzer
            // unconfigured and the next ensure call tries again.
            modelBuffer = null
            modelConfigured = false
            throw e
        }
    }

    /**
     * Test NNAPI compatibility by creating a temporary interpreter.
     * Result is cached globally to avoid repeated tests.
     *
     * @return true if NNAPI is compatible and will be used, false otherwise
     */
    private suspend fun testNnApiCompatibility(): Boolean {
        // Return cached result if available
        nnapiCompatible?.let { return it }

        // This is the same non-reentrant mutex that ensureTfLiteInitialized holds, so this test
        // must run only after that call has returned, as ensureModelConfigurationLoaded does.
        initMutex.withLock {
            // Double-check after acquiring lock
            nnapiCompatible?.let { return it }

            Log.d("BaseTfLiteAnalyzer", "Testing NNAPI compatibility...")
            return try {
                val buffer = BestPhotoModelPackManager.loadModelBuffer(context, modelName)
                val options = InterpreterApi.Options().apply {
                    setRuntime(InterpreterApi.Options.TfLiteRuntime.FROM_SYSTEM_ONLY)
                    setUseNNAPI(true)
                }

                // Creating an interpreter with NNAPI enabled fails if NNAPI is not usable
                InterpreterApi.create(buffer, options).close()

                // NNAPI test successful
                nnapiCompatible = true
                Log.i("BaseTfLiteAnalyzer", "✓ NNAPI is compatible and will be used for acceleration")
                true
            } catch (e: Exception) {
                // NNAPI test failed
                nnapiCompatible = false
                Log.w("BaseTfLiteAnalyzer", "✗ NNAPI is not compatible: ${e.message}. Falling back to CPU execution.")
                false
            }
        }
    }

    override val algorithm: String get() {
        // For example, "model.tflite" gives "model"; a name without that suffix is returned
        // unchanged.
        return modelName.removeSuffix(".tflite")
    }
}
