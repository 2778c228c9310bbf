/*
 * Shows a full-height bottom sheet with a four-column grid of years and reports the chosen year
 * through selectionListener. onCreate reads the preselected year and year list from arguments,
 * falling back to generateDefaultYears, and seeds pendingYear from selectedYear. Grid taps only
 * change pendingYear, and the select button passes it to the listener and dismisses the sheet. The
 * close icon and cancel text dismiss without calling the listener.
 */
package com.zalrolix.gallerylib.local.fragment

import android.app.Dialog
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.local.adapter.YearSelectAdapter
import com.zalrolix.gallerylib.local.adapter.generateDefaultYears

/**
 * Bottom-sheet year picker.
 * Uses provided list of years when available.
 */
class YearPickerBottomSheet : BottomSheetDialogFragment() {
    /**
     * Preselected year from arguments; 0 when none is given.
     */
    @JvmField var selectedYear = 0
    /**
     * The year currently picked in the grid, kept apart from selectedYear until the select button
     * confirms it.
     */
    internal var pendingYear = 0
    var selectionListener: YearSelectCallback? = null
    private var years: List<Int> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Use the bottom sheet dialog theme
        setStyle(DialogFragment.STYLE_NORMAL, R.style.g_Theme_BottomSheetDialog)

        arguments?.let { args ->
            // Preselect if provided
            selectedYear = args.getInt("selected_year", 0)
            // Pull the provided list
            years = args.getIntegerArrayList("years")?.toList()
                ?: generateDefaultYears()
        }

        // An empty list passed in arguments, or no arguments at all, also falls back to the
        // default years.
        if (years.isEmpty()) {
            years = generateDefaultYears()
        }

        pendingYear = if (selectedYear > 0) selectedYear else selectedYear
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // BottomSheetDialogFragment creates a BottomSheetDialog, which this cast relies on.
        val bottomSheetDialog = dialog as BottomSheetDialog

        // The sheet view is looked up once the dialog is shown, then stretched to full height and
        // expanded so the grid does not open half collapsed.
        dialog.setOnShowListener {
            val bottomSheet = bottomSheetDialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.let { sheet ->
                val params = sheet.layoutParams
                params.height = ViewGroup.LayoutParams.MATCH_PARENT
                sheet.layoutParams = params

                val behavior = BottomSheetBehavior.from(sheet)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.g_date_filter_dialog_year_picker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
        val btnSelectYear = view.findViewById<TextView>(R.id.btn_select_year)
        val rvYears = view.findViewById<RecyclerView>(R.id.rv_years)

        tvCancel.paintFlags = tvCancel.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        rvYears.layoutManager = GridLayoutManager(requireContext(), 4)
        // Taps update pendingYear only; the listener hears nothing until the select button is
        // pressed.
        rvYears.adapter = YearSelectAdapter(years, pendingYear) { year ->
            pendingYear = year
        }

        ivClose.setOnClickListener { dismiss() }
        tvCancel.setOnClickListener { dismiss() }
        btnSelectYear.setOnClickListener {
            selectionListener?.invoke(pendingYear)
            dismiss()
        }
    }
}
