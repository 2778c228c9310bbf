/*
 * Motion-layout listener whose a() turns title auto-sizing on and requests focus for
 * _requiredFocusEditText when one is set, and whose b() turns auto-sizing off.
 */
package com.zalrolix.ucd.fragment

import androidx.constraintlayout.motion.widget.MotionLayout

class TransitionListenerImpl(
    private val fragment: UcdPdpFragment
) : MotionLayout.TransitionListener {
    override fun a(currentState: Int) {
        with(fragment) {
            // runCatching drops any failure, so the focus request still runs.
            runCatching {
                enableAutoSizeTextView(binding.tvTitle, true)
            }
            _requiredFocusEditText?.requestFocus()
        }
    }

    override fun b() {
        runCatching {
            fragment.enableAutoSizeTextView(fragment.binding.tvTitle, false)
        }
    }
}
