/*
 * Parcelable live chat settings with secondary constructors that fill in defaults. Each secondary
 * constructor delegates down the chain, so every shorter form ends in the primary constructor with
 * urgent feedback params, popup flag true and showLiveChat true.
 */
package com.alnoro.wrenda.commonlibrary.model

import android.os.Parcelable
import com.zalrolix.utils.GreetingParam
import com.zalrolix.utils.GreetingProblem
import kotlinx.parcelize.Parcelize

@Parcelize
data class LiveChatParams(
    var trackScreenName: String?,
    var screenTitle:String,
    var isPopupFromLiveHelp: Boolean,
    var feedbackEmailParams: FeedbackEmailParams,
    var greetingParam: GreetingParam,
    var showLiveChat: Boolean = true
): Parcelable {

    /**
     * Empty trackScreenName and screenTitle. This goes through the three-argument constructor, so
     * it gets the same popup and greeting defaults.
     */
    constructor() : this(
        "",
        "",
        FeedbackEmailParams.createUrgentParams()
    )
    constructor(trackScreenName: String?, screenTitle:String ) : this(trackScreenName,screenTitle, FeedbackEmailParams.createUrgentParams())
    /**
     * Fixes isPopupFromLiveHelp to true and passes a GreetingParam built from an empty string and
     * GreetingProblem.None. showLiveChat falls back to its default of true.
     */
    constructor(trackScreenName: String?, screenTitle:String, feedbackParams: FeedbackEmailParams)
            : this(trackScreenName,screenTitle, true, feedbackParams, GreetingParam("",GreetingProblem.None))
}
