/*
 * Extracts an int from its argument, with the kind fixed at construction choosing how. Each kind
 * casts the argument to a different type, so passing the wrong type throws ClassCastException.
 * Kind 0 sums a cart item's adjusted size counts. Kinds 1, 6, 7 and 10 read a field from a map
 * entry's value, and kind 2 parses a decimal string. The other kinds unbox an Integer, take a list
 * size, read a quantity or style field, or, for any unlisted kind, return a string length.
 */
package com.alnoro.jallator;

import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummary;
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummaryItem;
import com.zalrolix.fp.commonbusiness.pornidentify.PornIdentifyPhoto;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPngSlot;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate;
import com.zalrolix.screens.mydeals.upsell.product.journal.template.JournalTemplate;

import java.util.List;
import java.util.Map;
import java.util.function.ToIntFunction;

public final class IntExtractor implements ToIntFunction {
    public final int kind;

    public IntExtractor(int kind) {
        this.kind = kind;
    }

    @Override
    public final int applyAsInt(Object o) {
        int kind;
        kind = this.kind;
        switch (kind) {
            case 0:
                Cart.CartItem item = (Cart.CartItem) o;
                // Keeps the sizes allowed for the item's isSquare flag (through CartItemFilter
                // kind 2), maps each to its count with 2x3 divided by four, and sums them. For
                // example, a count of 3 for one size and 8 for 2x3 gives 3 + 2 = 5.
                return item.getSizes().stream().filter(new CartItemFilter(item, 2)).mapToInt(new CartItemSizeMapper(item)).sum();
            case 1:
                return ((CartSummaryItem) ((Map.Entry) o).getValue()).item_sort;
            case 2:
                // Throws NumberFormatException for text that is not an int.
                return Integer.parseInt((String) o);
            case 3:
                // Unboxing a null Integer throws NullPointerException.
                return (Integer) o;
            case 4:
                return ((List) o).size();
            case 5:
                return ((PornIdentifyPhoto) o).totalQuantity;
            case 6:
                return ((DynamicTemplate) ((Map.Entry) o).getValue()).pageIndex;
            case 7:
                return ((DynamicTemplate) ((Map.Entry) o).getValue()).pageIndex;
            case 8:
                return ((DynamicPngSlot.Candidates) o).quantity;
            case 9:
                return ((WDFont) o).styleIndex;
            case 10:
                return ((JournalTemplate) ((Map.Entry) o).getValue()).pageCount;
            default:
                return ((String) o).length();
        }
    }
}
