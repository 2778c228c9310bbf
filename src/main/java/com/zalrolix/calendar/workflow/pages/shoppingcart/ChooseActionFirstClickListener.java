/*
 * Package-private View click listener whose handler is written against
 * CALBookChooseActionDialog.ActionListener.
 */
package com.zalrolix.calendar.workflow.pages.shoppingcart;

import android.view.View;

class ChooseActionFirstClickListener implements View.OnClickListener {
	@Override
	public final void onClick(View v) {
		((CALBookChooseActionDialog.ActionListener) null).getClass();
		throw null;
	}
}
