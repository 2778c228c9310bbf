/*
 * Runs the upsell screen for a wooden heart ornament. It picks a SKU, lays a template background
 * under a touchable photo area, and lets the user pick a quantity and add the design to the
 * current cart item. onCreateView binds the views, loads the banner, chooses skuInfo from the cart
 * item's first slot or the product's first SKU, and wires the quantity, no-thanks and purchase
 * listeners. A purchase runs isUpsellReady, which writes size and quantity onto currentItem, sets
 * itemAdded, disables the controls and registers this fragment with the upsell manager. onAdded
 * then sets needsRefresh, and the next onResume calls resetAfterAdd, which reverses those steps.
 */
package com.zalrolix.screens.mydeals.upsell.product

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.alnoro.jallator.workflow.pages.shoppingcart.CartActionListener
import com.zalrolix.fpie.R
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.android.ViewUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.lang.StringUtil
import com.alnoro.wrenda.commonlibrary.view.applyBannerTopMargin
import com.zalrolix.common.MDCart
import com.zalrolix.common.MDProductJsonManager
import com.zalrolix.common.MDResourceHelper
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.screens.MDBaseDesignFragment
import com.zalrolix.screens.mydeals.MDPhotoEditHelper
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper
import com.zalrolix.screens.mydeals.upsell.base.DisplayPhotoParams
import com.zalrolix.screens.mydeals.upsell.base.IBaseUpsell
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellActivity
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment
import com.zalrolix.screens.mydeals.upsell.mc.McUtils
import com.zalrolix.screens.mydeals.upsell.product.utils.AddAnotherUtil
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate
import com.zalrolix.utils.NoDoubleClickListener
import com.zalrolix.views.CustomPhotoView
import com.zalrolix.views.ImageTouchView
import com.zalrolix.views.LiveBannerView
import org.json.JSONObject

/**
 * Implements the upsell manager's add/remove listener, registered in isUpsellReady and cleared in
 * resetAfterAdd.
 */
open class WoodenHeartFragment() : MDBaseDesignFragment(), MDUpsellManager.IUpsellAddAndRemoveListener {
    companion object {
        /**
         * Slot of layouts for the first photo layer. displayTemplate wires the add-photo click and
         * the template photo only for this index.
         */
        const val INITIAL_INDEX = 0
    }

    lateinit var quantityLayout: LinearLayout
    lateinit var noThanksText: TextView
    lateinit var quantityText: TextView
    lateinit var quantityLabel: TextView
    lateinit var purchaseButton: Button
    lateinit var bannerImage: ImageView
    lateinit var bannerLayout: RelativeLayout

    /**
     * Set in onCreateView from the current product's SKUs. Used to resolve skuInfo and summed in
     * updateNoThanksLabel. It stays unset when onCreateView returns early.
     */
    lateinit var skuList : List<MDProductFactory.MDSKUInfo>

    /**
     * True from a positive-quantity isUpsellReady until resetAfterAdd. It drives
     * setControlsEnabled and the enable step in onResume.
     */
    var itemAdded = false
    /**
     * Set by onAdded and consumed once by the next onResume.
     */
    var needsRefresh: Boolean = false

    override fun onAdded() {
        needsRefresh = true
        // currentItem is replaced only when the manager has a cart item, so an existing
        // currentItem is never cleared here.
        if (MDUpsellManager.getInstance().cartItem != null) {
            currentItem = MDUpsellManager.getInstance().cartItem
        }
    }

    /**
     * Does nothing, so removal callbacks leave this fragment's state unchanged.
     */
    override fun onRemoved(removed: Boolean) {

    }

    override fun displayPhoto(info: MDProductFactory.MDSKUInfo, bitmap: Bitmap, parent: ViewGroup, addImage: ViewGroup.LayoutParams, touchImageView: ImageTouchView, tryingAgain: Boolean, params: DisplayPhotoParams?) {
        // ornaments
        val width = StringUtil.stringToFloat(info.width)
        // Width and height come from strings on the SKU. For example, "3" and "4" give a size of
        // 12 with rounded sides 3 and 4.
        val height = StringUtil.stringToFloat(info.height)
        // Area truncated to Int: 2.5 by 3.5 gives 8.75, stored as 8.
        val size = (height * width).toInt()
        val sizeDescription = BaseSizeTypesHelper.createSizeDescription("OrnamentSize", size, Math.round(StringUtil.stringToFloat(info.width)), Math.round(StringUtil.stringToFloat(info.height)), StringUtil.stringToFloat(info.width), StringUtil.stringToFloat(info.height), 300)
        // currentItem must be non-null here, or the !! throws.
        var photoHelper: MDPhotoEditHelper = currentItem!!.createEditHelperWithFrame(
                sizeDescription.name,
                SizeF(sizeDescription.width, sizeDescription.height),
                SizeF(addImage.width.toFloat(), addImage.height.toFloat()),
                PhotoEditHelperBase.BitmapObject(bitmap.width, bitmap.height, 4)
        )
        
        // There is an existing item with the same size, use its mask to show the image.
        val sizeMeta = currentItem?.getSizeMeta(skuInfo.sku)
        // Saved meta is merged before fitImageToFrame, so the fit uses the merged values. The
        // lookup uses the fragment's selected skuInfo.
        if (sizeMeta != null) {
            photoHelper.mergeMeta(sizeMeta)
            photoHelper.fitImageToFrame()
        }
        
        // Enables destination margins on the touch view, matching the margins displayTemplate
        // passes to setDstMargins.
        touchImageView.hasDstMargins = true
        setupTouchView(touchImageView, photoHelper, parent, addImage)
        MDBaseUpsellFragment.postAfterLayout(parent.findViewById(R.id.select_size_box), touchImageView)
    }

    override fun isUpsellReady(): Boolean {
        // Sets the selected SKU's quantity on currentItem and always returns true. A non-numeric
        // quantity text throws, and the purchase listener catches and tracks that.
        var sizeInfo = skuInfo
        val ite = currentItem
        var quantity = 0

        var productId = sizeInfo.sku
        // While a cart sync is pending, a non-empty addAnotherProductId is used instead of the
        // SKU.
        if (MDProductJsonManager.isCartSyncPending && !TextUtils.isEmpty(sizeInfo.addAnotherProductId)) {
            productId = sizeInfo.addAnotherProductId!!
        }
        // With the quantity picker hidden, the quantity is fixed at 1. Otherwise it is parsed from
        // the shown text.
        if (quantityLayout.visibility != View.VISIBLE) {
            quantity = 1
        } else {
            quantity = quantityText.text.toString().toInt()
        }
        // A quantity of 0 or less adds nothing, but the label update and listener registration
        // below still run.
        if (quantity > 0) {
            // The mask helper is read from the first layout's touch view, so displayTemplate must
            // have filled layouts[INITIAL_INDEX] first.
            val touchImageView = layouts[INITIAL_INDEX].findViewById<ImageTouchView>(R.id.select_size_tshirt_add_image)

            ite!!.setSizeWithHelper(productId, quantity, touchImageView.maskHelper)
            itemAdded = true
            setControlsEnabled()
            captureDesign()
        }

        updateNoThanksLabel()
        // Registers this fragment so the manager can call onAdded after the add completes.
        MDUpsellManager.getInstance().addAndRemoveListener = this

        return true
    }

    override fun getItems(): MutableList<MDCart.MDCartItem> {
        // Rebuilds items from a fresh cart snapshot on every call.
        items = MDCart.getInstance().itemsSnapshot
        return items
    }

    override fun displayTemplate(photoAddFrame: ViewGroup?, template: PhotoFrameTemplate, offsetX: Int, offsetY: Int, zIndex: Int, params: DisplayPhotoParams?) {
        if (photoAddFrame == null) {
            return
        }
        val selectSizeBox = photoAddFrame.findViewById<ViewGroup>(R.id.select_size_box)
        val progressBar = photoAddFrame.findViewById<ProgressBar>(R.id.loading)
        val tempBackgroundFrame = selectSizeBox.findViewById<FrameLayout>(R.id.temp_bg_frame)
        val frameWidth = photoAddFrame.measuredWidth
        // Both offsets are subtracted twice from each side. For a 400x600 frame with offsetX 10
        // and offsetY 5, the container is 370x570.
        val saveImgContainerWidth = frameWidth - offsetX * 2 - offsetY * 2
        val saveImgContainerHeight = photoAddFrame.measuredHeight - offsetX * 2 - offsetY * 2
        // The scale uses the truncated template origin, while the image sizes below multiply it by
        // the untruncated origin.
        val scale = ViewUtil.getScaleForFitCenter(saveImgContainerWidth.toFloat(), saveImgContainerHeight.toFloat(), template.originX.toInt().toFloat(), template.originY.toInt().toFloat())
        val templateImgWidth = scale * template.originX
        val templateImgHeight = scale * template.originY
        val childCount = tempBackgroundFrame.childCount
        // Only the first CustomPhotoView child is removed, because of the break.
        for (i in 0 until childCount) {
            val tempView = tempBackgroundFrame.getChildAt(i)
            if (tempView.javaClass == CustomPhotoView::class.java) {
                tempBackgroundFrame.removeView(tempView)
                break
            }
        }
        var layoutParams = selectSizeBox.getLayoutParams() as FrameLayout.LayoutParams
        // The box is the scaled template plus offsetY on each side. With scale 2 and origin
        // 150x250, that is 310x510.
        layoutParams.width = (templateImgWidth + (offsetY * 2).toFloat()).toInt()
        layoutParams.height = (templateImgHeight + (offsetY * 2).toFloat()).toInt()
        selectSizeBox.setLayoutParams(layoutParams)
        val backgroundImageView = photoAddFrame.findViewById<ImageView>(R.id.select_size_tshirt_bg)

        // The box stays hidden and the spinner shows. Both are handed to ImageMatrixListener along
        // with the background image.
        selectSizeBox.setVisibility(View.GONE)
        progressBar.setVisibility(View.VISIBLE)

        // When layouts is null, it is allocated with a single slot, for INITIAL_INDEX.
        if (layouts == null) {
            layouts = arrayOfNulls<LinearLayout>(1)
        }

        val imageUrl = template.imageUrl
        MDResourceHelper.getInstance().loadImageFullSize(imageUrl, backgroundImageView, ImageMatrixListener(layoutParams, selectSizeBox, progressBar, backgroundImageView, 5))
        backgroundImageView.setScaleType(ImageView.ScaleType.FIT_CENTER)

        tempBackgroundFrame.visibility = View.GONE
        val addImage = photoAddFrame.findViewById<ImageTouchView>(R.id.select_size_tshirt_add_image)
        addImage.visibility = View.VISIBLE
        val skuInfo = skuInfo
        val bleedWidth = skuInfo.safeAreaWidth.toFloat()
        val bleedHeight = skuInfo.safeAreaHeight.toFloat()
        val extendWidth = (skuInfo.safeAreaX * 2.0).toFloat()
        val extendHeight = (skuInfo.safeAreaY * 2.0).toFloat()
        var bleedWidth1: Float = bleedWidth
        var bleedHeight1: Float = bleedHeight
        var extendWidth1: Float = extendWidth
        var extendHeight1: Float = extendHeight
        // When the frame orientation and the safe area orientation differ, the width and height
        // pairs swap. For a 300x200 frame with safe area 100x150 and safeAreaX 5, safeAreaY 10,
        // extend 10/20 becomes 20/10 and bleed 100/150 becomes 150/100.
        if (template.frame.width() > template.frame.height() && bleedWidth < bleedHeight || template.frame.width() < template.frame.height() && bleedWidth > bleedHeight) {
            extendWidth1 = extendHeight
            extendHeight1 = extendWidth
            bleedWidth1 = bleedHeight
            bleedHeight1 = bleedWidth
        }
        // Continuing the example: 300/150*20-5 = 35 and 200/100*10-5 = 15. A zero bleed gives 0
        // instead of dividing by zero.
        val extendWidthOffset = if (bleedWidth1 == 0f) 0f else template.frame.width() / bleedWidth1 * extendWidth1 - 5f
        val extendHeightOffset = if (bleedHeight1 == 0f) 0f else template.frame.height() / bleedHeight1 * extendHeight1 - 5f
        // The photo area is the frame plus its extensions, scaled: scale*(300+35) by
        // scale*(200+15).
        var addImageParams = FrameLayout.LayoutParams((scale * (template.frame.width() + extendWidthOffset)).toInt(), (scale * (template.frame.height() + extendHeightOffset)).toInt())
        val tempRect = template.frame
        addImageParams.leftMargin = com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.A(extendWidthOffset, 2.0f, tempRect.left, scale).toInt()
        addImageParams.topMargin = com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.A(extendHeightOffset, 2.0f, tempRect.top, scale).toInt()
        addImage.visibility = View.VISIBLE
        // The source rect covers only the scaled frame, without the extensions.
        addImage.setSrcRect(RectF(0f, 0f, (template.frame.width() * scale), (scale * template.frame.height())))
        // Each entry of template.colors, multiplied by scale, becomes one destination margin.
        var margins = FloatArray(template.colors.size)
        for (i in margins.indices) {
            margins[i] = scale * template.colors[i]
        }
        addImage.setDstMargins(*margins)
        // The photo view's parent must be a LinearLayout, or the cast throws.
        layouts[zIndex] = addImage.parent as LinearLayout
        layouts[zIndex].visibility = View.VISIBLE
        layouts[zIndex].layoutParams = addImageParams

        // For the US locale, the layer rotates about its top-left corner.
        if (Localize.isUS()) {
            layouts[zIndex].pivotX = 0f
            layouts[zIndex].pivotY = 0f
            layouts[zIndex].rotation = -4.58f
        }
        // An existing cart item locks the photo area. Without one, it is enabled for adding a
        // photo.
        if (currentItem != null) {
            layouts[zIndex].isEnabled = false
            layouts[zIndex].findViewById<View>(R.id.select_size_tshirt_add_image).isEnabled = false
        } else {
            layouts[zIndex].isEnabled = true
            layouts[zIndex].findViewById<View>(R.id.select_size_tshirt_add_image).isEnabled = true
        }
        // The steps below apply only to the first layer.
        if (zIndex != INITIAL_INDEX) {
            return
        }

        // With no cart item, the layer shows the placeholder drawable and starts a
        // CartActionListener on click. The in-layout prompt is hidden and blanked, and then the
        // prompt found from photoAddFrame is made visible.
        if (currentItem == null) {
            layouts[INITIAL_INDEX].apply {
                setBackgroundColor(0)
                addImage.setImageResource(R.drawable.pcu_add_photo_ornament)
                val promptText = findViewById<View>(R.id.txt_add_image)
                val promtView = findViewById<TextView>(R.id.txt_add_image)
                promptText.visibility = View.INVISIBLE
                promtView.text = ""
            }

            layouts[INITIAL_INDEX].apply {
                isEnabled = true
                setOnClickListener(
                        CartActionListener(
                                this@WoodenHeartFragment,
                                photoAddFrame,
                                addImage,
                                addImageParams,
                                15
                        )
                )
            }
            photoAddFrame.findViewById<View>(R.id.txt_add_image).visibility = View.VISIBLE
            return
        }
        val loading2 = photoAddFrame.findViewById<ProgressBar>(R.id.loading2)

        // With a cart item, its photo is shown on the template, using the second spinner.
        displayTemplatePhoto(photoAddFrame, addImage, loading2, addImageParams, false, false, null)
    }

    override fun refreshPager() {
        super.refreshPager()
        // loadBanner also rebuilds the pager in its JSON and empty-URL paths.
        loadBanner()
        AddAnotherUtil.dismissCurrent()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace()
        super.onCreate(savedInstanceState)
        stopOnCreateTrace()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        startOnCreateViewTrace(savedInstanceState)
        // Inflated with no parent, so the root's layout params come from the layout file alone.
        rootView = inflater.inflate(R.layout.md_fragment_upsell_woodenheart, null)
        rootView.setBackgroundColor(Color.WHITE)
        
        // On a type mismatch, the host is finished and the root is returned before any lateinit
        // view, skuList or skuInfo is set.
        if (!isUpsellTypeMatch()) {
            if (activity != null) {
                activity?.finish()
            }

            stopOnCreateViewTrace()
            return rootView
        }
        quantityLayout = rootView.findViewById(R.id.choose_quantity_layout)
        bannerLayout = rootView.findViewById(R.id.banner_layout)
        viewPager = rootView.findViewById<ViewPager>(R.id.pager)
        quantityText = rootView.findViewById(R.id.choose_quantity)
        quantityLabel = rootView.findViewById(R.id.choose_quantity_text)
        purchaseButton = rootView.findViewById(R.id.button_purchase)
        noThanksText = rootView.findViewById(R.id.txt_nothanks)
        bannerImage = rootView.findViewById(R.id.image_banner)
        DeviceUtil.setContentWidth(bannerLayout, activity)
        // The banner loads before skuInfo is chosen. setupPager reads items, not skuInfo.
        loadBanner()

        var samples = MDUpsellManager.getInstance().currentProduct.skus
        skuList = samples


        val item = currentItem
        // With a cart item, its first slot for the product type is matched to a SKU. No match
        // keeps the current skuInfo, and no slots fall back to the first SKU. An empty skus list
        // throws in either fallback.
        if (item != null) {
            val slots = item.getSlotsForType(MDUpsellManager.getInstance().productType)
            if (!slots.isEmpty()) {
                var findResult: MDProductFactory.MDSKUInfo? = null
                for (info in skuList) {
                    if (TextUtils.equals(slots[0] as String, info.sku)) {
                        findResult = info
                        break
                    }
                }

                if (findResult != null) {
                    skuInfo = findResult
                }
            } else {
                skuInfo = skuList[0]
            }

        } else {
            skuInfo = samples[0]
        }

        refreshQuantity()

        quantityLayout.setOnClickListener(WoodenHeartClickListener(this, 0))
        if (com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.z(McUtils.getInstance())) {
            quantityLayout.visibility = View.GONE
        } else {
            quantityLayout.visibility = View.VISIBLE
        }
        // Assigning flags replaces every paint flag, so anti-aliasing is switched on again
        // afterwards.
        noThanksText.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        noThanksText.paint.isAntiAlias = true
        // The no-thanks link is shown only for the NORMAL_POST_PCU entry path. Otherwise its
        // layout visibility is kept.
        if (MDUpsellManager.getInstance().upsellFromInternal == MDUpsellFrom.NORMAL_POST_PCU) {
            noThanksText.visibility = View.VISIBLE
        }
        noThanksText.setOnClickListener(WoodenHeartClickListener(this, 1))
        purchaseButton.setOnClickListener(object : NoDoubleClickListener() {
            // The checks run in order. An isResumed activity ignores the click, and a failure in
            // isUpsellReady is tracked and stops the flow. An available add-another prompt wins
            // over refreshing prices. Setting isResumed at the end makes the first check stop
            // later clicks.
            override fun onDebouncedClick(v: View) {
                if (activity is MDBaseUpsellActivity && (activity as MDBaseUpsellActivity).isResumed) {
                    return
                }
                try {
                    isUpsellReady()
                } catch (e: Exception) {
                    TrackRepository.trackError("doAddOrderError", e)
                    return
                }
                if (AddAnotherUtil.canShowAddAnother(skuInfo)) {
                    AddAnotherUtil.showAddAnotherPO(this@WoodenHeartFragment)
                    return
                }
                if (activity is IBaseUpsell) {
                    (activity as IBaseUpsell).refreshPrices()
                }
                if (activity is MDBaseUpsellActivity) {
                    (activity as MDBaseUpsellActivity).isResumed = true
                }
            }
        })
        if (!TextUtils.isEmpty(designButtonName)) {
            purchaseButton.setText(designButtonName)
        }

        stopOnCreateViewTrace()
        return rootView
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        // If nothing was added, the quantity controls are re-enabled. Purchase is enabled only
        // when a cart item exists.
        if (!itemAdded) {
            quantityText.setEnabled(true)
            quantityLabel.setEnabled(true)
            quantityLayout.setEnabled(true)
            purchaseButton.setEnabled(currentItem != null)
        }
        refreshQuantity()
        // resetAfterAdd runs after refreshQuantity, so the quantity text is read before the slot
        // is removed.
        if (needsRefresh) {
            resetAfterAdd()
            needsRefresh = false
        }

        stopOnResumeTrace()
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        stopOnStartTrace()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startOnViewCreatedTrace(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
        stopOnViewCreatedTrace()
    }

    override fun onAttachActivity(activity: Activity) {
        // Clears the upsell manager's state, then recreates the host. The !! throws if the
        // fragment has no activity.
        MDUpsellManager.getInstance().resetState()
        getActivity()!!.recreate()
    }

    fun resetAfterAdd() {
        // Fall back to the upsell manager's cart item.
        if (currentItem == null) {
            currentItem = MDUpsellManager.getInstance().cartItem
        }
        skuInfo?.let { currentItem!!.removeSlot(it.sku) }
        itemAdded = false
        setControlsEnabled()
        updateNoThanksLabel()
        MDUpsellManager.getInstance().addAndRemoveListener = null
    }

    fun refreshQuantity() {
        // A positive stored count is copied into the quantity text and then passed to removeFinish
        // for that SKU. A count of 0 or no cart item leaves the text unchanged.
        val item = currentItem
        if (item == null) {
            return
        } else {
            val size = item.getSizeCount(skuInfo.sku)
            if (size > 0) {
                quantityText.setText(size.toString())
                currentItem!!.removeFinish(skuInfo.sku)
            }
        }
    }

    fun loadBanner() {
        // There are three paths. URLs ending in jpg, jpeg or png load as an image, and that check
        // is case-sensitive. Any other URL is fetched as JSON. An empty URL builds the pager at
        // once.
        var bannerUrl = applyBannerTopMargin(MDUpsellManager.getInstance().currentProduct, bannerImage)?.bannerUrlValue
        if (!TextUtils.isEmpty(bannerUrl)) {
            if (bannerUrl!!.endsWith("jpg") || bannerUrl.endsWith("jpeg") || bannerUrl.endsWith("png")) {
                MDResourceHelper.getInstance().loadImageFullSize(bannerUrl, bannerImage, WoodenHeartPickerListener(this))
            } else {
                ApiClient.request(ApiClient.getService(ApiStores::class.java).getJSONFromUrl(bannerUrl),
                        object : ApiCallback<JSONObject>() {
                            override fun onFinish() {}
                            override fun onSuccess(response: JSONObject?) {
                                // Any earlier tagged live banner is removed before a new one is
                                // added, so at most one exists. It is added only when the response
                                // has a "value" object.
                                if (context != null) {
                                    val tmpLayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                    var tmpView : View? = bannerLayout.findViewWithTag<LiveBannerView>("text_live_banner")
                                    if (tmpView != null) {
                                        bannerLayout.removeView(tmpView)
                                    }
                                    val liveBannerView = LiveBannerView(context)
                                    liveBannerView.setTag("text_live_banner")
                                    val value = response?.optJSONObject("value")
                                    if (value != null) {
                                        com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.r(bannerImage, View.GONE, liveBannerView, value, tmpLayoutParams)
                                        bannerLayout.addView(liveBannerView)
                                    }
                                }
                                // The pager is built on both success and failure, even with no
                                // context.
                                setupPager()
                            }
                            override fun onFailure(message: String?) {
                                setupPager()
                            }
                        }
                )
            }
        } else {
            setupPager()
        }
    }

    fun setupPager() {
        // An index past the last item resets to 0. This also applies to an empty list, where 0 >=
        // 0.
        if (pageIndex >= items.size) {
            updatePageIndex(0)
        }
        val urls = ArrayList<String>()
        for (item in items) {
            urls.add(item.previewPath)
        }
        viewPager.setAdapter(ImagePagerAdapter(urls))
        viewPager.setCurrentItem(pageIndex)
        viewPager.setBackgroundColor(16711680)
        // The background resource is applied after the color and replaces it.
        viewPager.setBackgroundResource(R.drawable.empty)
    }

    fun setControlsEnabled() {
        // Enables the purchase, quantity and first photo layer when nothing is added, and disables
        // them otherwise. Exceptions from layouts[0] are only logged, such as while layouts is
        // still null.
        if (!itemAdded) {
            purchaseButton.setEnabled(true)
            quantityText.setEnabled(true)
            quantityLabel.setEnabled(true)
            quantityLayout.setEnabled(true)
            try {
                layouts[0].apply {
                    isEnabled = true
                    findViewById<View>(R.id.select_size_tshirt_add_image).isEnabled = true

                }

            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
            }
        } else {
            purchaseButton.setEnabled(false)
            quantityText.setEnabled(false)
            quantityLabel.setEnabled(false)
            quantityLayout.setEnabled(false)
            try {
                layouts[0].apply {
                    isEnabled = false
                    findViewById<View>(R.id.select_size_tshirt_add_image).isEnabled = false
                }
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
            }
        }
    }


    fun updateNoThanksLabel() {
        // Sums the cart item's counts over every SKU in skuList. A positive total reports
        // onRemoved(true). Zero restores the no-thanks text and reports onRemoved(false).
        var count = 0
        val item = currentItem
        if (item != null) {
            for (info in skuList) {
                count += item.getSizeCount(info.sku)
            }
        }
        if (count > 0) {
            addRemoveListener.onRemoved(true)
        } else {
            noThanksText.setText(R.string.TXT_NO_THANKS)
            addRemoveListener.onRemoved(false)
        }
    }
}
