package com.alnoro.jallator.tools;

public class Constants {

	public static boolean enabled = false;

	/** Item state codes (FPBaseOrder.stateFromCode) in which an order can still be cancelled: auto sending, before printing. */
	public static final int[] FP_STATUS_ALLOW_CANCEL = {16};

	/**
	 * Each value names a flow with its own checkout and payment screens.
	 */
	public static enum PRODUCT {
		/**Cart Checkout and Payment*/
		CART	,
		/**Upsell Photoframe Checkout and Payment*/
		UPSELL_PHOTO_FRAME;
		PRODUCT() {
		}
	}
}
