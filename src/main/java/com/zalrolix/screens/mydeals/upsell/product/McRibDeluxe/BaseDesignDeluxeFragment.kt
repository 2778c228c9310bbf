/*
 * Runs the shared design screen for the deluxe upsell pages. It inflates the layout, picks the
 * working SKU, sizes a photo frame over the product background, and turns the user's photo, size
 * and quantity into cart data. Shared state lives in McRibDeluxeDataHelper (selected SKU, image
 * meta, SKU quantity) and in the fields sizeOverride, cartLocked and currentItem, and a page that
 * is shown again re-reads the selected SKU. The usual path is onCreateView, then showPhotoPager or
 * loadBanner, then layoutPhotoFrame through displayTemplate, then displayPhoto and
 * saveCartQuantity once an image arrives. isUpsellReady writes the final slot and locks the
 * controls; onPurchaseCancelled removes the slot and unlocks them.
 */
package com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.alnoro.jallator.workflow.pages.shoppingcart.CartActionListener
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.android.ViewUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.common.MDCart
import com.zalrolix.common.MDCart.MDCartItem
import com.zalrolix.common.MDRealCartFileManger
import com.zalrolix.common.MDResourceHelper
import com.zalrolix.fp.commonbusiness.blockstore.SwitchingCallback
import com.zalrolix.fpie.R
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.screens.MDBaseDesignFragment
import com.zalrolix.screens.mydeals.MDPhotoEditHelper
import com.zalrolix.screens.mydeals.upsell.ItemInfo
import com.zalrolix.screens.mydeals.upsell.MDProductFactory.MDSKUInfo
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE
import com.zalrolix.screens.mydeals.upsell.McRibDeluxeDepth
import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper
import com.zalrolix.screens.mydeals.upsell.base.DisplayPhotoParams
import com.zalrolix.screens.mydeals.upsell.base.IBaseUpsell
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellActivity
import com.zalrolix.screens.mydeals.upsell.product.utils.AddAnotherUtil
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate
import com.zalrolix.utils.NoDoubleClickListener
import com.zalrolix.views.AddAnotherDialog
import com.zalrolix.views.CustomPhotoView
import com.zalrolix.views.ImageTouchView
import com.zalrolix.views.LiveBannerView
import com.zalrolix.views.StaggeredRecyclerViewContainer

import org.json.JSONObject

/**
 * Subclasses are told apart with is checks throughout: McRibDeluxeFragment gets the banner and the
 * SKU selection, while DeluxeSizeFragment and DeluxeDepthFragment reuse the selected SKU and show
 * the pager after the first layout pass. As the upsell manager's add/remove listener it is
 * registered in isUpsellReady and unbound in onPurchaseCancelled.
 */
abstract class BaseDesignDeluxeFragment : MDBaseDesignFragment(),
    MDUpsellManager.IUpsellAddAndRemoveListener {
    /**
     * Set when the purchase button opens the upgrade dialog; refreshPager calls notifyImageReady
     * on it while it is showing.
     */
    @JvmField
    var addAnotherDialog: AddAnotherDialog? = null
    /**
     * Set to true once the cart slot has been written, either by isUpsellReady or when the page
     * opens with fromMyDeals and an existing CANVAS_SHIP item. While true, the controls are
     * disabled and onResume leaves their enabled state alone. onPurchaseCancelled clears it.
     */
    @JvmField
    var cartLocked: Boolean = false
    /**
     * User-chosen frame size. When set, it replaces the template size, orientation, background and
     * upgrade choice, and it is stamped onto the saved image meta. displayPhoto fills it from the
     * edit helper's frame, rotateSizeBox swaps its sides in place, and onUpsellReady and the
     * inFinding path of displayPhoto clear it.
     */
    @JvmField
    var sizeOverride: SizeF? = null


    @JvmField
    var quantityLayout: LinearLayout? = null
    lateinit var quantityText: TextView
    @JvmField
    var quantityLabel: TextView? = null
    lateinit var purchaseButton: Button
    @JvmField
    var bannerImage: ImageView? = null
    lateinit var fakeBannerImage: ImageView
    @JvmField
    var bottomBar: LinearLayout? = null
    @JvmField
    var controlsLayout: ViewGroup? = null
    /** The pager's layout, kept within the content width with the controls and the banner. */
    @JvmField
    var container: ViewGroup? = null
    @JvmField
    var noThanksText: TextView? = null
    @JvmField
    var recyclerContainer: LinearLayout? = null
    /**
     * SKUs of the current upsell product, read in onCreateView; updateQuantityDisplay sums cart
     * counts over them, and SKU selection defaults to the first.
     */
    @JvmField
    var skuList: List<MDSKUInfo>? = null

    /**
     * Layout resource inflated by onCreateView.
     */
    abstract fun getLayoutId(): Int

    /**
     * Called from the purchase click whenever no upgrade dialog is shown.
     */
    abstract fun onNoThanksSelected()

    /**
     * When non-null, the returned view is added to the recycler container in onCreateView, which
     * calls this twice: once to test and once to add.
     */
    abstract fun getRecyclerContainer(): StaggeredRecyclerViewContainer?


    @JvmField
    var refreshPending = false
    /**
     * Hook run at the end of onHiddenChanged with the selected SKU; empty by default.
     */
    open fun onSkuChanged(newSku: MDSKUInfo?) {
    }

    /**
     * Uses the dpi of the first active size of the selected SKU. For example, a first size with
     * dpi 150 returns 150, while a missing SKU, an empty size list or a dpi of 0 falls back to 64.
     */
    final override fun getBaseDpi(): Int {
        val skuInfo = McRibDeluxeDataHelper.getInstance().selectedSku

        if (skuInfo != null) {
            val sizes = skuInfo.activeSizes

            val defaultSizeInfo: ItemInfo? = if (sizes.isEmpty()) null
            else sizes.get(DEFAULT_INDEX)

            if (defaultSizeInfo != null) {
                val dpi = defaultSizeInfo.dpi
                if (dpi > 0) {
                    return dpi
                }
            }
        }

        // Default to 64 if any failure.
        return 64
    }


    /**
     * Layout photo frame for the given template, using the current size if one is set.
     */

    override fun displayTemplate(
        container: ViewGroup?, template: PhotoFrameTemplate?, margin: Int,
        borderWidth: Int, index: Int,
        params: DisplayPhotoParams?
    ) {
        // When an override exists, the passed template is ignored and a new one is built from the
        // override's truncated width and height; for example, 12.6 x 16 becomes 12 x 16 with area
        // 192.
        var frameTemplate = template
        val sizeOverride = this.sizeOverride
        if (sizeOverride != null) {
            val w = sizeOverride.width.toInt()
            val h = sizeOverride.height.toInt()

            val size = BaseSizeTypesHelper.createSizeDescription(
                "1*1",
                (w * h),
                w, h, w.toFloat(), h.toFloat(), 105
            )

            frameTemplate = PhotoFrameTemplate.createUpsellTemplate(
                null, size,
                MDUpsellManager.getInstance().getCurrentProduct().upsellType
            )
        }

        // resolutionchanged is false here, so the frame is hidden behind the progress bar until
        // the background loads.
        layoutPhotoFrame(container, frameTemplate, margin, borderWidth, index, false)
    }

    /**
     * Sizes and places the frame for one pager page. It computes a scale that fits the template
     * into the container, applies device and SKU factors, resizes the frame box and loads the
     * background. It then positions the editable touch view over the template's frame rect. With
     * resolutionchanged true, the frame stays visible and an existing photo is set up again
     * instead of being reloaded.
     */
    fun layoutPhotoFrame(
        container: ViewGroup?,
        fixSize: PhotoFrameTemplate?,
        margin: Int,
        borderWidth: Int,
        index: Int,
        resolutionchanged: Boolean
    ) {
        // Nothing is laid out without a container, a template and its frame rect.
        if (container == null) {
            return
        }
        if ((fixSize == null) || fixSize.frame == null) {
            return
        }

        val photoFrameContainer = container.findViewById<ViewGroup>(R.id.select_size_box)
        val progressbar = container.findViewById<ProgressBar>(R.id.loading)
        val tempFrame = photoFrameContainer.findViewById<FrameLayout>(R.id.temp_bg_frame)

        // First calculate view scale inside margins and borders
        val w = (container.getMeasuredWidth() - 2 * margin - 2 * borderWidth)
        // Measured sizes are 0 before the first layout pass, which makes the area negative. For
        // example, a 1000 x 1400 container with margin 20 and border 5 gives w = 950 and h = 1350.
        val h = (container.getMeasuredHeight() - 2 * margin - 2 * borderWidth)
        // The template's origin values serve as its full width and height.
        val fixSizeWidth = fixSize.originX
        val fixSizeHeight = fixSize.originY

        // Fix layout orientation if there is no size
        val sizeOverride = this.sizeOverride
        // An override wins over the template, and equal sides count as vertical in both cases.
        if (sizeOverride == null) {
            // Use the template's aspect as default.
            layoutOrientation = if (fixSizeWidth > fixSizeHeight)
                MDBaseUpsellFragment.LayoutOrientation.Horizontal
            else
                MDBaseUpsellFragment.LayoutOrientation.Vertical
        } else if (sizeOverride.width > sizeOverride.height) {
            // Rotated layout orientation if there is size
            layoutOrientation = MDBaseUpsellFragment.LayoutOrientation.Horizontal
        } else {
            layoutOrientation = MDBaseUpsellFragment.LayoutOrientation.Vertical
        }

        // Both template sides are truncated to whole numbers before the fit; for example, 12.5
        // becomes 12.
        var ratio =
            ViewUtil.getScaleForFitCenter(w.toFloat(), h.toFloat(), fixSizeWidth.toInt().toFloat(), fixSizeHeight.toInt().toFloat())

        //McRibDeluxe ratio
        if (DeviceUtil.checkDeviceType(AppInfo.getApplication()) == DeviceUtil.DeviceType.PHONE_1x2) {
            if (this is McRibDeluxeFragment) {
                ratio *= 1.2f // mdeluxe
            } else {
                ratio *= 1.1f // mcsize & depth
            }
        } else if (DeviceUtil.checkDeviceType(AppInfo.getApplication()) == DeviceUtil.DeviceType.PAD_3x4) {
            if (this is McRibDeluxeFragment) {
                ratio *= 1.25f // mdeluxe
            }
        } else {
            if (this is McRibDeluxeFragment) {
                ratio *= 1.3f // mdeluxe
            } else {
                ratio *= 1.15f // mcsize & depth
            }
        }

        //For zoom Out which img size
        var OutRatio = 1.0f
        // Only the exact SKU sizes 9 x 12 and 12 x 16 shrink the scale further, by 0.9 and 0.95;
        // any other pair, 18 x 24 included, keeps it. For example, 0.6 becomes 0.54 for 9 x 12.
        if (skuInfo.width.equals("9", ignoreCase = true) && skuInfo.height
                .equals("12", ignoreCase = true)
        ) {
            OutRatio = 0.9f
        } else if (skuInfo.width.equals("12", ignoreCase = true) && skuInfo.height
                .equals("16", ignoreCase = true)
        ) {
            OutRatio = 0.95f
        } else if (skuInfo.width.equals("18", ignoreCase = true) && skuInfo.height
                .equals("24", ignoreCase = true)
        ) {
            OutRatio = 1.0f
        }
        ratio *= OutRatio

        // These give the template's full displayed size in pixels, before the border is added.
        val scaledWidth = (fixSizeWidth * ratio)
        val scaledHeight = (fixSizeHeight * ratio)

        var tempView: View?

        // Remove a previous photo view from the temporary frame
        for (i in 0..<tempFrame.getChildCount()) {
            tempView = tempFrame.getChildAt(i)
            // Only a child whose class is exactly CustomPhotoView matches, not a subclass. The
            // loop stops after one removal because removing shifts the indices of the remaining
            // children.
            if (tempView.javaClass == CustomPhotoView::class.java) {
                tempFrame.removeView(tempView)
                break
            }
        }

        val photoFrameContainerLayoutParams =
            photoFrameContainer.getLayoutParams() as FrameLayout.LayoutParams
        // The box grows by the border on both sides; for example, a scaled width of 300 with
        // border 5 gives 310.
        photoFrameContainerLayoutParams.width = (scaledWidth + 2 * borderWidth).toInt()
        photoFrameContainerLayoutParams.height = (scaledHeight + 2 * borderWidth).toInt()
        photoFrameContainer.setLayoutParams(photoFrameContainerLayoutParams)

        // The main tshirt photo
        val imageView = container.findViewById<ImageView>(R.id.select_size_tshirt_bg)

        // On a first layout the frame is hidden and the progress bar shown until the background
        // callback below reports a bitmap.
        if (!resolutionchanged) {
            photoFrameContainer.setVisibility(View.GONE)
            progressbar.setVisibility(View.VISIBLE)
        }

        // The layouts array is created lazily with a single slot.
        if (layouts == null) {
            layouts = arrayOfNulls<LinearLayout?>(1)
        }

        // The current item's orientation picks the landscape or the normal background; a set
        // override then decides instead, by comparing its sides.
        var defaultUrl = skuInfo.background

        // Fix display each time
        defaultUrl = if ((currentItem != null) && currentItem.isLandscape) {
            skuInfo.landscape
        } else {
            skuInfo.background
        }


        // Use the background matching the orientation of the current size
        if (sizeOverride != null) {
            if (sizeOverride.width > sizeOverride.height) {
                defaultUrl = skuInfo.landscape
            } else {
                defaultUrl = skuInfo.background
            }
        }

        // The visibility switch happens only for a non-null bitmap on a first layout. If loading
        // yields no bitmap, the frame stays hidden and the progress bar keeps showing.
        MDResourceHelper.getInstance()
            .loadImageFullSize(defaultUrl, imageView,
                MDResourceHelper.OnImageLoadedListener { url, view, bmp ->
                    if ((bmp != null) && !resolutionchanged) {
                        photoFrameContainer.setVisibility(View.VISIBLE)
                        progressbar.setVisibility(View.GONE)
                    }
                })
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER)

        // The customize area
        val imageFrameParams = FrameLayout.LayoutParams(
            (fixSize.frame.width() * ratio).toInt(),
            (fixSize.frame.height() * ratio).toInt()
        )
        // The editable area is the template frame rect scaled by ratio and pinned at the top-left;
        // for example, a frame left of 40 at ratio 1.5 gives a left margin of 60.
        imageFrameParams.leftMargin = (fixSize.frame.left * ratio).toInt()
        imageFrameParams.topMargin = (fixSize.frame.top * ratio).toInt()
        imageFrameParams.gravity = Gravity.TOP or Gravity.LEFT
        tempFrame.setVisibility(View.GONE)
        val touchView =
            container.findViewById<ImageTouchView>(R.id.select_size_tshirt_add_image)
        touchView.setVisibility(View.VISIBLE)
        // The source rect matches the scaled frame size at the origin.
        touchView.setSrcRect(
            RectF(
                0f,
                0f,
                (fixSize.frame.width() * ratio),
                (fixSize.frame.height() * ratio)
            )
        )
        // Each entry of fixSize.colors is scaled by ratio and passed as a destination margin, so
        // the margins follow the same scale as the frame.
        val marginsTmp = FloatArray(fixSize.colors.size)
        for (i in marginsTmp.indices) {
            marginsTmp[i] = fixSize.colors[i] * ratio
        }
        touchView.setDstMargins(*marginsTmp)
        // The touch view's parent must be a LinearLayout; it becomes this page's entry in layouts,
        // which later methods read at slot 0.
        layouts!![index] = touchView.getParent() as LinearLayout?
        layouts!![index].setVisibility(View.VISIBLE)
        layouts!![index].setLayoutParams(imageFrameParams)

        if (currentItem != null) {
            layouts!![index].setEnabled(false)
            layouts!![index].findViewById<View>(R.id.select_size_tshirt_add_image)
                .setEnabled(false)
        } else {
            layouts!![index].setEnabled(true)
            layouts!![index].findViewById<View>(R.id.select_size_tshirt_add_image)
                .setEnabled(true)
        }
        // Only page 0 gets content. With no cart item it shows the add-photo prompt and a click
        // handler. On a first layout with an item it reloads the template photo, and on a
        // resolution change it rebuilds the touch view with no helper.
        if (index == 0) {
            if (currentItem == null) {
                // Show "Add Image" Frame.
                val frame: LinearLayout = touchView.getParent() as LinearLayout
                // The frame gets a fixed background color and the add-photo drawable. The label
                // found from the frame is hidden and emptied, then the first txt_add_image found
                // from the container is made visible.
                frame.setBackgroundColor(-328966)
                touchView.setImageResource(R.drawable.pcu_add_photo)


                val txtAdd =
                    frame.findViewById<View>(R.id.txt_add_image) as TextView
                txtAdd.setVisibility(View.INVISIBLE)
                txtAdd.setText("")

                layouts!![0].setEnabled(true)
                layouts!![0].setOnClickListener(
                    CartActionListener(
                        this, container, touchView, imageFrameParams,
                        6
                    )
                )
                val txtaddphoto =
                    container.findViewById<View>(R.id.txt_add_image)
                txtaddphoto.setVisibility(View.VISIBLE)
            } else if (!resolutionchanged) {
                // Display an existing template image.
                val loading = container.findViewById<ProgressBar>(R.id.loading2)
                displayTemplatePhoto(
                    container, touchView, loading,
                    imageFrameParams, false, false, null
                )
            } else {
                setupTouchView(touchView, null, container, imageFrameParams)
            }
        }
    }


    /**
     * Called by the upsell manager after an add. It marks a refresh as pending and, when the
     * manager has a cart item, adopts that item and removes its slot for the current SKU.
     */
    override fun onAdded() {
        refreshPending = true
        if (MDUpsellManager.getInstance().getCartItem() != null) {
            currentItem = MDUpsellManager.getInstance().getCartItem()

            if (skuInfo != null && !TextUtils.isEmpty(skuInfo.sku)) {
                // 清除之前的
                currentItem.removeSlot(skuInfo.sku)
            }
        }
    }

    override fun onRemoved(removed: Boolean) {
    }


    /**
     * Clamps an out-of-range page index to DEFAULT_INDEX, then binds a new adapter over the
     * preview paths of items. For example, pageIndex 3 with 2 items becomes 0; with no items the
     * index resets to 0 and the adapter is empty.
     */
    fun showPhotoPager() {
        if (pageIndex >= items.size) {
            updatePageIndex(DEFAULT_INDEX)
        }

        val imagePaths: MutableList<String?> = ArrayList<String?>()
        for (tmp in items.indices) {
            imagePaths.add(items[tmp].previewPath)
        }
        val adapter = ImagePagerAdapter(ArrayList(imagePaths))
        viewPager.setAdapter(adapter)
        viewPager.setCurrentItem(pageIndex)

        //McRib set empty bg
        viewPager.setBackgroundColor(0x00FF0000)
        // setBackgroundResource replaces the color background set just before.
        viewPager.setBackgroundResource(R.drawable.empty)
    }



    /**
     * Rebuilds the frame of the current page from the current item's shape: square, landscape, or
     * otherwise portrait. The page container is found by tag, for example
     * "select_size_image_container2" for page 2, and the call stops when it is missing. With no
     * current item, the template is built from a null size.
     */
    open fun refreshSizeBox(overridingParams: DisplayPhotoParams?) {
        // Calculate real photo prints param
        val container: ViewGroup? =
            viewPager.findViewWithTag<ViewGroup?>("select_size_image_container" + pageIndex)
        if (container == null) {
            return
        }

        val currentItem = this.currentItem
        var sizeOverride: BaseSizeTypesHelper.SizeTypeDescription? = null
        if (currentItem != null) {
            val actualWidth: Int
            val actualHeight: Int
            if (currentItem.isSquare()) {
                actualWidth = 1
                actualHeight = 1
                sizeOverride = BaseSizeTypesHelper.createSizeDescription(
                    "1*1",
                    (actualWidth * actualHeight),
                    actualWidth, actualHeight,
                    actualWidth.toFloat(), actualHeight.toFloat(), 105
                )
            } else if (currentItem.isLandscape()) {
                actualWidth = 2
                actualHeight = 1
                sizeOverride = BaseSizeTypesHelper.createSizeDescription(
                    "2*1",
                    (actualWidth * actualHeight),
                    actualWidth, actualHeight,
                    actualWidth.toFloat(), actualHeight.toFloat(), 105
                )
            } else {
                actualWidth = 1
                actualHeight = 2
                sizeOverride = BaseSizeTypesHelper.createSizeDescription(
                    "1*2",
                    (actualWidth * actualHeight),
                    actualWidth, actualHeight,
                    actualWidth.toFloat(), actualHeight.toFloat(), 105
                )
            }
        }

        // displayTemplate discards this template whenever sizeOverride is set; the page index
        // passed is the pager's current item.
        displayTemplate(
            container, PhotoFrameTemplate.createUpsellTemplate(
                null, sizeOverride,
                MDUpsellManager.getInstance().getCurrentProduct().upsellType
            ),
            margin, borderWidth, viewPager.getCurrentItem(), null
        )
    }

    /**
     * The SKU stored in McRibDeluxeDataHelper wins over the superclass value, so every page reads
     * the same selection.
     */
    final override fun getSkuInfo(): MDSKUInfo? {
        val skuInfo = McRibDeluxeDataHelper.getInstance().selectedSku

        if (skuInfo == null) {
            return super.getSkuInfo()
        }

        return skuInfo
    }


    /**
     * With inFinding false, it builds an edit helper for the loaded bitmap, restores any stored
     * placement, saves the normalized meta and sets up the touch view. With inFinding true, it
     * clears the override and lays the frame out again. Either way the quantity is saved
     * afterwards.
     */
    final override fun displayPhoto(
        sku: MDSKUInfo?,
        bmp: Bitmap?,
        frameContainer: ViewGroup?,
        imageParams: ViewGroup.LayoutParams?,
        touchView: ImageTouchView,
        inFinding: Boolean,
        params: DisplayPhotoParams?
    ) {
        if (!inFinding) {
            // Display photo result
            val helper: MDPhotoEditHelper
            val sizeOverride = this.sizeOverride

            // Without an override, the size comes from the SKU strings, which must parse as
            // numbers or toFloat throws. For example, width "12" and height "16" give area 192 and
            // sides 12 and 16. imageParams and bmp must be non-null.
            if (sizeOverride == null) {
                // Use default size
                val size = BaseSizeTypesHelper.createSizeDescription(
                    MDBaseUpsellFragment.productName,
                    (sku!!.width.toFloat() * sku.height.toFloat()).toInt(),
                    Math.round(sku.width.toFloat()),
                    Math.round(sku.height.toFloat()),
                    sku.width.toFloat(),
                    sku.height.toFloat(), 105
                )


                helper = currentItem.createEditHelper(
                    size.name, size.width.toFloat(), size.height.toFloat(),
                    SizeF(imageParams!!.width.toFloat(), imageParams.height.toFloat()),
                    PhotoEditHelperBase.BitmapObject(bmp!!.width, bmp.height, 4)
                )
            } else {
                // Use user size
                val size = BaseSizeTypesHelper.createSizeDescription(
                    MDBaseUpsellFragment.productName,
                    (sizeOverride.width * sizeOverride.height).toInt(),
                    Math.round(sizeOverride.width),
                    Math.round(sizeOverride.height),
                    sizeOverride.width,
                    sizeOverride.height, 105
                )

                // The override path uses the frame variant of the helper factory, sized from the
                // override rounded to whole numbers.
                helper = currentItem.createEditHelperWithFrame(
                    size.name,
                    SizeF(size.width.toFloat(), size.height.toFloat()),
                    SizeF(imageParams!!.width.toFloat(), imageParams.height.toFloat()),
                    PhotoEditHelperBase.BitmapObject(bmp!!.width, bmp.height, 4)
                )
            }

            // Set image meta if previous image setted.
            val meta = McRibDeluxeDataHelper.getInstance().imageMeta
            // Merging and then refitting keeps a placement from an earlier image while fitting it
            // to the new frame; the result is stored back for later saves.
            if (meta != null) {
                helper.mergeMeta(meta)
                helper.fitImageToFrame()
            }
            McRibDeluxeDataHelper.getInstance().imageMeta = helper.toNormalizedImageMeta()

            touchView.hasDstMargins = true

            setupTouchView(touchView, helper, frameContainer, imageParams)

            // The first photo fixes the override to the helper's frame size, so later layouts use
            // it instead of the template.
            if (this.sizeOverride == null) {
                this.sizeOverride = helper.frameSize
            }
        } else {
            this.sizeOverride = null
            refreshSizeBox(null)
        }

        // Save the quantity.
        saveCartQuantity()
    }

    /**
     * Runs only when the add-another flow is off. It writes the current SKU's quantity and image
     * meta into the cart item, records the quantity in McRibDeluxeDataHelper and reports the SKU's
     * stored count. The stored quantity wins, and the quantity text is used when the stored one is
     * 0 or less. Any exception, such as a non-numeric quantity text, a missing cart item or
     * layouts not yet created, ends the save silently and skips the report.
     */
    fun saveCartQuantity() {
        if (!MDBaseUpsellFragment.canAddAnotherItem()) {
            try {
                val theCartItem = currentItem
                val sku = skuInfo

                var quantity =
                    McRibDeluxeDataHelper.getInstance().getSkuQuantity(sku.sku)

                if (quantity <= 0) {
                    quantity = quantityText.getText().toString().toInt()
                }
                if (quantity > 0) {
                    // The live helper on the page 0 touch view replaces the stored meta when
                    // present.
                    val tmpTouchView = (layouts!![0].findViewById<View>(
                        R.id.select_size_tshirt_add_image
                    )) as ImageTouchView

                    // Live meta from the touch view overrides the stored meta. size is then
                    // stamped with the current override, which may be null.
                    if (tmpTouchView.getMaskHelper() != null) {
                        // Save photo prints meta
                        McRibDeluxeDataHelper.getInstance().imageMeta =
                            tmpTouchView.getMaskHelper().toNormalizedImageMeta()
                    }
                    val imageMeta = McRibDeluxeDataHelper.getInstance().imageMeta
                    if (imageMeta != null) {
                        imageMeta.size = this.sizeOverride
                    }

                    // 保存
                    theCartItem.setSizeWithMeta(
                        sku.sku,
                        quantity,
                        McRibDeluxeDataHelper.getInstance().imageMeta
                    )

                    // Remember the stored quantity for this sku.
                    val dataHelper = McRibDeluxeDataHelper.getInstance()
                    if (!TextUtils.isEmpty(sku.sku) && quantity > 0) {
                        val skuQuantity = dataHelper.skuQuantity
                        skuQuantity.sku = sku.sku
                        skuQuantity.quantity = quantity
                    }
                }

                // The reported count is read again from McRibDeluxeDataHelper rather than taken
                // from the local quantity.
                MDRealCartFileManger.reportSkuCount(
                    skuInfo,
                    McRibDeluxeDataHelper.getInstance().getSkuQuantity(skuInfo.sku)
                )
            } catch (e: Exception) {
                // Failures are ignored here.
            }
        }
    }

    /**
     * cartLocked decides whether the purchase, quantity and frame controls are all enabled or all
     * disabled. The frame part sits in try blocks because layouts stays null until a frame has
     * been laid out; the exception is logged, and the other controls keep their new state.
     */
    fun updateControlsEnabled() {
        if (!cartLocked) {
            purchaseButton.setEnabled(true)
            quantityText.setEnabled(true)
            quantityLabel!!.setEnabled(true)
            quantityLayout!!.setEnabled(true)
            try {
                layouts!![0].setEnabled(true)
                layouts!![0].findViewById<View>(R.id.select_size_tshirt_add_image)
                    .setEnabled(true)
            } catch (ex: Exception) {
                LoggerUtil.logException("exception:", ex)
            }
        } else {
            purchaseButton.setEnabled(false)
            quantityText.setEnabled(false)
            quantityLabel!!.setEnabled(false)
            quantityLayout!!.setEnabled(false)
            try {
                layouts!![0].setEnabled(false)
                layouts!![0].findViewById<View>(R.id.select_size_tshirt_add_image)
                    .setEnabled(false)
            } catch (ex: Exception) {
                LoggerUtil.logException("exception:", ex)
            }
        }
    }

    /**
     * Sums the cart item's counts over every SKU in skuList; with no cart item the total is 0. The
     * listener's onRemoved is told whether the total is positive, then, in a second call, whether
     * a cart item exists. noThanksText ends invisible in every case.
     */
    fun updateQuantityDisplay() {
        val theCartItem = currentItem
        var totalCount = 0
        if (theCartItem != null) {
            for (i in skuList!!.indices) {
                totalCount += theCartItem.getSizeCount(skuList!![i].sku)
            }
        }

        if (totalCount > 0) {
            noThanksText!!.visibility = View.VISIBLE
            addRemoveListener.onRemoved(true)
        } else {
            noThanksText!!.text = getString(R.string.TXT_NO_THANKS)
            noThanksText!!.visibility = View.VISIBLE
            addRemoveListener.onRemoved(false)
        }

        addRemoveListener.onRemoved(theCartItem != null)

        noThanksText!!.visibility = View.INVISIBLE
    }

    /**
     * Limits the pager layout, the controls and both banner images to the activity's content
     * width.
     */
    fun limitContentWidths() {
        DeviceExtUtil.limitContentWidth(container, activity, true)
        DeviceExtUtil.limitContentWidth(controlsLayout, activity, true)
        DeviceExtUtil.limitContentWidth(bannerImage, activity, true)
        DeviceExtUtil.limitContentWidth(fakeBannerImage, activity, true)
    }

    /**
     * McRibDeluxeFragment goes through loadBanner, which shows the pager on an empty URL or once
     * the live banner request ends; other pages show the pager directly. A showing upgrade dialog
     * is then told its image is ready, and the current add-another prompt is dismissed.
     */
    final override fun refreshPager() {
        super.refreshPager()

        limitContentWidths()

        if (this is McRibDeluxeFragment) {
            loadBanner()
        } else {
            showPhotoPager()
        }

        val dialog = addAnotherDialog
        if ((dialog != null) && dialog.isShowing) {
            dialog.notifyImageReady()
        }
        AddAnotherUtil.dismissCurrent()
    }

    /**
     * Replaces items with a fresh cart snapshot on every call.
     */
    final override fun getItems(): MutableList<MDCartItem?> {
        items = MDCart.getInstance().getItemsSnapshot()

        return items
    }

    /**
     * The helper must be non-null; its normalized meta becomes the stored meta for later saves.
     */
    final override fun onPhotoEditHelperSet(helper: MDPhotoEditHelper?) {
        // Save photo prints meta
        McRibDeluxeDataHelper.getInstance().imageMeta = helper!!.toNormalizedImageMeta()
    }

    /**
     * Binds views, picks the SKU, sets up the banner or the pager and wires the purchase button.
     * When the upsell type does not match, the activity is finished and the bare root view is
     * returned with no views bound.
     */
    override fun onCreateView(
        inflater: LayoutInflater, parent: ViewGroup?, bound: Bundle?
    ): View? {
        rootView = inflater.inflate(getLayoutId(), parent, false)
        rootView.setBackgroundColor(Color.WHITE)

        // Check and back
        if (!isUpsellTypeMatch()) {
            if (getActivity() != null) {
                getActivity()!!.finish()
            }
            return rootView
        }

        quantityLayout = rootView.findViewById<LinearLayout?>(R.id.choose_quantity_layout)
        container = rootView.findViewById<ViewGroup?>(R.id.layout_pager)
        viewPager = rootView.findViewById<ViewPager>(R.id.pager)

        quantityText = rootView.findViewById<TextView>(R.id.choose_quantity)
        quantityLabel = rootView.findViewById<TextView?>(R.id.choose_quantity_text)
        purchaseButton = rootView.findViewById<Button>(R.id.button_purchase)
        noThanksText = rootView.findViewById<TextView?>(R.id.txt_nothanks)
        bannerImage = rootView.findViewById<ImageView?>(R.id.image_banner)
        fakeBannerImage = rootView.findViewById<ImageView>(R.id.image_banner_fake)
        controlsLayout = rootView.findViewById<ViewGroup?>(R.id.layout_ctrls)
        recyclerContainer =
            rootView.findViewById<LinearLayout?>(R.id.LinearLayout_recyclerview_container)
        if (getRecyclerContainer() != null) {
            recyclerContainer!!.addView(getRecyclerContainer())
        }

        limitContentWidths()

        skuList = MDUpsellManager.getInstance().getCurrentProduct().skus
        val currentProduct = MDUpsellManager.getInstance().getCurrentProduct()
        // Only McRibDeluxeFragment chooses the SKU. When it is opened with fromMyDeals and at
        // least one CANVAS_SHIP item exists, the first such item becomes the manager's cart item,
        // its first slot gives the default SKU and quantity, and the controls are locked.
        if (this is McRibDeluxeFragment) {
            var defaultSkuId: String? = null
            if (fromMyDeals) {
                // get select sku
                MDCart.getInstance()
                    .getItemsForUpsell(MD_UPSELL_TYPE.CANVAS_SHIP)
                if (MDCart.getInstance().getItemsForUpsell(MD_UPSELL_TYPE.CANVAS_SHIP).size > 0) {
                    MDUpsellManager.getInstance().setCartItemId(
                        MDCart.getInstance().getItemsForUpsell(
                            MD_UPSELL_TYPE.CANVAS_SHIP
                        )
                            .get(0)
                    )
                    defaultSkuId =
                        currentItem.getSlotsForType(MD_UPSELL_TYPE.CANVAS_SHIP)
                            .get(0) as String?
                    quantityText.setText("" + currentItem.getSizeCount(defaultSkuId))
                    cartLocked = true
                    updateControlsEnabled()
                    updateQuantityDisplay()
                } else {
                    defaultSkuId = MDUpsellManager.getInstance().upsellSourceName
                }
            } else { // From Upsell Page.
                defaultSkuId = MDUpsellManager.getInstance().upsellSourceName
            }

            // A SKU already selected on another page is reused; otherwise the first SKU is used
            // unless one matches the default id. For example, with SKUs A, B, C and a default id
            // of B, B is chosen and stored; with an empty or unknown id, A is.
            if (McRibDeluxeDataHelper.getInstance().selectedSku == null) {
                skuInfo = skuList!![0]
                // Find default sku in list.
                for (i in skuList!!.indices) {
                    if ((defaultSkuId != null) && !defaultSkuId.isEmpty()
                        && (defaultSkuId == skuList!![i].sku)
                    ) {
                        skuInfo = skuList!![i]
                        break
                    }
                }

                // Store sku.
                McRibDeluxeDataHelper.getInstance().selectedSku = skuInfo
            } else {
                // For re-use last selected sku.
                skuInfo = McRibDeluxeDataHelper.getInstance().selectedSku
            }


            MDBaseUpsellFragment.initBannerTopMargin(currentProduct, bannerImage)

            // Load banner image.
            loadBanner()
        } else if ((this is DeluxeSizeFragment) || (this is DeluxeDepthFragment)) {
            // Size and depth pages reuse the selected SKU and hide the banner.
            skuInfo = McRibDeluxeDataHelper.getInstance().selectedSku
            bannerImage!!.visibility = View.GONE
            // The pager is shown once, after the first global layout pass, when the views have
            // been measured; the listener removes itself so later layouts do not rebuild the
            // pager.
            rootView!!.viewTreeObserver
                .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        rootView!!.viewTreeObserver
                            .removeOnGlobalLayoutListener(this)
                        showPhotoPager()
                    }
                })
        }

        // If the add-another feature enabled, change bottom bar layout
        val param =
            McRibDeluxeDataHelper.getInstance().param
        // With the add-another param enabled, the quantity row is hidden but keeps its space, and
        // the button reads Continue; a non-empty designButtonName still overrides that text.
        if ((param != null) && param.enabled) {
            quantityLayout!!.visibility = View.INVISIBLE
            purchaseButton.setText(R.string.TXT_BUTTON_CONTINUE)
        }

        if (!TextUtils.isEmpty(designButtonName)) {
            purchaseButton.setText(designButtonName)
        }

        noThanksText!!.visibility = View.INVISIBLE
        purchaseButton.setOnClickListener(object : NoDoubleClickListener() {
            override fun onDebouncedClick(v: View) {
                // The click clears pendingSizeSync, then picks the upgrade that matches the
                // current orientation: the override's sides when set, otherwise the stored crop
                // rect, with vertical as the default. For example, an override of 16 x 12 picks
                // horizontalUpgrade, and no override with no meta picks verticalUpgrade.
                McRibDeluxeDataHelper.getInstance().pendingSizeSync = false

                val tmpUpgradeInfo: MDSKUInfo.UpgradePOInfo?

                val size = sizeOverride
                if (size != null) {
                    tmpUpgradeInfo =
                        if (size.width > size.height) skuInfo.horizontalUpgrade else skuInfo.verticalUpgrade
                } else {
                    val imageMeta = McRibDeluxeDataHelper.getInstance().imageMeta
                    if (imageMeta == null) {
                        tmpUpgradeInfo = skuInfo.verticalUpgrade
                    } else if ((imageMeta.cropRect != null) && (imageMeta.cropRect!!.width() > imageMeta.cropRect!!.height())) {
                        tmpUpgradeInfo = skuInfo.horizontalUpgrade
                    } else {
                        tmpUpgradeInfo = skuInfo.verticalUpgrade
                    }
                }

                // The upgrade needs both a non-empty po and a non-empty targetSku; otherwise, or
                // when the page does not offer it, the click falls through to onNoThanksSelected.
                if ((tmpUpgradeInfo != null)
                    && (!TextUtils.isEmpty(tmpUpgradeInfo.po))
                    && (!TextUtils.isEmpty(tmpUpgradeInfo.targetSku))
                ) {
                    var shouldPopIt = false

                    // Display only on some pages.
                    shouldPopIt = if (this@BaseDesignDeluxeFragment is DeluxeDepthFragment) {
                        true
                    } else if (this@BaseDesignDeluxeFragment is DeluxeSizeFragment) {
                        McRibDeluxeDataHelper.getInstance().isSizeWorkFlow()
                    } else if (this@BaseDesignDeluxeFragment is McRibDeluxeFragment) {
                        McRibDeluxeDataHelper.getInstance().isDepthWorkFlow()
                    } else {
                        false
                    }

                    if (shouldPopIt) {
                        // Display if Add a product option
                        val trackParams = AddAnotherDialog.generateTrackParam(skuInfo)
                        val dialog =
                            AddAnotherDialog(
                                requireActivity(),
                                trackParams,
                                AddAnotherClickListener(this@BaseDesignDeluxeFragment, tmpUpgradeInfo)
                            )
                        addAnotherDialog = dialog
                        dialog.imageUrl = tmpUpgradeInfo.po
                        dialog.setCancelable(false)
                        val loadingListener = AddAnotherLoadingListener(
                            this@BaseDesignDeluxeFragment,
                            tmpUpgradeInfo
                        )
                        // Earlier loading callbacks are cleared, so only this listener reacts to
                        // the load of the image at po.
                        dialog.loadingCallBacks.clear()
                        dialog.addLoadingCallBack(loadingListener)
                        addAnotherDialog!!.show()

                        McTrackingUtils.trackMcMenuBuyMorePOShow("")
                        // Returning here skips onNoThanksSelected while the dialog is open.
                        return
                    }
                }
                onNoThanksSelected()
            }
        })

        updateQuantityDisplay()

        return rootView
    }

    /**
     * When the page becomes visible again, it moves a size page's count onto the THIN depth SKU,
     * re-adopts the manager's cart item, and refreshes the frame, quantity and controls before
     * running the SKU hook.
     */
    final override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {

            if (!isUpsellTypeMatch()) {
                if (getActivity() != null) {
                    getActivity()!!.finish()
                }
                return
            }
            // Refresh selected sku, if it has been updated elsewhere, e.g. depth
            skuInfo = McRibDeluxeDataHelper.getInstance().selectedSku

            // Sizes other than the thin depth are moved to the thin depth sku.
            if (this is DeluxeSizeFragment) {
                run {
                    val currentSku = skuInfo
                    // For example, a count of 5 on a 12 x 16 SKU of another depth is removed from
                    // that slot and set on the 12 x 16 THIN SKU, which then becomes the selected
                    // SKU.
                    if (currentSku.selectedDepth != McRibDeluxeDepth.THIN) {
                        val count: Int = currentItem.getSizeCount(currentSku.sku)
                        val transferCaseSku =
                            McRibDeluxeDataHelper.getInstance().findSkuInfo(
                                skuInfo.width, skuInfo.height,
                                McRibDeluxeDepth.THIN
                            )
                        currentItem.removeSlot(currentSku.sku)
                        currentItem.setCount(
                            count,
                            transferCaseSku.sku
                        )

                        // Apply now
                        McRibDeluxeDataHelper.getInstance().selectedSku = transferCaseSku
                        skuInfo = transferCaseSku
                    }
                }
            }

            // Reset editing cart
            currentItem = MDUpsellManager.getInstance().getCartItem()

            refreshSizeBox(null)
            updateQuantityDisplay()
            updateControlsEnabled()

            onSkuChanged(McRibDeluxeDataHelper.getInstance().selectedSku)
        }
    }

    /**
     * An unlocked page enables its controls only when the manager has a cart item, dims the bottom
     * bar to half opacity otherwise, and tells the listener the same. A locked page keeps the
     * state set by updateControlsEnabled.
     */
    override fun onResume() {
        super.onResume()
        currentItem = MDUpsellManager.getInstance().getCartItem()
        if (!cartLocked) {
            if (bottomBar != null) {
                bottomBar!!.alpha = if ((currentItem != null)) 1f else 0.5f
                bottomBar!!.setEnabled(currentItem != null)
            }
            quantityText.setEnabled(currentItem != null)
            quantityLabel!!.setEnabled(currentItem != null)
            quantityLayout!!.setEnabled(currentItem != null)
            purchaseButton.setEnabled(currentItem != null)
            addRemoveListener.onRemoved(currentItem != null)
        }
    }

    /**
     * Attaching to an activity resets the upsell manager and recreates the activity.
     */
    final override fun onAttachActivity(activity: Activity?) {
        MDUpsellManager.getInstance().resetState()
        requireActivity().recreate()
    }

    /**
     * Writes the final slot for the upsell. It clears meta on every cart item of the product type,
     * saves quantity and image meta under the SKU id, locks the controls and registers as the
     * add/remove listener. It returns false only when there is no current item; a quantity of 0 or
     * less skips the save but still returns true. A non-numeric quantity text throws.
     */
    final override fun isUpsellReady(): Boolean {
        if (currentItem == null) {
            return false
        }

        // Clear the meta of all items of this upsell type
        val mdCart = MDCart.getInstance()
        val productType = MDUpsellManager.getProductType()
        val mdCartItemList = mdCart.getItemsForUpsell(productType)
        if ((mdCartItemList.size > 0)) {
            for (item in mdCartItemList) {
                item.clearMeta()
            }
        }

        // "Save" our photo and editing meta into the new cart items.
        val theCartItem = currentItem
        val sku = skuInfo
        var skuId: String? = sku.sku
        // With add-another enabled and a non-empty addAnotherProductId, that id replaces the SKU
        // id for both the quantity lookup and the saved slot.
        if (MDBaseUpsellFragment.canAddAnotherItem() && !TextUtils.isEmpty(sku.addAnotherProductId)) {
            // If the add-another feature enabled, this flag affect SKU used
            skuId = sku.addAnotherProductId
        }

        var quantity = McRibDeluxeDataHelper.getInstance().getSkuQuantity(skuId)
        if (quantity <= 0) {
            quantity = quantityText.getText().toString().toInt()
        }
        if (quantity > 0) {
            val tmpTouchView = (layouts!![0].findViewById<View>(
                R.id.select_size_tshirt_add_image
            )) as ImageTouchView
            // As in saveCartQuantity, live touch view meta wins, and the override, null included,
            // is stamped as the meta size.
            if (tmpTouchView.getMaskHelper() != null) {
                // Save photo prints meta
                McRibDeluxeDataHelper.getInstance().imageMeta =
                    tmpTouchView.getMaskHelper().toNormalizedImageMeta()
            }
            val imageMeta = McRibDeluxeDataHelper.getInstance().imageMeta
            if (imageMeta != null) {
                imageMeta.size = this.sizeOverride
            }


            theCartItem.setSizeWithMeta(
                skuId,
                quantity,
                McRibDeluxeDataHelper.getInstance().imageMeta
            )

            // Remember the stored quantity for this sku.
            val dataHelper = McRibDeluxeDataHelper.getInstance()
            if (!TextUtils.isEmpty(skuId) && quantity > 0) {
                val skuQuantity = dataHelper.skuQuantity
                skuQuantity.sku = skuId
                skuQuantity.quantity = quantity
            }

            cartLocked = true
            updateControlsEnabled()
        }

        updateQuantityDisplay()

        MDUpsellManager.getInstance().addAndRemoveListener = this
        return true
    }

    final override fun onUpsellReady() {
        sizeOverride = null
    }

    /**
     * doSync is always false when add-another is on, and equals newCustomer otherwise. When the
     * add-another prompt can show and saveMode is off, the fragment back is handled first;
     * otherwise prices refresh at once, but only if the activity implements IBaseUpsell.
     */
    fun proceedToNext(newCustomer: Boolean) {
        var doSync = if (MDBaseUpsellFragment.canAddAnotherItem()) {
            false
        } else {
            newCustomer
        }
        if (AddAnotherUtil.canShowAddAnother(skuInfo) && !saveMode) {
            if (getActivity() is MDUpsellActivity) {
                (getActivity() as MDUpsellActivity).handleFragmentBack()
            }
            // Once the dialog closes, prices are refreshed and the quantity saved as below.
            AddAnotherUtil.showAddAnotherPO(this) {
                (getActivity() as? IBaseUpsell)?.refreshPrices()
                if (doSync) {
                    saveCartQuantity()
                }
            }
        } else if (getActivity() is IBaseUpsell) {
            (getActivity() as IBaseUpsell).refreshPrices()
            if (doSync) {
                saveCartQuantity()
            }
        }
    }

    /**
     * Undoes isUpsellReady. It removes the current SKU's slot from the cart item, falling back to
     * the manager's item when none is held, then unlocks and refreshes the controls.
     */
    fun onPurchaseCancelled() {
        if (currentItem == null) {
            currentItem = MDUpsellManager.getInstance().getCartItem()
        }
        val theCartItem = currentItem
        val skuInfo = this.skuInfo
        if ((theCartItem != null) && (skuInfo != null)) {
            theCartItem.removeSlot(skuInfo.sku)
        }

        cartLocked = false
        updateControlsEnabled()
        updateQuantityDisplay()
        // Unbind the add/remove listener.
        MDUpsellManager.getInstance().addAndRemoveListener = null
    }

    //
    // Rotate Edit Frame
    //
    fun rotateSizeBox() {
        // Calculate real photo prints param
        val container: ViewGroup? =
            viewPager.findViewWithTag<ViewGroup?>("select_size_image_container" + pageIndex)

        val sizeOverride = this.sizeOverride
        if ((container == null) || (sizeOverride == null)) {
            return
        }

        val w = sizeOverride.height.toInt() // Touch width is opposite
        val h = sizeOverride.width.toInt()

        // For example, an override of 12 x 16 gives a 16 x 12 size with area 192. The override
        // itself becomes 16 x 12, so the layout turns horizontal and the landscape background is
        // used.
        val size = BaseSizeTypesHelper.createSizeDescription(
            "1*1",
            (w * h),
            w, h, w.toFloat(), h.toFloat(), 105
        )

        // Rotate as opposite layoutOrientation
        val tmp = sizeOverride.height
        // The swap changes the SizeF object in place rather than replacing it; displayTemplate
        // then rebuilds its template from the swapped values.
        sizeOverride.height = sizeOverride.width
        sizeOverride.width = tmp

        displayTemplate(
            container, PhotoFrameTemplate.createUpsellTemplate(
                null, size,
                MDUpsellManager.getInstance().getCurrentProduct().upsellType
            ),
            margin, borderWidth, viewPager.getCurrentItem(), null as DisplayPhotoParams?
        )

        // Save the quantity.
        saveCartQuantity()
    }

    companion object {
        /**
         * Index of the default size in a SKU's active sizes, and the page index used when the
         * current one is out of range.
         */
        const val DEFAULT_INDEX = 0
    }


    /**
     * Shows the current product's banner. An empty URL goes straight to the pager, and a URL
     * ending in jpg, jpeg or png is loaded as an image; anything else is fetched as JSON for a
     * live banner. The extension check is case-sensitive, so a URL ending in JPG is fetched as
     * JSON. The image path casts this to McRibDeluxeFragment, so only that subclass may reach it.
     */
    fun loadBanner() {
        val currentProduct = MDUpsellManager.getInstance().getCurrentProduct()

        val bannerUrl = currentProduct.resolvedBanner

        if (TextUtils.isEmpty(bannerUrl)) {
            showPhotoPager()
            return
        }

        // Image banners are loaded directly, anything else is a live banner config
        if (bannerUrl!!.endsWith("jpg") || bannerUrl.endsWith("jpeg") || bannerUrl.endsWith("png")) {
            MDResourceHelper.getInstance().loadImageFullSize(
                bannerUrl, bannerImage, SwitchingCallback(
                    this as McRibDeluxeFragment,
                    15
                )
            )
            return
        } else {
            bannerImage!!.visibility = View.GONE

            val service = ApiClient.getService(ApiStores::class.java)
            val callback: ApiCallback<JSONObject> = object : ApiCallback<JSONObject>() {
                override fun onSuccess(response: JSONObject?) {
                    // Views are built only while the fragment still has a context; a banner from
                    // an earlier response is removed by its tag first, so one banner is attached
                    // at a time.
                    if (getContext() != null) {
                        val wrapParams =
                            RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT
                            )

                        val old = rootView.findViewWithTag<LiveBannerView>("live_banner_view")
                        if (old != null) {
                            (rootView as ViewGroup).removeView(old)
                        }

                        val liveBanner = LiveBannerView(getContext())
                        liveBanner.setTag("live_banner_view")
                        if (response != null) {
                            val liveBannerJson = response.optJSONObject("value")

                            if (liveBannerJson != null) {
                                // The value object's free config is used when dynamic mode is off
                                // and add-another is unavailable, and add_another is used
                                // otherwise. The whole value object is used when the chosen key is
                                // missing.
                                val config = if ((!McRibDeluxeDataHelper.getInstance()
                                        .dynamicEnabled)
                                ) {
                                    if (!MDBaseUpsellFragment.canAddAnotherItem()) {
                                        liveBannerJson.optJSONObject("free")
                                    } else {
                                        liveBannerJson.optJSONObject("add_another")
                                    }
                                } else {
                                    liveBannerJson.optJSONObject("add_another")
                                }

                                liveBanner.bindConfig((config ?: liveBannerJson))
                                liveBanner.setLayoutParams(wrapParams)
                                (rootView as ViewGroup).addView(liveBanner)
                            }
                        }
                    }

                    // The pager is shown after success, whether or not a banner was added, and
                    // after failure too.
                    showPhotoPager()
                }

                override fun onFailure(message: String?) {
                    showPhotoPager()
                }

                override fun onFinish() {
                }
            }
            ApiClient.request(service.getJSONFromUrl(bannerUrl), callback)
        }
    }
}
