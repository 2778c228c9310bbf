package com.alnoro.jallator.tools;

public class Constants {

	public static boolean enabled = false;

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
