/*
 * Chat action: takes the order id from the view model and opens the live chat help bottom sheet
 * with the activity's chat params set up for a declined reprint, including a high-priority
 * feedback email tied to that order.
 */
package com.zalrolix.myorders.orderdetail.reprint

import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.base.isActivityAlive
import com.alnoro.wrenda.commonlibrary.model.FeedbackEmailParams
import com.zalrolix.fp.commonbusiness.livechat.LiveChatManager
import com.zalrolix.utils.GreetingParam
import com.zalrolix.utils.GreetingProblem

class ShowHelpAction(private val fragment: ReprintAddressFragment): () -> Unit {
    override operator fun invoke() {
        val activity = (fragment.requireActivity() as? BaseActivity) ?: return

        if (!activity.isActivityAlive) return

        val viewModel = fragment.viewModel
        val orderId = viewModel.orderId
        val greetingParam = GreetingParam(orderId, greetingProblem = GreetingProblem.DeclinedReprint)
        val reprintOrderId = viewModel.orderId
        // apply sets fields on the object chatParams returns, and that same object is passed to
        // the bottom sheet.
        val chatParams = activity.chatParams.apply {
            isPopupFromLiveHelp = false
            this.greetingParam = greetingParam
            feedbackEmailParams = FeedbackEmailParams().apply {
                subject = "Order Problem"
                priority = "High"
                currentOrderId = reprintOrderId
                isFromSelfservice = true
                needScreenShot = true
            }
        }
        LiveChatManager.showHelpBottomSheet(activity, chatParams)
    }
}
