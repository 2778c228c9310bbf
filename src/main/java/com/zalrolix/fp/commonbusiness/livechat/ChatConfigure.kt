/*
 * Holds the fetched chat endpoints and availability flags; chatUrl prefers a non-empty chatBotUrl,
 * else liveChartUrl, and isUnavailable is true only when both flags are false.
 */
package com.zalrolix.fp.commonbusiness.livechat

data class ChatConfigure(
    val liveChartUrl: String? = "",
    val chatBotUrl: String? = "",
    val livechatAvailable: Boolean = false,
    val chatBotAvailable: Boolean = false
) {

    val chatUrl: String?
        get() = if (!chatBotUrl.isNullOrEmpty()) chatBotUrl else liveChartUrl

    val isUnavailable: Boolean
        get() = !this.livechatAvailable && !this.chatBotAvailable
}
