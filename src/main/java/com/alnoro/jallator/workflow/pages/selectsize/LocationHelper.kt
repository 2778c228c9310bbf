/*
 * Looks up a place name for cart items from their coordinates on a small background thread pool
 * and stores it on the item. fetchLocation records the item id and queues a task. The task calls
 * the geolocation API, trims the returned name, saves the item to the Cart and then posts it to
 * locationResult. taskList holds the ids of items still in progress and is guarded by
 * taskListLock.
 */
package com.alnoro.jallator.workflow.pages.selectsize

import androidx.lifecycle.MutableLiveData
import com.alnoro.jallator.Cart
import com.alnoro.jallator.Cart.CartItem
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores
import com.alnoro.wrenda.commonlibrary.tools.Log
import org.json.JSONObject
import java.util.LinkedHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

object LocationHelper {
    /**
     * Ids of items whose request has been queued and not yet finished; only accessed while holding
     * taskListLock.
     */
    private val taskList = ArrayList<String>()
    private val taskListLock = Object()
    @JvmField
    val locationResult = MutableLiveData<CartItem?>(null)

    private val executor: ThreadPoolExecutor

    init {
        val factory: ThreadFactory = object : ThreadFactory {
            val counter: AtomicInteger = AtomicInteger(1)
            override fun newThread(r: Runnable): Thread {
                return Thread(r, "GoogleLocation #${counter.getAndIncrement()}")
            }
        }
        // At most three requests run at once and up to 1024 more wait in the queue; thread names
        // are numbered from 1.
        executor = ThreadPoolExecutor(3, 3, 60, TimeUnit.SECONDS, LinkedBlockingQueue(1024), factory)
        // Idle threads, core ones included, end after 60 seconds, so the pool uses no threads when
        // there is nothing to do.
        executor.allowCoreThreadTimeOut(true)
    }

    @JvmStatic fun fetchLocation(cartItem: CartItem) {
        synchronized(taskListLock) {
            // A null itemId throws here, before anything is queued.
            taskList.add(cartItem.itemId!!)
        }
        GoogleLocationTask().let {
            it.cartItem = cartItem
            executor.execute(it)
        }
    }

    private class GoogleLocationTask : Runnable {
        lateinit var cartItem: CartItem

        override fun run() {
            try {
                val params: MutableMap<String, Any> =
                    LinkedHashMap()
                params.put("latitude", cartItem.lat)
                params.put("longitude", cartItem.lng)
                params.put("photoId", cartItem.itemId!!)
                val apiStores: FPApiStores = ApiClient.getService(
                    FPApiStores::class.java
                )
                val response = apiStores.getGoogleGeolocation(params).execute()
                // needSendGeoRequest is cleared and the item saved only on an HTTP success, even
                // if the body gives no location.
                if (response.raw().isSuccessful) {
                    cartItem.needSendGeoRequest = false
                    val responseBody: JSONObject? = response.body()
                    var result = false
                    var googleProfile: String? = null
                    if (responseBody != null) {
                        result = responseBody.optBoolean("result")
                        googleProfile = responseBody.optString("location")
                    }
                    // A false result or an empty location leaves any earlier googleLocation in
                    // place.
                    if (result && !googleProfile.isNullOrEmpty()) {
                        // The location text is capped at 31 characters
                        if (googleProfile.length > 31) {
                            googleProfile =
                                googleProfile.substring(0, 31)
                        }
                        cartItem.googleLocation = googleProfile
                    }

                    Cart.getInstance().saveCartItem(cartItem)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            synchronized(taskListLock) {
                taskList.remove(cartItem.itemId)
            }

            Log.i(
                "LocationHelper",
                "${cartItem.uri} GoogleLocation:  ${cartItem.googleLocation}"
            )

            // postValue is used because this runs on a pool thread, not the main thread.
            locationResult.postValue(cartItem)
        }
    }
}
