/*
 * Click handler for a quantity step button; index 0 calls invokeChangeValueByOne on the dialog's
 * picker with true, and any other index calls it with false.
 */
package com.alnoro.jallator.workflow.pages.selectsize;

import android.view.View;

public final class QuantityStepListener
        implements View.OnClickListener
{
    public final int index;
    public final QuantityPickerDialog dialog;

    /**
     * Each button gets its own instance, with its index fixed here.
     */
    public QuantityStepListener(QuantityPickerDialog dialog, int index) {
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        switch (index) {
            case 0:
                QuantityPickerDialog.invokeChangeValueByOne(dialog.picker, true);
                return;
            default:
                QuantityPickerDialog.invokeChangeValueByOne(dialog.picker, false);
                return;
        }
    }
}
