/*
 * Wraps a Modifier and stored changed flags as a function of a Composer and an Integer, so that
 * one of four modifier-only composables can be called again later. The kind chosen by the caller
 * selects the target in invoke, and the result is always Unit.
 */
package unnamed;

import androidx.collection.MutableScatterMap;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.zalrolix.swbusiness.kt.CustomColorOptionsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ComposableViewLambda implements Function2 {
    /**
     * 0 selects TooCloseUpView, 1 MuchBetterView and 2 Box; every other value falls to
     * CustomColorOptionIconView.
     */
    public final int kind;
    public final Modifier modifier;
    public final int changedFlags;

    public ComposableViewLambda(Modifier modifier, int changedFlags, int kind) {
        this.kind = kind;
        this.modifier = modifier;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        int changedFlags = this.changedFlags;
        Modifier modifier = this.modifier;
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        switch (kind) {
            case 0:
                AICardsUIKt.TooCloseUpView(modifier, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                break;
            case 1:
                AICardsUIKt.MuchBetterView(modifier, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                break;
            case 2:
                MutableScatterMap scatterMap = BoxKt.a;
                BoxKt.Box(modifier, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                break;
            default:
                CustomColorOptionsKt.CustomColorOptionIconView(modifier, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                break;
        }
        return Unit.INSTANCE;
    }
}
