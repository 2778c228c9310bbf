/*
 * Minus and plus actions for a quantity text field: kind 0 decrements and any other kind
 * increments. Each one parses the field's current text, steps it by one, and clamps the result to
 * 0..9999. It then writes the value back into the shared state with the cursor at the end and
 * reports the item and new quantity to onChange.
 */
package com.zalrolix.ucd.exp;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.text.TextRangeKt;
import androidx.compose.ui.text.input.TextFieldValue;

import com.zalrolix.fplib.tools.Utils;
import com.zalrolix.ucd.model.BusinessPriceRequestItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class QuantityStepperAction implements Function0 {

    public final int kind;
    public final MutableState quantityState;
    public final Function2 onChange;
    public final BusinessPriceRequestItem item;

    public QuantityStepperAction(MutableState state, Function2 onChange, BusinessPriceRequestItem item, int i) {
        this.kind = i;
        this.quantityState = state;
        this.onChange = onChange;
        this.item = item;
    }

    @Override
    public final Object invoke() {
        Integer nextQuantity;
        switch (this.kind) {
            case 0:
                // A tap that Utils reports as a fast double click changes nothing and does not
                // call onChange.
                if (Utils.isFastDoubleClick()) {
                    return Unit.INSTANCE;
                }
                MutableState mutableState = this.quantityState;
                // The quantity comes from the current field text through parseQuantity. For
                // example, text 0 gives -1, which the clamp below turns back into 0.
                int decremented = UucdMultipleOptionsKt.parseQuantity(((TextFieldValue) mutableState.getValue()).a.b) - 1;
                Integer quantity = Integer.valueOf(decremented);
                if (decremented > 9999) {
                    quantity = 9999;
                } else if (decremented < 0) {
                    quantity = 0;
                }
                // The field text is replaced and the cursor is placed just after the last digit,
                // for example at offset 2 for 12.
                mutableState.setValue(TextFieldValue.copy_3r_uNRQ$default_2((TextFieldValue) mutableState.getValue(), quantity.toString(), TextRangeKt.TextRange(quantity.toString().length()), null, 4, null));
                this.onChange.invoke(this.item, quantity);
                return Unit.INSTANCE;
            default:
                if (Utils.isFastDoubleClick()) {
                    return Unit.INSTANCE;
                }
                MutableState incrementState = this.quantityState;
                // The clamp matches the decrement path: for example, 9999 plus one gives 10000,
                // which is held at 9999.
                int incremented = UucdMultipleOptionsKt.parseQuantity(((TextFieldValue) incrementState.getValue()).a.b) + 1;
                if (incremented > 9999) {
                    nextQuantity = 9999;
                } else if (incremented < 0) {
                    nextQuantity = 0;
                } else {
                    nextQuantity = Integer.valueOf(incremented);
                }
                incrementState.setValue(TextFieldValue.copy_3r_uNRQ$default_2((TextFieldValue) incrementState.getValue(), nextQuantity.toString(), TextRangeKt.TextRange(nextQuantity.toString().length()), null, 4, null));
                this.onChange.invoke(this.item, nextQuantity);
                return Unit.INSTANCE;
        }
    }
}
