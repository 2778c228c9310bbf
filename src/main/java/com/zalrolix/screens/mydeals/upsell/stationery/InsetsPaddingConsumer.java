/*
 * Serves as the BiConsumer that receives window insets and an initial padding record, and copies
 * the top inset into the top padding of the fragment's container view.
 */
package com.zalrolix.screens.mydeals.upsell.stationery;

import android.view.View;

import androidx.core.graphics.Insets;

import com.alnoro.wrenda.commonlibrary.tools.WindowInsetsUtils;
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDBaseHolidayCardFragment;

import java.util.function.BiConsumer;

public final class InsetsPaddingConsumer implements BiConsumer {
    public final MDStationeryFragment fragment;

    public InsetsPaddingConsumer(MDStationeryFragment fragment) {
        super();
        this.fragment = fragment;
    }

    // Applies the top inset as top padding, keeping the other paddings.
    @Override
    public void accept(Object insets, Object initialPadding) {
        Insets bar = (Insets) insets;
        WindowInsetsUtils.InitialPadding viewInitialPadding = (WindowInsetsUtils.InitialPadding) initialPadding;
        // Assigning to MDBaseHolidayCardFragment compiles only because MDStationeryFragment
        // extends it; containerView must be set before insets arrive, or this throws
        // NullPointerException.
        MDBaseHolidayCardFragment f = this.fragment;
        View containerView = f.containerView;
        // Top is replaced, not added, and the other three sides come from the view's current
        // padding, so a second call with the same insets gives the same result.
        containerView.setPadding(
                containerView.getPaddingLeft(),
                bar.top,
                f.containerView.getPaddingRight(),
                f.containerView.getPaddingBottom()
        );
    }

}
