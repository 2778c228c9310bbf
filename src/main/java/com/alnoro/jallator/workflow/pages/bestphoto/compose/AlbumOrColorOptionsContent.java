/*
 * Recomposes one of two composables from a single set of fields, and the constructor that was used
 * decides which one. Kind 0 redraws the smart album app bar, and kind 1 redraws the custom color
 * options view. The fields content, action and label hold different types depending on kind, so
 * invoke casts them according to kind.
 */
package com.alnoro.jallator.workflow.pages.bestphoto.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.zalrolix.swbusiness.kt.CustomColorOptionsKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class AlbumOrColorOptionsContent implements Function2 {
    public final int kind;
    /**
     * Holds the Modifier for kind 0 and the color-option click callback (a Function1) for kind 1.
     */
    public final Object content;
    public final String label;
    /**
     * Holds the date range callback for kind 0 and the list of color options for kind 1.
     */
    public final Object action;
    public final boolean enabled;
    public final Function0 callback;
    public final int changedFlags;

    /**
     * Kind 0 for the smart album top bar (CustomAppBar). The casts in invoke rely on content
     * holding the Modifier and action the second callback.
     */
    public AlbumOrColorOptionsContent(String title, boolean isSelecting, Function0 onNavigationClick, Function0 onCustomDateRangeClick, Modifier modifier, int changedFlags) {
        this.kind = 0;
        this.label = title;
        this.enabled = isSelecting;
        this.callback = onNavigationClick;
        this.action = onCustomDateRangeClick;
        this.content = modifier;
        this.changedFlags = changedFlags;
    }

    /**
     * Kind 1, for the color options view. colorOptions is stored in action and colorOptionClicked
     * in content, and invoke casts them back to List and Function1.
     */
    public AlbumOrColorOptionsContent(String selectedName, List colorOptions, boolean showAddIcon, Function1 colorOptionClicked, Function0 customColorClicked, int changedFlags) {
        this.kind = 1;
        this.label = selectedName;
        this.action = colorOptions;
        this.enabled = showAddIcon;
        this.content = colorOptionClicked;
        this.callback = customColorClicked;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0:
                int intValue = ((Integer) changedArg).intValue();
                int appBarChanged = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                // The trailing 0 marks no parameter as defaulted, so the stored Modifier is always
                // used as given.
                AISmartAlbumScreenKt.CustomAppBar(this.label, this.enabled, this.callback, (Function0) this.action, (Modifier) this.content, (Composer) composerArg, appBarChanged, 0);
                return Unit.INSTANCE;
            default:
                int intValue2 = ((Integer) changedArg).intValue();
                int optionsChanged = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                CustomColorOptionsKt.CustomColorOptionsView(this.label, (List) this.action, this.enabled, (Function1) this.content, this.callback, (Composer) composerArg, optionsChanged);
                return Unit.INSTANCE;
        }
    }
}
