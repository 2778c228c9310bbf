// Stand-in for Twitter's tweet composer SDK (not served here): builds the intent that opens a tweet
// with the given text and link on the web.
package com.twitter.sdk.android.tweetcomposer

import android.content.Context
import android.content.Intent
import android.net.Uri
import java.net.URL

class TweetComposer {
    class Builder(private val context: Context) {
        @JvmField
        var text: String? = null

        @JvmField
        var url: URL? = null

        fun createIntent(): Intent {
            val uri = Uri.parse("https://twitter.com/intent/tweet").buildUpon()
                .appendQueryParameter("text", text ?: "")
                .appendQueryParameter("url", url?.toString() ?: "")
                .build()
            return Intent(Intent.ACTION_VIEW, uri)
        }
    }
}
