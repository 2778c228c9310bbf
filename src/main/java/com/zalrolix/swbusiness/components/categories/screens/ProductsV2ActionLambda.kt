/*
 * Handles four single-argument callbacks of ProductsByCategoryCodeFragmentV2, and caseIndex picks
 * one of them. They open a clicked product with the fragment's category code, find the folded
 * overlay configured for a grid position, toggle a filter group's expanded flag, or send a
 * pill-click tracking event. Only case 1 can return something other than Unit.
 */
package com.zalrolix.swbusiness.components.categories.screens

import com.google.gson.Gson
import com.zalrolix.swbusiness.data.CategoryFilterItem
import com.zalrolix.swbusiness.data.FoldedOverlayInfo
import com.zalrolix.swbusiness.data.ProductItem
import com.zalrolix.tracklib.SWPillsClicked
import com.zalrolix.tracklib.TrackEventManager
import com.zalrolix.ucd.model.categorys.CategoryPill

class ProductsV2ActionLambda(
    val fragment: ProductsByCategoryCodeFragmentV2,
    val caseIndex: Int

) : Function1<Any?, Any?>{

    override fun invoke(p1: Any?): Any? {
        when (caseIndex) {
            0 -> {
                val product = p1 as ProductItem
                val categoryCode = fragment.getCategoryCode()
                // A null category code is passed on as an empty string.
                fragment.onProductClick.invoke(product, categoryCode ?: "", fragment)
            }
            1 -> {
                // The JSON argument is parsed again on every call. A null position, a missing
                // argument (read as empty text, which Gson parses to null) or no entry matching
                // the position all give null.
                val position = p1 as Int?
                // Looks up the folded overlay configured for the given position
                return if (position == null) null else Gson().fromJson(
                    fragment.arguments?.getString("param_folded_config", "") ?: "",
                    Array<FoldedOverlayInfo>::class.java
                )?.toList()?.firstOrNull { it.position == position }
            }

            2 -> {
                val itemData = p1 as CategoryFilterItem

                val filterList = fragment.getViewModel().filterViewDataState.value.filterList
                // Groups are matched by title, so each group with itemData's title flips isExpand.
                // Every other group keeps its existing object.
                fragment.getViewModel().filterViewDataState.value = fragment.getViewModel().filterViewDataState.value
                    .copy(filterList = filterList.map { item ->
                        if (itemData.title == item.title) {
                            item.copy(isExpand = !item.isExpand)
                        } else {
                            item
                        }
                    })
            }
            else -> {
                val pill = p1 as CategoryPill

                fragment.isComposeEnabled()
                val categoryTitle = pill.categoryTitle
                TrackEventManager.dispatch(SWPillsClicked(categoryTitle))
            }

        }

        return Unit
    }
}
