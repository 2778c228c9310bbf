/*
 * A function object whose single untyped argument means different things depending on type. For
 * type 0 the delegate is CALChooseBookThemeActivity and the argument is a ThemeListItem. The cover
 * and overlay URLs are cached, then the view model's template check is observed with the activity
 * and template. For any other type the delegate is a BookThemePreviewAdapter and the argument is
 * an image string passed on to its onItemClick.
 */
package com.zalrolix.calendar.workflow.pages.home

import androidx.compose.runtime.CalendarResultCallback
import com.zalrolix.calendar.info.ThemeListItem
import com.zalrolix.common.MDResourceHelper

internal class ThemeSelectionHandler(
    private val delegate: Any,
    private val type: Int
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (type) {
            0 -> {
                val activity = delegate as CALChooseBookThemeActivity
                val template = p1 as ThemeListItem
                val uiData = template.pdpUI
                // When pdpUI is null the caching is skipped, but the template check still runs.
                if (uiData != null) {
                    MDResourceHelper.cacheImageUrl(uiData.cover)
                    MDResourceHelper.cacheImageUrl(uiData.overlay)
                }
                val pdpContainerInfoLiveData = activity.viewModel.value.checkTemplates(template, false)
                pdpContainerInfoLiveData.observe(activity,
                    CalendarResultCallback(15, activity, template)
                )
            }
            else -> {
                val adapter = delegate as CALChooseBookThemeActivity.BookThemePreviewAdapter
                val image = p1 as String
                // If onItemClick is unset, the click is dropped without any effect.
                adapter.onItemClick?.invoke(image)
            }
        }
    }
}
