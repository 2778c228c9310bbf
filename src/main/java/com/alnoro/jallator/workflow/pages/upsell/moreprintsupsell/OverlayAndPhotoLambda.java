/*
 * Compose invokes this restart function with a Composer to redraw OverlayAndPhoto for the held
 * upsell item. All three classId branches make the same call, so classId does not change what is
 * drawn. The changed mask captured at construction is what reaches the call; the incoming second
 * argument is only unboxed.
 */
package com.alnoro.jallator.workflow.pages.upsell.moreprintsupsell;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.alnoro.jallator.workflow.pages.upsell.moreprintsupsell.model.PrintsUpsellItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

// Recomposes OverlayAndPhoto for an upsell item
public final class OverlayAndPhotoLambda implements Function2 {

    public final int classId;
    public final PrintsUpsellItem item;
    public final int changed;

    public OverlayAndPhotoLambda(PrintsUpsellItem printsUpsellItem, int changed, int classId) {
        this.classId = classId;
        this.item = printsUpsellItem;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int changedFlags = this.changed;
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        switch (this.classId) {
            case 0:
                // The stored changed mask, with bit 1 set, passes through updateChangedFlags
                // before it is handed to OverlayAndPhoto.
                PrintsUpsellFragmentKt.OverlayAndPhoto(this.item, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                return Unit.INSTANCE;
            case 1:
                PrintsUpsellFragmentKt.OverlayAndPhoto(this.item, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                return Unit.INSTANCE;
            default:
                PrintsUpsellFragmentKt.OverlayAndPhoto(this.item, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                return Unit.INSTANCE;
        }
    }
}
