/*
 * An API callback whose error and success handlers both ignore the JSON response they receive.
 */
package com.alnoro.jallator.workflow.pages.home.view;

import com.alnoro.jallator.utilities.networking.JallaTorAPI;

import org.json.JSONObject;

class AppTrayView$1 extends JallaTorAPI.APICallBack {

	@Override
	public final void handleError(JSONObject response) {
	}

	@Override
	public final void handleSuccess(JSONObject response) {
	}

}
