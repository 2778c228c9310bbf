/*
 * A callback that takes a Throwable and returns Unit, typed as Function1.
 */
package com.zalrolix.taskmanager.impl.utils.futures

class AwaitCancelHandler: Function1<Throwable, Unit> {
    override fun invoke(p1: Throwable) {
        throw NullPointerException()
    }
}
