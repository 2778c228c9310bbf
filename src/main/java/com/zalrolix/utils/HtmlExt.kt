package com.zalrolix.utils

import android.os.Build
import android.text.Html
import android.text.Spanned

object HtmlExt {
    /**
     * FROM_HTML_MODE_LEGACY gives the same paragraph spacing as the pre-24 single-argument call.
     */
    fun String?.htmlText(): Spanned? {
        //For 24 or above, use fromHtml(String, FROM_HTML_MODE_LEGACY).
        //For 23 or below, use fromHtml(String).
        return if (this == null) null else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY);
        } else {
            Html.fromHtml(this);
        }
    }
}
