/*
 * Two product orientations, each holding an int code: LANDSCAPE 0 and PORTRAIT 1.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.product;

public enum ProductOrientation
{
    LANDSCAPE(0), PORTRAIT(1);

    private final int mOrientation;

    ProductOrientation(int orientation)
    {
        mOrientation = orientation;
    }
}
