/*
 * Click handler for a size option. When selection is allowed, it dispatches a tracking event named
 * after the option's size and writes the option's integer value into the shared size state.
 * Otherwise it does nothing and ignores its argument.
 */
package com.zalrolix.fpa.pages.fragment;

import androidx.compose.runtime.MutableState;

import com.zalrolix.fpa.model.SelectInfo;
import com.zalrolix.tracklib.MakeItBiggerScreenClickedEvent;
import com.zalrolix.tracklib.TrackEventManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SizeSelectClickHandler implements Function1 {
    public final boolean $canSelect;
    public final SelectInfo $selectInfo;
    public final MutableState $sizeState;
    public final int $sizeValue;

    public SizeSelectClickHandler(boolean canSelect, SelectInfo selectInfo, MutableState sizeState, int sizeValue) {
        this.$canSelect = canSelect;
        this.$selectInfo = selectInfo;
        this.$sizeState = sizeState;
        this.$sizeValue = sizeValue;
    }

    @Override
    public final Object invoke(Object ignored) {
        // A disabled option returns before tracking, so no event is sent for it and the state
        // keeps its current value.
        if (!this.$canSelect) {
            return Unit.INSTANCE;
        }
        String size = this.$selectInfo.getSize();
        // String.concat throws on null, so a null size is replaced and the event name becomes the
        // bare prefix.
        TrackEventManager.INSTANCE.dispatch(new MakeItBiggerScreenClickedEvent("size_".concat(size == null ? "" : size)));
        // Tracking is sent before the state write; observers of the size state recompose with the
        // new value afterwards.
        this.$sizeState.setValue(Integer.valueOf(this.$sizeValue));
        return Unit.INSTANCE;
    }
}
