/*
 * Serializable holder of a slot id, its position and size, and an int array of mask pixels.
 */
package com.zalrolix.screens.mydeals.upsell.product.popsocket.template;

import java.io.Serializable;

public class PopSocketPhotoSlot implements Serializable {
    public String id;

    public float x;
    public float y;
    public float width;
    public float height;
    public int[] maskPixels;
}
