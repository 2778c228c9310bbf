/*
 * Common contract for address inputs: read the value, validate, show errors, optionally lock
 * editing.
 */
package com.jallator.shippingaddress.view.addressview;

public interface AddressView {

    Object getData();

    default void setEditableState(boolean allowedToModify) {
    }

    void showError();

    boolean isValid();
}
