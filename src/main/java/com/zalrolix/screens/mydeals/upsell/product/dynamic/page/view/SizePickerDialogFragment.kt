/*
 * Shows a list of items in a bottom sheet as a snapping loop that seems endless, and reports the
 * item resting at the snap point when Select is tapped. newInstance puts the items and starting
 * index into the arguments and sets the callback. onCreateView reads them back, builds the adapter
 * and scrolls into the middle of the repeated range. SizeScrollListener writes selectedIndex each
 * time scrolling stops, and the Select handler reads it, so the chosen item comes from the snap
 * position alone.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.databinding.MdItemSizePickerBinding
import com.zalrolix.mydeaslib.databinding.MdSizePickerLayoutBinding
import com.zalrolix.screens.mydeals.upsell.ItemInfo

class SizePickerDialogFragment : BottomSheetDialogFragment() {
    /**
     * Called at most once per sheet, from the Select button, with the item at selectedIndex.
     */
    interface ItemSelectedCallBack {
        fun onItemSelected(info: ItemInfo)
    }

    lateinit var binding: MdSizePickerLayoutBinding
    var pickerCallback: ItemSelectedCallBack? = null
    /**
     * Index into sizeList, not an adapter position; it starts from the "selected" argument and
     * SizeScrollListener then overwrites it.
     */
    var selectedIndex = 0
    /**
     * Shared with SizeScrollListener, which takes snap positions modulo its size.
     */
    var sizeList: ArrayList<ItemInfo> = ArrayList()

    override fun getTheme(): Int {
        return R.style.Theme_NoWiredStrapInNavigationBar
    }

    inner class SizeAdapter(private val items: ArrayList<ItemInfo>) : RecyclerView.Adapter<SizeAdapter.SizeViewHolder>() {
        inner class SizeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            lateinit var binding: MdItemSizePickerBinding
        }

        override fun getItemCount(): Int {
            // Repeats the items 500 times so scrolling can go a long way in either direction; 4
            // items give 2000 rows, and an empty list gives none.
            return 500 * items.size
        }

        override fun onBindViewHolder(holder: SizeViewHolder, position: Int) {
            // Maps a repeated position back to its item, e.g. position 1001 with 4 items binds
            // item 1.
            val info = items[position % items.size]
            holder.binding.name.text = info.displayName
            holder.binding.tag.apply {
                visibility = info.labelVisibility
                text = info.label
            }
            // Selection follows the snapped item; taps are ignored.
            holder.itemView.setOnClickListener { }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SizeViewHolder {
            val binding = MdItemSizePickerBinding.inflate(LayoutInflater.from(context), parent, false)
            val vh = SizeViewHolder(binding.rootView)
            vh.binding = binding
            return vh
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = MdSizePickerLayoutBinding.inflate(inflater)

        val layoutManager = LinearLayoutManager(context)
        binding.sizeList.layoutManager = layoutManager
        val snapHelper = LinearSnapHelper()
        // The snap helper makes scrolling settle on one item, and the scroll listener is given
        // this same helper to find that item.
        snapHelper.attachToRecyclerView(binding.sizeList)
        binding.sizeList.addOnScrollListener(SizeScrollListener(snapHelper, layoutManager, this))

        binding.apply {
            tvCancel.setOnClickListener {
                dismiss()
            }
            tvSelect.setOnClickListener {
                // getOrNull covers a "selected" argument beyond the list, which is never clamped;
                // in that case nothing is reported but the sheet still closes.
                this@SizePickerDialogFragment.sizeList.getOrNull(selectedIndex)?.let { info -> pickerCallback?.onItemSelected(info) }
                dismiss()
            }
        }

        // Without a "list" argument no adapter is set and sizeList stays empty.
        val list = arguments?.getSerializable("list") as ArrayList<ItemInfo>?
        selectedIndex = arguments?.getInt("selected", 0) ?: 0
        list?.apply {
            sizeList = this
            binding.sizeList.adapter = SizeAdapter(this)
            binding.sizeList.adapter?.notifyDataSetChanged()
            // 250 * size is the first row of the middle copy, so (250*size - 2 + selectedIndex) %
            // size equals (selectedIndex - 2) mod size. With 4 items and selected 1 this gives
            // position 999, which is item 3, and item 1 sits two rows below the top.
            binding.sizeList.scrollToPosition(250 * size - 2 + selectedIndex)
        }
        return binding.root
    }

    companion object {
        /**
         * A sheet over items that starts on position selected and reports the chosen item to
         * callback. This layout has no title row, so title is not shown.
         */
        fun newInstance(items: List<ItemInfo>, selected: Int, title: String, callback: ItemSelectedCallBack): SizePickerDialogFragment =
            SizePickerDialogFragment().apply {
                // The items are copied into an ArrayList for putSerializable, so ItemInfo must be
                // Serializable too.
                arguments = Bundle().apply {
                    putSerializable("list", ArrayList(items))
                    putInt("selected", selected)
                }
                // The callback is kept in a field on the instance, not in the arguments.
                pickerCallback = callback
            }
    }
}
