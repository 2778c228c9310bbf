/*
 * Builds and holds the photo bundle templates, keyed by id, behind a lazily created singleton. The
 * constructor fills one template on a 1125 by 1125 canvas with fifteen portrait and fifteen
 * landscape slots, stored as "default_template_id". Each orientation has one large slot, two of
 * the next size, four of the next and eight of the smallest. The ids from slotNameForSize point at
 * the first slot of each group. addSlot turns the pixel positions given here into canvas-relative
 * values.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle.template;

import java.util.ArrayList;
import java.util.HashMap;

public class PhotoBundleTemplateManager {
    /**
     * Filled in the constructor; as a plain HashMap it adds no synchronization of its own.
     */
    public final HashMap<String, PhotoBundleTemplate> templates = new HashMap<>();

    public PhotoBundleTemplateManager() {
        PhotoBundleTemplate photoBundleTemplate = new PhotoBundleTemplate();
        photoBundleTemplate.portraitSlots = new ArrayList<>();
        photoBundleTemplate.landscapeSlots = new ArrayList<>();
        // The canvas is square, in the same pixel units as every slot coordinate below. addSlot
        // divides by these values, so they are set before any slot is added.
        photoBundleTemplate.canvasWidth = 1125;
        photoBundleTemplate.canvasHeight = 1125;
        photoBundleTemplate.portraitSlots.clear();
        // Slot 0 (8:10) at 62,122, sized 434x542, becomes x≈0.055, y≈0.108, width≈0.386 and
        // height≈0.482. Its 434/542≈0.80 matches the ratio. Each cropBorder array is handed to its
        // slot unchanged.
        photoBundleTemplate.addSlot(photoBundleTemplate.portraitSlots, 0, 8.0f, 10.0f, 62.0f, 122.0f, 434.0f, 542.0f, new int[]{0, 22, -22, 0, 0, -41, 22, -19});
        // Slots 1 and 2 share the 5:7 size 261x365 (about 0.715) and the same border values, each
        // in its own array.
        photoBundleTemplate.addSlot(photoBundleTemplate.portraitSlots, 1, 5.0f, 7.0f, 515.0f, 67.0f, 261.0f, 365.0f, new int[]{8, 0, 0, 4, -4, -7, 0, -9});
        photoBundleTemplate.addSlot(photoBundleTemplate.portraitSlots, 2, 5.0f, 7.0f, 785.0f, 72.0f, 261.0f, 365.0f, new int[]{8, 0, 0, 4, -4, -7, 0, -9});
        // Slots 3 to 6 use 222x333, exactly the 4:6 ratio.
        photoBundleTemplate.addSlot(photoBundleTemplate.portraitSlots, 3, 4.0f, 6.0f, 582.0f, 465.0f, 222.0f, 333.0f, new int[]{10, 0, 0, 8, -8, -31, 0, -35});
        photoBundleTemplate.addSlot(photoBundleTemplate.portraitSlots, 4, 4.0f, 6.0f, 806.0f, 465.0f, 222.0f, 333.0f, new int[]{10, 0, 0, 8, -8, -31, 0, -35});
        photoBundleTemplate.addSlot(photoBundleTemplate.portraitSlots, 5, 4.0f, 6.0f, 567.0f, 773.0f, 222.0f, 333.0f, new int[]{10, 0, 0, 8, -8, -31, 0, -35});
        photoBundleTemplate.addSlot(photoBundleTemplate.portraitSlots, 6, 4.0f, 6.0f, 798.0f, 772.0f, 222.0f, 333.0f, new int[]{10, 0, 0, 8, -8, -31, 0, -35});
        // Slots 7 to 14 use 130x194, about 0.670 against the 2:3 ratio of 0.667.
        photoBundleTemplate.addSlot(photoBundleTemplate.portraitSlots, 7, 2.0f, 3.0f, 35.0f, 674.0f, 130.0f, 194.0f, new int[]{0, 14, -20, 0, 0, -36, 20, -22});
        photoBundleTemplate.addSlot(photoBundleTemplate.portraitSlots, 8, 2.0f, 3.0f, 148.0f, 660.0f, 130.0f, 194.0f, new int[]{0, 14, -20, 0, 0, -36, 20, -22});
        photoBundleTemplate.addSlot(photoBundleTemplate.portraitSlots, 9, 2.0f, 3.0f, 57.0f, 834.0f, 130.0f, 194.0f, new int[]{0, 14, -20, 0, 0, -36, 20, -22});
        photoBundleTemplate.addSlot(photoBundleTemplate.portraitSlots, 10, 2.0f, 3.0f, 170.0f, 820.0f, 130.0f, 194.0f, new int[]{0, 14, -20, 0, 0, -36, 20, -22});
        photoBundleTemplate.addSlot(photoBundleTemplate.portraitSlots, 11, 2.0f, 3.0f, 283.0f, 704.0f, 130.0f, 194.0f, new int[]{0, 14, -20, 0, 0, -36, 20, -22});
        photoBundleTemplate.addSlot(photoBundleTemplate.portraitSlots, 12, 2.0f, 3.0f, 394.0f, 690.0f, 130.0f, 194.0f, new int[]{0, 14, -20, 0, 0, -36, 20, -22});
        photoBundleTemplate.addSlot(photoBundleTemplate.portraitSlots, 13, 2.0f, 3.0f, 305.0f, 865.0f, 130.0f, 194.0f, new int[]{0, 14, -20, 0, 0, -36, 20, -22});
        photoBundleTemplate.addSlot(photoBundleTemplate.portraitSlots, 14, 2.0f, 3.0f, 416.0f, 850.0f, 130.0f, 194.0f, new int[]{0, 14, -20, 0, 0, -36, 20, -22});
        photoBundleTemplate.landscapeSlots.clear();
        // Landscape slots reuse the same indices and group sizes with the ratios flipped; slot 0
        // is 10:8 at 524x419, about 1.25.
        photoBundleTemplate.addSlot(photoBundleTemplate.landscapeSlots, 0, 10.0f, 8.0f, 498.0f, 97.0f, 524.0f, 419.0f, new int[]{0, 22, -43, 0, -21, -22, 22, 0});
        // The 7:5 slots are 350x250, exactly 1.4.
        photoBundleTemplate.addSlot(photoBundleTemplate.landscapeSlots, 1, 7.0f, 5.0f, 709.0f, 533.0f, 350.0f, 250.0f, new int[]{2, 0, -8, 6, -9, 0, 0, -3});
        photoBundleTemplate.addSlot(photoBundleTemplate.landscapeSlots, 2, 7.0f, 5.0f, 706.0f, 794.0f, 350.0f, 250.0f, new int[]{2, 0, -8, 6, -9, 0, 0, -3});
        // The 6:4 slots are 323x215, about 1.50.
        photoBundleTemplate.addSlot(photoBundleTemplate.landscapeSlots, 3, 6.0f, 4.0f, 83.0f, 582.0f, 323.0f, 215.0f, new int[]{7, 0, -34, 10, -39, 0, 0, -7});
        photoBundleTemplate.addSlot(photoBundleTemplate.landscapeSlots, 4, 6.0f, 4.0f, 378.0f, 595.0f, 323.0f, 215.0f, new int[]{7, 0, -34, 10, -39, 0, 0, -7});
        photoBundleTemplate.addSlot(photoBundleTemplate.landscapeSlots, 5, 6.0f, 4.0f, 80.0f, 802.0f, 323.0f, 215.0f, new int[]{7, 0, -34, 10, -39, 0, 0, -7});
        photoBundleTemplate.addSlot(photoBundleTemplate.landscapeSlots, 6, 6.0f, 4.0f, 377.0f, 811.0f, 323.0f, 215.0f, new int[]{7, 0, -34, 10, -39, 0, 0, -7});
        // The 3:2 slots are 187x125, about 1.50.
        photoBundleTemplate.addSlot(photoBundleTemplate.landscapeSlots, 7, 3.0f, 2.0f, 147.0f, 92.0f, 187.0f, 125.0f, new int[]{0, 22, -33, 0, -22, -22, 11, 0});
        photoBundleTemplate.addSlot(photoBundleTemplate.landscapeSlots, 8, 3.0f, 2.0f, 301.0f, 71.0f, 187.0f, 125.0f, new int[]{0, 22, -33, 0, -22, -22, 11, 0});
        photoBundleTemplate.addSlot(photoBundleTemplate.landscapeSlots, 9, 3.0f, 2.0f, 160.0f, 199.0f, 187.0f, 125.0f, new int[]{0, 22, -33, 0, -22, -22, 11, 0});
        photoBundleTemplate.addSlot(photoBundleTemplate.landscapeSlots, 10, 3.0f, 2.0f, 315.0f, 177.0f, 187.0f, 125.0f, new int[]{0, 22, -33, 0, -22, -22, 11, 0});
        photoBundleTemplate.addSlot(photoBundleTemplate.landscapeSlots, 11, 3.0f, 2.0f, 118.0f, 330.0f, 187.0f, 125.0f, new int[]{0, 22, -33, 0, -22, -22, 11, 0});
        photoBundleTemplate.addSlot(photoBundleTemplate.landscapeSlots, 12, 3.0f, 2.0f, 271.0f, 308.0f, 187.0f, 125.0f, new int[]{0, 22, -33, 0, -22, -22, 11, 0});
        photoBundleTemplate.addSlot(photoBundleTemplate.landscapeSlots, 13, 3.0f, 2.0f, 131.0f, 437.0f, 187.0f, 125.0f, new int[]{0, 22, -33, 0, -22, -22, 11, 0});
        photoBundleTemplate.addSlot(photoBundleTemplate.landscapeSlots, 14, 3.0f, 2.0f, 286.0f, 415.0f, 187.0f, 125.0f, new int[]{0, 22, -33, 0, -22, -22, 11, 0});
        // The template is stored under this key; the constructor adds no other template.
        this.templates.put("default_template_id", photoBundleTemplate);
    }

    /**
     * Returns the same instance on every call.
     */
    public static PhotoBundleTemplateManager getInstance() {
        return SingletonLoader.instance;
    }

    /**
     * The static field is created when this holder class is first initialized, at the latest on
     * the first getInstance call. JVM class initialization runs that creation once, even across
     * threads, so no locking is needed here.
     */
    public static class SingletonLoader {
        public static final PhotoBundleTemplateManager instance = new PhotoBundleTemplateManager();
    }
}
