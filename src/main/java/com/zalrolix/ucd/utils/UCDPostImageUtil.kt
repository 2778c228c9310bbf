package com.zalrolix.ucd.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.zalrolix.ucd.network.UCDApiStores

/** Composites an image on the image server (the same request UCDDataFetcher makes for Glide). */
object UCDPostImageUtil {

    /**
     * Posts [file] with its composite layers ([offsets] then [extraOptions]) to the image server
     * at [baseUrl], under the key [key]; the composited bitmap, or null when the server gives none.
     */
    suspend fun compositeImage(file: String, key: String, offsets: String, extraOptions: String, baseUrl: String): Bitmap? {
        val service = ApiClient.retrofit(AppInfo.getAppName(), ApiClient.SourceType.UCD_IPS, null, baseUrl)
            .create(UCDApiStores::class.java)
        return service.ipsCompositeImage(key, 0, 1, 1, file, offsets + extraOptions)
            ?.byteStream()?.use { BitmapFactory.decodeStream(it) }
    }
}
