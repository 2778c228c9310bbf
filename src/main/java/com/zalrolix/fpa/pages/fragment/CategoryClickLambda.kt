package com.zalrolix.fpa.pages.fragment

import com.zalrolix.fpa.model.CreateItemParams
import com.zalrolix.swbusiness.data.CategoryFilterItem
import com.zalrolix.swbusiness.data.ProductItem
import com.zalrolix.tracklib.DesignCategoryScreenClickedEvent
import com.zalrolix.tracklib.TrackEventManager

/**
 * kind 0 toggles a removed filter chip; any other kind handles a product tap.
 */
class CategoryClickLambda(
    val fragment: CategoryFragment,
    val kind: Int,
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> fragment.categoryViewModel.toggleFilter(value as CategoryFilterItem)
            else -> {
                val itemData: ProductItem? = value as ProductItem?
                itemData?.displayText = fragment.sectionCategory?.sectionKey.orEmpty()
                // isAvailable takes the section's isDisplayPdp flag. When it is false, the tap
                // adds the item to the cart directly instead of opening details. With no section
                // it defaults to true.
                itemData?.isAvailable = fragment.sectionCategory?.isDisplayPdp ?: true
                val id = itemData?.itemId.orEmpty()
                val _stockItemId = itemData?.slug ?: ""
                // The click is tracked before either branch, even for a null item.
                TrackEventManager.trackEvent(DesignCategoryScreenClickedEvent())
                if (itemData != null && !itemData.isAvailable) {
                    val _itemUserData = CreateItemParams(itemData.itemId, productType = itemData.productType, siteId = itemData.siteId, thirdPartyId = itemData.thirdPartyId, thirdPartySource = itemData.thirdPartySource, displayText = itemData.displayText)
                    // Only selected pills with text are attached; an empty result leaves pillList
                    // unset.
                    fragment.categoryViewModel.categoryPills.value?.filter { it.isSelected }?.mapNotNull { it.categoryText }?.takeIf { it.isNotEmpty() }?.let {
                        _itemUserData.pillList = it
                    }
                    _itemUserData.isPetPortrait = itemData.slug == "fpa-pet-portraits"
                    fragment.categoryViewModel.addToCart(fragment,_itemUserData)
                } else {
                    // A null item also reaches this branch and is passed on as null.
                    fragment.openItemDetails(itemData)
                }
            }
        }
    }
}
