/*
 * PrisonVerifyCallback subtype that adds the isTileVerifyRequired query.
 */
package com.jallator.shippingaddress;

public interface PhotoTilePrisonVerifyCallback extends PrisonVerifyCallback {
    boolean isTileVerifyRequired();
}
