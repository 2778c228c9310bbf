package com.zalrolix.retrofit;

import com.alnoro.wrenda.commonlibrary.tools.Log;

/**
 * Logs the urlconnection upload failure under the JallaTorHolidayAPI tag.
 */
class HolidayCardUploadFailedTask implements Runnable {
	@Override
	public final void run() {
		Log.e("JallaTorHolidayAPI", "urlconnection upload failed, retry upload using Retrofit");
	}

}
