/*
 * Adapts a stored no-argument action into a function of a Composer and an Integer, so that a
 * composable can be called again later with the same inputs. The kind field is fixed at
 * construction and picks one of five composables. invoke passes that composable the stored action,
 * the given Composer, recomputed changed flags and the stored defaults flags, then returns Unit.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.zalrolix.fpa.pages.fragment.CategoryFragmentKt;
import com.zalrolix.fpa.pages.fragment.ShoppingCartFragmentKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ComposableActionLambda implements Function2 {
    /**
     * Values 0 to 3 each select their own case in invoke; every other value, negative ones
     * included, falls to the EmptyCart branch.
     */
    public final int kind;
    public final Function0 action;
    public final int changedFlags;
    public final int defaultsFlags;

    public ComposableActionLambda(Function0 function, int changedFlags, int defaultsFlags, int kind) {
        this.kind = kind;
        this.action = function;
        this.changedFlags = changedFlags;
        this.defaultsFlags = defaultsFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        switch (kind) {
            case 0:
                // OR-ing with 1 sets the lowest bit of the stored flags before updateChangedFlags
                // adjusts them; for example stored 0 goes in as 1 and stored 6 as 7.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                AICardsUIKt.EmptyPhotosView(this.action, composer, updateChangedFlags, this.defaultsFlags);
                break;
            case 1:
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                AICardsUIKt.AICardDialogTitle(this.action, composer, updateChangedFlags2, this.defaultsFlags);
                break;
            case 2:
                int updateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                AICardsUIKt.MakeMyCardButtonView(this.action, composer, updateChangedFlags3, this.defaultsFlags);
                break;
            case 3:
                int updateChangedFlags4 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                CategoryFragmentKt.CategorySearchView(this.action, composer, updateChangedFlags4, this.defaultsFlags);
                break;
            default:
                int updateChangedFlags5 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                ShoppingCartFragmentKt.EmptyCart(this.action, composer, updateChangedFlags5, this.defaultsFlags);
                break;
        }
        return Unit.INSTANCE;
    }
}
