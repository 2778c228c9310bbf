/*
 * Loads a user's orders page by page and publishes the accumulated list through LiveData. getOrder
 * makes one request for four fixed statuses and maps the outcome into OrderListInfo; initOrders
 * posts the first page, and getMoreOrders appends the next page, keyed by the last held order's
 * id.
 */
package com.zalrolix.order

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.ApiManager
import com.alnoro.wrenda.commonlibrary.retrofit.ApiRawResponse
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail.forEach
import kotlinx.coroutines.launch

class OrderViewModel : ViewModel() {
    /**
     * Written only through postValue; ordersData exposes the same object read-only.
     */
    val orders = MutableLiveData<OrderListInfo>()
    val ordersData: LiveData<OrderListInfo> = orders

    suspend fun getOrder(userId: String, lastOrderId: String?): OrderListInfo {
        val api = ApiClient.getService(ApiClient.SourceType.NewAPI, OrderApi::class.java)
        val statuses = mutableListOf("Not Late", "Late", "Very Late", "Dormant")
        return when (val resp = ApiManager.callRaw {
            api.getOrders(userId, lastOrderId, statuses)
        }) {
            is ApiRawResponse.NetworkError -> {
                // A network error becomes an empty list with the exception message, zero totalLeft
                // and result false.
                OrderListInfo(arrayListOf(), resp.throwable.message ?: "", 0, false)
            }
            is ApiRawResponse.Success -> {
                val root = resp.data
                val msg = root.optString("message") ?: ""
                val list = ArrayList<Order>()
                val totalLeft = root.optInt("totalLeft", 0)
                val result = root.optBoolean("result", false)
                // Orders are parsed only when result is true; otherwise the list stays empty while
                // message and totalLeft still pass through.
                if (result) {
                    root.optJSONArray("orders")?.forEach {
                        list.add(Order.convertObject(it)!!)
                    }
                }
                OrderListInfo(list, msg, totalLeft, result)
            }
        }
    }

    fun initOrders(email: String) {
        viewModelScope.launch {
            val orderList = getOrder(email, null)
            orders.postValue(orderList)
        }
    }

    fun getMoreOrders(email: String) {
        viewModelScope.launch {
            // Does nothing until initOrders has posted a value.
            val prevData = ordersData.value ?: return@launch
            // With an empty list the id is null, which is the same request initOrders makes.
            val lastOrderId = (prevData.orderList.lastOrNull() as Order?)?.orderId
            val newData = getOrder(email, lastOrderId)

            val newOrderList = prevData.orderList as ArrayList<Any>
            newOrderList.addAll(newData.orderList)
            // The posted value takes message, totalLeft and result from the new page but carries
            // the combined list.
            orders.postValue(newData.copy(orderList = newOrderList))
        }
    }

    companion object
}
