/*
 * Receives a font detail result as a JSONObject. A failure logs its message, completion does
 * nothing, and data reads runesString without keeping it and then throws.
 */
package com.zalrolix.handwriting.renderlibrary.api;

import android.util.Log;

import com.zalrolix.handwriting.renderlibrary.network.RSAPICallback;

import org.json.JSONObject;

class FontDetailCallback extends RSAPICallback<JSONObject>
{
	@Override
	public void onCompleted()
	{

	}

	@Override
	public void onFailure(String errorMessage)
	{
		Log.d("HandWritingManager", "font detail result = onFailure" + errorMessage);
	}

	@Override
	public void onData(JSONObject fontModule)
	{
		fontModule.optString("runesString");
		// always ends in a NullPointerException
		throw null;
	}
}
