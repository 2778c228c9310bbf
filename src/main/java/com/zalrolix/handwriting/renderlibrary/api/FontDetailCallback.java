package com.zalrolix.handwriting.renderlibrary.api;

import com.zalrolix.handwriting.renderlibrary.network.RSAPICallback;

import org.json.JSONObject;

import unnamed.ComposeHelpersKt;

/**
 * Failures are only logged under the HandWritingManager tag. onCompleted does nothing.
 */
class FontDetailCallback extends RSAPICallback<JSONObject>
{
	@Override
	public void onCompleted()
	{

	}

	@Override
	public void onFailure(String errorMessage)
	{
		ComposeHelpersKt.logDebug("font detail result = onFailure", errorMessage, "HandWritingManager");
	}

	@Override
	public void onData(JSONObject fontModule)
	{
		fontModule.optString("runesString");
		// always ends in a NullPointerException
		throw null;
	}
}
