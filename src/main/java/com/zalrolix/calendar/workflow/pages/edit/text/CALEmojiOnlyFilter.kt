/*
 * Input filter that keeps inserted text only when EmojiUtil judges the whole source to be emoji
 * and not illegal. Otherwise it returns an empty string, so nothing is inserted, and it shows an
 * alert. The start, end and dest arguments are ignored; the full source is checked.
 */
package com.zalrolix.calendar.workflow.pages.edit.text

import android.content.Context
import android.text.InputFilter
import android.text.Spanned
import androidx.appcompat.app.AlertDialog
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.graphics.EmojiUtil
import com.zalrolix.fpie.R
import com.zalrolix.ucd.fragment.DialogDismissListener

/**
 * Accepts emoji-only input; anything else is dropped and a dialog is shown.
 */
class CALEmojiOnlyFilter : InputFilter {

    /**
     * Must be assigned before a rejected input reaches the filter, or reading this lateinit
     * property while building the dialog throws.
     */
    lateinit var context: Context

    override fun filter(
        source: CharSequence,
        start: Int, end: Int,
        dest: Spanned?, dstart: Int, dend: Int
    ): CharSequence {
        Log.i(TAG, "source = $source")
        var filterString = source.toString()
        // An empty source, as in deletions, passes through unchecked and shows no dialog.
        if (filterString.length > 0) {
            if (EmojiUtil.isIllegalEmojiFromSamsung(filterString) || !EmojiUtil.isEmojiString(filterString)) {
                filterString = filterString.replace(filterString, "")
                val builder = AlertDialog.Builder(context)
                builder.setMessage(R.string.cal_TXT_DLG_MESSAGE_EMOJI_NOT_SUPPORT)
                builder.setPositiveButton(R.string.cal_TXT_OK, DialogDismissListener(15)).create()
                    .show()
            }
        }
        Log.i(TAG, "filterString = $filterString")
        return filterString
    }

    companion object {
        private const val TAG = "EmojiOnlyFilter"
    }
}
