/*
 * Packs several fragment callbacks into one function object, where mode picks the branch and how
 * the untyped argument is cast. A wrong argument type throws ClassCastException. Branches read and
 * update the fragment's view models and arguments. Every branch returns Unit except mode 2, which
 * returns a matching overlay config or null.
 */
package com.zalrolix.swbusiness.components.categories.screens

import com.google.gson.Gson
import com.zalrolix.fplib.tools.Utils
import com.zalrolix.swbusiness.data.CategoryFilterItem
import com.zalrolix.swbusiness.data.FoldedOverlayInfo
import com.zalrolix.swbusiness.data.ProductItem
import com.zalrolix.tracklib.ClickedCmCategoryShowMatches
import com.zalrolix.tracklib.TrackEventManager
import kotlinx.coroutines.flow.update
import unnamed.AICardDialog

class ProductsFragmentAction(
    val productsFragment:ProductsByCategoryCodeFragment,
    private val mode:Int)
    : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        val fragment = productsFragment
        when(mode){
            0->{
                val item=p1 as ProductItem
                // Repeated taps in quick succession are dropped.
                if (!Utils.isFastDoubleClick()) {
                    fragment.categoryListAdapter.invoke(item,null,false)
                }
            }
            1->{
                val item=p1 as ProductItem
                // A null category code becomes an empty string.
                fragment.pillSelectHandler.invoke(item,fragment.getCategoryCode() ?: "",fragment)
            }
            2->{
               // A null argument returns null with no parsing.
               val type=p1 as Int? ?:return null
                // An absent or empty argument parses to null in Gson, which leaves overlayInfo
                // null and makes the result null.
                val overlayInfo: List<FoldedOverlayInfo>? = Gson().fromJson(
                    fragment.arguments?.getString("param_folded_config", "") ?: "",
                    Array<FoldedOverlayInfo>::class.java
                )?.toList()
                return overlayInfo?.find { it.getOrientTypeId()==type }
            }
            3->{
                val count=p1 as Int
                fragment.aiCardMatchViewModel.photoCount.update {  count }
                // The static flag is set on the first positive count, so later counts never reopen
                // the dialog while it stays true.
                if (count > 0 && !ProductsByCategoryCodeFragment.isFirstLaunch) {
                    ProductsByCategoryCodeFragment.isFirstLaunch = true
                    AICardDialog(fragment.aiCardMatchViewModel) { photoIds, productTmpCode ->
                        fragment.gotoEditActivityMulti(photoIds, productTmpCode)
                    }.show(fragment.childFragmentManager, null)
                }
            }
            4->{
                val item=p1 as CategoryFilterItem
                // toggle the selection of the clicked filter item
                val filterData = fragment.categoryViewModel.filterData
                val value = filterData.value
                filterData.value = value.copy(
                    items = value.items.map {
                        // Items are matched by id, so each item sharing that id flips and the
                        // others are kept as they are.
                        if (item.id == it.id) it.copy(selected = !it.selected) else it
                    }
                )
            }
            5 ->{
                val show=p1 as Boolean
                 // Acts only on a change: for example, current false and p1 true tracks the click
                 // and recomputes, while true again does nothing.
                 if (show != fragment.aiCardMatchViewModel.showCardMatchState.value) {
                     TrackEventManager.dispatch(ClickedCmCategoryShowMatches())
                    fragment.aiCardMatchViewModel.analyzingFlag.value = p1
                    fragment.categoryViewModel.showCardMatchChanged(
                        fragment.aiCardMatchViewModel.selectedIdsState.value.size,
                        fragment.aiCardMatchViewModel.sortedRecommendItemsState.value,
                        show
                    )
                }
            }
            else->{
                val isloading=p1 as Boolean
                // Covers every mode outside 0 to 5; false leaves loadingFlag untouched, so this
                // branch never clears it.
                if (isloading){
                    fragment.aiCardMatchViewModel.loadingFlag.update { true }
                }
            }
        }
        return Unit
    }
}
