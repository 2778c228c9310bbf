// Stand-in for ML Kit subject segmentation (not served here): a segmentation's result, the subject cut out.
package com.google.mlkit.vision.segmentation.subject

import android.graphics.Bitmap

class SubjectSegmentationResult(val foregroundBitmap: Bitmap?)
