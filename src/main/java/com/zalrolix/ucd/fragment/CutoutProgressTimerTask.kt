/*
 * Timer task that on each run raises the view model's cutout progress by one and stops at 99, so
 * it never reports 100.
 */
package com.zalrolix.ucd.fragment

import java.util.TimerTask
import kotlin.math.min

class CutoutProgressTimerTask(private val viewModel: UCDDesignViewModel): TimerTask() {

    override fun run() {
        if((viewModel.cutoutProgressLive.value ?: 0) < 99) {
            viewModel.cutoutProgressLive.postValue(
                min(
                    (viewModel.cutoutProgressLive.value ?: 0) + 1,
                    99
                )
            )
        }
    }

}
