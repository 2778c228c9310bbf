/*
 * Builds a check box view that offers the current product's cart upsells for the item of this
 * fragment's template. The title is the template text with "%@" replaced by the region-formatted
 * price of the first cart upsell's SKU, and the subtitle is that entry's detail_url. The item's
 * upsells list is the state shared by construction, the click listener and the dialog callback.
 * Each of them rewrites the list from the cart upsells' sku_key values and then re-binds the same
 * paramData.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.view.View
import android.widget.LinearLayout
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.zalrolix.repository.PreferencesRepository
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicUpsell
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.LongTitleCheckBoxView
import com.zalrolix.views.AddAnotherDialog

internal class LongTitleCheckBoxFactory(param: IDynamicControlLayoutViewFactory.Properties) : IDynamicControlLayoutViewFactory(param) {
    lateinit var longTitleCheckBoxView: LongTitleCheckBoxView

    public override fun createView(container: LinearLayout?): View {
        // The fragment must have an upsell activity here, or this line throws.
        val upsellActivity = fragment.upsellActivity!!
        longTitleCheckBoxView = LongTitleCheckBoxView(upsellActivity).apply {
            val item = DynamicItemManager.getInstance().getOrCreateItem(fragment.templateId)

            val instance = MDUpsellManager.getInstance()
            val product = instance.currentProduct
            var cartUpsells = product.cartUpsells
            if (cartUpsells == null) {
                // When the product has no cart upsells, the first SKU's list is used instead.
                cartUpsells = (product.skus[0] as MDProductFactory.MDSKUInfo).cartUpsells
            }

            val paramData = LongTitleCheckBoxView.ParamData()
            paramData.title = ""
            paramData.subtitle = ""
            paramData.checked = false

            val templateText = viewParam?.text

            // Only the first cart upsell sets the price and the subtitle.
            val cartUpsell = cartUpsells!!.optJSONObject(0)
            var price = PreferencesRepository.getInstance()
                .getSinglePrice(cartUpsell?.optString("sku_key")).toString()
            var didText: String? = null
            // Without template text the title stays null.
            if (templateText != null) {
                val format = Localize.getRegionPrice_EffectiveInteger(price.toDouble())
                didText = templateText.replace("%@", format)
            }
            paramData.title = didText
            val subTitle = cartUpsells?.optJSONObject(0)?.optString("detail_url")
            paramData.subtitle = subTitle

            run {
                // When a current item exists and already holds upsells, this item's list is
                // rebuilt with one level-1 upsell per cart upsell. For example, one existing
                // upsell and three cart entries give three upsells and a checked box. An empty
                // current list leaves this item's upsells unchanged.
                if (DynamicItemManager.getInstance().currentItem != null) {
                    val afterUpsells = DynamicItemManager.getInstance().currentItem.upsells
                    val beforeUpsells = item.upsells
                    if (afterUpsells.isNotEmpty()) {
                        beforeUpsells.clear()
                        for (index in 0..cartUpsells!!.length() - 1) {
                            val upsell = DynamicUpsell()
                            val upsellJson = cartUpsells!!.optJSONObject(index)
                            val skuKey = upsellJson?.optString("sku_key")
                            upsell.name = skuKey
                            upsell.level = 1
                            beforeUpsells.add(upsell)
                        }
                    }
                }
            }

            paramData.checked = (item.upsells.isNotEmpty())

            // Toggles the cart upsells of the item together with the check box
            paramData.clickListener = View.OnClickListener {
                paramData.checked = !paramData.checked
                item.upsells.clear()
                if (paramData.checked) {
                    for (index in 0 until cartUpsells!!.length()) {
                        val upsell = DynamicUpsell()
                        upsell.name = cartUpsells!!.optJSONObject(index)?.optString("sku_key")
                        upsell.level = 1
                        item.upsells.add(upsell)
                    }
                }
                this@LongTitleCheckBoxFactory.longTitleCheckBoxView.bindData(paramData)
            }

            val trackParam = AddAnotherDialog.generateTrackParam(fragment.skuInfo)
            // Adds the cart upsells to the item once the dialog is confirmed
            val callback = object : AddAnotherDialog.ClickCallBack { override fun onStateChanged(isExpand: Boolean) {
                paramData.checked = true
                item.upsells.clear()
                for (index in 0 until cartUpsells!!.length()) {
                    val upsell = DynamicUpsell()
                    upsell.name = cartUpsells!!.optJSONObject(index)?.optString("sku_key")
                    upsell.level = 1
                    item.upsells.add(upsell)
                }
                this@LongTitleCheckBoxFactory.longTitleCheckBoxView.bindData(paramData)
            } }
            paramData.dialog = AddAnotherDialog(upsellActivity, trackParam, callback)

            bindData(paramData)
        }

        return longTitleCheckBoxView
    }
}
