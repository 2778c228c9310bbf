/*
 * Maps each named category to an integer scheduler limit.
 */
package com.zalrolix.taskmanager

interface MaxSchedulerLimitStrategy {
    fun getLimit(category: NamedCategory): Int
}
