/*
 * Lets the user reposition, rotate, flip, filter or replace the one photo of a slot, then returns
 * its placement to the calling activity. onCreateView reads the slot's settings from the activity
 * intent. A one-shot layout listener then runs updateLayout, which sizes the frame and the
 * aspect-correct content area and calls setupImageView. setupImageView loads the photo, and
 * PhotoLoadOnceImageListener builds a PhotoEditHelper when the load completes; applyHelperLayout
 * uses that helper to place the border and the grid. Replacements pass through face detection into
 * processFaceResult and setPhotoWithFace, which reload the view, and the edited flag decides
 * whether leaving asks to save.
 */
package com.zalrolix.fplib.workflow.edit

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Size
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.zalrolix.account.DialogDismissListener
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FBYActivity
import com.zalrolix.fplib.FPLib
import com.zalrolix.fplib.FPLibConfig
import com.zalrolix.fplib.FPLocalize
import com.zalrolix.fplib.facedetection.FaceDetectController
import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.gallery.exp.toGalleryBean
import com.zalrolix.fplib.gallery.exp.toPhoto
import com.zalrolix.fplib.kt.showPhotoSelectDialog
import com.zalrolix.fplib.mode.WDPhoto
import com.zalrolix.fplib.workflow.selectphoto.common.UniquePhotoId
import com.zalrolix.fplib.photoedit.PhotoEditHelper
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.fplib.tools.Utils
import com.zalrolix.fplib.workflow.MenuBar.MenuBarViews.WDEditPhotoMenuView
import com.zalrolix.fplib.workflow.edit.gesture.GoogleDriveDownloadImageTask
import com.zalrolix.fplib.workflow.filter.FilterDialogFragment
import com.zalrolix.fplib.workflow.filter.manager.FilterTransformationManager
import com.zalrolix.fplib.workflow.filter.transformation.AbsPhotoFilterTransformation
import com.zalrolix.fplib.workflow.selectphoto.AddPhotoFragment
import com.zalrolix.fplib.workflow.selectphoto.FPPhotoEditActivity
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoHalfScreenActivity
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.fplib.workflow.selectphoto.common.Album
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.fplib.workflow.selectphoto.common.doSlazzer
import com.zalrolix.fplib.workflow.selectphoto.v2.BaseGallerysFragment
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.manager.GalleryClickManager
import com.zalrolix.gallerylib.manager.GallerySelectedManager
import com.zalrolix.imagelib.glide.FPGlide
import com.zalrolix.imagelib.glide.FPRequestBuilder
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions
import com.zalrolix.imagelib.imageloader.FPFailReason
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener
import com.zalrolix.imagelib.imageloader.FPImageScaleType
import com.zalrolix.imagelib.imageloader.FPImageSize
import com.zalrolix.imagelib.imageloader.FPNonViewAware
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener
import com.zalrolix.imagelib.imageloader.FPViewScaleType
import com.zalrolix.utils.ChatUtils
import com.zalrolix.utils.ClarityUtil

import java.util.function.Supplier
import java.util.stream.Collectors

open class PhotoEditFragment() : AddPhotoFragment(), ImageTouchView.ImageChangedListener, WDEditPhotoMenuView.OnPhotoEditListener,
    GalleryClickManager.GalleryClickListener, FilterTransformationManager.FilterClickedListener {

    companion object {

        /**
         * Evaluated once, when the class is loaded. When true, loading is shown through the
         * full-screen animated indicator of showLoading instead of the inline placeholder
         * drawable, and Drive downloads and face detection before a replacement show it as well.
         */
        @JvmField
        val isGiftsApp = FPLib.getInstance().config.appName == APP_NAME.Gifts

        /**
         * 裁剪区域的padding值
         */
        @JvmField
        val contentMarginPx: Float = DeviceUtil.dipToPixels(
            FPLib.getInstance().context,
            25f
        ).toFloat()
        /**
         * Stroke width of the overlay grid. applyHelperLayout shrinks the grid view by one stroke
         * and shifts it by half a stroke on each side, so the grid line sits inside the border's
         * frame rect.
         */
        @JvmField
        val gridStrokeWidth: Float = DeviceUtil.dp2px(2f).toFloat()
    }

    /**
     * Slot rectangle taken from the "slot" extra. It is used only together with
     * visibleContentRect, and only when both are non-empty.
     */
    var slotRect: RectF? = null
    /**
     * Visible part of the slot, from "visibleContentByPercent". applyHelperLayout shrinks the
     * shown content rect to its intersection with slotRect, by the same fractions on each side.
     */
    var visibleContentRect: RectF? = null
    var rootView: View? = null
    /**
     * Refreshed on every updateLayout from the host activity. It is 0 when the host is not an
     * FBYActivity.
     */
    var mToolbarHeight: Int = 0

    /**
     * Full-screen hint overlay. It exists only when "showEditTutorial" was set, and it is removed
     * by a tap or by the first rotate, filter, flip or replace action through removeTutorial.
     */
    @JvmField var tutorialLayer: FrameLayout? = null

    /**
     * Holds the detection callback created in cameraPhoto while FaceDetectController works on a
     * camera photo. It is cleared in onDestroy together with the other two callback fields.
     */
    var cameraFaceCallback: FaceDetectController.FaceDetectCallback? = null
    @JvmField var faceDetectCallback: FaceDetectController.FaceDetectCallback? = null
    /**
     * Set in internalPhotoSelected to the FragmentFaceDetectCallback handed to the detector in a
     * wrapper.
     */
    var selectFaceCallback: FaceDetectController.FaceDetectCallback? = null

    /**
     * The frame is the area the photo helper works in: the full screen width, and the screen
     * height minus the toolbar and, when editing is allowed, the 60dp menu. The content is the
     * slot-shaped rectangle inside the frame. updateLayout recomputes all four values.
     */
    var frameWidth: Float = 0f
    var frameHeight: Float = 0f
    var contentWidth: Float = 0f
    var contentHeight: Float = 0f
    var screenWidth = 0f
    /**
     * Size of the slot's view on the calling screen. Its width-to-height ratio fixes the content
     * aspect, and setPhotoWithFace may swap the two values when considerOrientation is on.
     */
    var imageViewWidth: Int = 0
    var imageViewHeight: Int = 0
    var slotWidth: Int = 0
    var slotHeight: Int = 0
    var imageTouchView: ImageTouchView? = null
    /**
     * Set by gesture changes, by rotate, flip or filter actions once a photo is placed, by a
     * replacement, or up front by the "dirtyEdit" extra. Done and Home read it to choose between
     * returning a result and confirmExit.
     */
    var edited = false

    /**
     * 当前slot对应的所有信息
     */
    @JvmField var photo: WDPhoto? = null

    var actionBar: ActionBar? = null

    /**
     * Face result of the current photo. Only a replacement updates it, and it is returned in the
     * "faceResult" extra.
     */
    var faceResult: WDFaceResult? = null
    /**
     * Echoed back unchanged in the result intent; it stays -1 when the intent carries no
     * "hostview_id".
     */
    var hostViewId = -1
    /**
     * When true, a replacement whose orientation differs from the slot's swaps imageViewWidth and
     * imageViewHeight and lays out again.
     */
    var considerOrientation = false
    /**
     * When true, a non-empty cachedPath is preferred over previewPath, both for loading the photo
     * and as the filter dialog's source.
     */
    @JvmField var supportsSlazzer = false
    /**
     * When true, a selected photo goes through doSlazzer before it is placed; otherwise
     * processFaceResult places it directly.
     */
    var slazzerForCards = false
    /**
     * Expressed in slot-view units (the same scale as imageViewWidth); generateCurrentBleeding
     * scales it to content pixels.
     */
    var bleedingRect: RectF? = RectF(0f, 0f, 0f, 0f)// 裁剪预留区域
    var contentContainer: FrameLayout? = null
    var borderView: EasierEditBorderView? = null
    var overlayGridView: OverlayGridView? = null
    /**
     * Bleed in content pixels, handed to the photo helper and to the border view. It is only valid
     * after updateLayout.
     */
    var scaledBleedingRect: RectF? = RectF(0f, 0f, 0f, 0f)
    var slotName: String? = null
    var pageViewContainer: FrameLayout? = null

    /**
     * When false, the image view's rotation is turned off and the menu's rotate button is hidden.
     */
    var rotateEnabled = true
    /**
     * Controls only whether the menu shows a filter button.
     */
    var filterEnabled = false
    /**
     * Given to the helper as autoAdjust and echoed back in the result as
     * "param_enable_apply_no_blank".
     */
    var enableApplyNoBlank = true

    /**
     * Decode size used for both sides of the non-view image target in setupImageView.
     */
    val photoBaseSize: Int = Utils.getPhotoBaseSize()

    var editMenuView: WDEditPhotoMenuView? = null
    var hasReplacedPhoto = false  // 是否替换图片

    var originalPathSet = false // 是否设置了原始路径
    /**
     * Cleared by the single fallback in PhotoLoadOnceImageListener.onLoadingFailed, so a failed
     * load retries with the original path at most once per fragment.
     */
    var canFallbackToOriginal = true // 是否可以使用原始路径，避免原图出错，来回切换调用

    /**
     * When true, setPhotoWithFace finishes with a result as soon as the photo is swapped, before
     * anything is loaded into the view.
     */
    var exitAfterReplace = false
    var doFaceDetectAfterReplace = false // 是否在替换照片后检测人脸。
    /**
     * Adds a Done action. With it, Home always goes through confirmExit; without it, Home returns
     * a result directly when there are edits.
     */
    var showDoneMenu = false
    /**
     * Hides the edit menu, skips touch support on the image view, and lets the frame take the
     * menu's 60dp. Any options item also finishes the activity.
     */
    var editDisabled = false
    /**
     * The value "fit" switches every helper built here to the Fit rect option with a
     * vertical-centre anchor.
     */
    var combineType: String? = null
    // 是否不弹出选择图片页面，直接通知宿主替换照片
    var notReplacePhoto = false
    /**
     * These two flags turn off the pinch and drag gestures of a newly created ImageTouchView.
     */
    var pinchDisabled = false
    var dragDisabled = false
    /**
     * Given to each helper as fitOnly.
     */
    var fitMode = false

    /**
     * Used when previewPath is not a local path. EXIF data is considered, and the view is reset
     * before loading only while FPLib is not ready.
     */
    @JvmField val remoteDisplayOptions: FPDisplayImageOptions = FPDisplayImageOptions.Builder().apply {
        cacheInMemory = true
        considerExifParams = true
        cacheOnDisk = true
        resetViewBeforeLoading = !FPLib.getInstance().isReady()
        imageScaleType = FPImageScaleType.EXACTLY_STRETCHED
        bitmapConfig = Utils.getBitmapConfig()
    }.build()
    /**
     * Used for local preview paths. EXIF is not considered, and the view is always reset before
     * loading.
     */
    @JvmField val localDisplayOptions: FPDisplayImageOptions = FPDisplayImageOptions.Builder().apply {
        cacheInMemory = true
        considerExifParams = false
        cacheOnDisk = true
        resetViewBeforeLoading = true
        imageScaleType = FPImageScaleType.EXACTLY_STRETCHED
        bitmapConfig = Utils.getBitmapConfig()
    }.build()

    @JvmField var cameraImageUri: Uri? = null

    /**
     * All four launchers are registered as the fragment is constructed, as
     * registerForActivityResult requires. They share PhotoPickerResultCallback, with an index from
     * 0 to 3 that tells the four contracts apart.
     */
    val takePictureLauncher: ActivityResultLauncher<Uri> =
        registerForActivityResult(ActivityResultContracts.TakePicture(), PhotoPickerResultCallback(this, 0) as ActivityResultCallback<Boolean>)
    val requestPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission(), PhotoPickerResultCallback(this, 1) as ActivityResultCallback<Boolean>)
    val openDocumentLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.OpenDocument(), PhotoPickerResultCallback(this, 2) as ActivityResultCallback<Uri?>)
    val pickVisualMediaLauncher: ActivityResultLauncher<PickVisualMediaRequest> =
        registerForActivityResult(ActivityResultContracts.PickVisualMedia(), PhotoPickerResultCallback(this, 3) as ActivityResultCallback<Uri?>)

    /**
     * [removeTutorial] 移除教程提示层
     */
    fun removeTutorial() {
        // Does nothing when no tutorial was created. The field is not cleared afterwards.
        tutorialLayer?.let {
            val rootLayout = rootView!!.findViewById<FrameLayout>(R.id.root_layout)
            rootLayout.removeView(it)
        }
    }

    /**
     * [confirmExit] 有未保存的修改时弹窗确认，否则直接退出。
     * */
    fun confirmExit() {
        // Without unsaved changes the activity simply finishes, with no dialog and no result.
        if (edited) {
            // There are two dialog variants. When FPLib is ready, a default-themed dialog is used
            // and its buttons are restyled; otherwise AlertDialogTheme is used. Listener codes 0/1
            // and 2/3 let PhotoEditDialogClickListener tell the variants apart.
            if (FPLib.getInstance().isReady()) {
                AlertDialog.Builder(requireContext()).create().apply {
                    setTitle(FPLocalize.getString(R.string.DLG_TITLE_UNSAVED_CHANGES))
                    setMessage(FPLocalize.getString(R.string.DLG_TXT_ALERTTOSAVE))
                    setButton(
                        AlertDialog.BUTTON_POSITIVE,
                        FPLocalize.getString(R.string.BTN_SAVE),
                        PhotoEditDialogClickListener(this@PhotoEditFragment, 0)
                    )
                    setButton(
                        AlertDialog.BUTTON_NEGATIVE,
                        FPLocalize.getString(R.string.BTN_DONOT_SAVE),
                        PhotoEditDialogClickListener(this@PhotoEditFragment, 1)
                    )
                    // AlertDialog creates its buttons only in show(), so getButton and the styling
                    // below must come after this call.
                    show()
                    getButton(AlertDialog.BUTTON_POSITIVE).apply {
                        textSize = 14f
                        isAllCaps = true
                        setTextColor(resources.getColor(R.color.colorPrimary))
                    }
                    getButton(AlertDialog.BUTTON_NEGATIVE).apply {
                        isAllCaps = true
                        setTextColor(resources.getColor(R.color.colorPrimary))
                        textSize = 14f
                    }
                }
                return

            }

            // In this variant the buttons keep the theme's styling.
            AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme).create().apply {
                setTitle(FPLocalize.getString(R.string.DLG_TITLE_UNSAVED_CHANGES))
                setMessage(FPLocalize.getString(R.string.DLG_TXT_ALERTTOSAVE))
                setButton(
                    AlertDialog.BUTTON_POSITIVE,
                    FPLocalize.getString(R.string.BTN_SAVE),
                    PhotoEditDialogClickListener(this@PhotoEditFragment, 2)
                )
                setButton(
                    AlertDialog.BUTTON_NEGATIVE,
                    FPLocalize.getString(R.string.BTN_DONOT_SAVE),
                    PhotoEditDialogClickListener(this@PhotoEditFragment, 3)
                )
                show()
            }
        } else {
            requireActivity().finish()
        }
    }

    /**
     * Every back press is routed to confirmExit, and the method always returns false.
     */
    override fun onBackPressed(): Boolean {
        confirmExit()
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The trace calls bracket super.onCreate; the same start/stop pairing is used in the other
        // lifecycle methods.
        startOnCreateTrace()
        super.onCreate(savedInstanceState)
        stopOnCreateTrace()
    }

    @Suppress("DEPRECATION")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        startOnCreateViewTrace(savedInstanceState)

        // Returns no view when the host is missing or finishing; the trace is still closed first.
        if (activity == null || requireActivity().isFinishing) {
            stopOnCreateViewTrace()
            return null
        }

        rootView = inflater.inflate(R.layout.fplib_fragment_photo_edit, container, false)

        // Assumes that the host is an FBYActivity.
        actionBar = (activity as FBYActivity).supportActionBar

        requireActivity().intent.apply {
            showDoneMenu = getBooleanExtra("showDoneMenu", false)

            // With a Done menu, the options menu is turned on and Home uses the default up arrow;
            // otherwise Home shows a custom back drawable.
            if (showDoneMenu) {
                setHasOptionsMenu(true)
                actionBar?.setDisplayHomeAsUpEnabled(true)
            } else {
                (activity as FBYActivity).setHomeAsUp(R.drawable.back_button, true)
            }

            requireActivity().setTitle(FPLocalize.getString(R.string.TITLE_ADJUSTPHOTO))
        }

        var showEditTutorial = false

        // All page parameters are read inside one try. If an exception is thrown, it is logged,
        // and every field not yet read keeps its default value.
        try {
            hostViewId = requireActivity().intent.getIntExtra("hostview_id", -1)
            imageViewWidth = requireActivity().intent.getIntExtra("imageview_width", 0)
            imageViewHeight = requireActivity().intent.getIntExtra("imageview_height", 0)
            editDisabled = requireActivity().intent.getBooleanExtra("unableEdit", false)
            slotWidth = requireActivity().intent.getIntExtra("slot_width", 0)
            slotHeight = requireActivity().intent.getIntExtra("slot_height", 0)
            enableApplyNoBlank = requireActivity().intent.getBooleanExtra("param_enable_apply_no_blank", true)

            // 获取当前slot对应的所有信息
            photo = requireActivity().intent.getParcelableExtra<WDPhoto?>("photo")
            supportsSlazzer = requireActivity().intent.getBooleanExtra("isSupportSlazzer", true)
            slazzerForCards = requireActivity().intent.getBooleanExtra("param_is_enable_slazzer_for_cards", false)

            // The zero-size default is replaced only when the extra is present; a present but null
            // extra leaves bleedingRect null, which generateCurrentBleeding logs.
            if (requireActivity().intent.hasExtra("bleeding")) {
                bleedingRect = requireActivity().intent.getParcelableExtra<RectF?>("bleeding")
            }

            slotName = requireActivity().intent.getStringExtra("slot_name")
            originalPathSet = requireActivity().intent.getBooleanExtra("is_original_path_set", false)
            considerOrientation = requireActivity().intent.getBooleanExtra("isConsideOrientation", false)
            combineType = requireActivity().intent.getStringExtra("combineType")

            rotateEnabled = requireActivity().intent.getBooleanExtra("showRotate", true)
            filterEnabled = requireActivity().intent.getBooleanExtra("showFilter", false)
            visibleContentRect = requireActivity().intent.getParcelableExtra("visibleContentByPercent")
            slotRect = requireActivity().intent.getParcelableExtra("slot")
            notReplacePhoto = requireActivity().intent.getBooleanExtra("notReplacePhotoByEdit", false)
            doFaceDetectAfterReplace = requireActivity().intent.getBooleanExtra("doFaceDetectAfterReplacePhoto", false)
            showEditTutorial = requireActivity().intent.getBooleanExtra("showEditTutorial", false)
            pinchDisabled = requireActivity().intent.getBooleanExtra("disable_pinch", false)
            dragDisabled = requireActivity().intent.getBooleanExtra("disable_drag", false)

            // A caller that already set an original path is treated as a replaced photo, so the
            // result reports has_replacephoto and includes new_photo.
            if (originalPathSet) {
                hasReplacedPhoto = true
            }

            fitMode = requireActivity().intent.getBooleanExtra("is_fit_mode", false)
            exitAfterReplace = requireActivity().intent.getBooleanExtra("exit_after_replace_photo", false)

            // Lets the caller mark the slot as already edited, so leaving asks to save even with
            // no change made on this screen.
            if (requireActivity().intent.getBooleanExtra("dirtyEdit", false)) {
                edited = true
            }
        } catch (e: Exception) {
            Log.e("WDEditEasierActivity", "There is a exception happened on getting page parameters.")
            LoggerUtil.logException("exception:", e)
        }

        contentContainer = rootView!!.findViewById(R.id.content_container)
        borderView = rootView!!.findViewById(R.id.border)
        // The border colour comes from the intent, with the primary colour as the default.
        borderView?.borderColor = requireActivity().intent.getIntExtra("border_color", resources.getColor(R.color.colorPrimary))
        pageViewContainer = rootView!!.findViewById(R.id.pageview_container)

        pageViewContainer?.let {
            ClarityUtil.maskViewClarity(it)
        }

        overlayGridView = rootView!!.findViewById(R.id.overlay)

        val rootLayout = rootView!!.findViewById<FrameLayout>(R.id.root_layout)

        // The listener removes itself on the first global layout and runs updateLayout once. Later
        // layouts come from onConfigurationChanged or from an orientation swap in
        // setPhotoWithFace.
        object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                rootLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                updateLayout()
            }
        }.let {
            rootLayout.viewTreeObserver.addOnGlobalLayoutListener(it)
        }

        // Creates the menu view now, and shows it only when editing is allowed.
        showEditMenu(!editDisabled)

        // Builds the hint overlay: a centred text with the hand icon 12dp below it, over a tinted
        // full-screen layer added on top of root_layout.
        if (showEditTutorial) {
            tutorialLayer = FrameLayout(context!!)
            val controllerLayout = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setGravity(Gravity.CENTER)
            }
            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                bottomMargin = DeviceUtil.dp2px(12f)
            }
            val tutorialTextView = TextView(context).apply {
                text = FPLocalize.getString(R.string.TXT_EDIT_TUTORIAL)
                setTextColor(resources.getColor(R.color.clrWhite))
                textSize = 18f
                gravity = Gravity.CENTER
            }
            val iconImageView = ImageView(context).apply {
                setImageResource(R.drawable.ic_edit_tutorial_hand)
                scaleType = ImageView.ScaleType.CENTER
            }
            controllerLayout.addView(tutorialTextView, layoutParams)
            controllerLayout.addView(iconImageView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            tutorialLayer?.let { tutorialLayerView ->
                tutorialLayerView.addView(controllerLayout)
                tutorialLayerView.setBackgroundResource(R.color.background_tutorial)
                val tutorialLayerParam = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT).apply {
                    gravity = Gravity.CENTER
                }
                rootLayout.addView(tutorialLayerView, tutorialLayerParam)
                // A tap on the overlay removes it from root_layout.
                tutorialLayerView.setOnClickListener(RemoveViewClickListener(this, rootLayout))
            }
        }

        stopOnCreateViewTrace()

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startOnViewCreatedTrace(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
        stopOnViewCreatedTrace()
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        // The fragment receives filter clicks only while it is started. The set is shared, so it
        // is changed only while holding its lock.
        synchronized(FilterTransformationManager.filterSet) {
            FilterTransformationManager.filterSet.add(this)
        }
        stopOnStartTrace()
    }

    override fun onStop() {
        super.onStop()
        // Mirrors onStart, so a stopped fragment gets no onFilterClicked calls.
        synchronized(FilterTransformationManager.filterSet) {
            FilterTransformationManager.filterSet.remove(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Drops the references to all three detection callbacks.
        cameraFaceCallback = null
        faceDetectCallback = null
        selectFaceCallback = null
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Screen size and orientation may have changed, so frame, content and bleed are recomputed
        // and the image view is laid out again.
        updateLayout()
    }

    /**
     * [updateLayout]计算当前切片空间大小
     * */
    fun updateLayout() {
        // updateLayout must run before any helper is built, because it sets the frame, content and
        // bleed values that setupImageView and the load listener read.
        if (activity is FBYActivity) {
            mToolbarHeight = (activity as FBYActivity).getmToolbarHeight()
        } else {
            mToolbarHeight = 0
        }

        Log.d("WDEditEasierActivity", "updateLayout--->heightActionBar = $mToolbarHeight")

        screenWidth = DeviceUtil.getScreenWidth(requireActivity(), true).toFloat()

        // 屏幕高度
        val screenHeight = DeviceUtil.getScreenHeight(requireActivity(), true).toFloat()
        // Space reserved below the frame for the edit menu when editing is allowed.
        val editMenuSpace = DeviceUtil.dipToPixels(FPLib.getInstance().context, 60f)

        frameWidth = screenWidth
        frameHeight = 0f
        contentWidth = 0f
        contentHeight = 0f

        // Example: a 600x400 slot gives 1.5. A portrait frame of 1080x1800 has ratio 0.6, and 1.5
        // > 0.6, so the content is width-bound: 1080 minus two margins wide, and that width
        // divided by 1.5 tall.
        val photoScal = imageViewWidth.toFloat() / imageViewHeight.toFloat() // 图片的长宽比
        // Both branches compute the same values; they differ only in how the frame height is
        // written.
        if (screenWidth > screenHeight) {
            // 处于地平横屏的状态
            frameHeight =
                if (editDisabled) screenHeight - mToolbarHeight else screenHeight - mToolbarHeight - editMenuSpace // 可以调整图片的时候要看到操作按钮

            if (photoScal > frameWidth / frameHeight) {
                contentWidth = screenWidth - contentMarginPx * 2 // 给拖动控制条留出空间
                contentHeight = contentWidth / photoScal
            } else {
                contentHeight = frameHeight - contentMarginPx * 2
                contentWidth = contentHeight * photoScal
            }
        } else {
            if (editDisabled) {
                frameHeight = screenHeight - mToolbarHeight
            } else {
                frameHeight = screenHeight - mToolbarHeight - editMenuSpace
            }
            if (photoScal > frameWidth / frameHeight) {
                contentWidth = screenWidth - contentMarginPx * 2 //为了给拖动的控件留出位置
                contentHeight = contentWidth / photoScal
            } else {
                contentHeight = frameHeight - contentMarginPx * 2
                contentWidth = contentHeight * photoScal
            }
        }

        // Starts from the unscaled rect; generateCurrentBleeding replaces it whenever bleedingRect
        // is non-null.
        scaledBleedingRect = bleedingRect

        generateCurrentBleeding()

        // The frame spans the full screen width, so leftMargin is 0.
        val layoutParams = FrameLayout.LayoutParams(frameWidth.toInt(), frameHeight.toInt())
        layoutParams.leftMargin = ((screenWidth - frameWidth) / 2).toInt()
        layoutParams.gravity = Gravity.LEFT or Gravity.TOP
        contentContainer?.layoutParams = layoutParams
        contentContainer?.invalidate()

        // Lays out the image view again with the new frame, keeping any existing placement.
        setupImageView()
    }

    private fun generateCurrentBleeding() {
        // Scales the bleed by content width over slot-view width. Example: a slot 600 wide shown
        // 1000 wide gives f≈1.667, so a 12px bleed becomes 20px. A null bleed is only logged, and
        // scaledBleedingRect keeps the value assigned in updateLayout.
        val originalBleedingRect = bleedingRect

        if (originalBleedingRect == null) {
            Log.e("WDEditEasierActivity", "generateCurrentBleeding--->old_bleeding==null!")
        }else{
            val f = contentWidth / imageViewWidth

            scaledBleedingRect = RectF(
                originalBleedingRect.left * f,
                originalBleedingRect.top * f,
                originalBleedingRect.right * f,
                originalBleedingRect.bottom * f
            )
        }
    }

    /** The frame is the helper's view, and the container that the helper lays the content in the middle of. */
    private fun setFrame(photoHelper: PhotoEditHelper) {
        photoHelper.viewSize = SizeF(frameWidth, frameHeight)
        photoHelper.containerSize = photoHelper.viewSize
    }

    /**
     * Places the border and the grid around the helper's covered rect. It must run after the
     * helper's meta has been adjusted to the frame.
     */
    fun applyHelperLayout(aImageHelper: PhotoEditHelper) {
        var coveredRect = aImageHelper.getCoveredRect()

        val visibleContentRect_ = visibleContentRect
        val slotRect_ = slotRect

        // 只显示slot与可见区域的交集时，按比例收缩内容区域
        if (visibleContentRect_ != null && !visibleContentRect_.isEmpty && slotRect_ != null && !slotRect_.isEmpty) {
            val intersect = RectF(slotRect_)

            // RectF.intersect leaves the rect unchanged when the two do not overlap; all four
            // offsets are then 0 and the covered rect stays as it is.
            intersect.intersect(visibleContentRect_)

            // Example: slot (0,0,100,100) with visible area (0,20,100,100) intersects at top 20,
            // so topOffset is 20/100 of the covered height. The right and bottom offsets are zero
            // or negative, because the intersection lies inside the slot.
            val leftOffset = (intersect.left - slotRect_.left) / slotRect_.width() * coveredRect.width()
            val topOffset = (intersect.top - slotRect_.top) / slotRect_.height() * coveredRect.height()
            val rightOffset = (intersect.right - slotRect_.right) / slotRect_.width() * coveredRect.width()
            val bottomOffset = (intersect.bottom - slotRect_.bottom) / slotRect_.height() * coveredRect.height()

            coveredRect = RectF(
                coveredRect.left + leftOffset,
                coveredRect.top + topOffset,
                coveredRect.right + rightOffset,
                coveredRect.bottom + bottomOffset
            )
        }

        // Assumes the layout provides the border view.
        val bordering = borderView!!

        bordering.setContentRect(coveredRect)

        // Content rect and bleed are set before updateBorderRects, and frameRect is read only
        // after it.
        bordering.bleed = scaledBleedingRect
        bordering.updateBorderRects()
        bordering.invalidate()
        bordering.bringToFront()

        // Example: a frame 800 wide with a 2px stroke gives a grid 798 wide, placed at frame.left
        // + 1.
        val frameRect = bordering.frameRect
        val layoutParams =
            FrameLayout.LayoutParams((frameRect.width() - gridStrokeWidth).toInt(), (frameRect.height() - gridStrokeWidth).toInt())
        layoutParams.leftMargin = (frameRect.left + gridStrokeWidth / 2).toInt()
        layoutParams.topMargin = (frameRect.top + gridStrokeWidth / 2).toInt()
        layoutParams.gravity = Gravity.LEFT or Gravity.TOP
        overlayGridView!!.layoutParams = layoutParams
        overlayGridView!!.bringToFront()
        overlayGridView!!.invalidate()
    }

    /**
     * [setupImageView] 创建图片视图并加载图片，添加手势支持
     * */
    fun setupImageView() {
        // The image view always fills the frame from the top-left corner; only the helper
        // positions the photo inside it.
        val layoutParams = FrameLayout.LayoutParams(frameWidth.toInt(), frameHeight.toInt())
        layoutParams.gravity = Gravity.LEFT or Gravity.TOP
        layoutParams.leftMargin = 0
        layoutParams.topMargin = 0

        // The image view is created once and replaces whatever pageViewContainer held. Later
        // layouts only update its layout params.
        if (imageTouchView == null) {
            imageTouchView = ImageTouchView(getContext())
            imageTouchView?.apply {
                ClarityUtil.maskViewClarity(this)
                if (pinchDisabled) {
                    enablePinch(false)
                }
                if (dragDisabled) {
                    dragEnable(false)
                }
            }
            if (pageViewContainer!!.childCount > 0) {
                pageViewContainer!!.removeAllViews()
            }
            pageViewContainer!!.addView(imageTouchView, layoutParams)
        } else {
            pageViewContainer!!.updateViewLayout(imageTouchView, layoutParams)
        }

        imageTouchView?.let {
            val imageTouchView_ = it
            // No mask helper means no photo has been placed yet, so the photo is loaded. Otherwise
            // the existing placement is rebuilt for the new frame.
            if (imageTouchView_.maskHelper == null) {

                imageTouchView_.enableGesture(true)
                imageTouchView_.scaleType = ImageView.ScaleType.CENTER

                // Touch support is added only when editing is allowed; gestures are enabled either
                // way.
                if (!editDisabled) {
                    imageTouchView_.addTouchSupport()
                }

                imageTouchView_.setImageChangeListener(this@PhotoEditFragment)

                // Decodes to a photoBaseSize square without binding to a view, so the listener
                // sets the bitmap itself.
                val viewAware = FPNonViewAware(FPImageSize(photoBaseSize, photoBaseSize), FPViewScaleType.fromImageView(imageTouchView_))

                val photoRef = photo
                val localPhoto = photoRef?.photo

                // A Drive photo is downloaded first while FPLib is not ready.
                // GooglePhotoLoadCallback continues the load, with the same layout params and
                // target.
                if (photoRef != null && localPhoto != null && localPhoto.from == Source.GoogleDrive && !FPLib.getInstance().isReady()) {
                    if (isGiftsApp) {
                        showLoading(true)
                    }
                    GoogleDriveDownloadImageTask(photoRef.photo).apply {
                        callback = GooglePhotoLoadCallback(this@PhotoEditFragment, layoutParams, viewAware)
                    }.startDownload()
                    return
                }

                if (photoRef != null) {
                    val isLocalPath = FileUtil.isLocalPath(photoRef.previewPath)
                    // cachedPath is used only with slazzer support, and only when it is non-empty.
                    val path = if (supportsSlazzer) {
                        if (photoRef.cachedPath.isNullOrEmpty()) photoRef.previewPath else photoRef.cachedPath
                    } else photoRef.previewPath
                    // The options are chosen by whether previewPath is local, even when cachedPath
                    // is the path being loaded.
                    FPImageLoader.getInstance().displayAwareImage(path, viewAware, if (isLocalPath) localDisplayOptions else remoteDisplayOptions, PhotoLoadOnceImageListener(this@PhotoEditFragment, layoutParams))

                    return
                }

            } else {
                // already has a imageHelper
                imageTouchView_.also { imageView ->

                    if (!rotateEnabled) {
                        imageView.setRotateEnable(false)
                    }

                    // The new helper reuses the old helper's bitmap and relative meta, and
                    // adjustMetaToFrame fits that meta to the new frame, so the user's placement
                    // survives a relayout.
                    imageView.maskHelper?.also { maskHelper ->

                        object : PhotoEditHelper() {
                            // Same rect option and anchor rules as the helper built in
                            // PhotoLoadOnceImageListener.
                            override fun getProperRectOption(): PhotoEditHelperBase.ProperRectOption {
                                return if ("fit" == combineType) {
                                    PhotoEditHelperBase.ProperRectOption.Fit
                                } else {
                                    super.getProperRectOption()
                                }
                            }

                            override fun getProperRectAnchor(): PhotoEditHelperBase.ProperRectAnchor {
                                return if ("fit" == combineType) {
                                    PhotoEditHelperBase.ProperRectAnchor.VCenter
                                } else {
                                    super.getProperRectAnchor()
                                }
                            }
                        }.also { photoHelper ->
                            photoHelper.autoAdjust = enableApplyNoBlank
                            // Every setting below matches the load listener's helper, except that
                            // the bitmap and meta come from the previous helper.
                            photoHelper.fitOnly = fitMode
                            setFrame(photoHelper)
                            photoHelper.bleeding = scaledBleedingRect
                            photoHelper.contentSize = SizeF(contentWidth, contentHeight)
                            // Both helpers built here are created with interactive set to false.
                            photoHelper.interactive = false
                            photoHelper.bitmap = maskHelper.bitmapObject

                            photoHelper.previewPath = photo!!.previewPath
                            photoHelper.meta = maskHelper.toRelativeMeta()

                            // The meta is fitted to the frame before the helper is installed and
                            // before applyHelperLayout reads its covered rect.
                            photoHelper.adjustMetaToFrame()
                            imageView.setInitialMaskHelper(photoHelper)
                            applyHelperLayout(photoHelper)
                        }
                    }
                }
            }
        }
    }

    /** 替换为新照片并刷新编辑视图 */
    fun setPhotoWithFace(aResult: WDFaceResult?, aPhoto: Photo) {
        // A replacement always counts as an edit.
        edited = true

        val imageView = imageTouchView!!
        // Removing the helper makes the next setupImageView take the load path for the new photo.
        imageView.removeMaskHelper()
        imageView.setImageBitmap(null)

        val newPhoto = WDPhoto().apply {
            this.photo = aPhoto
            // The new photo's id is the hash of its path, so the same file gets the same id.
            setPhotoId(FBYMD5Utils.getStringHash(aPhoto.path))
            this.faceResult = aResult
        }

        photo = newPhoto
        faceResult = aResult
        hasReplacedPhoto = true
        // Returns before any layout, so finishWithResult runs with no mask helper; its first check
        // still lets this case through.
        if (exitAfterReplace) {
            finishWithResult()
            return
        }

        if (considerOrientation) {
            val replacedPhoto = newPhoto.photo!!

            // Example: a 3000x4000 portrait photo placed into a 600x400 slot view has height >
            // width while the slot has height < width, so the slot becomes 400x600. updateLayout
            // then recomputes everything and calls setupImageView itself.
            if ((replacedPhoto.height > replacedPhoto.width && imageViewHeight < imageViewWidth) || (replacedPhoto.height < replacedPhoto.width && imageViewHeight > imageViewWidth)) {
                val temp = imageViewHeight
                imageViewHeight = imageViewWidth
                imageViewWidth = temp

                updateLayout()
            } else {
                setupImageView()
            }
        } else {
            setupImageView()
        }

        // Closes the photo selector only when FPLib is ready and the host is a PhotoEditActivity.
        if (FPLib.getInstance().isReady() && activity is PhotoEditActivity) {
            (activity as PhotoEditActivity).dimissSelectPhoto()
        }
    }

    /**
     * [processFaceResult] 处理人脸/物体识别回调
     * 图片置入操作。
     * */
    fun processFaceResult(faceResult: WDFaceResult?, selectedPhoto: Photo?) {
        // Without slazzer, the photo is placed at once. With slazzer, doSlazzer processes it first
        // and PhotoFaceDetectCallback receives the processed Photo together with this face result.
        // Either way selectedPhoto must be non-null.
        if (!slazzerForCards) {
            setPhotoWithFace(faceResult, selectedPhoto!!)
            return
        }

        if (selectedPhoto!!.from == Source.Local) {
            Size(slotWidth, slotHeight)
        }

        @Suppress("UNCHECKED_CAST")
        selectedPhoto!!.doSlazzer(PhotoFaceDetectCallback(this, faceResult) as (Photo) -> Unit)
    }

    /**
     * [showEditMenu] 控制底部菜单显示与否。
     * */
    fun showEditMenu(show: Boolean) {
        // The menu view is created once, with the host's menu settings overridden by rotateEnabled
        // and filterEnabled. This requires the host to be a PhotoEditActivity.
        if (editMenuView == null) {
            val showRotate = (activity as PhotoEditActivity).getMenuShowInfoFromIntent().apply {
                showRotateButton = rotateEnabled
                showFilterButton = filterEnabled
            }
            editMenuView = WDEditPhotoMenuView.createInstance(activity, showRotate, this)
        }
        // Shows or hides the menu that already exists; nothing is created again.
        if (show) {
            editMenuView!!.showMenu(activity, null, false, null)
        } else {
            editMenuView!!.hideMenu(false, null)
        }
    }

    /**
     * 结束当前 Activity 并回传数据
     * */
    fun finishWithResult() {

        // Finishes without a result when nothing has been placed. The exception is a replacement
        // with exitAfterReplace, where setPhotoWithFace finishes before any helper exists.
        if (!(exitAfterReplace && hasReplacedPhoto) && imageTouchView?.maskHelper == null) {
            requireActivity().finish()
            return
        }

        val data = Intent()

        data.putExtra("hostview_id", hostViewId)

        // The placement meta is added only when a helper exists.
        imageTouchView!!.maskHelper?.let {
            data.putExtra("photoeditinfo", it.toRelativeMeta())
        }

        data.putExtra("slot_name", slotName)
        data.putExtra("has_replacephoto", hasReplacedPhoto)
        data.putExtra("has_changed_template", false)
        data.putExtra("faceResult", faceResult)
        data.putExtra("param_enable_apply_no_blank", enableApplyNoBlank)

        // The picked Photo is returned only when the photo was replaced.
        if (hasReplacedPhoto) {
            data.putExtra("new_photo", photo!!.photo)
        }

        // The activity finishes with RESULT_OK and all the extras above.
        requireActivity().setResult(Activity.RESULT_OK, data)

        requireActivity().finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // With editing disabled the activity finishes here, and the selected item is still handled
        // below.
        if (editDisabled) {
            requireActivity().finish()
        }
        when (item.itemId) {
            // The Done item uses its string resource id as its item id, as added in
            // onCreateOptionsMenu.
            R.string.TXT_DONE -> {
                if (edited) {
                    finishWithResult()
                } else {
                    confirmExit()
                }
            }

            // Without a Done menu, Home returns the result directly when there are edits; in every
            // other case it goes through confirmExit.
            android.R.id.home -> {
                if (!showDoneMenu && edited) {
                    finishWithResult()
                } else {
                    confirmExit()
                }
            }

            // This item starts live chat with the host's chat parameters, but only when
            // commonInterface exists and the host is an FPPhotoEditActivity.
            10001 -> {
                if (FPLib.getInstance().commonInterface != null && activity is FPPhotoEditActivity) {
                    val params = (activity as FPPhotoEditActivity).getChatParams()
                    FPLib.getInstance().commonInterface?.startLiveChat(
                        activity, params
                    )
                }
            }

            else -> {
                confirmExit()
            }
        }
        // Every item is reported as handled.
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // The live chat entry is added only for an FPPhotoEditActivity host.
        if (activity is FPPhotoEditActivity) {
            ChatUtils.addLiveChatToMenu(menu)
        }

        if (showDoneMenu) {
            // The item id equals the string resource id, which onOptionsItemSelected matches.
            menu.add(0, R.string.TXT_DONE, 0, R.string.TXT_DONE)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
    }

    /**
     * Called by the image view for each user change to the image.
     */
    override fun imageChanged(view: View) {
        edited = true
    }

    /**
     * Rotation, and the flips below, act only once a photo is placed, that is when a mask helper
     * exists.
     */
    override fun onRotate() {
        removeTutorial()

        imageTouchView?.also { imageView ->
            val maskHelper = imageView.maskHelper
            if (maskHelper != null) {
                imageView.rotateRCCW90()
                edited = true
            }
        }
    }

    override fun onFilter() {
        removeTutorial()

        // When FPLib is ready, a filter dialog opens with the source path and the helper's current
        // path. The chosen filter arrives through onFilterClicked, and edited is set only then.
        if (FPLib.getInstance().isReady()) {
            val currentPath = imageTouchView!!.maskHelper?.previewPath
            val path = if (supportsSlazzer) {
                val cachedPath = photo!!.cachedPath
                if (TextUtils.isEmpty(cachedPath)) {
                    photo!!.previewPath
                } else {
                    cachedPath
                }
            } else photo!!.previewPath
            // The source path follows the same cachedPath rule as loading in setupImageView.
            FilterDialogFragment.newInstance(path, currentPath).show(childFragmentManager, null)
            return
        }

        // Otherwise the image view applies its own filter effect, and only when a photo is placed.
        imageTouchView?.also { imageView ->
            val maskHelper = imageView.maskHelper
            if (maskHelper != null) {
                imageView.filterEffectBitmap()
                edited = true
            }
        }
    }

    /**
     * Requires the image view to exist; each click marks the photo as edited.
     */
    override fun onFilterClicked(aFilterTransformation: AbsPhotoFilterTransformation) {
        imageTouchView!!.setFilterTransformation(aFilterTransformation)
        edited = true
    }

    override fun onHorizontalFlip() {
        removeTutorial()

        // Flips only when a photo is placed, and only then marks the photo as edited.
        imageTouchView?.also { imageView ->
            if (imageView.maskHelper != null) {
                imageView.flipBitmapH()
                edited = true
            }
        }
    }

    override fun onVerticalFlip() {
        removeTutorial()

        imageTouchView?.also { imageView ->
            if (imageView.maskHelper != null) {
                imageView.flipBitmapV()
                edited = true
            }
        }
    }

    override fun onReplace() {
        removeTutorial()

        // The caller does the replacing itself: the result carries only the slot name and the
        // "onReplacePhoto" flag, and the screen closes.
        if (notReplacePhoto) {
            val resultData = Intent()

            resultData.putExtra("slot_name", slotName)
            resultData.putExtra("onReplacePhoto", true)

            requireActivity().setResult(Activity.RESULT_OK, resultData)

            requireActivity().finish()

            return
        }

        // The menu is hidden while a photo is being picked.
        showEditMenu(false)

        if ((activity != null && !activity!!.isFinishing)) {
            val args = arguments
            // Uses the photo picker dialog when it is enabled and the arguments do not ask to
            // ignore it; otherwise the host activity's selector, which requires a
            // PhotoEditActivity.
            if (FPLibConfig.isPhotoPickerEnabled() && (args == null || !args.getBoolean("param_should_ignore_photo_picker", false))) {
                showPhotoSelectDialog(this)
            } else {
                (activity as PhotoEditActivity).showSelectPhoto()
            }
        }
    }

    override fun internalPhotoSelected(aView: View?, aAlbumTitle: String?, aPhoto: Photo?, aAlbum: Album?, aFaceResult: WDFaceResult?, isManualFrom: Boolean) {
        // Faces are detected only when asked for and when no result came with the photo. Otherwise
        // the given result is used as it is.
        if (doFaceDetectAfterReplace && aFaceResult == null) {
            if (isGiftsApp) {
                showLoading(true)
            }

            // While FPLib is not ready, a Drive photo is downloaded first and
            // GooglePhotoDownloadCallback continues from there.
            if (aPhoto != null && aPhoto.from == Source.GoogleDrive && !FPLib.getInstance().isReady()) {
                GoogleDriveDownloadImageTask(aPhoto).let {
                    it.callback = GooglePhotoDownloadCallback(this@PhotoEditFragment, aPhoto)
                    it.startDownload()
                }
                return
            }

            // The callback is kept in selectFaceCallback and then wrapped for the controller. Its
            // onResult places the photo and saves the album.
            FragmentFaceDetectCallback(this, aPhoto).also {
                selectFaceCallback = it
                FaceDetectController.getInstance().detectFaces(aPhoto, FaceDetectController.FaceDetectCallbackWrapper(selectFaceCallback))
            }
        } else {
            // Here the given face result, possibly null, is used directly and the latest album is
            // saved.
            processFaceResult(aFaceResult, aPhoto)
            persistLatestAlbum()
        }
    }

    override fun internalPhotoUnselected(aView: View?, aAlbumTitle: String?, aPhoto: Photo?, isManualFrom: Boolean) {}

    override fun internalPhotoWillSelect(aAlbumTitle: String?, aPhoto: Photo, aParams: CustomParams?): SelectPhotoPicker.PhotoWillSelectReturnType? {
        // Default limit of 50 MiB, that is 52,428,800 bytes. A failed read keeps the default.
        var photoMaxSize = 50 * 1024 * 1024L

        try {
            photoMaxSize = requireActivity().intent.getLongExtra("param_photo_max_size", 50 * 1024 * 1024L)
        } catch (e: Exception) {
        }

        // A negative limit turns the size check off.
        if (photoMaxSize < 0) {
            return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT
        }

        // The photo's size is a string and is checked only when non-empty. Example: "60000000" is
        // above 52,428,800, so the selection is refused with the too-large dialog.
        if (!TextUtils.isEmpty(aPhoto.size) && aPhoto.size.toLong() > photoMaxSize) {
            val canNotSelectDialog = SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG

            val itemTitle = FPLocalize.getString(R.string.TXT_FILE_TOO_LARGE_INFO)
            val txtTitle = FPLocalize.getString(R.string.TXT_FILE_TOO_LARGE_TITLE)

            canNotSelectDialog.setDialog(txtTitle, itemTitle)

            return canNotSelectDialog
        }

        return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT
    }

    override fun galleryClicked(a_baseGalleryBean: BaseGalleryBean) {
        // Same limit as internalPhotoWillSelect, but here a limit of 0 also turns the check off.
        var photoMaxSize = 50 * 1024 * 1024L

        try {
            photoMaxSize = requireActivity().intent.getLongExtra("param_photo_max_size", 50 * 1024 * 1024L)
        } catch (e: Exception) {
        }

        // Too-large photos get a non-cancelable dialog, and nothing is selected.
        if (photoMaxSize > 0 && a_baseGalleryBean!!.gallerySize > photoMaxSize) {
            val builder = AlertDialog.Builder(requireContext())
            builder.setCancelable(false)
            builder.setMessage(R.string.TXT_FILE_TOO_LARGE_INFO)
            builder.setTitle(R.string.TXT_FILE_TOO_LARGE_TITLE)
            builder.setPositiveButton(R.string.TXT_OK, DialogDismissListener(25))
            builder.create().show()
            return
        }

        // The picked photo goes through the same path as a picker selection, with no face result,
        // so faces are detected when doFaceDetectAfterReplace is on.
        val photo = a_baseGalleryBean!!.toPhoto()

        internalPhotoSelected(null, null, photo, null, null, true)

        // Afterwards the clicked photo becomes the only selected one in the gallery.
        GallerySelectedManager.clearAllSelected()
        GallerySelectedManager.select(a_baseGalleryBean)
    }

    override fun ProcessingNextOperation(fragment: Fragment?) {
        // Only gallery fragments react; any other fragment is ignored.
        if (fragment is BaseGallerysFragment) {
            fragment.onNextPressedDefault()
        }
    }

    override fun getDialogMessages(): HashMap<String, String>? {
        return null
    }

    override fun getPreviewList(): ArrayList<String>? {
        var previewList: ArrayList<String>? = null
        // Returns null when there is no host or no "previewList" extra.
        if (activity != null && requireActivity().intent != null) {
            // The design screen hands over its photos (WDPhoto); their preview paths are listed.
            val photoList = requireActivity().intent.getParcelableArrayListExtra<WDPhoto>("previewList")
            if (photoList != null) {
                previewList = photoList.stream().map { photo: WDPhoto -> photo.previewPath }.collect(Collectors.toCollection(Supplier { ArrayList<String>() }))
            }
        }
        return previewList
    }

    override fun willDismissed(): SelectPhotoPicker.PhotoWillSelectReturnType? {
        return null
    }

    override fun getSelectPhotoTitle(aPickerMode: SelectPhotoPicker.PickerMode, position: Int): String? {
        return ""
    }

    override fun release() {}

    override fun savePhoto(meta: PhotoEditHelperBase.ImageMeta?) {}

    override fun showSaveOrderDialog(activity: Activity?) {}

    override fun dismissed(activity: Activity?) {}

    override fun LaunchLoginViewWithinFlowEvent(activity: Activity?, aPhotoSource: Source?) {}

    override fun getPreviewPhotoIdList(): MutableList<UniquePhotoId>? {
        var previewPhotoIdList: MutableList<UniquePhotoId>? = null
        // Same source as getPreviewList, but it yields photo ids instead of paths.
        if (activity != null && requireActivity().intent != null) {
            val photoList = requireActivity().intent.getParcelableArrayListExtra<WDPhoto>("previewList")
            if (photoList != null) {
                // Photos without their picked photo have no id and are left out.
                previewPhotoIdList =
                    photoList.stream().map { photo: WDPhoto -> photo.photo?.uniquePhotoId }.filter { it != null }.map { it!! }
                        .collect(Collectors.toCollection(Supplier { ArrayList<UniquePhotoId>() }))
            }
        }
        return previewPhotoIdList
    }

    override fun enterMultiTilesWorkflow(): Boolean {
        return false
    }

    override fun cancelled() {

    }

    override fun cameraPhoto(photo: Photo?) {
        // Photos without a path are ignored.
        if (photo == null || TextUtils.isEmpty(photo.path)) {
            return
        }

        // Closes the selector; this assumes the host is a PhotoEditActivity.
        activity?.also {
            (it as PhotoEditActivity).dimissSelectPhoto()
        }

        // After detection, the photo is displayed into the image view, and only when that load
        // completes is processFaceResult called with the result.
        val detectCallback = object : FaceDetectController.FaceDetectCallback {
            override fun onResult(faceResult: WDFaceResult?) {
                FPImageLoader.getInstance().displayImageWithListener(localDisplayOptions, photo.path, imageTouchView, object : FPImageLoadingListener {
                    override fun onLoadingStarted(uri: String?, view: View?) {}

                    override fun onLoadingFailed(uri: String?, view: View?, failReason: FPFailReason?) {}

                    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                        // Skips placing the photo when the fragment is no longer attached.
                        if (activity == null) {
                            return
                        }

                        processFaceResult(faceResult, photo)
                    }

                })

            }

            // A failed detection does nothing further, so the photo is not placed.
            override fun onFailed() {}
        }.also {
            cameraFaceCallback = it
        }

        // The wrapper is built around the local callback; cameraFaceCallback holds the same
        // callback.
        FaceDetectController.getInstance().detectFaces(photo, FaceDetectController.FaceDetectCallbackWrapper(detectCallback))
    }

    /**
     * Saves the album only when the host is a SelectPhotoHalfScreenActivity; with any other host
     * it does nothing.
     */
    fun persistLatestAlbum() {
        (activity as? SelectPhotoHalfScreenActivity)?.saveLatestAlbum()
    }

    /**
     * Requires the layout to be inflated, since both views are looked up in rootView.
     */
    fun showLoading(show: Boolean) {
        val loadingLayout = rootView!!.findViewById<FrameLayout>(R.id.layout_loading)
        val loadingImage = rootView!!.findViewById<ImageView>(R.id.image_loading)

        // Showing loads the loading indicator as a GIF through Glide into image_loading, and only
        // while the activity is alive. Hiding only changes the visibility.
        if (show) {
            activity?.takeIf { !it.isFinishing }?.also {
                val requestManager: RequestManager? = FPGlide.with(it).glideManager
                val requestBuilder = if (requestManager != null) {
                    FPRequestBuilder<Any>().apply {
                        request = requestManager.asGif() as RequestBuilder<Any>
                    }
                } else {
                    null
                }
                val request = requestBuilder!!.request.load(R.drawable.loading_indicator)
                requestBuilder.request = request
                if (loadingImage != null) {
                    request.into(loadingImage)
                }
            }
        }

        // The loading layout's visibility follows the flag even when the activity is finishing.
        loadingLayout.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()

        // Marks the current photo as selected in the gallery and listens for gallery clicks;
        // onPause clears both.
        photo?.photo?.also {
            val galleryBean = it.toGalleryBean()

            GallerySelectedManager.select(galleryBean)
        }

        GalleryClickManager.addGalleryClickListener(this)
        stopOnResumeTrace()
    }

    override fun onPause() {
        super.onPause()

        // Clears every gallery selection, not only this photo's.
        GallerySelectedManager.clearAllSelected()
        GalleryClickManager.removeGalleryClickListener(this)
    }


    /**
     * Places a loaded photo in the edit view (a placeholder while it loads, one retry with the
     * original path on failure). setupImageView loads through it, and GooglePhotoLoadCallback once
     * a Drive photo is downloaded; layoutParams are the edit view's.
     */
    class PhotoLoadOnceImageListener(
        private val fragment: PhotoEditFragment,
        private val layoutParams: FrameLayout.LayoutParams
    ) : FPSimpleImageLoadingListener() {
        override fun onLoadingStarted(uri: String?, view: View?) {
            super.onLoadingStarted(uri, view)

            // The placeholder appears only while the image view is not in MATRIX mode. Completion
            // sets MATRIX, so later reloads over a placed photo show no placeholder.
            if (fragment.activity != null && fragment.imageTouchView?.scaleType != ImageView.ScaleType.MATRIX) {

                if (isGiftsApp) {
                    fragment.showLoading(true)
                } else {
                    val drawable = fragment.resources.getDrawable(R.drawable.loading_drawable)
                    drawable.setColorFilter(fragment.resources.getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP)
                    val rect = Rect().apply {
                        // The spinner is at most half the view height and never wider than its
                        // intrinsic size. Example: a 96x96 drawable in a 120px-high view gives
                        // i=60 and 60x60 bounds; a 1000px view keeps 96x96.
                        var i = layoutParams.height / 2
                        i = if (i > drawable.intrinsicWidth) {
                            drawable.intrinsicWidth
                        } else {
                            i
                        }
                        this.right = i
                        this.bottom = drawable.intrinsicHeight * i / drawable.intrinsicWidth
                    }
                    drawable.bounds = rect
                    fragment.imageTouchView?.setImageDrawable(drawable)
                }
            }
        }

        override fun onLoadingFailed(uri: String?, view: View?, failReason: FPFailReason?) {
            super.onLoadingFailed(uri, view, failReason)

            // Failures after the fragment is detached are ignored.
            if (fragment.activity != null) {

                if (isGiftsApp) {
                    fragment.showLoading(false)
                }

                // Falls back only when the caller set an original path and the fallback has not
                // been used yet.
                if (!fragment.originalPathSet || !fragment.canFallbackToOriginal) {
                    return
                }
                // Cleared before retrying, so a second failure stops here.
                fragment.canFallbackToOriginal = false
                val currentPhoto = fragment.photo!!.photo!!
                // Switches the photo to its original path and loads it again; the mask helper is
                // still missing, so setupImageView takes the load path.
                currentPhoto.path = currentPhoto.originalPath

                fragment.setupImageView()
            }
        }

        override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
            if (fragment.activity != null) {
                fragment.imageTouchView?.also { imageView ->

                    if (!fragment.rotateEnabled) {
                        imageView.setRotateEnable(false)
                    }

                    // MATRIX marks the view as holding a placed photo, which suppresses the
                    // placeholder on later loads.
                    imageView.scaleType = ImageView.ScaleType.MATRIX

                    object : PhotoEditHelper() {
                        override fun getProperRectOption(): PhotoEditHelperBase.ProperRectOption {
                            return if ("fit" == fragment.combineType) {
                                PhotoEditHelperBase.ProperRectOption.Fit
                            } else {
                                super.getProperRectOption()
                            }
                        }

                        override fun getProperRectAnchor(): PhotoEditHelperBase.ProperRectAnchor {
                            return if ("fit" == fragment.combineType) {
                                PhotoEditHelperBase.ProperRectAnchor.VCenter
                            } else {
                                super.getProperRectAnchor()
                            }
                        }
                    }.also { photoHelper ->

                        photoHelper.autoAdjust = fragment.enableApplyNoBlank
                        photoHelper.fitOnly = fragment.fitMode
                        fragment.setFrame(photoHelper)
                        photoHelper.bleeding = fragment.scaledBleedingRect
                        photoHelper.contentSize = SizeF(fragment.contentWidth, fragment.contentHeight)
                        photoHelper.interactive = false

                        // The helper is built from the fragment's current photo, so it requires a
                        // photo to be set.
                        val realPhoto = fragment.photo!!


                        //设置原始图片
                        imageView.setImageBitmap(loadedImage)
                        // The helper records the photo id and the decoded size, not the pixels;
                        // the bitmap itself goes to the image view.
                        photoHelper.bitmap = PhotoEditHelperBase.BitmapObject(realPhoto.photoId, loadedImage!!.width, loadedImage.height)
                        photoHelper.previewPath = realPhoto.previewPath

                        val meta = realPhoto.imageMeta
                        // Without a meta, or when meta.isValid(false) fails, the
                        // placement is rebuilt from face or object data. Otherwise
                        // the saved meta is reused.
                        if (meta == null || !meta.isValid(false)) {
                            photoHelper.resetImageMeta()
                            val faceResult = realPhoto.faceResult
                            // Face data is passed on only when the result has a face or an object
                            // total; otherwise the helper works without it.
                            if (faceResult?.totalFace != null || faceResult?.totalObject != null) {
                                photoHelper.faceResult = faceResult
                            } else {
                                Log.e("face_detect", "initEditInfo--->no face data!")
                            }
                            // Builds the placement from whatever face data was given to the
                            // helper.
                            photoHelper.updateFaceMeta()
                        } else {
                            photoHelper.meta = meta
                        }

                        // Same order as the relayout branch in setupImageView: fit the meta to the
                        // frame, install the helper, then place the border and grid.
                        photoHelper.adjustMetaToFrame()
                        imageView.setInitialMaskHelper(photoHelper)
                        fragment.applyHelperLayout(photoHelper)

                        if (isGiftsApp) {
                            fragment.showLoading(false)
                        }
                    }
                }

            }
        }
    }
}
