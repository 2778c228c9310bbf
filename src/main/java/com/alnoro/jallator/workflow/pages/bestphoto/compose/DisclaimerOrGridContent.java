/*
 * One class serves two composable calls, picked by contentKind, which each constructor fixes. The
 * (text, flags, modifier, flags) order builds kind 0, and the (modifier, text, flags, flags) order
 * builds kind 1. invoke routes kind 0 to dateHeader and every other kind to DisclaimerView,
 * passing the captured modifier and text along with the given composer.
 */
package com.alnoro.jallator.workflow.pages.bestphoto.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.zalrolix.swbusiness.components.categories.views.DisclaimerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DisclaimerOrGridContent implements Function2 {
    public final int changedFlags;
    public final int contentKind;
    public final String text;
    public final Modifier modifier;
    public final int otherFlags;

    public DisclaimerOrGridContent(String text, int changedFlags, Modifier modifier, int otherFlags) {
        this.contentKind = 0;
        this.text = text;
        this.changedFlags = changedFlags;
        this.modifier = modifier;
        this.otherFlags = otherFlags;
    }

    public DisclaimerOrGridContent(Modifier modifier, String text, int changedFlags, int otherFlags) {
        this.contentKind = 1;
        this.modifier = modifier;
        this.text = text;
        this.changedFlags = changedFlags;
        this.otherFlags = otherFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        Integer num = (Integer) obj2;
        switch (this.contentKind) {
            case 0:
                num.intValue();
                // For dateHeader, changedFlags is passed through unchanged and otherFlags gets the
                // low bit before updateChangedFlags; the DisclaimerView branch below does the
                // reverse. For example, an otherFlags of 4 becomes 5 here.
                SmartAlbumPhotoGridScreenKt.dateHeader(this.modifier, this.text, composer, this.changedFlags, RecomposeScopeImplKt.updateChangedFlags(this.otherFlags | 1));
                return Unit.INSTANCE;
            default:
                num.intValue();
                DisclaimerKt.DisclaimerView(this.modifier, this.text, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), this.otherFlags);
                return Unit.INSTANCE;
        }
    }
}
