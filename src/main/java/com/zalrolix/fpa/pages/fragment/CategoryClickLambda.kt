/*
 * Handles the two click types on the category screen, picked by kind. Kind 0 takes a filter item
 * and clears its selected options through the view model. Any other kind takes a product: it
 * stamps the product with the current section's key and display flag and dispatches a click event.
 * Unavailable products then go to the view model to create an item, and all others navigate
 * onward.
 */
package com.zalrolix.fpa.pages.fragment

import com.zalrolix.fpa.model.CreateItemParams
import com.zalrolix.swbusiness.data.CategoryFilterItem
import com.zalrolix.swbusiness.data.ProductItem
import com.zalrolix.tracklib.DesignCategoryScreenClickedEvent
import com.zalrolix.tracklib.TrackEventManager

class CategoryClickLambda(
    val fragment: CategoryFragment,
    val kind: Int,
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // A removed chip deselects each of its item's selected options.
                val item = value as CategoryFilterItem
                // filter builds a new list first, so the options toggled are the ones selected
                // before any toggle runs.
                item.options.filter { it.selected }.forEach { fragment.categoryViewModel.toggleFilterOption(item, it) }
            }
            else -> {
                // A null value is allowed; it skips the create branch and reaches
                // navigateToNextPage(null).
                val itemData: ProductItem? = value as ProductItem?
                itemData?.displayText = fragment.sectionCategory?.sectionKey.orEmpty()
                // With no section category, available stays true and the click navigates. If
                // isDisplayPdp is false, it takes the create branch.
                itemData?.available = fragment.sectionCategory?.isDisplayPdp ?: true
                val id = itemData?.id.orEmpty()
                val _stockItemId = itemData?.slug ?: ""
                // The event is sent for every product click, null included, before the branch is
                // chosen.
                TrackEventManager.dispatch(DesignCategoryScreenClickedEvent())
                if (itemData != null && !itemData.available) {
                    val _itemUserData = CreateItemParams(itemData.id, productType = itemData.productType, designSiteId = itemData.siteId, thirdPartyId = itemData.thirdPartyId, thirdPartySource = itemData.thirdPartySource, sectionKey = itemData.displayText)
                    // Pills are attached only when at least one selected pill has non-null text;
                    // otherwise pillList is left as it was.
                    fragment.categoryViewModel.pillList.value?.filter { it.isSelected }?.mapNotNull { it.categoryText }?.takeIf { it.isNotEmpty() }?.let {
                        _itemUserData.pillList = it
                    }
                    _itemUserData.isPetPortrait = itemData.slug == "fpa-pet-portraits"
                    fragment.categoryViewModel.createItem(fragment, _itemUserData)
                } else {
                    fragment.navigateToNextPage(itemData)
                }
            }
        }
    }
}
