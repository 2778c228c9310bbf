/*
 * This fragment is a product detail page that switches to a separate PC-style layout when
 * isPcLayout() is true, and otherwise hands most calls to UcdPdpFragment unchanged. Nearly every
 * override checks isPcLayout() first and calls super when it is false. onShopProductLoaded is the
 * main PC entry point. It resets per-item view-model state, registers page observers once,
 * restyles the header, and then shows the rating, arrival date, ship-only notice and price.
 * onNextQuantityLoaded and onTemplateCreated then update the price and move through the pages of
 * multi-page stamp products, which are tracked in pdpViewModel. The lifecycle overrides wrap their
 * super calls in start/stop trace calls.
 */
package com.zalrolix.ucd.fragment

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.BulletSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import com.bumptech.glide.Glide
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.lang.notNullOrEmpty
import com.zalrolix.fpie.R
import com.zalrolix.fplib.tools.Utils
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.util.AnimationUtil
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.util.UrlImageGetter
import com.zalrolix.swbusiness.utils.DialogFactory
import com.zalrolix.swbusiness.utils.ResHelper
import com.zalrolix.ucd.model.CreateUCDTemplateResponse
import com.zalrolix.ucd.model.NextDiscountInfo
import com.zalrolix.ucd.model.UcdNextQuantityResponse
import com.zalrolix.ucd.model.UcdShopProductResponse
import com.zalrolix.ucd.utils.isStampProduct
import com.zalrolix.views.pageindicator.GiftViewPageAttach

class UcdPdpFragmentPcType : UcdPdpFragment() {

    var defaultEnabled = true

    val nextEnabled = true

    init {
        Handler(Looper.getMainLooper())
    }

    /**
     * In PC layout the button is enabled first and the base class then applies its normal styling.
     * The disabled branch sets its own disabled background because super is not called there.
     */
    override fun updateNextButton() {
        if (!isPcLayout()) {
            super.updateNextButton()
            return
        }

        if (nextEnabled) {
            binding.btnNext.setEnabled(true)
            super.updateNextButton()
        } else {
            binding.btnNext.setEnabled(false)
            binding.btnNext
                .setBackgroundResource(R.drawable.disable_button_bg)
        }
    }

    override fun usePcStyle(): Boolean {
        return isPcLayout()
    }

    override fun useDifferentDesigns(): Boolean {
        return isDifferentDesign()
    }

    /**
     * This checks AppInfo.isPCA(), not isPcLayout(), so PCA builds use the PC warning container
     * even when the default layout is shown.
     */
    override fun warningLayout(): FrameLayout {
        return if (AppInfo.isPCA()) {
            binding.layout65WarningPc
        } else {
            super.warningLayout()
        }
    }

    override fun updateThumbnails(index: Int) {
        if (!isPcLayout()) {
            super.updateThumbnails(index)
            return
        }

        // With no adapter or no pages the count falls back to 1, which hides the indicator. For
        // example, 3 pages shows the indicator, while a single page or a missing adapter hides it.
        // The index text and the previous/next thumbnails are always hidden in PC layout.
        val pageCount = viewPagerAdapter?.pages?.size ?: 1
        binding.tvThumbnailIndex.visibility = View.GONE
        binding.lastThumbnail.visibility = View.GONE
        binding.nextThumbnail.visibility = View.GONE
        binding.indicatorThumbnail.visibility = if (pageCount > 1) View.VISIBLE else View.GONE
    }

    override fun showProductInfo(it: UcdShopProductResponse) {
        if (!isPcLayout()) {
            super.showProductInfo(it)
            return
        }
        // Later steps call requireContext(), which throws when the fragment is not attached, so a
        // detached fragment stops here.
        if (!isAdded) {
            return
        }

        binding.productInfoLayout.visibility = View.GONE
        binding.productInfoDivider.visibility = View.GONE

        // When the layout has no info_content_container, nothing below runs and the description is
        // not rendered.
        binding.contentRoot.findViewById<LinearLayoutCompat>(
            R.id.info_content_container
        )?.let { infoContentContainer ->
            val content = it.info?.description

            // Clearing first keeps repeated loads from stacking several copies of the description
            // line.
            infoContentContainer.removeAllViews()

            // Because let is inline, this return leaves showProductInfo entirely, so the arrow
            // listener below is not set up for an empty description.
            if (content.isNullOrEmpty()) {
                binding.productInfoLayoutPc.visibility = View.GONE
                return
            } else {
                binding.productInfoLayoutPc.visibility = View.VISIBLE
            }

            // Inflate a text line for the description
            val inflater: LayoutInflater = LayoutInflater.from(requireContext())
            val transparentView =
                inflater.inflate(R.layout.layout_textview_line, null)
            val tvLine = transparentView.findViewById<TextView>(R.id.tvContent)
            // The HTML is parsed with list items separated by line breaks, and its images are
            // loaded through a UrlImageGetter bound to tvLine.
            val spannable =
                HtmlCompat.fromHtml(
                    content,
                    HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM,
                    UrlImageGetter(tvLine),
                    null
                )
            val spannableString = SpannableString(spannable)
            // Markup that contains only tags can parse to an empty string, and in that case the PC
            // info section is hidden again.
            if (spannableString.isEmpty()) {
                binding.productInfoLayoutPc.visibility = View.GONE
            } else {
                // Plain text is content with no '<' character. Its bullet span starts at index 1,
                // while markup starts the span at index 0, and both run to the end of the string.
                val noBullet = !content.contains("<")
                spannableString.setSpan(
                    BulletSpan(
                        20, Color.BLACK
                    ), if (noBullet) 1 else 0, spannableString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                tvLine?.setText(spannableString, TextView.BufferType.SPANNABLE)
                // Check if the device is a tablet or a pad 3x4.
                val isPossibleTabletOrPad = DeviceUtil.isPossibleTabletDevice(AppInfo.application)
                        || DeviceUtil.checkDeviceType(AppInfo.application) == DeviceUtil.DeviceType.PAD_3x4

                if (isPossibleTabletOrPad) {
                    // getDimenPixelSize already returns pixels, so the size is applied in
                    // COMPLEX_UNIT_PX to avoid scaling it a second time.
                    tvLine?.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenPixelSize(R.dimen.sp_15).toFloat()
                    )
                }
            }
            // LinkMovementMethod makes links from the parsed HTML respond to taps, and they are
            // drawn in the primary color.
            tvLine.isClickable = true
            tvLine.setLinkTextColor(Utils.getColor(R.color.colorPrimary))
            tvLine.movementMethod = LinkMovementMethod.getInstance()

            infoContentContainer.addView(transparentView)

            // This looks up the same tvContent view as tvLine, found again through the inflated
            // root after it has been added.
            val infoContent = transparentView.findViewById<TextView>(R.id.tvContent)
            infoContent?.setTextColor(Color.BLACK)
            val tvFurtherDisc = transparentView.findViewById<TextView>(R.id.tv_further_discount)
            tvFurtherDisc?.setTextColor(Color.BLACK)

            val arrowImage = binding.contentRoot.findViewById<ImageView>(R.id.arrowImage)

            // The listener is replaced on every load, so the arrow holds only one toggle.
            // Expanding is decided by the container's current visibility: a hidden container
            // expands and the arrow rotates to 180 degrees.
            arrowImage?.setOnClickListener {
                // Toggle the description container
                val expand = infoContentContainer.visibility != View.VISIBLE
                arrowImage.rotation = if (expand) 180f else 0f
                anim(infoContentContainer, if (expand) View.VISIBLE else View.GONE)
            }
        }
    }

    /**
     * When showing, the container is made visible before the fade so that the alpha animation can
     * be seen. When hiding, GONE is applied only when the animation ends, so the fade-out plays
     * first. setListener replaces any earlier listener on this view's animator, so a fast second
     * tap applies only the latest target visibility.
     */
    private fun anim(container: LinearLayoutCompat, visibility: Int) {
        val show = visibility == View.VISIBLE
        if (show) {
            container.visibility = View.VISIBLE
        }
        container.animate()
            .alpha(if (show) 1f else 0f)
            .setListener(object : AnimationUtil.AnimatorEndListener() {
                override fun onEnd() {
                    container.visibility = visibility
                }
            })
    }

    override fun onNextQuantityLoaded(it: UcdNextQuantityResponse) {
        if (!isPcLayout()) {
            super.onNextQuantityLoaded(it)
            return
        }

        // When the response has no discount info, the price shown earlier is left as it is.
        val nextDiscountInfo = it.nextDiscountInfo

        if (nextDiscountInfo != null) {
            showPrice(nextDiscountInfo)
        }
    }

    /**
     * super runs first, and then the current itemID is written to the PC item-id view.
     */
    override fun updateItemId(it: String?) {
        super.updateItemId(it)
        if (!isPcLayout()) {
            return
        }

        binding.itemId.text = itemID
    }

    /**
     * Reset the design view model when the shown item changed.
     */
    private fun resetUcdViewModelIfNecessary() {
        // pdpViewModel.text holds the item id that was last set up. For example, if text is "A"
        // and itemID is "B", the model is reset and text becomes "B". If text is empty, nothing is
        // reset and the id is just stored. The quantity control is re-enabled for each new item.
        if (isDifferentDesign() && pdpViewModel.text != itemID) {
            if (pdpViewModel.text.notNullOrEmpty()) {
                pdpViewModel.reset()
            }

            ucdViewModel.quantityDisabled = false
            pdpViewModel.text = itemID
        }
    }

    /**
     * The flag is never cleared, so the three observers are added only on the first PC load, with
     * this fragment as lifecycle owner. Any change to the page, page count or option index then
     * refreshes the item index.
     */
    var observersRegistered = false
    private fun registerPageObservers() {
        if (observersRegistered) {
            return
        }
        observersRegistered = true

        pdpViewModel.currentPage.observe(this) { updateItemIndex() }
        pdpViewModel.pageCount.observe(this) { updateItemIndex() }
        pdpViewModel.optionIndex.observe(this) { updateItemIndex() }
    }

    fun updateItemIndex() {
        if (isDifferentDesign() && pdpViewModel.hasMultiplePages()) {
            binding.itemIndex.visibility = View.VISIBLE
            // The page defaults to 1 when unset, so page 2 of 3 gives item_a_of_b formatted with 2
            // and 3.
            val index = pdpViewModel.currentPage.value ?: 1
            val count = pdpViewModel.getPageCount()
            binding.itemIndex.text = ResHelper.getString(R.string.item_a_of_b, index, count)
        } else {
            binding.itemIndex.visibility = View.GONE
        }
        // A single-page different design on selected page 1 locks the quantity to 1 and disables
        // its controls.
        if (isDifferentDesign() && !pdpViewModel.hasMultiplePages() && pdpViewModel.selectedPage == 1) {
            binding.quantityLayout.setControlsEnabled(false)
            binding.quantityLayout.setQuantityText(1, true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startOnViewCreatedTrace(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)

        if (AppInfo.appName == APP_NAME.GA) {
            val thumbnailLayout = binding.thumbnailLayout
            val params = thumbnailLayout.layoutParams as ConstraintLayout.LayoutParams
            // In ConstraintLayout, -1 is UNSET, so this removes the top constraint. The thumbnail
            // row is then anchored to the bottom of viewpager_thumbnail with a 15dp margin.
            params.topToTop = -1
            params.bottomToBottom = R.id.viewpager_thumbnail
            params.bottomMargin = DeviceUtil.dp2px(15.0f)
            thumbnailLayout.layoutParams = params
        }

        // The count defaults to 1 and is written only when it is above 1. For example, 3 shows
        // "3", while 1 leaves the layout's own text.
        val count = arguments?.getInt("different_design_count") ?: 1
        if (count > 1) {
            binding.quantityPc.text = count.toString()
        }
        stopOnViewCreatedTrace()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Each lifecycle override starts its trace before super and stops it afterwards, so the
        // measured span includes the base class work.
        startOnCreateTrace()
        super.onCreate(savedInstanceState)
        stopOnCreateTrace()
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        stopOnStartTrace()
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        stopOnResumeTrace()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        startOnCreateViewTrace(savedInstanceState)
        val view = super.onCreateView(inflater, container, savedInstanceState)
        stopOnCreateViewTrace()
        return view
    }

    override fun bindProductInfo(
        snapShotUrl: String?, productName: String?, productTitle: String?, hintContent: String?
    ) {
        // super binds first, and the PC-only styling below then overrides it.
        super.bindProductInfo(snapShotUrl, productName, productTitle, hintContent)
        if (!isAdded) {
            return
        }
        if (isPcLayout()) {
            // STA builds use their own divider views, both above and below.
            val qtyLayout = if (AppInfo.isSTA()) binding.envShipDividerTopSta else binding.envShipDividerTop
            qtyLayout.visibility = View.VISIBLE
            val btnAddNow = if (AppInfo.isSTA())
                binding.envShipDividerBottomSta
            else
                binding.envShipDividerBottom
            btnAddNow.visibility = View.VISIBLE
            // The buttons lose their backgrounds and become bold primary-colored text, and the
            // spacer between them turns transparent.
            btnAddToCart().setBackgroundColor(ResHelper.getColor(R.color.transparent))
            tvAddToCart().setTypeface(null, Typeface.BOLD)
            tvAddToCart().setTextColor(ResHelper.getColor(R.color.colorPrimary))
            tvBuyNow().setTypeface(null, Typeface.BOLD)
            tvBuyNow().setTextColor(ResHelper.getColor(R.color.colorPrimary))
            btnBuyNow().setBackgroundColor(ResHelper.getColor(R.color.transparent))
            spaceView().setBackgroundColor(ResHelper.getColor(R.color.transparent))
        }
    }

    fun showPrice(info: NextDiscountInfo) {
        // If we have a next quantity break with isTier == 1 then don't show
        if (ucdViewModel.shopProductLiveData.value?.nextDiscountInfo?.isTier == 1) {
            binding.ucdPriceLayoutPc.visibility = View.GONE
            return
        } else {
            binding.ucdPriceLayoutPc.visibility = View.VISIBLE
        }

        // An empty sale price is shown as the "free" string, while isFree is still computed from
        // the raw value.
        val salePrice = if (!info.salePrice.isNullOrEmpty())
            info.salePrice
        else
            ResHelper.getString(R.string.free)
        val salePriceSymbol = info.symbol ?: "$"
        val tail = info.salePriceTail ?: ""

        val originPrice = info.originPrice
        val originPriceSymbol = info.symbol ?: "$"
        val isFree = info.salePrice.isNullOrEmpty()
        val priceAndUp = info.priceAndUp == true
        // The "start at" label shows here only for an "and up" price without volume pricing. It is
        // recomputed further down when a price exists.
        val showStartAtNoVolumeOnly = priceAndUp && !hasVolumePricing()
        val hasCompValue = info.compValue.let { it != null && it.notNullOrEmpty() }
        val compVal = info.compValue
        val compValDesc = info.compValueDesc
        binding.contentRoot.findViewById<AppCompatTextView>(
            R.id.start_at_no_volume
        )
            ?.visibility = if (showStartAtNoVolumeOnly) View.VISIBLE else View.GONE
        binding.contentRoot.findViewById<AppCompatTextView>(
            R.id.tv_comp_value
        )
            ?.let {
                it.visibility = if (hasCompValue) View.VISIBLE else View.GONE
                it.text = compVal ?: ""
                // Tapping the compared value opens a dialog only when there is a description to
                // show.
                it.setOnClickListener {
                    // Explain the compared value
                    if (!compValDesc.isNullOrEmpty()) {
                        AlertDialog.Builder(requireContext())
                            .setMessage(compValDesc)
                            .setPositiveButton(android.R.string.ok, null)
                            .show()
                    }
                }
            }

        val salePriceView = binding.contentRoot.findViewById<TextView>(
            R.id.sale_price
        )
        val originPriceView = binding.contentRoot.findViewById<TextView>(
            R.id.original_price
        )

        if (!originPrice.isNullOrEmpty() || !salePrice.isNullOrEmpty()) {

            // There are three formats. Free shows the string alone. With no tail the text is
            // symbol plus price, for example "$12.99". With a tail a space is added, for example
            // symbol "$", price "12.99" and tail "each" give "$12.99 each".
            val spannablePrice = if (isFree)
                SpannableString(salePrice)
            else if (tail.isEmpty())
                SpannableString(salePriceSymbol + salePrice)
            else
                SpannableString("$salePriceSymbol$salePrice $tail")

            val textColor = if (isFree) ResHelper.getColor(R.color.ucd_red) else Color.RED

            // The color and bold spans cover the whole string, symbol and tail included.
            spannablePrice.setSpan(
                ForegroundColorSpan(textColor), 0, spannablePrice.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            spannablePrice.setSpan(
                StyleSpan(Typeface.BOLD), 0, spannablePrice.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )

            salePriceView?.text = spannablePrice

            // The original price is struck through only when it differs from the displayed sale
            // price. For example, "20.00" against "12.99" shows a struck "$20.00", while equal
            // values hide it.
            if (!originPrice.isNullOrEmpty() && originPrice != salePrice) {
                // Show strike-through text
                originPriceView?.visibility = View.VISIBLE

                val strike = SpannableString(originPriceSymbol + originPrice)
                strike.setSpan(StrikethroughSpan(), 0, strike.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                originPriceView.text = strike
            } else {
                // Don't show strike-through text
                originPriceView?.visibility = View.GONE
            }

            val text = binding.contentRoot.findViewById<AppCompatTextView>(
                R.id.start_at_no_volume
            )

            // This replaces the visibility set earlier from the argument. It prefers the latest
            // next-quantity info and falls back to the shop product's info.
            if (text != null) {
                // Only show the starting price when the latest discount info is priced "and up"
                val showStartAt = if (!hasVolumePricing()) {
                    val latestDiscountInfo = ucdViewModel.nextQuantityLiveData.value?.nextDiscountInfo
                        ?: ucdViewModel.shopProductLiveData.value?.nextDiscountInfo
                    latestDiscountInfo?.priceAndUp == true
                } else {
                    false
                }
                text.visibility = if (showStartAt) View.VISIBLE else View.GONE
            }
        } else {
            salePriceView?.visibility = View.GONE
            originPriceView?.visibility = View.GONE
            val startAtNoVolume = binding.contentRoot.findViewById<View>(
                R.id.start_at_no_volume
            )
            if (startAtNoVolume != null) {
                startAtNoVolume.visibility = View.GONE
            }
        }
    }

    /**
     * Handle rating and review data
     * @param getShopProduct [UcdShopProductResponse]
     */
    fun showRating(getShopProduct: UcdShopProductResponse) {
        // A missing info or review count counts as 0, which hides the whole rating row.
        val reviewCount = getShopProduct.info?.reviewCountPerDesign ?: 0
        // Only show rating and review when we have a review count > 0
        if (reviewCount > 0) {
            val scorePerDesign = getShopProduct.info?.scorePerDesign ?: 0f
            // Review star
            binding.ratingBar.rating = scorePerDesign
            binding.ratingBar.visibility = View.VISIBLE
            binding.ratingItemLayout.visibility = View.VISIBLE
            val review = reviewCount.toString()
            // Review number + num of reviews text
            binding.tvRatingReview.text = review
            binding.tvRatingReview.visibility = View.VISIBLE
            // The score is formatted with one decimal in the default locale, for example 4.5
            // becomes "4.5".
            val rating = "%.1f".format(scorePerDesign)

            val color = Color.BLACK
            binding.tvRatingReview.setTextColor(color)

            // For example, this gives "4.5 | 12 reviews". The singular string is used only for
            // exactly 1 review, because the check is reviewCount > 1.
            val text = "$rating | $review " +
                    ResHelper.getString(
                        if (reviewCount > 1) R.string.reviews else R.string.review
                    )

            val content = SpannableString(text)
            // The offset skips the rating and the 3 characters " | ". With "4.5", underlining
            // starts at index 6, so only "12 reviews" is underlined.
            content.setSpan(UnderlineSpan(), rating.length + 3, content.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            binding.tvRatingReview.text = content
            binding.tvRatingReview
                .setOnClickListener {
                    // Show the rating summary
                    AlertDialog.Builder(requireContext())
                        .setMessage("$rating | $reviewCount")
                        .setPositiveButton(android.R.string.ok, null)
                        .show()
                }

            // Replace with transparent background
            binding.tvRatingReview.setBackgroundColor(Color.TRANSPARENT)
            binding.ratingItemLayout.visibility = View.VISIBLE
            // The item id is shown with a fixed "Item #" prefix whenever the rating row is
            // visible.
            binding.itemId.text = "Item #" + itemID
            binding.itemId.visibility = View.VISIBLE
        } else {
            binding.ratingItemLayout.visibility = View.GONE
        }
    }

    /**
     * When shown, the hint is drawn in red. When hidden, the text is left as it was.
     */
    fun showShipUsOnly(hint: String?, isDisplay: Boolean) {
        if (isDisplay) {
            binding.tvShipUsOnly.visibility = View.VISIBLE
            binding.tvShipUsOnly.setTextColor(Color.RED)
            binding.tvShipUsOnly.text = hint
        } else {
            binding.tvShipUsOnly.visibility = View.GONE
        }
    }

    override fun onShopProductLoaded(response: UcdShopProductResponse?) {
        // Progress is hidden before the null check, so a failed load still clears the spinner.
        super.onShopProductLoaded(response)
        hideProgress()
        if (response == null) {
            return
        }
        // The default layout uses the ship-only hint text and shows it whenever that text is
        // present. PCA builds also show the rating there.
        if (!isPcLayout()) {
            val hint = response.info?.shipUsOnlyHintText
            showShipUsOnly(response.info?.shipUsOnlyHintText, !hint.isNullOrEmpty())
            if (AppInfo.isPCA()) {
                showRating(response)
                return
            }
            return
        }

        // Per-item state is reset before the observers are attached and before any view is
        // updated.
        resetUcdViewModelIfNecessary()
        registerPageObservers()

        binding.contentRoot.setBackgroundColor(Color.WHITE)
        binding.tvTitle.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenPixelSize(R.dimen.sp_22).toFloat()
        )
        binding.tvTitle.setTextColor(ResHelper.getColor(R.color.colorPrimary))
        binding.tvTitleDivider.visibility = View.GONE
        showRating(response)
        // When an item id is passed as an argument, the quantity selector is hidden.
        if (arguments?.getString("extra_item_id").notNullOrEmpty()) {
            binding.quantityLayout.visibility = View.GONE
        }
        binding.productInfoLayout.visibility = View.GONE
        binding.productInfoDivider.visibility = View.GONE
        binding.productInfoLayoutPc.visibility = View.VISIBLE
        binding.tvFooter.visibility = View.GONE

        // The dot indicator is bound to the thumbnail pager in thumbnail mode.
        val pageAttach = GiftViewPageAttach()
        pageAttach.isThumbnailMode = true
        binding.indicatorThumbnail.attachToPager(binding.viewPagerThumbnail, pageAttach)

        // The arrival date is skipped in the PCApp build. The container, label, icon and date
        // views must all exist before anything is changed.
        if (isAdded && AppInfo.appName != APP_NAME.PCApp) {
            val arrivalDateLayout =
                binding.contentRoot.findViewById<FrameLayout>(R.id.earliest_arrival_date_layout)
            if (arrivalDateLayout != null) {
                val dateLabel = binding.contentRoot.findViewById<TextView>(R.id.earliest_date_label_tv)
                if (dateLabel != null) {
                    val calendarIcon = binding.contentRoot.findViewById<ImageView>(R.id.ic_calendar)
                    if (calendarIcon != null) {
                        dateLabel.visibility = View.GONE
                        // The icon URL is converted to https before Glide loads it into the
                        // calendar icon.
                        Glide.with(requireActivity())
                            .load(Utils.convertUrlHttpToHttps("https://cdn.example/images/icons/icon-shipping-delivery-v1.png"))
                            .into(calendarIcon)
                        val dateView = binding.contentRoot.findViewById<TextView>(R.id.earliest_date_tv)
                        if (dateView != null) {
                            val earliestAvailableDate = response.info?.earliestAvailableDate
                            // The date row stays visible only while the response has a non-empty
                            // earliest date.
                            if (!earliestAvailableDate.isNullOrEmpty()) {
                                arrivalDateLayout.visibility = View.VISIBLE
                                dateView.text = earliestAvailableDate
                            } else {
                                arrivalDateLayout.visibility = View.GONE
                            }
                        }
                    }
                }
            }
        }

        // The PC layout shows the ship-only text only when the flag is true and the text is not
        // empty.
        val showUsOnly = response.info?.shipUsOnly == true && !response.info?.shipUsOnlyText.isNullOrEmpty()
        showShipUsOnly(response.info?.shipUsOnlyText, showUsOnly)

        val nextDiscountInfo = response.nextDiscountInfo
        if (nextDiscountInfo != null) {
            showPrice(nextDiscountInfo)
        }
    }

    override fun productCaption(it: UcdShopProductResponse): String? {
        if (!isPcLayout()) {
            return super.productCaption(it)
        }
        // The PC layout uses the raw caption from the response info, which may be null.
        return it.info?.caption
    }

    override fun updateTitle(title: String?) {
        if (!isPcLayout()) {
            super.updateTitle(title)
            return
        }
        if (!title.isNullOrEmpty()) {
            binding.tvTitle.visibility = View.VISIBLE
            binding.tvTitle.text = title.trim()
            // In this branch isPcLayout() has already returned true, so the divider ends up
            // hidden.
            binding.tvTitleDivider.visibility = if (!isPcLayout()) View.VISIBLE else View.GONE
        } else {
            binding.tvTitle.visibility = View.GONE
            binding.tvTitleDivider.visibility = View.GONE
        }
    }

    override fun usesDefaultLayout(): Boolean {
        return !isPcLayout()
    }

    /**
     * In PC layout add-now does nothing here.
     */
    override fun addNow() {
        if (!isPcLayout()) {
            super.addNow()
        }
    }

    override fun nextButtonText(): Int {
        if (!isPcLayout()) {
            return super.nextButtonText()
        }
        // The label is chosen in this order: the "show_options_as_done" argument gives Done;
        // otherwise a multi-page item that is not on its last page gives "next item"; anything
        // else falls back to the base label.
        return if (arguments?.getBoolean("show_options_as_done", false) == true) {
            R.string.cal_TXT_DONE
        } else if (pdpViewModel.hasMultiplePages() && !pdpViewModel.isOnLastPage()) {
            R.string.next_item
        } else {
            super.nextButtonText()
        }
    }

    override fun onTemplateCreated(response: CreateUCDTemplateResponse?) {
        if (!isPcLayout()) {
            super.onTemplateCreated(response)
            return
        }
        if (response == null) {
            // On a null response, pending callbacks on the inherited handler are cleared and
            // progress is hidden, without calling super.
            handler.removeCallbacksAndMessages(null)
            hideProgress()
            return
        }

        // Special handling for stamps and batch add now
        if (pdpViewModel.hasMultiplePages() && !pdpViewModel.isOnLastPage()) {
            // For stamps product, going to next page instead of go to PDP next item scenario
            response.ucdConfig?.let {
                if (it.isStampProduct()) {
                    // A stamp product that is not on its last page moves to the next page instead
                    // of finishing. For example, page 1 becomes 2. A null page stays null. The
                    // return leaves onTemplateCreated, because let is inline.
                    pdpViewModel.currentPage.value = pdpViewModel.currentPage.value?.plus(1)
                    return
                }
            }
        } else if (pdpViewModel.hasMultiplePages() && pdpViewModel.isOnLastPage()) {
            // On last page of stamps product, reset ViewModel data and follow normal add-now process
            response.ucdConfig?.let {
                if (it.isStampProduct()) {
                    // On the last page of a stamp product, the page state is cleared before the
                    // normal add-now flow runs in super.
                    pdpViewModel.reset()
                    super.onTemplateCreated(response)
                    return
                }
            }
        }

        // Check if we need to display multi-personalization dialog.
        response.ucdConfig?.let {
            if (it.isStampProduct()) {
                // A stamp product on selected page 1 with multi-personalization info asks first.
                // Cancelling only hides progress, while confirming runs the base handling.
                if (pdpViewModel.selectedPage == 1
                    // In multi-personalization flow
                    && pdpViewModel.multiPersInfo != null
                    && isAdded) {
                    DialogFactory.showMultiPersDialog(
                        requireActivity(), "", "",
                        { hideProgress() },
                        { super.onTemplateCreated(response) }
                    )
                    return
                }
            }
        }

        // All other cases, including stamp products that do not open the dialog, go through the
        // base handling.
        super.onTemplateCreated(response)
    }
}
