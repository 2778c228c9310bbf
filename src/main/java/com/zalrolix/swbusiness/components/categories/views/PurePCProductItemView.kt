/*
 * Renders one product as a grid cell, inflating its layout in the constructor and filling it from
 * a ProductItem in bindItem. The favourite icon's click listener reads the item field, so taps
 * only reach the callback after bindItem has stored an item. bindItem sets or hides each part of
 * the cell in turn: image, sold-out overlay, sticker, name, prices, new label, favourite state,
 * rating, comp value and app-specific layout. Which parts appear depends on the AppInfo app checks
 * as well as the item's data.
 */
package com.zalrolix.swbusiness.components.categories.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.gif.GifOptions
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.zalrolix.fpie.R
import com.zalrolix.swbusiness.components.promobanner.proximaNovaBold
import com.zalrolix.swbusiness.components.promobanner.proximanovaRegular
import com.zalrolix.swbusiness.configs.currencySymbol
import com.zalrolix.swbusiness.data.ProductItem
import com.zalrolix.swbusiness.databinding.PcItemProductGridBinding
import com.zalrolix.swbusiness.utils.ResHelper
import com.zalrolix.ucd.model.categorys.ProductTypeCategory

class PurePCProductItemView : ConstraintLayout {
    /**
     * Set by bindItem and read by the favourite click listener; stays null until the first bind.
     */
    var item: ProductItem? = null
    /**
     * Assigned in the three-argument constructor, which every other constructor delegates to, so
     * it is set before bindItem can run.
     */
    lateinit var binding: PcItemProductGridBinding

    /**
     * Chosen once per instance: the bold Proxima Nova face for GA builds, otherwise Roboto Medium
     * read from the app's assets.
     */
    private val typeface: Typeface = if (AppInfo.getAppName() == APP_NAME.GA) proximaNovaBold() else Typeface.createFromAsset(
        AppInfo.getApplication().assets,
        "fonts/Roboto-Medium.ttf"
    )

    constructor(context: Context, favouriteClick: (ProductItem?) -> Unit) : this(context, null, favouriteClick)

    constructor(
        context: Context, attr: AttributeSet?,
        favouriteClick: (ProductItem?) -> Unit
    ) :
            super(context, attr, 0) {
        // Passing this with attachToParent true puts the inflated layout inside the view itself.
        binding = PcItemProductGridBinding.inflate(LayoutInflater.from(context), this, true)
        binding.favouriteIcon.setOnClickListener({ view: View? ->
            if (item != null) {
                favouriteClick(item)
            }
        })
    }

    /**
     * Views built through this constructor get a no-op favourite callback, so favourite taps do
     * nothing.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, { })

    /**
     * Repeated calls overwrite every field they touch, and each branch sets visibility both ways,
     * so a reused cell shows nothing left over from its previous item.
     */
    fun bindItem(item: ProductItem) {
        this.item = item
        val pictureUrl = item.pictureUrl
        val compValue = item.compValue
        val upperRightCorner = item.customerFacingHype
        val ribbonText = item.aiStickerBanner
        val originalPrice = item.originalPrice
        val price = item.price
        val binding = this.binding

        val ivImage = binding.productImage
        val imgUrl = pictureUrl

        // The check is case-sensitive after trimming spaces and control characters: " shoe.gif "
        // counts as a GIF, while "shoe.GIF" does not and loads as a still image.
        val isGif = if (!TextUtils.isEmpty(imgUrl)) imgUrl!!.trim { it <= ' ' }.endsWith(".gif") else false;
        val diskCacheStrategy: DiskCacheStrategy=DiskCacheStrategy.ALL
        // Non-GIF URLs load with GIF animation disabled and a placeholder drawable shown while
        // loading.
        if (!isGif) {
            Glide.with(ivImage.context).load(imgUrl).
               diskCacheStrategy(diskCacheStrategy)
                .set(GifOptions.DISABLE_ANIMATION,true)!!
                .placeholder(R.drawable.imageview_placeholder_fg)
                .skipMemoryCache(false)
                .into(ivImage)
        } else {
            Glide.with(ivImage.context).asGif().load(pictureUrl).
            into(ivImage)
        }

        val thumbnailOverlay = binding.thumbnailOverlay
        // The sold-out overlay appears only when the PCA check passes, the item is sold out and
        // the ribbon URL is non-empty; otherwise it is hidden.
        if (AppInfo.isPCA() && item.isSoldOut() && ribbonText != null && ribbonText.isNotEmpty()) {
            thumbnailOverlay.visibility = View.VISIBLE
            Glide.with(thumbnailOverlay.context).load(ribbonText)
                .diskCacheStrategy(DiskCacheStrategy.a)
                .set(GifOptions.DISABLE_ANIMATION, true)!!
                .into(thumbnailOverlay)
        } else {
            thumbnailOverlay.visibility = View.GONE
        }

        val aiStickerIcon = binding.aiStickerIcon
        // The corner sticker needs the web app check, a positive aiImageType and a non-empty image
        // URL.
        if (AppInfo.isWebApp() && item.aiImageType > 0 && upperRightCorner != null && upperRightCorner.isNotEmpty()) {
            aiStickerIcon.visibility = View.VISIBLE
            Glide.with(
                aiStickerIcon.context
            ).load(upperRightCorner)
                .diskCacheStrategy(DiskCacheStrategy.a)
                .set(GifOptions.DISABLE_ANIMATION, true)!!
                .into(aiStickerIcon)
        } else {
            aiStickerIcon.visibility = View.GONE
        }

        binding.productNameText.text = item.getName()

        val priceText = binding.priceText
        priceText.typeface = typeface

        // A comma is treated as the decimal mark: "1,99" becomes 1.99f. A null, empty, unparseable
        // or zero price such as "0,00" shows the free label.
        val priceValue: Float? = price
            ?.takeIf { it.isNotEmpty() }
            ?.replace(',', '.')
            ?.toFloatOrNull()

        if (priceValue == null || priceValue == 0f) {
            priceText.text = ResHelper.getString(R.string.free_uppercase)
        } else {
            // The original price string is displayed, not the parsed float, so "1,99" keeps its
            // comma.
            priceText.text = currencySymbol()+price
        }

        val msrpText = binding.msrpText
        msrpText.typeface =typeface

        // This is a plain string comparison, so "10" and "10.00" count as different and the
        // struck-through price is shown.
        if (price == originalPrice) {
            msrpText.visibility = View.GONE
        } else {
            msrpText.visibility = View.VISIBLE
            msrpText.text = currencySymbol()+originalPrice
            // strike-through
            msrpText.paintFlags = msrpText.paintFlags or 16
        }

        val pca: Boolean = AppInfo.isPCA()
        // PCA builds show the redesigned new label; other builds show the classic label and give
        // it a new rounded background on each bind.
        if(item.isNewProduct()) {
            if(pca) {
                this.binding.newLabel.visibility = View.GONE
                this.binding.newLabelRedesign.visibility = View.VISIBLE
            } else {
                this.binding.newLabelRedesign.visibility = View.GONE
                this.binding.newLabel.visibility = View.VISIBLE
                val view = this.binding.newLabel

                val background: Drawable = GradientDrawable().apply {
                    setColor(ColorStateList.valueOf(view.context.resources.getColor(R.color.primary_color)))
                    // The corner radius comes from the x5 dimension, converted from pixels to a
                    // float.
                    cornerRadius = view.context.resources.getDimensionPixelSize(R.dimen.x5).toFloat()
                }
                view.background = background
            }
        } else {
            this.binding.newLabel.visibility = View.GONE
            this.binding.newLabelRedesign.visibility = View.GONE
        }
        var favouriteIcon = binding.favouriteIcon

        favouriteIcon.visibility = View.VISIBLE
        // A positive favourite value selects the filled icon; zero or less shows the outline icon.
        if(item.getFavorite() > 0) {
            this.binding.favouriteIcon.setImageResource(R.drawable.favourite_pca_redesign_select)
        } else {
            this.binding.favouriteIcon.setImageResource(R.drawable.favourite_pca_redesign_normal)
        }

        var ratingView = this.binding.ratingViewRedesign
        // The redesigned rating view is always hidden, and ratings are shown through
        // averageRatingView instead.
        ratingView.visibility = View.GONE
        this.binding.averageRatingView.setRating(item.getStarRating(), item.getReviewCount())

        this.binding.startingAtText.visibility = if (item.isMultiplePrice()) VISIBLE else GONE
        val compValueText = this.binding.compValue
        compValueText.visibility = if (compValue != null && compValue.isNotEmpty()) VISIBLE else GONE
        compValueText.text = compValue
        // Fallback for an empty comp value: NON_B2B_UCD items show the localized comp label only
        // when the price strings differ. Other categories keep the visibility set just above.
        if (compValueText.text == null || compValueText.text!!.isEmpty()) {
            if (item.productTypeCategory == ProductTypeCategory.NON_B2B_UCD) {
                if (price != originalPrice) {
                    compValueText.visibility = View.VISIBLE
                    compValueText.text = Localize.getString(R.string.comp_value)
                } else {
                    compValueText.visibility = View.GONE
                }
            }
        }

        // GA builds replace the favourite icon's layout params: a fixed dp_32 width, height 0, x20
        // margins on all sides, and the "1:1", -1 and product image id values in the fields set
        // below. The whole cell also gets x10 padding.
        if (AppInfo.getAppName() == APP_NAME.GA) {
            val favLayoutParams = favouriteIcon.layoutParams as ConstraintLayout.LayoutParams
            favLayoutParams.G = "1:1"
            favLayoutParams.width = resources.getDimensionPixelSize(R.dimen.dp_32)
            favLayoutParams.height = 0
            favLayoutParams.v = -1
            favLayoutParams.t = this.binding.productImage.id

            val padding = resources.getDimensionPixelSize(R.dimen.x20)
            favLayoutParams.setMargins(
                padding,
                resources.getDimensionPixelSize(R.dimen.x20),
                resources.getDimensionPixelSize(R.dimen.x20),
                resources.getDimensionPixelSize(R.dimen.x20)
            )

            var padd = resources.getDimensionPixelSize(R.dimen.x10)
            this.setPadding(padd, padd, padd, padd)
            favouriteIcon.layoutParams = favLayoutParams

            // This must come after the bold face was set earlier in bindItem, so that GA builds
            // show the struck-through price in the regular face.
            this.binding.msrpText.typeface = proximanovaRegular()
        }
    }
}
