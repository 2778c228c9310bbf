/*
 * Turns a state flow holding a list into a flow of that list's size, wrapping each downstream
 * collector in SpecialMapCollector.
 */
package com.zalrolix.swbusiness.components.categories.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

class SpecialFlowMap constructor(private val flow: MutableStateFlow<Any?>) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        flow.collect(SpecialMapCollector(collector))
    }
}
