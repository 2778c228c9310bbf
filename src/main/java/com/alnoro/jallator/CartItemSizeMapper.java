/*
 * Maps a size string to the held cart item's count for that size, dividing the count for "2x3" by
 * four with integer division; for example, 10 becomes 2.
 */
package com.alnoro.jallator;

import java.util.function.ToIntFunction;

public final class CartItemSizeMapper implements ToIntFunction {
    public final Cart.CartItem item;

    public CartItemSizeMapper(Cart.CartItem cartItem) {
        this.item = cartItem;
    }

    @Override
    public final int applyAsInt(Object sizeArg) {
        String size = (String) sizeArg;
        Cart.CartItem cartItem = this.item;
        cartItem.getClass();
        if (!"2x3".equals(size)) {
            return cartItem.getSizeCount(size);
        }
        return cartItem.getSizeCount(size) / 4;
    }
}
