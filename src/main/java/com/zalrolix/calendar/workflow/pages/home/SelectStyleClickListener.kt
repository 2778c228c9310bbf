/*
 * A click listener that serves two screens, chosen by the type passed to the constructor. Types 0
 * and 1 belong to the images on CALSelectBookTypeActivity. Both dispatch the same
 * SelectStyleClickedEvent and record a type-specific tracking name, then open the calendar size
 * screen or the book theme chooser. Any other type expects a CALChooseBookThemeActivity and
 * switches its template grid between one and two columns. The delegate must be the activity its
 * type expects, or the cast throws ClassCastException.
 */
package com.zalrolix.calendar.workflow.pages.home

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.zalrolix.calendar.CALActivity
import com.zalrolix.calendar.workflow.pages.calendarsize.CALCalendarSizeActivity
import com.zalrolix.fpie.R
import com.zalrolix.tracklib.SelectStyleClickedEvent
import com.zalrolix.tracklib.TrackEventManager

internal class SelectStyleClickListener(
    private val delegate: CALActivity,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            0 -> {
                val activity = delegate as CALSelectBookTypeActivity
                val selectedBookTypeIndex = CALSelectBookTypeActivity.defaultTypeIndex
                TrackEventManager.dispatch(SelectStyleClickedEvent())
                TrackRepository.trackEventWithResult("select_style_normal_calendar_click", null)
                CALCalendarSizeActivity.start(activity)
            }
            1 -> {
                val activity = delegate as CALSelectBookTypeActivity
                val selectedBookTypeIndex = CALSelectBookTypeActivity.defaultTypeIndex
                TrackEventManager.dispatch(SelectStyleClickedEvent())
                TrackRepository.trackEventWithResult("select_style_designer_collection_click", null)
                CALChooseBookThemeActivity.showChooseBookTemplateActivity(activity)
            }
            else -> {
                val activity = delegate as CALChooseBookThemeActivity
                val oldType = activity.viewType
                val adapter = activity.bookThemeAdapter
                // The when covers both ViewType values, so each click flips the mode: List becomes
                // Grid and Grid becomes List.
                val newType = when (oldType) {
                    CALChooseBookThemeActivity.ViewType.List -> CALChooseBookThemeActivity.ViewType.Grid
                    CALChooseBookThemeActivity.ViewType.Grid -> CALChooseBookThemeActivity.ViewType.List
                }
                activity.viewType = newType
                // The button shows the icon of the mode the next click will switch to, so list
                // mode shows the grid icon. The span count is 1 for the list and 2 for the grid,
                // which requires the RecyclerView's layout manager to be a GridLayoutManager.
                if (newType == CALChooseBookThemeActivity.ViewType.List) {
                    activity.binding.btnChangeViewType.setImageResource(R.drawable.cal_view_book_theme_grid)
                    val layoutManager = activity.binding.templateRecy.layoutManager as GridLayoutManager
                    layoutManager.spanCount = 1
                } else {
                    activity.binding.btnChangeViewType.setImageResource(R.drawable.cal_view_book_theme_list)
                    val layoutManager = activity.binding.templateRecy.layoutManager as GridLayoutManager
                    layoutManager.spanCount = 2
                }

                val oldFirstPosition = (activity.binding.templateRecy.layoutManager as GridLayoutManager).findFirstVisibleItemPosition()
                val oldLastPosition = (activity.binding.templateRecy.layoutManager as GridLayoutManager).findLastVisibleItemPosition()
                // The adapter gets the new view type before the notify, so rebound items use the
                // new layout. The range runs from 0 over all templates; with an empty list nothing
                // is rebound.
                adapter.viewType = activity.viewType
                activity.binding.templateRecy.adapter?.notifyItemRangeChanged(0, adapter.templates.size)
            }
        }
    }
}
