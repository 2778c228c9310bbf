/*
 * Wraps one of two button composables as a Composer-and-Integer function. A screenKind of 0
 * replays ActionButton, and any other kind replays makeBookButton. Both use the captured click
 * action and modifier.
 */
package com.alnoro.jallator.workflow.pages.bestphoto.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ScreenBodyContent implements Function2 {
    public final int changedFlags;
    public final Function0 onAction;
    public final Modifier modifier;
    public final int screenKind;

    public ScreenBodyContent(Function0 function0, Modifier modifier, int changedFlags, int screenKind) {
        this.screenKind = screenKind;
        this.onAction = function0;
        this.modifier = modifier;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Both branches ignore the incoming Integer and send changedFlags with its low bit set, so
        // a captured mask of 0 arrives as updateChangedFlags(1).
        switch (this.screenKind) {
            case 0:
                CustomDateRangeScreenKt.ActionButton(this.onAction, this.modifier, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            default:
                SmartAlbumPhotoGridScreenKt.makeBookButton(this.onAction, this.modifier, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
        }
    }
}
