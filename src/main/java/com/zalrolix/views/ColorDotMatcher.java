/*
 * Kotlin Function1 predicate over ColorPaletteView.ColorDotModel objects. It returns Boolean true
 * when a dot's color field equals the index given at construction, and any other argument type
 * throws ClassCastException.
 */
package com.zalrolix.views;

import kotlin.jvm.functions.Function1;

public final class ColorDotMatcher implements Function1 {
    public final int targetIndex;

    public ColorDotMatcher(int targetIndex) {
        this.targetIndex = targetIndex;
    }

    @Override
    public final Object invoke(Object dotArg) {
        ColorPaletteView.ColorDotModel colorDot = (ColorPaletteView.ColorDotModel) dotArg;
        int i = ColorPaletteView.DEFAULT_GAP;
        return Boolean.valueOf(colorDot.color == targetIndex);
    }
}
