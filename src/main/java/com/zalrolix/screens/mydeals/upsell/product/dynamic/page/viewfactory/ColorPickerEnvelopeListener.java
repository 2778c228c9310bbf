/*
 * Receives colour picks for one PNG slot from a bottom-sheet picker.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory;

import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPngSlot;
import com.zalrolix.views.colorwheel.BottomSheetColorPicker;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;

public final class ColorPickerEnvelopeListener implements ColorEnvelopeListener {
    public final MixRoundButtonsByCandidatesFactory factory;
    public final DynamicPngSlot slot;
    public final BottomSheetColorPicker picker;
    public ColorPickerEnvelopeListener(MixRoundButtonsByCandidatesFactory factory, DynamicPngSlot slot, BottomSheetColorPicker picker) {
        this.factory = factory;
        this.slot = slot;
        this.picker = picker;
    }

    @Override
    public final void onColorSelected(ColorEnvelope envelope, boolean fromUser) {
        // Only user-driven picks tint the slot on the fragment's PCU view, matched by slot name
        // and skipped when that view is null. The picker's selector follows every colour,
        // including programmatic ones.
        if (fromUser && this.factory.fragment.pcuView != null) {
            this.factory.fragment.pcuView.setPngSlotTint(envelope.getColor(), this.slot.slotName);
        }
        this.picker.setSelectorColor(envelope.getColor());
    }
}
