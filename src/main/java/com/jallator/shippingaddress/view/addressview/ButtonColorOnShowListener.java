package com.jallator.shippingaddress.view.addressview;

import android.content.DialogInterface;
import android.widget.TextView;

/**
 * Tints both dialog buttons with the helper's primary color each time the dialog is shown.
 */
public final class ButtonColorOnShowListener implements DialogInterface.OnShowListener {
	public final NonPrisonAddressDialogHelper dialogHelper;

	public ButtonColorOnShowListener(NonPrisonAddressDialogHelper dialogHelper) {
		this.dialogHelper = dialogHelper;
	}

	@Override
	public final void onShow(DialogInterface dialog) {
		// -1 and -2 are the values of DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE.
		TextView positiveBtn = dialogHelper.dialog.getButton(-1);
		int color = dialogHelper.primaryColor;
		positiveBtn.setTextColor(color);
		dialogHelper.dialog.getButton(-2).setTextColor(color);
	}
}
