/*
 * Serves as a callback for one cover position and its view holder. The cache is written first, so
 * the entry stays even if the redraw below throws.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.view.BaseUCDInitParam

// Caches the new sub template of a cover and redraws its calendar view with it.
class CalendarCoverSubTemplateCallback(
    val fragment: UCDCalendarSelectCoverFragment,
    val position: Int,
    val holder: UCDCalendarSelectCoverFragment.CoverViewHolder,
    val uiState: UCDViewModelUIState
) : Function2<UCDSubTemplate, UCDNonDataUIState?, Unit> {
    override fun invoke(
        subTemplate: UCDSubTemplate,
        state: UCDNonDataUIState?
    ) {
        fragment.cachedSubTemplate.put(position, subTemplate)
        val calendarView = holder.calendarView
        // A null view model throws UninitializedPropertyAccessException after the cache has
        // already been updated; the full data passed on is whatever the state flow holds at this
        // moment.
        val ucdViewModel = fragment.viewModel ?: throw UninitializedPropertyAccessException("viewModel")
        val ucdFullData = ucdViewModel.fullDataState.value

        calendarView.initView(subTemplate, uiState, ucdFullData, BaseUCDInitParam(null, true), false)
    }
}
