/*
 * Holds the cart upselling model, the dismiss callback and the changed mask, and on invoke replays
 * UpsellSliderDialog with them through the Composer it receives, then returns Unit.
 */
package com.zalrolix.fpa.composeview;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.zalrolix.fpa.model.ShoppingCartUpselling;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/** Restart lambda that recomposes the upsell slider dialog with its captured arguments. */
public final class UpsellSliderDialogContent implements Function2 {

	public final ShoppingCartUpselling upselling;
	public final Function0 onDismiss;
	public final int changed;

	public UpsellSliderDialogContent(final ShoppingCartUpselling upselling, final Function0 onDismiss, final int changed) {
		this.upselling = upselling;
		this.onDismiss = onDismiss;
		this.changed = changed;
	}

	@Override
	public final Object invoke(final Object o, final Object o2) {
		final Composer composer = (Composer)o;
		// The saved mask gets its lowest bit set and then goes through updateChangedFlags, so the
		// replayed call receives an adjusted mask rather than the stored one.
		final int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 0x1);
		UpsellSliderDialogKt.UpsellSliderDialog(this.upselling, this.onDismiss, composer, updateChangedFlags);
		return Unit.INSTANCE;
	}
}
