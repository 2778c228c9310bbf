/*
 * Re-runs CircularCheckbox with the arguments captured from an earlier call when Compose restarts
 * that call's scope, returning Unit.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class CircularCheckboxComposable implements Function2 {
    public final boolean checked;
    public final Function1 onCheckedChange;
	public final Modifier modifier;
    /**
     * The constructor's colorOn, colorOff and colorBorder land in first, second and third color in
     * that order, and are passed back in the same positions.
     */
    public final long firstColor;
    public final long secondColor;
    public final long thirdColor;
    public final int changed;
    public final int defaults;

    public CircularCheckboxComposable(boolean checked, Function1 onCheckedChange, Modifier modifier, long colorOn, long colorOff, long colorBorder, int changed, int defaults) {
        this.checked = checked;
        this.onCheckedChange = onCheckedChange;
	    this.modifier = modifier;
        this.firstColor = colorOn;
        this.secondColor = colorOff;
        this.thirdColor = colorBorder;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        // OR-ing 1 into the saved changed bits marks the call as forced before updateChangedFlags
        // adjusts them; the defaults mask goes through unchanged.
        CircularCheckboxKt.CircularCheckbox_oYZfOzg(this.checked, this.onCheckedChange, this.modifier, this.firstColor, this.secondColor, this.thirdColor, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
        return Unit.INSTANCE;
    }
}
