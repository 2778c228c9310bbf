package com.zalrolix.fpa.manager

import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import com.zalrolix.ucd.model.UCDArrayElementFactory
import com.zalrolix.ucd.model.UCDTemplateFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Gson converter factory that the FPA requests share, from GSONUtil's builder like the
 * one ApiClient falls back to, reading the designs in their answers (CreateUCDTemplateResponse's
 * ucd_data and ucd_config) as the UCD network does (UCDInitUtil); FPAUcdRepository puts it back
 * into ApiClient when it was cleared.
 */
object FPAStartInit {
    @JvmStatic
    fun getInstance(): GsonConverterFactory = GsonConverterFactory.create(
        GSONUtil.getGsonBuilder()
            .registerTypeAdapterFactory(UCDArrayElementFactory())
            .registerTypeAdapterFactory(UCDTemplateFactory())
            .create()
    )
}
