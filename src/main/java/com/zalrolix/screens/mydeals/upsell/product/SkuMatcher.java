/*
 * A Kotlin Function1 predicate that matches items to SKUs by sku string, for use with calls such
 * as CollectionsKt.firstOrNull. Modes 0 and 1 hold an ItemInfo and test candidate MDSKUInfo
 * objects. The default mode reverses the roles: it holds an EaselFragment and tests candidate
 * ItemInfo objects against that fragment's current skuInfo.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import com.zalrolix.screens.mydeals.upsell.ItemInfo;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;

import java.util.Objects;

import kotlin.jvm.functions.Function1;

public final class SkuMatcher implements Function1<Object, Boolean> {
    /**
     * The mode fixes which types target and candidate must have, and a mismatch throws
     * ClassCastException.
     */
    public final int mode;
    public final Object target;

    public SkuMatcher(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final Boolean invoke(Object candidate) {
        switch(mode) {
            case 0:
            {
                ItemInfo info = (ItemInfo) target;
                MDProductFactory.MDSKUInfo skuInfo = (MDProductFactory.MDSKUInfo) candidate;
                int firstIndex = EaselFragment.ZERO_INDEX;
                // Calls equals on the item's sku, so a null sku there throws NullPointerException.
                return info.sku.equals(skuInfo.getSku());
            }
            case 1:
            {
                ItemInfo info = (ItemInfo) target;
                MDProductFactory.MDSKUInfo skuInfo = (MDProductFactory.MDSKUInfo) candidate;
                int firstIndex = EaselFragment.ZERO_INDEX;
                // Objects.equals treats two null skus as a match, and null against a non-null sku
                // as no match.
                return Objects.equals(info.sku, skuInfo.getSku());
            }
            default:
            {
                EaselFragment caller = (EaselFragment)target;
                ItemInfo info = (ItemInfo) candidate;
                int firstIndex = EaselFragment.ZERO_INDEX;
                // Needs the fragment's skuInfo to be non-null at call time.
                return info.sku.equals(caller.skuInfo.getSku());
            }
        }
    }
}
