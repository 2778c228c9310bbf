/*
 * Wraps a stored composable Function2 and calls a theme or content function with it, chosen by
 * kind: 0 wraps it in FPATheme, 4 in MultipleOptionsDialogTheme, 1 to 3 call it directly, and any
 * other value wraps it in AppTheme.
 */
package app.theme;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.zalrolix.fpa.common.theme.FPAThemeKt;
import com.zalrolix.swbusiness.ui.AppThemeKt;
import com.zalrolix.ucd.exp.UucdMultipleOptionsKt;
import com.zalrolix.ucd.model.PhotoObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ThemeComposable implements Function2 {

    public final int kind;
    public final Function2 function;
    public final int flags;

    public ThemeComposable(int flags, int kind, Function2 function) {
        this.kind = kind;
        this.function = function;
        this.flags = flags;
    }

    public final Object invoke(Object composer, Object any) {
        int flags = this.flags;
        Function2 function = this.function;
        switch (kind) {
            case 4:
                // The stored flags get bit 0 set before updateChangedFlags, and the result becomes
                // the theme call's changed mask; invoke's second argument is never used.
                UucdMultipleOptionsKt.MultipleOptionsDialogTheme(function, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                return Unit.INSTANCE;
            case 1:
                // Kinds 1 to 3 cast the first argument to PhotoObject rather than Composer and
                // pass the boxed flags, so any other argument type throws ClassCastException.
                function.invoke((PhotoObject) composer, flags);
                return Unit.INSTANCE;
            case 2:
                function.invoke((PhotoObject) composer, flags);
                return Unit.INSTANCE;
            case 3:
                function.invoke((PhotoObject) composer, flags);
                return Unit.INSTANCE;
            case 0:
                FPAThemeKt.FPATheme(function, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                return Unit.INSTANCE;
        }
        AppThemeKt.AppTheme(function, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
        return Unit.INSTANCE;
    }
}
