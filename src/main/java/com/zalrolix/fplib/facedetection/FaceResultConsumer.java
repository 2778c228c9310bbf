/*
 * Routes the outcome of the detection observable in detectFaces to a FaceDetectCallbackWrapper,
 * with one instance for each subscriber callback.
 */
package com.zalrolix.fplib.facedetection;

import io.reactivex.rxjava3.functions.Consumer;

// Mode 0 forwards a detection result; any other mode handles an error.
public final class FaceResultConsumer implements Consumer {

    public final int mode;

    public final FaceDetectController.FaceDetectCallbackWrapper wrapper;

    public FaceResultConsumer(FaceDetectController.FaceDetectCallbackWrapper wrapper, int mode) {
        this.mode = mode;
        this.wrapper = wrapper;
    }

    @Override
    public final void accept(Object value) {
        switch (this.mode) {
            case 0:
                this.wrapper.onResult((WDFaceResult) value);
                return;
            default:
                // An error reaches the callback as onResult(null), not onFailed, so a detection
                // error looks like a null result.
                Throwable error = (Throwable) value;
                this.wrapper.onResult(null);
                return;
        }
    }
}
