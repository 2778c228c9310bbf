/*
 * One ColorListener implementation serves two kinds of target, chosen by the type code given to
 * the constructor. Type 0 forwards the color to a Kotlin callback. Any other type writes it into
 * the factory's current DynamicItem.
 */
package com.zalrolix.calendar.helper;

import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory.MixRoundButtonsByCandidatesFactory;
import com.skydoves.colorpickerview.listeners.ColorListener;

public final class ColorPickerDispatcher implements ColorListener {
    public final int type;
    public final Object target;

    public ColorPickerDispatcher(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onColorSelected(int argb, boolean fromUser) {
        int type = this.type;
        Object target = this.target;
        // target is cast to match type, so a mismatched pair fails with ClassCastException when a
        // color is selected.
        switch (type) {
            case 0:
                ((kotlin.jvm.functions.Function1<Integer, ?>) target).invoke(argb);
                return;

            default:
                MixRoundButtonsByCandidatesFactory factory = (MixRoundButtonsByCandidatesFactory) target;
                DynamicItem dynamicItem = factory.fragment.getCurrentItem();
                // Integer.MIN_VALUE is mapped to an empty pngSlotColor; any other color is stored
                // as its hex string from ColorUtil.
                if (argb == Integer.MIN_VALUE) {
                    dynamicItem.pngSlotColor = "";
                } else {
                    dynamicItem.pngSlotColor = ColorUtil.hexStringForColor(argb);
                }
        }
    }
}
