/*
 * API callback for trackEvents responses: success logs the JSON text, failure logs the error
 * string, and finish does nothing.
 */
package com.alnoro.jallator;

import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.tools.Log;

import org.json.JSONObject;

class FBYBaseFragment$2 extends ApiCallback<JSONObject> {
	@Override
	public final void onFinish() {
	}

	@Override
	public final void onSuccess(JSONObject data) {
		// A successful call with null data logs nothing.
		if (data!=null){
			Log.i("trackEvents success",data.toString());
		}
	}

	@Override
	public final void onFailure(String error) {
		Log.i("trackEvents failure", error);
	}
}
