/*
 * Builds a fragment's control views from a UI cell. Each visible param, taken in index order, is
 * resolved to a factory through DynamicControlLayoutViewSelector. The resulting factories are
 * combined into one root factory whose view fills the control layout. A separate top factory is
 * resolved from top_components and placed in the top layout. The created factories are kept in
 * fields so that unbindViews can later refresh them.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.os.Handler
import android.os.Looper
import android.widget.LinearLayout

import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.FormContainerView
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell

import org.json.JSONObject

class DynamicFragmentViewHelper {

    companion object {
        /**
         * Wraps the JSON as the addition of a fresh ViewParam with an empty key and builds it
         * through FormContainerFactory. The cast throws if that factory returns any other view
         * type.
         */
        fun createFormContainer(
            dynamicFragment: DynamicFragment,
            parentView: LinearLayout,
            json: JSONObject
        ): FormContainerView {
            val param = DynamicUiCell.ViewParam().apply {
                addition = json
            }
            val properties = IDynamicControlLayoutViewFactory.Properties(dynamicFragment, param, "")
            val factory = FormContainerFactory(properties)
            return factory.createView(parentView) as FormContainerView
        }
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Root factory for the control layout, set by setupViews.
     */
    var factory: IDynamicControlLayoutViewFactory? = null
    var topFactory: IDynamicControlLayoutViewFactory? = null

    // 当前已添加到顶部布局中的 factory
    var attachedTopFactory: IDynamicControlLayoutViewFactory? = null

    fun setupViews(
        context: DynamicFragment,
        uiCell: DynamicUiCell,
        dynamicControlLayout: LinearLayout,
        layout: LinearLayout?
    ) {
        val factories = arrayListOf<IDynamicControlLayoutViewFactory>()
        val properties = IDynamicControlLayoutViewFactory.Properties(context, null, "")
        // Orders params by index; sortedBy is stable, so params with equal index keep the map's
        // iteration order.
        val sortedKeys = uiCell.params.asSequence().sortedBy { it.value.index }.toList()
        sortedKeys.forEach {
            val subFactory =
                DynamicControlLayoutViewSelector.getFactoryByKey(context, key = it.key, param = it.value)
            if (subFactory != null) {
                factories.add(subFactory)
            }
        }
        // Exactly one factory is used as is, two or more are stacked by VerticalComposeFactory,
        // and none gives EmptyViewFactory. So factory is non-null after this.
        factory = if (factories.size == 1) {
            factories.first()
        } else if (factories.size > 1) {
            VerticalComposeFactory(factories, properties)
        } else {
            EmptyViewFactory(properties)
        }
        factory?.let {
            // Old controls are removed first, so repeated calls replace the views instead of
            // appending to them.
            dynamicControlLayout.removeAllViews()
            val view = it.createView(dynamicControlLayout)
            it.contentView = view
            val params = it.createLayoutParams()
            dynamicControlLayout.addView(view, params)
            val topFactory = DynamicControlLayoutViewSelector.getTopFactoryByKey(context, key = "top_components", param = uiCell.params["top_components"])
            // Without a param getTopFactoryByKey reads fragment.designerCell, so the top factory is
            // kept only when this uiCell declares top_components.
            this.topFactory = if (uiCell.params.containsKey("top_components")) topFactory else null
            this.topFactory?.let { top ->
                if (attachedTopFactory != top) {
                    attachedTopFactory = top
                    layout?.removeAllViews()
                    // The top view is created with the control layout as its container but is
                    // added to layout. If layout is null, the view is built but never shown.
                    val topView = top.createView(dynamicControlLayout)
                    top.contentView = topView
                    val topParams = top.createLayoutParams()
                    layout?.addView(topView, topParams)
                }
            }
        }
    }

    /**
     * Refreshes the root factory, and the top factory only once the fragment reports bannerReady.
     */
    fun unbindViews(context: DynamicFragment) {
        factory?.refresh()
        if (context.bannerReady)
            topFactory?.refresh()
    }
}
