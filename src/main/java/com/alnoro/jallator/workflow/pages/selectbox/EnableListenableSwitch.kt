/*
 * A SwitchCompat that calls an optional listener on every setEnabled call, after the parent class
 * has applied the state, so the listener sees the new value.
 */
package com.alnoro.jallator.workflow.pages.selectbox

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat

class EnableListenableSwitch(context: Context, attrs: AttributeSet) : SwitchCompat(context, attrs) {

    var enableListener: ((enabled: Boolean) -> Unit)? = null

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        enableListener?.invoke(enabled)
    }
}
