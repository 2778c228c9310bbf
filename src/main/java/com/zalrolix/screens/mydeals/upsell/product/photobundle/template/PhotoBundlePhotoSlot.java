package com.zalrolix.screens.mydeals.upsell.product.photobundle.template;

import android.graphics.RectF;

/**
 * One photo slot of a photo bundle template, as PhotoBundleTemplate.addSlot fills it: x, y, width
 * and height relative to the canvas, the print ratio, and the crop in canvas pixels.
 */
public class PhotoBundlePhotoSlot {
    public String id;
    public float ratioWidth;
    public float ratioHeight;
    public float x;
    public float y;
    public float width;
    public float height;
    public int[] cropBorder;
    public RectF cropRect;

    /** The slot's name is its id ("photo_slot_N"). */
    public String getSlotName() {
        return id;
    }

    /** The slot's width as a share of the canvas. */
    public float getWidthRatio() {
        return width;
    }

    /** The slot's height as a share of the canvas. */
    public float getHeightRatio() {
        return height;
    }
}
