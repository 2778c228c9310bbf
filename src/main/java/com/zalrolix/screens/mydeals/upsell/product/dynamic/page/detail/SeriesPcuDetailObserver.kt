/*
 * A single observer class serves three LiveData streams of a detail fragment, and the kind given
 * at construction picks the stream. Kind 0 feeds the banner, 1 rebuilds the category views, and
 * any other value refreshes the button label and the product key. Every branch reads the
 * fragment's binding and viewModel directly, so those must exist before the observer fires.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail

import androidx.lifecycle.Observer
import com.alnoro.wrenda.commonlibrary.tools.lang.notNullOrEmpty
import com.zalrolix.gallerylib.fragment.DispatchingLambda
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuCategoryItem

class SeriesPcuDetailObserver(val fragment: SerialPcuDetailFragment, val kind: Int) : Observer<Any?> {
    override fun onChanged(o: Any?) {
        when (kind) {
            0 -> fragment.binding.liveBanner.updateBanner(o)
            1 -> {
                val list = o as List<SeriesPcuCategoryItem>?
                fragment.binding.categoryContainer.removeAllViews()
                //如果当前只有1个色系, 默认选中
                val size =
                    fragment.viewModel.selectedItem?.getAllLeafChildren()?.size ?: 0
                // When the selected item has exactly one leaf child, that child is selected at
                // index 0 and no category views are drawn. A null selection counts as size 0 and
                // falls through to the loop, which needs a non-null list.
                if (size == 1) {
                    fragment.viewModel.selectItem(
                        0,
                        fragment.viewModel.selectedItem!!.getAllLeafChildren()[0]
                    )
                } else {
                    for (item in list!!) {
                        fragment.addCategoryView(item, null)
                    }
                }
            }
            else -> {
                val flag = o as Boolean?
                val fragment = fragment
                fragment.viewModel.selectedItemLive.value?.let { parent ->
                    fragment.viewModel.selectedItem?.json?.optJSONObject("button")
                        ?.let {
                            // More than one slot on the parent picks the text_s label, and
                            // otherwise text is used; a missing slots key reads as 0. Each label
                            // goes to a SeriesPcuDetailUpdater with its own kind, 2 or 3.
                            if (1 < parent.json.optInt("slots")) {
                                it.optString("text_s").notNullOrEmpty(SeriesPcuDetailUpdater(fragment, 2))
                            } else {
                                it.optString("text").notNullOrEmpty(SeriesPcuDetailUpdater(fragment, 3))
                            }
                        }

                    parent.productKey.notNullOrEmpty(DispatchingLambda(6, flag, fragment))
                }
            }
        }
    }
}
