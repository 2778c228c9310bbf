/*
 * Places a bitmap inside the covered rect, filling it or, when fitOnly is set, fitting it, always
 * vertically centred. The initial meta has no rotation, flip or mirroring.
 */
package com.zalrolix.fplib.workflow.edit;

import android.graphics.RectF;

import com.zalrolix.fplib.photoedit.PhotoEditHelper;

public class UpsellPhotoEditHelper extends PhotoEditHelper {

    @Override
    public final ProperRectOption getProperRectOption() {
        // fitOnly comes from PhotoEditHelper.
        return fitOnly ? ProperRectOption.Fit : ProperRectOption.Fill;
    }

    @Override
    public final float computeCoverScale(RectF superRect, RectF subRect) {
        // Returns the factor that scales superRect to fill or fit subRect. Example: super 200x100
        // (ratio 2), sub 100x100 (ratio 1). Fill picks height, giving 1.0, which covers the sub
        // rect; Fit picks width, giving 0.5, which fits inside it.
        float featureRatio = superRect.width() / superRect.height();
        float sz_sub_ratio = subRect.width() / subRect.height();
        if (getProperRectOption() == ProperRectOption.Fill) {
            return featureRatio < sz_sub_ratio ? subRect.width() / superRect.width() : subRect.height() / superRect.height();
        }
        return featureRatio > sz_sub_ratio ? subRect.width() / superRect.width() : subRect.height() / superRect.height();
    }

    @Override
    public final ImageMeta createMeta() {
        // With no bitmap, the meta from ImageMeta(0) is returned unchanged.
        ImageMeta meta = new ImageMeta(0);
        if (bitmapObject == null) {
            return meta;
        }

        RectF objRect = new RectF(0, 0, bitmapObject.width, bitmapObject.height);
        RectF properRect = calcProperRect(getCoveredRect(), objRect, getProperRectOption(), ProperRectAnchor.VCenter);

        meta.rect = properRect;
        meta.offsetX = properRect.left;
        meta.offsetY = properRect.top;
        // Example: a 1000px-wide bitmap placed 250px wide gives a scale of 0.25.
        meta.scale = properRect.width() / bitmapObject.width;
        meta.rotation = 0;
        meta.flipped = false;
        meta.setMirrored(false);
        meta.mode = 0;
        meta.radius = 0;
        return meta;
    }
}
