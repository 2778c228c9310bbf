package com.zalrolix.screens.mydeals.upsell.base.basetemplate;

import java.io.Serializable;

/**
 * Serializable placement of one photo. All values default to 0.
 */
public class PhotoSlot implements Serializable {
    public float height;
    public float rotation;
    public float width;
    public float x;
    public float y;
}
