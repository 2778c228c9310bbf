/*
 * Stateless, package-private click listener whose onClick throws instead of handling the click.
 */
package com.zalrolix.instantbook;

import android.view.View;

final class InstantBookUnusedClickListener implements View.OnClickListener
{
	@Override
	public void onClick(View v)
	{
		// Always throws a NullPointerException.
		throw null;
	}
}
