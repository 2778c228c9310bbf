/*
 * API callback that ignores the outcome: its finish, success and failure methods all have empty
 * bodies.
 */
package com.alnoro.jallator;

import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;

import org.json.JSONObject;

class FBYBaseFragment$1 extends ApiCallback<JSONObject> {
	@Override
	public final void onFinish() {
	}

	@Override
	public final void onSuccess(JSONObject data) {
	}

	@Override
	public final void onFailure(String error) {
	}
}
