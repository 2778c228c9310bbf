/*
 * Restart lambda that calls one of three form composables again with the captured children and
 * onChildren callback. Variant 0 calls ComposeAddElement, 1 calls ComposeRadioGroup, and any other
 * value calls ComposeSelectBackground. The flags passed on come from the stored changed value, not
 * from composerChanged.
 */
package app.form.sheet;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.zalrolix.fpa.composeview.form.ComposeAddElementKt;
import com.zalrolix.fpa.composeview.form.ComposeRadioGroupKt;
import com.zalrolix.fpa.composeview.form.ComposeSelectBackgroundKt;
import com.zalrolix.ucd.model.Children;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Recomposes the add element, radio group or select background composable, picked by variant.
public final class ComposeContentWrapper implements Function2<Composer, Integer, Unit> {

    public final int variant;
    public final Children children;
    public final Function1<Children, Unit> onChildren;
    public final int changed;

    public ComposeContentWrapper(Children children, Function1<Children, Unit> onChildren, int changed, int variant) {
        this.variant = variant;
        this.children = children;
        this.onChildren = onChildren;
        this.changed = changed;
    }

    @Override
    public Unit invoke(Composer composer, Integer composerChanged) {
        switch (variant) {
            case 0:
                // OR-ing 1 into changed sets the lowest flag bit before updateChangedFlags, which
                // in Compose forces the restarted call to run rather than skip.
                ComposeAddElementKt.ComposeAddElement(children, onChildren, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return Unit.INSTANCE;
            case 1:
                ComposeRadioGroupKt.ComposeRadioGroup(children, onChildren, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return Unit.INSTANCE;
            // Any variant other than 0 or 1 lands here, so an unexpected value still renders the
            // background composable.
            default:
                ComposeSelectBackgroundKt.ComposeSelectBackground(children, onChildren, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return Unit.INSTANCE;
        }
    }
}
