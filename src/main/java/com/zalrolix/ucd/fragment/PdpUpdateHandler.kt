/*
 * Turns values delivered to the product detail page's observers into view updates, with the
 * constructor's type code fixing which private handler receives each value. The handlers read and
 * write views, option adapters and view models owned by B2BUucdPdpFragment. They also post
 * EventBus events, open dialogs and attach click listeners. Each value arrives untyped and is cast
 * to whatever that handler expects, so each instance must be paired with a source emitting that
 * type. Because handlers touch views directly, invoke must run on the main thread while the
 * fragment's views exist.
 */
package com.zalrolix.ucd.fragment

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.tools.lang.StringUtil
import com.alnoro.wrenda.commonlibrary.tools.lang.notNullOrEmpty
import com.zalrolix.fpie.R
import com.zalrolix.swbusiness.utils.ResHelper
import com.zalrolix.ucd.event.ShopUucdOrUcdProductResult
import com.zalrolix.ucd.event.UcdRequestUpdateAppEvent
import com.zalrolix.ucd.exp.CustomColorSpan
import com.zalrolix.ucd.exp.CustomSizeSpan
import com.zalrolix.ucd.exp.RobotoMedium
import com.zalrolix.ucd.exp.selectMultipleOption
import com.zalrolix.ucd.fragment.adapter.ThumbnailUrlInfo
import com.zalrolix.ucd.fragment.adapter.UucdPdpOptionAdapter
import com.zalrolix.ucd.fragment.viewmodels.UucdViewModel
import com.zalrolix.ucd.model.NextDiscountInfo
import com.zalrolix.ucd.model.ReviewsData
import com.zalrolix.ucd.utils.UcdDialogFactory
import com.pelvobex.lib.network.responses.product.B2BUucdShopProductResponse
import com.pelvobex.lib.network.responses.product.UucdNextQuantityPriceInfo
import org.greenrobot.eventbus.EventBus

/**
 * Observer callbacks of the PDP fragment; [type] selects which callback runs.
 */
class PdpUpdateHandler(
    val fragment: B2BUucdPdpFragment,
    val type: Int
) : Function1<Any?, Unit> {

    /**
     * Codes 0 to 7 select named handlers and any other code falls through to the multiple-option
     * handler. A value of the wrong type fails its cast with ClassCastException, and branches
     * casting to non-null types (0, 1, 2 and the fallback) also fail on null.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?) {
        when (type) {
            0 -> showCompValue(p1 as String)
            1 -> onEditInfo(p1 as UucdViewModel.EditInfo)
            2 -> showHttpText(p1 as String)
            // The generic casts here and for codes 5 and 7 are unchecked, which is what the
            // suppression covers; element types are not verified, so a wrong element type only
            // fails later when an element is used.
            3 -> onThumbnails(p1 as List<String>?)
            4 -> onShopProduct(p1 as B2BUucdShopProductResponse?)
            5 -> onOptionStates(p1 as Map<String, Pair<List<String>, List<String>>>?)
            6 -> onNextQuantityPrice(p1 as UucdNextQuantityPriceInfo?)
            7 -> onFavouriteChanged(p1 as Boolean?)
            else -> onMultipleOptionResult(p1 as Pair<String?, Boolean>)
        }
    }

    /**
     * Shows CompValueDialog in the fragment's child fragment manager without a tag; the comp-value
     * label's click listener below is built with a code-0 instance of this class, so its clicks
     * reach this path.
     */
    private fun showCompValue(compDes: String) {
        CompValueDialog.newInstance(compDes).show(fragment.childFragmentManager, null)
    }

    private fun onEditInfo(p1: UucdViewModel.EditInfo) {
        val editInfo = p1
        // Option rows are only touched while the fragment is attached, but the label and refresh
        // steps further down run regardless.
        if (fragment.isAdded) {
            val productAttributes =
                fragment.uucdViewModel.shopProduct.value?.productAttributes

            if (productAttributes != null) {
                // Each selected attribute/value id pair is matched against the current product's
                // attributes; a pair with an unknown attribute, an unknown value, or no option row
                // is skipped by continue, not treated as an error.
                for ((attrId, valId) in editInfo.selectedValues) {
                    val attr = productAttributes.find { it.attrId == attrId } ?: continue
                    val value = attr.values?.find { it?.valueId == valId } ?: continue

                    val backupSelected =
                        fragment.optionRows?.get(attrId)?.second ?: continue

                    // The adapter's first binder is expected to be an ItemBinder; any other type
                    // casts to null, and nothing is bound or redrawn for that attribute.
                    val itemBinder =
                        backupSelected.getDataBinder(0) as? UucdPdpOptionAdapter.ItemBinder

                    itemBinder?.bindOption(value)

                    itemBinder?.notifyDataChanged()
                }
            }
        }

        // A design is looked up only when the selection result is not a success, so a successful
        // result leaves matchedDesign null and hides the label below.
        val selectedValue = fragment.uucdViewModel.generateSelectedAttrValue(false)
        val matchedDesign = if (selectedValue.isSuccess) {
            null
        } else {
            fragment.uucdViewModel.findDesignByResult(selectedValue)
        }

        val matchedAttrValueString = matchedDesign?.attrValueString

        // The label text is the matched design's attrValueString, drawn in red and hidden when
        // that string is null or empty; if the layout lacks the view, findViewById returns null
        // and this step is skipped.
        val shipUsOnlyView = fragment.layoutBelowOption.findViewById<AppCompatTextView>(R.id.tv_ship_us_only)
        shipUsOnlyView?.let { view ->
            view.setTextColor(Color.RED)
            view.visibility = if (matchedAttrValueString.isNullOrEmpty()) View.GONE else View.VISIBLE
            view.text = matchedAttrValueString
        }

        // Option availability is refreshed only when the fragment arguments carry a non-empty
        // "itemId".
        val itemId = fragment.arguments?.getString("itemId")
        if (!itemId.isNullOrEmpty()) {
            fragment.uucdViewModel.refreshOptionState()
        }
    }

    private fun showHttpText(httpText: String) {
        // requireActivity throws when the fragment is detached, so the web-view dialog is shown
        // only while it is added; the fourth argument is passed as an empty string.
        if (fragment.isAdded) {
            UcdDialogFactory.showWebViewDialog(
                fragment.requireActivity(),
                httpText,
                ResHelper.getString(R.string.ok),
                ""
            )
        }
    }

    private fun onThumbnails(url: List<String>?) {
        // Null or empty URL lists are ignored; otherwise each URL is wrapped in ThumbnailUrlInfo
        // and handed over with the fragment's lifecycleScope, so coroutine work launched in that
        // scope is cancelled when the fragment's lifecycle is destroyed.
        url?.takeIf { it.isNotEmpty() }?.let {
            val mutableList = it.map {
                ThumbnailUrlInfo(it)
            }.toMutableList()
            fragment.uucdUiFeature.preloadFirstThenRefreshViewPager(fragment.lifecycleScope, mutableList)
        }
    }

    private fun onShopProduct(href: B2BUucdShopProductResponse?) {
        href ?: return
        // When the server asks for an app update, only UcdRequestUpdateAppEvent is posted and no
        // product state is bound.
        if (href.needUpdateApp == true) {
            EventBus.getDefault().post(UcdRequestUpdateAppEvent())
            return
        }

        // cachedText becomes "" when pageSetting or btnText is null, but the button is only
        // relabelled for non-empty text, so it keeps its previous label in that case.
        fragment.cachedText = href.pageSetting?.btnText ?: ""
        if (fragment.cachedText.notNullOrEmpty()) {
            fragment.ctaButton.text = fragment.cachedText
        }

        val designNo = fragment.uucdViewModel.productId
        val itemId = fragment.uucdViewModel.favoriteProductId
        // Posts a payload-free result event for subscribers once a non-null product has arrived.
        EventBus.getDefault().post(ShopUucdOrUcdProductResult())

        fragment.pdpBinding.pageWrapper.visibility = View.GONE
        // INVISIBLE rather than GONE keeps the icon's layout space when favourites are unsupported
        // or AppInfo.isWebApp() is false.
        fragment.favouriteIcon.visibility =
            if (href.supportFavorite && AppInfo.isWebApp())
                View.VISIBLE
            else
                View.INVISIBLE

        // A non-empty sticker overlay URL wins over the "new" marker: the badge is shown and
        // loaded by Glide while the new icon is hidden. Otherwise the new icon appears only when
        // isNew > 0 and the fragment is isPc() or has "is_ga" set to true.
        if (!TextUtils.isEmpty(href.aiStickerOverlay)) {
            fragment.badgeImage.visibility = View.VISIBLE
            fragment.isNewIcon.visibility = View.GONE
            Glide.with(fragment.requireActivity())
                .load(href.aiStickerOverlay)
                .into(fragment.badgeImage)
        } else {
            fragment.badgeImage.visibility = View.GONE

            fragment.isNewIcon.visibility = if (href.isNew > 0) {
                if (fragment.isPc() || fragment.arguments?.getBoolean("is_ga") == true
                ) View.VISIBLE else View.GONE
            } else View.GONE
        }

        // Upsell info.
        href.upsellInfo?.let {
            // The upsell label opens through UcdClickListener code 2, which receives the upsell
            // info.
            fragment.tvReplaceDesign.visibility = View.VISIBLE
            fragment.tvReplaceDesign.setOnClickListener(
                UcdClickListener(
                    2,
                    fragment,
                    it
                )
            )
        }

        fragment.bindProductResponse(href)
        fragment.updateCtaState()
        fragment.ratingBarContainer.visibility = View.VISIBLE
        // The description line formats favoriteProductId through the item_id string resource.
        fragment.descriptionText.text = fragment.getString(
            R.string.item_id,
            fragment.uucdViewModel.favoriteProductId
        )

        // Score and review count are read from the view model's current product, not from the
        // response argument.
        val averageRate = fragment.uucdViewModel.shopProduct.value?.scorePerDesign
        val reviewCount = fragment.uucdViewModel.shopProduct.value?.reviewCountPerDesign
        // A null or exactly 0 score hides the rating bar and number; ratingDataView is hidden in
        // both branches.
        if (averageRate != null && averageRate != 0f) {
            fragment.ratingDataView.visibility = View.GONE
            val ratingData = ReviewsData()
            // The score is stored as text and read back through averageRating; if that fails to
            // parse, the rating falls back to 0f. For a score of 4.26f, "%.1f" yields "4.3" in the
            // default locale, where the decimal separator may be a comma.
            ratingData.averageRate = averageRate.toString()
            ratingData.totalReviews = reviewCount ?: 0
            val totalReviews = ratingData.totalReviews
            val ratingFloat = ratingData.averageRating.toFloatOrNull() ?: 0f
            val number = "%.1f".format(ratingFloat)
            fragment.ratingsNumber.setTextColor(Color.BLACK)

            fragment.ratingBar.rating = ratingFloat
            fragment.ratingBar.visibility = View.VISIBLE

            fragment.ratingsNumber.text =
                if (AppInfo.getAppName() == APP_NAME.GA) {
                    // GA layout: with number "4.3" and 12 reviews the text is "4.3 (12)" (length
                    // 8), and the colour span from index 4 to 8 covers "(12)".
                    SpannableString("$number ($totalReviews)").apply {
                        setSpan(
                            CustomColorSpan(ResHelper.getColor(R.color.primary_color)),
                            number.length + 1,
                            length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                } else {
                    // The singular resource is used for 0 or 1 reviews, the plural only above 1.
                    val reviewValue = ResHelper.getString(
                        if (totalReviews > 1) R.string.reviews else R.string.review
                    )
                    // For "4.3 | 12 reviews", indices 0 to 3 underline and colour "4.3".
                    // number.length + 3 = 6 skips " | ", so the second pair of spans covers "12
                    // reviews".
                    SpannableString("$number | $totalReviews $reviewValue").apply {
                        setSpan(
                            UnderlineSpan(),
                            0,
                            number.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        setSpan(
                            CustomColorSpan(ResHelper.getColor(R.color.primary_color)),
                            0,
                            number.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        setSpan(
                            UnderlineSpan(),
                            number.length + 3,
                            length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        setSpan(
                            CustomColorSpan(ResHelper.getColor(R.color.primary_color)),
                            number.length + 3,
                            length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )

                    }
                }
            fragment.ratingsNumber.visibility = View.VISIBLE

        } else {
            // 隐藏两个星星显示
            fragment.ratingDataView.visibility = View.GONE
            fragment.ratingBar.visibility = View.GONE
            fragment.ratingsNumber.visibility = View.GONE
        }


    }

    /**
     * Each entry maps an attribute id to (displayable values, sold-out values); attributes without
     * an option row are ignored, and nothing happens while the fragment is detached.
     */
    private fun onOptionStates(onSuccess: Map<String, Pair<List<String>, List<String>>>?) {
        onSuccess?.let {
            if (fragment.isAdded) {
                it.forEach { (attrId, valuePair) ->
                    fragment.optionRows?.get(attrId)?.second?.let { optionAdapter ->
                        val validateValue = valuePair.first
                        val backupSelected = optionAdapter.getDataBinder(0) as? UucdPdpOptionAdapter.ItemBinder
                        // Lists are compared as sets, so ["a","b"] against ["b","a"] or duplicate
                        // entries cause no redraw; the binder is updated only when either set
                        // really changed.
                        if (backupSelected?.displayedValues?.toSet() != validateValue.toSet()
                            || backupSelected?.soldOutValues?.toSet() != valuePair.second.toSet()
                                 ) {
                            // displayedValues is assigned and refreshItems runs before
                            // soldOutValues is replaced, and notifyDataChanged comes last so the
                            // redraw sees both new lists.
                            backupSelected?.displayedValues = validateValue
                            backupSelected?.refreshItems()

                            backupSelected?.soldOutValues = valuePair.second

                            backupSelected?.notifyDataChanged()
                        }


                    }
                }
            }
        }
    }

    private fun onNextQuantityPrice(nextQtyDiscount: UucdNextQuantityPriceInfo?) {
        nextQtyDiscount?.let {
            // A non-null per-design maximum quantity is copied into pcDifferentDesignViewModel
            // before the quantity layout is fed.
            nextQtyDiscount.diffPerzMaxQty?.let { fragment.pcDifferentDesignViewModel.maxCount = it }
            // Prices are passed as text, showStartingAt comes from the view model's product rather
            // than this info, and a null nextQty becomes "".
            fragment.quantityLayout.setData(
                NextDiscountInfo(
                    "", nextQtyDiscount.retailPrice.toString(), "", 1,
                    nextQtyDiscount.salePrice.toString(), "",
                    1, 99999, nextQtyDiscount.priceTail,
                    "", null, "", "", "",
                    fragment.uucdViewModel.shopProduct.value?.nextQuantityPriceInfo?.showStartingAt,
                    nextQtyDiscount.isTier ?: 0,
                    nextQtyDiscount.tierDiscountRangeList,
                    nextQtyDiscount.nextQtyDesc ?: "",
                    (nextQtyDiscount.nextQty ?: "").toString(),
                    nextQtyDiscount.diffPerzMaxQty
                )
            )

            // The inline price block is only filled for B2CUucdPdpFragment or when a non-empty
            // "master_product_item_id" argument exists; otherwise return@let ends the handler
            // after the quantity layout update.
            val isDiscountB2B = fragment.arguments?.getString("master_product_item_id")?.notNullOrEmpty() ?: false
            if (fragment !is B2CUucdPdpFragment && !isDiscountB2B) return@let

            fragment.uucdUiFeature.run {
                fragment.pdpBinding.root.findViewById<LinearLayoutCompat>(R.id.b2c_price_container).apply {
                    // With sharing enabled the container is hidden and return@apply skips every
                    // price step below.
                    if (fragment.isShareEnabled()) {
                        visibility = View.GONE
                        return@apply
                    }

                    // Under AppInfo.isSTA() without a master product the container is hidden, but
                    // its text is still built below.
                    visibility =  if (AppInfo.isSTA() && !fragment.hasMasterProduct) View.GONE else View.VISIBLE

                    val compValue = fragment.pdpBinding.root.findViewById<TextView>(R.id.comp_value_b2c)
                    val itemPriceText = fragment.pdpBinding.root.findViewById<TextView>(R.id.original_discount_price_b2c)

                    // The comp-value label shows only when isCompValue equals 1; its click
                    // listener is attached either way.
                    if (nextQtyDiscount.isCompValue == 1) {
                        compValue.visibility = View.VISIBLE
                    } else {
                        compValue.visibility = View.GONE
                    }

                    compValue.setOnClickListener(UcdClickListener(
                        10,
                        nextQtyDiscount,
                        PdpUpdateHandler(
                            fragment,
                            0
                        )
                    ))

                    // A retail price of 0 gives no original price. Otherwise the `enabled` flag in
                    // scope picks GBP or USD formatting, and a null result becomes "".
                    val originalPrice = if (nextQtyDiscount.retailPrice != 0) {
                        (if (enabled) StringUtil.priceToGBP(
                            nextQtyDiscount.retailPrice
                        ) else StringUtil.priceToUSD(
                            nextQtyDiscount.retailPrice
                        )) ?: ""
                    } else ""

                    // 如果价格为0，显示FREE
                    val discountedPrice = if (nextQtyDiscount.salePrice == 0) {
                        // A sale price of 0 shows the FREE string. For other prices a non-empty
                        // formatted value X with tail T becomes "X T", and a null or empty
                        // formatted value becomes "".
                        ResHelper.getString(R.string.free_uppercase)
                    } else {
                        (if (enabled) StringUtil.priceToGBP(
                            nextQtyDiscount.salePrice
                        ) else StringUtil.priceToUSD(
                            nextQtyDiscount.salePrice
                        )).let {
                            if (it.isNullOrEmpty()) {
                                ""
                            } else if (!nextQtyDiscount.priceTail.isNullOrEmpty()) {
                                "$it ${nextQtyDiscount.priceTail}"
                            } else {
                                it
                            }
                        }
                    }

                    var begin = ""
                    if (nextQtyDiscount.showStartingAt) {
                        begin = ResHelper.getString(R.string.starting_at) + " "
                    }

                    // Three layouts: nothing to show hides the text, no distinct original price
                    // shows the discounted price alone, and otherwise the discounted price is
                    // followed by a struck-through original.
                    if (originalPrice.isEmpty() && discountedPrice.isEmpty()) {
                        itemPriceText.visibility = View.GONE
                    } else if (originalPrice.isEmpty() || originalPrice == discountedPrice) {
                        itemPriceText.visibility = View.VISIBLE

                        val priceText = "$begin$discountedPrice"
                        // The "starting at" prefix stays black and the price red; GA bolds only
                        // the price, and other apps bold the whole text including the prefix.
                        val spannable = SpannableString(priceText).apply {
                            setSpan(
                                ForegroundColorSpan(Color.BLACK),
                                0,
                                begin.length,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                            setSpan(
                                ForegroundColorSpan(Color.RED),
                                begin.length,
                                length,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                            if (AppInfo.getAppName() == APP_NAME.GA) {
                                setSpan(
                                    StyleSpan(Typeface.BOLD),
                                    begin.length,
                                    length,
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                                )
                            } else {
                                setSpan(
                                    StyleSpan(Typeface.BOLD),
                                    0,
                                    length,
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                                )

                            }
                        }

                        itemPriceText.text = spannable
                    } else {
                        itemPriceText.visibility = View.VISIBLE

                        // With a 12-character prefix and a 5-character discounted price, red
                        // covers 12 to 17 and the strikethrough starts at 18, skipping the
                        // separating space.
                        val priceText = "$begin$discountedPrice $originalPrice"
                        val spannable = SpannableString(priceText).apply {
                            setSpan(
                                ForegroundColorSpan(Color.BLACK),
                                0, begin.length,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                            setSpan(
                                ForegroundColorSpan(Color.RED),
                                begin.length,
                                begin.length + discountedPrice.length,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                            setSpan(
                                StrikethroughSpan(), begin.length + discountedPrice.length + 1, length,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                            )

                            if (AppInfo.getAppName() == APP_NAME.GA) {
                                setSpan(
                                    StyleSpan(Typeface.BOLD),
                                    begin.length,
                                    begin.length + discountedPrice.length,
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                                )
                                // GA draws the struck-through original price smaller through
                                // CustomSizeSpan with the sp_14 dimension.
                                setSpan(
                                    CustomSizeSpan(
                                        ResHelper.getResources().getDimension(R.dimen.sp_14)
                                    ),
                                    begin.length + discountedPrice.length + 1,
                                    length,
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                                )
                            } else {
                                setSpan(
                                    StyleSpan(Typeface.BOLD),
                                    0,
                                    length,
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                                )
                            }
                        }

                        itemPriceText.text = spannable
                    }

                    if(AppInfo.getAppName() == APP_NAME.GA) {
                        // getDimension already returns pixels, hence COMPLEX_UNIT_PX for the sp_17
                        // size.
                        itemPriceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getResources().getDimension(R.dimen.sp_17))
                        itemPriceText.typeface = RobotoMedium()

                        (compValue.layoutParams as LinearLayout.LayoutParams).apply {
                            gravity = Gravity.BOTTOM
                            compValue.layoutParams = this
                        }
                    }
                }
            }
        }
    }

    private fun onFavouriteChanged(checkFavourite: Boolean?) {
        // Null is ignored; isPcaOrGia selects the redesign drawable pair, and true shows the
        // selected drawable of the chosen pair.
        checkFavourite?.let {
            if (fragment.isPcaOrGia) {
                fragment.favouriteIcon.setImageResource(
                    if (checkFavourite) R.drawable.favourite_pca_redesign_select else R.drawable.favourite_pca_redesign_normal
                )
            } else fragment.favouriteIcon.setImageResource(
                if (checkFavourite) R.drawable.ucd_favorite_selected else R.drawable.ucd_favorite_normal
            )
        }
    }

    private fun onMultipleOptionResult(pair: Pair<String?, Boolean>) {
        // The destructured `type` shadows the class property; selectMultipleOption runs only for a
        // non-null, non-empty option type with a true success flag.
        val (type, success) = pair
        type?.takeIf { it.isNotEmpty() && success }?.let {
            fragment.selectMultipleOption(it)
        }
    }
}
