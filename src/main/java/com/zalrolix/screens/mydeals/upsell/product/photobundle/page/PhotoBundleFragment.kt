/*
 * Drives a designer screen that lays a picked photo into the slots of a photo bundle template,
 * lets the user choose finish, quantity and background, and writes the design into the upsell cart
 * item. onCreateView binds the views, picks the SKU from the bundle item's first cart item,
 * restores an earlier selection stored under that item's id, and starts the banner load. A picked
 * photo flows through photoListener, syncBackgroundWithPhoto and assignPhotoToCart. Once the slot
 * load completes, fillSlotsFromPhotos chooses the orientation and points the other slots at the
 * same cart item. isUpsellReady commits the design and locks the controls until finishEditing
 * removes the SKU slot again; cartPending and the add/remove listener tie the two together.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle.page

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.viewpager.widget.ViewPager

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.AmplitudePlanEventHelper
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.android.ViewUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.view.applyBannerTopMargin
import com.zalrolix.common.MDCart
import com.zalrolix.common.MDCart.MDCartItem
import com.zalrolix.common.MDProductJsonManager
import com.zalrolix.common.MDRealCartPhotoSelectResultManager
import com.zalrolix.common.MDResourceHelper
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLocalize
import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.fplib.workflow.selectphoto.common.Album
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.imagelib.imageloader.FPImageScaleType
import com.zalrolix.screens.MDBaseDesignFragment
import com.zalrolix.screens.mydeals.upsell.MDProductFactory.MDSKUInfo
import com.zalrolix.screens.mydeals.upsell.MDProductFactory.MDSKUInfo.BackgroundInfo
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.base.DisplayPhotoParams
import com.zalrolix.screens.mydeals.upsell.base.IBaseUpsell
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment
import com.zalrolix.screens.mydeals.upsell.product.photobundle.BackgroundManager
import com.zalrolix.screens.mydeals.upsell.product.photobundle.PhotoBundleViewManager
import com.zalrolix.screens.mydeals.upsell.product.photobundle.model.PhotoBundleItemManager
import com.zalrolix.screens.mydeals.upsell.product.photobundle.model.PhotoBundlePhoto
import com.zalrolix.screens.mydeals.upsell.product.photobundle.model.PhotoSelectResult
import com.zalrolix.screens.mydeals.upsell.product.photobundle.template.PhotoBundleOverlay
import com.zalrolix.screens.mydeals.upsell.product.photobundle.template.PhotoBundlePhotoSlot
import com.zalrolix.screens.mydeals.upsell.product.photobundle.template.PhotoBundleTemplate
import com.zalrolix.screens.mydeals.upsell.product.photobundle.template.PhotoBundleTemplate.ORIENTATION
import com.zalrolix.screens.mydeals.upsell.product.photobundle.template.PhotoBundleTemplateManager
import com.zalrolix.screens.mydeals.upsell.product.photobundle.view.PhotoBundlePhotoView
import com.zalrolix.screens.mydeals.upsell.product.photobundle.view.PhotoBundleView
import com.zalrolix.screens.mydeals.upsell.template.EaselTemplate
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate
import com.zalrolix.utils.ClarityUtil
import com.zalrolix.utils.MDAmplitudeEventHelper
import com.zalrolix.views.ImageTouchView
import com.zalrolix.views.pcuview.PCUPhotoView
import com.zalrolix.views.pcuview.PCUView

import java.util.Locale

class PhotoBundleFragment : MDBaseDesignFragment(), MDUpsellManager.IUpsellAddAndRemoveListener {
    /**
     * These views are bound in onCreateView only when the upsell type matches. After a mismatch
     * they stay unset, and any read of them throws, as is usual for lateinit properties.
     */
    lateinit var changeBackgroundLayout: RelativeLayout
    lateinit var matteLayout: LinearLayout
    lateinit var glossyLayout: LinearLayout
    lateinit var editPhotoLayout: RelativeLayout
    lateinit var contentLayout: FrameLayout
    lateinit var qtySelectLayout: RelativeLayout
    lateinit var qtyText: TextView
    lateinit var backgroundNameText: TextView
    lateinit var newBadgeText: TextView
    lateinit var customBackgroundText: TextView
    lateinit var purchaseButton: Button
    lateinit var bannerImage: ImageView
    lateinit var bannerLayout: RelativeLayout

    /**
     * Built by buildPhotoBundleView and replaced on each rebuild. It is null until the first
     * build, and captureSnapshot, onActivityResult and applyBackgroundToPhotoViews force-unwrap
     * it.
     */
    var photoBundleView: PhotoBundleView? = null
    /**
     * Created at most once, and only while PhotoBundleViewManager reports that the GIF has not
     * been shown yet. It is hidden when the single animation loop set in imageOptions ends.
     */
    var gifView: ImageView? = null

    /**
     * All SKUs of the current product, set in onCreateView. updateOrderButtonState sums the cart
     * counts over every entry.
     */
    lateinit var skuInfoList: List<MDSKUInfo>
    /**
     * Looked up under "default_template_id" in buildPhotoBundleView. isUpsellReady,
     * fillSlotsFromPhotos and the page listener force-unwrap it, so they must run after a build.
     */
    var bundleTemplate: PhotoBundleTemplate? = null
    /**
     * Id of the selected background, copied from the selection in syncBackgroundWithPhoto or from
     * the cart in onCreateView. isUpsellReady writes it into backgroundMap for every size.
     */
    @JvmField var backgroundKey: String? = null
    /**
     * SlazzerResultListener.onError force-unwraps this sheet, and photoListener clears it after
     * each pick.
     */
    var backgroundSheet: SelectBackgroundSheetFragment? = null
    /**
     * Decides between "MATTE" and "GLOSSY" for every size in isUpsellReady.
     * refreshQuantityAndFinish restores it from the finish stored in the cart.
     */
    var matteSelected = false
    /**
     * Bound to the main looper, so steps posted from loader and network callbacks run on the UI
     * thread after the current work.
     */
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    /**
     * True from isUpsellReady until finishEditing. While it is true, refreshControlsState leaves
     * the controls disabled.
     */
    var cartPending: Boolean = false
    /**
     * Set by onAdded; the next onResume runs finishEditing once and clears it.
     */
    var needsRefresh: Boolean = false
    @JvmField var hasLoaded: Boolean = false
    /**
     * Copied into the count of the SKU and of every size in isUpsellReady. It is restored from a
     * positive cart count and falls back to 1 when there is no cart item.
     */
    @JvmField var quantity = 1
    /**
     * Selects which slot list the template gives. onCreateView sets it from the cart item's
     * isLandscape, and fillSlotsFromPhotos sets it from the main photo's size.
     */
    var orientation: ORIENTATION = ORIENTATION.Portrait
    /**
     * The one selection state, shared with the page and slazzer listeners. firstPhoto is the
     * picked photo and secondPhoto the slazzer result. selected tells which of the two is in use,
     * and so whether editedMeta or originalMeta applies.
     */
    @JvmField val photoSelectResult: PhotoSelectResult = PhotoSelectResult()
    // The base's cart item, which the photo picker sets (addPhotoToLayout)
    var mdCartItem: MDCartItem?
        get() = currentItem
        set(value) { currentItem = value }
    /**
     * Inflated in onCreateView; BannerJsonCallback finds the banner layout through it.
     */
    lateinit var mRootView: View

    /**
     * Photo select callback
     */
    interface PhotoListener : PCUPhotoView.IPhotoLoadingListener {
        /**
         * photoListener implements this and is passed to showPhotoPickerWithListener together with
         * the slot label.
         */
        fun onPhotoSelected(photo: Photo, album: Album?, faceResult: WDFaceResult?, label: String?)
    }

    /**
     * Refresh banner image
     */
    override fun refreshPager() {
        super.refreshPager()
        // Each base pager refresh also restarts the banner load and the steps that loadBannerImage
        // posts.
        loadBannerImage()
    }

    /**
     * The one listener given to the photo picker, both from
     * PhotoBundlePageListener.onPhotoSelected and from the replace-photo path in onActivityResult.
     */
    val photoListener: PhotoListener = object : PhotoListener {
        override fun onLoadingStarted(photoView: PCUPhotoView?) {
        }

        override fun onLoadingFailed(photoView: PCUPhotoView?) {
        }

        override fun onLoadingComplete(photoView: PCUPhotoView?) {
            // Fills the other slots first, so that the control state afterwards reflects a cart
            // item that has already been assigned.
            fillSlotsFromPhotos()
            refreshControlsState()
        }

        override fun onPhotoSelected(photo: Photo, album: Album?, faceResult: WDFaceResult?, label: String?) {
            // A new pick clears the second photo, both edit metas and the selected flag, so
            // slazzer results and edits of the previous photo do not carry over.
            photoSelectResult.album = album
            photoSelectResult.faceResult = faceResult
            photoSelectResult.firstPhoto = photo
            photoSelectResult.secondPhoto = null
            photoSelectResult.originalMeta = null
            photoSelectResult.editedMeta = null
            photoSelectResult.selected = false

            // Rebuilds the background list around the new photo and selects the photo's own
            // background, which also updates backgroundKey and the labels.
            syncBackgroundWithPhoto(photo)
            // Simulates a tap on the matte option, so the click listener set on it in onCreateView
            // runs for every new photo.
            matteLayout.performClick()
            // Drops the sheet reference; SlazzerResultListener.onError expects it to be set again
            // before it runs.
            backgroundSheet = null

            // Amplitude Event
            MDAmplitudeEventHelper.trackAddPhotoSelected()
        }
    }

    /**
     * Called by SlazzerResultListener once the second photo is stored. It ends any pending cart
     * edit, puts the photo that matches the selected background into the cart and the bundle item,
     * then refills the slots.
     */
    fun refreshBackgroundSelection() {
        val selected = BackgroundManager.getInstance().selected
        // Runs first, so the old SKU slot is removed and the controls are enabled again before the
        // cart item is replaced.
        finishEditing()

        val result = photoSelectResult
        // A selected background whose id is not empty means a custom background. An empty id, or
        // no selection at all, means the photo keeps its own background.
        if (selected != null && !TextUtils.isEmpty(selected.backgroundId)) {
            // Custom background, use slazzer photo
            assignPhotoToCart(result.secondPhoto)
        } else {
            // Photo's own background, use first photo
            assignPhotoToCart(result.firstPhoto)
        }
        fillSlotsFromPhotos()
    }

    /**
     * Adds the photo to the cart through the base helper and reads back the resulting cart item.
     * It then resets the default bundle item so that it holds exactly one photo, in the tapped
     * slot, and exactly one cart item. The photo must be non-null, because its width and height
     * are read at the end.
     */
    fun assignPhotoToCart(photo: Photo?) {
        val result = photoSelectResult
        val album = result.album
        // An empty album name is used when the selection has no album.
        val albumName = if (album != null) album.name else ""
        MDBaseUpsellFragment.addPhotoToCartWithFace(result.faceResult, photo, albumName)
        // Picks up the cart item that addPhotoToCartWithFace just created or updated; the
        // force-unwrap below requires that one exists.
        mdCartItem = MDUpsellManager.getInstance().getCartItem()

        val photoBundleItem = PhotoBundleItemManager.getInstance().getOrCreateDefaultItem()
        photoBundleItem.photos.clear()
        val bundlePhoto = PhotoBundlePhoto()
        bundlePhoto.photoId = mdCartItem!!.itemId
        // label is the slot name that PhotoBundlePageListener.onPhotoSelected stored when a slot
        // was tapped.
        bundlePhoto.slot = result.label
        photoBundleItem.replacePhoto(bundlePhoto)

        val cartItem = mdCartItem
        photoBundleItem.cartItems.clear()
        photoBundleItem.cartItems.add(cartItem)
        bundlePhoto.photoWidth = photo!!.width
        bundlePhoto.photoHeight = photo.height
    }

    /**
     * Until the "school_photos_has_show_new" preference is true, only the new badge shows. After
     * that, a custom background shows its name in the default typeface. When no custom background
     * is selected, the custom background label is centered vertically and the name is hidden.
     */
    fun updateBackgroundNameVisibility() {
        val params: RelativeLayout.LayoutParams?
        params = customBackgroundText.layoutParams as RelativeLayout.LayoutParams?
        val isShown = PersistData.instance().prefs.getBoolean("school_photos_has_show_new", false)
        if (!isShown) {
            newBadgeText.visibility = View.VISIBLE
            // A missing cast target throws here, because the label's params must be RelativeLayout
            // params.
            params!!.removeRule(RelativeLayout.CENTER_VERTICAL)
            backgroundNameText.visibility = View.GONE
        } else {
            newBadgeText.visibility = View.GONE
            // The BELOW rule is never added back here, so once the badge branch has been left,
            // later calls keep the label without it.
            params!!.removeRule(RelativeLayout.BELOW)
            val selected = BackgroundManager.getInstance().selected
            if (selected != null && !TextUtils.isEmpty(selected.backgroundId)) {
                backgroundNameText.setText(selected.backgroundName)
                backgroundNameText.typeface = Typeface.DEFAULT
                params.removeRule(RelativeLayout.CENTER_VERTICAL)
                backgroundNameText.visibility = View.VISIBLE
            } else {
                params.addRule(RelativeLayout.CENTER_VERTICAL)
                backgroundNameText.visibility = View.GONE
            }
        }
    }

    /**
     * Set the component status: pressed, selected, enabled, disabled
     *
     * @param enabled If false, background change and order button will be disabled
     */
    fun setControlsEnabled(enabled: Boolean) {
        // The quantity control always stays enabled at full opacity, so the quantity can still be
        // changed while a design is pending in the cart.
        qtySelectLayout.setAlpha(1.0f)
        // Disabled controls are also dimmed to half opacity, while enabled ones go back to full
        // opacity.
        changeBackgroundLayout.setAlpha(if (enabled) 1.0f else 0.5f)
        glossyLayout.setAlpha(if (enabled) 1.0f else 0.5f)
        matteLayout.setAlpha(if (enabled) 1.0f else 0.5f)
        editPhotoLayout.setAlpha(if (enabled) 1.0f else 0.5f)
        qtySelectLayout.setEnabled(true)
        changeBackgroundLayout.setEnabled(enabled)
        glossyLayout.setEnabled(enabled)
        matteLayout.setEnabled(enabled)
        editPhotoLayout.setEnabled(enabled)
        purchaseButton.setEnabled(enabled)
    }

    /**
     * Sums the cart item's counts over every SKU of the product and reports the total through the
     * base's addRemoveListener. A positive total calls onRemoved(true); a null item or an all-zero
     * total calls onRemoved(false). For example, counts 2 and 0 for two SKUs give 2 and
     * onRemoved(true).
     */
    fun updateOrderButtonState() {
        val mdCartItem = mdCartItem
        var total = 0
        if (mdCartItem != null) {
            for (skuInfo in skuInfoList) {
                //加上所有size的个数
                total += mdCartItem.getSizeCount(skuInfo.sku)
            }
        }
        if (total > 0) {
            addRemoveListener.onRemoved(true)
        } else {
            addRemoveListener.onRemoved(false)
        }
    }

    /**
     * Called when the upsell item was added to the cart
     */
    override fun onAdded() {
        // The next onResume ends the pending edit. The cart item is replaced only when the manager
        // has one, so a null result keeps the old reference.
        needsRefresh = true
        if (MDUpsellManager.getInstance().getCartItem() != null) {
            mdCartItem = MDUpsellManager.getInstance().getCartItem()
        }
    }

    override fun onRemoved(showHint: Boolean) {
        // Do nothing
    }

    override fun displayTemplate(container: ViewGroup?, template: PhotoFrameTemplate?, position: Int, count: Int, viewType: Int, param: DisplayPhotoParams?) {
        // Do nothing
    }

    override fun displayPhoto(skuInfo: MDSKUInfo?, croppedBitmap: Bitmap?, photoReplaceLayout: ViewGroup?, params: ViewGroup.LayoutParams?, imageTouchView: ImageTouchView?, needResize: Boolean, displayParams: DisplayPhotoParams?) {
        // Do nothing
    }

    /**
     * For activity create new quantityFragment
     */
    override fun getItems(): MutableList<MDCartItem?>? {
        // Stores a snapshot of the whole cart in the base's items field and returns that same
        // list.
        items = MDCart.getInstance().getItemsSnapshot()
        return items
    }

    /**
     * Writes quantity, finish, background and edit info of every size into the cart item
     *
     * @return Always true
     */
    override fun isUpsellReady(): Boolean {
        // The cart item, SKU and template are force-unwrapped, so this throws before a photo and a
        // template exist. PurchaseClickListener catches the exception and stops.
        val mdCartItem = mdCartItem!!
        val designForSKU = skuInfo!!
        val photoBundleItem = PhotoBundleItemManager.getInstance().getOrCreateDefaultItem()
        // The design-level meta always comes from the slot that the template assigns to "8x10",
        // whatever the SKU is.
        val slotName = bundleTemplate!!.slotNameForSize("8x10")
        val photo = photoBundleItem.findPhoto(slotName)
        mdCartItem.setSizeWithMeta(designForSKU.sku, quantity, if (photo != null) photo.imageMeta else null)
        // Every size of the SKU gets the same quantity, finish and background. For example,
        // quantity 3 over two sizes stores 3 for each size.
        for (s in designForSKU.sizes!!.keys) {
            val slotName = bundleTemplate!!.slotNameForSize(s)
            val photo = photoBundleItem.findPhoto(slotName)
            val finish = if (matteSelected) "MATTE" else "GLOSSY"
            mdCartItem.setCount(quantity, s)
            // Only sizes whose slot holds a photo get a meta and cause a save to file; a size
            // without a photo keeps whatever meta it had.
            if (photo != null) {
                val meta = photo.imageMeta
                mdCartItem.metaMap[s] = meta
                MDCart.getInstance().saveItemToFile(mdCartItem)
            }
            mdCartItem.setFinish(s, finish)
            mdCartItem.backgroundMap[s] = backgroundKey
            mdCartItem.lastSelectSize = mdCartItem.lastSelectSize
        }
        // Stores the selection under the item id, so onCreateView can restore it when this item is
        // opened again.
        MDRealCartPhotoSelectResultManager.results[mdCartItem.itemId] = photoSelectResult
        // Locks the controls and registers for add and remove callbacks. onAdded, and
        // finishEditing, which unregisters, complete the cycle.
        cartPending = true
        setControlsEnabled(false)
        updateOrderButtonState()
        MDUpsellManager.getInstance().addAndRemoveListener = this
        return true
    }

    /**
     * The given view and map are ignored. The snapshot is always taken of photoBundleView, which
     * must already exist.
     */
    override fun captureSnapshot(v: View?, param: HashMap<Any?, Any?>?): Bitmap? {
        val photoViewMap = photoBundleView!!.photoViewMap
        val visibleMap = HashMap<Any?, Any?>()
        val iterator = photoViewMap.values.iterator()
        while (iterator.hasNext()) {
            val photoView = iterator.next()
            // The warning layouts themselves are the keys and their visibility the values; slots
            // without a warning layout all share a null key.
            visibleMap[photoView.warningLayout] = photoView.warningLayout?.visibility
        }
        // Record each warning view's visibility for the snapshot
        return super.captureSnapshot(photoBundleView, visibleMap)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result first logs an edit-photo-closed event, whatever the request code.
        if (AmplitudeEventHelper.isTrackingPlanEnabled) {
            AmplitudePlanEventHelper.myDealsDesignerEditPhotoClosed()
        } else {
            MDAmplitudeEventHelper.sendEvent("MyDeals.Designer.EditPhoto.Closed", MDAmplitudeEventHelper.baseEventProperties())
        }
        // Result of the photo editor
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null) {
            val extras = data.extras
            if (extras != null) {
                val slotName = extras.getString("slot_name")
                // The editor can ask for a replacement instead. In that case the picker reopens
                // for the same slot with photoListener, and no edit data is applied.
                if (extras.getBoolean("onReplacePhoto")) {
                    showPhotoPickerWithListener(activity, SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE_NODUPLICATE, false, photoBundleView, null, slotName, photoListener)
                    return
                }
                val viewParams = photoBundleView!!.getPhotoView(slotName).viewParams
                if (viewParams != null) {
                    // Every slot view that is currently visible is set to INVISIBLE before the
                    // edited slot is updated.
                    for (slotId in photoBundleView!!.photoSlotIds) {
                        val slotView = photoBundleView!!.getPhotoView(slotId)
                        if (slotView != null && slotView.visibility == View.VISIBLE) {
                            slotView.visibility = View.INVISIBLE
                        }
                    }
                    val imageMeta = extras.getParcelable<PhotoEditHelperBase.ImageMeta>("photoeditinfo")
                    // Turns off autoFit for this slot and gives it the editor's meta as is.
                    viewParams.autoFit = false
                    viewParams.imageMeta = imageMeta
                    val result = photoSelectResult
                    // The meta goes to the side that is currently in use: editedMeta for the
                    // slazzer photo, originalMeta for the first photo. This matches how
                    // buildPhotoBundleView reads them back.
                    if (result.selected) {
                        result.editedMeta = imageMeta
                    } else {
                        result.originalMeta = imageMeta
                    }
                    photoBundleView!!.updatePhotoView(slotName, viewParams, EmptyPhotoLoadingListener())
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace()
        super.onCreate(savedInstanceState)

        stopOnCreateTrace()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        startOnCreateViewTrace(savedInstanceState)

        // Inflated without a parent; the returned root becomes the fragment's view.
        mRootView = inflater.inflate(R.layout.md_layout_school_photo, null)
        mRootView.setBackgroundColor(Color.WHITE)

        // On an upsell type mismatch the host activity is finished and the bare root is returned,
        // leaving the lateinit views unbound.
        if (!isUpsellTypeMatch) {
            if (activity != null) {
                activity!!.finish()
            }
            stopOnCreateViewTrace()
            return mRootView
        }

        changeBackgroundLayout = mRootView.findViewById<View?>(R.id.llChangeBackground) as RelativeLayout
        matteLayout = mRootView.findViewById<View?>(R.id.llMatte) as LinearLayout
        glossyLayout = mRootView.findViewById<View?>(R.id.llGlossy) as LinearLayout
        editPhotoLayout = mRootView.findViewById<View?>(R.id.llEditPhoto) as RelativeLayout
        contentLayout = mRootView.findViewById<View?>(R.id.layout_content) as FrameLayout
        bannerLayout = mRootView.findViewById<View?>(R.id.banner_layout) as RelativeLayout
        viewPager = mRootView.findViewById<View?>(R.id.pager) as ViewPager
        qtySelectLayout = mRootView.findViewById<View?>(R.id.llSelectQty) as RelativeLayout
        qtyText = mRootView.findViewById<View?>(R.id.tvQty) as TextView
        backgroundNameText = mRootView.findViewById<View?>(R.id.tvBackgroundName) as TextView
        newBadgeText = mRootView.findViewById<View?>(R.id.tvBgNew) as TextView
        customBackgroundText = mRootView.findViewById<View?>(R.id.tvCustomBackground) as TextView
        purchaseButton = mRootView.findViewById<View?>(R.id.button_purchase) as Button
        bannerImage = mRootView.findViewById<View?>(R.id.image_banner) as ImageView
        DeviceUtil.setContentWidth(bannerLayout, activity)

        val designForProduct = MDUpsellManager.getInstance().getCurrentProduct()
        //所有的sku组
        skuInfoList = designForProduct.skus
        val photoBundleItem = PhotoBundleItemManager.getInstance().getOrCreateDefaultItem()

        val cartItems = photoBundleItem?.cartItems
        // With a saved bundle cart item, the SKU whose sku equals the item's first slot for the
        // product type is used. With no slots, or no cart items, the first SKU is used. For
        // example, slots starting with "8x10" pick the SKU named "8x10" if there is one. An empty
        // SKU list throws at the index.
        if (photoBundleItem != null && cartItems != null && cartItems.isNotEmpty()) {
            val mdCartItem = cartItems[0]
            val productType = MDUpsellManager.getProductType()

            val slotNames = mdCartItem.getSlotsForType(productType)
            if (slotNames.isNotEmpty()) {
                val size = slotNames[0]
                // The current SKU stays when none matches
                for (info in skuInfoList) {
                    if (TextUtils.equals(size, info.sku)) {
                        skuInfo = info
                        break
                    }
                }
            } else {
                skuInfo = skuInfoList[0]
            }
        } else {
            skuInfo = skuInfoList[0]
        }
        // refreshQuantityAndFinish force-unwraps skuInfo, so it must follow the SKU choice above.
        refreshQuantityAndFinish()

        // When cartFlagB or cartFlagA is set and a cart item exists, orientation, selection and
        // background are restored from that item. Otherwise the background selection is cleared.
        if ((cartFlagB || cartFlagA) && mdCartItem != null) {
            if (mdCartItem!!.isLandscape) {
                orientation = ORIENTATION.Landscape
            } else {
                orientation = ORIENTATION.Portrait
            }
            val cartItemId = mdCartItem!!.itemId
            val results = MDRealCartPhotoSelectResultManager.results
            val selectExtraResult = results[cartItemId] as PhotoSelectResult?

            photoSelectResult.let { result ->
                if (selectExtraResult != null) {
                    // While MDProductJsonManager.isLoading is true, the stored selection is
                    // rebuilt from the cart item. The SKU's size meta becomes originalMeta. A
                    // non-empty background id for the SKU marks the photo as slazzer and adds a
                    // second photo, a JSON copy of the first whose lowResPath is the first photo's
                    // path. The meta is copied into editedMeta and selected is set.
                    if (MDProductJsonManager.isLoading) {
                        val item = mdCartItem
                        val skuInfo = skuInfo!!
                        val firstPhoto = selectExtraResult.firstPhoto
                        if (firstPhoto != null) {
                            selectExtraResult.firstPhoto = firstPhoto
                            selectExtraResult.originalMeta = item!!.getSizeMeta(skuInfo.sku)
                            val backgroundId = item.backgroundMap.get(skuInfo.sku) as String?
                            if (!TextUtils.isEmpty(backgroundId)) {
                                firstPhoto.isSlazzer = true
                                val secondPhoto = Photo.loadFromJSONObject(firstPhoto.toJSONObject())
                                secondPhoto.lowResPath = firstPhoto.path
                                selectExtraResult.secondPhoto = secondPhoto
                                val originalMeta = selectExtraResult.originalMeta
                                selectExtraResult.editedMeta = PhotoEditHelperBase.ImageMeta(originalMeta)
                                selectExtraResult.selected = true
                                item.isSlazzer = true
                            }
                        }
                        results[item!!.itemId] = selectExtraResult
                    }

                    // Copies field by field, so the fragment keeps its own photoSelectResult
                    // object, which the listeners read.
                    val selectedPhoto = selectExtraResult.firstPhoto
                    result.firstPhoto = selectedPhoto
                    result.secondPhoto = selectExtraResult.secondPhoto
                    result.album = selectExtraResult.album
                    result.faceResult = selectExtraResult.faceResult
                    result.label = selectExtraResult.label
                    result.selected = selectExtraResult.selected
                    result.originalMeta = selectExtraResult.originalMeta
                    result.editedMeta = selectExtraResult.editedMeta
                    // Also hands the restored photo to the base's selectedPhoto.
                    this.selectedPhoto = selectedPhoto
                }
                // Runs even without a stored result. With a null first photo it only refreshes
                // backgroundKey and the labels.
                syncBackgroundWithPhoto(result.firstPhoto)
                // The background id stored for the SKU's first size selects the matching entry in
                // the list just rebuilt. If nothing matches, the first entry selected by
                // syncBackgroundWithPhoto stays selected.
                val firstSkuSize = skuInfo!!.sizes!!.entries.firstOrNull()
                if (firstSkuSize != null) {
                    backgroundKey = mdCartItem!!.backgroundMap.get(firstSkuSize.key) as String?
                    for (info in BackgroundManager.getInstance().backgrounds) {
                        if (TextUtils.equals(info.backgroundId, backgroundKey)) {
                            BackgroundManager.getInstance().select(info)
                            break
                        }
                    }
                }
            }
        } else {
            BackgroundManager.getInstance().select(null)
        }

        loadBannerImage()

        // All option controls share PhotoBundleActionListener and are told apart only by its
        // second argument.
        qtySelectLayout.setOnClickListener(PhotoBundleActionListener(this, 1))
        matteLayout.setOnClickListener(PhotoBundleActionListener(this, 2))
        glossyLayout.setOnClickListener(PhotoBundleActionListener(this, 3))
        editPhotoLayout.setOnClickListener(PhotoBundleActionListener(this, 4))
        changeBackgroundLayout.setOnClickListener(PhotoBundleActionListener(this, 5))

        purchaseButton.setOnClickListener(PurchaseClickListener(this))

        // The base's button name, when it is not empty, replaces the layout's text on the order
        // button.
        if (!TextUtils.isEmpty(designButtonName)) {
            purchaseButton.text = designButtonName
        }

        updateBackgroundNameVisibility()

        stopOnCreateViewTrace()
        return mRootView
    }

    /**
     * The toolbar home button reports completion to an IBaseUpsell host when a cart item exists,
     * and an error otherwise. The event is consumed either way.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Toolbar home pressed
            if (mdCartItem != null) {
                if (activity is IBaseUpsell) {
                    (activity as IBaseUpsell).onPaymentComplete()
                }
            } else {
                if (activity is IBaseUpsell) {
                    (activity as IBaseUpsell).showError()
                }
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        startOnResumeTrace()

        super.onResume()
        // Runs on every resume. A cart add noticed by onAdded while the screen was away ends the
        // pending edit here, once.
        refreshControlsState()
        refreshQuantityAndFinish()
        if (needsRefresh) {
            finishEditing()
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


    /**
     * Removes the current SKU from the cart item and enables editing again.
     */
    fun finishEditing() {
        // Falls back to the manager's cart item. The item is force-unwrapped whenever a SKU is
        // set, so one of the two must exist.
        if (mdCartItem == null) {
            mdCartItem = MDUpsellManager.getInstance().getCartItem()
        }
        val cartItem = mdCartItem
        val designForSKU = skuInfo
        if (designForSKU != null) {
            cartItem!!.removeSlot(designForSKU.sku)
        }
        cartPending = false
        setControlsEnabled(true)
        updateOrderButtonState()
        // Unregistering stops onAdded from firing after the edit has been undone.
        MDUpsellManager.getInstance().addAndRemoveListener = null
    }

    /**
     * Restores quantity and finish from the cart item. A count of zero or less for the current SKU
     * returns early and leaves quantity and its label unchanged. Otherwise the SKU's own finish
     * entry is removed, and the finish of the first count key sets the matte or glossy highlight;
     * any other finish value changes nothing.
     */
    fun refreshQuantityAndFinish() {
        if (mdCartItem != null) {
            val count = mdCartItem!!.getSizeCount(skuInfo!!.sku)
            if (count <= 0) {
                return
            }
            quantity = count
            mdCartItem!!.removeFinish(skuInfo!!.sku)

            val countKeys = mdCartItem!!.countKeys
            if (mdCartItem!!.countKeys.isNotEmpty()) {
                val key = mdCartItem!!.countKeys[0]
                val matte = mdCartItem!!.getFinish(key)
                if (TextUtils.equals(matte, "MATTE")) {
                    matteSelected = true
                    matteLayout.setBackgroundResource(R.drawable.bg_finish_select)
                    glossyLayout.setBackgroundResource(R.drawable.bg_radio_white)
                } else if (TextUtils.equals(matte, "GLOSSY")) {
                    matteSelected = false
                    matteLayout.setBackgroundResource(R.drawable.bg_radio_white)
                    glossyLayout.setBackgroundResource(R.drawable.bg_finish_select)
                }
            }
        } else {
            quantity = 1
        }
        // The label is the localized prefix followed by the number; quantity 2 gives the prefix
        // directly followed by 2.
        qtyText.text = String.format(Locale.getDefault(), "%s%d", getString(R.string.TXT_QTY_POP), quantity)
    }

    /**
     * Load banner image from URL
     */
    fun loadBannerImage() {
        // applyBannerTopMargin adjusts the banner image's margin and returns the design whose
        // banner URL is used. URLs ending in jpg, jpeg or png load straight into bannerImage. Any
        // other URL is fetched as JSON and handled by BannerJsonCallback. With no URL, a step
        // runnable is posted at once.
        val product = MDUpsellManager.getInstance().getCurrentProduct()
        val designForSKU = applyBannerTopMargin(product, bannerImage)
        val bannerUrl = designForSKU?.bannerUrlValue
        Log.i(TAG, "bannerUrl = $bannerUrl")
        if (!TextUtils.isEmpty(bannerUrl)) {
            // The suffix test is case-sensitive, so "JPG", or a query string after the extension,
            // takes the JSON route.
            if (bannerUrl!!.endsWith("jpg") || bannerUrl.endsWith("jpeg") || bannerUrl.endsWith("png")) {
                val resourceHelper = MDResourceHelper.getInstance()
                resourceHelper.loadImageFullSize(bannerUrl, bannerImage, PhotoBundleFragmentCallbacks(this))
            } else {
                val apiStoreService: ApiStores = ApiClient.getService(ApiStores::class.java)
                val json = apiStoreService.getJSONFromUrl(bannerUrl)
                ApiClient.request(json, BannerJsonCallback(this))
            }
        } else {
            mainHandler.post(PhotoBundleStepRunnable(this, 4))
        }
    }

    /*************************** buildPhotoBundleView ****************************/
    /**
     * Build Pcuview
     *
     * @param width  Total width
     * @param height Total height
     */
    fun buildPhotoBundleView(width: Int, height: Int) {
        // Returns without changes for a detached fragment or a non-positive size, so it can be
        // called before layout has produced a size.
        if (activity == null || width <= 0 || height <= 0) {
            return
        }
        // Clearing also removes an earlier GIF view. Because gifView stays non-null, that view is
        // not added again.
        contentLayout.removeAllViews()
        val item = PhotoBundleItemManager.getInstance().getOrCreateDefaultItem()
        bundleTemplate = PhotoBundleTemplateManager.getInstance().templates["default_template_id"]
        val template = bundleTemplate
        // Stops with the content empty when the default template is missing.
        if (template == null || item == null) {
            return
        }
        val overlay = PhotoBundleOverlay()
        overlay.offsetX = 0f
        overlay.offsetY = 0f

        val background = if (this.orientation == ORIENTATION.Landscape) R.drawable.photobundle_overlay_l else R.drawable.photobundle_overlay_p

        // The overlay and the frame both span the whole canvas, so the frame rect runs from 0,0 to
        // canvasWidth by canvasHeight.
        overlay.offsetX = template.canvasWidth.toFloat()
        overlay.offsetY = template.canvasHeight.toFloat()
        val frameTemplate: EaselTemplate = PhotoFrameTemplate()
        frameTemplate.originX = template.canvasWidth
        frameTemplate.originY = template.canvasHeight
        frameTemplate.frame = RectF(0f, 0f, overlay.offsetX, overlay.offsetY)
        frameTemplate.colors = intArrayOf(0, 0, 0, 0, 0, 0, 0, 0)

        // View params of the overlay, the mask layer and every photo slot, fitted into the given size
        var paramHashMap: HashMap<String, PCUView.ViewParams>? = null
        val bundleItem = PhotoBundleItemManager.getInstance().getOrCreateDefaultItem()
        if (bundleItem != null) {
            val viewParamsMap = HashMap<String, PCUView.ViewParams>()
            paramHashMap = viewParamsMap
            val viewWidth = width.toFloat()
            val viewHeight = height.toFloat()
            // The canvas is scaled into the view and centered. For example, a 1000x1250 canvas in
            // a 500x800 view with scale 0.5 gives a 500x625 overlay and offsets of 0 and 87, since
            // 175/2 is cut to an int.
            val scale = ViewUtil.getScaleForFitCenter(viewWidth, viewHeight, frameTemplate.originX.toFloat(), frameTemplate.originY.toFloat())
            val offsetLeft = ((viewWidth - scale * frameTemplate.originX) / 2.0f).toInt()
            val offsetTop = ((viewHeight - scale * frameTemplate.originY) / 2.0f).toInt()

            val overlayParams = PCUView.ViewParams()
            overlayParams.width = (frameTemplate.originX * scale).toInt()
            overlayParams.height = (frameTemplate.originY * scale).toInt()
            overlayParams.leftMargin = offsetLeft
            overlayParams.topMargin = offsetTop
            overlayParams.localPath = null
            overlayParams.sourceType = background
            viewParamsMap["overlay"] = overlayParams

            val overlayLayoutParams = PCUView.ViewParams()
            overlayLayoutParams.width = (frameTemplate.originX * scale).toInt()
            overlayLayoutParams.height = (frameTemplate.originY * scale).toInt()
            overlayLayoutParams.leftMargin = offsetLeft
            overlayLayoutParams.topMargin = offsetTop
            viewParamsMap["overlay_layout"] = overlayLayoutParams

            // The mask has the overlay's size but no margins, and slot sizes and positions are
            // ratios of it.
            val maskParams = PCUView.ViewParams()
            maskParams.width = (frameTemplate.originX * scale).toInt()
            maskParams.height = (frameTemplate.originY * scale).toInt()
            maskParams.leftMargin = 0
            maskParams.topMargin = 0
            viewParamsMap["mask_layer"] = maskParams

            // The largest slot width and height over all slots become every slot's maxWidth and
            // maxHeight. For example, ratios 0.5 and 0.25 of a 500-wide mask give 250 and 125, so
            // every slot gets 250.
            var maxSlotWidth = 0
            var maxSlotHeight = 0
            for (slot in template.getSlots(orientation)) {
                val slotWidth = Math.ceil((maskParams.width * slot.widthRatio).toDouble()).toInt()
                val slotHeight = Math.ceil((maskParams.height * slot.heightRatio).toDouble()).toInt()
                if (maxSlotWidth < slotWidth) {
                    maxSlotWidth = slotWidth
                }
                if (maxSlotHeight < slotHeight) {
                    maxSlotHeight = slotHeight
                }
            }

            var index = 0
            for (slot in template.getSlots(orientation)) {
                val slotName = slot.slotName
                val slotParams = PCUView.ViewParams()
                // Only the first bundle photo for the slot is used. Each matched slot shows the
                // manager's current cart item preview, and only the meta comes from the bundle
                // photo.
                for (photo in bundleItem.photos) {
                    if (slotName != photo.slot) {
                        continue
                    }
                    val cartItem = MDUpsellManager.getInstance().getCartItem()
                    if (cartItem != null) {
                        slotParams.url = cartItem.previewPath
                        slotParams.cartItemId = cartItem.itemId
                        // the photo view finds the slot's cart item, whose photo its edit lays, by localPath
                        slotParams.localPath = cartItem.itemId
                    }
                    slotParams.imageMeta = photo.imageMeta
                    break
                }
                slotParams.maxWidth = maxSlotWidth
                slotParams.maxHeight = maxSlotHeight
                // Sizes are rounded up with ceil while margins are cut down by toInt. For example,
                // ratio 0.333 of 500 gives a width of 167, and x 0.333 gives a margin of 166.
                slotParams.width = Math.ceil((maskParams.width * slot.widthRatio).toDouble()).toInt()
                slotParams.height = Math.ceil((maskParams.height * slot.heightRatio).toDouble()).toInt()
                slotParams.leftMargin = (slot.x * maskParams.width).toInt()
                slotParams.topMargin = (slot.y * maskParams.height).toInt()
                slotParams.cornerPoints = FloatArray(slot.cropBorder.size)
                for (i in slot.cropBorder.indices) {
                    // Corner margins and the source rect use the canvas scale, so they keep their proportions
                    // at any view size.
                    slotParams.cornerPoints[i] = slot.cropBorder[i] * scale
                }
                val insets = slot.cropRect
                slotParams.bounds = RectF(insets.left * scale, insets.top * scale, insets.right * scale, insets.bottom * scale)
                slotParams.position = PointF(slot.x, slot.y)
                slotParams.addIconSize = DeviceUtil.dipToPixels(AppInfo.getApplication(), 40.0f)
                slotParams.addPhotoText = FPLocalize.getString(R.string.TXT_ADD_PHOTO)
                slotParams.addTextOffset = DeviceUtil.dipToPixels(AppInfo.getApplication(), 54.0f)
                slotParams.addPhotoTextColor = ContextCompat.getColor(AppInfo.getApplication(), R.color.pcu_add_image_txt_color)
                // Only the first slot in template order is mirrored, and every slot is flipped.
                slotParams.mirrored = index == 0
                slotParams.flipped = true
                slotParams.slotName = slotName
                val result = photoSelectResult
                // A stored slot meta wins. Otherwise editedMeta is used when selected, and
                // originalMeta when not.
                if (slotParams.imageMeta == null) {
                    if (result.selected) {
                        slotParams.imageMeta = result.editedMeta
                    } else {
                        slotParams.imageMeta = result.originalMeta
                    }
                }
                // Slots are locked while the slazzer photo is the one selected.
                slotParams.locked = result.selected
                slotParams.addPhotoBackgroundColor = Color.parseColor("#EEEEEE")
                index++
                viewParamsMap[slotName] = slotParams
            }
        }

        // Slot names in template order, passed to the view as its layout order.
        var orderedIds: ArrayList<String>? = null

        if (bundleTemplate != null) {
            orderedIds = ArrayList<String>()
            val slots = bundleTemplate!!.getSlots(orientation)
            for (i in slots.indices) {
                orderedIds.add(slots.get(i).slotName)
            }
        }
        val emptyIds = ArrayList<String>()
        val tag = PCUView.ViewFlag(true, true, true, false)

        val fragmentActivity = activity
        val bundleView = PhotoBundleView(fragmentActivity)
        bundleView.initStaticLayout(fragmentActivity, paramHashMap, orderedIds, emptyIds, tag, PhotoBundlePageListener(this, item))
        ClarityUtil.maskViewClarity(bundleView)
        photoBundleView = bundleView

        contentLayout.addView(bundleView)
        // The GIF shows at most once per PhotoBundleViewManager flag. The flag is set as soon as
        // the GIF view is added, not when the animation ends.
        if (gifView == null && !PhotoBundleViewManager.hasShowGif()) {
            gifView = ImageView(activity)
            FPImageLoader.getInstance().displayImageWithListener(imageOptions, "file:///android_asset/design_photo_bundle.gif", gifView, GifLoadingListener(this))

            gifView!!.setOnClickListener(PhotoBundleActionListener(this, 0))

            // Uses contentLayout's current width and height, which are 0 before layout. The width
            // is capped at the device's maximum content width.
            val lp = FrameLayout.LayoutParams(Math.min(DeviceExtUtil.getMaxContentWidth(context), contentLayout.width), contentLayout.height)
            lp.gravity = Gravity.CENTER
            contentLayout.addView(gifView, lp)
            PhotoBundleViewManager.setHasShowGif(true)
        }
        // Applies the selected background to the freshly built slot views.
        applyBackgroundToPhotoViews()
    }

    /**
     * Does nothing without a selected background or a cart item. A color fills every slot. An
     * empty background id clears the custom drawable, so the photo's own background shows.
     * Otherwise each slot is cleared first, then gets the image for its print ratio, loaded
     * asynchronously through SlotBackgroundLoadingListener.
     */
    fun applyBackgroundToPhotoViews() {
        val background = BackgroundManager.getInstance().selected
        if (background == null || mdCartItem == null) return
        val subViews = photoBundleView!!.photoViewMap
        if (!TextUtils.isEmpty(background.color)) {
            for (pcuPhotoView in subViews.values) {
                (pcuPhotoView as PhotoBundlePhotoView).setCustomDrawable(ColorDrawable(Color.parseColor(background.color)))
            }
        } else {
            if (TextUtils.isEmpty(background.backgroundId)) {
                for (pcuPhotoView in subViews.values) {
                    (pcuPhotoView as PhotoBundlePhotoView).setCustomDrawable(null)
                }
            } else {
                //根据资源列表，从模板，拿到各个槽位的长宽比，设置给
                for (pcuPhotoView in subViews.values) {
                    (pcuPhotoView as PhotoBundlePhotoView).setCustomDrawable(null)
                    val slot = pcuPhotoView.slotName
                    val slots = bundleTemplate!!.getSlots(orientation)
                    var slotConfig: PhotoBundlePhotoSlot? = null
                    for (skuSlot in slots) {
                        if (skuSlot.slotName == slot) {
                            slotConfig = skuSlot
                            break
                        }
                    }

                    if (slotConfig != null && background.background != null) {
                        // The key is built from the slot's print ratio, cut to ints, short side
                        // first. For example, 8.0 and 10.0 (10.0 and 8.0 in landscape) give "8x10".
                        val w = slotConfig.ratioWidth.toInt()
                        val h = slotConfig.ratioHeight.toInt()
                        val s = minOf(w, h).toString() + "x" + maxOf(w, h).toString()
                        // A ratio missing from the background's map gives a null url, which is
                        // still passed to the loader.
                        val url = background.background!![s]
                        Log.i(TAG, "$s  url $url")
                        FPImageLoader.getInstance().loadBitmapAsync(url, null, null, SlotBackgroundLoadingListener(this, pcuPhotoView))
                    }
                }
            }
        }
    }

    /**
     * With a photo, rebuilds the shared background list and selects its first entry. That entry is
     * the photo's own background, with an empty id and the photo as thumbnail: its path for local
     * photos, lowResPath otherwise. The SKU's built-in backgrounds follow it. With a null photo
     * the list is left alone. In both cases backgroundKey follows the current selection and the
     * labels are refreshed.
     */
    fun syncBackgroundWithPhoto(photo: Photo?) {
        if (photo != null) {
            val low = if (photo.from == Source.Local) photo.path else photo.lowResPath
            val backgroundManager = BackgroundManager.getInstance()
            val skuInfo = skuInfo
            val backgrounds = backgroundManager.backgrounds
            backgrounds.clear()
            // The first background keeps the photo's own background
            val photoBackground = BackgroundInfo()
            photoBackground.backgroundId = ""
            photoBackground.thumbnail = low
            backgrounds.add(photoBackground)
            val builtInBackgrounds = skuInfo.backgroundList
            if (builtInBackgrounds != null && builtInBackgrounds.size > 0) {
                backgrounds.addAll(builtInBackgrounds)
                // The flags are cleared over the whole list, including the new first entry, before
                // that entry is marked selected below.
                for (backgroundInfo in backgrounds) {
                    backgroundInfo.isSelected = false
                }
            }
            backgroundManager.selected = backgrounds[0]
            backgroundManager.selected.isSelected = true
        }
        val selected = BackgroundManager.getInstance().selected
        if (selected != null) {
            backgroundKey = selected.backgroundId
        }
        updateBackgroundNameVisibility()
    }

    /**
     * Enables the controls only when a cart item exists, and leaves them untouched while a design
     * is pending in the cart.
     */
    fun refreshControlsState() {
        if (!cartPending) {
            setControlsEnabled(mdCartItem != null)
        }
    }

    override fun trackPageView() {
        TrackRepository.trackEventWithScreenParams("enter_screen", "school_photos_designer",
            TrackRepository.buildTrackString(MDUpsellManager.getInstance().source,
                MDUpsellManager.getInstance().orderId,
                "school_photos",
                skuInfo?.sku))
    }

    /**
     * Picks the orientation from the main photo and puts the cart item's photo into the other slots.
     */
    fun fillSlotsFromPhotos() {
        val item = PhotoBundleItemManager.getInstance().getOrCreateDefaultItem()
        var slots = bundleTemplate!!.getSlots(orientation)
        if (slots == null) {
            return
        }
        // Portrait is the default when the first slot has no photo yet.
        var orientation = ORIENTATION.Portrait

        val testPhoto = item!!.findPhoto(slots!!.get(0).slotName)

        if (testPhoto != null) {
            val width = testPhoto.photoWidth
            val height = testPhoto.photoHeight
            // Landscape only when the photo is wider than tall and not almost square. For example,
            // 1200x800 gives landscape, while 800x1200 gives portrait.
            orientation = if (width <= height || PhotoEditHelperBase.isAlmostSquare(width, height)) {
                ORIENTATION.Portrait
            } else {
                ORIENTATION.Landscape
            }
        }

        // A change of orientation switches to the other slot list before the slots are filled.
        if (this.orientation != orientation) {
            this.orientation = orientation
            slots = bundleTemplate!!.getSlots(orientation)
        }
        for (i in slots!!.indices) {
            val slot = slots.get(i)
            // Slot 0 keeps the picked photo. Each later slot gets a bundle photo pointing at the
            // current cart item, replacing any earlier one, and the force-unwrap requires that
            // cart item.
            if (i > 0) {
                val photo = PhotoBundlePhoto()
                photo.photoId = MDUpsellManager.getInstance().getCartItem()!!.itemId
                photo.slot = slot.slotName
                item.replacePhoto(photo)
            }
        }
        // A step runnable is posted once all slots have been filled.
        mainHandler.post(PhotoBundleStepRunnable(this, 5))
    }

    companion object {
        const val DEFAULT_SLOT_INDEX = 0
        const val TAG = "PhotoBundleFragment"
    }

    // The loader plays a GIF resource as an animation by itself.
    val imageOptions = FPDisplayImageOptions.Builder().apply {
        imageScaleType = FPImageScaleType.EXACTLY
        bitmapConfig = Bitmap.Config.ARGB_8888
        // Plays the GIF once. When it ends, the GIF view is hidden, so the bundle view beneath it
        // shows.
        gifLoopCount = 1
        animationCallback = object : Animatable2Compat.AnimationCallback() {
            override fun onAnimationEnd(drawable: Drawable) {
                gifView?.visibility = View.GONE
            }
        }
    }.build()
}
