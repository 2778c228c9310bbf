/*
 * A horizontal strip of icon and title buttons for editing a calendar item. Callers fill
 * currentIconList and currentTitleList with matching drawable and string ids and set the on*Click
 * lambdas. The adapter draws one item per title and splits the screen width evenly between them. A
 * click is mapped from its position to the icon id at that position, and that id chooses which
 * lambda runs. So the icon and title lists must stay aligned index by index.
 */
package com.zalrolix.ucd.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.databinding.UcdCalendarTopEditMenuBinding
import com.zalrolix.mydeaslib.databinding.UcdCalendarTopEditMenuItemBinding
import com.zalrolix.views.ItemClickSupport

@StabilityInferred(parameters = 0)
class UCDCalendarTopEditMenu @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attributeSet, defStyle) {

    val viewBinding: UcdCalendarTopEditMenuBinding =
        UcdCalendarTopEditMenuBinding.inflate(LayoutInflater.from(context), this, true)

    var editMenuMode: TopEditMenuMode = TopEditMenuMode.CoverEdit

    val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

    /**
     * Each icon list pairs by index with the title list of the same prefix. ucd_replace sits at
     * index 1 in the short set and index 2 in the full and cover sets, which is why clicks
     * dispatch by icon rather than by position.
     */
    private val shortIconList = listOf(R.drawable.ucd_adjust, R.drawable.ucd_replace, R.drawable.ucd_delete)
    private val fullIconList = listOf(R.drawable.ucd_adjust, R.drawable.ucd_shrink, R.drawable.ucd_replace, R.drawable.ucd_delete)
    private val coverIconList = listOf(R.drawable.ucd_flip, R.drawable.ucd_rotate, R.drawable.ucd_replace, R.drawable.ucd_delete)
    private val shortTitleList = listOf(R.string.ucd_adjust, R.string.ucd_replace, R.string.ucd_delete)
    private val fullTitleList = listOf(R.string.ucd_adjust, R.string.ucd_shrink, R.string.ucd_replace, R.string.ucd_delete)
    private val coverTitleList = listOf(R.string.strFlip, R.string.strRotate, R.string.ucd_replace, R.string.ucd_delete)

    /**
     * Drives getItemCount and starts empty, so the menu shows nothing until it is assigned.
     * Assigning a new list does not notify the adapter by itself.
     */
    var currentTitleList: List<Int> = listOf()
    /**
     * Must be at least as long as currentTitleList, or onBindViewHolder throws on the missing
     * index.
     */
    var currentIconList: List<Int> = listOf()
    /**
     * Used as both left and right padding, and subtracted twice from the width shared out to
     * items.
     */
    private val iconPadding = DeviceUtil.dipToPixels(30f).toInt()

    var onAdjustClick: () -> Unit = {}
    var onReplaceClick: () -> Unit = {}
    var onDeleteClick: () -> Unit = {}
    var onShrinkEnlargeClick: () -> Unit = {}
    var onRotateClick: () -> Unit = {}
    var onFlipClick: () -> Unit = {}

    init {
        viewBinding.recyclerView.layoutManager = layoutManager
        viewBinding.recyclerView.adapter = TopEditMenuAdapter()
        viewBinding.recyclerView.setPadding(iconPadding, DeviceUtil.dipToPixels(8f).toInt(), iconPadding, 0)

        // A single listener handles every item. The lambdas are read at click time, so they can be
        // replaced after init.
        ItemClickSupport.addTo(viewBinding.recyclerView).mOnItemClickListener = object : ItemClickSupport.OnItemClickListener {
            override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
                // getOrNull turns a position past the icon list into null, which falls to the
                // logging else branch instead of throwing.
                when (val icon = currentIconList.getOrNull(position)) {
                    R.drawable.ucd_adjust -> {
                        Log.d("UCDCalendarTopEditMenu", " adjust clicked")
                        onAdjustClick.invoke()
                    }
                    R.drawable.ucd_shrink -> {
                        Log.d("UCDCalendarTopEditMenu", " shrink clicked")
                        onShrinkEnlargeClick.invoke()
                    }
                    R.drawable.ucd_replace -> {
                        Log.d("UCDCalendarTopEditMenu", " replace clicked")
                        onReplaceClick.invoke()
                    }
                    R.drawable.ucd_delete -> {
                        Log.d("UCDCalendarTopEditMenu", " delete clicked")
                        onDeleteClick.invoke()
                    }
                    R.drawable.ucd_rotate -> {
                        onRotateClick.invoke()
                    }
                    R.drawable.ucd_flip -> {
                        onFlipClick.invoke()
                    }
                    else -> {
                        Log.d("UCDCalendarTopEditMenu", " icon = $icon")
                    }
                }
            }
        }
    }

    inner class TopEditMenuAdapter: RecyclerView.Adapter<TopEditMenuViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopEditMenuViewHolder {
            // Inflating with no parent drops the root's XML layout params, so the RecyclerView
            // supplies the layout manager's default params instead.
            val componentBinding = UcdCalendarTopEditMenuItemBinding.inflate(LayoutInflater.from(parent.context), null, false)
            return TopEditMenuViewHolder(componentBinding)
        }

        override fun onBindViewHolder(holder: TopEditMenuViewHolder, position: Int) {
            val screenWidth = DeviceUtil.getScreenWidth(holder.itemView.context)
            // Integer division. For example, a 1080px screen with 90px padding and 3 titles gives
            // (1080 - 180) / 3 = 300px, and 4 titles give 225px. An empty list never reaches here
            // because the item count is then 0.
            val itemWidth = (screenWidth - iconPadding * 2) / currentTitleList.size
            // Only the title's width is set, so the item takes its width from the title.
            holder.binding.title.layoutParams.width = itemWidth
            holder.binding.title.setText(currentTitleList[position])
            holder.binding.icon.setImageResource(currentIconList[position])
        }

        override fun getItemCount() = currentTitleList.size
    }


    inner class TopEditMenuViewHolder(
        itemViewBinding: UcdCalendarTopEditMenuItemBinding
    ): RecyclerView.ViewHolder(itemViewBinding.root) {
        val binding: UcdCalendarTopEditMenuItemBinding = itemViewBinding
    }
}
