/*
 * Turns a one-argument result into a fragment or view-model call, chosen by the case fixed at
 * construction. Each branch casts the argument to the type it expects, so a value of another type
 * throws ClassCastException. The fallback case applies a template and shows the bottom menu.
 */
package com.zalrolix.ucd.fragment

import android.view.View
import android.widget.FrameLayout
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.fpie.R
import com.zalrolix.ucd.model.AddToCartResponse
import com.zalrolix.ucd.model.UCDCalendarThemeUIState
import com.zalrolix.ucd.model.UCDTemplate

class UcdCalendarDesignCallback(val fragment: UCDCalendarDesignFragment, val case: Int): (Any?) -> Unit {

    override fun invoke(p1: Any?)
    {
        when(case)
        {
            0 -> {
                val state = p1 as UCDCalendarThemeUIState
                Log.d("UCDCalendarDesignFragment", "selected Theme = $state")
                fragment.viewModel.getCalendarThemeTemplate(state)
            }
            1 -> {
                fragment.viewModel.saveHolidays(p1 as List<Nothing>)
            }
            2 -> {
                fragment.onAddToCartFinish(p1 as AddToCartResponse?)
            }
            else -> {
                fragment.viewModel.updateTemplate(p1 as UCDTemplate?)
                (fragment.binding.contentContainer.layoutParams as? FrameLayout.LayoutParams)?.let {
                    // Reserves the bottom menu's height as margin so the content does not sit
                    // under it, which undoes the fallback case of UcdCalendarDesignAction.
                    it.bottomMargin = fragment.resources.getDimensionPixelSize(R.dimen.ucd_calendar_list_bottom_menu_height)
                }
                fragment.binding.bottomMenu.visibility = View.VISIBLE
            }
        }
    }
}
