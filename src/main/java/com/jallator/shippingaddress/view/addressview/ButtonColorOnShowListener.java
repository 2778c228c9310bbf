/*
 * Colors an address dialog's buttons when it appears: on show it fetches the positive and negative
 * buttons from the helper's own dialog and gives both the helper's primaryColor.
 */
package com.jallator.shippingaddress.view.addressview;

import android.content.DialogInterface;
import android.widget.TextView;

public final class ButtonColorOnShowListener implements DialogInterface.OnShowListener {
	public final NonPrisonAddressDialogHelper dialogHelper;

	public ButtonColorOnShowListener(NonPrisonAddressDialogHelper dialogHelper) {
		this.dialogHelper = dialogHelper;
	}

	@Override
	public final void onShow(DialogInterface dialog) {
		TextView positiveBtn = dialogHelper.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		int color = dialogHelper.primaryColor;
		positiveBtn.setTextColor(color);
		dialogHelper.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
	}
}
