/*
 * Row of selectable item units built from a list of item infos. setData picks a layout strategy
 * from the extra JSON in the view parameters. It then makes one unit per info, of the type named
 * there, binds it and lets the strategy add it to the row. Last, it gives each child a click
 * listener that carries the child's index. checkedPosition holds the selected index: setChecked
 * updates it and clicks that child, and checkedItem reads the info back from the child at that
 * index.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.gallerylib.local.adapter.ActionClickListener
import com.zalrolix.screens.mydeals.upsell.ItemInfo
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail.optFloat
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import org.json.JSONObject

open class ItemLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /**
     * Units are removed, counted and read back through this container; by default it is the layout
     * itself.
     */
    var llSize: LinearLayout = this

    fun interface OnWillSelectedListener {
        fun onWillSelected(old: ItemInfo, next: ItemInfo)
    }

    fun interface OnSelectChangedListener {
        fun onSelectChanged(info: ItemInfo)
    }

    fun interface OnSelectedClickListener {
        fun onSelectedClick(info: ItemInfo)
    }

    var willSelectedListener: OnWillSelectedListener? = null
    var selectChangedListener: OnSelectChangedListener? = null
    var selectedClickListener: OnSelectedClickListener? = null
    var addition: JSONObject? = null
    /**
     * -1 means nothing is selected yet.
     */
    var checkedPosition: Int = -1
    var layoutStage: LayoutStage = AverageLayoutStrategy()
    var firstInit = true
    var defaultItemWidth = -1

    constructor(context: Context) : this(context, null)

    @JvmOverloads
    fun setData(items: List<ItemInfo>, param: DynamicUiCell.ViewParam? = null) {
        addition = param?.addition

        val layoutAndroid = addition?.optJSONObject("layout_android")
        // Spacing is a fraction of the screen width: 0.05 on a 1080 px screen gives 54 px between
        // items. A missing key gives NaN, and a missing layout_android object gives null, and both
        // fall through to the else branch.
        val spacing = layoutAndroid?.optDouble("spacing")
        if (spacing?.isNaN() == false) {
            val screenWidth = DeviceUtil.getScreenWidth(context)
            layoutStage = DynamicLayoutStrategy()
            layoutStage.setSpacing((screenWidth * spacing).toInt())
        } else {
            // Compress alignment may be set at the top level or inside layout_android. Only the
            // nested form can also set spacing, and only a value strictly between 0 and 1 of the
            // screen width is used.
            if (addition?.optString("alignment_size") == "compress") {
                layoutStage = AlignCenterLayoutStrategy()
            }
            addition?.optJSONObject("layout_android")?.let {
                if (it.optString("alignment_size") == "compress") {
                    layoutStage = AlignCenterLayoutStrategy()
                    val spacing = it.optFloat("alignment_spacing")
                    if (spacing > 0f && spacing < 1f) {
                        val screenWidth = DeviceUtil.getScreenWidth(context)
                        layoutStage.setSpacing((screenWidth * spacing).toInt())
                    }
                }
            }
        }
        // Copied only after the strategy is chosen, because the branches above may have replaced
        // it.
        layoutStage.defaultWidth = defaultItemWidth
        // Old units are removed, so a repeated setData rebuilds the row instead of adding to it.
        llSize.removeAllViews()
        items.forEachIndexed { index, info ->
            val type = ItemUnitType.fromName(addition?.optString("item_unit_type"))
            val unit = when (type) {
                ItemUnitType.CircleColor -> CircleColorItemUnit(context, null)
                ItemUnitType.Image -> ImageItemUnit(context, null)
                ItemUnitType.SquareItemUnit -> SquareItemUnit(context)
                ItemUnitType.SquareItemUnit3Lines -> SquareItemUnit3Line(context, null)
                else -> SquareItemUnit(context)
            }
            unit.bind(info, param)
            layoutStage.layoutItem(index, items.size, unit, this, info)
        }
        // Listeners are attached after all units are added, so each index matches the child's
        // position.
        for (i in 0 until llSize.childCount) {
            val view = llSize.getChildAt(i) as BaseItemUnit
            view.setOnClickListener(ActionClickListener(view, this, i, 2))
        }
    }

    val checkedItem: ItemInfo
        get() {
            // Throws while nothing is selected, including at the initial -1.
            if (getChildAt(checkedPosition) == null) {
                throw NullPointerException("could not get view for checked position")
            }
            return (getChildAt(checkedPosition) as BaseItemUnit).info
        }

    fun setChecked(position: Int) {
        // Negative positions are clamped to 0. A position past the last child is stored, but
        // nothing is clicked, because getChildAt returns null.
        checkedPosition = if (position <= 0) 0 else position
        llSize.getChildAt(checkedPosition)?.performClick()

    }

    /**
     * Each child is set too, so disabled units stop taking clicks as well as the row itself.
     */
    fun setEnable(enable: Boolean) {
        super.setEnabled(enable)
        for (i in 0 until llSize.childCount) {
            llSize.getChildAt(i).isEnabled = enable
        }
    }

    fun setSubtitleVisible(visible: Int) {
        for (i in 0 until llSize.childCount) {
            (llSize.getChildAt(i) as BaseItemUnit).setSubtitleVisible(visible)
        }
    }
}
