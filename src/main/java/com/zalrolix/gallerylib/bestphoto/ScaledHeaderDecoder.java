/*
 * Configures an ImageDecoder once the image header is read: it may request a smaller decode size,
 * then forces a software bitmap in sRGB before any pixels are decoded.
 */
package com.zalrolix.gallerylib.bestphoto;

import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;

import kotlin.Pair;

/** Scales decoded images to a target size and decodes them in software as sRGB. */
public final class ScaledHeaderDecoder implements ImageDecoder.OnHeaderDecodedListener {
    public final boolean keepRatio;
    public final int targetSize;

    public ScaledHeaderDecoder(int targetSize, boolean keepRatio) {
        this.targetSize = targetSize;
        this.keepRatio = keepRatio;
    }

    @Override
    public void onHeaderDecoded(ImageDecoder imageDecoder, ImageDecoder.ImageInfo imageInfo, ImageDecoder.Source source) {
        // A target size of zero or below skips scaling, so the image decodes at the size given in
        // its header.
        if (this.targetSize > 0) {
            Pair calculateTargetSize = BitmapUtils.INSTANCE.calculateTargetSize(imageInfo.getSize().getWidth(), imageInfo.getSize().getHeight(), this.targetSize, this.keepRatio);
            imageDecoder.setTargetSize(((Number) calculateTargetSize.getFirst()).intValue(), ((Number) calculateTargetSize.getSecond()).intValue());
        }
        // Software allocation yields a bitmap whose pixels stay readable from the CPU, unlike a
        // hardware bitmap.
        imageDecoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
        imageDecoder.setTargetColorSpace(ColorSpace.get(ColorSpace.Named.SRGB));
    }
}
