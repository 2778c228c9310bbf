/*
 * Puts the top system inset into the fragment container view's top padding, keeping its other
 * sides; it replaces rather than adds, so repeated calls don't stack.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard;

import androidx.core.graphics.Insets;

import com.alnoro.wrenda.commonlibrary.tools.WindowInsetsUtils;

import java.util.function.BiConsumer;

public final class WindowInsetsConsumer implements BiConsumer {
    public final MDHolidayCardFragment fragment;

    public WindowInsetsConsumer(MDHolidayCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(Object insetsObj, Object paddingObj) {
        // Raw BiConsumer: the arguments must be Insets and InitialPadding, or the casts throw.
        final Insets insets = (Insets) insetsObj;
        WindowInsetsUtils.InitialPadding initialPadding = (WindowInsetsUtils.InitialPadding) paddingObj;
        // Apply the top system inset to the container view's padding
        fragment.containerView.setPadding(fragment.containerView.getPaddingLeft(), insets.top,
                fragment.containerView.getPaddingRight(), fragment.containerView.getPaddingBottom());
    }
}
