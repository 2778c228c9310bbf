/*
 * Creates Retrofit instances for a given base URL, wiring in Gson conversion and RxJava 3 call
 * adaptation.
 */
package com.zalrolix.gallerylib.manager

import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

internal object RetrofitManager {

    fun createRetrofit(baseUrl: String): Retrofit {
        val builder = Retrofit.Builder()
        builder.baseUrl(baseUrl)
        builder.addCallAdapterFactory(RxJava3CallAdapterFactory.create())
        builder.addConverterFactory(GsonConverterFactory.create())
        // Every Retrofit built here reuses the same OkHttp client, so all of them share its
        // connection pool.
        builder.client(OkHttpManager.client)
        return builder.build()
    }
}
