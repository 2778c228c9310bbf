/*
 * Binds ColorItemInfo options as swatches inside the DataBinder given a UcdPdpColorOptionAdapter,
 * and tracks one selectedIndex. Binding draws either a remote image with a flag icon or a solid
 * colour, plus a selected or unselected frame. A tap on a swatch, or a direct call to
 * updateSelectIndex, changes the index, calls notifyDataChanged and then reports the chosen
 * optionId to selectionListener.
 */
package com.zalrolix.ucd.view.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.databinding.UcdPdpColorItemBinding
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.binder.DataBinder

class ColorItemBinder(ucdPdpColorOptionAdapter: UcdPdpColorOptionAdapter, val selectionListener: OnSelectedConfigChangeListener) :DataBinder<ColorItemBinder.ViewHolder>(ucdPdpColorOptionAdapter) {
    /**
     * A null list counts as zero items.
     */
    var items:ArrayList<ColorItemInfo>? = null
    /**
     * The value -1 means nothing is selected.
     */
    var selectedIndex:Int = -1
    class ViewHolder(viewBinding:UcdPdpColorItemBinding):RecyclerView.ViewHolder(viewBinding.root) {
        val binding: UcdPdpColorItemBinding = viewBinding
        /**
         * The position most recently bound to this holder. The click listener, which is attached
         * once at creation, reads it.
         */
        var boundPosition:Int = -1
    }
    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ViewHolder
        val binding = holder.binding
        val itemInfo = items?.get(position)
        itemInfo?.run {
            val colorImage = binding.colorImage
            val imageFlag = binding.imageFlag
            val selected = binding.selectedBackground

            // The flag is hidden first so that a reused holder from image mode does not keep it in
            // colour mode.
            imageFlag.visibility = View.GONE
            if (useImage){
                imageFlag.visibility = View.VISIBLE
                // Each mode clears what the other mode left behind: image mode removes the colour
                // background, and colour mode removes the bitmap.
                colorImage.background = null
                Glide.with(AppInfo.getApplication()).load(customColorUrl).into(colorImage)
            }else{
                // Falls back to black only if the lookup yields no item.
                val colorValue = items?.get(position)?.color ?: "#000000"
                try {
                    // The trim lets surrounding spaces pass, so " #FF0000 " parses as red.
                    val colorFromParse = Color.parseColor(colorValue.trim())
                    colorImage.setImageBitmap(null)
                    colorImage.setBackgroundColor(colorFromParse)
                }catch (e:Exception){
                    // Keep the previous appearance for an unparsable color
                }
            }

            if (selectedIndex == position){
                selected.setBackgroundResource(R.drawable.ucd_sti_rect_select_bg)
            }else{
                selected.setBackgroundResource(R.drawable.ucd_sti_rect_unselect_bg)
            }
            holder.boundPosition = position
        }
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun createViewHolder(parent: ViewGroup): ViewHolder {
        val binding = UcdPdpColorItemBinding.inflate(LayoutInflater.from(AppInfo.getApplication()),parent,false)
        val holder = ViewHolder(binding)
        // The position is read at click time, not at creation, so the tap follows whatever item
        // the holder was last bound to.
        binding.root.setOnClickListener { updateSelectIndex(holder.boundPosition, true) }
        return holder
    }

    fun updateSelectIndex(newIndex:Int,fromUser:Boolean = false){
        // Selecting the current index again does nothing: there is no refresh and no callback.
        if (newIndex == selectedIndex){
            return
        }

        selectedIndex = newIndex

        // The refresh happens before the callback, so the frames are already invalidated when the
        // listener runs.
        notifyDataChanged()

        var sourceInfo:String? = null
        // sourceInfo stays null for calls from code and becomes "from user click" for taps, so the
        // listener can tell the two apart.
        if (fromUser){
            sourceInfo = "from user click"
        }
        val selectItem = items?.get(selectedIndex)
        // An empty id is reported when items is null.
        val selectedOptionId = selectItem?.optionId ?: ""
        selectionListener.onSelectedConfigChange(selectedOptionId,sourceInfo)
    }
}
