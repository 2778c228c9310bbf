package com.zalrolix.taskmanager

/**
 * An operation is the result of an async operation and provides a mechanism
 * to track completion status.
 */
interface Operation
{
    /**
     * An operation's state
     */
    sealed class State
    {
        object IN_PROGRESS: State()
        {

            override fun toString(): String
            {
                return "IN_PROGRESS"
            }
        }

        object SUCCESS: State()
        {
            override fun toString(): String
            {
                return "SUCCESS"
            }
        }

        // This is not a data class, so two FAILURE instances compare by identity even when they
        // hold the same throwable.
        class FAILURE(val throwable: Throwable): State()
        {
            override fun toString(): String
            {
                // This prints "FAILURE (null)" when the throwable has no message.
                return "FAILURE (${throwable.message})"
            }
        }
    }
}
