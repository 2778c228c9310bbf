/*
 * Supplies the content of small stepper and zoom buttons as Composer-and-Integer functions, with
 * kind choosing the branch and value steering its look. The text kinds draw a single 24 sp
 * character that turns gray once value reaches the end of the 0 to 1 range in its direction. The
 * default kind draws a zoom-in drawable whose size grows linearly with value. Every branch follows
 * the same frame: it decides from the changed mask whether to draw, wraps the body in trace events
 * when tracing is on, or else skips to the group end.
 */
package com.alnoro.jallator.workflow.pages.bestphoto.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.res.PainterResources_androidKt;
import androidx.compose.ui.unit.DpKt;
import androidx.compose.ui.unit.TextUnitKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import unnamed.ComposeJavaCalls;

public final class StepperIconContent implements Function2 {
    /**
     * Selects the branch in invoke; it is fixed at construction and never reassigned.
     */
    public final int kind;
    /**
     * Read on every draw. The text kinds compare it against 0 and 1, and the default kind
     * multiplies it into the icon size.
     */
    public final float value;

    public StepperIconContent(float value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Kinds 0 and 2 draw a "+" label, 1 and 3 a "-" label; any other kind draws the zoom icon scaled by value.
        switch (this.kind) {
            case 0:
                {
                    // The casts throw ClassCastException if invoke gets anything other than a
                    // Composer and an Integer. Each case repeats them inside its own block scope,
                    // so the local names do not clash.
                    Composer composer = (Composer) composerArg;
                    int changed = ((Integer) changedArg).intValue();
                    // The body is drawn only when composer.A accepts the low bits of the changed
                    // mask. When the low two bits equal 2 (a mask of 2 or 6, for example), its
                    // second argument is false. Otherwise composer.skipToGroupEnd() runs instead.
                    if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                        // Trace events are emitted only while a composition trace is being
                        // recorded. The start and end calls both sit inside the drawn branch, so
                        // they stay paired.
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventStart(1820825497, changed, -1,
                                    "com.alnoro.jallator.workflow.pages.bestphoto.compose.SimilarityThresholdInputField.<anonymous>.<anonymous>.<anonymous> (CustomDateRangeScreen.kt:1229)");
                        }
                        // Converts 24 sp once into the packed TextUnit long that is passed as the
                        // font size.
                        long sp = TextUnitKt.getSp(24);
                        // The plus label takes Color.Black while value is below 1.0 and Color.Gray from
                        // 1.0 upward. For example, 0.99 gives black and 1.0 gives gray.
                        ComposeJavaCalls.Text_Nvy7gAk("+", null, this.value < 1.0F ? ColorKt.Color(0xFF000000) : ColorKt.Color(0xFF888888), null, sp, null, null, null, 0L,
                                null, null, 0L, 0, false, 0, 0, null, null, composer, 24582, 0, 262122);
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventEnd();
                        }
                    } else {
                        // When drawing is skipped, skipToGroupEnd moves the composer past this
                        // group, so the content it drew earlier stays as it was.
                        composer.skipToGroupEnd();
                    }
                    // Each case returns on its own, so no case falls through into the next.
                    return Unit.INSTANCE;
                }
            // Uses the same frame as kind 0 but draws the minus label. It shares its output with
            // kind 3 and differs from it only in the trace key and source name.
            case 1:
                {
                    Composer composer = (Composer) composerArg;
                    int changed = ((Integer) changedArg).intValue();
                    if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventStart(1130860987, changed, -1,
                                    "com.alnoro.jallator.workflow.pages.bestphoto.compose.FavoritePhotoBonusInputField.<anonymous>.<anonymous>.<anonymous> (CustomDateRangeScreen.kt:1088)");
                        }
                        long sp = TextUnitKt.getSp(24);
                        // The minus label mirrors this at the lower end: Color.Black while value is
                        // above 0, and Color.Gray at 0 or below.
                        ComposeJavaCalls.Text_Nvy7gAk("-", null, this.value > 0.0F ? ColorKt.Color(0xFF000000) : ColorKt.Color(0xFF888888), null, sp, null, null, null, 0L,
                                null, null, 0L, 0, false, 0, 0, null, null, composer, 24582, 0, 262122);
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventEnd();
                        }
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }
            // Draws exactly what kind 0 draws and differs only in the trace key and source name it
            // records.
            case 2:
                {
                    Composer composer = (Composer) composerArg;
                    int changed = ((Integer) changedArg).intValue();
                    if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventStart(-1781525646, changed, -1,
                                    "com.alnoro.jallator.workflow.pages.bestphoto.compose.FavoritePhotoBonusInputField.<anonymous>.<anonymous>.<anonymous> (CustomDateRangeScreen.kt:1138)");
                        }
                        long sp = TextUnitKt.getSp(24);
                        ComposeJavaCalls.Text_Nvy7gAk("+", null, this.value < 1.0F ? ColorKt.Color(0xFF000000) : ColorKt.Color(0xFF888888), null, sp, null, null, null, 0L,
                                null, null, 0L, 0, false, 0, 0, null, null, composer, 24582, 0, 262122);
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventEnd();
                        }
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }
            // Draws exactly what kind 1 draws, with its own trace key and name. At a value of 0.5,
            // both this minus and the plus of kind 2 stay black.
            case 3:
                {
                    Composer composer = (Composer) composerArg;
                    int changed = ((Integer) changedArg).intValue();
                    if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventStart(1910497904, changed, -1,
                                    "com.alnoro.jallator.workflow.pages.bestphoto.compose.SimilarityThresholdInputField.<anonymous>.<anonymous>.<anonymous> (CustomDateRangeScreen.kt:1183)");
                        }
                        long sp = TextUnitKt.getSp(24);
                        ComposeJavaCalls.Text_Nvy7gAk("-", null, this.value > 0.0F ? ColorKt.Color(0xFF000000) : ColorKt.Color(0xFF888888), null, sp, null, null, null, 0L,
                                null, null, 0L, 0, false, 0, 0, null, null, composer, 24582, 0, 262122);
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventEnd();
                        }
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }
            // Any kind outside 0 to 3, such as 4 or -1, lands here and draws the zoom icon.
            default:
                {
                    Composer composer = (Composer) composerArg;
                    int changed = ((Integer) changedArg).intValue();
                    if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventStart(66293329, changed, -1,
                                    "com.zalrolix.fpa.composeview.aiposter.AIZoomButton.<anonymous>.<anonymous> (AIPosterDesign.kt:187)");
                        }
                        // Loads the zoom-in drawable through painterResource with the current
                        // composer and a changed mask of 0.
                        Painter painter = PainterResources_androidKt.painterResource(com.zalrolix.fpie.R.drawable.ic_ai_zoom_in,
                                composer, 0);
                        // The icon side is 20 dp times value. A value of 1.5 gives 30 dp, 1 gives
                        // the base 20 dp, and 0 gives a zero-size icon.
                        float iconSize = DpKt.getDp(DpKt.getDp(20) * this.value);
                        // The tint is fixed and does not depend on value, and Zoom is the content
                        // description. The size modifier starts from Modifier.Companion, so no
                        // caller modifier reaches the icon.
                        ComposeJavaCalls.Icon_ww6aTOc(painter, "Zoom",
                                ComposeJavaCalls.size_3ABfNKs(Modifier.Companion, iconSize), ColorKt.Color(0xFF444444), composer,
                                Painter.$stable | 0xdb0, 0);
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
