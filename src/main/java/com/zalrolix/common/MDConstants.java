/*
 * Shared constants for the common package; PRODUCT names the cart and photo-frame upsell product
 * kinds.
 */
package com.zalrolix.common;

public class MDConstants {

	public enum PRODUCT {
		CART, UPSELL_PHOTO_FRAME
	}
}
