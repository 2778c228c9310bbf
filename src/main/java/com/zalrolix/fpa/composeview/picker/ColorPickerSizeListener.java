/*
 * Runs when a laid-out size arrives and ignores any size whose width or height is zero. For a
 * nonzero size it stores the size in the shared size state, then writes a new handle offset to the
 * offset state based on the current value state. The default variant reads the value as a Color
 * and places the handle on the HSV wheel around the size's center; variant 0 reads it as a number
 * and places the handle on a vertical track.
 */
package com.zalrolix.fpa.composeview.picker;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.Paint;
import androidx.compose.ui.unit.IntSize;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Size-change callback that stores the new size and repositions the picker handle. */
public final class ColorPickerSizeListener implements Function1 {

	/**
	 * Decides how valueState is read: 0 expects a Number, any other value a Color, and a mismatch
	 * throws ClassCastException at the cast.
	 */
	public final int variant;
	public final MutableState sizeState;
	public final State valueState;
	public final MutableState offsetState;

	public ColorPickerSizeListener(final MutableState sizeState, final State valueState, final MutableState offsetState, final int variant) {
		this.variant = variant;
		this.sizeState = sizeState;
		this.valueState = valueState;
		this.offsetState = offsetState;
	}

	@Override
	public final Object invoke(final Object o) {
		final IntSize size = (IntSize)o;
		switch (this.variant) {
			default: {
				final Paint paint = HsvColorWheelKt.fillPaint;
				final long packedValue = size.packedValue;
				// width in the high 32 bits, height in the low 32 bits
				if ((int)(packedValue >> 32) != 0 && (int)(packedValue & 0xFFFFFFFFL) != 0) {
					this.sizeState.setValue(size);
					// The position is derived from the current color's packed value and the wheel
					// center of this same packed size, so the handle is placed again on every
					// nonzero resize.
					this.offsetState.setValue(Offset.box_impl(HsvColorWheelKt.colorToPosition_z5EW90A(((Color)this.valueState.getValue()).value, ColorWheelExtensionsKt.getCenter_ozmzZPI(size.packedValue))));
				}
                return Unit.INSTANCE;
			}
			case 0: {
				final long packedValue2 = size.packedValue;
				if ((int)(packedValue2 >> 32) != 0 && (int)(packedValue2 & 0xFFFFFFFFL) != 0) {
					this.sizeState.setValue(IntSize.box_impl(packedValue2));
					// The value is flipped so 1 sits at the top: with value 0.25 and a stored
					// height of 200, y is (1 - 0.25) * 200 = 150, and value 1 gives y = 0; the
					// height is read back from sizeState, which was just set to this size.
					final float offsetY = (1 - ((Number)this.valueState.getValue()).floatValue())
							* (int)(((IntSize)this.sizeState.getValue()).packedValue & 0xFFFFFFFFL);
					// The bits of 0.0f are all zero, so the shifted x part adds nothing and the
					// packed offset carries only y.
					final long offsetXBits = Float.floatToRawIntBits(0.0F);
					// pack x = 0 into the high bits and the computed y into the low bits
					this.offsetState.setValue(Offset.box_impl(Offset.constructor_impl(Float.floatToRawIntBits(offsetY) & 0xFFFFFFFFL
							| offsetXBits << 32)));
				}
                return Unit.INSTANCE;
			}
		}
	}
}
