package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda for CircularCheckbox. Each call re-runs it with the captured checked state,
 * callback, modifier and three colours.
 */
public final class CircularCheckboxComposable implements Function2 {
    public final boolean checked;
    public final Function1 onCheckedChange;
	public final Modifier modifier;
    public final long firstColor;
    public final long secondColor;
    public final long thirdColor;
    public final int changed;
    public final int defaults;

    public CircularCheckboxComposable(boolean z, Function1 function1, Modifier modifier, long j, long j2, long j3, int i, int i2) {
        this.checked = z;
        this.onCheckedChange = function1;
	    this.modifier = modifier;
        this.firstColor = j;
        this.secondColor = j2;
        this.thirdColor = j3;
        this.changed = i;
        this.defaults = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The colours are passed as packed long values in their stored order. changed | 1 sets the
        // lowest flag bit, and defaults passes through unchanged.
        CircularCheckboxKt.CircularCheckbox_oYZfOzg(this.checked, this.onCheckedChange, this.modifier, this.firstColor, this.secondColor, this.thirdColor, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
        return Unit.INSTANCE;
    }
}
