/*
 * Routes taps on the three bottom-menu entries of the calendar design fragment: a theme picker, a
 * holiday picker and a page-arrangement tip. The theme and holiday entries first use lists already
 * held on the fragment. Without one, they check the view model's request state and either open the
 * menu from a successful response or mark the state Loading and start the fetch in the view
 * model's scope. Any other position is ignored.
 */
package com.zalrolix.ucd.fragment

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.fpie.R
import com.zalrolix.ucd.model.UCDCalendarThemesApiState
import com.zalrolix.ucd.model.UCDGetHolidaysApiState
import com.zalrolix.views.ItemClickSupport
import kotlinx.coroutines.launch

/**
 * Holds the fragment itself, so each tap reads the fragment's current fields and view model rather
 * than values captured when the listener was built.
 */
class BottomMenuClickListener(val fragment: UCDCalendarDesignFragment) : ItemClickSupport.OnItemClickListener {
    override fun onItemClicked(recyclerView: RecyclerView?, position: Int, view: View) {
        Log.d("UCDCalendarDesignFragment", "bottom menu clicked position = $position")
        val designFragment = fragment
        when (position) {
            0 -> {
                // select theme
                val state = designFragment.viewModel.pendingTemplateFlow.value
                // A non-null cached list wins over the request state, so no request is made once
                // themeItems is set.
                if (designFragment.themeItems != null) {
                    designFragment.showSelectThemeMenu(designFragment.themeItems!!)
                } else {
                    when (state) {
                        UCDCalendarThemesApiState.Failed -> {
                            Log.d("UCDCalendarDesignFragment", "UCDCalendarThemesApiState Failed, restart request")
                            val model = designFragment.viewModel
                            // Loading is written synchronously, before the launched coroutine
                            // runs, so the state already reads Loading when this tap returns.
                            model.pendingTemplate.value =
                                UCDCalendarThemesApiState.Loading
                            model.viewModelScope.launch {
                                getThemeList(model)
                            }
                        }

                        // A request is already running, so the tap does nothing but log.
                        UCDCalendarThemesApiState.Loading -> {
                            Log.d("UCDCalendarDesignFragment", "UCDCalendarThemesApiState isLoading...")
                        }

                        is UCDCalendarThemesApiState.Success -> {
                            // Unlike the holiday branch, these items go straight to the menu
                            // without being stored in themeItems, so the next tap checks the
                            // request state again.
                            designFragment.showSelectThemeMenu(state.response.items)
                            Log.d("UCDCalendarDesignFragment", "UCDCalendarThemesApiState Success, launch menu")
                        }

                        // No request has been made yet, so this tap starts the first one, the same
                        // way a retry after Failed does.
                        null -> {
                            val model = designFragment.viewModel
                            model.pendingTemplate.value =
                                UCDCalendarThemesApiState.Loading
                            model.viewModelScope.launch {
                                getThemeList(model)
                            }
                            return
                        }
                    }
                }
                return
            }

            1 -> {
                val holidaysApiState = designFragment.viewModel.errorStateFlow.value
                Log.d("UCDCalendarDesignFragment", "UCDGetHolidaysApiState $holidaysApiState")
                // A stored list short-circuits the state lookup, so once holidayItems is set,
                // later changes to the request state have no effect on this entry.
                if (designFragment.holidayItems != null) {
                    designFragment.showHolidaysMenu(designFragment.holidayItems!!)
                    return
                }
                when (holidaysApiState) {
                    UCDGetHolidaysApiState.Failed -> {
                        val model = designFragment.viewModel
                        model.errorState.value =
                            UCDGetHolidaysApiState.Loading
                        model.viewModelScope.launch {
                            getCalendarHolidays(model)
                        }
                        return
                    }

                    UCDGetHolidaysApiState.Loading -> {
                        return
                    }

                    is UCDGetHolidaysApiState.Success -> {
                        // Caching here sends the next tap through the holidayItems shortcut above.
                        designFragment.holidayItems = holidaysApiState.response.holidays
                        designFragment.showHolidaysMenu(holidaysApiState.response.holidays)
                        return
                    }

                    null -> {
                        // launch loading
                        val model = designFragment.viewModel
                        model.errorState.value = UCDGetHolidaysApiState.Loading
                        model.viewModelScope.launch {
                            getCalendarHolidays(model)
                        }
                        return
                    }
                }
            }

            2 -> {
                // context is null while the fragment is not attached, and in that case the tap
                // shows nothing.
                val context = designFragment.context
                if (context != null) {
                    val alertDialog = AlertDialog.Builder(context)
                    alertDialog.setTitle(R.string.cal_TXT_TITLE_ARRANGEPAGES)
                    alertDialog.setMessage(R.string.CAL_TEXT_ARRANGEPAGES_TIPS_INPORTRAIT)
                    alertDialog.setPositiveButton(
                        R.string.cal_TXT_OK,
                        DialogDismissListener(0)
                    ).create().show()
                }
                return
            }

            else -> {
                return
            }
        }
    }

}
