/*
 * Gives the live chat screen what it needs from the host app: account and cart values for the chat
 * session, deep link handling, analytics for chat parameters, and ways into the FAQ web page and
 * the feedback form. Screens that need an Activity context are launched from the owning
 * StartActivity, except in openDeeplink, which uses the activity passed in.
 */
package com.alnoro.jallator.workflow.pages.home

import android.app.Activity
import com.alnoro.jallator.Cart
import com.alnoro.jallator.CommonOperationManager
import com.alnoro.jallator.DeepLinkController
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.tools.MarketCollectTracker
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams
import com.alnoro.wrenda.commonlibrary.tools.deeplink.DEEPLINK_FROM
import com.zalrolix.deeplink.DeeplinkInfo
import com.zalrolix.fp.commonbusiness.livechat.LiveChatData
import com.zalrolix.fp.commonbusiness.livechat.LiveChatDataRequestCallback
import com.zalrolix.fp.commonbusiness.web.WebPageHelper
import com.zalrolix.fpie.R

class LiveChatCallback(private val owner: StartActivity) : LiveChatDataRequestCallback {

    override fun openDeeplink(activity: Activity, deeplinkInfo: DeeplinkInfo) {
        DeepLinkController.sharedController().openDeepLink(
            activity, deeplinkInfo.getDeeplink(),
            DEEPLINK_FROM.OTHERS, true
        )
    }

    override fun getChatData(): LiveChatData {
        // A new LiveChatData is built on every call, so it reflects the account and cart state at
        // that moment.
        val liveChatData = LiveChatData()
        liveChatData.token = Account.getLastOrderNo()
        liveChatData.accountId = Cart.getInstance().cartGuid
        liveChatData.url = Account.getAccountFirstName()
        liveChatData.title = Account.getAccountLastName()
        liveChatData.description = Account.getEmail()
        return liveChatData
    }

    override fun setChatParams(params: LiveChatParams) {
        MarketCollectTracker.getInstance()
        MarketCollectTracker.trackLiveChatScreen(params)
    }

    override fun openFaqs() {
        val url = WebPageHelper.getFaqUrl()
        val title = Localize.getString(R.string.FAQs)
        // The FAQ page opens in the common web view under the localized FAQs title, launched from
        // owner.
        CommonOperationManager.StartCommonWebViewActivity(owner, url, title)
    }

    override fun openEmail(params: LiveChatParams) {
        FeedbackQuestionActivity.showFeedbackQuestionActivity(owner, params)
    }
}
