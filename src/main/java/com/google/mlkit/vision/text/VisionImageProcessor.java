/*
 * Contract for processors that take frames as a Bitmap, a ByteBuffer with FrameMetadata, or a
 * CameraX ImageProxy, each paired with a GraphicOverlay.
 */
package com.google.mlkit.vision.text;

import android.graphics.Bitmap;

import androidx.camera.core.ImageProxy;

import com.google.mlkit.common.MlKitException;

import java.nio.ByteBuffer;

public interface VisionImageProcessor {
    void processBitmap(Bitmap bitmap, GraphicOverlay graphicOverlay);

    /**
     * Only the ByteBuffer and ImageProxy paths declare MlKitException.
     */
    void processByteBuffer(ByteBuffer data, FrameMetadata frameMetadata, GraphicOverlay graphicOverlay) throws MlKitException;

    void processImageProxy(ImageProxy image, GraphicOverlay graphicOverlay) throws MlKitException;

    void stop();
}
