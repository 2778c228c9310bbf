/*
 * Captures two views, the AI poster view model, the UCD configurations, two callbacks and a
 * changed mask, and on invoke replays AIPosterDesign with them in that same order through the
 * Composer passed as the first argument. Nothing is computed here beyond adjusting the mask, and
 * the result is always Unit.
 */
package com.zalrolix.fpa.composeview.aiposter;

import android.view.View;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.zalrolix.fpa.viewmodel.AIPosterViewModel;
import com.zalrolix.ucd.model.UCDConfigurations;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/** Restart lambda that recomposes the AI poster design; every variant does the same call. */
public final class AIPosterDesignContent implements Function2 {

	/**
	 * Chooses a switch branch only; branches 0, 1 and default pass identical arguments, so no
	 * value of this field changes what is composed.
	 */
	public final int variant;
	public final View firstView;
	public final View secondView;
	public final AIPosterViewModel viewModel;
	public final UCDConfigurations configurations;
	public final Function0 firstAction;
	public final Function0 secondAction;
	public final int changed;

	/**
	 * Argument order differs from field order: the variant comes last, after the changed mask, so
	 * a call site that swaps these two integers still compiles but passes the wrong mask.
	 */
	public AIPosterDesignContent(final View firstView, final View secondView, final AIPosterViewModel viewModel, final UCDConfigurations configurations, final Function0 firstAction, final Function0 secondAction, final int changed, final int variant) {
		this.variant = variant;
		this.firstView = firstView;
		this.secondView = secondView;
		this.viewModel = viewModel;
		this.configurations = configurations;
		this.firstAction = firstAction;
		this.secondAction = secondAction;
		this.changed = changed;
	}

	@Override
	public final Object invoke(final Object o, final Object o2) {
		switch (this.variant) {
			default: {
				final Composer composer = (Composer)o;
				// The Composer arrives as an untyped argument and is cast, so anything else there
				// throws ClassCastException; the mask has its lowest bit set and goes through
				// updateChangedFlags before the call.
				AIPosterDesignKt.AIPosterDesign(this.firstView, this.secondView, this.viewModel, this.configurations, this.firstAction, this.secondAction, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 0x1));
				return Unit.INSTANCE;
			}
			case 1: {
				final Composer composer2 = (Composer)o;
				AIPosterDesignKt.AIPosterDesign(this.firstView, this.secondView, this.viewModel, this.configurations, this.firstAction, this.secondAction, composer2, RecomposeScopeImplKt.updateChangedFlags(this.changed | 0x1));
				return Unit.INSTANCE;
			}
			case 0: {
				final Composer composer3 = (Composer)o;
				AIPosterDesignKt.AIPosterDesign(this.firstView, this.secondView, this.viewModel, this.configurations, this.firstAction, this.secondAction, composer3, RecomposeScopeImplKt.updateChangedFlags(this.changed | 0x1));
				return Unit.INSTANCE;
			}
		}
	}
}
