package com.zalrolix.taskmanager

/**
 * A task grouping identified only by its name.
 */
interface Category {
    val name: String

    companion object {
        /** The category of a stored name. */
        @JvmStatic
        fun fromName(name: String): Category = NamedCategory(name)
    }
}
