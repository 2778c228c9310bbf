/*
 * RecyclerView adapter for pre-written message cards. Each holder inflates its own row, sets its
 * width from the screen width, tints the more icon and measures the ellipsis width that
 * EllipsizeOnDrawListener uses when it truncates text.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.prewritten

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import kotlin.math.roundToInt

class PreWrittenTextOptionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The holder takes the parent and inflates the row itself, so onCreateViewHolder only needs to
     * pass the parent through.
     */
    class CategoryViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.md_item_prewritten_text_option, parent, false),
    ) {
        val textOptionTextView: AppCompatTextView
        val topMoreImageView: ImageView
        /**
         * This is the pixel width of "..." in the option text's paint, and the draw listener
         * compares it with a line's free space.
         */
        val ellipsisWidth: Float

        init {
            textOptionTextView = itemView.findViewById<AppCompatTextView>(R.id.textOptionAppCompatTextView)
            topMoreImageView = itemView.findViewById<AppCompatImageView>(R.id.textOptionAppCompatImageView)

            val paint = textOptionTextView.paint
            ellipsisWidth = paint.measureText("...")
            val screenWidth = DeviceUtil.getScreenWidth(parent.context)
            // Rows are a fixed fraction of the screen: a 1080px screen gives 1080 / 2.5 = 432px,
            // so about two and a half cards fit across.
            itemView.layoutParams.width = (screenWidth / 2.5f).roundToInt()
            // SRC_ATOP paints the primary color only where the icon has pixels, so the icon keeps
            // its shape.
            topMoreImageView.setColorFilter(AppInfo.getResource().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP)

            EllipsizeOnDrawListener(this)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CategoryViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        throw NullPointerException()
    }

    override fun getItemCount(): Int {
        throw NullPointerException()
    }


}
