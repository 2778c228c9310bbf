/*
 * Configures UCD networking. It optionally overrides the UCD server base URL. It builds a lenient
 * Gson with a custom number strategy, boolean handling and two UCD type adapter factories. It then
 * registers a Retrofit client for the UCD source that uses this Gson as its converter.
 */
package com.zalrolix.ucd.utils

import com.google.gson.GsonBuilder
import com.google.gson.Strictness
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.ServerDevelopMode
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import com.zalrolix.swbusiness.utils.ToIntPolicy
import com.zalrolix.ucd.model.UCDArrayElementFactory
import com.zalrolix.ucd.model.UCDTemplateFactory

import retrofit2.converter.gson.GsonConverterFactory

object UCDInitUtil {
    @JvmStatic fun initNetwork(ucdBaseUrl: String? = null) {
        // 初始化 ucd 设置 base url
        if (ucdBaseUrl?.isNotEmpty() == true) {
            // A null or empty argument leaves the current base URL unchanged.
            ServerDevelopMode.setUcdServerBaseUrlFromApp(ucdBaseUrl)
        }

        // 初始化 gson ucd 的 gson 需求特殊处理
        val builder = GsonBuilder()
        // This strategy applies to JSON numbers read into Object-typed values, such as map or list
        // contents.
        builder.setObjectToNumberStrategy(ToIntPolicy())
        // LENIENT lets Gson accept malformed JSON, such as unquoted names or single-quoted
        // strings.
        builder.setStrictness(Strictness.LENIENT)
        GSONUtil.registerBoolean(builder)
        builder.registerTypeAdapterFactory(UCDArrayElementFactory())
        builder.registerTypeAdapterFactory(UCDTemplateFactory())
        // The converter below is the only place this Gson is used, so the settings above affect
        // only UCD Retrofit responses.
        val gson = builder.create()
        val converterFactory = GsonConverterFactory.create(gson)

        // 初始化 retrofit
        ApiClient.retrofit(
            AppInfo.getAppName(),
            ApiClient.SourceType.UCD,
            converterFactory
        )
    }
}
