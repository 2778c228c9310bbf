/*
 * Declares three Retrofit POST calls to the customer payment method endpoints, each answering with
 * a JSONObject through an RxJava Observable.
 */
package com.zalrolix.pay.addpayment

import io.reactivex.rxjava3.core.Observable
import org.json.JSONObject
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Payment method endpoints; each one posts the given map as form fields.
 */
interface PaymentApiStores {
    /**
     * The Observable that Retrofit's RxJava adapter returns is cold, so no request is sent until
     * something subscribes to it.
     */
    @FormUrlEncoded
    @POST("/api/customer.create_payment_method")
    @JvmSuppressWildcards
    fun createPaymentMethod(@FieldMap eventName: MutableMap<String, Any>): Observable<JSONObject>

    @FormUrlEncoded
    @POST("/api/customer.update_payment_method")
    @JvmSuppressWildcards
    fun updatePaymentMethod(@FieldMap eventName: MutableMap<String, Any>): Observable<JSONObject>

    @FormUrlEncoded
    @POST("/api/customer.remove_payment_method")
    @JvmSuppressWildcards
    fun removePaymentMethod(@FieldMap eventName: MutableMap<String, Any>): Observable<JSONObject>

}
