/*
 * An empty type with no fields or methods.
 */
package com.alnoro.jallator.workflow.pages.shippingaddress;

public class FBYCartItem {
}
