package com.zalrolix.taskmanager

/**
 * A task grouping identified only by its name.
 */
interface Category {
    val name: String

    companion object {
    }
}
