/*
 * Sets what a tap on a help option does: option 0 opens the FAQ page in ProductInfoWebViewActivity
 * under the FAQs title, and every other value starts the live-chat setup.
 */
package com.zalrolix.fp.commonbusiness.livechat

import android.view.View

import com.zalrolix.fp.commonbusiness.web.WebPageHelper
import com.zalrolix.fpie.R

class HelpOptionClickListener(
    private val activity: FeedbackHelpActivity,
    private val option: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Any option other than 0, negative values included, falls into the live-chat branch.
        when (option) {
            // FAQ page
            0 -> {
                ProductInfoWebViewActivity.launch(
                    activity,
                    WebPageHelper.getFaqUrl(),
                    activity.getString(R.string.FAQs)
                )

            }

            // live chat
            else -> {
                // The dialog stays up until initChatUrl calls back into FeedbackChatConfigureCallback.
                activity.showProgressLoadDialog()
                LiveChatManager.initChatUrl(FeedbackChatConfigureCallback(activity))
            }
        }
    }
}
