package com.zalrolix.screens.mydeals.upsell.product.mask.template;

/**
 * One photo slot of a mask template, as MaskTemplate reads it from JSON: its name, x, y, w and h
 * as shares of the view, the size the photo needs and the face anchors.
 */
public class MaskPhotoSlot {
    public String name;
    public float x;
    public float y;
    public float w;
    public float h;
    public float needWidth;
    public float needHeight;
    public float faceVAnchor;
    public float faceMouthWR;
}
