/*
 * Compose content lambda shared by the colour, foil and raster bottom sheet fragments. Kind
 * selects the fragment (0 colour, 1 foil, any other value raster), and the stored sheet is cast to
 * that type. Each branch asks the composer whether it must execute, starts a trace event when
 * tracing is active, and otherwise skips to the end of its group.
 */
package com.zalrolix.ucd.fragment;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class BottomSheetContent implements Function2 {

    public final int kind;
    public final BottomSheetDialogFragment sheet;

    public BottomSheetContent(BottomSheetDialogFragment sheet, int kind) {
        this.kind = kind;
        this.sheet = sheet;
    }

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        switch (this.kind) {
            case 0: {
                // The cast throws ClassCastException if the kind does not match the sheet's actual
                // type; the same holds in the other two branches.
                ColorSelectBottomSheetFragment colorFragment = (ColorSelectBottomSheetFragment) this.sheet;
                Composer composer = (Composer) composerArg;
                int intValue = ((Integer) changed).intValue();
                // The first argument is false only when the low two bits of changed equal 2 (for
                // example 2 or 6), which lets the composer skip when it is skipping. The values 0,
                // 1 or 3 in those bits make it run. Bit 0 is passed as the second argument.
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    // The trace hook fires only while a Compose trace is being recorded.
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1121672898, intValue, -1, "com.zalrolix.ucd.fragment.ColorSelectBottomSheetFragment.onCreateView.<anonymous>.<anonymous> (ColorSelectBottomSheetFragment.kt:27)");
                    }
                    colorFragment.getClass();
                    throw null;
                }
                // On the skip path, the composer keeps what this group emitted before.
                composer.skipToGroupEnd();
                break;
            }
            case 1: {
                FoilSelectBottomSheetFragment foilFragment = (FoilSelectBottomSheetFragment) this.sheet;
                Composer composer = (Composer) composerArg;
                int intValue = ((Integer) changed).intValue();
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1089024198, intValue, -1, "com.zalrolix.ucd.fragment.FoilSelectBottomSheetFragment.onCreateView.<anonymous>.<anonymous> (FoilSelectBottomSheetFragment.kt:22)");
                    }
                    foilFragment.getClass();
                    throw null;
                }
                composer.skipToGroupEnd();
                break;
            }
            default: {
                RasterSelectBottomSheetFragment rasterFragment = (RasterSelectBottomSheetFragment) this.sheet;
                Composer composer = (Composer) composerArg;
                int intValue = ((Integer) changed).intValue();
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-369703076, intValue, -1, "com.zalrolix.ucd.fragment.RasterSelectBottomSheetFragment.onCreateView.<anonymous>.<anonymous> (RasterSelectBottomSheetFragment.kt:27)");
                    }
                    rasterFragment.getClass();
                    throw null;
                }
                composer.skipToGroupEnd();
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
