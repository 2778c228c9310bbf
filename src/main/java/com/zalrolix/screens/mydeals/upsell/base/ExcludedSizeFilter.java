/*
 * Predicate whose test depends on kind: kinds 0 and 1 match the one captured cart item by
 * reference, and any other kind matches size descriptions whose name is in the captured list.
 */
package com.zalrolix.screens.mydeals.upsell.base;

import com.zalrolix.common.MDCart;

import java.util.List;
import java.util.function.Predicate;

public final class ExcludedSizeFilter implements Predicate {
    public final int kind;
    public final Object captured;

    public final boolean test(Object candidate) {
        switch (this.kind) {
            case 0:
                return (MDCart.MDCartItem) candidate == (MDCart.MDCartItem) this.captured;
            case 1:
                return (MDCart.MDCartItem) candidate == (MDCart.MDCartItem) this.captured;
            default:
                // E.g. with a captured list of ["1*1"], a description named "1*1" passes and one
                // named "2*1" does not.
                return ((List) this.captured).contains(((BaseSizeTypesHelper.SizeTypeDescription) candidate).name);
        }
    }

    public ExcludedSizeFilter(Object captured, int kind) {
        this.kind = kind;
        this.captured = captured;
    }
}
