/*
 * Declares a Retrofit form-encoded POST that fetches a customer's orders by email, with a
 * bottomLastId paging value and a list of order states, returning the raw JSON response.
 */
package com.zalrolix.order

import org.json.JSONObject
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface OrderApi {

    @FormUrlEncoded
    @POST("/api/customer.get_orders")
    suspend fun getOrders(
        @Field("email") email: String,
        @Field("bottom_last_id") bottomLastId: String?,
        @Field("order_state") orderStates: List<String>
    ): Response<JSONObject>
}
