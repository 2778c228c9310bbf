/*
 * Urgent task that runs face detection on the image at the path given as key. It stores the result
 * on the cart item and also in the upsell manager's item cache under that same key.
 */
package com.zalrolix.screens.mydeals.list

import com.zalrolix.common.MDCart
import com.zalrolix.common.MDUrgentTask
import com.zalrolix.fplib.facedetection.FaceDetectController
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager

class MyDealsFaceDetectTask(private val key: String,
                            private val cartItem: MDCart.MDCartItem) : MDUrgentTask() {
    override fun execute() {
        // Without a controller instance no detection runs, and both the cart item and the cache
        // keep their earlier values.
        if (FaceDetectController.getInstance() != null) {
            val result = FaceDetectController.detectFromPath(key)
            cartItem.faceResult = result
            MDUpsellManager.getInstance().itemCache.put(key, result)
        }
    }
}
