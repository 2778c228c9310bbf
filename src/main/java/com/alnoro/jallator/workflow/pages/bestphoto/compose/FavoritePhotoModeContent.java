/*
 * Recomposes the favorite photo mode selector. It captures the current mode, width, selection and
 * delete callbacks, colour and Modifier, and on recomposition calls FavoritePhotoModeSelector
 * again with them and with the stored changed flags, bit 0 set to force it to run.
 */
package com.alnoro.jallator.workflow.pages.bestphoto.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.alnoro.jallator.workflow.pages.bestphoto.FavoritePhotoMode;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class FavoritePhotoModeContent implements Function2 {
    public final FavoritePhotoMode mode;
    public final float width;
    public final Function1 onSelect;
    public final Function1 onDelete;
    public final long color;
    public final Modifier modifier;
    public final int changedFlags;

    public FavoritePhotoModeContent(FavoritePhotoMode favoritePhotoMode, float f, Function1 function1, Function1 function12, long j, Modifier modifier2, int i) {
        this.mode = favoritePhotoMode;
        this.width = f;
        this.onSelect = function1;
        this.onDelete = function12;
        this.color = j;
        this.modifier = modifier2;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).getClass();
        int a = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        CustomDateRangeScreenKt.FavoritePhotoModeSelector(this.mode, this.width, this.onSelect, this.onDelete, this.color, this.modifier, (Composer) obj, a);
        return Unit.INSTANCE;
    }
}
