/*
 * Builds LiveData values recomputed from a producer function, and reduces task info lists to one
 * entry per task id. createLiveData registers every source on one MediatorLiveData, recomputes in
 * each source callback and posts a first value from a background thread; a per-call lock keeps
 * those computations from overlapping.
 */
package com.zalrolix.taskmanager.impl.utils

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.zalrolix.taskmanager.impl.model.TaskSpec
import java.util.concurrent.Executors

object LiveDataUtils {

    /**
     * One thread is shared by all createLiveData calls, so the initial computations run one at a
     * time in submission order.
     */
    internal val executor = Executors.newSingleThreadExecutor()

    @JvmStatic
    @SuppressLint("NullSafeMutableLiveData")
    fun <T> createLiveData(sources : Array<LiveData<*>>, createMethod : () -> T) : LiveData<T> {
        // A new lock for each returned LiveData; it serializes createMethod between the source
        // callbacks and the background first computation.
        val lock = Object()
        // Each source emission refills the value, so observers see every later change.
        return sources.fold(MediatorLiveData<T>()) { result, liveData ->
            result.apply {
                addSource(liveData) {
                    synchronized(lock) {
                        value = createMethod()
                    }
                }
            }
        }
            .also { executor.execute { synchronized(lock) { it.postValue(createMethod()) } } }
    }

    /**
     * Drops nulls and keeps, per taskId, the entry with the largest createAt. distinctBy keeps the
     * first match after the descending sort, so entries for id A created at 5 and 9 leave only the
     * one at 9.
     */
    @JvmStatic
    fun filterTaskInfoWithTaskId(taskInfo: List<TaskSpec.TaskInfoPojo?>): List<TaskSpec.TaskInfoPojo?> {
        return taskInfo
            .filterNotNull()
            .sortedByDescending { it.createAt }
            .distinctBy { it.taskId }
    }
}
