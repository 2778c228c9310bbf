/*
 * Recomposes one of two composables, chosen by mode. Mode 0 redraws AILoadingScreen with the
 * stored value and Modifier, and any other mode redraws FilterBannerView with the stored value and
 * click callback. The payload field holds whichever object the chosen composable needs, so its
 * type must match the mode or the cast fails.
 */
package com.alnoro.jallator.workflow.pages.bestphoto.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.zalrolix.swbusiness.components.categories.views.CategoryViewKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class AiLoadingOrFilterBannerContent implements Function2 {
    public final int mode;
    public final int value;
    public final Object payload;
    public final int changedFlags;
    public final int extraFlags;

    public AiLoadingOrFilterBannerContent(int value, int changedFlags, int extraFlags, int mode, Object payload) {
        this.mode = mode;
        this.value = value;
        this.payload = payload;
        this.changedFlags = changedFlags;
        this.extraFlags = extraFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.mode) {
            case 0:
                int intValue = ((Integer) changedArg).intValue();
                // The saved changed flags are passed on with bit 0 set, which forces
                // recomposition. The extra flags go through unchanged in both branches.
                int loadingChanged = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                AILoadingScreenKt.AILoadingScreen(this.value, (Modifier) this.payload, (Composer) composerArg, loadingChanged, this.extraFlags);
                return Unit.INSTANCE;
            default:
                int intValue2 = ((Integer) changedArg).intValue();
                int bannerChanged = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                CategoryViewKt.FilterBannerView(this.value, (Function0) this.payload, (Composer) composerArg, bannerChanged, this.extraFlags);
                return Unit.INSTANCE;
        }
    }
}
