/*
 * A frame layout that inflates its tap-note layout into itself when it is built; it keeps no
 * reference to the binding and holds no other state.
 */
package com.zalrolix.ucd.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.zalrolix.mydeaslib.databinding.UcdTapNoteViewBinding

class UCDTapNoteView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
): FrameLayout(context, attributeSet, defStyle) {

    init {
        val binding: UcdTapNoteViewBinding = UcdTapNoteViewBinding.inflate(LayoutInflater.from(context),
            this, true)

    }

}
