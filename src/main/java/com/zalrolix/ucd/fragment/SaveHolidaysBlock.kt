/*
 * Suspend block that saves only the selected holidays and stores the repository's result in the
 * view model's saveXmlState.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.model.UCDHoliday
import kotlinx.coroutines.CoroutineScope
import com.zalrolix.ucd.repository.saveHolidays

class SaveHolidaysBlock(
    private val viewModel: UCDDesignViewModel,
    private val holidays: List<UCDHoliday>?
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        // Null holidays stay null after the safe call, so saveHolidays receives null rather than
        // an empty list.
        val selectedHolidays = holidays?.filter { it.isSelected }
        viewModel.saveXmlState.value = viewModel.repository.saveHolidays(selectedHolidays)
    }
}
