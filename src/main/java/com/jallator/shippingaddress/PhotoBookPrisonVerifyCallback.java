/*
 * Subtype of PrisonVerifyCallback that adds no methods of its own.
 */
package com.jallator.shippingaddress;

public interface PhotoBookPrisonVerifyCallback extends PrisonVerifyCallback {
}
