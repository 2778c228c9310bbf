/*
 * Receives a dialog's button clicks and its cancellation through the two DialogInterface listener
 * methods, and declares the nested ActionListener type.
 */
package com.zalrolix.calendar.workflow.pages.shoppingcart;

import android.content.DialogInterface;

public class CALBookChooseActionDialog implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

	public interface ActionListener {
	  
  }

	@Override
	public final void onCancel(DialogInterface dialog) { }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
