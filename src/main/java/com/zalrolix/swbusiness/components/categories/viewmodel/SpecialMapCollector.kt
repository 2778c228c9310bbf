/*
 * Passes each incoming value downstream as the size of the list it holds.
 */
package com.zalrolix.swbusiness.components.categories.viewmodel

import kotlinx.coroutines.flow.FlowCollector

class SpecialMapCollector constructor(private val collector: FlowCollector<Int>) :
    FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Values must be non-null lists; a three-item list emits 3.
        collector.emit((value as List<*>).size)
    }
}
