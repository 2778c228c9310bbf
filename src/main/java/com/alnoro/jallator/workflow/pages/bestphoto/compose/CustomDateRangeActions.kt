/*
 * Adapts CustomDateRangeViewModel setters to one single-argument function type, so one class can
 * serve as several callbacks picked by the kind number. Each call casts its argument to the type
 * the chosen setter expects and returns Unit.
 */
package com.alnoro.jallator.workflow.pages.bestphoto.compose

import com.alnoro.jallator.workflow.pages.bestphoto.CustomDateRangeViewModel
import com.alnoro.jallator.workflow.pages.bestphoto.FavoritePhotoMode
import com.alnoro.jallator.workflow.pages.bestphoto.QuickSelectOption

class CustomDateRangeActions(
    private val viewModel: CustomDateRangeViewModel,
    private val kind: Int
) : Function1<Any?, Any> {
    /**
     * Kinds 0 to 5 map to fixed setters, and any other kind applies a quick-select option. An
     * argument of the wrong type throws ClassCastException.
     */
    override fun invoke(p1: Any?): Any = when (kind) {
        0 -> {
            viewModel.updateCount(p1 as Int)
            Unit
        }

        1 -> {
            viewModel.updatePrimaryToggle(p1 as Boolean)
            Unit
        }

        2 -> {
            viewModel.updateSecondaryToggle(p1 as Boolean)
            Unit
        }

        3 -> {
            viewModel.updatePrimaryThreshold(p1 as Float)
            Unit
        }

        4 -> {
            viewModel.updateFavoritePhotoMode(p1 as FavoritePhotoMode)
            Unit
        }

        5 -> {
            viewModel.updateSecondaryThreshold(p1 as Float)
            Unit
        }

        else -> {
            viewModel.applyQuickSelectOption(p1 as QuickSelectOption)
            Unit
        }
    }
}
