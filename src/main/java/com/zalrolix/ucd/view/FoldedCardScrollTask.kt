/*
 * Refreshes a folded card view's pager in two steps. A mode 0 task notifies the adapter. It then
 * either detaches the snap helper for the inside page mode, or attaches it and posts a mode 1 task
 * 200 ms later that carries the same state objects. That mode 1 task scrolls only if the card
 * still holds those states.
 */
package com.zalrolix.ucd.view

import com.zalrolix.ucd.fragment.UCDNonDataUIState
import com.zalrolix.ucd.fragment.UCDViewModelUIState
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.model.UCDSubTemplate

/**
 * Mode 0 refreshes the pager and, outside the inside page mode, posts a mode 1 task that
 * scrolls to the selected sub template if the card's state is still the same.
 */
class FoldedCardScrollTask private constructor(
    val mode: Int,
    val nonDataState: UCDNonDataUIState?,
    val cardView: UCDFoldedCardView,
    val viewModelState: UCDViewModelUIState?,
    val fullData: UCDFullData?,
    val templates: ArrayList<UCDSubTemplate>?
) : Runnable {

    /**
     * Only the order of the first two parameters tells these constructors apart: nonDataState
     * first builds a mode 1 task, while cardView first builds a mode 0 one.
     */
    constructor(
        nonDataState: UCDNonDataUIState?,
        cardView: UCDFoldedCardView,
        viewModelState: UCDViewModelUIState?,
        fullData: UCDFullData?,
        templates: ArrayList<UCDSubTemplate>?
    ) : this(1, nonDataState, cardView, viewModelState, fullData, templates)

    constructor(
        cardView: UCDFoldedCardView,
        nonDataState: UCDNonDataUIState?,
        viewModelState: UCDViewModelUIState?,
        fullData: UCDFullData?,
        templates: ArrayList<UCDSubTemplate>?
    ) : this(0, nonDataState, cardView, viewModelState, fullData, templates)

    override fun run() {
        if (mode == 0) {
            val adapter = cardView.adapter
            val helper = cardView.snapHelper
            val pager = cardView.pager
            adapter.notifyDataSetChanged()
            if (cardView.insidePageMode) {
                pager.invalidateItemDecorations()
                helper.attachToRecyclerView(null)
                return
            }
            helper.attachToRecyclerView(pager)
            pager.postDelayed(FoldedCardScrollTask(nonDataState, cardView, viewModelState, fullData, templates), 200L)
        } else {
            val cardView = cardView
            // The three states are compared by equality, so if any of them changed during the
            // delay, this task does nothing.
            if (nonDataState != cardView.nonDataUIState || cardView.uiState != viewModelState || cardView.ucdData != fullData) return
            cardView.pager.invalidateItemDecorations()
            val currentSubTemplate = viewModelState?.subTemplateId ?: -1
            if (currentSubTemplate >= 0) {
                // For example, subTemplateId 7 with template ids 3, 7 and 9 gives position 1; a
                // null list or no match gives -1, and then there is no scroll.
                val position = templates?.indexOfFirst { it.id == currentSubTemplate } ?: -1
                if (position >= 0) {
                    cardView.layoutManager.scrollToPosition(position)
                }
            }
        }
    }

}
