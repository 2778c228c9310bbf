/*
 * Holds the two text bodies of the AI filter error dialog in one class, both read from the
 * captured error state. The message uses 14sp text, and the title uses bold 16sp text. Each body
 * skips its work when the composer reports it can reuse earlier output. Each also wraps the Text
 * call in trace events while tracing is active.
 */
package com.zalrolix.screens.mydeals.upsell.product.aifilter;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.TextUnitKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import unnamed.ComposeJavaCalls;

// Text content of the AI filter error dialog: variant 0 is the message, otherwise the title
public final class AIFilterErrorDialogContent implements Function2 {
    public final int variant;
    public final AIFilterErrorState errorState;

    public AIFilterErrorDialogContent(AIFilterErrorState errorState, int variant) {
        this.variant = variant;
        this.errorState = errorState;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.variant) {
            case 0: {
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                // The first argument is true unless the low two bits equal 2, and the second
                // passes bit 0. For example, changed 2 gives false and lets the composer skip,
                // while changed 3 gives true.
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(85305255, changed, -1,
                                "com.zalrolix.screens.mydeals.upsell.product.aifilter.AIFilterErrorDialog.<anonymous> (AIFilterScreen.kt:495)");
                    }
                    // Only the text and 14sp size are set here, with the remaining Text parameters
                    // left at their placeholders.
                    ComposeJavaCalls.Text_Nvy7gAk(this.errorState.getMessage(), null, 0L, null, TextUnitKt.getSp(14), null, null, null, 0L, null, null,
                            0L, 0, false, 0, 0, null, null, composer, 24576, 0, 262126);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    // When execution is not needed, the group's previous output is kept by
                    // skipping to its end.
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-804529399, changed, -1,
                                "com.zalrolix.screens.mydeals.upsell.product.aifilter.AIFilterErrorDialog.<anonymous> (AIFilterScreen.kt:488)");
                    }
                    String title = this.errorState.getTitle();
                    // Bold weight is only on the title; the message body passes no weight.
                    FontWeight weight = FontWeight.Companion.getBold();
                    // Same Text call as the message body, but at 16sp with the bold weight filled
                    // in.
                    ComposeJavaCalls.Text_Nvy7gAk(title, null, 0L, null, TextUnitKt.getSp(16), null, weight, null, 0L, null, null,
                            0L, 0, false, 0, 0, null, null, composer, 1597440, 0, 262062);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
