// Stand-in for ML Kit's com.google.mlkit.vision.common.internal.Detector, the supertype of the served object
// detection's ObjectDetector (object-detection 16.2.3 / object-detection-common 17.0.0, the only versions served).
// vision-common held it up to 16.x; the 17.3.0 that text recognition needs dropped it, and no served version fits
// both, so this interface gives ObjectDetector its supertype with the members it declares.
package com.google.mlkit.vision.common.internal;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;

import java.io.Closeable;

public interface Detector<DetectionResultT> extends Closeable {

    /** Runs the detector on the image; the task completes with the result. */
    Task<DetectionResultT> process(InputImage image);

    @Override
    void close();
}
