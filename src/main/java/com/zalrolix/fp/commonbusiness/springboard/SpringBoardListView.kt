/*
 * A vertical LinearLayout with a fixed background drawable that shows SprintBoardOrderEntity rows.
 * setItems rebuilds all children: it inflates one row per entity showing its icon and text. It
 * puts a 1dp divider view between neighbouring rows. Each row's click goes to an ItemClickListener
 * that receives this view and the row's entity.
 */
package com.zalrolix.fp.commonbusiness.springboard

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.runtime.internal.StabilityInferred

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R

import app.item.click.ItemClickListener

import kotlin.jvm.JvmOverloads

@StabilityInferred(parameters = 0)
class SpringBoardListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    init {
        orientation = VERTICAL
        background = context.getDrawable(R.drawable.springboard_list_background)
    }

    fun setItems(items: List<SprintBoardOrderEntity>) {
        // Clearing first lets setItems be called repeatedly without stacking old rows; an empty
        // list leaves the view with no children.
        removeAllViews()
        val inflater = LayoutInflater.from(context)
        val dp2px = DeviceUtil.dp2px(1f)
        val divider = resources.getColor(R.color.contact_us_border, null)
        items.forEachIndexed { index, item ->
            val view = inflater.inflate(R.layout.item_springboard_list, this, false)
            view.findViewById<AppCompatImageView>(R.id.iv_springboard_icon)
                .setImageResource(item.iconResId)
            view.findViewById<AppCompatTextView>(R.id.tv_app_name).text = item.text
            view.setOnClickListener(ItemClickListener(10, this, item))
            addView(view)
            // Dividers go only between rows, never after the last: three items give three rows and
            // two dividers.
            if (index < items.size - 1) {
                addView(View(context).apply {
                    layoutParams = LayoutParams(
                        LayoutParams.MATCH_PARENT, dp2px
                    )
                    setBackgroundColor(divider)
                })
            }
        }
    }
}
