/*
 * Copies chosen photos onto every cart item and then sends the user to the next screen, based on
 * login, saved addresses and where the flow started. An instance is a function from a map of keys
 * to photos, so it can be passed as a callback and invoked once the selection is ready. The order
 * detail activity is used for the intent flag, the address callbacks and navigation. The order
 * supplies the address id that may be reused.
 */
package com.alnoro.jallator.tools

import android.content.Intent

import com.jallator.shippingaddress.ShippingAddressManager
import com.jallator.shippingaddress.ShippingAddressStatusHelper
import com.jallator.shippingaddress.entity.ShippingAddress
import com.alnoro.jallator.Cart
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.workflow.pages.account.MyOrderDetailActivity
import com.alnoro.jallator.workflow.pages.login.SignInActivity
import com.alnoro.jallator.workflow.pages.shoppingcart.ShoppingCartActivity
import com.alnoro.wrenda.commonlibrary.base.BaseActivityExt
import com.zalrolix.exp.overrideTransitionOpen
import com.zalrolix.fpie.R
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.order.Order

import kotlin.math.min

class CartPhotoAssignAction(
    private val activity: MyOrderDetailActivity,
    private val order: Order,
    private val fromReview: Boolean,
    private val checkAddress: Boolean
) : (Map<String, Photo>) -> Unit {

    /**
     * An empty map returns before any cart item changes. The check also keeps the positional
     * lookup below from indexing an empty list.
     */
    override fun invoke(photoAssigns: Map<String, Photo>) {
        if (photoAssigns.isEmpty()) return

        // The double-bang throws if the cart has no item list.
        val cartItems = Cart.getInstance().items!!
        // 所有入选的照片
        val photos = photoAssigns.values.toList()
        cartItems.forEachIndexed { index, cartItem ->
            // 优先通过 ID 匹配
            var photo = photoAssigns[cartItem.itemId] ?:
                        cartItem.selectedPhoto?.guid?.let { photoAssigns[it] }
            // 没有按 ID 匹配到
            if (photo == null) {
                // 按位置取照片，超出范围时取最后一张
                photo = photos[min(index, photos.size - 1)]
            }
            // 更新数据
            cartItem.uri = photo.path
            cartItem.preview = photo.lowResPath
            // Size is set only when both width and height are non-positive, so a size already
            // known is kept.
            if (cartItem.imageWidth <= 0 && cartItem.imageHeight <= 0) {
                cartItem.setImageSize(photo.width, photo.height, true)
            }
        }

        // Cart items are updated even when the activity is gone; only navigation is skipped.
        if (BaseActivityExt.isActivityAlive(activity)) {
            if (!Account.hasLogin()) {
                SignInActivity.startSignIn(1, "ShippingAddressActivity", activity)
            } else if (!Account.hasAddress()) {
                val addressBook = Account.getAddressBook()
                val reviewAD = activity.intent.getBooleanExtra("reviewAD", false)
                ShippingAddressManager.getInstance()
                        .startNewAddress(activity, true, addressBook.createAddressCallback(activity, false))
                // showCustomMessageAd is called only when reviewAD is true; otherwise, or when it
                // returns false, the ad content and callback are cleared.
                if (!reviewAD || !addressBook.showCustomMessageAd(activity)) {
                    ShippingAddressManager.getInstance()
                    ShippingAddressStatusHelper.setADContent(null)
                    ShippingAddressManager.getInstance()
                    ShippingAddressStatusHelper.setADCallback(activity.javaClass.toString() , null)
                }
            } else if (fromReview) {
                // Sets the flag that the no-address branch reads on a later call.
                activity.intent.putExtra("reviewAD", true)
                var validAddress: ShippingAddress? = null
                if (checkAddress) {
                    order.addressId?.takeIf { it.isNotEmpty() }?.let {
                        validAddress = ShippingAddressManager.getAddressById(it)
                    }
                    // 地址有效，直接使用该地址
                    if (validAddress != null && "Y" != validAddress!!.hidden) {
                        SelfServiceUtilKt.updateAddress(validAddress!!.id)
                        Account.getAddressBook().gotoAddressPage(activity, true, true)
                        return
                    }
                }

                // 否则跳入填写地址
                Account.getAddressBook().gotoAddressPage(activity, false, false)
            } else {
                // A blank or null order address id leaves the current address unchanged before the
                // cart opens.
                order.addressId?.takeIf { it.isNotEmpty() }?.let {
                    SelfServiceUtilKt.updateAddress(it)
                }
                activity.startActivity(Intent(activity, ShoppingCartActivity::class.java))
                activity.overrideTransitionOpen(R.anim.slide_in_right, R.anim.no_animation)
            }
        }
    }
}
