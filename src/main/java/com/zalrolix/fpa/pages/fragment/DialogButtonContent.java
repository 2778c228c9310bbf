/*
 * Supplies button content lambdas for two screens. Branch 0 draws the search result app bar's icon
 * button, branch 1 draws the first delete-dialog text button, and the default branch draws the
 * second. Each branch runs only when the composer says it must; it then remembers a
 * FunctionInvoker wrapping the stored onClick and uses it as the click handler, taking the icon or
 * label from a shared singleton. The branches differ only in the invoker index, the button type
 * and that content.
 */
package com.zalrolix.fpa.pages.fragment;

import androidx.compose.material3.ButtonKt;
import androidx.compose.material3.IconButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class DialogButtonContent implements Function2 {
    /**
     * This is the click action supplied by the screen; the remembered wrapper is rebuilt whenever
     * Compose reports that this object changed.
     */
    public final Function0 onClick;
    // 0: search app bar icon button, 1 and otherwise: delete dialog text buttons
    public final int r8$classId;

    /**
     * The constructor takes the action first and the selector second.
     */
    public DialogButtonContent(Function0 function0, int i) {
        this.r8$classId = i;
        this.onClick = function0;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.r8$classId) {
            case 0: {
                Composer composer = (Composer) obj;
                int iIntValue = (Integer) obj2;
                // The first argument is false only when the low two bits are 2, e.g. changed 2 or
                // 6; bit 0 is passed as the second argument.
                if (composer.shouldExecute((iIntValue & 3) != 2, iIntValue & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1870117096, iIntValue, -1, "com.zalrolix.fpa.pages.fragment.SearchResultAppBar.<anonymous> (SearchFragment.kt:534)");
                    }
                    Function0 onClick = this.onClick;
                    // changed compares onClick with the value recorded in its own slot on the
                    // previous pass and records the new one. The changed and rememberedValue calls
                    // must therefore keep the same order on every pass.
                    boolean zChanged = composer.changed(onClick);
                    Object objG = composer.rememberedValue();
                    // A new FunctionInvoker is built only when zChanged is true or objG equals
                    // Composer.Companion.getEmpty(), and is then passed to composer.B. Otherwise objG is
                    // used as composer.rememberedValue() returned it.
                    if (zChanged || objG == Composer.Companion.getEmpty()) {
                        // The second argument differs per branch: 8 here, and 11 and 16 for the
                        // two dialog buttons.
                        objG = new FunctionInvoker(onClick, 8);
                        composer.updateRememberedValue(objG);
                    }
                    // The click handler is the remembered wrapper rather than onClick itself, so
                    // an unchanged onClick keeps the same handler object across recompositions.
                    IconButtonKt.IconButton((Function0) objG, null, false, null, null, null, (Function2) ComposableSingletons$SearchFragmentKt.searchAppBarIcon, composer, 1572864, 62);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer2 = (Composer) obj;
                int iIntValue2 = (Integer) obj2;
                if (composer2.shouldExecute((iIntValue2 & 3) != 2, iIntValue2 & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1408670863, iIntValue2, -1, "com.zalrolix.fpa.pages.fragment.DeleteConfirmDialog.<anonymous> (ShoppingCartFragment.kt:588)");
                    }
                    Function0 onClick2 = this.onClick;
                    boolean zChanged2 = composer2.changed(onClick2);
                    Object objG2 = composer2.rememberedValue();
                    // This follows the icon button's remember pattern: a fresh wrapper is built
                    // only when onClick changed or the slot still holds the empty marker on first
                    // composition.
                    if (zChanged2 || objG2 == Composer.Companion.getEmpty()) {
                        objG2 = new FunctionInvoker(onClick2, 11);
                        composer2.updateRememberedValue(objG2);
                    }
                    // The nulls fill the remaining TextButton parameters, and the label is the
                    // first-button text singleton.
                    ButtonKt.TextButton((Function0) objG2, null, false, null, null, null, null, null, null, (Function3) ComposableSingletons$ShoppingCartFragmentKt.deleteDialogFirstButtonText, composer2, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            // Any selector other than 0 and 1, negative ones included, ends up here and draws the
            // second dialog button.
            default: {
                Composer composer3 = (Composer) obj;
                int iIntValue3 = (Integer) obj2;
                if (composer3.shouldExecute((iIntValue3 & 3) != 2, iIntValue3 & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1819281229, iIntValue3, -1, "com.zalrolix.fpa.pages.fragment.DeleteConfirmDialog.<anonymous> (ShoppingCartFragment.kt:595)");
                    }
                    Function0 onClick3 = this.onClick;
                    boolean zChanged3 = composer3.changed(onClick3);
                    Object objG3 = composer3.rememberedValue();
                    if (zChanged3 || objG3 == Composer.Companion.getEmpty()) {
                        objG3 = new FunctionInvoker(onClick3, 16);
                        composer3.updateRememberedValue(objG3);
                    }
                    // This differs from the first dialog button only in invoker index 16 and the
                    // second-button text.
                    ButtonKt.TextButton((Function0) objG3, null, false, null, null, null, null, null, null, (Function3) ComposableSingletons$ShoppingCartFragmentKt.deleteDialogSecondButtonText, composer3, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer3.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
