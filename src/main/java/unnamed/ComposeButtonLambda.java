/*
 * Stores the arguments of one of three composable calls in a Function2, so that Compose can run
 * the call again later by passing a Composer and an Integer. Each constructor writes its values
 * into shared untyped fields and fixes dispatchIndex. invoke then casts those fields back to the
 * types its target expects and forwards them together with both int flags. Index 0 reaches
 * AICardDialogContent, index 1 reaches IconButton, and index 2 reaches CtaButtonAndNoThanks.
 */
package unnamed;

import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.material3.IconButtonColors;
import androidx.compose.material3.IconButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;

import com.zalrolix.fpa.model.CtaButton;
import com.zalrolix.fpa.model.NoThanks;
import com.zalrolix.fpa.pages.fragment.BasePCUFragmentKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ComposeButtonLambda implements Function2 {
    // Selects which composable invoke() forwards to.
    public final int dispatchIndex;

    /**
     * Every branch passes this as a Function0. IconButton takes it as its first argument, and the
     * other two targets take it as their third.
     */
    public final Function0 callbackArg;

    /**
     * The type stored in each slot depends on dispatchIndex. invoke casts each slot back to the
     * type its constructor accepted.
     */
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;
    public final Object fourthArg;
    public final Object fifthArg;

    /**
     * invoke sets the lowest bit of this mask and passes the result through
     * RecomposeScopeImplKt.updateChangedFlags. For example, a stored 4 becomes 5 before that call.
     */
    public final int changedFlags;
    /**
     * Passed to the target unchanged as its final int argument.
     */
    public final int forceFlags;
    /**
     * Passed as the first argument to AICardDialogContent, the third to IconButton and the seventh
     * to CtaButtonAndNoThanks.
     */
    public final boolean flag;

    /**
     * Fixes index 1. The colors go into thirdArg and the interaction source into secondArg, which
     * reverses their order in this parameter list. invoke hands them to IconButton colors first,
     * in the order IconButton declares.
     */
    public ComposeButtonLambda(Function0 callbackArg, Modifier firstArg, boolean flag, IconButtonColors thirdArg, MutableInteractionSource secondArg, Shape fourthArg, Function2 fifthArg, int changedFlags, int forceFlags) {
        this.dispatchIndex = 1;
        this.callbackArg = callbackArg;
        this.firstArg = firstArg;
        this.flag = flag;
        this.thirdArg = thirdArg;
        this.secondArg = secondArg;
        this.fourthArg = fourthArg;
        this.fifthArg = fifthArg;
        this.changedFlags = changedFlags;
        this.forceFlags = forceFlags;
    }

    /**
     * Fixes index 2, which invoke handles in its default branch. fifthArg stays a plain Object and
     * is forwarded without a cast.
     */
    public ComposeButtonLambda(CtaButton firstArg, NoThanks secondArg, Function0 callbackArg, Function0 thirdArg, Modifier fourthArg, Object fifthArg, boolean flag, int changedFlags, int forceFlags) {
        this.dispatchIndex = 2;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.callbackArg = callbackArg;
        this.thirdArg = thirdArg;
        this.fourthArg = fourthArg;
        this.fifthArg = fifthArg;
        this.flag = flag;
        this.changedFlags = changedFlags;
        this.forceFlags = forceFlags;
    }

    /**
     * Fixes index 0. The three trailing Function0 values land in thirdArg, secondArg and
     * fourthArg, and invoke passes them on in that same order.
     */
    public ComposeButtonLambda(boolean flag, List firstArg, Function0 callbackArg, Function1 fifthArg, Function0 thirdArg, Function0 secondArg, Function0 fourthArg, int changedFlags, int forceFlags) {
        this.dispatchIndex = 0;
        this.flag = flag;
        this.firstArg = firstArg;
        this.callbackArg = callbackArg;
        this.fifthArg = fifthArg;
        this.thirdArg = thirdArg;
        this.secondArg = secondArg;
        this.fourthArg = fourthArg;
        this.changedFlags = changedFlags;
        this.forceFlags = forceFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Object firstArg = this.firstArg;
        Object thirdArg = this.thirdArg;
        boolean flag = this.flag;
        Object secondArg = this.secondArg;
        Function0 callbackArg = this.callbackArg;
        int changedFlags = this.changedFlags;
        int forceFlags = this.forceFlags;
        switch (this.dispatchIndex) {
            case 0:
                Function1 itemCallback = (Function1) this.fifthArg;
                Function0 firstDialogCallback = (Function0) thirdArg;
                Function0 secondDialogCallback = (Function0) secondArg;
                Function0 thirdDialogCallback = (Function0) this.fourthArg;
                ((Integer) changedArg).intValue();
                // Only changedFlags gets its low bit set here; forceFlags is forwarded exactly as
                // it was stored.
                AICardsUIKt.AICardDialogContent(flag, (List) firstArg, callbackArg, itemCallback, firstDialogCallback, secondDialogCallback, thirdDialogCallback, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1), forceFlags);
                return Unit.INSTANCE;
            case 1:
                IconButtonColors iconButtonColors = (IconButtonColors) thirdArg;
                MutableInteractionSource mutableInteractionSource = (MutableInteractionSource) secondArg;
                Shape shape = (Shape) this.fourthArg;
                Function2 iconContent = (Function2) this.fifthArg;
                ((Integer) changedArg).intValue();
                // Argument order follows IconButton rather than the field names: firstArg is the
                // Modifier, then flag, thirdArg and secondArg.
                IconButtonKt.IconButton(callbackArg, (Modifier) firstArg, flag, iconButtonColors, mutableInteractionSource, shape, iconContent, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1), forceFlags);
                return Unit.INSTANCE;
            default:
                Modifier modifier = (Modifier) this.fourthArg;
                Function0 secondaryCallback = (Function0) thirdArg;
                NoThanks noThanks = (NoThanks) secondArg;
                ((Integer) changedArg).intValue();
                CtaButton ctaButton = (CtaButton) firstArg;
                // The stored Modifier comes from fourthArg and the secondary callback from
                // thirdArg, so the field names do not follow call order here either.
                BasePCUFragmentKt.CtaButtonAndNoThanks(ctaButton, noThanks, callbackArg, secondaryCallback, modifier, this.fifthArg, flag, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1), forceFlags);
                return Unit.INSTANCE;
        }
    }
}
