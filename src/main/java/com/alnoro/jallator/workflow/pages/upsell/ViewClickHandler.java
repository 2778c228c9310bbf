/*
 * Forwards a view click to a target given at construction. Action 0 refreshes prices on an
 * FPUpsellActivity, and any other action clicks a RadioButton in code. The target is cast for each
 * action, so it must have the type that action expects.
 */
package com.alnoro.jallator.workflow.pages.upsell;

import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

public final class ViewClickHandler implements View.OnClickListener {
    public final int           action;
    public final KeyEvent.Callback target;

    public ViewClickHandler (KeyEvent.Callback view, int action) {
        this.action    = action;
        this.target = view;
    }

    @Override
    public void onClick(View view)
    {
        int requestCode = this.action;
        KeyEvent.Callback target1 = this.target;
        switch(requestCode)
        {
            default:
                UpsellShoppingCartActivity theInstance = UpsellShoppingCartActivity.instance;
                ((RadioButton) target1).performClick();
                return;

            case 0:
                int theRequestCode = FPUpsellActivity.DEFAULT_CODE2;
                FPUpsellActivity theActivity = (FPUpsellActivity) target1;
                theActivity.refreshPrices();
                return;
        }
    }
}
