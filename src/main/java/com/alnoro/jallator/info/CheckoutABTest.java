/*
 * Holds the checkout A/B test JSON in a static field and keeps a copy in persistent storage under
 * "ab_test_checkout", so the stored copy matches the one in memory. Replacing the object empties
 * variantCache.
 */
package com.alnoro.jallator.info;

import com.alnoro.jallator.tools.PersistData;

import java.util.HashMap;

import org.json.JSONObject;

public class CheckoutABTest {

	public static final HashMap variantCache = new HashMap();

	public static JSONObject abTestJsonObject = null;


	public static void setABTestJsonObject(JSONObject jsonObject) {
		// Cleared first so no entry built from the previous JSON survives the swap.
		variantCache.clear();
		abTestJsonObject = jsonObject;

		if (jsonObject != null) {
			PersistData.instance().putString("ab_test_checkout", abTestJsonObject.toString());
		}
		else {
			PersistData.instance().remove("ab_test_checkout");
		}
	}

}
