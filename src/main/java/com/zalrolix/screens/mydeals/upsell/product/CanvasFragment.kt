/*
 * Drives the canvas upsell design screen: it resolves which SKU the cart slot refers to, fits the
 * user's photo into the canvas template, loads the banner and tracks quantity and whether the
 * selection is locked. onCreateView binds the views, sets skuInfo and selectedSkuName and restores
 * photoSize from saved size meta. displayTemplate then scales the box and overlay, and
 * displayPhoto builds an edit helper oriented to photoSize. isUpsellReady writes the slot and
 * locks the controls, while resetSelection removes the slot and unlocks them. When selectedSkuName
 * is set, it replaces skuInfo.sku as the key for slot, count and size meta lookups.
 */
package com.zalrolix.screens.mydeals.upsell.product

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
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

import com.alnoro.jallator.workflow.pages.shoppingcart.CartActionListener
import com.zalrolix.fpie.R
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.android.ViewUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil
import com.alnoro.wrenda.commonlibrary.view.applyBannerTopMargin
import com.zalrolix.common.MDCart
import com.zalrolix.common.MDProductJsonManager
import com.zalrolix.common.MDResourceHelper
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.screens.MDBaseDesignFragment
import com.zalrolix.screens.mydeals.upsell.ItemInfo
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper
import com.zalrolix.screens.mydeals.upsell.base.DisplayPhotoParams
import com.zalrolix.screens.mydeals.upsell.base.IBaseUpsell
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellActivity
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeDataHelper
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.ItemLayout
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.SizeAndQuantityView
import com.zalrolix.screens.mydeals.upsell.product.utils.AddAnotherUtil
import com.zalrolix.screens.mydeals.upsell.sku.SkuHelper
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate
import com.zalrolix.utils.MDAmplitudeEventHelper
import com.zalrolix.views.AddAnotherDialog
import com.zalrolix.views.CustomPhotoView
import com.zalrolix.views.ImageTouchView

/**
 * Upsell design screen for canvas prints: shows the canvas template with the user's photo
 * and lets the user pick a size and quantity.
 */
class CanvasFragment : MDBaseDesignFragment(), MDUpsellManager.IUpsellAddAndRemoveListener {

    /**
     * SKUs of the current product, assigned in onCreateView; sizeOptions and updateNoThanksState
     * read it, so they must not run before that.
     */
    lateinit var skuInfos: MutableList<MDProductFactory.MDSKUInfo>
    /**
     * Set in isUpsellReady once a quantity above zero is written, and cleared by resetSelection;
     * setControlsEnabled and onResume read it to decide whether the purchase and quantity controls
     * take input.
     */
    var controlsLocked = false
    /**
     * Set by onAdded; the next onResume runs resetSelection and clears it, so the restore happens
     * once.
     */
    var restorePending = false
    /**
     * Frame size of the placed photo, whose aspect chooses portrait or landscape handling
     * everywhere; null means no photo is placed yet, which makes displayPhoto take its first-time
     * branch.
     */
    @JvmField var photoSize: SizeF? = null
    /**
     * imageMeta and savedImageMeta are the two placement states merged in displayPhoto; removing
     * the image clears both.
     */
    @JvmField var imageMeta: PhotoEditHelperBase.ImageMeta? = null
    @JvmField var savedImageMeta: PhotoEditHelperBase.ImageMeta? = null
    lateinit var chooseQuantityLayout: LinearLayout
    lateinit var noThanksText: TextView
    lateinit var bannerImage: ImageView
    lateinit var bannerLayout: RelativeLayout
    lateinit var bannerImageFake: ImageView

    lateinit var quantityText: TextView
    lateinit var chooseQuantityText: TextView
    lateinit var purchaseButton: Button
    lateinit var controlsLayout: ViewGroup
    lateinit var rotateLayout: LinearLayout
    lateinit var rotateText: TextView
    lateinit var rotateImage: ImageView

    @JvmField var itemLayout: ItemLayout? = null
    /**
     * When set, its positive dpi overrides the base dpi, and resetSelection reloads skuInfo from
     * its sku.
     */
    @JvmField var defaultItem: ItemInfo? = null
    /**
     * Created by the purchase listener when an orientation upgrade applies; the image loading
     * listener fills its photo view.
     */
    @JvmField var addAnotherDialog: AddAnotherDialog? = null

    // SKU name restored from the cart slot; null means fall back to skuInfo.sku.
    var selectedSkuName: String? = null

    /**
     * Returns 64 unless defaultItem has a positive dpi; for example, a dpi of 0 keeps 64 and a dpi
     * of 150 returns 150.
     */
    override fun getBaseDpi(): Int {
        var dpi = 64
        defaultItem?.run {
            if (this.dpi > 0) {
                dpi = this.dpi
            }
        }
        return dpi
    }

    /**
     * Flags a restore for the next onResume and adopts the manager's cart item as currentItem; a
     * null cart item leaves currentItem unchanged.
     */
    override fun onAdded() {
        restorePending = true
        MDUpsellManager.getInstance().cartItem?.run {
            currentItem = MDUpsellManager.getInstance().cartItem
        }
    }

    override fun onRemoved(isRestore: Boolean) {
    }

    /**
     * Sums the counts of every SKU in skuInfos on the current item. Any total above zero reports
     * removed as true; otherwise the label is reset to the no-thanks text and false is reported.
     * With no current item the total stays 0.
     */
    private fun updateNoThanksState() {
        var count = 0
        currentItem?.run {
            for (info in skuInfos) {
                count += getSizeCount(info.sku)
            }
        }
        if (count > 0) {
            addRemoveListener.onRemoved(true)
        } else {
            noThanksText.setText(R.string.TXT_NO_THANKS)
            addRemoveListener.onRemoved(false)
        }
    }

    /**
     * Builds the edit helper for the photo in the touch view. When isRemoveImage is true, it
     * instead clears all photo state and redraws the bare template. The frame always comes from
     * skuInfo, not displayedSkuInfo, and the last step sets layoutOrientation from photoSize.
     */
    override fun displayPhoto(
        displayedSkuInfo: MDProductFactory.MDSKUInfo,
        bitmap: android.graphics.Bitmap,
        parent: android.view.ViewGroup,
        layoutParams: android.view.ViewGroup.LayoutParams,
        touchView: ImageTouchView,
        isRemoveImage: Boolean,
        displayPhotoParams: DisplayPhotoParams?
    ) {
        val sku = skuInfo
        val layoutWidth = layoutParams.width
        val layoutHeight = layoutParams.height
        val fallbackSizeDescription: BaseSizeTypesHelper.SizeTypeDescription

        if (!isRemoveImage) {
            // With no photoSize yet, the SKU's width and height are used unrotated, and the
            // helper's resulting frame size becomes photoSize, so later calls take the oriented
            // branch.
            if (photoSize == null) {
                fallbackSizeDescription = BaseSizeTypesHelper.createSizeDescription(
                    MDBaseUpsellFragment.SIZE_TYPE,
                    (sku.height.toFloat() * sku.width.toFloat()).toInt(),
                    Math.round(sku.width.toFloat()),
                    Math.round(sku.height.toFloat()),
                    sku.width.toFloat(),
                    sku.height.toFloat(),
                    105
                )
                val editHelper = currentItem!!.createEditHelper(
                    fallbackSizeDescription.name,
                    fallbackSizeDescription.width.toFloat(),
                    fallbackSizeDescription.height.toFloat(),
                    SizeF(layoutWidth.toFloat(), layoutHeight.toFloat()),
                    PhotoEditHelperBase.BitmapObject(bitmap.width, bitmap.height, 4)
                )
                touchView.hasDstMargins = true
                setupTouchView(touchView, editHelper, parent, layoutParams)
                photoSize = editHelper.frameSize
            } else {
                val skuWidth = sku.width.toFloat()
                val skuHeight = sku.height.toFloat()
                val width: Float
                val height: Float
                // Orient the SKU size the same way as the current photo
                val needsSwap = if (photoSize!!.width <= photoSize!!.height) {
                    skuWidth > skuHeight
                } else {
                    skuWidth <= skuHeight
                }
                // Example: a 12x8 SKU with a 600x900 portrait photo swaps to width 8 and height
                // 12; a square photo counts as portrait.
                if (needsSwap) {
                    width = skuHeight
                    height = skuWidth
                } else {
                    width = skuWidth
                    height = skuHeight
                }
                // Area and rounded sides come from the oriented size; for 8 by 12 that gives an
                // area of 96 and sides of 8 and 12.
                fallbackSizeDescription = BaseSizeTypesHelper.createSizeDescription(
                    MDBaseUpsellFragment.SIZE_TYPE,
                    (width * height).toInt(),
                    Math.round(width),
                    Math.round(height),
                    width,
                    height,
                    105
                )
                val editHelper = currentItem!!.createEditHelperWithFrame(
                    fallbackSizeDescription.name,
                    SizeF(
                        fallbackSizeDescription.width.toFloat(),
                        fallbackSizeDescription.height.toFloat()
                    ),
                    SizeF(layoutWidth.toFloat(), layoutHeight.toFloat()),
                    PhotoEditHelperBase.BitmapObject(bitmap.width, bitmap.height, 4)
                )
                // Saved meta for the slot SKU is merged and fitted first, so the image metas
                // merged below take precedence where they apply.
                currentItem?.getSizeMeta(selectedSkuName ?: skuInfo.sku)?.let {
                    editHelper.mergeMeta(it)
                    editHelper.fitImageToFrame()
                }
                // For a portrait photo, savedImageMeta's offset, angle, mirror, rotation and scale
                // are copied into imageMeta and imageMeta is merged. For a landscape photo the
                // copy runs the other way and savedImageMeta is merged. When both exist, they end
                // up holding the same placement.
                if (photoSize!!.width <= photoSize!!.height) {
                    if (imageMeta != null) {
                        val meta = imageMeta
                        if (savedImageMeta != null) {
                            meta!!.offsetX = savedImageMeta!!.offsetX
                            meta.offsetY = savedImageMeta!!.offsetY
                            meta.angle = savedImageMeta!!.angle
                            meta.isMirrored = savedImageMeta!!.isMirrored
                            meta.rotation = savedImageMeta!!.rotation
                            meta.scale = savedImageMeta!!.scale
                        }
                        editHelper.mergeMeta(imageMeta)
                    } else if (savedImageMeta != null) {
                        editHelper.mergeMeta(savedImageMeta)
                    }
                } else {
                    if (savedImageMeta != null) {
                        if (imageMeta != null) {
                            savedImageMeta!!.offsetX = imageMeta!!.offsetX
                            savedImageMeta!!.offsetY = imageMeta!!.offsetY
                            savedImageMeta!!.angle = imageMeta!!.angle
                            savedImageMeta!!.isMirrored = imageMeta!!.isMirrored
                            savedImageMeta!!.rotation = imageMeta!!.rotation
                            savedImageMeta!!.scale = imageMeta!!.scale
                        }
                        editHelper.mergeMeta(savedImageMeta)
                    } else if (imageMeta != null) {
                        editHelper.mergeMeta(imageMeta)
                    }
                }
                // Refits after the merges so the final placement matches this frame.
                editHelper.fitImageToFrame()
                touchView.hasDstMargins = true
                setupTouchView(touchView, editHelper, parent, layoutParams)
            }
        } else {
            // Removing the image drops the photo size and both metas. The current page's template
            // is then rebuilt from the bitmap already in its touch view, with a null photo size
            // passed to createTemplate.
            photoSize = null
            imageMeta = null
            savedImageMeta = null
            val layout = viewPager
                .findViewWithTag<ViewGroup>(StringBuilder()
                    .append("select_size_image_container")
                    .append(pageIndex)
                    .toString())
            if (layout != null) {
                val drawable = layout.findViewById<ImageView>(R.id.select_size_tshirt_add_image).drawable
                if (drawable != null) {
                    val templateBitmap = (drawable as BitmapDrawable).bitmap
                    if (templateBitmap != null) {
                        displayTemplate(
                            layout,
                            PhotoFrameTemplate.createTemplate(
                                photoSize,
                                skuInfo,
                                templateBitmap
                            ),
                            margin,
                            borderWidth,
                            viewPager.currentItem,
                            null
                        )
                    }
                }
            }
        }

        // A square or portrait photo gives the vertical layout; a null photoSize leaves
        // layoutOrientation as it was.
        photoSize?.run {
            if (width <= height) {
                layoutOrientation = MDBaseUpsellFragment.LayoutOrientation.Vertical
            } else {
                layoutOrientation = MDBaseUpsellFragment.LayoutOrientation.Horizontal
            }
        }
    }

    /**
     * Writes the quantity shown in quantityText into the current item under the SKU name, taking
     * the mask from the first page's touch view, then locks the controls and captures the design.
     * A quantity of 0 skips the write and the lock but still updates the no-thanks state and
     * registers this fragment as the add and remove listener. The method always returns true.
     */
    override fun isUpsellReady(): Boolean {
        val item = currentItem
        val sku = skuInfo
        var skuName = sku.sku
        // While a cart sync is pending, a non-empty add-another product id is written in place of
        // the SKU name.
        if (MDProductJsonManager.isCartSyncPending
            && !TextUtils.isEmpty(sku.addAnotherProductId)) {
            skuName = sku.addAnotherProductId
        }
        // The label must hold an integer; any other text makes toInt throw NumberFormatException.
        val quantity = quantityText.text.toString().toInt()
        if (quantity > 0) {
            item!!.setSizeWithHelper(
                skuName,
                quantity,
                (layouts!![0]!!.findViewById<ImageTouchView>(R.id.select_size_tshirt_add_image))
                    .maskHelper
            )
            controlsLocked = true
            setControlsEnabled()
            captureDesign()
        }
        updateNoThanksState()
        MDUpsellManager.getInstance().addAndRemoveListener = this
        MDAmplitudeEventHelper.getInstance()
        MDAmplitudeEventHelper.trackAddToOrderTapped()
        return true
    }

    /**
     * Null until a photo has been placed or a saved size has been restored.
     */
    override fun getDefaultSize(): SizeF? {
        return photoSize
    }

    /**
     * When any size option exists, the SKU's size label replaces the given display size, and the
     * check runs at a minimum resolution of 1.
     */
    override fun isLowResolution(
        displaySize: String?,
        item: MDCart.MDCartItem?,
        meta: PhotoEditHelperBase.ImageMeta?
    ): Boolean {
        var dispSize: String? = displaySize
        if (sizeOptions.size > 0) {
            dispSize = skuInfo.getSizeLabel()
        }
        return isLowResolutionAt(dispSize, item, meta, 1)
    }

    /**
     * Applies the same label substitution before deferring to the base check. Reading sizeOptions
     * here also rewrites the display names for IE and UK.
     */
    override fun isLowResolutionAt(
        displaySize: String?,
        item: MDCart.MDCartItem?,
        meta: PhotoEditHelperBase.ImageMeta?,
        minResolution: Int
    ): Boolean {
        var dispSize: String? = displaySize
        if (sizeOptions.size > 0) {
            dispSize = skuInfo.getSizeLabel()
        }
        return super.isLowResolutionAt(dispSize, item, meta, minResolution)
    }

    /**
     * Refreshes the items field from the cart snapshot and returns it.
     */
    override fun getItems(): List<MDCart.MDCartItem> {
        items = MDCart.getInstance().itemsSnapshot
        return items
    }

    /**
     * Scales the template to fit the parent's measured size less its padding, sizes the box,
     * starts loading the overlay background and places the touch view over the template frame. On
     * page 0 it shows the add-photo prompt when there is no current item, and otherwise loads the
     * template photo.
     */
    override fun displayTemplate(
        parent: ViewGroup?,
        template: PhotoFrameTemplate,
        containerPadding: Int,
        paddingHorizontal: Int,
        index: Int,
        displayPhotoParams: DisplayPhotoParams?
    ) {
        parent?.run {
            val selectSizeBoxLayout = findViewById<ViewGroup>(R.id.select_size_box)
            val progressBar = findViewById<ProgressBar>(R.id.loading)
            val bgFrameLayout = selectSizeBoxLayout.findViewById<FrameLayout>(R.id.temp_bg_frame)
            // Example: a 1080 by 1200 parent with container padding 20 and horizontal padding 10
            // leaves 1020 by 1140.
            val availableWidth = measuredWidth - containerPadding * 2 - paddingHorizontal * 2
            val availableHeight = measuredHeight - containerPadding * 2 - paddingHorizontal * 2
            // originX and originY serve as the template's full width and height.
            val templateWidth = template.originX
            val templateHeight = template.originY
            // The box size, frame size, frame offsets and margins below are all multiplied by this
            // fit-center scale.
            val scale = ViewUtil.getScaleForFitCenter(
                availableWidth.toFloat(),
                availableHeight.toFloat(),
                templateWidth.toInt().toFloat(),
                templateHeight.toInt().toFloat()
            )
            val scaledTemplateWidth = templateWidth * scale
            val scaledTemplateHeight = templateHeight * scale
            var child: View
            var i = 0
            // Only the first child whose class is exactly CustomPhotoView is removed; instances of
            // subclasses are kept.
            while (i < bgFrameLayout.childCount) {
                child = bgFrameLayout.getChildAt(i)
                if (child.javaClass == CustomPhotoView::class.java) {
                    bgFrameLayout.removeView(child)
                    break
                }
                i++
            }
            val boxLayoutParams = selectSizeBoxLayout.layoutParams as FrameLayout.LayoutParams
            // The box is the scaled template plus the horizontal padding on both sides.
            boxLayoutParams.width = (scaledTemplateWidth + (paddingHorizontal * 2)).toInt()
            boxLayoutParams.height = (scaledTemplateHeight + (paddingHorizontal * 2)).toInt()
            selectSizeBoxLayout.layoutParams = boxLayoutParams
            val background = findViewById<ImageView>(R.id.select_size_tshirt_bg)
            // The box is hidden and the spinner shown here; both views are passed to
            // ProductUpsellCallback for the background load.
            selectSizeBoxLayout.visibility = View.GONE
            progressBar.visibility = View.VISIBLE
            if (layouts == null) {
                layouts = arrayOfNulls(1)
            }
            val defaultBackground = skuInfo.background
            // The overlay URL is chosen in up to three passes, each overriding the last. The
            // default is the vertical overlay or skuInfo.background. A landscape current item
            // switches to the horizontal overlay or skuInfo.landscape. Finally, any photoSize
            // decides by its own aspect, so a 900x600 photo picks the horizontal overlay even if
            // the item is not landscape.
            var bgUrl = if (template.verticalOverlay != null) {
                template.verticalOverlay.url
            } else {
                defaultBackground
            }
            if (currentItem != null && currentItem!!.isLandscape) {
                val defaultLandscape = skuInfo.landscape
                bgUrl = if (template.horizontalOverlay != null) {
                    template.horizontalOverlay.url
                } else {
                    defaultLandscape
                }
            }
            if (photoSize != null) {
                if (photoSize!!.width > photoSize!!.height) {
                    val defaultLandscape = skuInfo.landscape
                    bgUrl = if (template.horizontalOverlay != null) {
                        template.horizontalOverlay.url
                    } else {
                        defaultLandscape
                    }
                } else {
                    bgUrl = skuInfo.background
                    bgUrl = if (template.verticalOverlay != null) {
                        template.verticalOverlay.url
                    } else {
                        bgUrl
                    }
                }
            }
            MDResourceHelper.getInstance().loadImageFullSize(
                bgUrl, background,
                ProductUpsellCallback(
                    0,
                    selectSizeBoxLayout,
                    progressBar
                )
            )
            background.scaleType = ImageView.ScaleType.FIT_CENTER
            var imageLayoutParams = FrameLayout.LayoutParams(
                (((template.frame.width() * scale).toFloat() + 0.0f).toInt()),
                (((template.frame.height() * scale).toFloat() + 0.0f).toInt())
            )
            imageLayoutParams.leftMargin = (template.frame.left * scale - 0.toFloat()).toInt()
            imageLayoutParams.topMargin = (template.frame.top * scale - 0.toFloat()).toInt()
            imageLayoutParams.gravity = 51
            bgFrameLayout.visibility = View.GONE
            val imageView = findViewById<ImageTouchView>(R.id.select_size_tshirt_add_image)
            imageView.visibility = View.VISIBLE
            imageView.setSrcRect(
                RectF(
                    0.0f,
                    0.0f,
                    template.frame.width() * scale,
                    template.frame.height() * scale
                )
            )
            // Each value in template.colors is scaled to view pixels and passed to the touch view
            // as a destination margin.
            val marginFactors = FloatArray(template.colors.size)
            for (i in marginFactors.indices) {
                marginFactors[i] = template.colors[i] * scale
            }
            imageView.setDstMargins(*marginFactors)
            layouts!![index] = imageView.parent as LinearLayout
            layouts!![index]!!.visibility = View.VISIBLE
            layouts!![index]!!.layoutParams = imageLayoutParams
            // With a current item the page is disabled so taps do nothing; without one it stays
            // tappable so a photo can be added.
            if (currentItem != null) {
                layouts!![index]!!.isEnabled = false
                layouts!![index]!!.findViewById<View>(R.id.select_size_tshirt_add_image).isEnabled =
                    false
            } else {
                layouts!![index]!!.isEnabled = true
                layouts!![index]!!.findViewById<View>(R.id.select_size_tshirt_add_image).isEnabled =
                    true
            }
            // Only page 0 gets the add-photo prompt with a cart action listener, or the template
            // photo when an item exists.
            if (index == 0) {
                if (currentItem == null) {
                    val layout = imageView.parent as LinearLayout
                    layout.setBackgroundColor(0)
                    imageView.setImageResource(R.drawable.pcu_add_photo)
                    layout.findViewById<View>(R.id.txt_add_image).visibility = View.INVISIBLE
                    layout.findViewById<TextView>(R.id.txt_add_image).text = ""
                    layouts!![0]!!.isEnabled = true
                    layouts!![0]!!.setOnClickListener(
                        CartActionListener(
                            this@CanvasFragment,
                            this,
                            imageView,
                            imageLayoutParams,
                            3
                        )
                    )
                    findViewById<View>(R.id.txt_add_image).visibility = View.VISIBLE
                } else {
                    displayTemplatePhoto(
                        this,
                        imageView,
                        findViewById<ProgressBar>(R.id.loading2),
                        imageLayoutParams,
                        false,
                        false,
                        null
                    )
                }
            }
        }
    }

    /**
     * Reloads the banner, which leads to setupImagePager on its JSON and empty-URL paths,
     * reapplies the content width limits and dismisses any open add-another view.
     */
    override fun refreshPager() {
        super.refreshPager()
        loadBanner()
        DeviceExtUtil.limitContentWidth(bannerLayout, activity, true)
        DeviceExtUtil.limitContentWidth(controlsLayout, activity, true)
        DeviceExtUtil.limitContentWidth(bannerImageFake, activity, true)
        AddAnotherUtil.dismissCurrent()
    }

    /**
     * Skips the capture while a size sync is pending; the purchase listener clears that flag
     * before it continues.
     */
    override fun captureDesign() {
        if (!McRibDeluxeDataHelper.getInstance().pendingSizeSync) {
            super.captureDesign()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace()
        super.onCreate(savedInstanceState)
        stopOnCreateTrace()
    }

    /**
     * Inflates the screen and finishes the activity when the upsell type does not match. Otherwise
     * it binds the views, starts the banner load, resolves the SKU from the first cart slot and
     * wires the controls.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        startOnCreateViewTrace(savedInstanceState)
        rootView = inflater.inflate(R.layout.md_fragment_upsell_canvas, container, false)
        rootView.setBackgroundColor(-1)
        if (!isUpsellTypeMatch) {
            activity?.finish()
            return rootView
        }
        TrackRepository.getInstance()
        TrackRepository.trackEnterScreenWithParams("design_canvas", null, null)
        MDAmplitudeEventHelper.getInstance()
        MDAmplitudeEventHelper.sendEvent(
            "design_canvas",
            MDAmplitudeEventHelper.baseEventProperties()
        )
        chooseQuantityLayout = rootView.findViewById(R.id.choose_quantity_layout)
        viewPager = rootView.findViewById(R.id.pager)
        quantityText = rootView.findViewById(R.id.choose_quantity)
        chooseQuantityText = rootView.findViewById(R.id.choose_quantity_text)
        purchaseButton = rootView.findViewById(R.id.button_purchase)
        noThanksText = rootView.findViewById(R.id.txt_nothanks)
        bannerImage = rootView.findViewById(R.id.image_banner)
        bannerLayout = rootView.findViewById(R.id.banner_layout)
        bannerImageFake = rootView.findViewById(R.id.image_banner_fake)
        controlsLayout = rootView.findViewById(R.id.layout_ctrls)
        rotateLayout = rootView.findViewById(R.id.rotate_layout)
        rotateText = rootView.findViewById(R.id.rotate_text)
        rotateImage = rootView.findViewById(R.id.rotate_image)
        DeviceExtUtil.limitContentWidth(bannerLayout, activity, true)
        DeviceExtUtil.limitContentWidth(controlsLayout, activity, true)
        DeviceExtUtil.limitContentWidth(bannerImageFake, activity, true)
        loadBanner()
        skuInfos = MDUpsellManager.getInstance().getCurrentProduct().skus
        val item = currentItem
        // Only the first slot is used. An exact SKU match takes that SKU. A match on a SKU's
        // add-another id, or on the add-another id of its vertical or horizontal upgrade target,
        // keeps the base SKU and stores the slot name in selectedSkuName.
        if (item != null) {
            MDUpsellManager.getInstance()
            val slots = item.getSlotsForType(MDUpsellManager.getProductType())
            if (slots.isNotEmpty()) {
                val slotSkuName = slots[0] as String
                for (info in skuInfos) {
                    if (TextUtils.equals(slotSkuName, info.sku)) {
                        skuInfo = info
                        break
                    } else if (TextUtils.equals(info.addAnotherProductId, slotSkuName)) {
                        skuInfo = SkuHelper.getSkuSync(info.sku)
                        selectedSkuName = slotSkuName
                        break
                    } else if (info.verticalUpgrade != null
                        && !TextUtils.isEmpty(info.verticalUpgrade!!.targetSku)
                        && SkuHelper.getSkuSync(info.verticalUpgrade!!.targetSku)
                            ?.let { TextUtils.equals(slotSkuName, it.addAnotherProductId) } == true) {
                        skuInfo = SkuHelper.getSkuSync(info.sku)
                        selectedSkuName = slotSkuName
                        break
                    } else if (info.horizontalUpgrade != null
                        && !TextUtils.isEmpty(info.horizontalUpgrade!!.targetSku)
                        && SkuHelper.getSkuSync(info.horizontalUpgrade!!.targetSku)
                            ?.let { TextUtils.equals(slotSkuName, it.addAnotherProductId) } == true) {
                        skuInfo = SkuHelper.getSkuSync(info.sku)
                        selectedSkuName = slotSkuName
                        break
                    }
                }
                // With no match, the slot SKU's extraPo is matched the same way. Any exception,
                // including a SKU lookup that returns null, falls back to the first SKU. If
                // nothing matches and nothing throws, skuInfo stays unset.
                if (skuInfo == null) {
                    try {
                        selectedSkuName = slotSkuName
                        val extraPoSku = SkuHelper.getSkuSync(selectedSkuName!!)!!.extraPo
                        for (info in skuInfos) {
                            if (TextUtils.equals(extraPoSku, info.sku)) {
                                skuInfo = info
                                break
                            } else if (TextUtils.equals(info.addAnotherProductId, extraPoSku)) {
                                skuInfo = SkuHelper.getSkuSync(info.sku)
                                break
                            }
                        }
                    } catch (e: Exception) {
                        skuInfo = skuInfos[0]
                    }
                }
            } else {
                skuInfo = skuInfos[0]
            }
        } else {
            // With no current item, or a current item with no slot of this type, the first SKU is
            // the default.
            skuInfo = skuInfos[0]
        }
        if (currentItem != null) {
            // Restore the saved photo size, keyed by the restored slot SKU when there is one.
            val metaSkuKey = currentItem!!.getSizeMeta(selectedSkuName ?: skuInfo.sku)
            if (metaSkuKey != null) {
                val size = metaSkuKey.size
                if (size != null) {
                    photoSize = SizeF(size.width, size.height)
                }
            }
        }
        val sizeAndQtyView = rootView.findViewById<SizeAndQuantityView>(R.id.size_and_qty)
        itemLayout = sizeAndQtyView.binding.size
        val sizeList = sizeOptions
        // The size picker appears only for two or more sizes; SelectItemRunnable is posted so it
        // runs on a later main-thread pass, after init.
        if (sizeList.size > 1) {
            sizeAndQtyView.visibility = View.VISIBLE
            sizeAndQtyView.init(sizeList, null)
            sizeAndQtyView.post(SelectItemRunnable(this, sizeList))
        } else {
            sizeAndQtyView.visibility = View.GONE
        }
        updateQuantityView()
        // The CanvasClickListener codes used here are 0 for rotate, 1 for quantity and 2 for no
        // thanks.
        rotateLayout.setOnClickListener(CanvasClickListener(this, 0))
        chooseQuantityLayout.setOnClickListener(
            CanvasClickListener(
                this,
                1
            )
        )
        // Assigning flags replaces all paint flags with underline, so anti-aliasing is turned back
        // on right after.
        noThanksText.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        noThanksText.paint.isAntiAlias = true
        // The no-thanks link is only made visible for the NORMAL_POST_PCU flow; this code does not
        // hide it for other flows.
        if (MDUpsellManager.getInstance().upsellFromInternal === MDUpsellFrom.NORMAL_POST_PCU) {
            noThanksText.visibility = View.VISIBLE
        }
        noThanksText.setOnClickListener(CanvasClickListener(this, 2))
        purchaseButton.setOnClickListener(CanvasPurchaseClickListener(this))
        if (!TextUtils.isEmpty(designButtonName)) {
            purchaseButton.text = designButtonName
        }
        stopOnCreateViewTrace()
        return rootView
    }

    /**
     * Unless the controls are locked, rotate and purchase follow whether a current item exists,
     * with rotate dimmed to half alpha when there is none, and the quantity controls are always
     * enabled. A pending restore then removes the slot through resetSelection.
     */
    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        if (!controlsLocked) {
            rotateLayout.alpha = if (currentItem != null) 1.0f else 0.5f
            rotateImage.isEnabled = currentItem != null
            rotateText.isEnabled = currentItem != null
            rotateLayout.isEnabled = currentItem != null
            quantityText.isEnabled = true
            chooseQuantityText.isEnabled = true
            chooseQuantityLayout.isEnabled = true
            purchaseButton.isEnabled = currentItem != null
        }
        updateQuantityView()
        if (restorePending) {
            resetSelection()
            restorePending = false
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

    /**
     * Resets the upsell manager and recreates the host activity; the passed activity is not used,
     * and getActivity() is read instead.
     */
    override fun onAttachActivity(activity: Activity?) {
        MDUpsellManager.getInstance().resetState()
        getActivity()!!.recreate()
    }

    /**
     * Removes the slot under the resolved SKU name from the current item, adopting the manager's
     * cart item if there is none. It then unlocks the controls, refreshes the no-thanks state and
     * detaches the add and remove listener. skuInfo reverts to defaultItem's SKU when defaultItem
     * is set.
     */
    fun resetSelection() {
        if (currentItem == null) {
            currentItem = MDUpsellManager.getInstance().cartItem
        }
        if (skuInfo != null) {
            currentItem!!.removeSlot(selectedSkuName ?: skuInfo.sku)
        }
        controlsLocked = false
        setControlsEnabled()
        updateNoThanksState()
        MDUpsellManager.getInstance().addAndRemoveListener = null
        if (defaultItem != null) {
            skuInfo = SkuHelper.getSkuSync(defaultItem!!.sku)
        }
    }

    /**
     * Comes from the first SKU's active sizes, and every element must be an ItemInfo. For IE or
     * UK, the shown name is the size rewritten larger side first: "8x10" becomes "10x8" and "12x8" stays
     * "12x8". Text that does not parse is left as is. The shared items are rewritten on every
     * read.
     */
    val sizeOptions: List<ItemInfo>
        get() {
            // An empty skuInfos yields a new empty list.
            if (skuInfos.isNotEmpty()) {
                val sizeList = skuInfos[0].activeSizes
                if (Localize.isIE() || Localize.isUK()) {
                    for (i in sizeList.indices) {
                        val item = sizeList[i] as ItemInfo
                        val originSize = item.size
                        if (!TextUtils.isEmpty(originSize) && originSize.contains("x")) {
                            try {
                                val length =
                                    Integer.parseInt(originSize.substring(0, originSize.indexOf("x")))
                                val width =
                                    Integer.parseInt(originSize.substring(originSize.indexOf("x") + 1))
                                item.displayName = "$width".toInt()
                                    .coerceAtLeast(length.toInt()).toString() + "x" + "$length".toInt()
                                    .coerceAtMost(width)
                            } catch (ignore: Exception) {
                            }
                        }
                    }
                }
                return sizeList
            }
            return ArrayList<ItemInfo>()
        }

    /**
     * Shows the item's count for the resolved SKU name and calls removeFinish for it when the
     * count is above zero; a zero count leaves the previous text. The quantity row is hidden
     * whenever the add-another flow can be shown for skuInfo.
     */
    fun updateQuantityView() {
        currentItem?.run {
            val count = getSizeCount(selectedSkuName ?: skuInfo.sku)
            if (count > 0) {
                quantityText.text = count.toString()
                removeFinish(selectedSkuName ?: skuInfo.sku)
            }
        }
        if (AddAnotherUtil.canShowAddAnother(skuInfo)) {
            chooseQuantityLayout.visibility = View.GONE
        } else {
            chooseQuantityLayout.visibility = View.VISIBLE
        }
    }

    /**
     * A URL ending in jpg, jpeg or png is loaded as an image. Any other non-empty URL is fetched
     * as JSON and handled by CanvasBannerCallback. An empty URL builds the pager at once. The
     * extension match is case-sensitive, so a URL ending in "JPG" takes the JSON path.
     */
    fun loadBanner() {
        val product = MDUpsellManager.getInstance().getCurrentProduct()
        val bannerUrl = applyBannerTopMargin(product, bannerImage)?.bannerUrlValue
        if (!TextUtils.isEmpty(bannerUrl)) {
            if (bannerUrl!!.endsWith("jpg")
                || bannerUrl.endsWith("jpeg")
                || bannerUrl.endsWith("png")
            ) {
                MDResourceHelper.getInstance().loadImageFullSize(
                    bannerUrl, bannerImage, CanvasItemSelectListener(this)
                )
            } else {
                ApiClient.request(
                    ApiClient.getService(ApiStores::class.java).getJSONFromUrl(bannerUrl),
                    CanvasBannerCallback(this)
                )
            }
        } else {
            setupImagePager()
        }
    }

    /**
     * Resets pageIndex to defaultPosition when it is past the end of items, then gives the pager
     * one preview path per item. For example, with two items and pageIndex 2 the pager opens at
     * page 0. The background color set first is replaced by the empty drawable on the next line.
     */
    fun setupImagePager() {
        if (pageIndex >= items.size) {
            updatePageIndex(defaultPosition)
        }
        val imagePaths = ArrayList<String?>()
        for (item in items) {
            imagePaths.add(item.previewPath)
        }
        viewPager.setAdapter(ImagePagerAdapter(imagePaths))
        viewPager.setCurrentItem(pageIndex)
        viewPager.setBackgroundColor(16711680)
        viewPager.setBackgroundResource(R.drawable.empty)
    }

    /**
     * Applies controlsLocked to the purchase button, the quantity controls and the first page. A
     * missing first layout is caught and logged, so this can run before displayTemplate has filled
     * layouts.
     */
    fun setControlsEnabled() {
        if (!controlsLocked) {
            purchaseButton.isEnabled = true
            quantityText.isEnabled = true
            chooseQuantityText.isEnabled = true
            chooseQuantityLayout.isEnabled = true
            try {
                layouts!![0]!!.isEnabled = true
                layouts!![0]!!.findViewById<View>(R.id.select_size_tshirt_add_image).isEnabled = true
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
            }
        } else {
            purchaseButton.isEnabled = false
            quantityText.isEnabled = false
            chooseQuantityText.isEnabled = false
            chooseQuantityLayout.isEnabled = false
            try {
                layouts!![0]!!.isEnabled = false
                layouts!![0]!!.findViewById<View>(R.id.select_size_tshirt_add_image).isEnabled = false
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
            }
        }
    }

    companion object {
        const val defaultPosition = 0

        /**
         * Commits the selection through isUpsellReady. It then opens the add-another flow when
         * that applies and the fragment is not in save mode. Otherwise it refreshes prices and
         * marks the upsell activity resumed, which makes the purchase listener ignore further
         * taps.
         */
        @JvmStatic fun continueToNextStep(fragment: CanvasFragment) {
            fragment.isUpsellReady()
            val nextStep = AddAnotherUtil.canShowAddAnother(fragment.skuInfo)

            if (nextStep
                && !fragment.saveMode
            ) {
                AddAnotherUtil.showAddAnotherPO(fragment)
                return
            }
            if (fragment.activity is IBaseUpsell) {
                (fragment.activity as IBaseUpsell).refreshPrices()
            }
            if (fragment.activity is MDBaseUpsellActivity) {
                (fragment.activity as MDBaseUpsellActivity).isResumed = true
            }
        }
    }
}
