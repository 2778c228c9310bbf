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

/**
 * Recompose lambda that replays AIPhotoSelectionControlPanel with every captured argument.
 */
public final class CustomDateRangeContent implements Function2 {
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
     * but wires the wrong handler. f is stored as favoriteBonus.
     */
    public CustomDateRangeContent(LocalDate localDate, LocalDate localDate2, int count, boolean showFavorites, boolean enabled, float threshold, FavoritePhotoMode favoritePhotoMode, float f, QuickSelectOption quickSelectOption, Function2 function2, Function1 function1, Function1 function12, Function1 function13, Function1 function14, Function1 function15, Function1 function16, Function1 function17, Function0 function0, Modifier modifier, int i, int i2) {
        this.startDate = localDate;
        this.endDate = localDate2;
        this.count = count;
        this.showFavorites = showFavorites;
        this.enabled = enabled;
        this.threshold = threshold;
        this.favoritePhotoMode = favoritePhotoMode;
        this.favoriteBonus = f;
        this.quickSelectOption = quickSelectOption;
        this.onSelectionChanged = function2;
        this.onStartDateChange = function1;
        this.onEndDateChange = function12;
        this.onThresholdChange = function13;
        this.onBonusChange = function14;
        this.onModeChange = function15;
        this.onQuickSelect = function16;
        this.onFavoriteChange = function17;
        this.onDismiss = function0;
        this.modifier = modifier;
        this.changedFlags = i;
        this.changedFlags2 = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Only the first changed mask gets its low bit forced on. changedFlags2 goes through
        // updateChangedFlags without it, so the two masks must not be swapped. Every argument is
        // the captured one, so the default mask is 0.
        CustomDateRangeScreenKt.AIPhotoSelectionControlPanel(this.startDate, this.endDate, this.count, this.showFavorites, this.enabled, this.threshold, this.favoritePhotoMode, this.favoriteBonus, this.quickSelectOption, this.onSelectionChanged, this.onStartDateChange, this.onEndDateChange, this.onThresholdChange, this.onBonusChange, this.onModeChange, this.onQuickSelect, this.onFavoriteChange, this.onDismiss, this.modifier, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), RecomposeScopeImplKt.updateChangedFlags(this.changedFlags2), 0);
        return Unit.INSTANCE;
    }
}
