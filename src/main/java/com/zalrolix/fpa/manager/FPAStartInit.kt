package com.zalrolix.fpa.manager

import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Gson converter factory that the FPA requests share, from GSONUtil's builder like the
 * one ApiClient falls back to; FPAUcdRepository puts it back into ApiClient when it was cleared.
 */
object FPAStartInit {
    @JvmStatic
    fun getInstance(): GsonConverterFactory = GsonConverterFactory.create(GSONUtil.getGsonBuilder().create())
}
