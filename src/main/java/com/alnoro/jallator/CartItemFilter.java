/*
 * Tests either a size string or a cart item, and the kind fixed at construction selects the test.
 * Kinds 0 to 2 hold a cart item and check a size string with Cart.isSizeAllowed, using the item's
 * isSquare flag. Kind 0 negates that result. Any other kind holds a Cart and keeps the items whose
 * itemId is not in its identifiedItemIds.
 */
package com.alnoro.jallator;

import android.os.Parcelable;

import java.util.ArrayList;
import java.util.function.Predicate;

public final class CartItemFilter implements Predicate {
    public final int kind;
    public final Parcelable item;

    /**
     * The cart argument is not stored; only the item and the kind are kept.
     */
    public CartItemFilter(Cart cart, Cart.CartItem cartItem, int kind) {
        this.kind = kind;
        this.item = cartItem;
    }

    public CartItemFilter(Parcelable parcelable, int kind) {
        this.kind = kind;
        this.item = parcelable;
    }

    @Override
    public final boolean test(Object candidate) {
        int kind = this.kind;
        Parcelable target = this.item;
        switch (kind) {
            case 0: {
                Cart.CartItem cartItem = (Cart.CartItem) target;
                String size = (String) candidate;
                ArrayList sizesCache = Cart.supportedSizesCache;
                return !Cart.isSizeAllowed(size, cartItem.isSquare());
            }
            case 1: {
                Cart.CartItem cartItem = (Cart.CartItem) target;
                String size = (String) candidate;
                ArrayList sizesCache = Cart.supportedSizesCache;
                return Cart.isSizeAllowed(size, cartItem.isSquare());
            }
            case 2: {
                Cart.CartItem cartItem = (Cart.CartItem) target;
                String size = (String) candidate;
                // getClass on the item and the cart throws NullPointerException when either is
                // null, before isSizeAllowed runs.
                cartItem.getClass();
                Cart cart = Cart.getInstance();
                boolean isNearSquare = cartItem.isSquare();
                cart.getClass();
                return Cart.isSizeAllowed(size, isNearSquare);
            }
            // For this kind the stored value must be a Cart and each candidate a Cart.CartItem, so
            // it has to be built through the Parcelable constructor.
            default: {
                final Cart cart = (Cart) target;
                Cart.CartItem cartItem = (Cart.CartItem) candidate;
                return !cart.identifiedItemIds.contains(cartItem.itemId);
            }
        }
    }
}
