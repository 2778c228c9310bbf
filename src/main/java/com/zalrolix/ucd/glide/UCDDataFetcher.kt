package com.zalrolix.ucd.glide

import androidx.compose.runtime.internal.StabilityInferred
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.zalrolix.ucd.network.UCDApiStores
import java.io.InputStream
import kotlinx.coroutines.runBlocking
import org.apache.commons.io.IOUtils

@StabilityInferred(parameters = 0)
class UCDDataFetcher internal constructor(private val glideUrl: UCDGlideUrl): DataFetcher<InputStream> {

    /**
     * Set by loadData and closed by cleanup; it stays null if no response arrived, which
     * closeQuietly accepts.
     */
    private var stream: InputStream? = null

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
        // runBlocking holds Glide's calling thread until the request finishes, so loadData returns
        // only after the callback has been invoked.
        runBlocking {
            try {
                val service =
                    ApiClient.retrofit(
                        AppInfo.getAppName(),
                        ApiClient.SourceType.UCD_IPS, null,
                        glideUrl.url.replace("full_text_image://","")
                    )
                        .create(UCDApiStores::class.java)
                val data = service.ipsCompositeImage(
                    "IPS_API_KEY_PLACEHOLDER",
                    0,
                    1,
                    1,
                    glideUrl.file,
                    glideUrl.composite
                )
                // A null response body throws here, and the catch below reports that exception
                // through onLoadFailed.
                stream = data!!.byteStream()
                stream?.let {
                    callback.onDataReady(it)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                callback.onLoadFailed(e)
            }
        }
    }

    override fun cleanup() {
        IOUtils.closeQuietly(stream)
    }

    override fun cancel() {}
    override fun getDataClass(): Class<InputStream> {
        return InputStream::class.java
    }

    override fun getDataSource(): DataSource {
        return DataSource.REMOTE
    }
}
