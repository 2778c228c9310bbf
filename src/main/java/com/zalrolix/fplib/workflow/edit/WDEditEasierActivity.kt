/*
 * Hosts a photo-adjust screen where the user fits a photo inside a frame. It reads the target view
 * size, photo, optional bleed and slot name from the launching intent. After the root layout's
 * first global layout pass, it computes a content area and a fitted image size that keeps the
 * target view's aspect ratio. It then loads the preview bitmap, builds a PhotoEditHelper for the
 * ImageTouchView, and positions the border and dashed overlay through applyMaskLayout. Menu and
 * gesture callbacks set modified, which decides whether leaving returns the helper's relative meta
 * through setResult or first asks whether to save.
 */
package com.zalrolix.fplib.workflow.edit

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FBYActivity
import com.zalrolix.fplib.FPLib
import com.zalrolix.fplib.FPLocalize
import com.zalrolix.fplib.mode.WDPhoto
import com.zalrolix.fplib.photoedit.PhotoEditHelper
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.fplib.workflow.MenuBar.MenuBarViews.WDEditPhotoMenuView
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.imagelib.imageloader.FPImageScaleType
import com.zalrolix.imagelib.imageloader.FPImageSize
import com.zalrolix.imagelib.imageloader.FPNonViewAware
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener
import com.zalrolix.imagelib.imageloader.FPViewScaleType
import com.zalrolix.utils.ClarityUtil

/**
 * Implements ImageChangedListener so that gesture edits in the ImageTouchView mark the screen
 * modified, and OnPhotoEditListener to receive the flip, rotate and filter actions from the menu.
 */
class WDEditEasierActivity: FBYActivity(), ImageTouchView.ImageChangedListener, WDEditPhotoMenuView.OnPhotoEditListener {
    companion object {
        private val TAG = "WDEditEasierActivity"
        // 距离屏幕边缘多少像素
        val borderPadding = DeviceUtil.dipToPixels(FPLib.getInstance().context, 25f)
        /**
         * Total inset in pixels for the dashed overlay; applyMaskLayout splits it evenly between
         * opposite sides. Both companion values are converted from dp once, using the FPLib
         * context.
         */
        val frameInset = DeviceUtil.dipToPixels(FPLib.getInstance().context, 4f)
    }

    // 内容区域（那个可以支持调整的区域）
    var contentWidth = 0f
    var contentHeight = 0f
    lateinit var contentContainer: FrameLayout
    lateinit var pageViewContainer: FrameLayout
    lateinit var borderView: EasierEditBorderView
    /**
     * Created lazily in the layout callback. A non-null maskHelper on it means a bitmap has been
     * loaded and a helper installed, which every edit action and finishWithResult check before
     * acting.
     */
    var imageView: ImageTouchView? = null
    /**
     * Size of the target view, taken from the intent. Their ratio sets the fitted image aspect,
     * and imageViewWidth alone sets the bleed scale factor.
     */
    var imageViewWidth = 0
    var imageViewHeight = 0
    var photo: WDPhoto? = null
    var slotName: String? = null
    var screenWidth = 0f
    var screenHeight = 0f
    /**
     * Fitted image size in content-area pixels, reset to zero and recomputed in the layout
     * callback.
     */
    var imageWidth = 0f
    var imageHeight = 0f
    /**
     * Set by every edit action and by imageChanged, and never cleared here. It chooses between
     * finishing directly and showing the save dialog.
     */
    var modified = false
    var toolbarHeight = 0
    var statusBarHeight = 0
    lateinit var overlayView: OverlayGridView
    /**
     * Stays a zero-sized rect unless the intent has a bleeding extra, which replaces it.
     * scaledBleeding holds the same rect in fitted-image pixels, or null when bleeding is null.
     */
    var bleeding: RectF? = RectF(0f, 0f, 0f, 0f)
    var scaledBleeding: RectF? = RectF(0f, 0f, 0f, 0f)
    var menuView: WDEditPhotoMenuView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace(savedInstanceState)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.fplib_wd_activity_editeasier)

        supportActionBar
        setHomeAsUp(R.drawable.fp_nav_back_v2, true)
        setTitle(R.string.TITLE_ADJUSTPHOTO)

        val incomingIntent = intent
        // If any extra read throws, the exception is logged and the fields after it keep their
        // defaults.
        try {
            imageViewWidth = incomingIntent.getIntExtra("imageview_width", 0)
            imageViewHeight = incomingIntent.getIntExtra("imageview_height", 0)
            photo = incomingIntent.getParcelableExtra("photo")
            if (incomingIntent.hasExtra("bleeding"))
                bleeding = incomingIntent.getParcelableExtra("bleeding")
            slotName = incomingIntent.getStringExtra("slot_name")
        } catch (e: Exception) {
            Log.e(TAG, "There is a exception happened on getting page parameters.")
            LoggerUtil.logException("exception:", e)
        }

        contentContainer = findViewById(R.id.content_container)
        // 边框
        borderView = findViewById(R.id.border)
        // 展示图片控件的容器
        pageViewContainer = findViewById(R.id.pageview_container)
        // 虚线框
        overlayView = findViewById(R.id.overlay)
        val rootLayout = findViewById<FrameLayout>(R.id.root_layout)
        // 记录自适应的“内容服务”（即根布局）的高度，需要拿到它排布完成后（onGlobalLayout）
        rootLayout.viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                // The listener removes itself first, so the sizing below runs for the first global
                // layout only and later layout passes do not repeat it.
                rootLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // 这里就不再检查容错了，默认已经拿到正确的 imageViewWidth、imageViewHeight
                // 边框离屏幕的边距
                val borderPadding = WDEditEasierActivity.borderPadding
                // The toolbar height is subtracted from the available height and also becomes the
                // content container's top margin.
                toolbarHeight = getmToolbarHeight()
                Log.d(TAG, "updateLayout--->heightActionBar = ${toolbarHeight}")

                screenWidth = DeviceUtil.getScreenWidth(this@WDEditEasierActivity).toFloat()
                screenHeight = DeviceUtil.getScreenHeight(this@WDEditEasierActivity).toFloat()
                contentWidth = screenWidth
                contentHeight = 0f
                imageWidth = 0f
                imageHeight = 0f

                // The status bar height is queried only when it is not already positive.
                if (statusBarHeight <= 0) {
                    statusBarHeight = DeviceUtil.getStatusHeight(this@WDEditEasierActivity)
                }

                // 60dp is held back below the content area and subtracted from its height in both
                // orientations.
                val contentHeightScaleTo = DeviceUtil.dipToPixels(FPLib.getInstance().context, 60f)
                // Target view aspect ratio, for example 600 / 400 = 1.5. Comparing it with the
                // content area's ratio picks which side of the fitted image touches the padded
                // edge.
                val aspect = imageViewWidth.toFloat() / imageViewHeight.toFloat()
                if (screenWidth > screenHeight) {
                    // 横屏
                    // 图片区域
                    contentHeight = screenHeight - toolbarHeight - contentHeightScaleTo
                    // Landscape differs from portrait only in that it does not subtract the status
                    // bar height.
                    if (aspect > contentWidth / contentHeight) {
                        // 图片宽一点，左右全铺；但可能有上下
                        imageWidth = screenWidth - borderPadding * 2
                        imageHeight = imageWidth / aspect
                    } else {
                        // 图片窄一点，上下全铺；但可能有左右
                        imageHeight = contentHeight - borderPadding * 2
                        imageWidth = imageHeight * aspect
                    }
                } else {
                    // 竖屏
                    contentHeight = screenHeight - statusBarHeight - toolbarHeight - contentHeightScaleTo
                    // Example: a 1080x1920 screen with status 60, toolbar 150 and a 180px reserve
                    // gives a content height of 1530. The content ratio is 1080 / 1530 ≈ 0.71, and
                    // 1.5 is greater, so the width fills: with a 75px padding, imageWidth = 1080 -
                    // 150 = 930 and imageHeight = 930 / 1.5 = 620.
                    if (aspect > contentWidth / contentHeight) {
                        // 图片宽一点，左右全铺；但可能有上下
                        imageWidth = screenWidth - borderPadding * 2
                        imageHeight = imageWidth / aspect
                    } else {
                        // 图片窄一点，上下全铺；但可能有左右
                        imageHeight = contentHeight - borderPadding * 2
                        imageWidth = imageHeight * aspect
                    }
                }

                run {
                    if (bleeding == null) {
                        Log.e(TAG, "generateCurrentBleeding--->old_bleeding==null!")
                        scaledBleeding = null
                    } else {
                        // One factor serves both axes because the fitted image keeps the target
                        // view's aspect. With 930 / 600 = 1.55, a 10px bleed becomes 15.5px.
                        val scaleFactor = imageWidth / imageViewWidth
                        scaledBleeding = RectF(bleeding!!.left * scaleFactor, bleeding!!.top * scaleFactor, bleeding!!.right * scaleFactor, bleeding!!.bottom * scaleFactor)
                    }
                }

                // contentContainer
                var clayoutParams = FrameLayout.LayoutParams(contentWidth.toInt(), contentHeight.toInt())
                clayoutParams.leftMargin = ((screenWidth - contentWidth) / 2).toInt()
                clayoutParams.topMargin = toolbarHeight
                clayoutParams.gravity = Gravity.LEFT or Gravity.TOP
                contentContainer.layoutParams = clayoutParams
                contentContainer.invalidate()
                // pageViewContainer 充满它的父布局
                val layoutParams = FrameLayout.LayoutParams(contentWidth.toInt(), contentHeight.toInt())
                layoutParams.leftMargin = 0
                layoutParams.topMargin = 0
                layoutParams.gravity = Gravity.LEFT or Gravity.TOP
                // imageView
                if (imageView == null) {
                    imageView = ImageTouchView(this@WDEditEasierActivity)
                    ClarityUtil.maskViewClarity(imageView)
                    if (pageViewContainer.childCount > 0)
                        pageViewContainer.removeAllViews()
                    pageViewContainer.addView(imageView, layoutParams)
                } else {
                    pageViewContainer.updateViewLayout(imageView, layoutParams)
                }
                // 开始加载图片
                if (imageView!!.maskHelper == null) {
                    imageView!!.enableGesture(true)
                    imageView!!.scaleType = ImageView.ScaleType.CENTER_INSIDE
                    imageView!!.addTouchSupport()
                    imageView!!.setImageChangeListener(this@WDEditEasierActivity)
                    val imageAware = FPNonViewAware(FPImageSize(1000, 1000), FPViewScaleType.fromImageView(imageView))
                    // Local files use options without disk caching; remote paths are cached both
                    // in memory and on disk.
                    val local = FileUtil.isLocalPath(photo!!.previewPath)
                    FPImageLoader.getInstance().displayAwareImage(photo!!.previewPath, imageAware, if (local) localImageOptions else remoteImageOptions, object : FPSimpleImageLoadingListener() {
                        override fun onLoadingComplete(imageUri: String?, view: View?, previewBitmap: Bitmap?) {
                            // 图片加载完毕
                            val imageTouchView = imageView!!
                            // Switching to MATRIX lets helper-driven transforms position the
                            // bitmap. It also stops onLoadingStarted from replacing the bitmap
                            // with the loading icon.
                            imageTouchView.scaleType = ImageView.ScaleType.MATRIX
                            // The helper gets the content size, scaled bleed, fitted image size,
                            // bitmap dimensions and the photo's stored meta. adjustMetaToFrame
                            // runs before the helper is installed, so the view receives
                            // already-adjusted meta.
                            val maskHelper = PhotoEditHelper()
                            maskHelper.viewSize = SizeF(contentWidth, contentHeight)
                            maskHelper.bleeding = scaledBleeding
                            maskHelper.imageSize = SizeF(imageWidth, imageHeight)
                            maskHelper.autoAdjust = false
                            var photo = photo!!
                            imageTouchView.setImageBitmap(previewBitmap)
                            // Only the bitmap's id and dimensions are kept in the helper; the
                            // bitmap itself goes into the view.
                            val bitmapObject = PhotoEditHelperBase.BitmapObject(photo!!.photoId, previewBitmap!!.width, previewBitmap.height)
                            maskHelper.bitmap = bitmapObject
                            maskHelper.previewPath = photo!!.previewPath
                            val imageMeta = photo!!.imageMeta
                            maskHelper.meta = imageMeta
                            maskHelper.adjustMetaToFrame()
                            imageTouchView.setInitialMaskHelper(maskHelper)
                            //使用maskHelper对图片及图框重新布局
                            applyMaskLayout(maskHelper)
                        }

                        override fun onLoadingStarted(imageUri: String?, view: View?) {
                            super.onLoadingStarted(imageUri, view)
                            // The icon is shown only while no loaded bitmap is displayed. Example:
                            // a layout height of 1530 gives a bound of 765; a 96x96 icon stays 96
                            // wide, and its height follows the icon's own ratio, giving 96.
                            if (imageView!!.scaleType != ImageView.ScaleType.MATRIX) {
                                // ic_loading 限定为个正常尺寸
                                val bmp = resources.getDrawable(R.drawable.ic_loading)
                                val rect = Rect()
                                // 给图片设置一个边界
                                rect.right = layoutParams.height / 2
                                // 如果原图片本身就比上面计算的边界小，就取原图的大小
                                rect.right = if (rect.right > bmp.intrinsicWidth) bmp.intrinsicWidth else rect.right
                                rect.bottom = rect.right * bmp.intrinsicHeight / bmp.intrinsicWidth
                                bmp.bounds = rect
                                imageView!!.setImageDrawable(bmp)
                            }
                        }
                    })
                    // This return ends the first-load path, so the code below runs only when the
                    // view already has a helper.
                    return
                }
                val imageTouchView = imageView!!
                val localMaskHelper = imageTouchView.maskHelper
                if (localMaskHelper == null)
                    return
                // 已经加载过图片了
                val maskHelper = PhotoEditHelper()
                maskHelper.viewSize = SizeF(contentWidth, contentHeight)
                maskHelper.bleeding = scaledBleeding
                maskHelper.imageSize = SizeF(imageWidth, imageHeight)
                maskHelper.autoAdjust = false
                var photo = photo!!
                var prevbitmapObject = localMaskHelper.bitmapObject
                maskHelper.bitmap = prevbitmapObject
                maskHelper.previewPath = photo.previewPath
                maskHelper.meta = localMaskHelper.toRelativeMeta()
                maskHelper.adjustMetaToFrame()
                imageTouchView.setInitialMaskHelper(maskHelper)
                //使用maskHelper对图片及图框重新布局
                applyMaskLayout(maskHelper)
            }
        })

        // The menu is created only once, with the filter button hidden.
        if (menuView == null) {
            val menuShowInfo = WDEditPhotoMenuView.MenuShowInfo()
            menuShowInfo.showFilterButton = false
            menuView = WDEditPhotoMenuView.createInstance(this, menuShowInfo, this)
        }
        menuView!!.showMenu(this, null, false, null)

        stopOnCreateTrace()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Done or Home with changes returns the result without asking. Without changes, and for
        // any other item, confirmExit runs; it finishes directly when nothing was modified.
        if (item.itemId == R.string.TXT_DONE || item.itemId == android.R.id.home) {
            if (modified)
                finishWithResult()
            else
                confirmExit()
        } else {
            confirmExit()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * 初始化 display options，加载远端图片和加载本地图片是不同的
     */
    val remoteImageOptions: FPDisplayImageOptions
    val localImageOptions: FPDisplayImageOptions

    /**
     * The two option sets are identical except for disk caching: remote images are cached on disk,
     * local ones are not. They are built when the activity is constructed, before onCreate.
     */
    init {
        var builder: FPDisplayImageOptions.Builder? = null
        builder = FPDisplayImageOptions.Builder()
        builder.cacheInMemory = true
        builder.cacheOnDisk = true
        builder.considerExifParams = true
        builder.resetViewBeforeLoading = true
        builder.imageScaleType = FPImageScaleType.EXACTLY_STRETCHED
        builder.bitmapConfig = Bitmap.Config.ARGB_8888
        remoteImageOptions = builder.build()
        builder = FPDisplayImageOptions.Builder()
        builder.cacheInMemory = true
        builder.cacheOnDisk = false
        builder.considerExifParams = true
        builder.resetViewBeforeLoading = true
        builder.imageScaleType = FPImageScaleType.EXACTLY_STRETCHED
        builder.bitmapConfig = Bitmap.Config.ARGB_8888
        localImageOptions = builder.build()
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        stopOnResumeTrace()
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        stopOnStartTrace()
    }

    /**
     * Back goes through the same unsaved-changes check as the menu.
     */
    override fun onBackPressedV2() {
        confirmExit()
    }

    /**
     * Save returns the edit result. Don't Save finishes without setting a result. Each button
     * finishes first and then dismisses the dialog.
     */
    fun confirmExit() {
        // 有未保存的修改时先询问是否保存
        if (modified) {
            val alertDialog = AlertDialog.Builder(this).create()
            alertDialog.setTitle(FPLocalize.getString(R.string.DLG_TITLE_UNSAVED_CHANGES))
            alertDialog.setMessage(FPLocalize.getString(R.string.DLG_TXT_ALERTTOSAVE))
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, FPLocalize.getString(R.string.BTN_SAVE), object : DialogInterface.OnClickListener {
                override fun onClick(dialogInterface: DialogInterface, i: Int) {
                    finishWithResult()
                    dialogInterface.cancel()
                }
            })
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, FPLocalize.getString(R.string.BTN_DONOT_SAVE), object : DialogInterface.OnClickListener {
                override fun onClick(dialogInterface: DialogInterface, i: Int) {
                    finish()
                    dialogInterface.cancel()
                }
            })
            alertDialog.show()
        } else {
            finish()
        }
    }

    /**
     * Before an image has loaded there is no helper, so the activity finishes with no result set.
     * Otherwise it returns the relative meta and echoes the slot name, with both replace and
     * template flags false.
     */
    fun finishWithResult() {
        val imageTouchView = imageView
        if (imageTouchView?.maskHelper == null) {
            finish()
            return
        }
        val resultIntent = Intent()
        resultIntent.putExtra("photoeditinfo", imageTouchView.maskHelper!!.toRelativeMeta())
        resultIntent.putExtra("slot_name", slotName)
        resultIntent.putExtra("has_replacephoto", false)
        resultIntent.putExtra("has_changed_template", false)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    /**
     * Each edit action, here and below, is ignored until a helper exists; once applied, it marks
     * the screen modified.
     */
    override fun onHorizontalFlip() {
        val imageTouchView = imageView
        if (imageTouchView != null && imageTouchView.maskHelper != null) {
            imageTouchView.flipBitmapH()
            modified = true
        }
    }

    override fun onVerticalFlip() {
        val imageTouchView = imageView
        if (imageTouchView != null && imageTouchView.maskHelper != null) {
            imageTouchView.flipBitmapV()
            modified = true
        }
    }

    override fun onRotate() {
        val imageTouchView = imageView
        if (imageTouchView != null && imageTouchView.maskHelper != null) {
            imageTouchView.rotateRCCW90()
            modified = true
        }
    }

    override fun onFilter() {
        val imageTouchView = imageView
        if (imageTouchView != null && imageTouchView.maskHelper != null) {
            imageTouchView.filterEffectBitmap()
            modified = true
        }
    }

    override fun onReplace() {}

    override fun imageChanged(view: View) {
        modified = true
    }

    override fun release() {
    }

    /**
     * The border's content rect is the helper's covered rect plus the scaled bleed. The dashed
     * overlay is then fitted to the border's frame rect, shrunk by frameInset.
     */
    fun applyMaskLayout(maskHelper: PhotoEditHelper) {
        // 将 bitmap容器定好位
        val frameRect = maskHelper.getCoveredRect()
        borderView.setContentRect(frameRect)
        borderView.setBleed(scaledBleeding)
        borderView.updateBorderRects()
        borderView.invalidate()
        // The border is raised first and the overlay after it, so the overlay ends up on top.
        borderView.bringToFront()

        // 虚线框
        val rect = borderView.getFrameRect()
        val insetFrame = frameInset // 四边各缩进 insetFrame 的一半
        // Example: with a 930x620 frame at (75, 455) and an inset of 12, the overlay is 918x608 at
        // (81, 461).
        val lparams = FrameLayout.LayoutParams((rect.width() - insetFrame).toInt(), (rect.height() - insetFrame).toInt())
        lparams.leftMargin = (rect.left + insetFrame / 2).toInt()
        lparams.topMargin = (rect.top + insetFrame / 2).toInt()
        lparams.gravity = Gravity.LEFT or Gravity.TOP

        overlayView.setLayoutParams(lparams)
        overlayView.bringToFront()
        overlayView.invalidate()
    }
}
