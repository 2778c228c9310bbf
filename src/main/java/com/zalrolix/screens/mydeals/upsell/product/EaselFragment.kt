/*
 * Drives the easel product's upsell design screen: it picks the active SKU, lays a product overlay
 * template over the user's photo inside a view pager, and stages the chosen quantity into the
 * upsell cart item. displayTemplate sizes the frame and either shows an add-photo placeholder or
 * hands off to displayTemplatePhoto. displayPhoto builds an edit helper and stores its image meta
 * per SKU in the current item's metaMap. The designSize field carries the photo's orientation
 * between these steps and chooses the horizontal or vertical overlay. Adding to cart takes two
 * phases: isUpsellReady stages the quantity, locks the controls and registers this fragment with
 * MDUpsellManager; onAdded then sets cartRestorePending, and the next onResume runs
 * finishAddToCart to unlock and unregister.
 */
package com.zalrolix.screens.mydeals.upsell.product

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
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

import com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper
import com.alnoro.jallator.workflow.pages.shoppingcart.CartActionListener
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil
import com.alnoro.wrenda.commonlibrary.view.applyBannerTopMargin
import com.zalrolix.common.MDCart
import com.zalrolix.common.MDResourceHelper
import com.zalrolix.fpie.R
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.screens.MDBaseDesignFragment
import com.zalrolix.screens.mydeals.MDPhotoEditHelper
import com.zalrolix.screens.mydeals.upsell.MDProductFactory.MDSKUInfo
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper
import com.zalrolix.screens.mydeals.upsell.base.DisplayPhotoParams
import com.zalrolix.screens.mydeals.upsell.base.IBaseUpsell
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellActivity
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment
import com.zalrolix.screens.mydeals.upsell.mc.McUtils
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.ItemLayout
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.RotateButtonView
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicOverlay
import com.zalrolix.screens.mydeals.upsell.product.utils.AddAnotherUtil
import com.zalrolix.screens.mydeals.upsell.sku.SkuHelper
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate
import com.zalrolix.utils.NoDoubleClickListener
import com.zalrolix.views.CustomPhotoView
import com.zalrolix.views.ImageTouchView
import com.zalrolix.views.LiveBannerView

import kotlin.math.min

import org.json.JSONObject

class EaselFragment : MDBaseDesignFragment(), MDUpsellManager.IUpsellAddAndRemoveListener {
    /**
     * True from the moment isUpsellReady stages a quantity until finishAddToCart runs. While it is
     * set, setControlsEnabled and onResume keep the purchase and quantity controls disabled.
     */
    var addInProgress = false
    /**
     * Set by onAdded and consumed by onResume, so finishAddToCart runs once when the screen comes
     * back to the foreground rather than from inside the manager callback.
     */
    var cartRestorePending = false

    /**
     * SKUs of the current product, loaded in onCreateView. Several methods dereference it with !!,
     * so they must not run before it is set.
     */
    @JvmField var skuInfos: List<MDSKUInfo>? = null
    /**
     * Size of the placed photo's frame, recorded only when it is not square. Width greater than
     * height selects the "horizontal" overlay and the landscape orientation; null means the
     * orientation is still open and the bitmap's shape decides.
     */
    @JvmField var designSize: SizeF? = null

    lateinit var chooseQuantityLayout: LinearLayout
    lateinit var quantityText: TextView
    lateinit var chooseQuantityText: TextView
    lateinit var purchaseButton: Button
    lateinit var noThanksText: TextView
    lateinit var bannerImage: ImageView
    lateinit var bannerLayout: RelativeLayout
    lateinit var fakeBannerImage: ImageView
    lateinit var controlsLayout: ViewGroup
    lateinit var sizePicker: ItemLayout
    lateinit var rotateButton: RotateButtonView

    /**
     * Sums the current item's counts over every SKU of the product and reports through
     * addRemoveListener.onRemoved whether that sum is above zero. With no current item the sum
     * stays 0, so false is reported.
     */
    fun updateAddButtonState() {
        var total = 0
        val item = currentItem
        if (item != null) {
            for (sku in skuInfos!!) {
                total += item.getSizeCount(sku.sku)
            }
        }
        if (total > 0) {
            addRemoveListener.onRemoved(true)
        } else {
            addRemoveListener.onRemoved(false)
        }
    }

    /**
     * Manager callback after an add completes. The unlocking work is deferred to onResume through
     * cartRestorePending. The manager's cart item replaces currentItem only when it is non-null.
     */
    override fun onAdded() {
        cartRestorePending = true
        if (MDUpsellManager.getInstance().cartItem != null) {
            currentItem = MDUpsellManager.getInstance().cartItem
        }
    }

    override fun onRemoved(flag: Boolean) {}

    override fun displayPhoto(
        sku: MDSKUInfo?,
        bitmap: Bitmap,
        container: ViewGroup,
        params: ViewGroup.LayoutParams,
        imgView: ImageTouchView,
        isClear: Boolean,
        photoParams: DisplayPhotoParams?
    ) {
        // A clear request drops the remembered orientation and re-lays the template from the
        // bitmap already on screen. Because designSize is now null, displayTemplate falls back to
        // the bitmap's shape when choosing an overlay.
        if (isClear) {
            designSize = null
            relayoutSelectedImage(null)
            return
        }
        val imgWidth: Float
        val imgHeight: Float
        val size = skuInfo
        val customWidth = size.width.toFloat()
        val customHeight = size.height.toFloat()
        val sizeF = designSize
        // swap the sides when the design orientation differs from the sku's
        if (sizeF != null && ((sizeF.width > sizeF.height && customWidth <= customHeight) || (sizeF.width <= sizeF.height && customWidth > customHeight))) {
            imgHeight = customWidth
            imgWidth = customHeight
        } else {
            imgWidth = customWidth
            imgHeight = customHeight
        }
        val photoInfo = BaseSizeTypesHelper.createSizeDescription(
            MDBaseUpsellFragment.productName,
            (imgWidth * imgHeight).toInt(),
            Math.round(imgWidth),
            Math.round(imgHeight),
            imgWidth,
            imgHeight,
            120
        )
        // Without a known design size the helper is built from the plain SKU dimensions. Once an
        // orientation exists, it is built around a frame of the oriented size. Both variants
        // receive the on-screen container size and the bitmap's pixel size.
        val helper = if (designSize == null) {
            currentItem.createEditHelper(
                photoInfo.name,
                photoInfo.width,
                photoInfo.height,
                SizeF(params.width.toFloat(), params.height.toFloat()),
                PhotoEditHelperBase.BitmapObject(bitmap.width, bitmap.height, 4)
            )
        } else {
            currentItem.createEditHelperWithFrame(
                photoInfo.name,
                SizeF(photoInfo.width.toFloat(), photoInfo.height.toFloat()),
                SizeF(params.width.toFloat(), params.height.toFloat()),
                PhotoEditHelperBase.BitmapObject(bitmap.width, bitmap.height, 4)
            )
        }
        // Saved placement for this SKU, if any, is merged into the fresh helper and refit so the
        // earlier crop is restored. The result is then written back to metaMap under the same SKU.
        currentItem?.getSizeMeta(skuInfo.sku)?.also { meta ->
            helper.mergeMeta(meta)
            helper.fitImageToFrame()
        }
        imgView.hasDstMargins = true
        setupTouchView(imgView, helper, container, params)
        skuInfo?.also {
            currentItem?.metaMap?.put(it.sku, helper.getImageMeta())
        }
        // Only the first non-square frame fixes the orientation. A square frame leaves designSize
        // null, so later layouts keep following the bitmap's shape.
        if (designSize == null) {
            val newSize = helper.frameSize
            if (newSize != null && newSize.width != newSize.height) {
                designSize = newSize
            }
        }
    }

    /**
     * Stages the add-to-cart. The quantity text must parse as an integer. Staging happens only for
     * a positive quantity with the first slot laid out and its image view present: the count and
     * mask are written to the item, controls are locked and the design is captured. The button
     * state update, the listener registration and the true result happen in every case, so onAdded
     * can later finish the flow.
     */
    override fun isUpsellReady(): Boolean {
        val item = currentItem
        val sku = skuInfo.sku
        val quantity = quantityText.text.toString().toInt()
        if (quantity > 0 && layouts != null && layouts!![ZERO_INDEX] != null) {
            val imgView = layouts!![ZERO_INDEX]!!.findViewById<ImageTouchView>(R.id.select_size_tshirt_add_image)
            if (imgView != null) {
                item.setSizeWithHelper(sku, quantity, imgView.maskHelper)
                addInProgress = true
                setControlsEnabled()
                captureDesign()
            }
        }
        updateAddButtonState()
        MDUpsellManager.getInstance().addAndRemoveListener = this
        return true
    }

    /**
     * Returns the fragment's own skuInfo when it is set; otherwise the base class supplies it.
     */
    override fun getSkuInfo(): MDSKUInfo? {
        val info = this.skuInfo
        if (info != null) {
            return info
        }
        return super.getSkuInfo()
    }

    /**
     * Takes a fresh snapshot of the cart on every call and caches it in items, which
     * showPhotoPager reads.
     */
    override fun getItems(): List<MDCart.MDCartItem?> {
        items = MDCart.getInstance().itemsSnapshot
        return items
    }

    /**
     * Sizes and places the template for one pager page. The overlay comes from the SKU's JSON
     * "overlays" when present, otherwise from createUpsellTemplate. The frame is aspect-fitted
     * into the free area, and the photo slot is positioned at the scaled frame rectangle plus a
     * safe-area padding. The slot then either becomes an add-photo placeholder or shows the
     * current photo.
     */
    override fun displayTemplate(
        container: ViewGroup?,
        frameInfo: PhotoFrameTemplate?,
        leftMargin: Int,
        padding: Int,
        itemIdx: Int,
        photoParams: DisplayPhotoParams?
    ) {
        var finalFrameInfo = frameInfo
        if (container == null) {
            return
        }
        val selectSizeBox = container.findViewById<ViewGroup>(R.id.select_size_box)
        val templateProgress = container.findViewById<ProgressBar>(R.id.loading)
        val bgFrame = selectSizeBox.findViewById<FrameLayout>(R.id.temp_bg_frame)
        // Free space is the container minus the margin and the padding on both sides. The height
        // is also capped at half the screen height.
        val availableWidth = container.measuredWidth - leftMargin * 2 - padding * 2
        val availableHeight =
            min((container.measuredHeight - leftMargin * 2 - padding * 2).toFloat(), DeviceUtil.getScreenHeight(activity) / 2.0f).toInt()
        val designSize = designSize
        val skuInfo: MDSKUInfo? = skuInfo
        val targetBitmap: Bitmap? = frameInfo?.bitmap
        if (skuInfo != null && skuInfo.rawJson!!.optJSONObject("overlays") != null) {
            finalFrameInfo = PhotoFrameTemplate()
            val overlays = skuInfo.rawJson!!.optJSONObject("overlays")
            val vertical: DynamicOverlay? = if (overlays.optJSONObject("vertical") != null) {
                DynamicOverlay.fromJson(overlays.optJSONObject("vertical"))
            } else {
                null
            }
            val horizontal: DynamicOverlay? = if (overlays.optJSONObject("horizontal") != null) {
                DynamicOverlay.fromJson(overlays.optJSONObject("horizontal"))
            } else {
                null
            }
            // A landscape design size picks "horizontal". Without a design size the bitmap's shape
            // decides, and a missing bitmap is measured as 0 by 0. If the chosen key is absent,
            // "vertical" and then "horizontal" are tried; the !! below throws when neither key is
            // present.
            var targetOverlay: DynamicOverlay? = if (designSize != null) {
                if (designSize.width > designSize.height) horizontal else vertical
            } else {
                if (ImageUtil.getImageShape(
                        if (targetBitmap != null) targetBitmap.width.toDouble() else 0.0,
                        if (targetBitmap != null) targetBitmap.height.toDouble() else 0.0
                    ) === ImageUtil.Shape.LANDSCAPE
                ) horizontal else vertical
            }
            if (targetOverlay == null) {
                if (vertical != null) {
                    targetOverlay = vertical
                } else {
                    if (horizontal != null) {
                        targetOverlay = horizontal
                    }
                }
            }
            finalFrameInfo.imageUrl = targetOverlay!!.url
            finalFrameInfo.bitmap = targetBitmap
            // The overlay's full width and height become the template origin. Its
            // left/top/right/bottom give the photo window, and its margins are carried in the
            // colors field, which is scaled per element further down.
            finalFrameInfo.originX = targetOverlay.width.toInt()
            finalFrameInfo.originY = targetOverlay.height.toInt()
            finalFrameInfo.frame = RectF(targetOverlay.left, targetOverlay.top, targetOverlay.right, targetOverlay.bottom)
            finalFrameInfo.colors = targetOverlay.margins
        } else {
            finalFrameInfo = PhotoFrameTemplate.createUpsellTemplate(
                targetBitmap, null, MDUpsellManager.getInstance().currentProduct.upsellType
            )
        }
        val frameImgWidth = finalFrameInfo!!.originX.toFloat()
        val frameImgHeight = finalFrameInfo.originY.toFloat()
        layoutOrientation = if (frameImgWidth > frameImgHeight) {
            MDBaseUpsellFragment.LayoutOrientation.Horizontal
        } else {
            MDBaseUpsellFragment.LayoutOrientation.Vertical
        }
        var showAreaWidth = availableWidth.toFloat()
        var showAreaHeight = availableHeight.toFloat()
        // Aspect fit. Example: a 1000 by 800 area and a 2000 by 1000 frame give 2000*800 =
        // 1,600,000 > 1000*1000 = 1,000,000, so the height shrinks to 1000*1000/2000 = 500 and the
        // box is 1000 by 500.
        if (frameImgWidth * showAreaHeight > frameImgHeight * showAreaWidth) {
            showAreaHeight = frameImgHeight * showAreaWidth / frameImgWidth
        } else {
            showAreaWidth = frameImgWidth * showAreaHeight / frameImgHeight
        }
        // Removes at most the first child whose class is exactly CustomPhotoView. Subclasses are
        // not matched.
        for (i in 0 until bgFrame.childCount) {
            val child = bgFrame.getChildAt(i)
            if (child.javaClass == CustomPhotoView::class.java) {
                bgFrame.removeView(child)
                break
            }
        }
        selectSizeBox.setPadding(0, 0, 0, 0)
        val backFrameParams = selectSizeBox.layoutParams as FrameLayout.LayoutParams
        backFrameParams.width = showAreaWidth.toInt()
        backFrameParams.height = showAreaHeight.toInt()
        backFrameParams.leftMargin = leftMargin
        backFrameParams.rightMargin = leftMargin
        selectSizeBox.layoutParams = backFrameParams
        // Pixels per template unit. In the example above it is 1000/2000 = 0.5, and every frame
        // coordinate below is multiplied by it.
        val scale = showAreaWidth / finalFrameInfo.originX.toFloat()
        val templateView = container.findViewById<ImageView>(R.id.select_size_tshirt_bg)
        // The SKU's safe-area x offset, converted into template units and then into screen pixels.
        // Example: originX 2000, safeAreaWidth 1000, safeAreaX 20 gives 2 * 20 * 0.5 = 20 px. The
        // photo slot is grown by this amount on each side and shifted back by it.
        val safePadding = ((finalFrameInfo.originX.toDouble() / this.skuInfo.safeAreaWidth.toDouble()) * this.skuInfo.safeAreaX.toDouble()).toFloat() * scale
        // The box is hidden and the spinner shown before the template image load starts.
        // ImageMatrixListener receives both views together with the box's layout params.
        selectSizeBox.visibility = View.GONE
        templateProgress.visibility = View.VISIBLE
        // An array created here has a single slot, so only itemIdx 0 can be stored in it.
        if (layouts == null) {
            layouts = arrayOfNulls<LinearLayout>(1)
        }
        MDResourceHelper.getInstance().loadImageFullSize(
            finalFrameInfo.imageUrl, templateView, ImageMatrixListener(
                backFrameParams, selectSizeBox, templateProgress, templateView, 0
            )
        )
        templateView.scaleType = ImageView.ScaleType.MATRIX
        val frameParams = FrameLayout.LayoutParams(
            (finalFrameInfo.frame.width() * scale + safePadding * 2.0f).toInt(),
            (finalFrameInfo.frame.height() * scale + safePadding * 2.0f).toInt()
        )
        frameParams.leftMargin = (finalFrameInfo.frame.left * scale - safePadding).toInt()
        frameParams.topMargin = (finalFrameInfo.frame.top * scale - safePadding).toInt()
        frameParams.gravity = Gravity.TOP or Gravity.LEFT
        bgFrame.visibility = View.GONE
        val imgView = container.findViewById<ImageTouchView>(R.id.select_size_tshirt_add_image)
        imgView.visibility = View.VISIBLE
        // The source rectangle is the scaled photo window without the safe padding, while the
        // layout itself includes the padding.
        imgView.setSrcRect(RectF(0.0f, 0.0f, finalFrameInfo.frame.width() * scale, finalFrameInfo.frame.height() * scale))
        val newMargins = FloatArray(finalFrameInfo.colors.size)
        run {
            var i = 0
            while (i < finalFrameInfo.colors.size) {
                newMargins[i] = finalFrameInfo.colors[i] * scale
                i++
            }
        }
        imgView.setDstMargins(*newMargins)
        layouts!![itemIdx] = imgView.parent as LinearLayout?
        val curLayout = layouts!![itemIdx]
        curLayout!!.visibility = View.VISIBLE
        curLayout.layoutParams = frameParams
        // A slot that already holds a cart item is not clickable. Only the empty placeholder
        // accepts taps.
        if (currentItem != null) {
            curLayout.isEnabled = false
            curLayout.findViewById<View>(R.id.select_size_tshirt_add_image).isEnabled = false
        } else {
            curLayout.isEnabled = true
            curLayout.findViewById<View>(R.id.select_size_tshirt_add_image).isEnabled = true
        }
        // Only the first page is filled here. Without a current item it becomes an add-photo
        // placeholder whose click goes to CartActionListener; otherwise the existing photo is
        // drawn with the second progress bar.
        if (itemIdx == 0) {
            if (currentItem == null) {
                val ll = imgView.parent as LinearLayout
                context?.also {
                    ll.setBackgroundColor(it.resources.getColor(R.color.color_photo_bg, null))
                }
                imgView.setImageResource(R.drawable.pcu_add_photo)
                ll.findViewById<View>(R.id.txt_add_image).visibility = View.INVISIBLE
                ll.findViewById<TextView>(R.id.txt_add_image).text = ""
                layouts!![ZERO_INDEX]!!.isEnabled = true
                layouts!![ZERO_INDEX]!!.setOnClickListener(
                    CartActionListener(
                        this,
                        container,
                        imgView,
                        frameParams,
                        4
                    )
                )
                container.findViewById<View>(R.id.txt_add_image).visibility = View.VISIBLE
            } else {
                displayTemplatePhoto(
                    container,
                    imgView,
                    container.findViewById<ProgressBar>(R.id.loading2),
                    frameParams,
                    false,
                    false,
                    null
                )
            }
        }
    }

    /**
     * After the base refresh, the banner is reloaded and the width limits are reapplied. Any open
     * AddAnotherUtil prompt is dismissed.
     */
    override fun refreshPager() {
        super.refreshPager()
        loadBanner()
        DeviceExtUtil.limitContentWidth(bannerLayout, activity, true)
        DeviceExtUtil.limitContentWidth(controlsLayout, activity, true)
        DeviceExtUtil.limitContentWidth(fakeBannerImage, activity, true)
        AddAnotherUtil.dismissCurrent()
    }

    /**
     * Copies the new helper's image meta onto every SKU that SkuMatcher pairs with one of the
     * active sizes, so all sizes share one placement. It does nothing without a current item, a
     * helper or the SKU list.
     */
    override fun onPhotoEditHelperSet(helper: MDPhotoEditHelper?) {
        if (currentItem == null) {
            return
        }
        if (helper == null) {
            return
        }
        if (skuInfos == null) {
            return
        }
        for (activeSizeInfo in skuInfo.activeSizes) {
            val currentSkuInfo = skuInfos!!.firstOrNull(SkuMatcher(activeSizeInfo, 1))
            if (currentSkuInfo != null) {
                currentItem?.metaMap?.put(currentSkuInfo.sku, helper?.getImageMeta())
            }
        }
    }

    /**
     * Resets the upsell manager, switches it to another product and recreates the host activity.
     * The activity is read from the fragment, not from the parameter.
     */
    override fun onAttachActivity(activity: Activity) {
        MDUpsellManager.getInstance().resetState()
        MDUpsellManager.getInstance().changeToAnotherProduct()
        this.activity!!.recreate()
    }

    /**
     * Second phase of the add flow, reached from onResume. It takes the manager's cart item if
     * none is held, removes this SKU's slot, unlocks the controls, refreshes the button state and
     * unregisters this fragment from the manager.
     */
    fun finishAddToCart() {
        if (currentItem == null) {
            currentItem = MDUpsellManager.getInstance().cartItem
        }
        skuInfo?.also {
            currentItem.removeSlot(it.sku)
        }
        addInProgress = false
        setControlsEnabled()
        updateAddButtonState()
        MDUpsellManager.getInstance().addAndRemoveListener = null
    }

    /**
     * Shows a saved positive count for the current SKU in the quantity field and calls
     * removeFinish for it. A zero count leaves the field unchanged.
     */
    fun restoreQuantity() {
        currentItem?.also { current ->
            val quantity = current.getSizeCount(skuInfo.sku)
            if (quantity > 0) {
                quantityText.text = quantity.toString()
                current.removeFinish(skuInfo.sku)
            }
        }
    }

    /**
     * Loads the product banner and always ends by showing the photo pager, either directly or
     * through a callback. URLs ending in jpg, jpeg or png (a case-sensitive match) load as an
     * image with EaselSelectionListener. Any other URL is fetched as JSON that describes a live
     * text banner. An empty URL skips straight to the pager.
     */
    fun loadBanner() {
        val product = MDUpsellManager.getInstance().currentProduct
        val url = applyBannerTopMargin(product, bannerImage)?.bannerUrlValue
        if (!TextUtils.isEmpty(url)) {
            if (url!!.endsWith("jpg") || url.endsWith("jpeg") || url.endsWith("png")) {
                MDResourceHelper.getInstance().loadImageFullSize(
                    url,
                    bannerImage,
                    EaselSelectionListener(this)
                )
            } else {
                ApiClient.request(
                    ApiClient.getService(ApiStores::class.java).getJSONFromUrl(url),
                    object : ApiCallback<JSONObject>() {
                        override fun onSuccess(data: JSONObject?) {
                            // The fragment may already be detached when the response arrives. In
                            // that case no banner view is built, but the pager is still shown.
                            val context: Context? = this@EaselFragment.context
                            if (context != null) {
                                val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

                                // clean up old banners
                                var current: View? = bannerLayout.findViewWithTag("text_live_banner")
                                if (current != null) {
                                    bannerLayout.removeView(current)
                                }

                                // create new banner
                                current = LiveBannerView(context)
                                current.tag = "text_live_banner"
                                if (data != null) {
                                    var value = data.optJSONObject("value")
                                    // The JSON "value" object may hold per-mode variants. The
                                    // "add_another" or "free" entry is used when present;
                                    // otherwise "value" itself is used.
                                    val kind = if (MDBaseUpsellFragment.canAddAnotherItem()) "add_another" else "free"
                                    if (value != null) {
                                        val subValue = value.optJSONObject(kind)
                                        if (subValue != null) {
                                            value = subValue
                                        }
                                        // A new view is added only when the response contains
                                        // "value". The tag set above lets the next load find and
                                        // remove it.
                                        UpsellInlineHelper.r(
                                            bannerImage,
                                            View.GONE,
                                            current,
                                            value,
                                            layoutParams
                                        )
                                        bannerLayout.addView(current)
                                    }
                                }
                            }
                            showPhotoPager()
                        }

                        // A failed request still shows the pager, just without a banner.
                        override fun onFailure(msg: String?) {
                            showPhotoPager()
                        }

                        override fun onFinish() {}
                    }
                )
            }
        } else {
            showPhotoPager()
        }
    }

    /**
     * Resets an out-of-range page index to 0, then builds the adapter from every cart item's
     * preview path. items and each entry must be non-null here. setBackgroundResource replaces the
     * colour set on the line before.
     */
    fun showPhotoPager() {
        if (pageIndex >= items!!.size) {
            updatePageIndex(0)
        }
        val previewPaths: MutableList<String?> = ArrayList()
        for (i in items!!.indices) {
            previewPaths.add(items!!.get(i)!!.previewPath)
        }
        viewPager.setAdapter(ImagePagerAdapter(ArrayList(previewPaths)))
        viewPager.setCurrentItem(pageIndex)
        viewPager.setBackgroundColor(0xFF0000)
        viewPager.setBackgroundResource(R.drawable.empty)
    }

    /**
     * The rotate button is visible only when the SKU has active sizes and its overlays object has
     * more than one key, e.g. both "vertical" and "horizontal". INVISIBLE keeps its space in the
     * layout.
     */
    fun setupOverlayButton() {
        val actSizes = skuInfo.activeSizes
        val overlays = skuInfo.rawJson?.optJSONObject("overlays")
        if (actSizes.isNotEmpty() && (overlays != null) && overlays.names().length() > 1) {
            rotateButton.visibility = View.VISIBLE
        } else {
            rotateButton.visibility = View.INVISIBLE
        }
        rotateButton.setOnClickListener(EaselClickListener(this, 2))
    }

    /**
     * Mirrors addInProgress onto the purchase button, the quantity controls and the first photo
     * slot. A missing slot, such as layouts still null, raises an exception that is caught and
     * logged, and the other controls keep their new state.
     */
    fun setControlsEnabled() {
        if (addInProgress) {
            purchaseButton.isEnabled = false
            quantityText.isEnabled = false
            chooseQuantityText.isEnabled = false
            chooseQuantityLayout.isEnabled = false
            try {
                val selectSize = layouts!![ZERO_INDEX]!!
                selectSize.isEnabled = false
                selectSize.findViewById<View>(R.id.select_size_tshirt_add_image).isEnabled = false
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
            }
        } else {
            purchaseButton.isEnabled = true
            quantityText.isEnabled = true
            chooseQuantityText.isEnabled = true
            chooseQuantityLayout.isEnabled = true
            try {
                val selectSize = layouts!![ZERO_INDEX]!!
                selectSize.isEnabled = true
                selectSize.findViewById<View>(R.id.select_size_tshirt_add_image).isEnabled = true
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
            }
        }
    }

    /**
     * Re-runs displayTemplate for the current page using the bitmap already shown in its add-image
     * view. It returns quietly when the tagged container, the drawable or the bitmap is missing.
     * The drawable is cast to BitmapDrawable.
     */
    fun relayoutSelectedImage(photoParams: DisplayPhotoParams?) {
        val container = viewPager.findViewWithTag<ViewGroup?>("select_size_image_container$pageIndex") ?: return
        val addImage = container.findViewById<ImageView>(R.id.select_size_tshirt_add_image)
        val drawable = addImage.drawable ?: return
        val sourceBitmap = (drawable as BitmapDrawable).bitmap ?: return
        val frameTemplate = PhotoFrameTemplate()
        frameTemplate.bitmap = sourceBitmap
        displayTemplate(container, frameTemplate, margin, borderWidth, viewPager.getCurrentItem(), null)
    }

    companion object {
        const val ZERO_INDEX = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace()
        super.onCreate(savedInstanceState)
        stopOnCreateTrace()
    }

    /**
     * Inflates the panel, binds the views, picks the SKU and restores the saved quantity and
     * orientation before wiring the size picker and the buttons.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        startOnCreateViewTrace(savedInstanceState)
        rootView = inflater.inflate(R.layout.md_layout_easel_panel, container, false)
        rootView.setBackgroundColor(Color.WHITE)
        // On a product type mismatch the activity is finished and the bare root is returned, so
        // the lateinit views on this fragment stay unassigned.
        if (!isUpsellTypeMatch) {
            activity?.finish()
            stopOnCreateViewTrace()
            return rootView
        }
        chooseQuantityLayout = rootView.findViewById(R.id.choose_quantity_layout)
        viewPager = rootView.findViewById(R.id.pager)
        quantityText = rootView.findViewById(R.id.choose_quantity)
        chooseQuantityText = rootView.findViewById(R.id.choose_quantity_text)
        purchaseButton = rootView.findViewById(R.id.button_purchase)
        noThanksText = rootView.findViewById(R.id.txt_nothanks)
        bannerImage = rootView.findViewById(R.id.image_banner)
        bannerLayout = rootView.findViewById(R.id.banner_layout)
        fakeBannerImage = rootView.findViewById(R.id.image_banner_fake)
        controlsLayout = rootView.findViewById(R.id.layout_ctrls)
        sizePicker = rootView.findViewById(R.id.size_picker)
        rotateButton = rootView.findViewById(R.id.rotate_button)
        DeviceExtUtil.limitContentWidth(bannerLayout, activity, true)
        DeviceExtUtil.limitContentWidth(controlsLayout, activity, true)
        DeviceExtUtil.limitContentWidth(fakeBannerImage, activity, true)
        // The banner load starts before skuInfos and skuInfo are set below.
        loadBanner()
        skuInfos = MDUpsellManager.getInstance().currentProduct.skus
        // With a cart item, the SKU matching the item's first slot for this product type is
        // chosen. If no SKU matches, skuInfo keeps its previous value. With no slots, the default
        // SKU is used, falling back to the first SKU.
        currentItem?.also {
            val types = it.getSlotsForType(MDUpsellManager.getProductType())
            if (types.isEmpty()) {
                val currentSku = SkuHelper.getSkuSync(MDUpsellManager.getInstance().currentProduct.defaultValue)
                skuInfo = currentSku ?: skuInfos!![0]
            } else {
                for (currentSkuInfo in skuInfos!!) {
                    if (TextUtils.equals(types[ZERO_INDEX], currentSkuInfo.sku)) {
                        skuInfo = currentSkuInfo
                        break
                    }
                }
            }
        }

        // Without a cart item, the default SKU is used, falling back to the first SKU. An empty
        // SKU list throws here.
        if (currentItem == null) {
            val currentSkuInfo = SkuHelper.getSkuSync(MDUpsellManager.getInstance().currentProduct.defaultValue)
            skuInfo = currentSkuInfo ?: skuInfos!![0]
        }
        restoreQuantity()
        // A non-square saved size restores the orientation, so the matching overlay is used on the
        // first layout.
        currentItem?.getSizeMeta(skuInfo.sku)?.also { meta ->
            val size = meta.size
            if (size != null && size.width != size.height) {
                designSize = SizeF(size.width, size.height)
            }
        }
        setupOverlayButton()
        val configuredSizes = skuInfo.activeSizes
        if (configuredSizes.isNotEmpty()) {
            sizePicker.setData(configuredSizes)
            sizePicker.selectChangedListener = EaselSelectionListener(this)
            // A result of -1 from indexOfFirst is raised to 0, so the first size is checked. The
            // picker is shown only when there is more than one size to choose from.
            val checkedIndex = configuredSizes.indexOfFirst(SkuMatcher(this, 2))
            sizePicker.setChecked(Math.max(checkedIndex, 0))
            if (configuredSizes.size > 1) {
                sizePicker.visibility = View.VISIBLE
            } else {
                sizePicker.visibility = View.GONE
            }
        } else {
            sizePicker.visibility = View.GONE
        }
        chooseQuantityLayout.setOnClickListener(EaselClickListener(this, 0))
        // The quantity row is shown only when UpsellInlineHelper.z returns false and the
        // add-another flow does not apply to the SKU.
        if (!UpsellInlineHelper.z(McUtils.getInstance()) && (skuInfo == null || !AddAnotherUtil.canShowAddAnother(skuInfo!!))) {
            chooseQuantityLayout.visibility = View.VISIBLE
        } else {
            chooseQuantityLayout.visibility = View.GONE
        }
        // Assigning flags replaces all paint flags with the underline, so anti-aliasing is turned
        // back on separately.
        noThanksText.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        noThanksText.paint.isAntiAlias = true
        // Shown only for NORMAL_POST_PCU; otherwise the visibility from the layout is kept.
        if (MDUpsellManager.getInstance().upsellFromInternal == MDUpsellFrom.NORMAL_POST_PCU) {
            noThanksText.visibility = View.VISIBLE
        }
        noThanksText.setOnClickListener(EaselClickListener(this, 1))
        purchaseButton.setOnClickListener(object : NoDoubleClickListener() {
            // Acts only while the host is not an MDBaseUpsellActivity already marked resumed.
            // isUpsellReady stages the cart first. If the add-another prompt applies outside save
            // mode, it is shown and the flag stays unset, so a later tap can proceed. Otherwise
            // prices are refreshed and the flag is set, which ignores further taps.
            override fun onDebouncedClick(view: View) {
                val baseActivity: Activity? = activity
                if (baseActivity !is MDBaseUpsellActivity || !baseActivity.isResumed) {
                    isUpsellReady()
                    if (AddAnotherUtil.canShowAddAnother(skuInfo!!) && !saveMode) {
                        AddAnotherUtil.showAddAnotherPO(this@EaselFragment)
                        return
                    }
                    val baseActivity2: Activity? = activity
                    if (baseActivity2 is IBaseUpsell) {
                        baseActivity2.refreshPrices()
                    }
                    val baseActivity3: Activity? = activity
                    if (baseActivity3 is MDBaseUpsellActivity) {
                        baseActivity3.isResumed = true
                    }
                }
            }
        })
        if (designButtonName?.isEmpty() == false) {
            purchaseButton.text = designButtonName
        }
        stopOnCreateViewTrace()
        return rootView
    }

    /**
     * While no add is in flight, the quantity controls are unlocked, and purchase and rotate are
     * enabled only when a cart item exists. A pending add from onAdded is finished after the
     * quantity is restored, and then the flag is cleared so it runs once.
     */
    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        if (!addInProgress) {
            quantityText.isEnabled = true
            chooseQuantityText.isEnabled = true
            chooseQuantityLayout.isEnabled = true
            purchaseButton.isEnabled = currentItem != null
            rotateButton.isEnabled = currentItem != null
        }
        restoreQuantity()
        if (cartRestorePending) {
            finishAddToCart()
            cartRestorePending = false
        }
        stopOnResumeTrace()
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        stopOnStartTrace()
    }

    override fun onDestroy() {
        // Unregisters only when the manager still points at this fragment, so another registered
        // listener is left in place.
        if (MDUpsellManager.getInstance().addAndRemoveListener === this) {
            MDUpsellManager.getInstance().addAndRemoveListener = null
        }
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startOnViewCreatedTrace(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
        stopOnViewCreatedTrace()
    }
}
