/*
 * Hosts the screen where the user adjusts one photo inside one slot of a calendar page. onCreate
 * reads the page index, photo, slot name and bleed rectangle from the intent, and keeps a copy of
 * the page so edits can be discarded. It then waits for the first global layout to call
 * updateLayout, which sizes the container and page image area and calls updateImageTouchView to
 * load the bitmap and build a CALPhotoEditHelper. Menu callbacks flip, rotate, filter or replace
 * the photo and set hasChanges. Replacement goes through CALReplacePhotoActivity and comes back in
 * onActivityResult. Leaving either writes the touch view's image meta into the page and saves the
 * book, or puts the copied page back.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage

import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.BaseApplication
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.alnoro.wrenda.commonlibrary.tools.AmplitudePlanEventHelper
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil
import com.zalrolix.calendar.CALActivity
import com.zalrolix.calendar.helper.CALDimensionHelper
import com.zalrolix.calendar.mode.CALGraphicSlot
import com.zalrolix.calendar.mode.CALPage
import com.zalrolix.calendar.mode.CALPhoto
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.calendar.mode.CALPhotoItem
import com.zalrolix.calendar.mode.CALPhotoSlot
import com.zalrolix.calendar.tools.CALUtils
import com.zalrolix.calendar.view.CALPageView
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALEditPhotoMenuView
import com.zalrolix.calendar.workflow.pages.changelayout.CALPageViewSlotProvider
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView
import com.zalrolix.calendar.workflow.pages.edit.CALOverlayGridView
import com.zalrolix.calendar.workflow.pages.edit.CALPhotoEditHelper
import com.zalrolix.calendar.workflow.pages.replacephoto.CALReplacePhotoActivity
import com.zalrolix.common.MDResourceHelper
import com.zalrolix.exp.overrideTransitionOpen
import com.zalrolix.fpie.R
import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.fplib.upload.imageupload.ImageUploadManager
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions
import com.zalrolix.imagelib.imageloader.FPFailReason
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener
import com.zalrolix.imagelib.imageloader.FPImageScaleType
import com.zalrolix.imagelib.imageloader.FPImageSize
import com.zalrolix.imagelib.imageloader.FPNonViewAware
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener
import com.zalrolix.imagelib.imageloader.FPViewScaleType
import com.zalrolix.utils.ClarityUtil
import com.zalrolix.utils.LowResolutionHelper

/**
 * Implements the touch view's change and tap listeners and the photo menu's edit listener, so
 * gestures and menu actions call straight back into this activity.
 */
class CALEditEasierActivity : CALActivity(), CALImageTouchView.ImageChangedListener,
    CALEditPhotoMenuView.OnPhotoEditListener, CALImageTouchView.OnImageTappedListener {
    /**
     * Created on the first low-resolution warning, added to pageViewContainer, then reused; it is
     * hidden rather than removed when the warning clears.
     */
    var lowResolutionIcon: ImageView? = null
    /**
     * Screen and container sizes in pixels; updateLayout recomputes all of them, and
     * updateImageTouchView and the edit helper read them.
     */
    var screenWidth = 0f
    var screenHeight = 0f
    /**
     * Size of the page image fitted into the container, keeping the aspect ratio of
     * imageViewWidth/imageViewHeight.
     */
    var imageWidth = 0f
    var imageHeight = 0f
    var containerWidth = 0f
    var containerHeight = 0f
    lateinit var contentContainer: FrameLayout
    lateinit var pageViewContainer: FrameLayout
    lateinit var borderView: CALEasierEditBorderView
    var imageTouchView: CALImageTouchView? = null
    /**
     * Dimmed overlays of the template's graphic slots, keyed by slot name; only created for
     * templates with categoryType 3.
     */
    var thumbnailViews: HashMap<String, ImageView>? = null
    /**
     * Size of the caller's image view from the intent; it gives the aspect ratio and is the base
     * for rescaling the bleed rectangle.
     */
    var imageViewWidth = 0
    var imageViewHeight = 0
    var photo: CALPhoto? = null
    /**
     * Bleed rectangle in the caller's image-view coordinates; updateLayout derives bleeding from
     * it for the current imageWidth.
     */
    var oldBleeding: RectF? = null
    var bleeding: RectF? = null
    var slotName: String? = null
    /**
     * Decides whether leaving asks to save; set by every edit callback and by a successful
     * replacement.
     */
    var hasChanges = false
    var page: CALPage? = null
    /**
     * Copy taken in onCreate before any edit, used to undo all changes when the user chooses not
     * to save.
     */
    var originalPage: CALPage? = null
    /**
     * -1 means the intent carried no index; onCreate then finishes immediately.
     */
    var pageIndex = -1
    var actionBarHeight = 0
    /**
     * Read from DeviceUtil only while not yet positive, so later layouts reuse the first value.
     */
    var statusBarHeight = 0

    /**
     * pageMargin is kept free on each side of the page image; gridInset is how much the overlay
     * grid is smaller than the border frame, split evenly between the two sides.
     */
    companion object {
        @JvmField
        val pageMargin: Float = DeviceUtil.dipToPixels(
            AppInfo.getApplication(), 25f
        ).toFloat()
        @JvmField
        val gridInset: Float = DeviceUtil.dipToPixels(
            AppInfo.getApplication(), 4f
        ).toFloat()
    }

    lateinit var overlayGridView: CALOverlayGridView

    var photoMenuView: CALEditPhotoMenuView? = null

    /**
     * Sent back to the caller as "has_replacephoto" when saving.
     */
    var photoReplaced = false

    /**
     * Disk-cached, exactly scaled load; used for photos whose uri is not a local path.
     */
    val fullQualityOptions: FPDisplayImageOptions

    /**
     * Load without scaling; used for the template thumbnails in onCreate.
     */
    val noScaleOptions: FPDisplayImageOptions

    /**
     * Power-of-two subsampled load; used for photos with a local path.
     */
    val sampleOptions: FPDisplayImageOptions

    /**
     * The three option sets share EXIF handling, the wifi, 16K and ARGB_8888 settings, and differ
     * only in disk caching and scale type.
     */
    init {
        val fullQualityBuilder = FPDisplayImageOptions.Builder()
        fullQualityBuilder.considerExifParams = true
        fullQualityBuilder.cacheOnDisk = true
        fullQualityBuilder.allowConnectOnWifi = true
        fullQualityBuilder.consider16K = true
        fullQualityBuilder.imageScaleType = FPImageScaleType.EXACTLY
        val config = Bitmap.Config.ARGB_8888
        fullQualityBuilder.bitmapConfig = config
        fullQualityOptions = fullQualityBuilder.build()

        val noScaleBuilder = FPDisplayImageOptions.Builder()
        noScaleBuilder.considerExifParams = true
        noScaleBuilder.cacheOnDisk = false
        noScaleBuilder.allowConnectOnWifi = true
        noScaleBuilder.consider16K = true
        noScaleBuilder.imageScaleType = FPImageScaleType.NONE_SAFE
        noScaleBuilder.bitmapConfig = config
        noScaleOptions = noScaleBuilder.build()

        val sampleBuilder = FPDisplayImageOptions.Builder()
        sampleBuilder.considerExifParams = true
        sampleBuilder.cacheOnDisk = false
        sampleBuilder.allowConnectOnWifi = true
        sampleBuilder.consider16K = true
        sampleBuilder.imageScaleType = FPImageScaleType.IN_SAMPLE_POWER_OF_2
        sampleBuilder.bitmapConfig = config
        sampleOptions = sampleBuilder.build()
    }

    /**
     * Called by the touch view after the image changes; the scale may have changed, so the
     * low-resolution check is run again. Relies on page having been set in onCreate.
     */
    override fun onImageChanged() {
        hasChanges = true
        updateLowResolutionWarning(page!!.getPhotoSlot(slotName))
    }

    /**
     * Does nothing until updateImageTouchView has installed a mask helper, so taps before the
     * bitmap loads are not counted as changes.
     */
    override fun onFlipHorizontal() {
        val touchView = imageTouchView
        if (touchView?.maskHelper != null) {
            touchView.flipBitmapH()
            hasChanges = true
        }
    }

    override fun onFlipVertical() {
        val touchView = imageTouchView
        if (touchView?.maskHelper != null) {
            touchView.flipBitmapV()
            hasChanges = true
        }
    }

    /**
     * Marks the book's photos as changed, loads the page into the slot provider, then opens the
     * replace screen in single, half-screen mode with replacemode 3. Slot width and height are
     * only sent when the page has a slot with this name.
     */
    override fun onReplacePhoto() {
        val currentPage = page
        if (currentPage == null) {
            Log.e("CALEditEasierActivity", "onReplacePhoto: mPage == null")
            return
        }
        CALPhotoBookManager.getInstance().currentBook?.photoChanged = true
        CALPageViewSlotProvider.instance().loadPage(currentPage, pageIndex)
        val intent = Intent(this, CALReplacePhotoActivity::class.java)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.putExtra("singlemode", true)
        intent.putExtra("halfscreenmode", true)
        intent.putExtra("selectedphotoname", slotName)
        intent.putExtra("page_index", pageIndex)
        intent.putExtra("layoutmode", currentPage.layoutMode.label)
        intent.putExtra("replacemode", 3)
        val currentPageSlot = currentPage.getPhotoSlot(slotName)
        if (currentPageSlot != null) {
            intent.putExtra("slot_width", currentPageSlot.width)
            intent.putExtra("slot_height", currentPageSlot.height)
        }
        // Request code 1005 is the one onActivityResult checks for.
        startActivityForResult(intent, 1005)
        this.overrideTransitionOpen(R.anim.slide_in_down, R.anim.no_animation)
    }

    override fun onRotatePhoto() {
        val touchView = imageTouchView
        if (touchView?.maskHelper != null) {
            touchView.rotateRCCW90()
            hasChanges = true
        }
    }

    override fun onFilterPhoto() {
        val touchView = imageTouchView
        if (touchView?.maskHelper != null) {
            touchView.filterEffectBitmap()
            hasChanges = true
        }
    }

    /**
     * With no changes it simply finishes. Otherwise Save goes through saveAndFinish, and Don't
     * Save puts originalPage back at pageIndex, selects it, saves the book asynchronously and
     * finishes. If there is no current book, Don't Save only finishes.
     */
    fun confirmExit() {
        if (hasChanges) {
            val dialog = AlertDialog.Builder(this).create()
            dialog.setTitle(Localize.getString(R.string.cal_DLG_TITLE_UNSAVED_CHANGES))
            dialog.setMessage(Localize.getString(R.string.cal_DLG_TXT_ALERTTOSAVE))
            dialog.setButton(
                DialogInterface.BUTTON_POSITIVE,
                Localize.getString(R.string.cal_BTN_SAVE),
                object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        saveAndFinish()
                        di.cancel()
                    }
                })
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                Localize.getString(R.string.cal_BTN_DONOT_SAVE),
                object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        // The page was edited in place, so swapping in the copy from onCreate is
                        // what throws the edits away.
                        val currentPage = originalPage
                        if (currentPage != null && CALPhotoBookManager.getInstance().currentBook != null) {
                            currentPage.setPhotoBook(CALPhotoBookManager.getInstance().currentBook)
                            currentPage.linkPhotosToPage()
                            CALPhotoBookManager.getInstance().currentBook!!.replaceWithNewPage(
                                currentPage,
                                pageIndex
                            )
                            CALPhotoBookManager.getInstance().currentBook!!.selectedPage = currentPage
                            CALPhotoBookManager.getInstance().currentBook!!.saveBookAsync()
                        }
                        finish()
                        di.cancel()
                    }
                })
            dialog.show()
        } else {
            finish()
        }
    }

    /**
     * Handles the replace-photo result: builds a new CALPhoto for the chosen slot, or for the next
     * empty slot, removes the old photo, registers the new one with the book and the upload queue,
     * copies any face result, then reloads the touch view.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == 1005 && resultCode == RESULT_OK) {
            // Set before the null check, so a result with no data still counts as a change.
            hasChanges = true
            if (intent == null) {
                return
            }
            val replacedPhotoSlot = intent.getSerializableExtra("photoslot") as CALPhotoSlot?
            val selectedPhoto = intent.getSerializableExtra("photo") as Photo?
            val selectedAlbum = intent.getStringExtra("albumName")
            val currentPage = page
            if (currentPage != null) {
                val replacePhoto = CALPhoto()
                replacePhoto.useFaceInfo = true
                val touchView = imageTouchView
                val slot_name: String?
                if (replacedPhotoSlot != null) {
                    slot_name = replacedPhotoSlot.name
                    if (!TextUtils.isEmpty(slot_name)) {
                        if (touchView != null) {
                            touchView.photoEditHelper = null
                            touchView.setImageBitmap(null as Bitmap?)
                        }
                    }
                } else {
                    slot_name = null
                }
                // With no slot name the photo goes into the first unused slot, the one at index
                // photos.size. Example: a three-photo template whose page has two photos uses slot
                // index 2. A full page leaves slotName unset.
                if (slot_name == null || slot_name.length == 0) {
                    if (currentPage.template.photoCount > currentPage.photos.size) {
                        // to handle empty slot!
                        val emptySlotName =
                            (currentPage.template.getPhotoSlots(currentPage.layoutMode)[currentPage.photos.size] as CALPhotoSlot).name
                        replacePhoto.slotName = emptySlotName
                    }
                } else {
                    replacePhoto.slotName = slot_name
                }
                // The slot's current photo is removed first, so after addPhotoToPage the slot
                // holds only the new photo.
                if (slot_name != null && slot_name.length != 0) {
                    val oldPhoto = currentPage.findPhotoBySlot(slot_name)
                    currentPage.removePhoto2(oldPhoto)
                }
                // Throws if the result has no "photo" extra.
                val newBookPhoto: CALPhotoItem =
                    currentPage.photoBook.addPhotoToBook(replacePhoto, currentPage.photoBook.bookId, selectedPhoto!!)
                replacePhoto.setPhotoId(newBookPhoto.photoId)
                ImageUploadManager.addTask(this, newBookPhoto.toUploadPhoto())
                // The face result is stored on both the book item and the page photo.
                val faceResult = intent.getParcelableExtra<WDFaceResult>("faceResult")
                if (faceResult != null) {
                    newBookPhoto.faceResult = faceResult
                }
                if (faceResult != null) {
                    replacePhoto.faceResult = faceResult
                }
                currentPage.addPhotoToPage(replacePhoto)
                currentPage.profilePhoto = replacePhoto
                Log.d(
                    "face_detect",
                    "onActivityResult--->faceResult = " + newBookPhoto.faceResult?.totalFace
                )
                // Edit info starts from the selected photo's own width and height, under the new
                // book photo id.
                currentPage.initPhotoEditInfoSimple(
                    replacePhoto.slotName,
                    replacePhoto,
                    PhotoEditHelperBase.BitmapObject(
                        newBookPhoto.photoId, selectedPhoto!!.width,
                        selectedPhoto.height
                    )
                )
                currentPage.notifyBookChanged()
                // Swapping photo and reloading makes updateImageTouchView load the new uri.
                photo = replacePhoto
                photoReplaced = true
                updateImageTouchView()
            }
        }
    }

    /**
     * Back behaves like leaving without saving first, going through the same unsaved-changes
     * prompt.
     */
    override fun onBackPressedV2() {
        confirmExit()
    }

    override fun release() {
        
    }

    /**
     * The activity handles rotation itself, so all sizes are recomputed and the edit helper
     * rebuilt from the current image meta.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d("CALEditEasierActivity", "onConfigurationChanged--->Landscape!")
        } else {
            Log.d("CALEditEasierActivity", "onConfigurationChanged--->portrait!")
        }
        updateLayout()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace(savedInstanceState)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cal_wd_activity_editeasier)
        val actionBar = supportActionBar
        val isLandscape: Boolean = DeviceUtil.isScreenLandscape(this)
        setHomeAsUp(R.drawable.cal_ic_done_white, true)
        setTitle(R.string.cal_TITLE_ADJUSTPHOTO) // This is adjust page!

        // Retrieve root page
        val intent = intent
        // Failures while reading the parameters are logged and not rethrown, and setup continues
        // afterwards.
        try {
            pageIndex = intent.getIntExtra("page_index", -1)
            // Nothing can be edited without a page index and a current book.
            if (pageIndex == -1 || CALPhotoBookManager.getInstance().currentBook == null) {
                finish()
                return
            }
            page = CALPhotoBookManager.getInstance().currentBook!!.pageForIndex(pageIndex)
            // Copied before anything touches the page, so it is the state to restore.
            originalPage = page!!.copyPage()
            imageViewWidth =
                intent.getIntExtra("imageview_width", 0)
            imageViewHeight =
                intent.getIntExtra("imageview_height", 0)
            val pageview_width = intent.getIntExtra("pageview_width", 0)
            val pageview_height = intent.getIntExtra("pageview_height", 0)
            photo = intent.getParcelableExtra("photo")
            oldBleeding = intent.getParcelableExtra("bleeding")
            slotName = intent.getStringExtra("slot_name")
            // Links the photo to the live page and the page to the current book before any
            // editing.
            photo!!.page = page
            page!!.setPhotoBook(CALPhotoBookManager.getInstance().currentBook)
        } catch (e: Exception) {
            Log.e(
                "CALEditEasierActivity",
                "There is a exception happened on getting page parameters."
            )
            LoggerUtil.logException("exception:", e)
        }
        contentContainer = findViewById(R.id.content_container)
        borderView = findViewById(R.id.border)
        pageViewContainer = findViewById(R.id.pageview_container)

        overlayGridView =
            findViewById(R.id.overlay)
        val mRootLayout = findViewById<FrameLayout>(R.id.root_layout)
        // Removes itself on the first call, so updateLayout runs once after the initial layout,
        // when the toolbar can be measured. Later layouts come from onConfigurationChanged.
        val vtoListener: ViewTreeObserver.OnGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                mRootLayout.viewTreeObserver
                    .removeOnGlobalLayoutListener(this)
                updateLayout()
            }
        }

        // From here on page is taken as non-null; if the intent reading failed before page was
        // set, this throws.
        @Suppress("NAME_SHADOWING") val page = page!!
        val template = page.getTemplate()
        @Suppress("UNCHECKED_CAST")
        val graphicSlots: List<CALGraphicSlot> =
            template.getGraphicSlots(page.layoutMode) as List<CALGraphicSlot>

        // For each graphic slot with a file name a hidden full-size ImageView is added to
        // contentContainer. It is multiplied with black at about half opacity (128/255) and is
        // shown later by layoutMaskGrid.
        if (template.categoryType == 3) {
            if (thumbnailViews == null) {
                thumbnailViews = HashMap()
            }
            for (graphicSlot in graphicSlots) {
                if (!TextUtils.isEmpty(graphicSlot.fileName)) {
                    val imageView = ImageView(this)
                    imageView.visibility = View.GONE
                    imageView.scaleType = ImageView.ScaleType.FIT_XY
                    val imageViewLp = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    imageViewLp.gravity = Gravity.TOP or Gravity.LEFT
                    contentContainer.addView(imageView, imageViewLp)
                    if (!TextUtils.isEmpty(graphicSlot.fileName)) {
                        // Thumbnails load at 1.5 times the shorter screen side; a 1080 px side
                        // gives 1620 x 1620.
                        val maxSize: Int = (CALUtils.getScreenShorterSideSize(this) * 1.5f).toInt()
                        val photoSize = FPImageSize(maxSize, maxSize)
                        val imageLoadingListener: FPImageLoadingListener =
                            object : FPImageLoadingListener {
                                override fun onLoadingStarted(imageUri: String?, loadedView: View?) {}
                                override fun onLoadingFailed(
                                    imageUri: String?,
                                    loadedView: View?,
                                    failReason: FPFailReason?
                                ) {
                                }

                                override fun onLoadingComplete(
                                    imageUri: String?,
                                    loadedView: View?,
                                    loadedImage: Bitmap?
                                ) {
                                    // Only a finished load sets the bitmap; a failed load leaves
                                    // the overlay empty.
                                    imageView.setImageBitmap(loadedImage)
                                }
                            }
                        MDResourceHelper.displayImage(
                            "templatethumbnail:\\" + graphicSlot.fileName,
                            photoSize,
                            noScaleOptions,
                            imageView,
                            imageLoadingListener
                        )
                    }
                    imageView.setColorFilter(
                        resources.getColor(R.color.clrBlack),
                        PorterDuff.Mode.MULTIPLY
                    )
                    imageView.alpha = 0.5019608f
                    // A later slot with the same name replaces the map entry, but the earlier view
                    // stays in contentContainer.
                    thumbnailViews!![graphicSlot.name] = imageView
                }
            }
        }
        // Registered after the overlays are added, so the first updateLayout sees them.
        mRootLayout.viewTreeObserver.addOnGlobalLayoutListener(vtoListener)
        // Reuses the existing menu view, creating and keeping one only the first time.
        val menuView: CALEditPhotoMenuView =
            photoMenuView ?: CALEditPhotoMenuView.createInstance(this, this).also {
                photoMenuView = it
            }
        menuView.showMenu(this, null, false, null)

        stopOnCreateTrace()
    }

    /**
     * Done or Home with changes saves straight away without a prompt. Without changes, confirmExit
     * just finishes. Any other item goes through confirmExit, which prompts only if there are
     * changes.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.string.cal_done_legal, android.R.id.home -> if (hasChanges) {
                saveAndFinish()
            } else {
                confirmExit()
            }

            else -> confirmExit()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        stopOnResumeTrace()
    }

    /**
     * Records the cover-edit event each time a cover page becomes visible.
     */
    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        @Suppress("NAME_SHADOWING") val page = page
        if (page != null) {
            if (page.isCoverPageType()) {
                AmplitudePlanEventHelper.editCoverDisplayed()
            }
        }
        stopOnStartTrace()
    }

    /**
     * Shows or hides the warning icon. The check yields false unless the feature is enabled, a
     * touch view and image meta exist, and the book photo is not from Dropbox and has positive
     * dimensions. It also needs a loaded mask helper and a slot.
     */
    fun updateLowResolutionWarning(photoSlot: CALPhotoSlot?) {
        val lowResolution = run {
                if (LowResolutionHelper.isClientLowResolutionEnable()) {
                    val touchView = imageTouchView
                    if (touchView != null) {
                        val photoEditHelper = touchView.maskHelper
                        val metaData: PhotoEditHelperBase.ImageMeta?
                        if (photoEditHelper == null) {
                            // The photo's stored meta is only used when there is no helper, and
                            // that case later returns false.
                            metaData = photo!!.imageMeta
                        } else {
                            metaData = PhotoEditHelperBase.ImageMeta(photoEditHelper.imageMeta)
                            if (photoEditHelper.bitmapObject == null) {
                                return@run false
                            }
                        }

                        if (metaData != null) {
                            val bookPhoto = photo!!.findPhotoItem()
                            if (bookPhoto != null && bookPhoto.source !== Source.Dropbox) {
                                val originalWidth = bookPhoto.imageWidth
                                if (originalWidth > 0) {
                                    val originalHeight = bookPhoto.imageHeight
                                    if (originalHeight > 0) {
                                        // A rotation counts as a quarter turn when it lies in (89,
                                        // 91] or (269, 271): 90 and 270 match, 0 and 180 do not.
                                        val isImageRotating =
                                            metaData.rotation > 89.0f && metaData.rotation <= 91.0f || metaData.rotation > 269.0f && metaData.rotation < 271.0f
                                        if (originalWidth >= 1 && originalHeight >= 1) {
                                            if (photoEditHelper == null || photoSlot == null) {
                                                return@run false
                                            }
                                            // The slot size is scaled by the current dimensions,
                                            // and that rectangle is compared with the helper's
                                            // clipping rect.
                                            val slotWidth: Float =
                                                photoSlot.width * CALDimensionHelper.getCurrentWidth()
                                            val slotHeight: Float =
                                                photoSlot.height * CALDimensionHelper.getCurrentHeight()
                                            val clippingRect = photoEditHelper.getProperRectOption()
                                            val scaledImageData = RectF(
                                                0f,
                                                0f,
                                                slotWidth,
                                                slotHeight
                                            )
                                            val isLow: Boolean =
                                                CALPageView.isLowResolution(
                                                    bookPhoto.source,
                                                    originalWidth,
                                                    originalHeight,
                                                    metaData.scale,
                                                    isImageRotating,
                                                    clippingRect,
                                                    scaledImageData
                                                )
                                            return@run isLow
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
                false
            }



        if (lowResolution) {
            val touchView = imageTouchView
            if (touchView != null) {
                // The icon is 30 dp square and sits 4 dp inside the bottom-right corner of the
                // clipping rect. At density 2 with a right edge of 500 px, width is 60 and inset
                // is 8, so leftMargin = 500 - 60 - 8 = 432.
                val clippingRect = touchView.maskHelper.viewRect()
                val lp = FrameLayout.LayoutParams(
                    DeviceUtil.dipToPixels(
                        AppInfo.getApplication(),
                        30f
                    ).toInt(),
                    DeviceUtil.dipToPixels(
                        AppInfo.getApplication(),
                        30f
                    ).toInt()
                )
                lp.leftMargin = (clippingRect.right - lp.width - DeviceUtil.dipToPixels(
                    AppInfo.getApplication(), 4f
                )).toInt()
                lp.topMargin = (clippingRect.bottom - lp.height - DeviceUtil.dipToPixels(
                    AppInfo.getApplication(), 4f
                )).toInt()
                var icon: ImageView
                // Reusing the icon only moves it, so repeated checks never add a second one.
                if (lowResolutionIcon != null) {
                    icon = lowResolutionIcon!!
                    pageViewContainer.updateViewLayout(icon, lp)
                } else {
                    icon = ImageView(this)
                    lowResolutionIcon = icon
                    pageViewContainer.addView(icon, lp)
                }
                icon.setPadding(
                    DeviceUtil.dipToPixels(AppInfo.getApplication(), 2f).toInt(),
                    DeviceUtil.dipToPixels(AppInfo.getApplication(), 2f).toInt(),
                    DeviceUtil.dipToPixels(AppInfo.getApplication(), 2f).toInt(),
                    DeviceUtil.dipToPixels(AppInfo.getApplication(), 2f).toInt()
                )
                icon.visibility = View.VISIBLE
                icon.scaleType = ImageView.ScaleType.CENTER_INSIDE
                icon.setImageResource(R.drawable.cal_btn_low_resolution_warn)
                // Tapping the icon shows an explanation dialog whose OK button only closes it.
                icon.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val builder =
                            AlertDialog.Builder(this@CALEditEasierActivity)
                        val title = Localize.getString(R.string.cal_low_resolution_title)
                        val message = Localize.getString(R.string.cal_low_resolution_message)
                        builder.setTitle(title).setMessage(message).setPositiveButton(
                            R.string.cal_TXT_OK,
                            object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface?, which: Int) {
                                }
                            }
                        )
                        builder.show()
                    }
                })
                // Brought to the front so it stays above the touch view added earlier to the same
                // container.
                icon.bringToFront()
                icon.invalidate()
            }
        } else {
            if (null != lowResolutionIcon) {
                val icon = lowResolutionIcon!!
                icon.visibility = View.GONE
            }
        }
    }

    /**
     * Saves only when a mask helper exists and pageIndex is valid. It sends a copy of the image
     * meta and slot name to the caller and writes the meta to the page photo. It then puts the
     * page back in the book, saves asynchronously and returns RESULT_OK. Otherwise it finishes
     * with no result.
     */
    fun saveAndFinish() {
        val touchView = imageTouchView
        if (touchView != null && touchView.maskHelper != null && pageIndex != -1) {
            val data = Intent()
            data.putExtra(
                "photoeditinfo",
                PhotoEditHelperBase.ImageMeta(touchView.maskHelper.imageMeta)
            )
            data.putExtra("slot_name", slotName)
            data.putExtra("has_replacephoto", photoReplaced)
            data.putExtra("has_changed_template", false)
            val tempPage = page!!
            // Looks up by the current photo's slot, which after a replacement is the new photo's
            // slot.
            val targetPhoto = tempPage.findPhotoBySlot(photo!!.slotName)
            if (touchView.maskHelper != null && targetPhoto != null) {
                targetPhoto.setImageMeta(
                    PhotoEditHelperBase.ImageMeta(
                        touchView.maskHelper.imageMeta
                    ), true
                )
            }
            tempPage.setPhotoBook(CALPhotoBookManager.getInstance().currentBook)
            tempPage.linkPhotosToPage()
            CALPhotoBookManager.getInstance().currentBook!!.replaceWithNewPage(tempPage, pageIndex)
            CALPhotoBookManager.getInstance().currentBook!!.selectedPage = tempPage
            CALPhotoBookManager.getInstance().currentBook!!.saveBookAsync()
            setResult(RESULT_OK, data)
            finish()
        } else {
            finish()
        }
    }

    /**
     * The border wraps the helper's view rect plus the bleed, and the grid and every thumbnail
     * overlay are placed inside the border frame. Example at density 2 (inset 8): a 400 x 300
     * frame at (20, 30) gives a 392 x 292 grid at (24, 34).
     */
    fun layoutMaskGrid(maskhelper: CALPhotoEditHelper) {
        val gridRect = maskhelper.viewRect()
        borderView.setContentRect(gridRect)
        borderView.setBleed(bleeding)
        borderView.updateRects()
        borderView.invalidate()
        // The border and grid are brought to the front after the touch view so they draw over the
        // photo.
        borderView.bringToFront()
        val borderRect = borderView.getFrameRect()
        val gridViewLp = FrameLayout.LayoutParams(
            (borderRect.width() - gridInset).toInt(),
            (borderRect.height() - gridInset).toInt()
        )
        gridViewLp.leftMargin = (borderRect.left + gridInset / 2).toInt()
        gridViewLp.topMargin = (borderRect.top + gridInset / 2).toInt()
        gridViewLp.gravity = (Gravity.LEFT or Gravity.TOP)
        overlayGridView.setLayoutParams(gridViewLp)
        overlayGridView.bringToFront()
        overlayGridView.invalidate()
        if (thumbnailViews != null && thumbnailViews!!.size > 0) {
            val set: Set<Map.Entry<String, ImageView>> = thumbnailViews!!.entries
            val iterator: Iterator<Map.Entry<String, ImageView>> = set.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                val imageView: ImageView? = entry.value
                if (imageView != null) {
                    imageView.setLayoutParams(gridViewLp)
                    imageView.visibility = View.VISIBLE
                    imageView.bringToFront()
                }
            }
        }
    }

    /**
     * On the first call, creates the touch view, empties pageViewContainer and adds the view;
     * later calls only resize it. Without a mask helper it loads the photo's bitmap and builds a
     * helper when loading finishes. With one, it rebuilds the helper right away for the new sizes
     * and keeps the current edits.
     */
    fun updateImageTouchView() {
        val touchView: CALImageTouchView
        val lp =
            FrameLayout.LayoutParams(containerWidth.toInt(), containerHeight.toInt())
        lp.leftMargin = 0
        lp.topMargin = 0
        lp.gravity = (Gravity.LEFT or Gravity.TOP)
        if (imageTouchView == null) {
            touchView = CALImageTouchView(this)
            imageTouchView = touchView
            touchView.setWDPage(page)
            ClarityUtil.maskViewClarity(touchView)
            if (pageViewContainer.childCount > 0) {
                pageViewContainer.removeAllViews()
            }
            pageViewContainer.addView(touchView, lp)
            touchView.setChangeCoverModeListener(CALCoverModeHelper(page, touchView))
            touchView.setTouchListener(object : CALImageTouchView.ImageGestureListener {
                override fun onGestureStateChanged(started: Boolean) {
                    if (started) {
                        // The grid appears at once when a gesture starts and fades out over 500 ms
                        // after it ends.
                        overlayGridView.animate().alpha(1.0f).setDuration(0).start()
                    } else {
                        overlayGridView.animate().alpha(0.00f).setDuration(500).start()
                    }
                }
            })
        } else {
            touchView = imageTouchView!!
            pageViewContainer.updateViewLayout(touchView, lp)
        }
        if (touchView.maskHelper == null) {
            touchView.setPhoto(photo)
            touchView.gestureEnabled = true
            touchView.setOnImageTappedListener(this)
            touchView.scaleType = ImageView.ScaleType.CENTER_INSIDE
            touchView.setOnTouchListener(touchView.touchListener)
            touchView.setImageChangeListener(this)
            // The bitmap is decoded for a 1000 x 1000 target that is not tied to a view; the
            // result is handed to the touch view in onLoadingComplete.
            val bitmapScaleSize = FPImageSize(1000, 1000)
            val imageAware = FPNonViewAware(
                bitmapScaleSize,
                FPViewScaleType.fromImageView(touchView)
            )
            val bookPhoto = photo!!.findPhotoItem()
            // A photo with no book item gets no bitmap and no helper, so the edit actions stay
            // inactive.
            if (bookPhoto == null) {
                Log.e("CALEditEasierActivity", "updateImageTouchView: selected photo == null")
                return
            }
            val local =
                FileUtil.isLocalPath(bookPhoto.uri)
            FPImageLoader.getInstance().displayAwareImage(
                bookPhoto.uri,
                imageAware,
                if (local) sampleOptions else fullQualityOptions,
                object : FPSimpleImageLoadingListener() {
                    override fun onLoadingStarted(imageUri: String?, view: View?) {
                        super.onLoadingStarted(imageUri, view)
                        // The placeholder is only shown while the scale type is not yet MATRIX,
                        // which is before the first load completes.
                        if (touchView.scaleType != ImageView.ScaleType.MATRIX) {
                            val drawable =
                                resources.getDrawable(R.drawable.cal_ic_action_load_photo_green)
                            if (AppInfo.getAppName() === APP_NAME.CalendarApp) {
                                drawable.setTint(
                                    ContextCompat.getColor(
                                        CALActivity.getContext(),
                                        R.color.colorPrimary
                                    )
                                )
                            }
                            // Placeholder width is half the container height, capped at the
                            // drawable's own width, and height keeps the drawable's ratio. For a
                            // 1200 px container and a 96 x 96 drawable: min(600, 96) = 96, so 96 x
                            // 96.
                            val rect = Rect()
                            rect.right = lp.height / 2
                            rect.right =
                                if (rect.right > drawable.intrinsicWidth) drawable.intrinsicWidth else rect.right
                            rect.bottom =
                                rect.right * drawable.intrinsicHeight / drawable.intrinsicWidth
                            drawable.bounds = rect
                            touchView.setImageDrawable(drawable)
                        }
                    }

                    override fun onLoadingComplete(
                        imageUri: String?,
                        view: View?,
                        loadedImage: Bitmap?
                    ) {
                        // MATRIX lets the edit helper position the bitmap instead of the
                        // ImageView's scaling.
                        touchView.scaleType = ImageView.ScaleType.MATRIX
                        val photoSlot = touchView.photoSlot
                        val edithelper = CALPhotoEditHelper()
                        edithelper.page = page
                        edithelper.containerSize = SizeF(containerWidth, containerHeight)
                        edithelper.bleeding = bleeding
                        edithelper.contentSize = SizeF(imageWidth, imageHeight)
                        edithelper.isEditMode = true
                        val tempPhoto: CALPhoto = photo!!
                        touchView.setImageBitmap(loadedImage)
                        // A null bitmap leaves the helper without a bitmap object, so the
                        // low-resolution check returns false.
                        if (loadedImage != null) {
                            edithelper.setBitmap(
                                PhotoEditHelperBase.BitmapObject(
                                    tempPhoto.photoId,
                                    loadedImage.width,
                                    loadedImage.height
                                )
                            )
                        }
                        val item = tempPhoto.findPhotoItem()
                        edithelper.themes = item.uri
                        // Called again after applyImageMeta, so the photo's cover-fit flag is set
                        // on the helper's meta after it is applied.
                        setPhotoFitInit(photoSlot, tempPhoto, edithelper)
                        if (tempPhoto.useFaceInfo) {
                            edithelper.applyImageMeta(tempPhoto.imageMeta)
                        } else {
                            edithelper.applyImageMeta(tempPhoto.imageMeta)
                        }
                        setPhotoFitInit(photoSlot, tempPhoto, edithelper)
                        edithelper.layoutImage()
                        // The helper must be installed before layoutMaskGrid, which reads its view
                        // rect.
                        touchView.setInitialMaskHelper(edithelper)
                        layoutMaskGrid(edithelper)
                        updateLowResolutionWarning(page!!.getPhotoSlot(slotName))
                    }
                })
        } else {
            // Rebuilds from the existing helper's bitmap object and a copy of its image meta, so
            // flips, rotation and scale carry over into the new container size.
            val maskhelper = touchView.maskHelper
            if (maskhelper != null) {
                val photoSlot = touchView.photoSlot
                val edithelper = CALPhotoEditHelper()
                edithelper.page = page
                edithelper.containerSize = SizeF(containerWidth, containerHeight)
                edithelper.bleeding = bleeding
                edithelper.contentSize = SizeF(imageWidth, imageHeight)
                edithelper.isEditMode = true
                val tempPhoto = photo
                edithelper.setBitmap(maskhelper.bitmapObject)
                val item = tempPhoto!!.findPhotoItem()
                edithelper.themes = item.uri
                setPhotoFitInit(photoSlot, tempPhoto, edithelper)
                if (tempPhoto.useFaceInfo) {
                    edithelper.applyImageMeta(PhotoEditHelperBase.ImageMeta(maskhelper.imageMeta))
                } else {
                    edithelper.applyImageMeta(PhotoEditHelperBase.ImageMeta(maskhelper.imageMeta))
                }
                setPhotoFitInit(photoSlot, tempPhoto, edithelper)
                edithelper.layoutImage()
                touchView.setInitialMaskHelper(edithelper)
                layoutMaskGrid(edithelper)
            }
            updateLowResolutionWarning(page!!.getPhotoSlot(slotName))
        }
    }

    /**
     * Recomputes every size from the toolbar and display and places contentContainer, then
     * rebuilds the touch view. Toolbar height is the larger of the configured and measured
     * heights, and a folded device uses its root view width in place of the display width.
     */
    fun updateLayout() {
        if (mToolbar != null) {
            actionBarHeight = Math.max(
                getmToolbarHeight(),
                mToolbar!!.measuredHeight
            )
        } else {
            actionBarHeight = 0
        }
        Log.d("CALEditEasierActivity", "updateLayout--->heightActionBar = $actionBarHeight")
        val manager = getSystemService(WINDOW_SERVICE) as WindowManager
        screenWidth =
            manager.defaultDisplay.width.toFloat()
        screenHeight = manager.defaultDisplay.height.toFloat()
        containerWidth = screenWidth
        if (DeviceUtil.isFoldedDevice(this)) {
            containerWidth = DeviceUtil.getRootViewSize(this).width.toFloat()
        }
        containerHeight = 0f
        imageWidth = 0f
        imageHeight = 0f
        if (statusBarHeight <= 0) {
            statusBarHeight = DeviceUtil.getStatusHeight(this)
        }
        val application: BaseApplication = AppInfo.getApplication()
        // A further 60 dp is kept clear below the action bar in both orientations.
        val minMarginActionbar: Int = DeviceUtil.dipToPixels(
            application, 60f
        ).toInt()
        // Width over height of the caller's view. If it is wider than the container, the width is
        // fixed; otherwise the height is.
        val aspectRatio: Float = imageViewWidth.toFloat() / imageViewHeight
        if (screenWidth > screenHeight) {
            //landscape
            containerHeight =
                screenHeight - actionBarHeight - minMarginActionbar
            if (aspectRatio > containerWidth / containerHeight) // fix the width
            {
                imageWidth =
                    containerWidth - pageMargin * 2f
                imageHeight = imageWidth / aspectRatio
            } else {
                imageHeight =
                    containerHeight - pageMargin * 2f
                imageWidth = imageHeight * aspectRatio
            }
        } else {
            // Example in portrait at density 3: a 1080 x 2340 screen, 60 status bar and 168
            // toolbar give 2340 - 60 - 168 - 180 = 1932. An aspect of 1.5 beats 1080/1932, so
            // width = 1080 - 2*75 = 930 and height = 620.
            containerHeight =
                screenHeight - statusBarHeight - actionBarHeight - minMarginActionbar
            //portrait
            if (aspectRatio > containerWidth / containerHeight) // fix the width
            {
                imageWidth =
                    containerWidth - pageMargin * 2f
                imageHeight = imageWidth / aspectRatio
            } else {
                imageHeight =
                    containerHeight - pageMargin * 2f
                imageWidth = imageHeight * aspectRatio
            }
        }
        // Null when the intent carried no bleed. All four edges are scaled by the width ratio
        // alone. Example: imageViewWidth 600 and imageWidth 930 give 1.55, so a left edge of 10
        // becomes 15.5.
        bleeding = run {
            val old_bleeding: RectF? = oldBleeding
            if (old_bleeding == null) {
                Log.e("CALEditEasierActivity", "generateCurrentBleeding--->old_bleeding==null!")

                return@run null
            }
            val scalex = imageWidth / imageViewWidth
            val newBleeding =
                RectF(
                    old_bleeding.left * scalex,
                    old_bleeding.top * scalex,
                    old_bleeding.right * scalex,
                    old_bleeding.bottom * scalex
                )
            newBleeding
        }
        val contentContainerLp =
            FrameLayout.LayoutParams(containerWidth.toInt(), containerHeight.toInt())
        // Centres the container horizontally, which only moves it when a folded device gives a
        // narrower root width, and places it just below the action bar.
        contentContainerLp.leftMargin = ((screenWidth - containerWidth) / 2f).toInt()
        contentContainerLp.topMargin = actionBarHeight
        contentContainerLp.gravity = (Gravity.LEFT or Gravity.TOP)
        contentContainer.setLayoutParams(contentContainerLp)
        contentContainer.invalidate()
        updateImageTouchView()
    }

    /**
     * Only front and rear covers are affected: the photo's cover-fit flag is copied onto the
     * helper's meta. A missing slot is logged and nothing changes.
     */
    fun setPhotoFitInit(photoSlot: CALPhotoSlot?, photo: CALPhoto?, edithelper: CALPhotoEditHelper) {
        if (photoSlot == null) {
            Log.e("CALEditEasierActivity", "setWDPhotoFitInit--->photoSlot==null!")
            return
        }
        val pageType: CALPage.PageType = page!!.pageType
        if ((pageType == CALPage.PageType.CoverFront || pageType == CALPage.PageType.CoverRear) && photo != null) {
            val imageMeta = photo.imageMeta
            if (imageMeta != null) {
                edithelper.imageMeta.isCoverFit = imageMeta.isCoverFit
            }
        }
    }
}
