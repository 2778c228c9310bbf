// Stand-in for MediaPipe tasks (an on-device ML engine, not served here): the model a task names.
package com.google.mediapipe.tasks.core

class BaseOptions private constructor(val modelAssetPath: String?) {
    class Builder internal constructor() {
        private var modelAssetPath: String? = null

        fun setModelAssetPath(path: String): Builder = apply { modelAssetPath = path }
        fun build() = BaseOptions(modelAssetPath)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
