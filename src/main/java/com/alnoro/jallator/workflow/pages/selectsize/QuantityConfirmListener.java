/*
 * Confirms the quantity picker: reads the chosen quantity from the dialog's arguments, scales it
 * for wallet sizes, and reports it with the size name and that size's finish to an IQuantityUpdate
 * before the dialog is dismissed.
 */
package com.alnoro.jallator.workflow.pages.selectsize;

import android.content.DialogInterface;

import com.alnoro.jallator.SizeTypesHelper;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper;

public final class QuantityConfirmListener
        implements DialogInterface.OnClickListener
{
    public final QuantityPickerDialog dialog;
    public final IQuantityUpdate listener;

    public QuantityConfirmListener(QuantityPickerDialog dialog, IQuantityUpdate listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which)
    {
        try
        {
            int quantity = dialog.getArguments().getInt("quantity");
            if (BaseSizeTypesHelper.isWalletType(dialog.sizeName)) {
                // Wallet sizes multiply the count by four, so a picked 3 is reported as 12.
                quantity *= 4;
            }
            if (listener != null) {
                try
                {
                    IQuantityUpdate quantityUpdate = listener;
                    String sizeName = dialog.sizeName;
                    quantityUpdate.onQuantityUpdated(quantity, sizeName, SizeTypesHelper.sharedController().getFinishBySize(dialog.sizeName));
                }
                catch (Exception e)
                {
                    LoggerUtil.logException("exception", e);
                }
            }
        }
        catch (Exception e)
        {
            LoggerUtil.logException("exception", e);
        }
        // Dismissal sits outside both try blocks, so the dialog closes even when reading the
        // arguments or the callback throws; a null listener just skips the report.
        dialogInterface.dismiss();
    }
}
