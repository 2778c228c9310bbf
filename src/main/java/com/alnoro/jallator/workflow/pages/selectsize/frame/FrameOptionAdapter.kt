/*
 * RecyclerView adapter that shows frame catalog items as thumbnail tiles built in code, each with
 * a hidden sold-out badge, and puts a border drawable on the selected entry. The owner sets
 * itemWidth, itemHeight, itemMarginEnd and selectedId; left at -1, the size values fall back to 1,
 * 1 and 0 pixels. A full bind reapplies size, thumbnail, badge and selection and installs a
 * FrameItemClickListener holding this adapter and the item, while a bind carrying the selection
 * payload only redraws the border.
 */
package com.alnoro.jallator.workflow.pages.selectsize.frame

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.alnoro.jallator.PurpleRainApp
import com.zalrolix.fpie.R
import com.zalrolix.imagelib.imageloader.FPImageLoader

internal class FrameOptionAdapter(
    val items: List<FrameCatalogItem>,
    selectedId: String,
    val onItemClick: FrameIdSelectionCallback
) : RecyclerView.Adapter<FrameOptionAdapter.ViewHolder>() {

    /**
     * Compared to each item's id on bind; changing it does not refresh rows by itself, so the
     * owner must notify the adapter.
     */
    var selectedId: String = selectedId
    var itemWidth: Int = -1
    var itemHeight: Int = -1
    var itemMarginEnd: Int = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Clamped so unset -1 values never reach layout params, where -1 and -2 mean MATCH_PARENT
        // and WRAP_CONTENT.
        val resolvedItemWidth = itemWidth.coerceAtLeast(1)
        val resolvedItemHeight = itemHeight.coerceAtLeast(1)
        val resolvedItemMarginEnd = itemMarginEnd.coerceAtLeast(0)

        val density = parent.context.resources.displayMetrics.density
        val horizontalPadding = (8 * density).toInt()
        val verticalPadding = (4 * density).toInt()

        val root = FrameLayout(parent.context).apply {
            layoutParams = ViewGroup.MarginLayoutParams(resolvedItemWidth, resolvedItemHeight).apply {
                marginEnd = resolvedItemMarginEnd
            }
            // Uses the 8dp horizontal padding on all four sides; verticalPadding only pads the
            // badge.
            setPadding(horizontalPadding, horizontalPadding, horizontalPadding, horizontalPadding)
        }

        // thumbnail image view
        val imageView = ImageView(parent.context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            scaleType = ImageView.ScaleType.CENTER_CROP
        }

        // sold out badge
        val soldOutBadge = TextView(parent.context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
            setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
            setText(R.string.TXT_SOLD_OUT)
            setTextColor(PurpleRainApp.lastInstance!!.getColor(R.color.primary_text))
            setBackgroundResource(R.drawable.bg_sold_out_badge)
            visibility = View.GONE
        }

        root.addView(imageView)
        root.addView(soldOutBadge)
        return ViewHolder(root, imageView, soldOutBadge)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Partial bind: only when the selection payload is present is the border redrawn without
        // reloading the image; any other payload falls back to a full bind.
        if (payloads.isNotEmpty() && payloads.contains(FrameOptionAdapter.PAYLOAD_SELECTION_CHANGED)) {
            updateSelectionState(holder, items[position])
        } else {
            onBindViewHolder(holder, position)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // update size
        val resolvedItemWidth = itemWidth.coerceAtLeast(1)
        val resolvedItemHeight = itemHeight.coerceAtLeast(1)
        val resolvedItemMarginEnd = itemMarginEnd.coerceAtLeast(0)
        val targetLayoutParams =
            holder.root.layoutParams as ViewGroup.MarginLayoutParams
        if (
            targetLayoutParams.width != resolvedItemWidth ||
            targetLayoutParams.height != resolvedItemHeight ||
            targetLayoutParams.marginEnd != resolvedItemMarginEnd
        ) {
            targetLayoutParams.width = resolvedItemWidth
            targetLayoutParams.height = resolvedItemHeight
            targetLayoutParams.marginEnd = resolvedItemMarginEnd
            holder.root.layoutParams = targetLayoutParams
        }

        // update data
        val item = items[position]
        FPImageLoader.getInstance()
            .displayImageWithOptions(item.thumbnailURL, holder.imageView, FPImageLoader.defaultOptions)
        // Set on both branches because holders are recycled; a null soldOut counts as not sold
        // out.
        holder.soldOutBadge.visibility = if (item.soldOut == true) View.VISIBLE else View.GONE

        updateSelectionState(holder, item)
        // A new listener is attached on each bind, so a recycled row never reports its previous
        // item.
        holder.root.setOnClickListener(FrameItemClickListener(this, item))
    }

    override fun getItemCount(): Int = items.size

    fun updateSelectionState(holder: ViewHolder, item: FrameCatalogItem) {
        // selectedId is non-null, so an item with a null id never matches and never looks
        // selected.
        holder.root.background = if (item.id == selectedId) {
            ContextCompat.getDrawable(holder.root.context, R.drawable.bg_round_rect_primary_border_frame_2dp)
        } else {
            null
        }
    }

    class ViewHolder(
        val root: FrameLayout,
        val imageView: ImageView,
        val soldOutBadge: TextView,
    ) : RecyclerView.ViewHolder(root)

    companion object {
        private const val PAYLOAD_SELECTION_CHANGED = "frame_option_selection"
    }
}
