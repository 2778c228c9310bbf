package com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.views

import android.view.View
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.ActionDispatcher
import com.zalrolix.fplib.tools.Utils
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.domain.repository.ChatGPTRepository
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.domain.repository.async

internal class AIMessageClickListener(private val fragment: AIMessageFragment, private val mode: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            // another message
            0 -> {
                // The debounce stops rapid taps from starting several lookups.
                if (!Utils.isFastDoubleClick()) {
                    val action = ActionDispatcher(fragment, 26)
                    val messageDao = ChatGPTRepository.messageDao
                    val args = fragment.messageArguments
                    // If messageArguments is null, the category key becomes the string "null".
                    val messages = messageDao.getMessagesByCategory(args?.product.toString()).async()
                    messages.subscribe(
                        CheckCategoryMessageCountCallback(
                            action
                        )
                    )
                    val anotherMsgLayout = fragment.getAnotherMsgLinearLayout
                    // 6 is HapticFeedbackConstants.CONTEXT_CLICK.
                    anotherMsgLayout.performHapticFeedback(6)
                }
            }
            else -> {
                val confirmView = fragment.confirmTextView
                confirmView.performHapticFeedback(6)
                val adapter = fragment.aiMessageTextOptionAdapter
                val selectedMessage = adapter.latestMessage
                // Without a selected message, the tap gives only haptic feedback.
                if (selectedMessage != null) {
                    val activity = fragment.activity
                    // The host must be MDUpsellTemplateActivity; the cast throws otherwise,
                    // including when the fragment is detached.
                    val upsellActivity = activity as MDUpsellTemplateActivity
                    val args = fragment.messageArguments
                    upsellActivity.showCustomPrintMessage(
                        0, args?.cardTemplateName
                    )
                    val callback = fragment.callback
                    // The callback receives the selected message text after the template message
                    // is shown.
                    callback?.invoke(selectedMessage.message)
                }
            }
        }
    }
}
