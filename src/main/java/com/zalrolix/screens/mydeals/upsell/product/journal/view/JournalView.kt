/*
 * Renders one journal page as a FrameLayout that stacks several children: a template image, a
 * touch-editable photo in the template's first photo slot, a caption text view with an optional
 * bordered wrapper, an add-photo placeholder, a low-resolution warning and a loading overlay.
 * bindPage sets the page size and template, then calls refreshPage. refreshPage loads the template
 * image asynchronously. Its completion callback creates or repositions each child from slot
 * fractions of pageWidth and pageHeight, then loads the cart photo and runs the low-resolution
 * checks. Each callback compares the loaded URI with the tag stored on its target view, so results
 * from an older request are dropped. refreshPhoto and refreshCaption later redo only the photo or
 * caption, and both rely on template, journalItem and the children that refreshPage created.
 */
package com.zalrolix.screens.mydeals.upsell.product.journal.view

import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil
import com.zalrolix.common.MDCart
import com.zalrolix.common.MDFontCacheManager
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions
import com.zalrolix.imagelib.imageloader.FPFailReason
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.imagelib.imageloader.FPImageSize
import com.zalrolix.imagelib.imageloader.FPNonViewAware
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener
import com.zalrolix.imagelib.imageloader.FPViewScaleType
import com.zalrolix.screens.mydeals.UpsellPhotoEditHelper
import com.zalrolix.screens.mydeals.upsell.MDFont
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.CaptionSlot
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.PhotoSlot
import com.zalrolix.screens.mydeals.upsell.product.journal.WDJournalTextFontSizeCalculator
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalCaption
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalItem
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalPhoto
import com.zalrolix.screens.mydeals.upsell.product.journal.page.JournalPhotoClickListener
import com.zalrolix.screens.mydeals.upsell.product.journal.template.JournalTemplate
import com.zalrolix.screens.mydeals.upsell.product.journal.template.JournalTemplateManager
import com.zalrolix.tracklib.LowResolutionPhotoTrackHelper
import com.zalrolix.utils.LowResolutionHelper
import com.zalrolix.views.CustomPhotoView
import com.zalrolix.views.ImageTouchView
import com.zalrolix.views.MyTextView
import com.zalrolix.views.pcuview.PCUUtil

import java.util.Locale
import java.util.Objects

import org.json.JSONException

/**
 * Each constructor only builds the two image option sets. viewContext is never assigned inside the
 * class, yet it is the context used to create ImageTouchView, MyTextView and every inflated
 * layout, so callers must set it before refreshing; pageImageView alone uses the view's own
 * context.
 */
class JournalView : FrameLayout {

    companion object {

        /**
         * Computed once for all instances from 20dp on the application context;
         * captionLayoutParams widens the caption box by this many pixels on every side.
         */
        @JvmField
        val PADDING_PX = DeviceUtil.dipToPixels(AppInfo.getApplication(), 20f)

        /**
         * 显示页面(存在遮罩图片)
         */
        @JvmStatic
        fun JournalView.setPageBitmap(bitmap: Bitmap) {
            // If the page image already has layout params and a parent, they are resized to the
            // page and reapplied through updateOrAddView; otherwise it is added to this view with
            // fresh page-sized params.
            pageImageView!!.apply {
                val lp = layoutParams
                if (lp != null && parent != null) {
                    lp.width = this@setPageBitmap.pageWidth
                    lp.height = this@setPageBitmap.pageHeight
                    this@setPageBitmap.updateOrAddView(this, lp)
                } else {
                    val newLp = ViewGroup.LayoutParams(
                        this@setPageBitmap.pageWidth,
                        this@setPageBitmap.pageHeight)
                    this@setPageBitmap.addView(this, newLp)
                }
            }
            // A transparent background lets this view's own background (dark gray, then white once
            // a photo loads) show through transparent areas of the template. bringOverlaysToFront
            // stacks this image above the photo, so those areas act as a mask.
            pageImageView!!.setBackgroundResource(android.R.color.transparent)
            pageImageView!!.setImageBitmap(bitmap)
        }

        // 加载图片
        @JvmStatic
        fun doLoadImage(uri: String?, imageSize: FPImageSize,
                        imageLoadOption: FPDisplayImageOptions,
                        listener: FPSimpleImageLoadingListener?) {
            // An empty or null uri returns before any listener call, so onLoadingStarted and
            // onLoadingComplete never fire and the loading overlay keeps whatever state it had.
            if (TextUtils.isEmpty(uri)) {
                Log.e("JournalView", "doLoadImage--->uri==null!")
                return
            }
            // The loader gets a target carrying only the requested size and a crop scale type;
            // callers here receive the bitmap solely through listener and place it themselves.
            val imageAware = FPNonViewAware(imageSize, FPViewScaleType.CROP)
            FPImageLoader.getInstance().displayAwareImage(
                uri, imageAware, imageLoadOption, listener)
        }

        /*
         * 检测该照片是否为低像素照片
         */
        @JvmStatic
        fun isLowResolution(
            size: String,
            item: MDCart.MDCartItem?,
            meta: PhotoEditHelperBase.ImageMeta?,
            magnification: Int,
        ): Boolean {
            // Returns true when the photo's pixel size, times magnification, is below what the
            // product size needs. Worked example: size "3x4", photo 300x400, scale 1,
            // magnification 1 gives needed 3*120=360 by 4*120=480, and 300 < 360, so true. With
            // magnification 2 the photo counts as 600x800, passes both checks, so false. Any
            // exception, such as a size with no "x" or a null item while the feature is on, is
            // logged and yields false.
            return try {
                var isBlur = false
                // With the client low-resolution feature off, the result stays false and item is
                // not touched.
                if (LowResolutionHelper.isClientLowResolutionEnable()) {
                    val source = item!!.selectedPhoto.source
                    // Photos from Dropbox, DropboxListAll or Instagram sources, and an empty size,
                    // are never flagged.
                    if (source == Source.Dropbox || source == Source.DropboxListAll ||
                        source == Source.Instagram || size.isEmpty()) {
                        isBlur = false
                    } else {
                        val bmpWidth: Int
                        val bmpHeight: Int
                        val rotatePortrait: Boolean
                        val scale: Float
                        // An explicit meta takes precedence over the edit meta the cart item
                        // stores for this size.
                        val cartItemMeta: PhotoEditHelperBase.ImageMeta? = meta ?: item.getEditMeta(size)
                        if (cartItemMeta != null) {
                            val curRotate: Float = cartItemMeta.rotation
                            // Rotation is in radians. A value within 0.01 of zero counts as
                            // unrotated; otherwise it is converted to whole degrees modulo 360 to
                            // detect quarter turns.
                            val rotate = !(Math.abs(curRotate - 0f) < 0.01f)
                            val rotateInDegree: Int =
                                Math.toDegrees(curRotate.toDouble()).toInt() % 360
                            scale = cartItemMeta.scale
                            rotatePortrait =
                                rotate && (rotateInDegree == 90 || rotateInDegree == 270);
                        } else {
                            rotatePortrait = false;
                            scale = 1f;
                        }
                        // For a 90 or 270 degree rotation, the photo's width and height are
                        // swapped so they match the orientation placed on the product.
                        if (rotatePortrait) {
                            bmpWidth = item.imageHeight
                            bmpHeight = item.imageWidth
                        } else {
                            bmpWidth = item.imageWidth
                            bmpHeight = item.imageHeight
                        }
                        // Unknown or non-positive dimensions are treated as not blurry instead of
                        // being compared.
                        if ((bmpWidth == 0 || bmpHeight == 0 || bmpWidth < 1 || bmpHeight < 1)) {
                            isBlur = false
                        } else {
                            val width = bmpWidth * magnification
                            val height = bmpHeight * magnification
                            // Everything after the first underscore is kept, so
                            // "prefix_150.0x200.0" becomes "150.0x200.0". The text before and
                            // after the first "x" is then parsed as doubles, which accepts the
                            // decimal strings that callers here build from floats.
                            val temp = if (size.contains("_"))
                                size.substring(size.indexOf("_") + 1) else size
                            val cellSize = 120 * 1.0
                            val prodWidth = temp.substring(0, temp.indexOf("x")).toDouble()
                            val prodHeight = temp.substring(temp.indexOf("x") + 1).toDouble()
                            // Required pixels are the product dimension times 120 times the edit
                            // scale, truncated to Int. Failing either width or height marks the
                            // photo as blurry.
                            isBlur = (width < (prodWidth * cellSize * scale).toInt()) ||
                                    (height < (prodHeight * cellSize * scale).toInt())
                            // Tracking runs only once real dimensions were compared, reporting the
                            // result for this item id.
                            LowResolutionPhotoTrackHelper
                                .trackIfLowResolution(item.itemId, isBlur)
                        }
                    }
                }
                isBlur
            } catch (ex: java.lang.Exception) {
                // Every failure inside the check is swallowed here so that callers always get a
                // Boolean.
                LoggerUtil.logException("exception:", ex)
                false
            }
        }

        /**
         * Reorder items rely only on their stored lowResLevel, where 1 means true. Otherwise the
         * result is true only when four conditions hold: the enhance feature is on, the face-match
         * threshold passes, the photo is low resolution at its own size, and it is no longer low
         * resolution once multiplied by getPhotoMagnification. Callers pass this as isBlur to
         * updateLowResWarning.
         */
        @JvmStatic
        fun needsLowResolutionWarning(
            sizeText: String,
            item: MDCart.MDCartItem?,
            meta: PhotoEditHelperBase.ImageMeta?,
        ): Boolean {
            if (PCUUtil.isReOrderItem(item)) {
                return item!!.lowResLevel == 1
            }
            val magnification = PCUUtil.getPhotoMagnification()
            if (PCUUtil.lowResolutionEnhanceMyDeals()) {
                val matchResult = item!!.faceResult
                // A missing face result is passed to the threshold check as an empty face list.
                val matchFace =
                    PCUUtil.faceMatchEnhanceThreshold(
                        if (matchResult != null) matchResult.allFaces else emptyList())
                if (matchFace && isLowResolution(sizeText, item, meta, 1) &&
                    !isLowResolution(sizeText, item, meta, magnification)) {
                    return true
                }
            }
            return false
        }
    }

    /**
     * Notified after each edit the user makes to the photo in imageTouchView, once the new meta is
     * stored and the warning has been re-evaluated.
     */
    interface IPhotoChangedListener {
        fun onPhotoChanged()
    }

    /**
     * Called by refreshPhoto only on the dirty path, after the reloaded bitmap is applied; it is
     * not called when loading fails.
     */
    interface PhotoLoadingListener {
        fun onPhotoLoaded()
    }

    /**
     * Called from refreshPage when the page is shown: after the template image in the
     * background-only and pageMode 1 cases, after the photo when the item has photos, and after
     * the template image otherwise. It is never called on a failed load.
     */
    interface PageLoadingListener {
        fun onPageLoaded(jv: JournalView?)
    }

    /**
     * 有关标志
     */
    class JournalViewFlag(
        // 是否可拖动图片
        val touchEnabled: Boolean = false,
        // 是否显示添加图片的提示
        val addPhotoShown: Boolean = false,
        // 是否直接使用template文件作为背景
        val useTemplateBackground: Boolean = false,
        // 是否显示低分率警告图标
        val lowResWarningShown: Boolean = false,
        @JvmField val showGuides: Boolean = false,
        // 显示模式
        val pageMode: Int = 0
    )

    // 页面尺寸
    var pageWidth: Int = 0
    /**
     * pageWidth and pageHeight are set by bindPage; every layout-param getter multiplies slot
     * fractions by them, so they must be set before any refresh.
     */
    var pageHeight: Int = 0
    /**
     * Dereferenced with !! by refreshPage, hasNoPhotos and the layout getters, so it must be
     * non-null before any of them runs.
     */
    @JvmField var template: JournalTemplate? = null
    /**
     * Holds the photos, captions, color and templateId of this page. Edits write meta back into
     * its first photo, and updateLowResWarning writes its index.
     */
    @JvmField var journalItem: JournalItem? = null
    /**
     * Context for the child views that are created lazily; it is not derived from the view's own
     * context.
     */
    var viewContext: Context? = null

    /**
     * Created lazily by refreshPage. Its tag holds the last requested template image URL, which
     * callbacks compare against to ignore stale loads.
     */
    var pageImageView: ImageView? = null
    /**
     * Created on the first refreshPage that reaches a photo slot. Its tag holds the requested
     * photo uri, used the same way as pageImageView's tag.
     */
    var imageTouchView: ImageTouchView? = null
    /**
     * Created by refreshPage when the template has caption slots; refreshCaption writes through it
     * with !!.
     */
    var captionView: MyTextView? = null
    /**
     * Exists only when captionEditable is true; it carries the bordered slot background and the
     * page click listener.
     */
    var captionWrapper: LinearLayout? = null
    /**
     * Placeholder shown in the photo slot while the item has no photos; it is used only when
     * viewFlags.addPhotoShown is true.
     */
    var addPhotoView: LinearLayout? = null
    /**
     * Created once inside the template-image callback, so warning updates before that point are
     * ignored.
     */
    var warningView: LinearLayout? = null
    /**
     * Found by id inside warningView; PCUUtil.updateLowResViews sets its state together with
     * magicWandView.
     */
    var warningImageView: ImageView? = null
    var magicWandView: ImageView? = null
    /**
     * Page-sized overlay that is inflated on the first setLoading call and then reused.
     */
    var loadingView: FrameLayout? = null

    // 是否可以编辑文字
    @JvmField var captionEditable = true
    /**
     * The default flags disable touch, the placeholder and the warning. Because the fields are
     * read-only, behavior changes only by assigning a new JournalViewFlag before refreshing.
     */
    @JvmField var viewFlags = JournalViewFlag()
    /** Whether this view shows the journal's front page (the fragment's first page). */
    @JvmField var frontPage = false
    /**
     * Reused for every caption fit; refreshCaption recreates it if it was set to null.
     */
    var fontSizeCalculator: WDJournalTextFontSizeCalculator? = WDJournalTextFontSizeCalculator()

    // 页面加载监听
    @JvmField var pageLoadingListener: PageLoadingListener? = null
    /**
     * Attached only when captionWrapper (editable) or captionView (not editable) is first created,
     * so assigning it later does not reach views that already exist.
     */
    @JvmField var pageClickListener: JournalPhotoClickListener? = null
    /**
     * Called from the photo's change listener after meta and warning are updated.
     */
    var photoChangedListener: IPhotoChangedListener? = null

    // 图片加载参数
    val remoteImageOptions: FPDisplayImageOptions
    /**
     * Remote images are cached in memory and on disk, local files in memory only, and both decode
     * to ARGB_8888. The choice between them follows the cart item's source.
     */
    val localImageOptions: FPDisplayImageOptions

    /**
     * The existing layout params are mutated and reassigned so the new size is applied. The
     * template is resolved from templateId, both fields are stored, and refreshPage then rebuilds
     * every part.
     */
    fun bindPage(width: Int, height: Int, templateId: String?, journalItem: JournalItem?) {
        // 设置大小
        this.pageWidth = width
        this.pageHeight = height
        var lp = layoutParams
        if (lp == null) {
            lp = ViewGroup.LayoutParams(this.pageWidth, this.pageHeight)
        } else {
            lp.width = this.pageWidth
            lp.height = this.pageHeight
        }
        layoutParams = lp

        // 设置好模板和items
        val newTemplate = JournalTemplateManager.getTemplate(templateId)
        this.journalItem = journalItem
        template = newTemplate
        refreshPage()
    }

    /**
     * With touch disabled, no child gets the event and returning false reports it as unhandled, so
     * it goes back up to the parent.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (!viewFlags.touchEnabled) {
            return false
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 重绘当前页面的所有部分
     */
    fun refreshPage() {
        // Held for the callbacks so the listeners receive this view.
        val jv = this

        // 默认背景为深灰色
        this.setBackgroundResource(android.R.color.darker_gray)

        if (pageImageView == null) {
            pageImageView = ImageView(context)
        }

        val ji = this.journalItem
        // The background-only path runs when there is no item, or when the template has photo
        // slots but the item has no photos, unless useTemplateBackground is set. As a result, the
        // placeholder handling further down is reached with an empty item only when
        // useTemplateBackground is true.
        if (ji == null || (!this.hasNoPhotos() && (ji.photos == null || ji.photos?.isEmpty() == true))) {
            if (!viewFlags.useTemplateBackground) {
                // The bound template's category serves as the image URL; when the item has a
                // color, the category of the item's own templateId is used instead.
                var url: String? = this.template!!.category
                if (ji != null && !TextUtils.isEmpty(ji.color)) {
                    // 有颜色时使用对应模板的category
                    url = JournalTemplateManager.getTemplate(ji.templateId)?.category
                }
                // Switching to a different URL clears the old bitmap and hides the overlays so the
                // previous page is not shown while loading. Reloading the same URL keeps them.
                if (!Objects.equals(url, pageImageView!!.tag)) {
                    pageImageView!!.setImageBitmap(null)
                    hideOverlays()
                }
                pageImageView!!.tag = url
                val imageSize = FPImageSize(800, 1121)
                doLoadImage(url, imageSize, remoteImageOptions, object : FPSimpleImageLoadingListener() {
                    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                        loadedImage!!
                        Log.d("JournalView", "internalRefresh--->sample mask, " +
                                loadedImage.width + ", " + loadedImage.height)
                        // Only the response for the most recently requested URL is applied.
                        if (Objects.equals(imageUri, pageImageView?.tag)) {
                            var jv_lp = jv.layoutParams
                            if (jv_lp == null) {
                                jv_lp =
                                    ViewGroup.LayoutParams(this@JournalView.pageWidth, this@JournalView.pageHeight)
                            } else {
                                jv_lp.width = this@JournalView.pageWidth
                                jv_lp.height = this@JournalView.pageHeight
                            }
                            jv.layoutParams = jv_lp
                            // 设置图片
                            setPageBitmap(loadedImage)
                            // onLoadingCompleted 后再回调
                            setLoading(false)
                            if (pageLoadingListener != null) {
                                pageLoadingListener!!.onPageLoaded(jv)
                            }
                        }
                    }

                    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FPFailReason?) {
                        super.onLoadingFailed(imageUri, view, failReason)
                        setLoading(false)
                    }

                    override fun onLoadingStarted(imageUri: String?, view: View?) {
                        super.onLoadingStarted(imageUri, view)
                        setLoading(true)
                    }
                }
                )
                // 如果有遮罩,移动遮罩保持在其他元素上方
                bringOverlaysToFront()
                return
            }
        }

        // In pageMode 1 the template's previewUrl is loaded; in every other mode the template's
        // name is the image location.
        val fileName = when (viewFlags.pageMode) {
            1 -> template!!.previewUrl
            else -> template!!.name
        }

        // Same stale-image handling as the background-only path, keyed on the chosen file name.
        if (!Objects.equals(fileName, pageImageView!!.tag)) {
            pageImageView!!.setImageBitmap(null)
            hideOverlays()
        }
        pageImageView!!.tag = fileName
        var imageSize = FPImageSize(800, 1121)
        doLoadImage(fileName, imageSize, remoteImageOptions, object : FPSimpleImageLoadingListener() {
            override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                loadedImage!!
                Log.d("JournalView", "internalRefresh--->real mask, " +
                        loadedImage.width + ", " + loadedImage.height)
                if (Objects.equals(imageUri, pageImageView?.tag)) {
                    var lp = jv.layoutParams
                    if (lp == null) {
                        lp = ViewGroup.LayoutParams(this@JournalView.pageWidth, this@JournalView.pageHeight)
                    } else {
                        lp.width = this@JournalView.pageWidth
                        lp.height = this@JournalView.pageHeight
                    }
                    jv.layoutParams = lp

                    // Preview mode shows only the template image. No photo, caption, placeholder
                    // or warning views are created or updated.
                    if (viewFlags.pageMode == 1) {
                        // 设置背景图片
                        setPageBitmap(loadedImage)
                        // onLoadingCompleted 后再回调
                        setLoading(false)
                        if (pageLoadingListener != null) {
                            pageLoadingListener!!.onPageLoaded(jv)
                        }
                        return
                    }

                    // Captured from journalItem as it was when refreshPage started; later steps
                    // compare against this list.
                    val items = ji?.photos
                    if (!this@JournalView.hasNoPhotos()) {
                        // Created once with MATRIX scaling so the mask helper's transforms
                        // position the photo. The change listener is attached only at creation.
                        if (imageTouchView == null) {
                            imageTouchView = ImageTouchView(viewContext, null).also {
                                it.setScaleType(ImageView.ScaleType.MATRIX)
                                // Runs whenever the photo is moved or scaled. It reads normalized
                                // meta from the mask helper, stores it on the first journal photo,
                                // re-evaluates the warning and notifies photoChangedListener.
                                it.setImageChangeListener { _ ->
                                    val helper = imageTouchView!!.maskHelper
                                    if (helper != null) {
                                        // 生成新的meta
                                        val imageMeta = helper.toNormalizedImageMeta()
                                        val tempItems = journalItem!!.photos
                                        if (tempItems != null && tempItems.isNotEmpty()) {
                                            val cartItem = journalItem!!.getCartItem()
                                            helper.setRectFromCartItem(cartItem)
                                            if (cartItem != null) {
                                                journalItem!!.getPhoto().imageMeta = imageMeta
                                            }
                                        }

                                        try {
                                            val product = MDUpsellManager.getInstance().getCurrentProduct()
                                            // The size string is the first SKU's width and height
                                            // halved, each times the first photo slot's fraction.
                                            // Example: SKU 600x800 with slot 0.5x0.5 gives
                                            // "150.0x200.0".
                                            val skuInfo = (product.skus[0] as MDProductFactory.MDSKUInfo)
                                            val pixelWidth: Float = skuInfo.width.toFloat() / 2f
                                            val pixelHeight: Float = skuInfo.height.toFloat() / 2f
                                            val sliceSlot = template!!.photoSlots!![0] as PhotoSlot
                                            val size = "${pixelWidth * sliceSlot.width}x${pixelHeight * sliceSlot.height}"
                                            val isLowResolutionByOne =
                                                isLowResolution(size, journalItem!!.getCartItem(), helper.toNormalizedImageMeta(), 1)
                                            val isLowResolution = needsLowResolutionWarning(size, journalItem!!.getCartItem(), helper.toNormalizedImageMeta())
                                            updateLowResWarning(isLowResolutionByOne, isLowResolution)
                                        } catch (e: NumberFormatException) {
                                            hideLowResWarning()
                                            LoggerUtil.logException("exception:", e)
                                        }

                                        if (photoChangedListener != null) {
                                            photoChangedListener!!.onPhotoChanged()
                                        }
                                    }
                                }
                            }
                            // The first time, the view is added at the photo slot bounds; later
                            // refreshes only reposition it.
                            addView(imageTouchView, this@JournalView.photoLayoutParams)
                        } else {
                            val layoutParams = this@JournalView.photoLayoutParams
                            updateOrAddView(imageTouchView, layoutParams)
                        }

                        if (items != null && !items.isEmpty()) {
                            // Once photos exist, an attached placeholder is removed.
                            if (viewFlags.addPhotoShown && addPhotoView != null && addPhotoView!!.parent != null) {
                                removeView(addPhotoView)
                            }
                            // 显示图片
                            val cartItem = journalItem!!.getCartItem()
                            if (cartItem != null) {
                                var uri: String? = cartItem.previewPath
                                var options = remoteImageOptions
                                // Local photos load from the cart item's uri with memory-only
                                // caching; other sources load from previewPath with disk caching.
                                if (cartItem.source === Source.Local) {
                                    // 本地文件路径
                                    uri = cartItem.uri
                                    options = localImageOptions
                                }
                                // Clearing the bitmap when the uri is null or changes keeps the
                                // previous photo from showing under the new one.
                                if (uri == null || uri != imageTouchView?.tag) {
                                    // 清掉当前的bitmap
                                    imageTouchView!!.setImageBitmap(null)
                                }
                                imageTouchView!!.tag = uri
                                // The photo is decoded at page size, not at slot size.
                                imageSize = FPImageSize(this@JournalView.pageWidth, this@JournalView.pageHeight)
                                doLoadImage(uri, imageSize, options, object : FPSimpleImageLoadingListener() {
                                    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                                        loadedImage!!
                                        // A photo load is applied only when it matches the uri
                                        // last tagged on imageTouchView.
                                        if (Objects.equals(imageUri, imageTouchView?.tag)) {
                                            imageTouchView!!.visibility = VISIBLE

                                            // 背景色置白
                                            this@JournalView.setBackgroundResource(android.R.color.white)
                                            // PNG photos use NORMAL_MODE and all others use
                                            // FRAME_MODE.
                                            imageTouchView!!.setCustomPhotoViewMode(
                                                if (ImageUtil.isPNG(imageUri))
                                                    CustomPhotoView.Mode.NORMAL_MODE else CustomPhotoView.Mode.FRAME_MODE)
                                            this@JournalView.applyPhotoBitmap(imageTouchView!!, loadedImage)

                                            // onLoadingCompleted 后再回调
                                            setLoading(false)
                                            if (pageLoadingListener != null) {
                                                pageLoadingListener!!.onPageLoaded(jv)
                                            }

                                            // 检测该照片是否为低像素照片
                                            val photos = ji!!.photos
                                            if (photos != null && photos.isNotEmpty()) {
                                                try {
                                                    // The low-resolution check uses the meta saved on
                                                    // the first journal photo, which applyPhotoBitmap
                                                    // has just set if it was missing.
                                                    val meta = (photos[0] as JournalPhoto).imageMeta
                                                    val product = MDUpsellManager.getInstance().getCurrentProduct()
                                                    val skuInfo = (product.skus[0] as MDProductFactory.MDSKUInfo)
                                                    val pixelWidth: Float = skuInfo.width.toFloat() / 2f
                                                    val pixelHeight: Float = skuInfo.height.toFloat() / 2f
                                                    val sliceSlot = template!!.photoSlots!![0] as PhotoSlot
                                                    val size = "${pixelWidth * sliceSlot.width}x${pixelHeight * sliceSlot.height}"
                                                    val isLowResolutionByOne =
                                                        isLowResolution(size, journalItem!!.getCartItem(), meta, 1)
                                                    val isLowResolution = needsLowResolutionWarning(size, journalItem!!.getCartItem(), meta)
                                                    updateLowResWarning(isLowResolutionByOne, isLowResolution)
                                                } catch (n: NumberFormatException) {
                                                    hideLowResWarning()
                                                    LoggerUtil.logException("exception:", n)
                                                }
                                            } else {
                                                hideLowResWarning()
                                            }
                                            // Re-stacks the overlays because the photo view was
                                            // just made visible, keeping the template image and
                                            // caption above it.
                                            bringOverlaysToFront()
                                        }
                                    }

                                    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FPFailReason?) {
                                        super.onLoadingFailed(imageUri, view, failReason)
                                        setLoading(false)
                                    }

                                    override fun onLoadingStarted(imageUri: String?, view: View?) {
                                        super.onLoadingStarted(imageUri, view)
                                        setLoading(true)
                                    }
                                })
                            }
                        } else {
                            // With no photos, the bitmap and all face data are cleared, and the
                            // warning is hidden.
                            if (imageTouchView != null) {
                                // 没有图片
                                imageTouchView!!.setImageBitmap(null)
                                imageTouchView!!.face = null
                                imageTouchView!!.faceRect = null
                                imageTouchView!!.faceRects = null
                                hideLowResWarning()
                            }
                        }
                    }

                    // Handles a template that has photo slots but an item with no photos: the
                    // placeholder is shown (if enabled) and any previous photo is cleared.
                    if (!hasNoPhotos() && (items == null || items.isEmpty())) {
                        if (viewFlags.addPhotoShown) {
                            if ((addPhotoView != null) && (addPhotoView!!.parent != null)) {
                                // 添加图片默认可见
                                addPhotoView!!.visibility = View.VISIBLE
                                updateOrAddView(addPhotoView, this@JournalView.photoLayoutParams)
                            } else {
                                // The inflated add-image layout fills a LinearLayout, which is
                                // then placed at the first photo slot's bounds.
                                addPhotoView = LinearLayout(viewContext)
                                addPhotoView!!.visibility = View.VISIBLE
                                val subLayout =
                                    LayoutInflater.from(viewContext).inflate(com.zalrolix.fpie.R.layout.md_view_holidaycard_addimage, null)
                                val subLp = LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT)
                                subLp.gravity = Gravity.CENTER
                                addPhotoView!!.addView(subLayout, subLp)

                                val layoutParams = this@JournalView.photoLayoutParams
                                addView(addPhotoView, layoutParams)
                            }
                            val slot = this@JournalView.template!!.getFirstPhotoSlot()
                            addPhotoView!!.scaleX = slot.rotation
                            addPhotoView!!.scaleY = slot.rotation
                        }
                        if (imageTouchView != null) {
                            // 没有图片
                            imageTouchView!!.setImageBitmap(null)
                            imageTouchView!!.face = null
                            imageTouchView!!.faceRect = null
                            imageTouchView!!.faceRects = null
                            hideLowResWarning()
                        }
                    }

                    // The template image is set after the photo and placeholder views are
                    // positioned.
                    setPageBitmap(loadedImage)

                    // 添加文字
                    if (this@JournalView.template!!.captionSlots!!.size > 0) {
                        // When editable, captionView sits inside the padded caption box and a
                        // bordered wrapper at the exact slot takes clicks. When not editable,
                        // captionView takes the clicks itself.
                        if (captionEditable) {
                            if (captionView == null) {
                                captionView = MyTextView(viewContext)
                                captionView!!.visibility = View.VISIBLE
                                // Tagged as "editText".
                                captionView!!.tag = "editText"
                                addView(captionView, this@JournalView.captionLayoutParams)
                            } else {
                                captionView!!.visibility = View.VISIBLE
                                updateOrAddView(captionView, this@JournalView.captionLayoutParams)
                            }

                            if (captionWrapper == null) {
                                captionWrapper = LinearLayout(viewContext)
                                captionWrapper!!.contentDescription = "m_captionWraperView"
                                captionWrapper!!.visibility = View.VISIBLE
                                addView(captionWrapper, this@JournalView.captionWrapperLayoutParams)
                                captionWrapper!!.setOnClickListener(pageClickListener)
                            } else {
                                captionWrapper!!.visibility = View.VISIBLE
                                updateOrAddView(captionWrapper, this@JournalView.captionWrapperLayoutParams)
                            }

                            // The wrapper aligns to the top-left and uses the text-slot border
                            // drawable.
                            captionWrapper!!.gravity = Gravity.TOP or Gravity.LEFT
                            captionWrapper!!.setBackgroundResource(com.zalrolix.fpie.R.drawable.border_text_slot)

                        } else {
                            if (captionView == null) {
                                captionView = MyTextView(viewContext)
                                captionView!!.visibility = View.VISIBLE
                                captionView!!.tag = "editText"
                                addView(captionView, this@JournalView.captionLayoutParams)
                                captionView!!.setOnClickListener(pageClickListener)
                            } else {
                                captionView!!.visibility = View.VISIBLE
                                updateOrAddView(captionView, this@JournalView.captionLayoutParams)
                            }
                        }

                        // 有文字内容时刷新文字
                        val captions = ji?.captions
                        if (captions != null && captions.size > 0) {
                            // Runs only when the item has captions; otherwise captionView keeps
                            // whatever text it showed before.
                            this@JournalView.refreshCaption()
                        }
                    }

                    // 创建低分辨率警告layout
                    if (warningView == null) {
                        // The warning view is built once, centered and hidden. Clicking it opens a
                        // dialog whose Replace button goes to JournalDialogClickListener and whose
                        // OK button just dismisses.
                        warningView = LayoutInflater.from(viewContext).inflate(
                            com.zalrolix.fpie.R.layout.md_view_upsell_warning, null) as LinearLayout
                        val lp = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT)
                        lp.gravity = Gravity.CENTER
                        addView(warningView, lp)
                        warningView!!.setOnClickListener {
                            val builder = AlertDialog.Builder(viewContext!!)
                            builder.setTitle(com.zalrolix.fpie.R.string.DLG_TITLE_WARNING_SMALL_PHOTO)
                            builder.setMessage(com.zalrolix.fpie.R.string.low_resolution_message)
                            builder.setNegativeButton(
                                com.zalrolix.fpie.R.string.TXT_REPLACE, JournalDialogClickListener(this@JournalView))
                                .setPositiveButton(com.zalrolix.fpie.R.string.TXT_OK) { dialog, _ ->
                                    try {
                                        dialog.dismiss()
                                    } catch (e: java.lang.Exception) {
                                        LoggerUtil.logException("exception:", e)
                                    }
                                }
                            val dialog = builder.create()
                            dialog.show()
                            // AlertDialog buttons can be looked up only after show(), so they are
                            // recolored afterwards.
                            dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                                .setTextColor(resources.getColor(com.zalrolix.fpie.R.color.colorPrimary))
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                                .setTextColor(resources.getColor(com.zalrolix.fpie.R.color.colorPrimary))
                        }
                        warningImageView = warningView!!.findViewById(com.zalrolix.fpie.R.id.warning_view_image)
                        magicWandView = warningView!!.findViewById(com.zalrolix.fpie.R.id.iv_magic_wand)
                        // The magic wand inside the warning view goes to
                        // LowResEnhanceClickListener for this page.
                        magicWandView!!.setOnClickListener(LowResEnhanceClickListener(this@JournalView))
                        warningView!!.visibility = GONE
                    }

                    // 如果照片非空
                    if (items != null && items.isNotEmpty()) {
                        // 这里返回会直接显示loading,直到图片加载成功时再隐藏
                        return
                    }

                    // onLoadingCompleted 后再回调
                    setLoading(false)
                    // Reached only when the item has no photos, so the page counts as loaded once
                    // the template image is in place.
                    if (pageLoadingListener != null) {
                        pageLoadingListener!!.onPageLoaded(jv)
                    }
                }
            }

            // A failed template load hides the loading overlay without notifying
            // pageLoadingListener.
            override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FPFailReason?) {
                super.onLoadingFailed(imageUri, view, failReason);
                setLoading(false);
            }

            override fun onLoadingStarted(imageUri: String?, view: View?) {
                super.onLoadingStarted(imageUri, view);
                setLoading(true);
            }
        })

        // 如果有遮罩,移动遮罩保持在其他元素上方
        bringOverlaysToFront()
    }

    /**
     * 隐藏所有遮罩
     */
    fun hideOverlays() {
        // INVISIBLE keeps each overlay's layout space while hiding it. The photo bitmap is also
        // dropped, but pageImageView and loadingView are left unchanged.
        if (imageTouchView != null) {
            imageTouchView!!.setImageBitmap(null)
            imageTouchView!!.visibility = INVISIBLE
        }
        if (addPhotoView != null) {
            addPhotoView!!.visibility = INVISIBLE
        }
        if (captionWrapper != null) {
            captionWrapper!!.visibility = INVISIBLE
        }
        if (captionView != null) {
            captionView!!.visibility = INVISIBLE
        }

        if (warningView != null) {
            warningView!!.visibility = INVISIBLE
        }
    }

    /**
     * 把所有遮罩移到最上面
     */
    fun bringOverlaysToFront() {
        // Each bringToFront moves a view to the top, so the final order from bottom to top is:
        // photo, placeholder, warning, template image, caption, then the editable wrapper.
        // loadingView is left out; setLoading raises it itself.
        if (imageTouchView != null) {
            imageTouchView!!.bringToFront()
        }
        if (addPhotoView != null) {
            addPhotoView!!.bringToFront()
        }
        if (warningView != null) {
            warningView!!.bringToFront()
        }
        if (pageImageView != null) {
            pageImageView!!.bringToFront()
        }
        if (captionView != null) {
            captionView!!.bringToFront()
        }
        if (captionWrapper != null && captionEditable) {
            captionWrapper!!.bringToFront()
        }
    }

    /**
     * Draws the page into a bitmap no larger than 400 px on its longer side. An unmeasured view is
     * first measured and laid out at page size; otherwise the size comes from its layout params.
     * Example: 1000x1400 gives scale 400/1400, so the bitmap is 285x400. RGB_565 is used, so the
     * snapshot has no alpha.
     */
    fun getCachedBmpOfView(): Bitmap {
        val maxSize = 400
        var width = pageWidth
        var height = pageHeight
        if (measuredHeight <= 0) {
            measure(width, height)
            layout(0, 0, width, height)
        } else {
            val pageLP = layoutParams
            width = pageLP.width
            height = pageLP.height
        }
        val scale = if (width <= maxSize && height <= maxSize) {
            1f
        } else {
            maxSize.toFloat() / (if (width > height) width else height)
        }
        val cacheBmp = Bitmap.createBitmap(
            (width * scale).toInt(), (height * scale).toInt(), Bitmap.Config.RGB_565)
        val canvas = Canvas(cacheBmp)
        canvas.scale(scale, scale)
        draw(canvas)
        return cacheBmp
    }

    /**
     * Returns the first caption slot scaled to the page and grown by PADDING_PX on each side.
     * Example: page 1000x1400, slot left 0.1, top 0.8, width 0.8, height 0.1, with a padding of 40
     * gives 880x220 at margins 60, 1080.
     */
    val captionLayoutParams: LayoutParams
        get() {
            val captionSlot = template!!.getFirstCaptionSlot()
            val newWidth = (captionSlot.width * pageWidth + PADDING_PX * 2).toInt()
            val newHeight = (captionSlot.height * pageHeight + PADDING_PX * 2).toInt()
            val extraLP = LayoutParams(newWidth, newHeight)
            extraLP.leftMargin = (captionSlot.left * pageWidth - PADDING_PX).toInt()
            extraLP.topMargin = (captionSlot.top * pageHeight - PADDING_PX).toInt()
            return extraLP
        }

    /**
     * Covers the same slot without padding, so it sits inside the caption box. Example: the same
     * slot gives 800x140 at margins 100, 1120.
     */
    val captionWrapperLayoutParams: LayoutParams
        get() {
            val captionWrapperSlot = template!!.getFirstCaptionSlot()
            val wwidth = captionWrapperSlot.width * pageWidth + 0
            val wheight = captionWrapperSlot.height * pageHeight + 0
            val wExtraLP = LayoutParams(wwidth.toInt(), wheight.toInt())
            wExtraLP.leftMargin = (captionWrapperSlot.left * pageWidth - 0f).toInt()
            wExtraLP.topMargin = (captionWrapperSlot.top * pageHeight - 0f).toInt()
            return wExtraLP
        }

    /**
     * Uses the slot's x and y fractions for the margins. Example: x 0.05, y 0.1, width 0.9, height
     * 0.6 on a 1000x1400 page gives 900x840 at margins 50, 140.
     */
    val photoLayoutParams: LayoutParams
        get() {
            val slot = this.template!!.getFirstPhotoSlot()
            val newWidth = (slot.width * pageWidth).toInt()
            val newHeight = (slot.height * pageHeight).toInt()

            val layoutParams = LayoutParams(newWidth, newHeight)
            val newLeft = (slot.x * pageWidth).toInt()
            val newTop = (slot.y * pageHeight).toInt()
            layoutParams.leftMargin = newLeft
            layoutParams.topMargin = newTop
            return layoutParams
        }

    /**
     * The first builder's bitmap config is read back and reused, so the local options decode with
     * the same config as the remote ones.
     */
    constructor(context: Context) : super(context) {
        var builder = FPDisplayImageOptions.Builder()
        builder.cacheInMemory = true
        builder.cacheOnDisk = true
        builder.bitmapConfig = Bitmap.Config.ARGB_8888
        val config = builder.bitmapConfig
        remoteImageOptions = builder.build()
        builder = FPDisplayImageOptions.Builder()
        builder.cacheInMemory = true
        builder.cacheOnDisk = false
        builder.bitmapConfig = config
        localImageOptions = builder.build()
    }

    /**
     * 把位图应用到遮罩上,并且依照journalItem里记录的参数进行初始化
     * (调用方必须保证不为空)
     */
    fun applyPhotoBitmap(iv: ImageTouchView, loadedImage: Bitmap) {

        // The bitmap is set first, then a mask helper is installed whose frame and canvas both
        // equal the photo slot's pixel size.
        iv.setImageBitmap(loadedImage)
        val lp = photoLayoutParams

        // set up member variables
        iv.setInitialMaskHelper_AlwaysApplyFilter(
            UpsellPhotoEditHelper().apply {
                frameSize = SizeF(lp.width.toFloat(), lp.height.toFloat())
                framePadding = RectF(0f, 0f, 0f, 0f)
                canvasSize = SizeF(lp.width.toFloat(), lp.height.toFloat())
                sizeDescription = java.lang.String.format(Locale.getDefault(), "%dx%d", lp.width, lp.height)
                // Only the loaded bitmap's dimensions, plus the value 4, are passed to the helper.
                setBitmap(PhotoEditHelperBase.BitmapObject(loadedImage.width, loadedImage.height, 4))
                val cartItem = journalItem!!.getCartItem()
                setRectFromCartItem(cartItem)
                // Saved meta is merged to restore the user's previous crop. Without it, the image
                // is reset and fitted to the frame, and the resulting normalized meta is saved so
                // later calls take the merge path.
                if (cartItem != null && journalItem!!.getPhoto().imageMeta != null) {
                    // 通过meta进行模板初始化
                    mergeMeta(journalItem!!.getPhoto().imageMeta)
                } else {
                    resetImageMeta()
                    refreshMeta()
                    fitImageToFrame()
                    journalItem!!.getPhoto().imageMeta = this.toNormalizedImageMeta()
                }
            }
        )
        // Touch support and multi-touch are enabled only when the flags allow dragging.
        if (viewFlags.touchEnabled) {
            imageTouchView!!.addTouchSupport()
            imageTouchView!!.isMultiTouchEnabled = true
        }
    }

    /**
     * The overlay spans the whole page and is centered. It is inflated on the first call,
     * repositioned on later calls, and raised above everything only when shown.
     */
    fun setLoading(isLoading: Boolean) {
        val lp = LayoutParams(this.pageWidth, this.pageHeight)
        lp.gravity = Gravity.CENTER
        if (loadingView == null) {
            loadingView =
                LayoutInflater.from(viewContext).inflate(com.zalrolix.fpie.R.layout.md_view_holidaycard_loading, null) as FrameLayout
            addView(loadingView, lp)
        } else {
            updateOrAddView(loadingView, lp);
        }

        loadingView?.let {
            it.visibility = if (isLoading) View.VISIBLE else View.GONE
            if (isLoading) {
                it.bringToFront()
            }
        }
    }

    /**
     * 更新低分辨率警告图标的显示
     */
    fun updateLowResWarning(enable: Boolean, isBlur: Boolean) {
        // This is a no-op until refreshPage has created warningView, and in that case
        // journalItem.index is not written either.
        if (warningView == null) {
            return
        }
        // The warning is visible only if the flag allows it and enable is true; isBlur then
        // selects the state of the icon and magic wand.
        if (viewFlags.lowResWarningShown && enable) {
            warningView!!.visibility = VISIBLE
            PCUUtil.updateLowResViews(
                isBlur, warningImageView, magicWandView, viewContext)
        } else {
            warningView!!.visibility = GONE
        }
        // The index records the result even when the warning is not shown: 1 for enable with
        // isBlur, 0 for enable alone, and -1 otherwise.
        if (enable) {
            journalItem!!.index = if (isBlur) 1 else 0
        } else {
            journalItem!!.index = -1
        }
    }

    /**
     * Hides the warning whenever it exists; lowResWarningShown does not change the outcome, and
     * journalItem.index is left unchanged.
     */
    fun hideLowResWarning() {
        if (warningView == null) {
            return
        }
        if (viewFlags.lowResWarningShown) {
            warningView!!.visibility = GONE
        } else {
            warningView!!.visibility = GONE
        }
    }

    /**
     * ViewGroup.updateViewLayout throws when the view is not a child of this layout. In that case
     * the view is detached from any other parent and added here with lp, and a failure in that
     * second step is only logged.
     */
    fun updateOrAddView(view: View?, lp: ViewGroup.LayoutParams?) {
        // updateViewLayout 失败时, 从原父布局移除后重新添加
        try {
            this.updateViewLayout(view, lp)
            return
        } catch (e: Exception) {
            try {
                val parent: ViewParent? = view!!.parent
                parent?.let { (parent as ViewGroup).removeView(view) }
                addView(view, lp)
            } catch (ee: Exception) {
                LoggerUtil.logException("exception", ee)
            }
        }
    }

    /**
     * Same image-option setup as the single-argument constructor.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        var builder = FPDisplayImageOptions.Builder()
        builder.cacheInMemory = true
        builder.cacheOnDisk = true
        builder.bitmapConfig = Bitmap.Config.ARGB_8888
        val config = builder.bitmapConfig
        remoteImageOptions = builder.build()
        builder = FPDisplayImageOptions.Builder()
        builder.cacheInMemory = true
        builder.cacheOnDisk = false
        builder.bitmapConfig = config
        localImageOptions = builder.build()
    }

    /**
     * Same image-option setup as the other constructors.
     */
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        var builder = FPDisplayImageOptions.Builder()
        builder.cacheInMemory = true
        builder.cacheOnDisk = true
        builder.bitmapConfig = Bitmap.Config.ARGB_8888
        val config = builder.bitmapConfig
        remoteImageOptions = builder.build()
        builder = FPDisplayImageOptions.Builder()
        builder.cacheInMemory = true
        builder.cacheOnDisk = false
        builder.bitmapConfig = config
        localImageOptions = builder.build()
    }

    /**
     * 更新图片
     *
     * @param dirty 是否重新加载图片
     */
    fun refreshPhoto(dirty: Boolean, listener: PhotoLoadingListener?) {
        // Requires journalItem to be set. When dirty is true, the photo is reloaded and
        // re-applied; when false, the current bitmap is kept and only the mask helper is rebuilt
        // from the stored meta. Templates without photo slots are skipped.
        val jv = this

        // fetch cart info
        val cartItem = journalItem!!.getCartItem()
        // Without a cart item there is nothing to load, so the page is left as it is.
        if (cartItem == null) {
            Log.e("JournalView", "refreshPhoto--->cartItem==null!")
            return
        }

        if (this.hasNoPhotos()) {
            return
        }

        val items = journalItem!!.photos
        if (items != null && !items.isEmpty()) {
            if (viewFlags.addPhotoShown && addPhotoView != null && addPhotoView!!.parent != null) {
                removeView(addPhotoView)
            }
            // The dirty path has no tag check and needs imageTouchView to already exist, which
            // refreshPage ensures for templates with a photo slot.
            if (dirty) {
                // 重新读取并初始化
                var uri: String? = cartItem.previewPath
                var options = remoteImageOptions
                // Same source-based choice of uri and cache options as in refreshPage.
                if (cartItem.source === Source.Local) {
                    // 本地文件路径
                    uri = cartItem.uri
                    options = localImageOptions
                }
                val imageSize = FPImageSize(this@JournalView.pageWidth, this@JournalView.pageHeight)
                doLoadImage(uri, imageSize, options, object : FPSimpleImageLoadingListener() {
                    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                        loadedImage!!

                        // 背景色置白
                        jv.setBackgroundResource(android.R.color.white)
                        imageTouchView!!.setCustomPhotoViewMode(
                            if (ImageUtil.isPNG(imageUri))
                                CustomPhotoView.Mode.NORMAL_MODE else CustomPhotoView.Mode.FRAME_MODE)
                        // applyPhotoBitmap merges the stored meta if there is one; otherwise it
                        // fits the photo and saves new meta.
                        applyPhotoBitmap(imageTouchView!!, loadedImage)

                        // onLoadingCompleted 后再回调
                        setLoading(false)
                        // listener fires after the loading overlay is hidden and before the
                        // warning is re-evaluated.
                        listener?.onPhotoLoaded()

                        // 检测该照片是否为低像素照片
                        val cartItems = journalItem!!.photos
                        if (cartItems != null && !cartItems.isEmpty()) {
                            try {
                                val cartItemMeta = (journalItem!!.photos!![0] as JournalPhoto).imageMeta
                                val product = MDUpsellManager.getInstance().getCurrentProduct()
                                val skuInfo = (product.skus[0] as MDProductFactory.MDSKUInfo)
                                val pixelWidth: Float = skuInfo.width.toFloat() / 2f
                                val pixelHeight: Float = skuInfo.height.toFloat() / 2f
                                val sliceSlot = template!!.photoSlots!![0] as PhotoSlot
                                val size = "${pixelWidth * sliceSlot.width}x${pixelHeight * sliceSlot.height}"

                                val isLowResolutionByOne =
                                    isLowResolution(size, journalItem!!.getCartItem(), cartItemMeta, 1)
                                val isLowResolution = needsLowResolutionWarning(size, journalItem!!.getCartItem(), cartItemMeta)
                                updateLowResWarning(isLowResolutionByOne, isLowResolution)
                            } catch (e: NumberFormatException) {
                                hideLowResWarning()
                                LoggerUtil.logException("exception:", e)
                            }
                        } else {
                            hideLowResWarning()
                        }
                    }

                    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FPFailReason?) {
                        super.onLoadingFailed(imageUri, view, failReason)
                        setLoading(false)
                    }

                    override fun onLoadingStarted(imageUri: String?, view: View?) {
                        super.onLoadingStarted(imageUri, view)
                        setLoading(true)
                    }
                })
                return
            }
            // The non-dirty path merges the stored meta into the existing helper, reapplies the
            // cart item rect and reinstalls the helper so the view is redrawn. Exceptions are only
            // logged.
            val touchView = imageTouchView
            if (touchView != null) {
                try {
                    // 显示图片
                    val mh = touchView.maskHelper
                    if (mh == null) {
                        Log.e("JournalView", "resetImageTouchViewEditHelper--->photoEditHelper==null!")
                    }
                    val cItem = journalItem!!.getCartItem()
                    if (cItem != null && journalItem!!.getPhoto().imageMeta != null) {
                        mh!!.mergeMeta(journalItem!!.getPhoto().imageMeta)
                    }
                    mh?.setRectFromCartItem(cItem)
                    touchView.setInitialMaskHelper_AlwaysApplyFilter(mh)
                } catch (e: Exception) {
                    LoggerUtil.logException("exception:", e)
                }
            }
        } else {
            // 显示添加图片的提示
            if (viewFlags.addPhotoShown) {
                // The placeholder is rebuilt when it is missing or detached; otherwise it is moved
                // to the current slot bounds. The photo drawable is then cleared.
                if ((addPhotoView == null) || (addPhotoView!!.parent == null)) {
                    addPhotoView = LinearLayout(viewContext)
                    val subLayout =
                        LayoutInflater.from(viewContext).inflate(com.zalrolix.fpie.R.layout.md_view_holidaycard_addimage, null)
                    val subLp = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT)
                    subLp.gravity = Gravity.CENTER
                    addPhotoView!!.addView(subLayout, subLp)
                    addView(addPhotoView, this.photoLayoutParams)
                } else {
                    updateOrAddView(addPhotoView, this.photoLayoutParams)
                }
                val slot = this.template!!.getFirstPhotoSlot()
                addPhotoView!!.scaleX = slot.rotation
                addPhotoView!!.scaleY = slot.rotation
                imageTouchView?.setImageDrawable(null)
            }
        }
    }

    /**
     * Needs captionView from refreshPage and at least one caption on journalItem. It combines the
     * first caption with the template's first caption slot and sets text, font, color, fitted size
     * and vertical offset.
     */
    fun refreshCaption() {
        if (this.template!!.captionSlots!!.size > 0) {
            // Only the non-editable caption is repositioned here; the editable one is placed by
            // refreshPage.
            if (!captionEditable) {
                val layoutParams = this.captionLayoutParams
                updateOrAddView(captionView, layoutParams)
            }
            captionView!!.setBackgroundDrawable(null)
            val captions = journalItem!!.captions
            if (captions == null || captions.isEmpty()) {
                Log.e("JournalView", "refreshCaption--->captions==null!")
            }
            val caption = captions!![0] as JournalCaption
            var content: String?
            if (captionView != null) {
                val slotKey = this.template!!.getFirstCaptionSlot().slotName
                // 未编辑且没有文字时显示默认文字
                if (!caption.isLocalEdited && TextUtils.isEmpty(caption.getText())) {
                    content = slotKey
                    captionView!!.text = content
                } else {
                    content = caption.text
                    captionView!!.text = content
                }
                captionView!!.setSlot(this.template!!.getFirstCaptionSlot())
                captionView!!.setFont(caption.getFont())
                captionView!!.typeface = MDFontCacheManager.getInstance()
                    .loadTypefaceFromUrl(this.template!!.getFirstCaptionSlot().faceUrl)
                // When the item has a color, the text color is the first caption slot color of the
                // item's own template, or black if that template has none. Otherwise the caption
                // JSON's "color" value is parsed as hex.
                val color = Color.BLACK
                if (!TextUtils.isEmpty(journalItem!!.color)) {
                    val jtemplate =
                        JournalTemplateManager.getTemplate(journalItem!!.templateId)
                    val fontColor = run {
                        jtemplate?.captionSlots?.takeIf { it.isNotEmpty() }
                            ?.let { (it[0] as CaptionSlot).textColor } ?: color
                    }
                    captionView!!.setTextColor(fontColor)
                } else {
                    // 设置文本颜色
                    val colorString = caption.json.optString("color")
                    captionView!!.setTextColor(ColorUtil.colorWithHexString(colorString))
                }

                captionView!!.setTextAlign(69632)
                // Caption text is shown on a single line.
                captionView!!.setSingleLine(true)

                // 字体自适应
                var fontCalc: WDJournalTextFontSizeCalculator.TextFontParam? = null
                val slot = this.template!!.getFirstCaptionSlot()
                val curCap = captionView
                if (slot == null || curCap == null) {
                    Log.e("JournalView", "refreshCaptionFontSize--->slot==null || caption==null || editText==null!")
                } else {
                    if (fontSizeCalculator == null) {
                        fontSizeCalculator = WDJournalTextFontSizeCalculator()
                    }
                    // A stored base size of 0 means none was saved; the page size is then used
                    // with factor 1. Otherwise the fit is done in a rect of base size times slot
                    // fraction and scaled by pageWidth/baseWidth. Example: base width 1000, page
                    // width 500, fitted size 40 gives 20 px. Height never changes the factor.
                    var baseWidth = PersistData.instance().prefs.getInt("journal_base_width", 0)
                    var baseHeight = PersistData.instance().prefs.getInt("journal_base_height", 0)
                    val scaleFactor: Float
                    if (baseWidth == 0) {
                        baseWidth = this@JournalView.pageWidth
                        scaleFactor = 1f
                    } else {
                        scaleFactor = this@JournalView.pageWidth.toFloat() / baseWidth.toFloat()
                    }
                    if (baseHeight == 0) {
                        baseHeight = this@JournalView.pageHeight
                    }
                    val calculator = fontSizeCalculator!!
                    // The calculator receives the slot's text as key, the displayed text (or "" if
                    // null) as content, and the slot itself.
                    calculator.slotKey = slot.text
                    calculator.textContent = if (curCap.text == null) "" else curCap.text.toString()
                    calculator.rect = RectF(0f, 0f, baseWidth * slot.width, baseHeight * slot.height)
                    calculator.captionSlot = slot
                    fontCalc = calculator.fitFontSize()
                    if (scaleFactor.compareTo(1f) != 0) {
                        fontCalc?.let {
                            it.fontSize = it.fontSize * scaleFactor
                        }
                    }
                }
                // The fitted size is in pixels, not scaled points.
                captionView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontCalc!!.fontSize)
                // For an edited caption, if the fitted text differs from the stored text (ignoring
                // case), the JSON "str" field is overwritten so the stored text matches what is
                // shown.
                if (caption.isLocalEdited && !fontCalc.text.equals(
                        caption.getText(), ignoreCase = true)
                ) {
                    try {
                        caption.json.put("str", fontCalc.text)
                    } catch (e: JSONException) {
                        LoggerUtil.logException("exception:", e)
                    }
                }
                captionView!!.text = fontCalc.text

                // 根据字体调整文字的垂直偏移
                val textView = captionView!!
                var scale = fontCalc.scale
                val font = caption.getFont()
                // The text paint is synced with the view's typeface, size and color before
                // measuring. Letter spacing comes from the slot's verticalPadding.
                textView.textPaint.typeface = textView.typeface
                textView.textPaint.textSize = textView.textSize
                textView.textPaint.color = textView.textColor
                val paint: Paint? = textView.textPaint
                if (paint != null) {
                    val textSlot = textView.slot
                    if (textSlot != null) {
                        paint.letterSpacing = textSlot.verticalPadding
                    }
                }
                val fontMetrics = textView.textPaint.fontMetrics
                textView.fontMetrics = fontMetrics
                // The text height is descent minus ascent; the spare height is what remains of the
                // view's content height.
                val textHeight = fontMetrics.descent - fontMetrics.ascent
                val spareHeight = textView.contentHeight - textHeight
                if (spareHeight < 0f) {
                    textView.textOffsetTop = 0f
                }
                val maxSpare = Math.max(spareHeight, 0f)
                // When textAlign has the 0x10000 bit set, the offset is (1 - scale) * textHeight,
                // with scale raised by 1.08 for the Playfair fonts. AlegreyaSans and Hind use half
                // of (1 - lowerScale) * textHeight instead. Example: scale 0.9 and height 50 give
                // 5, or 2.5 for Hind. All-lowercase AlegreyaSans uses scale 0.675, which gives
                // 8.125.
                if ((textView.textAlign and 0x10000) > 0) {
                    if (font == MDFont.Playfair || font == MDFont.PlayfairBold) {
                        scale *= 1.08f
                    }
                    val offset = (1f - scale) * textHeight
                    val shownText = textView.text
                    val lowerScale = if (!TextUtils.isEmpty(shownText) &&
                        shownText.lowercase(Locale.getDefault()) == shownText &&
                        font == MDFont.AlegreyaSans) scale * 0.75f else scale
                    textView.textOffsetTop = if (font == MDFont.AlegreyaSans || font == MDFont.Hind)
                        (1f - lowerScale) * textHeight / 2f else offset
                } else {
                    // Without that bit, the text is shifted up by half the spare height. Example:
                    // content height 80 and text height 50 give -15.
                    textView.textOffsetTop = -maxSpare / 2f
                }
                val captionSlot = textView.slot
                // A non-zero slot rotate moves the text further up by textHeight times rotate.
                if (captionSlot != null && captionSlot.rotate.compareTo(0f) != 0) {
                    textView.textOffsetTop -= textHeight * textView.slot.rotate
                }
                textView.invalidate()
            }
        }
    }

    /**
     * True when the template has no photo slots, or a null list of them. In that case photo
     * loading, the placeholder and refreshPhoto are all skipped.
     */
    fun hasNoPhotos(): Boolean {
        return template!!.photoSlots == null || template!!.photoSlots!!.size <= 0
    }
}
