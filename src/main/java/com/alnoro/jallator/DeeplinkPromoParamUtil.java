/*
 * Changes the given link-parameter map in place and leaves null or empty maps untouched.
 */
package com.alnoro.jallator;

import java.util.HashMap;
import java.util.Map;

public final class DeeplinkPromoParamUtil {

	public static void normalizePromoParams(HashMap<String, String> appLinkData) {
		if (appLinkData == null || appLinkData.isEmpty()) {
			return;
		}
		// copy the "dgdg" value (case-insensitive key) to "promo"
		String promoKey = null;
		for (Map.Entry<String, String> entry : appLinkData.entrySet()) {
			if ("dgdg".equalsIgnoreCase(entry.getKey())) {
				promoKey = entry.getValue();
				break;
			}
		}
		if (promoKey == null) {
			return;
		}
		// Overwrites any existing promo entry. If several case variants of the key exist, HashMap
		// iteration order decides which value is used, and a null value is treated as absent.
		appLinkData.put("promo", promoKey);
	}
}
