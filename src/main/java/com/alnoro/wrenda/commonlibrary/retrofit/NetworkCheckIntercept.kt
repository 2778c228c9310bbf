/*
 * Fails a call before it reaches the network when the device reports no connectivity. It throws an
 * IOException with a localized message, which OkHttp passes to the caller as a failure.
 */
package com.alnoro.wrenda.commonlibrary.retrofit

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.tools.network.NetworkUtil
import com.zalrolix.fpie.R
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class NetworkCheckIntercept: Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        if (!NetworkUtil.isNetworkAvailable(AppInfo.getApplication()))
            throw IOException(Localize.getString(R.string.DLG_TEXT_PAYPAL_NETWORK_ERROR))

        return chain.proceed(chain.request())
    }

}
