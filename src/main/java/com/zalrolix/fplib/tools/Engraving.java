/*
 * Holds two static nested classes: one with a public bitmap field, one empty.
 */
package com.zalrolix.fplib.tools;

import android.graphics.Bitmap;

public class Engraving {

    public static class EngravingOptions {
        public Bitmap bitmap;
    }

    public static class MaterialInfo {
    }
}
