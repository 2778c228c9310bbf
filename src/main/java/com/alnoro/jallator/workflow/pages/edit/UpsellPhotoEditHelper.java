/*
 * A photo edit helper with cover-style fitting: calcFitScale scales by whichever side makes the
 * image cover the window, and getOriginMeta places the bitmap in the align rect with the Fill
 * option, anchored to the top, with every transform reset.
 */
package com.alnoro.jallator.workflow.pages.edit;

import android.graphics.RectF;

import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;

public class UpsellPhotoEditHelper extends PhotoEditHelper {
    @Override
    public final float calcFitScale(RectF inputRect, RectF windowRect) {
        float inputRatio, windowRatio, scaleFactor;
        // A zero height gives an infinite or NaN ratio rather than an exception, and that value
        // flows into the comparison below.
        inputRatio = inputRect.width()/inputRect.height();
        windowRatio = windowRect.width()/windowRect.height();
        PhotoEditHelperBase.ProperRectOption properRectOption = PhotoEditHelperBase.ProperRectOption.Fit;

        // With the local option fixed to Fit, case 1 is taken only when the window is relatively
        // wider. Input 100x200 in a 300x300 window scales by width to 3, giving 300x600; input
        // 200x100 scales by height to 3, giving 600x300, so the window is covered either way.
        int t = (windowRatio > inputRatio) ? 1  : ((properRectOption == PhotoEditHelperBase.ProperRectOption.Fill )? 1 : 2);
        switch (t) {
            case 1:
                scaleFactor = windowRect.width()/inputRect.width();
                break;
            default:
                scaleFactor = windowRect.height()/inputRect.height();
                break;
        }

        return scaleFactor;
    }

    @Override
    public final PhotoEditHelperBase.ImageMeta getOriginMeta() {
        RectF overlapRect, imageRect;
        imageRect = getAlignRect();

        RectF originalRect = new RectF(0, 0, bitmapObject.width, bitmapObject.height);
        PhotoEditHelperBase.ImageMeta imageMeta = new PhotoEditHelperBase.ImageMeta(0);
        overlapRect = PhotoEditHelperBase.calcProperRect(imageRect, originalRect, getProperRectOption(), PhotoEditHelperBase.ProperRectAnchor.VTop);
        imageMeta.rect = overlapRect;
        imageMeta.offsetX = overlapRect.left;
        imageMeta.offsetY = overlapRect.top;
        // Scale is the placed width over the bitmap width, e.g. 500/1000 = 0.5; the remaining
        // fields are cleared so the meta describes the unedited placement.
        imageMeta.scale = overlapRect.width()/bitmapObject.width;
        imageMeta.rotation = 0f;
        imageMeta.flipped = false;
        imageMeta.orientation = 0;
        imageMeta.straighten = 0f;

        return imageMeta;
    }

    @Override
    public final PhotoEditHelperBase.ProperRectOption getProperRectOption() {
        return PhotoEditHelperBase.ProperRectOption.Fill;
    }
}
