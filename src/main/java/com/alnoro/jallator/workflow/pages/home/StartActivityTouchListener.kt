package com.alnoro.jallator.workflow.pages.home

import android.view.MotionEvent
import android.view.View

internal class StartActivityTouchListener(private val activity: StartActivity) : View.OnTouchListener {
    override fun onTouch(
        v: View,
        event: MotionEvent
    ): Boolean {
        // Tap counter for the secret lab. It reuses lastResumeTime as the window start and
        // lastCartCheckTime as the tap count.
        if (event.action == MotionEvent.ACTION_DOWN) {
            // Action down, check if it's in short time
            val now = System.currentTimeMillis()
            // The window is measured from its first tap and is not extended by later taps. Sixteen
            // taps inside 5000 ms open the lab: the first resets the count, the next 15 raise it.
            if (now - activity.lastResumeTime > 5000) {
                // Reset time and count
                activity.lastResumeTime = System.currentTimeMillis()
                activity.lastCartCheckTime = 0
            } else {
                activity.lastCartCheckTime++
                if (activity.lastCartCheckTime >= 15) {
                    // Open the secret lab after enough quick taps
                    activity.handleSecretLabLink(null)
                    activity.lastResumeTime = System.currentTimeMillis()
                    activity.lastCartCheckTime = 0
                }
            }
        }
        // Returns false so the touch is never consumed and normal handling continues.
        return false
    }
}
