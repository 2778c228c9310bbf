package com.zalrolix.ucd.fragment

import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil

/**
 * The keyboard's done action on a stamp field ends the editing: the field (kind 0, target the
 * field) or the page's active field (other kinds, target the page) loses the focus and the
 * keyboard closes.
 */
internal class FlagToDeselectEditorActionListener(
    private val target: Any,
    private val kind: Int
) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId != EditorInfo.IME_ACTION_DONE) return false
        val field: View? = if (kind == 0) target as View else (target as UcdPdpFragment).activeEditText
        field?.clearFocus()
        if (kind != 0) (target as UcdPdpFragment).activeEditText = null
        v?.let { DeviceUtil.hideSoftKeyboard(it.context, it) }
        return true
    }
}
