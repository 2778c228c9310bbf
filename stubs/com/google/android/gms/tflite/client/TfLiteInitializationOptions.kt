// Stand-in for Play services TFLite (the system's TensorFlow Lite runtime, not served here): init settings.
package com.google.android.gms.tflite.client

class TfLiteInitializationOptions private constructor(val gpuDelegateSupport: Boolean) {
    class Builder internal constructor() {
        private var gpuDelegateSupport = false

        fun setEnableGpuDelegateSupport(enable: Boolean): Builder = apply { gpuDelegateSupport = enable }
        fun build() = TfLiteInitializationOptions(gpuDelegateSupport)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
