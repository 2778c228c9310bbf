/*
 * Once the attached dialog is shown, recolours its positive and negative buttons with the app's
 * primary colour, read from the fragment's resources.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage;

import android.content.DialogInterface;
import android.widget.TextView;

import com.zalrolix.fpie.R;

public final class DialogShowListener implements DialogInterface.OnShowListener {

	public final EditMessageFragment fragment;

	public DialogShowListener(EditMessageFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void onShow(DialogInterface dialog) {
		EditMessageFragment fragment = this.fragment;

		// The positive button is used without a null check, so the dialog must define one.
		fragment.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
				.setTextColor(fragment.getResources().getColor(R.color.colorPrimary));

		TextView negativeButton = fragment.alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		// A dialog built without a negative button returns null here, so the recolour is skipped.
		if (negativeButton != null) {
			negativeButton.setTextColor(fragment.getResources().getColor(R.color.colorPrimary));
		}
	}
}
