/*
 * Stores a string, a callback and a changed mask, and on invoke sends them by variant either to
 * ZoomableImage or to the reprint page's AddressButton, with the received Composer and an adjusted
 * mask.
 */
package com.zalrolix.fpa.composeview.aiposter;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.zalrolix.myorders.orderdetail.reprint.compose.ReprintOptionsPageKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/** Restart lambda shared by the zoomable image (variant 0) and the reprint address button. */
public final class ImageOrButtonContent implements Function2 {

	/**
	 * Only 0 selects ZoomableImage; every other value, negatives included, falls to the default
	 * branch and AddressButton.
	 */
	public final int variant;
	public final String text;
	public final Function0 action;
	public final int changed;

	/**
	 * The same text and action fields feed both targets, so each caller must supply the string
	 * that its chosen composable expects.
	 */
	public ImageOrButtonContent(final String text, final Function0 action, final int changed, final int variant) {
		this.variant = variant;
		this.text = text;
		this.action = action;
		this.changed = changed;
	}

	@Override
	public final Object invoke(final Object o, final Object o2) {
		switch (this.variant) {
			default: {
				final Composer composer = (Composer)o;
				ReprintOptionsPageKt.AddressButton(this.text, this.action, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 0x1));
				return Unit.INSTANCE;
			}
			case 0: {
				final Composer composer3 = (Composer)o;
				ZoomableImageKt.ZoomableImage(this.text, this.action, composer3, RecomposeScopeImplKt.updateChangedFlags(this.changed | 0x1));
				return Unit.INSTANCE;
			}
		}
	}
}
