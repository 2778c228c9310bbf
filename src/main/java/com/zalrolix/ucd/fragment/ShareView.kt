/*
 * Inflates share_view into itself and, on share, builds a plain-text ACTION_SEND intent from data
 * supplied by a listener. The listener provides the activity, the share data with its full link,
 * and optional custom text. The text is appended to the link as an extra query part. The listener
 * must be set before share is called.
 */
package com.zalrolix.ucd.fragment

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.alnoro.wrenda.commonlibrary.tools.lang.notNullOrEmpty
import com.zalrolix.fpie.R
import com.zalrolix.ucd.model.ShareData

class ShareView(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Two-argument constructor used for XML inflation, with default style 0.
     */
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    interface ShareInfoListener {
        fun getActivity(): FragmentActivity?

        fun getShareData(): ShareData?
        fun getShareText(): String?
    }

    var shareInfoListener: ShareInfoListener? = null

    init {
        inflate(context, R.layout.share_view, this)
    }

    fun share() {
        // Without a listener or an activity, nothing happens.
        val activity = shareInfoListener?.getActivity() ?: return
        var shareText = ""
        shareInfoListener?.getShareData()?.also { data ->
            val shareFullLink = data.ogSharelinkFull
            if (shareFullLink != null) {
                val customText = shareInfoListener?.getShareText()
                // If the share data, its link or the custom text is null, shareText stays empty,
                // but the intent is still sent.
                if (customText != null) {
                    shareText = if (customText.notNullOrEmpty()) {
                        // Append the custom text as a further query part of the link
                        shareFullLink.run {
                            // The separator depends on whether a query already exists. For
                            // example, "p?a=1" plus "b=2" gives "p?a=1&b=2", and "p" plus "b=2"
                            // gives "p?b=2".
                            if (this.contains("?")) {
                                "$this&"
                            } else {
                                "$this?"
                            }
                        } + customText
                    } else {
                        shareFullLink
                    }
                }
            }
        }
        val intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, shareText)
            type = "text/plain"
        }
        activity.startActivity(intent)
    }
}
