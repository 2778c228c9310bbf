/*
 * A caption element on a month page that holds its caption slot and always reports its type as
 * Caption.
 */
package com.zalrolix.calendar.mode;

import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDMultiBaseCaption;

public class CALMonthCaption extends MDMultiBaseCaption implements ICALMonthElement {
    public CALMonthCaptionSlot slot;

    @Override
    public final Type getType() {
        return Type.Caption;
    }
}
