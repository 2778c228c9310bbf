/*
 * Describes a photo layout on a fixed-size canvas as two lists of slots, one per orientation. Each
 * slot stores its print ratio plus a position and size relative to the canvas. addSlot fills the
 * lists, getSlots picks one by orientation, and slotNameForSize maps a print size to a slot id.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle.template;

import android.graphics.RectF;
import android.text.TextUtils;

import java.util.ArrayList;

import unnamed.ComposeHelpersKt;

public class PhotoBundleTemplate {
    public int canvasWidth;
    public int canvasHeight;
    public ArrayList<PhotoBundlePhotoSlot> portraitSlots;
    public ArrayList<PhotoBundlePhotoSlot> landscapeSlots;

    /**
     * Matching ignores case, so "4X6" gives "photo_slot_3". An empty, null or unlisted size gives
     * null.
     */
    public String slotNameForSize(String size) {
        if (!TextUtils.isEmpty(size)) {
            if ("8x10".equalsIgnoreCase(size)) {
                return "photo_slot_0";
            }
            if ("5x7".equalsIgnoreCase(size)) {
                return "photo_slot_1";
            }
            if ("4x6".equalsIgnoreCase(size)) {
                return "photo_slot_3";
            }
            if ("2x3".equalsIgnoreCase(size)) {
                return "photo_slot_7";
            }
        }
        return null;
    }

    /**
     * canvasWidth and canvasHeight must be set first; if either is still 0, the float divisions
     * below give infinity or NaN.
     */
    public final void addSlot(ArrayList<PhotoBundlePhotoSlot> slots, int index, float ratioWidth, float ratioHeight, float left, float top, float width, float height, int[] cropBorder) {
        PhotoBundlePhotoSlot photoBundlePhotoSlot = new PhotoBundlePhotoSlot();
        photoBundlePhotoSlot.id = "";
        photoBundlePhotoSlot.ratioWidth = 0.0f;
        photoBundlePhotoSlot.ratioHeight = 0.0f;
        photoBundlePhotoSlot.x = 0.0f;
        photoBundlePhotoSlot.y = 0.0f;
        photoBundlePhotoSlot.width = 0.0f;
        photoBundlePhotoSlot.height = 0.0f;
        photoBundlePhotoSlot.cropBorder = new int[8];
        photoBundlePhotoSlot.cropRect = new RectF();
        // The id combines the index with the "photo_slot_" prefix, the same form slotNameForSize
        // returns.
        photoBundlePhotoSlot.id = ComposeHelpersKt.concatIntString(index, "photo_slot_");
        photoBundlePhotoSlot.ratioWidth = ratioWidth;
        photoBundlePhotoSlot.ratioHeight = ratioHeight;
        // Positions and sizes are stored relative to the canvas.
        photoBundlePhotoSlot.x = left / (float)this.canvasWidth;
        photoBundlePhotoSlot.y = top / (float)this.canvasHeight;
        // Example: a width of 434 on a 1125 canvas is stored as about 0.386.
        photoBundlePhotoSlot.width = width / (float)this.canvasWidth;
        photoBundlePhotoSlot.height = height / (float)this.canvasHeight;
        photoBundlePhotoSlot.cropBorder = cropBorder;
        // cropRect stays in canvas pixels, starting at the origin, unlike the relative fields
        // above.
        photoBundlePhotoSlot.cropRect = new RectF(0.0f, 0.0f, width, height);
        slots.add(photoBundlePhotoSlot);
    }

    public final ArrayList<PhotoBundlePhotoSlot> getSlots(ORIENTATION orientation) {
        // Any value other than Landscape, null included, yields the portrait list.
        if (orientation == ORIENTATION.Landscape) {
            return this.landscapeSlots;
        }
        return this.portraitSlots;
    }

    public enum ORIENTATION {
        Portrait,
        Landscape
    }
}
