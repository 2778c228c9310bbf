/*
 * Opens one of two dialogs on the activity when invoked, chosen by actionId: 0 calls
 * showObraVioDialog and any other value calls showAddressDirectionDialog(true).
 */
package com.jallator.shippingaddress.view;

import kotlin.jvm.functions.Function0;

public final class ShippingAddressActivityAction implements Function0 {

    private final int actionId;
    private final ShippingAddressActivity activity;

    public ShippingAddressActivityAction(ShippingAddressActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (actionId) {
            case 0: {
                activity.showObraVioDialog();
                // Function0 must return a value, so null stands for no result.
                return null;
            }
            default: {
                activity.showAddressDirectionDialog(true);
                return null;
            }
        }
    }
}
