/*
 * Click handler for one button of NoQuantityAlertDialog; the index fixed at construction, not the
 * which argument, decides the action.
 */
package com.alnoro.jallator.workflow.pages.selectsize;

import android.content.DialogInterface;

public final class NoQuantityAlertListener
        implements DialogInterface.OnClickListener
{
    public final int index;
    public final NoQuantityAlertDialog dialog;

    public NoQuantityAlertListener(NoQuantityAlertDialog dialog, int index) {
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which)
    {
        switch (index)
        {
        // Index 0 moves the activity's pager to the item findEmptyItemIndex reports; a negative
        // result means there is none, so the page stays.
        case 0:
            if (dialog.activity != null)
            {
                int emptyIndex = SelectSizeActivity.findEmptyItemIndex();
                if (emptyIndex >= 0) {
                    dialog.activity.pager.setCurrentItem(emptyIndex);
                }
            }
            return;
        // Any other index lets the activity go on to its overlay check and continue.
        default:
            if (dialog.activity != null) {
                dialog.activity.checkOverlaysThenContinue();
            }
            return;
        }
    }
}
