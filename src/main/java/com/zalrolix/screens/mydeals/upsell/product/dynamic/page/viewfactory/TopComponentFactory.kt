/*
 * Builds a container of child controls listed under the "childs" object of the cell's addition
 * JSON. The constructor turns each entry into a factory through the selector. createView builds
 * each child view and adds it to one LinearLayout that starts hidden. refresh and reset make the
 * container visible and forward the call to every child factory. createView must run first,
 * because refresh and reset read the lateinit layout.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import java.util.HashMap

class TopComponentFactory(properties: IDynamicControlLayoutViewFactory.Properties) : IDynamicControlLayoutViewFactory(properties) {
    /**
     * Keyed by child name. Iteration order of this HashMap decides the order of the child views,
     * not their order in the JSON.
     */
    private val childFactories = HashMap<String, IDynamicControlLayoutViewFactory>()
    private val childViews = HashMap<String, View>()
    lateinit var layout: LinearLayout

    init {
        val childs = properties.uiParam?.addition?.optJSONObject("childs")
        if (childs != null) {
            val keys = childs.keys()
            if (keys != null) {
                while (keys.hasNext()) {
                    val key = keys.next()
                    val json = childs.optJSONObject(key)
                    if (json != null) {
                        val param = DynamicUiCell.ViewParam(json)
                        // Entries that the selector maps to no factory are dropped without notice.
                        val factory = DynamicControlLayoutViewSelector.getTopFactoryByKey(fragment, key, param)
                        if (factory != null) {
                            childFactories[key] = factory
                        }
                    }
                }
            }
        }
    }

    override fun createView(layout: LinearLayout?): View {
        this.layout = LinearLayout(layout!!.context).apply {
            // Starts hidden, and only a later refresh or reset makes it visible.
            visibility = View.GONE
        }

        this.layout.gravity = Gravity.CENTER_HORIZONTAL
        childFactories.entries.forEachIndexed { i, it ->
            val dv = if (i == 0) null else DeviceUtil.dp2px(8f)
            val view = it.value.createView(layout)
            childViews[it.key] = view!!
            val layoutParams = it.value.createLayoutParams().apply {
                this.topMargin += dv ?: 0
            }
            this.layout.addView(view, layoutParams)
        }

        return this.layout
    }

    override fun refresh() {
        if (layout.visibility != View.VISIBLE) {
            layout.visibility = View.VISIBLE
        }

        for ((_, f) in childFactories) {
            f.refresh()
        }
    }

    override fun reset() {
        if (layout.visibility != View.VISIBLE) {
            layout.visibility = View.VISIBLE
        }

        for ((_, f) in childFactories) {
            f.reset()
        }
    }

}
