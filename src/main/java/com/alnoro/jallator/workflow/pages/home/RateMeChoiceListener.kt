/*
 * When the user picks the negative choice in the RateMeMaybe prompt, opens the feedback help
 * screen with live chat parameters "Help" and an empty second value.
 */
package com.alnoro.jallator.workflow.pages.home

import com.kopfgeldjaeger.ratememaybe.RateMeMaybe
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams
import com.zalrolix.fp.commonbusiness.livechat.FeedbackHelpActivity

internal class RateMeChoiceListener(private val activity: StartActivity) : RateMeMaybe.OnRMMUserChoiceListener {
    override fun handleNegative() {
        val params = LiveChatParams("Help", "")
        FeedbackHelpActivity.showFeedbackHelpActivity(activity, params)
    }
}
