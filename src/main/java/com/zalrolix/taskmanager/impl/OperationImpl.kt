/*
 * Reports an operation's progress through both LiveData and a future. Every state is posted to the
 * LiveData, but only SUCCESS completes the future and only FAILURE fails it with its throwable.
 */
package com.zalrolix.taskmanager.impl

import androidx.lifecycle.MutableLiveData
import com.google.common.util.concurrent.SettableFuture
import com.zalrolix.taskmanager.Operation

class OperationImpl: Operation {

    val state = MutableLiveData<Operation.State>()
    val future = SettableFuture.create<Operation.State>()

    init {
        // IN_PROGRESS is posted to observers but leaves the future pending.
        setState(Operation.State.IN_PROGRESS)
    }

    fun setState(state: Operation.State) {
        this@OperationImpl.state.postValue(state)
        if (state is Operation.State.SUCCESS) {
            future.set(state)
        } else if (state is Operation.State.FAILURE) {
            future.setException(state.throwable)
        }
    }

}
