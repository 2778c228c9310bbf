/*
 * Classifies a photo as square, vertical or horizontal from a size description, a bitmap or both,
 * and holds fixed frame rectangles plus public fields for a template's bitmap, frame, origin,
 * colors and items. The two classification methods are static and share no state with those
 * instance fields.
 */
package com.zalrolix.screens.mydeals.upsell.template;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper;

import java.util.ArrayList;

public class EaselTemplate {
    public static final RectF FramePofp = new RectF(146.f, 41.f, 915.f, 773.f);
    public static final RectF Frame11x14 = new RectF(130.f, 37.f, 915.f, 1107.f);
    public static final RectF FrameLandscape = new RectF(148.f, 133.f, 1221.f, 900.f);
    public static final RectF Frame8x10 = new RectF(115.f, 40.f, 972.f, 1107.f);
    /**
     * Has exactly the same coordinates as Frame8x10.
     */
    public static final RectF FrameLandscapeFullBleed = new RectF(115.f, 40.f, 972.f, 1107.f);
    public static final RectF FrameLandscapeFullBleed2 = new RectF(154.f, 91.f, 1215.f, 936.f);

    public enum PHOTO_SIZE {
        PHOTO_SQUARE,
        PHOTO_VERTICAL,
        PHOTO_HORIZONTAL
    }

    public Bitmap bitmap;
    public RectF frame;
    public int originX;
    public int originY;
    public int[] colors;
    public ArrayList items;

    public EaselTemplate() {

    }

    public static PHOTO_SIZE checkPhotoSize(final BaseSizeTypesHelper.SizeTypeDescription sizeTypeDescription) {
        // Width and height are compared with a 0.00001 tolerance, so 10 by 10 is square, 8 by 10
        // is vertical because height is larger, and 10 by 8 is horizontal.
        PHOTO_SIZE photoSize = PHOTO_SIZE.PHOTO_HORIZONTAL;
        if (Math.abs(sizeTypeDescription.width - sizeTypeDescription.height) < 0.00001) {
            photoSize = PHOTO_SIZE.PHOTO_SQUARE;
        } else if (sizeTypeDescription.height > sizeTypeDescription.width) {
            photoSize = PHOTO_SIZE.PHOTO_VERTICAL;
        } else {
            photoSize = PHOTO_SIZE.PHOTO_HORIZONTAL;
        }
        return photoSize;
    }

    public static PHOTO_SIZE checkPhotoSize(final BaseSizeTypesHelper.SizeTypeDescription sizeTypeDescription, Bitmap bitmap) {
        PHOTO_SIZE photoSize = PHOTO_SIZE.PHOTO_HORIZONTAL;
        // With no description only the bitmap decides: almost square gives square, taller gives
        // vertical, and anything else keeps the horizontal default.
        if (sizeTypeDescription == null) {
            if (PhotoEditHelperBase.isAlmostSquareBitmap(bitmap))
            {
                photoSize = PHOTO_SIZE.PHOTO_SQUARE;
            }
            else
            {
                if (bitmap.getHeight() > bitmap.getWidth()) {
                    photoSize = PHOTO_SIZE.PHOTO_VERTICAL;
                }
            }

        } else {
            // A square description wins even for a non-square bitmap, and the || short-circuits so
            // the bitmap is not consulted; otherwise the orientation comes from the bitmap's
            // height and width, not from the description.
            if (Math.abs(sizeTypeDescription.width - sizeTypeDescription.height) < 0.00001 || PhotoEditHelperBase.isAlmostSquareBitmap(bitmap)) {
                photoSize = PHOTO_SIZE.PHOTO_SQUARE;
            } else if (bitmap.getHeight() > bitmap.getWidth()) {
                photoSize = PHOTO_SIZE.PHOTO_VERTICAL;
            } else {
                photoSize = PHOTO_SIZE.PHOTO_HORIZONTAL;
            }
        }
        return photoSize;
    }
}
