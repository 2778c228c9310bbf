/*
 * Shows a bottom sheet where the user picks years from a three-column grid and confirms. The
 * caller passes the year list and prior selection in arguments and assigns onYearsSelected.
 * onViewCreated builds a YearPickerAdapter over a mutable copy of that selection. Each tap toggles
 * a year, rebinds the grid and re-checks whether Confirm is enabled. Confirm hands a snapshot of
 * the selection to onYearsSelected and dismisses. The "ALL" entry and individual years exclude
 * each other.
 */
package com.zalrolix.gallerylib.smartalbum.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.widget.GridSpacingItemDecoration

/**
 * Bottom sheet year picker: year range subtitle, grid of years, Confirm button.
 */
class YearPickerDialog : BottomSheetDialogFragment() {

    /**
     * This is set by the caller after construction and is not saved with the fragment. If the
     * fragment is recreated it stays null, and Confirm then only dismisses.
     */
    var onYearsSelected: ((Set<String>) -> Unit)? = null

    private lateinit var tvYearRange: TextView
    private lateinit var rvYears: RecyclerView
    private lateinit var btnConfirm: TextView
    var yearAdapter: YearPickerAdapter? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.g_Theme_BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.g_dialog_year_picker, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping these references means the callback and the owner it captures are not held once
        // the view is gone.
        onYearsSelected = null
        yearAdapter = null
    }

    override fun onStart() {
        super.onStart()
        dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            ?.let { sheet ->
                BottomSheetBehavior.from(sheet).apply {
                    setShouldRemoveExpandedCorners(false)
                    // The sheet opens fully expanded. skipCollapsed makes a downward drag dismiss
                    // the sheet instead of stopping at a collapsed height.
                    state = BottomSheetBehavior.STATE_EXPANDED
                    skipCollapsed = true
                }
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tvYearRange = view.findViewById(R.id.tv_year_range)
        rvYears = view.findViewById(R.id.rv_years)
        btnConfirm = view.findViewById(R.id.btn_confirm)

        val years = arguments?.getStringArrayList(ARG_YEARS) ?: emptyList()
        val selectedYears = arguments?.getStringArrayList(ARG_SELECTED_YEARS)?.toSet() ?: emptySet()

        // An empty list leaves nothing to pick, so the sheet closes at once. The return skips the
        // rest of setup.
        if (years.isEmpty()) {
            dismiss()
            return
        }

        // Show year range (filter out the "ALL" entry)
        val numericYears = years.filter { it != ALL_YEARS_OPTION }
        // The label shows the last numeric entry first. For a list ordered ALL, 2024, 2023, 2022,
        // this gives "2022 - 2024". With only "ALL" present, the label is empty.
        val yearRange = if (numericYears.isNotEmpty())
            "${numericYears.last()} - ${numericYears.first()}"
        else
            ""
        tvYearRange.text = yearRange

        // Grid
        rvYears.layoutManager = GridLayoutManager(requireContext(), 3)
        val spaceH = DeviceUtil.dp2px(16f)
        val spaceV = DeviceUtil.dp2px(3f)
        rvYears.addItemDecoration(GridSpacingItemDecoration(spaceV, spaceH, false))

        // The adapter gets a mutable copy, so toggles never change the argument set before
        // Confirm.
        yearAdapter = YearPickerAdapter(
            years = years,
            selectedYears = selectedYears.toMutableSet(),
            onSelectionChanged = { updateConfirmButton() }
        )
        rvYears.adapter = yearAdapter

        btnConfirm.visibility = View.VISIBLE
        btnConfirm.setOnClickListener {
            // The null check covers an adapter that onDestroyView has already cleared.
            val selected = yearAdapter?.getSelectedYears()?.toSet() ?: return@setOnClickListener
            onYearsSelected?.invoke(selected)
            dismiss()
        }

        updateConfirmButton()
    }

    /**
     * Confirm is disabled and dimmed to 40% alpha while nothing is selected, so an empty set is
     * never delivered.
     */
    fun updateConfirmButton() {
        val hasSelection = yearAdapter?.getSelectedYears()?.isNotEmpty() == true
        btnConfirm.isEnabled = hasSelection
        btnConfirm.alpha = if (hasSelection) 1.0f else 0.4f
    }

    class YearPickerAdapter(
        val years: List<String>,
        private val selectedYears: MutableSet<String>,
        val onSelectionChanged: () -> Unit
    ) : RecyclerView.Adapter<YearPickerAdapter.YearViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): YearViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.g_item_year, parent, false)
            return YearViewHolder(view)
        }

        override fun onBindViewHolder(holder: YearViewHolder, position: Int) {
            val year = years[position]
            val isSelected = selectedYears.contains(year)

            holder.yearText.text = if (year == ALL_YEARS_OPTION) {
                holder.itemView.context.getString(R.string.g_smart_album_year_all)
            } else {
                year
            }

            holder.itemView.isSelected = isSelected
        }

        override fun getItemCount(): Int = years.size

        // Selecting "ALL" clears the other years; selecting a year drops "ALL".
        fun toggleYear(year: String) {
            // Example trace: with {2023, 2024} selected, tapping ALL gives {ALL}. Tapping 2022
            // next gives {2022}. Tapping 2022 again gives {}, which disables Confirm.
            if (selectedYears.contains(year)) {
                selectedYears.remove(year)
                return
            }
            if (year == ALL_YEARS_OPTION) {
                selectedYears.clear()
                selectedYears.add(ALL_YEARS_OPTION)
                return
            }
            selectedYears.remove(ALL_YEARS_OPTION)
            selectedYears.add(year)
        }

        inner class YearViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val yearText: TextView = itemView.findViewById(R.id.tv_year)

            init {
                itemView.setOnClickListener {
                    // The position is NO_POSITION while the item is being removed or rebound, so
                    // such taps are dropped.
                    val position = bindingAdapterPosition
                    if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                    val year = years[position]
                    toggleYear(year)
                    // The whole grid is rebound because one toggle can change other cells too,
                    // such as ALL clearing every other year.
                    notifyDataSetChanged()
                    onSelectionChanged()
                }
            }
        }

        /**
         * This returns a copy, so callers cannot alter the adapter's working set.
         */
        fun getSelectedYears(): Set<String> = selectedYears.toSet()
    }

    companion object {
        const val ARG_YEARS = "arg_years"
        const val ARG_SELECTED_YEARS = "arg_selected_years"
        const val ALL_YEARS_OPTION = "ALL"
        const val TAG_YEAR_PICKER = "YearPickerDialog"
    }
}
