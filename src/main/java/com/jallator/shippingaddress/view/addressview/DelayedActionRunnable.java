/*
 * Runs a deferred callback whose receiver type depends on action. Values 0 and 1 treat target as a
 * postcode list filter and tell its zip view's invalidPostcodeListener that the postcode is
 * invalid or was not found. Any other value treats target as a SmartAddress2AutoCompleteTextView
 * and runs its pending update.
 */
package com.jallator.shippingaddress.view.addressview;

public final class DelayedActionRunnable implements Runnable {
	public final int action;
	public final Object target;

	public DelayedActionRunnable(Object target, int action) {
		this.action = action;
		this.target = target;
	}

	// action selects which callback runs on the target
	@Override
	public final void run() {
		Object target = this.target;
		// The object passed in must match the cast for its action, or run throws
		// ClassCastException.
		switch (action) {
		case 0:
			ZipCodeAutoCompleteTextView zipCodeAutoCompleteTextView = ((ZipCodeAutoCompleteTextView.CraftyDataAutoCompleteAdapter.ListFilter) target).adapter.zipView;
			zipCodeAutoCompleteTextView.invalidPostcodeListener.onPostcodeInvalid();
			return;
		case 1:
			((ZipCodeAutoCompleteTextView.CraftyDataAutoCompleteAdapter.ListFilter) target).adapter.zipView.invalidPostcodeListener.onPostcodeNotFound();
			return;
		default:
			((SmartAddress2AutoCompleteTextView) target).runPendingUpdate();
			return;
		}
	}
}
