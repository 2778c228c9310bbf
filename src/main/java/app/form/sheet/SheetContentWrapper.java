/*
 * Restart lambda that calls one of three sheet composables again with the captured onConfirm,
 * children and label. Variant 0 calls SelectElementSheet, 1 calls RadioGroupSheet, and any other
 * value calls SelectBackgroundSheet. The flags come from the stored changed value with its lowest
 * bit set, not from composerChanged.
 */
package app.form.sheet;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.zalrolix.fpa.composeview.form.ComposeAddElementKt;
import com.zalrolix.fpa.composeview.form.ComposeRadioGroupKt;
import com.zalrolix.fpa.composeview.form.ComposeSelectBackgroundKt;
import com.zalrolix.ucd.model.Children;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

// Recomposes the element, radio group or background sheet, picked by variant.
public final class SheetContentWrapper implements Function2<Composer, Integer, Unit> {

    public final int variant;
    public final Function2<Children, Boolean, Unit> onConfirm;
    public final Children children;
    public final String label;
    public final int changed;

    public SheetContentWrapper(Function2<Children, Boolean, Unit> onConfirm, Children children, String label, int changed, int variant) {
        this.variant = variant;
        this.onConfirm = onConfirm;
        this.children = children;
        this.label = label;
        this.changed = changed;
    }

    @Override
    public Unit invoke(Composer composer, Integer composerChanged) {
        switch (variant) {
            case 0:
                // changed | 1 forces the restarted sheet to recompose instead of being skipped as
                // unchanged.
                ComposeAddElementKt.SelectElementSheet(onConfirm, children, label, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return Unit.INSTANCE;
            case 1:
                ComposeRadioGroupKt.RadioGroupSheet(onConfirm, children, label, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return Unit.INSTANCE;
            // Any variant other than 0 or 1 falls through to the background sheet.
            default:
                ComposeSelectBackgroundKt.SelectBackgroundSheet(onConfirm, children, label, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return Unit.INSTANCE;
        }
    }
}
