// Stand-in for MediaPipe tasks (an on-device ML engine, not served here): an image handed to a task.
package com.google.mediapipe.framework.image

import android.graphics.Bitmap

class MPImage internal constructor(val bitmap: Bitmap)
