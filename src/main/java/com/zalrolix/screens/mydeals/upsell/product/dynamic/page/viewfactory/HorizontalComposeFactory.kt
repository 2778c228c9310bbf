/*
 * Lays out several child view factories side by side in one horizontal LinearLayout, with each
 * child described under the "childs" object of this cell's addition JSON. The constructor builds
 * and keeps one child factory per key. createView then builds each child's view in index order and
 * places it: in center mode the row wraps its content and " | " dividers go between the children,
 * and otherwise the children share the width by weight. refresh must run after createView, because
 * it reads the lateinit layout and the childViews map that createView fills.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import com.zalrolix.utils.toVisibility

internal class HorizontalComposeFactory(properties: IDynamicControlLayoutViewFactory.Properties) :
        IDynamicControlLayoutViewFactory(properties) {
    private lateinit var layout: LinearLayout

    private val factories = HashMap<String, IDynamicControlLayoutViewFactory>()
    private val childViews = HashMap<String, View?>()
    private var centerAligned = false

    init {
        val viewParam = properties.uiParam

        // Each key under "childs" is passed to DynamicControlLayoutViewSelector to pick a factory,
        // and keys for which no factory is returned are dropped. The inherited fragment is already
        // set here because the base constructor runs before this init block.
        val childsJson = viewParam?.addition?.optJSONObject("childs")
        viewParam?.addition?.let { addition ->
            centerAligned = ("center" == addition.optString("alignment"))
        }

        if (childsJson != null) {
            val iter = childsJson.keys()
            while (iter.hasNext()) {
                val key = iter.next().toString()
                val childParamJson = childsJson.optJSONObject(key)
                if (childParamJson != null) {
                    val childViewParam = DynamicUiCell.ViewParam(childParamJson)
                    DynamicControlLayoutViewSelector.getFactoryByKey(fragment, key, childViewParam)?.let { factory ->
                        factories[key] = factory
                    }
                }
            }
        }
    }

    /**
     * In center mode the width wraps the content instead of the base MATCH_PARENT, so the base
     * Gravity.CENTER can centre the whole row.
     */
    public override fun createLayoutParams(): LinearLayout.LayoutParams {
        val layoutParams = super.createLayoutParams()
        if (centerAligned) {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        return layoutParams
    }

    override fun createView(container: LinearLayout?): View {
        this.layout = LinearLayout(container?.context)
        this.layout.id = R.id.horizontal_compose

        // Children are ordered by their viewParam index, and Kotlin's sortedBy puts children with
        // a null index first.
        val factoryList = factories.entries.sortedBy { item ->
            item.value.viewParam?.index
        }

        factoryList.forEachIndexed { index, factoryEntry ->
            val view = factoryEntry.value.createView(container)
            childViews[factoryEntry.key] = view

            if (centerAligned) {
                val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)

                // A divider goes before every child except the first, so three children give "A |
                // B | C". The "divider" tag is what refresh uses to find these views again.
                if (this.layout.childCount > 0) {
                    val tv = TextView(container?.context).apply {
                        text = " | "
                        tag = "divider"
                        textSize = 18f
                        setTextColor(fragment.requireActivity().getColor(R.color.colorPrimary))
                        typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    }

                    this.layout.addView(tv)
                }

                this.layout.addView(view, layoutParams)
            }
            else {
                // Weight space to side
                val isWeightSpace = viewParam?.addition?.optInt("weight_space", 0) == 1
                // Zero width plus weight makes LinearLayout split the row by weight, so with the
                // default weight of 1 every child gets an equal share.
                val layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                    val weight = factoryEntry.value.viewParam?.weight ?: 1.0f
                    this.weight = weight

                    if (isWeightSpace) {
                        val horizontalSpace = DeviceUtil.dp2px(5f)
                        val isLastItem = (index == factoryList.size - 1)
                        // With weight_space the outer edges get no margin: the first child gets
                        // 5dp at its end, the last child 5dp at its start, and middle children 5dp
                        // on both sides. A single child counts as first, so it gets only the end
                        // margin.
                        when {
                            (layout.childCount == 0) -> {
                                setMarginEnd(horizontalSpace)
                            }
                            isLastItem -> {
                                setMarginStart(horizontalSpace)
                            }
                            else -> {
                                setMarginEnd(horizontalSpace)
                                setMarginStart(horizontalSpace)
                            }
                        }
                    }
                }

                // Text views align their text and linear layouts set the gravity of their
                // contents. Any other view gets layout gravity inside its weighted cell.
                when (factoryEntry.value.viewParam?.horizontalAlignment) {
                    "left" -> {
                        if (view is TextView) {
                            view.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
                        }
                        else if (view is LinearLayout) {
                            view.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                        }
                        else {
                            layoutParams.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                        }
                    }
                    "right" -> {
                        if (view is TextView) {
                            view.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
                        }
                        else if (view is LinearLayout) {
                            view.gravity = Gravity.END or Gravity.CENTER_VERTICAL
                        }
                        else {
                            layoutParams.gravity = Gravity.END or Gravity.CENTER_VERTICAL
                        }
                    }
                }

                this.layout.addView(view, layoutParams)
            }
        }

        return this.layout
    }

    override fun refresh() {
        // The row starts out counted as all gone and is hidden at the end unless some child stays
        // visible; with no child factories it is always hidden.
        var isAllGone = true
        var text = ""

        for (factoryEntry in factories.entries) {
            val childViewFactory = factoryEntry.value
            childViewFactory.refresh()

            // Each child is refreshed before its text is read, so the combined length reflects
            // current content.
            text += childViewFactory.textContent ?: ""
            childViews[factoryEntry.key]?.let { childView ->
                val layoutParams = childView.layoutParams as LinearLayout.LayoutParams
                if (childView.visibility == View.GONE) {
                    layoutParams.weight = 0f
                }
                else {
                    layoutParams.weight = childViewFactory.viewParam?.weight ?: 1f
                    isAllGone = false
                }
                // Assigning the params back makes the view request a new layout so that the weight
                // change takes effect.
                childView.layoutParams = layoutParams
            }
        }


        // Adjust Text Size
        val textSize = when {
            (text.length > 35) -> 12
            (text.length > 30) -> 14
            (text.length > 25) -> 16
            else -> 18
        }
        // Every child receives the same size, chosen from the combined text length; for example 32
        // characters give 14, 36 give 12 and 20 give 18.
        factories.forEach {
            it.value.applyTextSize(textSize)
        }

        // Adjust Divider Visibility
        val childCount = layout.childCount
        for (index in 0 until childCount) {
            val view = layout.getChildAt(index)
            if (view.tag != "divider") {
                continue
            }

            var isPrevVisible = false
            // Dividers are only ever inserted after a child, so index - 1 always points at the
            // child before this divider.
            val prevView = layout.getChildAt(index - 1)
            if (prevView != null && prevView.visibility == View.VISIBLE) {
                isPrevVisible = true
            }

            var isAfterVisible = false
            val after = layout.childCount
            // The scan starts at the divider itself and skips every divider, stopping at the first
            // visible child after it.
            for (index in index until after) {
                val afterView = layout.getChildAt(index)

                if (afterView.tag == "divider") {
                    continue
                }

                if (afterView.visibility == View.VISIBLE) {
                    isAfterVisible = true
                    break
                }
            }

            // For example, with A | B | C and B gone, the first divider shows because A and C are
            // visible, and the second hides because B is gone, so the row reads "A | C".
            view.visibility = (isPrevVisible && isAfterVisible).toVisibility()
        }

        layout.visibility = if (isAllGone) View.GONE else View.VISIBLE
    }
}
