/*
 * Restart lambda that calls FrameOptionView again with the arguments it captured. All three
 * variant branches are identical: each reads the same fields and forwards them with the stored
 * changed mask, with bit 0 forced, and the stored default mask. So the variant only tells
 * instances apart and does not change what is drawn. The int that Compose passes to invoke is read
 * and then discarded.
 */
package com.zalrolix.fpa.pages.fragment;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.zalrolix.fpa.model.CommonUpsellItem;
import com.zalrolix.fpa.viewmodel.UpgradesViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class FrameOptionViewLambda implements Function2 {
    // Selects which variant of this lambda runs; all recompose the same view.
    public final int variant;
    /**
     * Changed mask recorded when the lambda was built; it is reused on every restart instead of
     * the value passed to invoke.
     */
    public final int $$changed;
    /**
     * Mask of FrameOptionView parameters that should take their defaults; it is forwarded
     * unchanged.
     */
    public final int $$default;
    public final Modifier $modifier;
    public final UpgradesViewModel $viewModel;
    public final CommonUpsellItem $item;
    public final Function0<Unit> $onFirstClick;
    public final Function0<Unit> $onSecondClick;
    /**
     * Selection callback that receives the item itself, so the caller knows which option was
     * chosen.
     */
    public final Function1<CommonUpsellItem, Unit> $onSelect;
    public final boolean $selected;

    /**
     * Argument order differs from field order: the trailing ints are the changed mask, the default
     * mask and then the variant, so swapping them would pass the variant as a flag mask.
     */
    public FrameOptionViewLambda(CommonUpsellItem commonUpsellItem, boolean z, Modifier modifier, UpgradesViewModel upgradesViewModel, Function1 function1, Function0 function0, Function0 function02, int i, int i2, int i3) {
        this.variant = i3;
        this.$item = commonUpsellItem;
        this.$selected = z;
        this.$modifier = modifier;
        this.$viewModel = upgradesViewModel;
        this.$onSelect = function1;
        this.$onFirstClick = function0;
        this.$onSecondClick = function02;
        this.$$changed = i;
        this.$$default = i2;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        // Every branch below makes the same call; keep them in step when editing one.
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) p0;
                ((Integer) p1).intValue();
                // Setting bit 0 forces FrameOptionView to execute instead of skipping, and
                // updateChangedFlags then adapts the stored mask for a restart. Example: a stored
                // mask of 6 becomes 7 before the conversion.
                int iUpdateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                CommonUpsellItem commonUpsellItem = this.$item;
                boolean z = this.$selected;
                Modifier modifier = this.$modifier;
                UpgradesViewModel upgradesViewModel = this.$viewModel;
                Function1<CommonUpsellItem, Unit> function1 = this.$onSelect;
                Function0<Unit> function0 = this.$onFirstClick;
                Function0<Unit> function02 = this.$onSecondClick;
                // FrameOptionView receives the item, its selected flag, the modifier, the view
                // model, the select callback and the two click callbacks, in that order, followed
                // by the composer and both masks.
                UpgradesFragmentKt.FrameOptionView(commonUpsellItem, z, modifier, upgradesViewModel, function1, function0, function02, composer, iUpdateChangedFlags, this.$$default);
                break;
            case 1:
                Composer composer2 = (Composer) p0;
                ((Integer) p1).intValue();
                int iUpdateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                CommonUpsellItem commonUpsellItem2 = this.$item;
                boolean z2 = this.$selected;
                Modifier modifier2 = this.$modifier;
                UpgradesViewModel upgradesViewModel2 = this.$viewModel;
                Function1<CommonUpsellItem, Unit> function12 = this.$onSelect;
                Function0<Unit> function03 = this.$onFirstClick;
                Function0<Unit> function04 = this.$onSecondClick;
                // Same call as in case 0, with the same fields.
                UpgradesFragmentKt.FrameOptionView(commonUpsellItem2, z2, modifier2, upgradesViewModel2, function12, function03, function04, composer2, iUpdateChangedFlags2, this.$$default);
                break;
            default:
                Composer composer3 = (Composer) p0;
                ((Integer) p1).intValue();
                int iUpdateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                CommonUpsellItem commonUpsellItem3 = this.$item;
                boolean z3 = this.$selected;
                Modifier modifier3 = this.$modifier;
                UpgradesViewModel upgradesViewModel3 = this.$viewModel;
                Function1<CommonUpsellItem, Unit> function13 = this.$onSelect;
                Function0<Unit> function05 = this.$onFirstClick;
                Function0<Unit> function06 = this.$onSecondClick;
                // Same call again; any variant value above 1 also ends here.
                UpgradesFragmentKt.FrameOptionView(commonUpsellItem3, z3, modifier3, upgradesViewModel3, function13, function05, function06, composer3, iUpdateChangedFlags3, this.$$default);
                break;
        }
        return Unit.INSTANCE;
    }
}
