/*
 * Sends a multipart upload to the holiday-card URL over a plain HTTP connection, parses the reply
 * as JSON and posts it to the main looper as a HolidayCardUploadResultTask. An empty reply, an
 * unparsable body or any thrown exception is replaced by the error object from HttpHelper. Because
 * every path assigns json, a result task is posted whichever way the request ends.
 */
package com.zalrolix.retrofit;

import android.os.Handler;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.retrofit.MultipartWithHttpConnection;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.HttpHelper;
import com.zalrolix.screens.mydeals.upsell.holidaycard.api.MDHolidayCardAPIPreference;

import org.json.JSONException;
import org.json.JSONObject;

class HolidayCardUploadTask implements Runnable {
	@Override
	public final void run() {
		String url = MDHolidayCardAPIPreference.urlMethod(null);
		JSONObject json;
		try {
			MDJallaTorHolidayAPI.addSessionKeyIfHave(null);
			String response = new MultipartWithHttpConnection(url).readResponse();
			// An empty body is handled before parsing, so it gets the standard error object rather
			// than a parse exception.
			if (TextUtils.isEmpty(response)) {
				json = HttpHelper.handleJsonException();
			} else {
				try {
					json = new JSONObject(response);
				} catch (JSONException e) {
					LoggerUtil.logException("exception:", e);
					json = HttpHelper.handleJsonException();
				}
			}
		} catch (Exception e) {
			LoggerUtil.logException("exception:", e);
			json = HttpHelper.handleJsonException();
		}
		// hand the result over to the main thread
		new Handler(AppInfo.getApplication().getMainLooper()).post(new HolidayCardUploadResultTask(json));
	}
}
