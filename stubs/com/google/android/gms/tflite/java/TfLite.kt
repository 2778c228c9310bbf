// Stand-in for Play services TFLite (the system's TensorFlow Lite runtime, a device part not served here):
// initializing fails, as it does on a device without the runtime, so callers take their no-model path.
package com.google.android.gms.tflite.java

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.gms.tflite.client.TfLiteInitializationOptions

object TfLite {
    @JvmStatic
    fun initialize(context: Context, options: TfLiteInitializationOptions): Task<Void> =
        Tasks.forException(UnsupportedOperationException("the system TensorFlow Lite runtime is not available in this build"))
}
