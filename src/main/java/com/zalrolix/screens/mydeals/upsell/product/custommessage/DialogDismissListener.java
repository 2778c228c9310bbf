/*
 * Moves the cursor of the fragment's edit text to the end of its current content whenever the
 * attached dialog is dismissed.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {

	public final EditMessageFragment fragment;

	public DialogDismissListener(EditMessageFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {

		// The position shall be at the end
		fragment.editText.setSelection(fragment.editText.getText().length());
	}
}
