/*
 * Chooses overlay drawables and gift-box point sets for cart items, by size type or by pixel
 * dimensions. The square, portrait and default point sets are fixed literals; overlay info comes
 * from an easel template instead.
 */
package com.alnoro.jallator.utilities.model

import com.alnoro.jallator.Cart
import com.alnoro.jallator.SizeTypesHelper
import com.alnoro.jallator.workflow.pages.selectsize.EaselTemplate
import com.zalrolix.fpie.R
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper
import com.zalrolix.screens.mydeals.upsell.base.GiftBoxInfo
import com.zalrolix.views.composeview.IndexedSupplier

import kotlin.math.max

object CartUtil {
    /**
     * Computed once on first read of defaultPoints; createDefaultPoints itself builds a new object
     * each call.
     */
    internal val defaultPointsLazy = lazy { createDefaultPoints() }
    /**
     * Unlike getPointsForSizeType and getPointsForDimensions, which build a new Point on each
     * call, this always returns the same instance.
     */
    val defaultPoints by defaultPointsLazy

    /** The gift box covers bundled with the app, by their URL's file name (the sku); built once. */
    @Suppress("UNCHECKED_CAST")
    internal val skuAndCoverMapLazy = lazy { IndexedSupplier(9)() as Map<String, Int> }

    @JvmStatic
    fun Cart.CartItem.is4x6(): Boolean {
        return hasSize("4x6")
    }

    @JvmStatic
    fun Cart.CartItem.hasDimensions(): Boolean {
        // A coordinate of exactly 0.0 counts as missing, so an item at latitude 0 reports false.
        return lat != 0.0 && lng != 0.0
    }

    @JvmStatic
    fun getOverlayResId(cartItem: Cart.CartItem, sizeType: String): Int {
        val isRetro = BaseSizeTypesHelper.isRetroType(sizeType)
        val isSquare = SizeTypesHelper.isSquareType(sizeType)

        // Square is checked first, so a square retro type gets the square overlay; retro forces
        // portrait even for a wide image.
        return when {
            isSquare -> R.drawable.photos_overlay_square
            isRetro || cartItem.isTallerThanWide -> R.drawable.photos_overlay_portrait
            else -> R.drawable.photos_overlay_landscape
        }
    }

    @JvmStatic
    fun createOverlayInfo(cartItem: Cart.CartItem, sizeType: String): OverlayInfo {
        val sizeInfo = SizeTypesHelper.sharedController().findSizeType(sizeType)
        val easelTemplate = EaselTemplate.createEaselTemplate(sizeInfo, cartItem.imageWidth, cartItem.imageHeight)
        val rect = easelTemplate.bounds
        val outsetsInPercentage = easelTemplate.insets.map { it.toFloat() }
        // The edges are passed as top, right, bottom, left, and the template's insets are
        // converted to floats.
        val point = GiftBoxInfo.Point(easelTemplate.contentWidth.toFloat(), easelTemplate.contentHeight.toFloat(), rect.top,
                rect.right, rect.bottom, rect.left, outsetsInPercentage)
        return OverlayInfo(easelTemplate.background, point)
    }

    @JvmStatic
    fun getPointsForSizeType(cartItem: Cart.CartItem, sizeType: String): GiftBoxInfo.Point {
        val isRetro = BaseSizeTypesHelper.isRetroType(sizeType)
        val isSquare = SizeTypesHelper.isSquareType(sizeType)
        // Uses the same priority as getOverlayResId, mapping each overlay to its point set.
        return when {
            isSquare -> getSquarePoints()
            isRetro -> getPortraitPoints()
            cartItem.isTallerThanWide -> getPortraitPoints()
            else -> createDefaultPoints()
        }
    }

    @JvmStatic
    fun getPointsForDimensions(width: Int, height: Int): GiftBoxInfo.Point {
        return when {
            PhotoEditHelperBase.isSquare(width, height) -> getSquarePoints()
            // Height being the larger side means portrait: 400x600 gives portrait, 600x400 falls
            // through to default.
            !PhotoEditHelperBase.isSquare(width, height) && max(width, height) == height -> getPortraitPoints()
            else -> createDefaultPoints()
        }
    }

    private fun createDefaultPoints(): GiftBoxInfo.Point {
        // Arguments follow the order in createOverlayInfo: content width and height, then top,
        // right, bottom and left, then eight offsets, all zero here.
        return GiftBoxInfo.Point(300f, 300f, 66f, 268f,
                221f, 33f, listOf(0f, 0f, 0f, 0f,
                0f, 0f, 0f, 0f))
    }

    private fun getPortraitPoints(): GiftBoxInfo.Point {
        // Unlike the other two sets, the portrait set has nonzero offsets.
        return GiftBoxInfo.Point(300f, 300f, 42f, 228f,
                272f, 74f, listOf(1f, 0f, -1f, 0f, -4f, 0f,
                0f, -1f))
    }

    private fun getSquarePoints(): GiftBoxInfo.Point {
        return GiftBoxInfo.Point(300f, 300f, 60f, 240f,
                234f, 59f, listOf(0f, 0f, 0f, 0f,
                0f, 0f, 0f, 0f))
    }

}
