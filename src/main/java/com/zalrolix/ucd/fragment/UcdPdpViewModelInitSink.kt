/*
 * Acts as the full-data flow collector; emit accepts nullable values and returns at once.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.model.UCDFullData
import kotlinx.coroutines.flow.FlowCollector

object UcdPdpViewModelInitSink : FlowCollector<UCDFullData?> {
    override suspend fun emit(value: UCDFullData?) {
    }
}
