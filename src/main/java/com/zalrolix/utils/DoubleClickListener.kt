/*
 * Separates single from double clicks by deferring the decision 500 ms. Each click bumps a
 * counter, cancels the pending coroutine and launches another in the view tree's lifecycle scope,
 * so only the latest one decides, calls one callback and resets the counter.
 */
package com.zalrolix.utils

import android.view.View
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class DoubleClickListener(
    private var clickCount: Int,
    private var clickJob: Job?,
    private val view: View,
    private val doubleClickCallback: () -> Unit,
    private val singleClickCallback: () -> Unit
) : View.OnClickListener {
    override fun onClick(v: View?) {
        clickCount++
        
        // 取消之前的协程
        clickJob?.cancel()
        
        // 使用 ViewTree 获取生命周期范围
        val lifecycleOwner = view.findViewTreeLifecycleOwner()
        clickJob = lifecycleOwner?.lifecycleScope?.launch {
            // 延时 500ms 以区分是单击还是双击
            delay(500)
            
            // With two clicks 300 ms apart, the first job is cancelled during its delay and the
            // count is 2 when the second job wakes, so only the double callback runs.
            if (clickCount >= 2) {
                doubleClickCallback()
            } else {
                if (isActive) {
                    singleClickCallback()
                }
            }
            clickCount = 0
        }
    }

}
