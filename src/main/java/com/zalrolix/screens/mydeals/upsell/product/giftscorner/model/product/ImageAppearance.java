/*
 * Appearance subtype whose no-argument constructor sets position and size all to zero.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.product;

public class ImageAppearance extends Appearance
{
    public ImageAppearance(int x, int y, int w, int h)
    {
        super(x, y, w, h);
    }

    public ImageAppearance()
    {
        super(0, 0, 0, 0);
    }
}
