/*
 * Stateless, package-private dialog button listener whose onClick does nothing for any button.
 */
package com.zalrolix.instantbook;

import android.content.DialogInterface;

final class InstantBookUnusedDialogListener implements DialogInterface.OnClickListener
{
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}
}
