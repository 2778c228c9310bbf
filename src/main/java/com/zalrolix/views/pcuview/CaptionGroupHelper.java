package com.zalrolix.views.pcuview;

import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicLayout;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.TextLinkedSlot;

import java.util.List;

/**
 * Finds the linked text slots of a page: the layout's "text_slots_linked" groups. Captions of one
 * group move together.
 */
public final class CaptionGroupHelper {
    public final PCUView pcuView;

    public CaptionGroupHelper(PCUView pcuView) {
        this.pcuView = pcuView;
    }

    /** One linked group: its index among the layout's groups, -1 when the slots are not linked. */
    public static final class Group {
        public final int index;
        public final TextLinkedSlot linkedSlot;

        public Group(int index, TextLinkedSlot linkedSlot) {
            this.index = index;
            this.linkedSlot = linkedSlot;
        }
    }

    /** The group holding both slots, or a group with index -1 when no group holds both. */
    public Group findGroup(String slotName, String otherSlotName) {
        DynamicLayout layout = pcuView.dynamicLayout;
        if (layout != null && layout.textLinkedSlots != null && slotName != null && otherSlotName != null) {
            List<TextLinkedSlot> groups = layout.textLinkedSlots;
            for (int i = 0; i < groups.size(); i++) {
                TextLinkedSlot group = groups.get(i);
                List<String> ids = group.getLinkedSlot();
                if (ids != null && ids.contains(slotName) && ids.contains(otherSlotName)) {
                    return new Group(i, group);
                }
            }
        }
        return new Group(-1, null);
    }
}
