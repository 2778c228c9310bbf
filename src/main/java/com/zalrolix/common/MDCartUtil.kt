package com.zalrolix.common

import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicPhoto

object MDCartUtil {
    /**
     * 获取第一个有效的 CartItem（非特殊上传原图）
     * 如果所有 cartItems 都是特殊上传原图，返回 null
     */
    @JvmStatic
    fun DynamicItem.getFirstCartItem(): MDCart.MDCartItem? {
        // A null cartItems list also yields null.
        return cartItems
            ?.filter { !it.isFakeForUploadOriginPhoto }
            ?.firstOrNull()
    }

    /**
     * 获取指定 photoList 中第一个有效的 CartItem（非特殊上传原图）
     *
     * @param photoList 照片列表，如果为 null 则返回 null
     * @return 第一个有效的 MDCartItem，如果 photoList 为 null 或所有匹配的 cartItem 都是特殊上传原图，返回 null
     */
    @JvmStatic
    fun DynamicItem.getFirstPhotoCartItem(
        photoList: List<DynamicPhoto>?
    ): MDCart.MDCartItem? {
        // Photos with no cart item are skipped; the result follows photoList order, not cart
        // order.
        return photoList
            ?.mapNotNull {
                MDCart.getInstance().findItemById(it.photoId)
            }
            ?.filterNot { it.isFakeForUploadOriginPhoto }
            ?.firstOrNull()
    }

    /**
     * 获取特殊上传原图的 guid（按顺序优先级）
     * @param itemId 可选，优先在指定 itemId 中查找特殊照片
     * @param skuKey 可选，如果 itemId 为空，查找包含该 SKU 的特殊照片
     */
    @JvmStatic
    fun getGuidForUploadOriginPhoto(itemId: String?, skuKey: String?): String? {
        val cart = MDCart.getInstance()
        val items = cart.getCartItems()

        if (items.isNullOrEmpty()) {
            return null
        }

        // 1. 如果有 itemId，优先在指定 itemId 中查找
        if (!itemId.isNullOrEmpty()) {
            return cart.getCartItems()
                .firstOrNull { it.itemId == itemId && it.isFakeForUploadOriginPhoto }
                ?.selectedPhoto
                ?.guid
        }

        // 2. 如果有 skuKey，查找包含该 SKU 的特殊照片
        if (!skuKey.isNullOrEmpty()) {
            // Likewise, a non-empty skuKey with no match returns null instead of searching the
            // whole cart.
            return cart.getCartItems()
                .firstOrNull { item ->
                    item.getSizeCount(skuKey) > 0 && item.isFakeForUploadOriginPhoto
                }
                ?.selectedPhoto
                ?.guid
        }

        // 3. 都为空，在整个 cart 中查找特殊上传原图
        return cart.getCartItems()
            .firstOrNull { it.isFakeForUploadOriginPhoto }
            ?.selectedPhoto
            ?.guid
    }

    /**
     * 获取特殊上传原图的 guid（按 MD_UPSELL_TYPE 查找）
     *
     * @param product 可选，如果提供则只在匹配该类型的 item 中查找；为空时在整个 cart 中查找特殊上传原图
     */
    @JvmStatic
    fun getGuidForUploadOriginPhoto(product: MD_UPSELL_TYPE?): String? {
        val cart = MDCart.getInstance()
        val items = cart.getCartItems()

        if (items.isNullOrEmpty()) {
            return null
        }

        // 如果提供了 product，只在匹配该类型的 items 中查找
        val targetItems = if (product != null) {
            // An item qualifies if any of its upsell slots for product has a positive size count
            // and matches the type. A non-null product with no qualifying fake-photo item yields
            // null, with no cart-wide fallback.
            cart.getCartItems()
                .filter { item ->
                    item.getSlotsForType(product).any { slotKey ->
                        item.getSizeCount(slotKey) > 0 && MDProductFactory.matchesType(product, slotKey)
                    }
                }
        } else {
            // product 为空，直接在整个 cart 中查找
            cart.getCartItems()
        }

        // 在 targetItems 中查找 isFakeForUploadOriginPhoto
        return targetItems
            .firstOrNull { it.isFakeForUploadOriginPhoto }
            ?.selectedPhoto
            ?.guid
    }
}
