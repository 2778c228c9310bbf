/*
 * Click action that expands a bottom sheet and records which editor the sheet should show. Each
 * variant writes SheetValue.Expanded into the sheet state and then sets an EditSelectType: 0
 * Orientation, 1 Size, 2 ColorSelect, 3 RasterSelect, and any other value WallArtOption. Only the
 * last case also sends a tracking event, before either state write.
 */
package com.zalrolix.fpa.pages.fragment;

import androidx.compose.material3.SheetValue;
import androidx.compose.runtime.MutableState;

import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class EditSheetOpenLambda implements Function0<Unit> {
    /**
     * State that holds the EditSelectType the sheet should display; it is overwritten on every
     * click.
     */
    public final MutableState $editType;
    // Selects which edit type the sheet opens with.
    public final int variant;
    /**
     * Bottom sheet state; every variant sets it to Expanded, so clicking never collapses the
     * sheet.
     */
    public final MutableState $sheetState;

    public EditSheetOpenLambda(MutableState sheetState, MutableState editType, int variant) {
        this.variant = variant;
        this.$sheetState = sheetState;
        this.$editType = editType;
    }

    @Override
    public final Unit invoke() {
        switch (this.variant) {
            case 0:
                this.$sheetState.setValue(SheetValue.Expanded);
                this.$editType.setValue(EditSelectType.Orientation);
                return Unit.INSTANCE;
            case 1:
                this.$sheetState.setValue(SheetValue.Expanded);
                this.$editType.setValue(EditSelectType.Size);
                return Unit.INSTANCE;
            case 2:
                this.$sheetState.setValue(SheetValue.Expanded);
                this.$editType.setValue(EditSelectType.ColorSelect);
                return Unit.INSTANCE;
            case 3:
                this.$sheetState.setValue(SheetValue.Expanded);
                this.$editType.setValue(EditSelectType.RasterSelect);
                return Unit.INSTANCE;
            default:
                // The event is sent before the sheet opens, and the null second argument means no
                // callback is supplied.
                TrackRepository.trackEventWithCallback("wall_art_options_view", null);
                this.$sheetState.setValue(SheetValue.Expanded);
                this.$editType.setValue(EditSelectType.WallArtOption);
                return Unit.INSTANCE;
        }
    }
}
