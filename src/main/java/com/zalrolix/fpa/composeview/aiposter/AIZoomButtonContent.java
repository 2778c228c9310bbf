/*
 * Holds a BoxScope receiver, the AI poster view model, a click callback and a changed mask, and on
 * invoke calls AIZoomButton from the AI poster design code with them, using the Composer passed as
 * the first argument.
 */
package com.zalrolix.fpa.composeview.aiposter;

import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.zalrolix.fpa.viewmodel.AIPosterViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/** Restart lambda that recomposes the AI zoom button; every variant does the same call. */
public final class AIZoomButtonContent implements Function2 {

	/**
	 * Selects a switch branch; branch 0 and the default branch make the same call with the same
	 * fields, so any value here gives the same output.
	 */
	public final int variant;
	public final BoxScope scope;
	public final AIPosterViewModel viewModel;
	public final Function0 action;
	public final int changed;

	public AIZoomButtonContent(final BoxScope scope, final AIPosterViewModel viewModel, final Function0 action, final int changed, final int variant) {
		this.variant = variant;
		this.scope = scope;
		this.viewModel = viewModel;
		this.action = action;
		this.changed = changed;
	}

	@Override
	public final Object invoke(final Object o, final Object o2) {
		switch (this.variant) {
			default: {
				final Composer composer = (Composer)o;
				// The captured scope is handed on as the receiver argument, and the mask is
				// adjusted by setting its lowest bit and calling updateChangedFlags.
				AIPosterDesignKt.AIZoomButton(this.scope, this.viewModel, this.action, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 0x1));
				return Unit.INSTANCE;
			}
			case 0: {
				final Composer composer2 = (Composer)o;
				AIPosterDesignKt.AIZoomButton(this.scope, this.viewModel, this.action, composer2, RecomposeScopeImplKt.updateChangedFlags(this.changed | 0x1));
				return Unit.INSTANCE;
			}
		}
	}
}
