/*
 * Copies the text view's copyText to the system clipboard on click, or its displayed text when
 * copyText is null, and shows a short confirmation toast only on SDK levels up to S_V2.
 */
package com.zalrolix.views

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.view.View
import android.widget.Toast
import com.alnoro.wrenda.commonlibrary.view.SafeToast
import com.zalrolix.fpie.R

class CopyClipboardListener(private val context: Context,private val textView: CopyClipboardTextView) :
    View.OnClickListener {

    override fun onClick(v: View) {

        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        // The same string is used as both the clip label and the clip content.
        val clip = ClipData.newPlainText(textView.copyText ?: textView.text.toString(), textView.copyText ?: textView.text.toString())
        clipboard.setPrimaryClip(clip)
        // Above S_V2 no toast is shown, because the system shows its own feedback when an app
        // writes to the clipboard.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            val toast: SafeToast = SafeToast.makeText(
                context,
                context.getString(R.string.order_number_copied),
                Toast.LENGTH_SHORT
            )
            toast.show()
        }
    }
}
