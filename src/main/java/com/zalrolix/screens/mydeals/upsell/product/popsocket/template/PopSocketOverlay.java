/*
 * Serializable holder of a labelled overlay's position, size, rotation and opacity, all public
 * floats.
 */
package com.zalrolix.screens.mydeals.upsell.product.popsocket.template;

import java.io.Serializable;

public class PopSocketOverlay implements Serializable {
    public String label;

    public float x;
    public float y;
    public float width;
    public float height;
    public float rotation;
    public float opacity;

}
