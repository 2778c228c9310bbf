/*
 * Puts each size string it receives into the held cart item's sizeCounts with a count of zero;
 * both kinds do the same thing.
 */
package com.alnoro.jallator;

import java.util.ArrayList;
import java.util.function.Consumer;

public final class CartItemMapFiller implements Consumer {
    public final int kind;
    public final Cart.CartItem item;

    public CartItemMapFiller(int kind, Cart.CartItem cartItem) {
        this.kind = kind;
        this.item = cartItem;
    }

    @Override
    public final void accept(Object sizeArg) {
        int kind = this.kind;
        Cart.CartItem cartItem = this.item;
        String size = (String) sizeArg;
        switch (kind) {
            case 0: {
                ArrayList sizesCache = Cart.supportedSizesCache;
                // put overwrites any existing count for the size, so a size passed twice still
                // ends with a single zero entry.
                cartItem.sizeCounts.put(size, 0);
                break;
            }
            default: {
                ArrayList sizesCache = Cart.supportedSizesCache;
                cartItem.sizeCounts.put(size, 0);
                break;
            }
        }
    }
}
