/*
 * Handles a tap on a size's help control by telling the dialog's host activity, through
 * IPrintHelpOpen, to show print help for easel sizes or hide it for wallet sizes.
 */
package com.alnoro.jallator.workflow.pages.selectsize;

import android.view.View;

import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper;

public final class HelpOpenListener
        implements View.OnClickListener
{
    public final QuantityPickerDialog dialog;
    public final BaseSizeTypesHelper.SizeTypeDescription sizeType;

    public HelpOpenListener(QuantityPickerDialog dialog, BaseSizeTypesHelper.SizeTypeDescription sizeType) {
        this.dialog = dialog;
        this.sizeType = sizeType;
    }

    @Override
    public final void onClick(View view)
    {
        // A dialog with no activity gives null here, so the tap is ignored; a size that is neither
        // easel nor wallet also changes nothing.
        IPrintHelpOpen helpOpen = (IPrintHelpOpen)dialog.getActivity();
        if (helpOpen != null) {
            if (BaseSizeTypesHelper.isEaselType(sizeType.name)) {
                helpOpen.showPrintHelp();
            } else if (BaseSizeTypesHelper.isWalletType(sizeType.name)) {
                helpOpen.hidePrintHelp();
            }
        }
    }
}
