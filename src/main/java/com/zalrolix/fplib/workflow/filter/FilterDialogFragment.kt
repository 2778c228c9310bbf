/*
 * Shows a bottom sheet with a horizontal strip of previews of one image, each rendered through a
 * different filter, and highlights the selected filter. newInstance stores the image path and the
 * initial filter name in the arguments. onCreateView builds the list from
 * FilterTransformationManager and scrolls to the initial filter. On a tap it moves the highlight
 * and reports the chosen filter to every listener in FilterTransformationManager.filterSet.
 * onStart removes the background dim and, when a positive height argument is present, sets the
 * sheet's peek height.
 */
package com.zalrolix.fplib.workflow.filter

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zalrolix.fpie.R
import com.zalrolix.fplib.workflow.filter.manager.FilterTransformationManager
import com.zalrolix.fplib.workflow.filter.transformation.AbsPhotoFilterTransformation

class FilterDialogFragment : BottomSheetDialogFragment() {
    companion object {
        @JvmStatic
        fun newInstance(path: String, filterName: String?) = FilterDialogFragment().apply {
            arguments = Bundle().apply {
                putString("param_filter_name", filterName)
                putString("param_image_path", path)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fplib_fragment_filter_dialog, null)

        val filterListAdapter = FilterAdapter()
        filterListAdapter.selectedName = arguments?.getString("param_filter_name", null)
        filterListAdapter.notifyDataSetChanged()

        filterListAdapter.setList(FilterTransformationManager.buildFilters(requireContext()))
        // Selection is tracked by name rather than position; notifyDataSetChanged rebinds every
        // visible row so the previously highlighted one is redrawn unselected.
        filterListAdapter.setOnItemClickListener { _, _, position ->
            val filter = filterListAdapter.data[position]
            filterListAdapter.selectedName = filter.filterName
            filterListAdapter.notifyDataSetChanged()
            // Listeners are called in registration order; the dialog itself only reports the
            // choice and does not apply the filter to anything.
            FilterTransformationManager.filterSet.forEach {
                it.onFilterClicked(filter)
            }
        }
        val rvFilters = view.findViewById<RecyclerView>(R.id.rv_filters)
        rvFilters?.let {
            it.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            it.adapter = filterListAdapter
            // indexOfFirst gives -1 when the stored name is null or matches no filter, and in that
            // case the list stays at its start.
            val selectedPosition = filterListAdapter.data.indexOfFirst {
                it.filterName == filterListAdapter.selectedName
            }
            if (selectedPosition >= 0) {
                it.scrollToPosition(selectedPosition)
            }
        }
        view.findViewById<AppCompatTextView>(R.id.tv_done)?.setOnClickListener {
            dismiss()
        }
        return view
    }

    inner class FilterAdapter :
        BaseQuickAdapter<AbsPhotoFilterTransformation, BaseViewHolder>(R.layout.fplib_item_filter, null) {
        /**
         * Name of the highlighted filter; convert compares each item's filterName to it, so two
         * filters sharing a name would both show as selected.
         */
        var selectedName: String? = null

        override fun convert(holder: BaseViewHolder, item: AbsPhotoFilterTransformation) {
            val selected = item.filterName == selectedName
            holder.getViewOrNull<AppCompatTextView>(R.id.tv_filter_name)?.let {
                it.text = item.filterName
                it.setTextColor(if (selected) it.context.resources.getColor(R.color.colorPrimary) else Color.GRAY)
            }
            holder.getViewOrNull<View>(R.id.v_selected)?.let {
                it.visibility = if (selected) View.VISIBLE else View.GONE
            }

            val roundedCorner = RoundedCorners(context.resources.getDimensionPixelSize(R.dimen.x200))
            // Glide applies these in order: crop to the view's shape, round the corners, then the
            // filter itself, so each thumbnail previews that filter on the same image.
            val glideTransformation = MultiTransformation(CenterCrop(), roundedCorner, item)
            holder.getViewOrNull<AppCompatImageView>(R.id.img_filter)?.let {
                // Throws if the image path argument is missing.
                Glide.with(it.context).load(arguments?.getString("param_image_path")!!)
                    .apply(RequestOptions.bitmapTransform(glideTransformation))
                    .into(it)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // A dim of 0 keeps the content behind the sheet fully visible; the attributes are assigned
        // back so the window picks up the change.
        dialog?.window?.attributes?.let {
            it.dimAmount = 0f
            dialog?.window?.attributes = it
        }

        // A missing key reads as 0, so a missing or non-positive height leaves the sheet's default
        // peek height untouched.
        val peekHeight = arguments?.getInt("param_height") ?: 0
        if (peekHeight <= 0) {
            return
        }
        if (dialog is BottomSheetDialog) {
            val bottomSheetDialog = dialog as BottomSheetDialog
            val bottomSheet =
                bottomSheetDialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                val bottomSheetBehavior: BottomSheetBehavior<*> =
                    BottomSheetBehavior.from<View>(bottomSheet)
                bottomSheetBehavior.peekHeight = peekHeight
            }
        }
    }

}
