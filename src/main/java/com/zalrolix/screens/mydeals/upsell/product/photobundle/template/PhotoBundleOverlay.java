/*
 * Holds a serializable x and y offset pair as floats.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle.template;

import java.io.Serializable;

public class PhotoBundleOverlay
implements Serializable {
    public float offsetX;
    public float offsetY;
}
