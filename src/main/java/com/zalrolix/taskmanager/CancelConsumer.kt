/*
 * Receives each buffered batch of cancel requests, each a task id paired with a flag. It splits
 * the batch by that flag and passes each group to TaskManager.cancelByIds, with the flag becoming
 * notifyDontDelivered. An empty batch does nothing.
 */
package com.zalrolix.taskmanager

import io.reactivex.rxjava3.functions.Consumer

/**
 * Cancel request consumer, used to receive throttled cancel tasks request
 */
class CancelConsumer(private val manager: TaskManager): Consumer<List<Pair<String, Boolean>>>
{

    override fun accept(taskIds: List<Pair<String, Boolean>>)
    {
        if (taskIds.isNotEmpty())
        {
            val removeTasks: ArrayList<Pair<String, Boolean>> = arrayListOf()
            val removeChildren: ArrayList<Pair<String, Boolean>> = arrayListOf()

            // Each group keeps batch order, and duplicate ids pass through unchanged.
            taskIds.forEach { pair ->
                if (pair.second)
                {
                    removeTasks.add(pair)
                }
                else
                {
                    removeChildren.add(pair)
                }
            }

            if (!removeTasks.isEmpty())
            {
                // A batch makes at most two calls: true-flagged ids are cancelled before
                // false-flagged ones.
                manager.cancelByIds(ArrayList(removeTasks.map { it.first }), true)
            }

            if (!removeChildren.isEmpty())
            {
                manager.cancelByIds(ArrayList(removeChildren.map { it.first }), false)
            }
        }
    }
}
