/*
 * Delays actions on one shared background scope and runs them on the main thread. Each debounce
 * call cancels the pending job in its slot before launching a new one. The timer keeps a single
 * repeating job until cancelTimerTask clears it.
 */
package com.alnoro.wrenda.commonlibrary.tools.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * SupervisorJob keeps one failing job from cancelling the scope and its other jobs.
 */
private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

private var debounceJob: Job? = null

private var timerJob: Job? = null

private val jobsByType = mutableMapOf<Int, Job?>()

fun cancelTimerTask() {
    timerJob?.cancel()
    timerJob = null
}

/**
 * 防抖：只执行最后一次，之前未执行的会被取消
 * @param action 延迟后在主线程执行的挂起函数
 */
fun debounce(
    delay: Long,
    action: suspend () -> Unit
) {
    debounceJob?.cancel()
    debounceJob = scope.launch {
        delay(delay)
        withContext(Dispatchers.Main) {
            action.invoke()
        }
    }
}

/**
 * 定时执行任务
 * @param period Long 每次执行之间的间隔
 * @param delay Long 首次执行前的延迟
 * @param task Function0<Unit>
 */
fun scheduleTaskAtFixRate(
    period: Long,
    delay: Long,
    task: () -> Unit) {
    // A second call while a timer exists is ignored; call cancelTimerTask first to reschedule.
    if(timerJob == null) {
        timerJob = scope.launch {
            withContext(Dispatchers.Default) {
                delay(delay)
                launch {
                    while (isActive) {
                        withContext(Dispatchers.Main) {
                            task.invoke()
                        }
                        // The wait starts after the task returns, so the gap between starts is
                        // period plus the task's run time.
                        delay(period)
                    }
                }

            }
        }
    }
}


/**
 * 防抖：只执行最后一次，之前未执行的会被取消；不同类型可以共存执行
 * @param jobType 任务类型
 * @param action 延迟后在主线程执行的挂起函数
 */
fun debounce(
    delay: Long,
    jobType: Int,
    action: suspend () -> Unit
) {
    val job = jobsByType[jobType]
    job?.cancel()
    // Each jobType has its own slot, so debouncing type 1 never cancels a pending type 2 action.
    jobsByType[jobType] = scope.launch {
        delay(delay)
        withContext(Dispatchers.Main) {
            action.invoke()
        }
    }
}
