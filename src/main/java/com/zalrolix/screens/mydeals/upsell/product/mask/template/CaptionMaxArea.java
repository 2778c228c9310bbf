package com.zalrolix.screens.mydeals.upsell.product.mask.template;

import java.io.Serializable;

/**
 * The area a caption may grow into, as shares of the view: x and y of its top left corner, its
 * width and height.
 */
public class CaptionMaxArea implements Serializable {
    public float x;
    public float y;
    public float width;
    public float height;
}
