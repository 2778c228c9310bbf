/*
 * Captures a visibility flag, a modifier, an integer, three float sizes, a cancel callback and the
 * changed and defaults masks, and on invoke hands all of them, in that order, to one of two
 * loading composables chosen by variant. Both targets take the same parameter list, so one set of
 * fields serves either.
 */
package com.zalrolix.fpa.composeview.aiposter;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.zalrolix.screens.mydeals.upsell.product.aifilter.AIFilterScreenKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/** Restart lambda shared by the smart AI poster loading (variant 0) and the smart AI filter loading. */
public final class SmartLoadingContent implements Function2 {

	/**
	 * Value 0 picks SmartAIPosterLoading; any other value picks SmartAIFilterLoading from the AI
	 * filter screen.
	 */
	public final int variant;
	public final boolean visible;
	public final Modifier modifier;
	public final int number;
	public final float width;
	public final float height;
	public final float padding;
	public final Function0 onCancel;
	public final int changed;
	public final int defaults;

	/**
	 * The variant is the last argument, after the defaults mask; swapping those two integers at a
	 * call site compiles but changes both the target and the mask.
	 */
	public SmartLoadingContent(final boolean visible, final Modifier modifier, final int number, final float width, final float height, final float padding, final Function0 onCancel, final int changed, final int defaults, final int variant) {
		this.variant = variant;
		this.visible = visible;
		this.modifier = modifier;
		this.number = number;
		this.width = width;
		this.height = height;
		this.padding = padding;
		this.onCancel = onCancel;
		this.changed = changed;
		this.defaults = defaults;
	}

	@Override
	public final Object invoke(final Object o, final Object o2) {
		switch (this.variant) {
			default: {
				final Composer composer = (Composer)o;
				// As in the poster branch, only the changed mask is adjusted (lowest bit set, then
				// updateChangedFlags); the defaults mask goes through as stored.
				AIFilterScreenKt.SmartAIFilterLoading_3GLzNTs(this.visible, this.modifier, this.number, this.width, this.height, this.padding, this.onCancel, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 0x1), this.defaults);
				return Unit.INSTANCE;
			}
			case 0: {
				final Composer composer2 = (Composer)o;
				AIPosterLoadingKt.SmartAIPosterLoading_3GLzNTs(this.visible, this.modifier, this.number, this.width, this.height, this.padding, this.onCancel, composer2, RecomposeScopeImplKt.updateChangedFlags(this.changed | 0x1), this.defaults);
				return Unit.INSTANCE;
			}
		}
	}
}
