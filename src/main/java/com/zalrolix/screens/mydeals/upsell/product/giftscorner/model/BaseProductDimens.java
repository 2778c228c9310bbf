/*
 * Fits a product card of fixed base size into a given area. Subclasses supply the base width and
 * height, and the constructor scales both by one shared factor so the card fills as much of the
 * area as it can without changing its aspect ratio, then centres it. All results are computed once
 * in the constructor and only read through getters afterwards.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model;

import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.product.Product;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.product.ProductOrientation;

public abstract class BaseProductDimens {

    public static final int TEXT_CORNER_TOP = 914;
    public static final int TEXT_CORNER_BOTTOM = 457;
    public static final int TEXT_CORNER_LEFT = 131;
    public static final int TEXT_CORNER_RIGHT = 379;

    /**
     * Product and orientation are kept for subclasses, which read them when reporting their base
     * size.
     */
    protected final Product mProduct;
    protected final ProductOrientation mOrientation;

    protected final int mHeight;
    protected final int mWidth;

    protected final float mScaleFactor;

    protected final int mXPos;
    protected final int mYPos;

    public BaseProductDimens(int availableWidth, int availableHeight, Product product) {

        mOrientation = product.getOrientation();
        mProduct = product;

        // The constructor calls the subclass size methods, so their results must not depend on
        // subclass fields set later in the subclass constructor.
        final int baseprodHeight = getBaseCardHeight();
        final int baseProdWidth = getBaseCardWidth();

        // get the scale factor that maxes the width or height out of the available space
        mScaleFactor = Math.min((availableHeight * 1.0f / baseprodHeight), (availableWidth * 1.0f / baseProdWidth));

        // Example: available 600x400, base 300x100 gives height ratio 4 and width ratio 2. The
        // smaller factor, 2, yields a 600x200 card.
        mWidth = Math.round(mScaleFactor * baseProdWidth);
        mHeight = Math.round(mScaleFactor * baseprodHeight);

        // Integer offsets split the leftover space evenly. In the 600x400 example, xPos is 0 and
        // yPos is (400-200)/2 = 100.
        mXPos = (availableWidth - mWidth) / 2;
        mYPos = (availableHeight - mHeight) / 2;

    }

    public abstract int getBaseCardHeight();

    public abstract int getBaseCardWidth();

    public int getHeight() {
        return mHeight;
    }

    public float getScaleFactor() {
        return mScaleFactor;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getXPos() {
        return mXPos;
    }

    public int getYPos() {
        return mYPos;
    }
}
