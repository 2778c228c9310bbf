/*
 * A bottom sheet for picking one year from a three-column grid. newInstance packs the selected
 * year, a min/max range and an optional explicit list into the fragment arguments. onCreate reads
 * those arguments back, and onViewCreated builds the year list, the range title and the adapter. A
 * tap reports the year through onYearSelected and dismisses the sheet. onYearSelected is a plain
 * property, not an argument, so each new instance of the fragment needs it set again.
 */
package com.zalrolix.gallerylib.local.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zalrolix.fpie.R
import com.zalrolix.utils.ClarityUtil
import java.util.Calendar

class YearSelectBottomDialog : BottomSheetDialogFragment() {

    /**
     * 0 stands for no selection, and it matches no grid year unless 0 is in the list.
     */
    private var selectedYear: Int = 0
    private var minYear: Int = 0
    private var maxYear: Int = 0
    private var years: List<Int> = emptyList()
    var onYearSelected: ((Int) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.g_Theme_BottomSheetDialog)
        // Without arguments, every field keeps its zero default or the empty list.
        arguments?.let { args ->
            selectedYear = args.getInt(ARG_SELECTED_YEAR, 0)
            // These defaults apply only when a key is missing; newInstance always writes both
            // keys.
            minYear = args.getInt(ARG_MIN_YEAR, 2020)
            maxYear = args.getInt(ARG_MAX_YEAR, Calendar.getInstance().get(Calendar.YEAR))
            years = args.getIntegerArrayList(ARG_YEARS)?.toList() ?: emptyList()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The expanded, no-collapse behavior is applied once the dialog is shown.
        dialog.setOnShowListener { enableBottomSheetBehavior(dialog as BottomSheetDialog) }
        return dialog
    }

    /** Opens the sheet fully expanded; a downward drag dismisses it. */
    private fun enableBottomSheetBehavior(dialog: BottomSheetDialog) {
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        dialog.behavior.skipCollapsed = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View =
        inflater.inflate(R.layout.g_dialog_year_select, container, false)

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        val tvTitle = view.findViewById<TextView>(R.id.tv_year_range_title)
        // Without an explicit list, offer the whole range, newest year first
        val yearsList =
            if (years.isNotEmpty()) {
                years
            } else {
                (minYear..maxYear).reversed().toList()
            }
        // The title uses the list's smallest and largest values, not its first and last, so an
        // explicit list in any order works: 2019, 2023, 2021 gives 2019 to 2023. The fallbacks
        // apply only when the list is empty.
        val start = yearsList.minOrNull() ?: minYear
        val end = yearsList.maxOrNull() ?: maxYear
        tvTitle.text = getString(R.string.g_date_range_filter_year_range, start, end)

        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view_years)
        // Three years per row.
        recyclerView.layoutManager = GridLayoutManager(requireContext(), 3)
        recyclerView.adapter =
            YearSelectAdapter(
                years = yearsList,
                selectedYear = selectedYear,
            ) { year ->
                onYearSelected?.invoke(year)
                // The year is reported before the sheet closes.
                dismiss()
            }
        ClarityUtil.unMaskViewClarity(view)
    }

    companion object {
        private const val ARG_SELECTED_YEAR = "selected_year"
        private const val ARG_MIN_YEAR = "year_min"
        private const val ARG_MAX_YEAR = "year_max"
        private const val ARG_YEARS = "years_list"

        @JvmStatic
        fun newInstance(
            selectedYear: Int? = null,
            minYear: Int = 2020,
            maxYear: Int = Calendar.getInstance().get(Calendar.YEAR),
            years: List<Int>? = null,
        ): YearSelectBottomDialog {
            val dialog = YearSelectBottomDialog()
            val args =
                Bundle().apply {
                    // A null selection is stored as 0, so no year is highlighted.
                    putInt(ARG_SELECTED_YEAR, selectedYear ?: 0)
                    putInt(ARG_MIN_YEAR, minYear)
                    putInt(ARG_MAX_YEAR, maxYear)
                    // The list is copied into an ArrayList because the Bundle stores
                    // ArrayList<Integer>. A null list writes no key, so onCreate gets an empty
                    // list and the grid falls back to the min/max range.
                    years?.let { putIntegerArrayList(ARG_YEARS, ArrayList(it)) }
                }
            dialog.arguments = args
            return dialog
        }
    }
}
