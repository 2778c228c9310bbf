/*
 * Renders each template as a generated PCU view inside a centred RelativeLayout, sized to
 * itemWidth and given a height that keeps the chosen overlay's aspect ratio. horizontalMargin and
 * itemWidth are public vars, so the owning fragment can recompute them after a configuration
 * change and then rebind. Clicking a row passes its template to onClick.
 */
package com.zalrolix.screens.select.template

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DesignerUtil
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate

class TemplateAdapter(
    val context: Context,
    val data: MutableList<DynamicTemplate>,
    val onClick: (DynamicTemplate) -> Unit
) : RecyclerView.Adapter<TemplateAdapter.TemplateViewHolder>() {
    /**
     * Each side gets 10% of the screen width, and itemWidth is the remainder; for example, 1080
     * gives 108 and 864.
     */
    var horizontalMargin = (DeviceUtil.getScreenSize(context).width * 0.1).toInt()
    var itemWidth = (DeviceUtil.getScreenSize(context).width - 2 * horizontalMargin)

    inner class TemplateViewHolder(view: View): RecyclerView.ViewHolder(view)

    override fun getItemCount() = data.size

    /**
     * The container is built in code and stays empty until bind adds the template's view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TemplateViewHolder(RelativeLayout(parent.context).apply {
        gravity = Gravity.CENTER
    })

    override
    fun onBindViewHolder(holder: TemplateViewHolder, position: Int) {
        val template = data[position]

        // The item is looked up by the template's title, or created if absent.
        val item = DynamicItemManager.getInstance().getOrCreateItem(template.title)
        // The select-template overlay is preferred, with a fallback to the layout's regular
        // overlay when the template has none by that name.
        var overlayName = item.layout.selectTemplateOverlay
        var overlay = template.findOverlay(overlayName)
        if (overlay == null) {
            overlayName = item.layout.overlay
            overlay = template.findOverlay(overlayName)
        }
        // The height follows the overlay's aspect ratio; for example, itemWidth 864 with an
        // overlay of 400x300 gives 864*300/400 = 648.
        val itemHeight = (itemWidth * overlay!!.height / overlay.width).toInt()
        val pcuView = DesignerUtil
            .generatePCUView(context, item, overlayName, itemWidth, itemHeight, false);
        (holder.itemView as RelativeLayout).apply {
            layoutParams = RelativeLayout.LayoutParams(itemWidth, itemHeight).apply {
                marginStart = horizontalMargin
                marginEnd = horizontalMargin
            }
            gravity = Gravity.CENTER
            // Recycled holders still contain the previous template's view, so it is cleared before
            // adding the new one.
            removeAllViews()
            addView(pcuView)
            setOnClickListener { onClick(template) }
        }
    }
}
