/*
 * Keeps width, height, the color picker model and the two masks, and on invoke replays
 * BrightnessSlider with them through the Composer it receives, then returns Unit.
 */
package com.zalrolix.fpa.composeview.picker;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Restart lambda that recomposes the brightness slider. */
public final class BrightnessSliderContent implements Function2 {

	public final float width;
	public final float height;
	public final ColorPickerModel model;
	public final int changed;
	public final int defaults;

	public BrightnessSliderContent(final float width, final float height, final ColorPickerModel model, final int changed, final int defaults) {
		this.width = width;
		this.height = height;
		this.model = model;
		this.changed = changed;
		this.defaults = defaults;
	}

    @Override
	public final Object invoke(final Object o, final Object o2) {
		final Composer composer = (Composer)o;
		// Only the changed mask is rewritten, by setting its lowest bit and calling
		// updateChangedFlags; the defaults mask is forwarded as captured.
		BrightnessSliderKt.BrightnessSlider_if577FI(this.width, this.height, this.model, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 0x1), this.defaults);
		return Unit.INSTANCE;
	}
}
