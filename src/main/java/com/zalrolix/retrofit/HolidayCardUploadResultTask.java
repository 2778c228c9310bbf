/*
 * Runs on the main thread with an upload reply and logs a failure unless the JSON exists and its
 * result flag is true.
 */
package com.zalrolix.retrofit;

import com.alnoro.wrenda.commonlibrary.tools.Log;

import org.json.JSONObject;

class HolidayCardUploadResultTask implements Runnable {
	final JSONObject json;

	HolidayCardUploadResultTask(JSONObject json) {
		this.json = json;
	}

	@Override
	public final void run() {
		if (json != null && json.optBoolean("result")) {
			return;
		}
		Log.e("JallaTorHolidayAPI", "urlconnection upload failed, retry upload using Retrofit");
	}
}
