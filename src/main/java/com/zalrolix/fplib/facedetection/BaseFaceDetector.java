/*
 * Single-method contract: turn a bitmap and its photo into a face result.
 */
package com.zalrolix.fplib.facedetection;

import android.graphics.Bitmap;

import com.zalrolix.fplib.workflow.selectphoto.common.Photo;

public interface BaseFaceDetector {
     WDFaceResult detect(Bitmap bitmap, Photo photo);
}
