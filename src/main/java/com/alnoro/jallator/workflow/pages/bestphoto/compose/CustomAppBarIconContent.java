/*
 * Draws the navigation icon inside the smart album app bar. While selecting, it shows a close icon
 * labelled "Exit selection"; otherwise it shows an auto-mirrored back arrow labelled "Back".
 */
package com.alnoro.jallator.workflow.pages.bestphoto.compose;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.automirrored.filled.ArrowBackKt;
import androidx.compose.material.icons.filled.CloseKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.Color;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CustomAppBarIconContent implements Function2 {
    public final boolean isSelecting;

    public CustomAppBarIconContent(boolean z) {
        this.isSelecting = z;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Integer) obj2).intValue();
        // If the mask's low bits equal 2 (nothing changed) and the composer allows skipping, the
        // body does not run and the composer jumps to the end of the group instead.
        if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1337902903, intValue, -1, "com.alnoro.jallator.workflow.pages.bestphoto.compose.CustomAppBar.<anonymous>.<anonymous> (AISmartAlbumScreen.kt:178)");
            }
            boolean z = this.isSelecting;
            // The same flag picks both the icon and its content description, so screen readers
            // always hear the label for the icon that is shown.
            IconKt.Icon_ww6aTOc(z ? CloseKt.getClose(Icons.Filled.INSTANCE)
                    : ArrowBackKt.getArrowBack(Icons.AutoMirrored.Filled.INSTANCE), z ? "Exit selection" : "Back", null,
                    Color.g, composer, 3072, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
            return Unit.INSTANCE;
        }
        composer.skipToGroupEnd();
        return Unit.INSTANCE;
    }
}
