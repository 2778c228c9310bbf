/*
 * Acts as one shared cancel listener that holds the current item and cancel mode, sends cancel
 * results into the self-service error handling, and submits feedback about cancelled orders.
 * handleCancelResult passes the stored cancelMode on with the response. submitFeedback wraps the
 * callback-based feedback API in a suspend function. The caller resumes with the server's JSON on
 * success, or gets an exception carrying the error response text.
 */
package com.alnoro.jallator.workflow.pages.cancelorder

import com.alnoro.jallator.info.Account
import com.alnoro.jallator.tools.SelfServiceUtil
import com.alnoro.jallator.utilities.networking.JallaTorAPI
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.cancelorder.CancelOrderHelper
import com.zalrolix.order.Item
import org.json.JSONObject
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

object CancelOrderListenerManager : CancelOrderHelper.CancelListener {

    @JvmField
    var item: Item? = null
    @JvmField
    var cancelMode: String = "normal"

    fun handleCancelResult(reason: String?, response: JSONObject?) {
        // If the current activity is not a BaseActivity, the result is dropped without any
        // handling.
        val activity = AppInfo.getThisActivity()
        if (activity is BaseActivity) {
            SelfServiceUtil.getInstance()
                .processErrorMessage(activity, response, reason!!, 2, cancelMode)
        }
    }

    suspend fun submitFeedback(comment: String?, attachments: Set<String>): JSONObject? {
        return suspendCoroutine { continuation ->
            val orderId = Account.getLastOrderNo()
            val osInfo = DeviceUtil.getReadableOsInfo()
            val customerName = "${Account.getAccountFirstName()} ${Account.getAccountLastName()}"
            val customerEmail = Account.getEmail()

            // The index makes each key unique even when file names repeat. For example, /a/x.jpg
            // and /b/x.jpg become feedback_att_0_x.jpg and feedback_att_1_x.jpg, and the set's
            // iteration order decides the indices.
            val attachmentsMatch = attachments.mapIndexed { index, path ->
                "feedback_att_${index}_${File(path).name}" to path
            }.toMap()

            JallaTorAPI.createFeedback(customerName, customerEmail, comment, "Order Problem",
                "High", orderId, osInfo, CancelOrderHelper.orderId, "",
                "ss_cancel_snapshot", HashMap(attachmentsMatch), object : JallaTorAPI.APICallBack() {
                    override fun handleError(response: JSONObject?) {
                        continuation.resumeWithException(Exception(response?.toString()))
                    }

                    override fun handleSuccess(response: JSONObject?) {
                        continuation.resume(response)
                    }
                }
            )
        }
    }

}
