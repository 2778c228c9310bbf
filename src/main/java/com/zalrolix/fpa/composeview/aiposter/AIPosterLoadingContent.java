/*
 * Keeps the progress value, modifier, width, height and the changed and defaults masks, and on
 * invoke replays AIPosterLoading through the received Composer, then returns Unit.
 */
package com.zalrolix.fpa.composeview.aiposter;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Restart lambda that recomposes the AI poster loading indicator. */
public final class AIPosterLoadingContent implements Function2 {

	public final float progress;
	public final Modifier modifier;
	public final float width;
	public final float height;
	public final int changed;
	/**
	 * Forwarded exactly as captured, unlike the changed mask, which has its lowest bit set and
	 * goes through updateChangedFlags before the call.
	 */
	public final int defaults;

	public AIPosterLoadingContent(final float progress, final Modifier modifier, final float width, final float height, final int changed, final int defaults) {
		this.progress = progress;
		this.modifier = modifier;
		this.width = width;
		this.height = height;
		this.changed = changed;
		this.defaults = defaults;
	}

	@Override
	public final Object invoke(final Object o, final Object o2) {
		final Composer composer = (Composer)o;
		AIPosterLoadingKt.AIPosterLoading_UuyPYSY(this.progress, this.modifier, this.width, this.height, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 0x1), this.defaults);
		return Unit.INSTANCE;
	}
}
