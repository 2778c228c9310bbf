package com.zalrolix.taskmanager

import io.reactivex.rxjava3.functions.Consumer

/**
 * Enqueue request consumer, used to receive throttled enqueue tasks request
 */
class EnqueueConsumer(private val manager: TaskManager): Consumer<List<TaskRequest>>
{
    override fun accept(it: List<TaskRequest>)
    {
        // Empty lists stop here, so enqueueAll never receives one.
        if (it.isNotEmpty())
        {
            manager.enqueueAll(it)
        }
    }
}
