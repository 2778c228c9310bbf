/*
 * Holds every argument of one AIPhotoSelectionControlPanel call so that the call can be repeated
 * later as a two-argument function of a Composer and an Integer. The constructor captures the
 * values once, and each invoke replays them unchanged. It adds only the composer it receives and
 * the adjusted changed masks. The Integer passed to invoke is unboxed and then ignored, so the
 * captured masks alone decide what the panel is told about its arguments.
 */
package com.alnoro.jallator.workflow.pages.bestphoto.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.alnoro.jallator.workflow.pages.bestphoto.FavoritePhotoMode;
import com.alnoro.jallator.workflow.pages.bestphoto.QuickSelectOption;

import java.time.LocalDate;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class CustomDateRangeContent implements Function2 {
    /**
     * All fields are final and public and are set once by the constructor, so every invoke on the
     * same instance passes the same values to the panel.
     */
    public final boolean enabled;
    public final int changedFlags2;
    public final LocalDate startDate;
    public final Function1 onEndDateChange;
    public final Function1 onFavoriteChange;
    public final Function0 onDismiss;
    public final Function1 onThresholdChange;
    public final LocalDate endDate;
    public final int count;
    public final Modifier modifier;
    public final QuickSelectOption quickSelectOption;
    public final Function1 onQuickSelect;
    public final Function2 onSelectionChanged;
    public final Function1 onBonusChange;
    public final int changedFlags;
    public final Function1 onModeChange;
    public final float favoriteBonus;
    public final boolean showFavorites;
    public final FavoritePhotoMode favoritePhotoMode;
    public final float threshold;
    public final Function1 onStartDateChange;

    /**
     * Parameters are stored and later passed in the same order that AIPhotoSelectionControlPanel
     * takes them. Seven callbacks share the Function1 type, so swapping two of them still compiles
     * but wires the wrong handler.
     */
    public CustomDateRangeContent(LocalDate startDate, LocalDate endDate, int count, boolean showFavorites, boolean enabled, float threshold, FavoritePhotoMode favoritePhotoMode, float favoriteBonus, QuickSelectOption quickSelectOption, Function2 onSelectionChanged, Function1 onStartDateChange, Function1 onEndDateChange, Function1 onThresholdChange, Function1 onBonusChange, Function1 onModeChange, Function1 onQuickSelect, Function1 onFavoriteChange, Function0 onDismiss, Modifier modifier, int changedFlags, int changedFlags2) {
        // Each parameter is stored as it arrives with no check, so a null date, callback or
        // modifier reaches the panel exactly as given.
        this.startDate = startDate;
        this.endDate = endDate;
        this.count = count;
        this.showFavorites = showFavorites;
        this.enabled = enabled;
        this.threshold = threshold;
        this.favoritePhotoMode = favoritePhotoMode;
        this.favoriteBonus = favoriteBonus;
        this.quickSelectOption = quickSelectOption;
        this.onSelectionChanged = onSelectionChanged;
        this.onStartDateChange = onStartDateChange;
        this.onEndDateChange = onEndDateChange;
        this.onThresholdChange = onThresholdChange;
        this.onBonusChange = onBonusChange;
        this.onModeChange = onModeChange;
        this.onQuickSelect = onQuickSelect;
        this.onFavoriteChange = onFavoriteChange;
        this.onDismiss = onDismiss;
        this.modifier = modifier;
        this.changedFlags = changedFlags;
        this.changedFlags2 = changedFlags2;
    }

    /**
     * Re-runs the panel with the captured arguments. For example, with changedFlags 0 the value
     * handed to updateChangedFlags is 1, and with changedFlags 6 it is 7.
     */
    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // The cast throws ClassCastException if the first argument is anything other than a
        // Composer.
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // Only the first changed mask gets its low bit forced on. changedFlags2 goes through
        // updateChangedFlags without it, so the two masks must not be swapped. Every argument is
        // the captured one, so the default mask is 0.
        CustomDateRangeScreenKt.AIPhotoSelectionControlPanel(this.startDate, this.endDate, this.count, this.showFavorites, this.enabled, this.threshold, this.favoritePhotoMode, this.favoriteBonus, this.quickSelectOption, this.onSelectionChanged, this.onStartDateChange, this.onEndDateChange, this.onThresholdChange, this.onBonusChange, this.onModeChange, this.onQuickSelect, this.onFavoriteChange, this.onDismiss, this.modifier, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), RecomposeScopeImplKt.updateChangedFlags(this.changedFlags2), 0);
        // Function2 requires an Object result, and Unit.INSTANCE stands for having nothing to
        // return.
        return Unit.INSTANCE;
    }
}
