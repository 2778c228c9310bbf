/*
 * Receives face-detection results through the library's IFaceDetectInterface and passes each
 * result, with the photo it came from, to FPFaceDetectController.saveFacesToDb.
 */
package com.alnoro.jallator.workflow.pages.home;

import com.alnoro.jallator.facedetection.FPFaceDetectController;
import com.zalrolix.fplib.FPLibInterface;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;

public final class FaceDetectCallback implements FPLibInterface.IFaceDetectInterface {
    @Override
    public final void onFaceDetected(WDFaceResult result, Photo photo) {
        boolean logEnabled = StartActivity.logEnabled;
        FPFaceDetectController.getsInstance().saveFacesToDb(result, photo);
    }
}
