/*
 * Bridges the color picker's envelope callback to a Kotlin callback and keeps the bottom-sheet
 * selector in sync.
 */
package com.zalrolix.calendar.helper;

import kotlin.jvm.functions.Function1;

import com.zalrolix.views.colorwheel.BottomSheetColorPicker;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;

public final class ColorPickedListener implements ColorEnvelopeListener {
    public final Function1<Integer, ?> composeCallback;
    public final BottomSheetColorPicker picker;

    public ColorPickedListener(Function1<Integer, ?> composeCallback, BottomSheetColorPicker picker) {
        this.composeCallback = composeCallback;
        this.picker = picker;
    }

    @Override
    public final void onColorSelected(ColorEnvelope colorEnvelope, boolean fromUser) {
        int argb = colorEnvelope.getColor();
        // Only user-driven selections reach composeCallback, while the selector color is updated
        // in both cases. A color set by code therefore moves the selector without echoing back
        // into the callback.
        if (fromUser != false) {
            Integer boxedArgb = argb;
            this.composeCallback.invoke(boxedArgb);
        }
        this.picker.setSelectorColor(argb);
    }
}
