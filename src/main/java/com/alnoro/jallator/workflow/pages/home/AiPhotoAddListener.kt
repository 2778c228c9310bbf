/*
 * Connects the AI filter flow to the cart and checkout. The filter manager asks shouldInterceptAdd
 * whether to intercept an add, reports the start of an add through onPhotoAddStart, and hands the
 * finished photo to onPhotoAdded. onPhotoAdded turns the photo into a saved cart item, reusing any
 * item already tied to that photo id, and then opens the shipping address flow for the owning
 * StartActivity. The upsell source stored in onPhotoAddStart decides whether that flow opens at
 * once or the activity just finishes.
 */
package com.alnoro.jallator.workflow.pages.home

import android.app.Activity
import com.alnoro.jallator.Cart
import com.alnoro.jallator.Cart.CartItem
import com.alnoro.jallator.tools.MyLog
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.product.aifilter.AIFilterManager

class AiPhotoAddListener(private val owner: StartActivity) : AIFilterManager.OnAIPhotoAddListener {

    override fun onPhotoAddStart(activity: Activity) {
        // The source is recorded on MDUpsellManager in both branches, before the shipping flow
        // opens or the activity finishes.
        MDUpsellManager.getInstance().setUpsellFrom(AIFilterManager.mdUpsellFrom)
        if (AIFilterManager.mdUpsellFrom == MDUpsellFrom.NORMAL) {
            StartActivity.openShippingAddressFlow(owner, activity)
        } else {
            activity.finish()
        }
    }

    /**
     * Returns true only when no item in the normal cart has a size listed in aiProductCodes. For
     * example, items with sizes [A] and [B, X], where X is an AI code, yield false. An empty cart
     * yields true, and a null item throws on the !! below.
     */
    override fun shouldInterceptAdd(): Boolean {
        val items: Collection<CartItem?> = Cart.getNormalCart().getItems()
        var contentAi = false
        loop@ for (cartItem in items) {
            val sizes = cartItem!!.getSizes()
            if (sizes.isEmpty()) continue
            for (size in sizes) {
                if (AIFilterManager.aiProductCodes.contains(size)) {
                    contentAi = true
                    // The labelled break leaves both loops at the first match, since one AI size
                    // decides the answer.
                    break@loop
                }
            }
        }
        return !contentAi
    }

    override fun onPhotoAdded(
        activity: Activity,
        photo: Photo,
        productCode: String,
        path: String,
        filterName: String
    ) {
        // Reloads the cart before the lookup so an item made earlier for this photo is found and
        // not duplicated. When such an item exists, nothing is changed and only the shipping flow
        // opens.
        Cart.getInstance().load()
        val cart = Cart.getInstance()
        var item = cart.getItemByPhotoId(photo!!.id)
        val sectionKey = "ai_designer_posters"
        if (item == null) {
            item = CartItem()
            item.itemId = CartItem.getItemIDByPhoto(photo)
            item.photoId = photo.id
            item.uri = photo.path
            item.uriFallBack = null
            // Photos listed from DropboxListAll are added to the cart as Source.Dropbox
            val from = photo.from
            item.source = if (from == Source.DropboxListAll) Source.Dropbox else from
            item.preview = photo.path
            val photoSourceInfo = Cart.SelectedPhoto()
            item.selectedPhoto = photoSourceInfo
            photoSourceInfo.source =
                if (photo.from == Source.DropboxListAll) Source.Dropbox else photo.from
            photoSourceInfo.timestampFetched = photo.timestampFetched
            photoSourceInfo.guid = photo.guid
            photoSourceInfo.uploadCompleted = true
            // uploadTime holds the path argument.
            photoSourceInfo.uploadTime = path
            // Gives the new item a count of 1 for the chosen product code as its only initial
            // size.
            item.setSizeCount(1, productCode, false)
            item.imageWidth = photo.width
            item.imageHeight = photo.height
            item.clientOrientation = photo.tag_orientation
            item.createTime = photo.timestamp
            item.dateTime = photo.dateTime
            // Falls back to latestmodifieditemstamp when lastmodified is zero or negative.
            item.lastModified = if (photo.lastmodified > 0) photo.lastmodified else photo.latestmodifieditemstamp
            item.fileSize = photo.size
            item.md5 = photo.checkSum
            item.uniformTypeIdentifier = photo.mimeType
            item.aiTemplateName = filterName
            item.sectionKey = sectionKey
            cart.addCartItem(item)
            // A failed save is only logged; the item added by addCartItem is not removed.
            if (!cart.saveCartItem(item)) MyLog.error("can't create cart item cache file with carititem:" + item.uri)
        }
        StartActivity.openShippingAddressFlow(owner, activity)
    }
}
