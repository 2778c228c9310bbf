/*
 * Wraps one of five composable calls that take a single object input as a Function2 for Compose to
 * invoke with a Composer and an Integer. One constructor stores the index, the object and two
 * ints. invoke casts the object to the target's first parameter and decides per branch which int
 * serves as the changed mask.
 */
package unnamed;

import androidx.compose.foundation.text.AndroidCursorHandle_androidKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.alnoro.jallator.workflow.pages.home.tabs.HomeTabsPageKt;
import com.alnoro.jallator.workflow.pages.home.tabs.TabItemUiState;
import com.zalrolix.ucd.view.DesignColorSelectorViewKt;
import com.zalrolix.ucd.view.mduucd.ColorOptionListKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ComposeMixedLambda implements Function2 {
    // Selects which composable invoke() forwards to.
    public final int dispatchIndex;
    /**
     * Cast to Modifier in branches 0 to 3 and to TabItemUiState in the default branch, which also
     * handles any index above 3.
     */
    public final Object modifierArg;
    /**
     * This is the mask in branches 1 to 3. In branch 0 and the default branch it is an ordinary
     * argument, and changedFlags supplies the mask instead.
     */
    public final int valueArg;
    /**
     * Passed raw as the last int in branches 1 to 3. In branch 0 and the default branch its low
     * bit is set, e.g. 0 becomes 1.
     */
    public final int changedFlags;

    public ComposeMixedLambda(int valueArg, int changedFlags, int dispatchIndex, Object modifierArg) {
        this.dispatchIndex = dispatchIndex;
        this.modifierArg = modifierArg;
        this.valueArg = valueArg;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Object modifierArg = this.modifierArg;
        int valueArg = this.valueArg;
        int changedFlags = this.changedFlags;
        switch (this.dispatchIndex) {
            case 0:
                ((Integer) changedArg).getClass();
                // valueArg is passed after the Composer here, and the mask is built from
                // changedFlags.
                AICardsUIKt.getTagView((Modifier) modifierArg, (Composer) composerArg, valueArg, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                return Unit.INSTANCE;
            case 1:
                ((Integer) changedArg).getClass();
                // Reads AndroidCursorHandle_androidKt's static state before the call.
                float cursorHandleStaticValue = AndroidCursorHandle_androidKt.a;
                AndroidCursorHandle_androidKt.a((Modifier) modifierArg, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(valueArg | 1), changedFlags);
                return Unit.INSTANCE;
            case 2:
                ((Integer) changedArg).intValue();
                // Branches 2 and 3 pass identical arguments to two different CustomColorView
                // functions.
                DesignColorSelectorViewKt.CustomColorView((Modifier) modifierArg, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(valueArg | 1), changedFlags);
                return Unit.INSTANCE;
            case 3:
                ((Integer) changedArg).intValue();
                ColorOptionListKt.CustomColorView((Modifier) modifierArg, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(valueArg | 1), changedFlags);
                return Unit.INSTANCE;
            default:
                TabItemUiState tabItemUiState = (TabItemUiState) modifierArg;
                ((Integer) changedArg).intValue();
                // Reads HomeTabsPageKt's static state before the call.
                ProvidableCompositionLocal homeTabsLocal = HomeTabsPageKt.LocalHomeTabs;
                // valueArg is TabTextContent's second argument, so changedFlags supplies the mask.
                HomeTabsPageKt.TabTextContent(tabItemUiState, valueArg, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                return Unit.INSTANCE;
        }
    }
}
