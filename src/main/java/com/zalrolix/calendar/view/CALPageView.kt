/*
 * Builds and keeps the child views of one calendar page: bindPageData stores the book and page,
 * sizes the view and calls refreshPage, whose internalRefresh lays out the background, month grid
 * and spine, then the template's slots in z-order. Views live in string-keyed maps, so later
 * refreshes update or remove them rather than add duplicates. Images load asynchronously.
 * markImageLoaded sets each slot's flag in editHelpersBySlot, and onPhotoLoadComplete tells the
 * PageLoadingListener once all flags are set. Swapping photos, dragging slot handles, and clearing
 * or deleting a slot change the CALPage model first and then refresh the views.
 */
package com.zalrolix.calendar.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.RectF
import android.text.TextUtils
import android.util.AttributeSet
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.calendar.info.CALDeveloperPreferences
import com.zalrolix.calendar.mode.CALCaption
import com.zalrolix.calendar.mode.CALCaptionSlot
import com.zalrolix.calendar.mode.CALGraphicSlot
import com.zalrolix.calendar.mode.CALPage
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.mode.CALPhotoSlot
import com.zalrolix.calendar.mode.CALSlot
import com.zalrolix.calendar.tools.CALPageTextView
import com.zalrolix.calendar.tools.CALUtils
import com.zalrolix.calendar.view.pageview.CALPageViewAddPage
import com.zalrolix.calendar.view.pageview.CALPageViewCoverFront
import com.zalrolix.calendar.view.pageview.CALPageViewCoverFrontBack
import com.zalrolix.calendar.view.pageview.CALPageViewCoverRear
import com.zalrolix.calendar.view.pageview.CALPageViewCoverRearBack
import com.zalrolix.calendar.view.pageview.CALPageViewInner
import com.zalrolix.calendar.view.pageview.CALPageViewInnerTextOnly
import com.zalrolix.calendar.workflow.pages.changelayout.Util.CALBorderHandleHelper
import com.zalrolix.calendar.workflow.pages.designphotobook.ICALPhotoBookListener
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALTextFontSizeCalculator
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView
import com.zalrolix.fpie.R
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions
import com.zalrolix.imagelib.imageloader.FPImageScaleType
import com.zalrolix.imagelib.imageloader.FPImageSize
import com.zalrolix.utils.ClarityUtil
import org.json.JSONException
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil
import com.alnoro.wrenda.commonlibrary.tools.math.MathUtil
import com.zalrolix.calendar.helper.CALDimensionHelper
import com.zalrolix.calendar.info.CALBackCoverConfig
import com.zalrolix.calendar.mode.CALConstants
import com.zalrolix.calendar.mode.CALCoverSpine
import com.zalrolix.calendar.mode.CALLayoutTemplate
import com.zalrolix.calendar.mode.CALLogoSlot
import com.zalrolix.calendar.mode.CALPhoto
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.calendar.mode.CALPhotoItem
import com.zalrolix.calendar.mode.CALSpineSlot
import com.zalrolix.calendar.mode.CALTextWrapSlot
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALDragAdapter
import com.zalrolix.calendar.workflow.pages.edit.CALPhotoEditHelper
import java.util.HashMap
import kotlin.math.absoluteValue
import android.graphics.PointF
import android.view.ViewGroup
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager
import com.zalrolix.calendar.facedetection.CALPBFaceDetectController
import com.zalrolix.calendar.tools.CALPersistData
import com.zalrolix.calendar.workflow.pages.changelayout.CALChangeLayoutActivity
import com.google.common.collect.Sets
import com.zalrolix.calendar.CALDesignBaseActivity
import com.zalrolix.calendar.helper.CALTrackerHelper
import com.zalrolix.calendar.info.CALPreference
import com.zalrolix.calendar.mode.CALLayoutTemplateManager
import com.zalrolix.calendar.mode.CALLineSlot
import com.zalrolix.calendar.mode.CALTemplateMatcher
import com.zalrolix.imagelib.imageloader.FPImageLoader
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.graphics.PixelFormat
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.view.animation.AccelerateDecelerateInterpolator
import com.zalrolix.tracklib.ImageResolutionWarningDisplayedEvent
import com.zalrolix.tracklib.LowResolutionPhotoTrackHelper
import com.zalrolix.tracklib.TrackEventManager
import com.zalrolix.utils.LowResolutionHelper
import android.graphics.Canvas
import android.view.MotionEvent
import androidx.annotation.ColorInt
import com.alnoro.wrenda.commonlibrary.data.BaseApplication
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener
import com.zalrolix.imagelib.imageloader.FPNonViewAware
import com.zalrolix.imagelib.imageloader.FPViewScaleType
import java.util.ArrayList
import android.content.res.ColorStateList
import androidx.core.content.ContextCompat
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.zalrolix.calendar.workflow.pages.designphotobook.CALEasyTouchListener
import com.zalrolix.calendar.mode.CALDedicationCaptionSlot
import com.zalrolix.calendar.tools.CALMultiLineCaptionUtils
import android.widget.RelativeLayout
import com.alnoro.wrenda.commonlibrary.view.logEvent
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageViewProvider
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALDeleteImageView
import com.zalrolix.calendar.mode.CALPage.LayoutMode
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import android.graphics.PorterDuff
import android.util.Size
import androidx.core.graphics.drawable.DrawableCompat
import com.zalrolix.calendar.mode.CALPBCart
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALCoverModeHelper
import de.hdodenhof.circleimageview.CircleImageView
import org.json.JSONArray
import kotlin.math.abs

/**
 * Page view that lays out the photo, graphic and caption slots of a calendar page.
 */
open class CALPageView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : CALBasePageView(context, attrs, defStyleAttr), CALImageTouchView.OnImageTappedListener, CALImageTouchView.ImageChangedListener, CALImageTouchView.PhotoEditListener
{

	var slotIndex : Int = 0
	var slotCount : Int = 0
	var pageBitmap : Bitmap? = null
	var scale = 1.0f
	// Set back to true one loop pass after swapPhoto refreshes the page, unless the page flags ask
	// to keep touch disabled.
	@JvmField var touchEnabled = true

	// Recomputed by updatePageState: true only on an editable content page while the view is
	// editing. bringOverlaysToFront also reads it to decide whether caption wrappers are raised.
	@JvmField var hasPendingLoad = false
	var isEditable = true

	// dirty3 is recomputed by updatePageState for content pages and both covers; dirty2 is not
	// changed by the methods shown here.
	@JvmField var dirty2 = true
	@JvmField var dirty3 = true
	// Cleared when setEditMode(true) runs and set again when edit mode ends. enableGestures copies
	// its argument here, and updatePageState requires it before it allows long taps or swipes.
	@JvmField var editing = true
	// While true, enableGestures refuses to install the touch listener and dispatchTouchEvent
	// stops asking the parent not to intercept touches.
	@JvmField var editMode = false
	// Applied to each caption TextView as its enabled state when the caption is laid out.
	var captionEditable = true

	// The dedication caption's view. layoutCaptionSlot stores it here rather than in
	// captionViews2, and internalRefresh hides it when it is still attached.
	var pageTextView: CALPageTextView? = null

	// Cleared by clearTouchListeners. internalRefresh reads it but leaves it unchanged.
	@JvmField var needsRefresh = false
	// Set by refreshPhotoSlot and clearSlot according to whether the last slot handled was empty
	// on a page type that shows an empty placeholder.
	@JvmField var hasPhotoSlots = true

	// Photo slot label to its CALImageTouchView, plus the key "profile_id" for the round profile
	// photo on the rear cover. getImageViewByPhotoSlot and most photo paths read this map.
	val imageViewsBySlot: HashMap<String, View> = HashMap<String,View>()

	// Slot label to the low-resolution indicator view that updatePhotoBorderView centres over the
	// photo and shows or hides.
	val bitmapsBySlot = HashMap<String, View>()
	// Graphic slot name to the ImageView that shows its PNG. setCoverPngColor tints these, and
	// internalRefresh removes entries whose name the template no longer has.
	val graphicSlotViews = HashMap<String, ImageView>()
	// Caption slot label to the CALPageTextView that layoutCaptionSlot creates. The dedication is
	// kept apart in pageTextView.
	val captionViews2: HashMap<String, View> = HashMap<String, View>()
	// Line slot label to the thin ImageView that drawLineSlot draws. updateCaptionVisibility and
	// refreshSocialCaptions show, hide and move these.
	val faceViewsBySlot = HashMap<String, View>()
	// Text-wrap slot name to the rounded background view built by updateTextWrapView.
	val borderViews = HashMap<String, View>()
	// Decorations not tied to a template slot; updateLogo keeps the rear cover logo under
	// "fp_calendar_logo".
	@JvmField val decorViews = HashMap<String, View>()
	// Holds the spine caption TextView by spine slot name. internalRefresh empties it and removes
	// its views before updateSpineCaption adds a new one.
	val borderViewsBySlot = HashMap<String, View>()
	// Photo slot label to the CALDeleteImageView that updateDeleteImageView lays over a slot in
	// delete mode. clearSlot and changeLayoutByRemoveImage remove these.
	val captionViews = HashMap<String, View>()
	// Wrapper LinearLayouts that frame captions, sentiment graphics and the spine caption when
	// allowScale is on. refreshTextFocusBorders restyles them to show which one has focus.
	val captionLayouts = HashMap<String, View>()

	// Load state per slot name: false until markImageLoaded sets it true. internalRefresh refills
	// it for each template, and onPhotoLoadComplete notifies only when every value is true.
	val editHelpersBySlot = HashMap<String, Boolean>()
	// A second load-state map. onPhotoLoadComplete also needs every value here to be true before
	// it notifies.
	val slotCallbacksMap = HashMap<String, Boolean>()

	// Set by setIsChangeLayoutEditMode. isClickDownOnHandle hits nothing unless it is true, and it
	// also selects the gray add-photo placeholder and controls when the views in captionViews are
	// raised.
	var showLikeCaption = false
	// Set by setIsDrawFocusBorder. refreshSlotBorder shows the slot border only when this is true,
	// a gesture view exists and the page has several slots.
	@JvmField var hasEnlargedLayout = false

	/** Photo book model object */
	var photoBook: CALPhotoBook? = null
	/** Page model object */
	@JvmField var page: CALPage? = null

	fun getWDPage(): CALPage? = page

	// the color the cover's graphic slots were drawn in: -1 over a pattern background
	private var coverPngColor = -1


	/**
	 * Loads uri for the page: into view when it is an image view, which addToPage first places
	 * on the page with params, or else as a bitmap handed to the listener.
	 */
	fun loadImage(uri: String?, view: View?, listener: FPImageLoadingListener?, addToPage: Boolean, params: ViewGroup.LayoutParams?) {
		// Only an ImageView is displayed into. Any other view, or null, takes the bitmap-only
		// branch below, so the caller gets the result only through the listener.
		if (view is ImageView) {
			if (addToPage && params != null) {
				// A view that already has a parent only gets new params, because adding a view
				// that already has a parent throws in Android.
				if (view.parent == null) addView(view, params) else updateViewLayout(view, params)
			}
			FPImageLoader.getInstance().displayImageWithListener(FPImageLoader.defaultDiskCacheOptions(), uri, view, listener)
		} else {
			// No target size is passed here (null), so the loader decides the decode size and the
			// bitmap reaches the listener only.
			FPImageLoader.getInstance().loadBitmapAsync(uri, null, FPImageLoader.defaultDiskCacheOptions(), listener)
		}
	}
	// pageWidth and pageHeight are the photo half of the page in pixels, set by calculateSize.
	// Slot fractions are multiplied by them everywhere.
	var pageWidth = 0
	var pageHeight = 0
	// The whole view height: the page plus the month area below it for page-type pages of
	// non-instant books, or just pageHeight for other pages.
	var fullHeight = 0
	// Gap added between the page and the month grid, set through setPageGapFromExternal and used
	// by calculateSize and layoutMonthView.
	var extraHeight = 0f
	var pageFlags: WDPageViewFlag? = null
	// Which edges of the selected slot draw a drag handle. refreshSlotBorder creates it with every
	// edge off and turns edges on as it finds neighbouring slots.
	var borderDrawParam: CALBorderHandleHelper.BHDrawParam? = null
	// The template's bounding rect, set on each refresh. relayoutSlots uses its left and top
	// insets to keep handles away from the page edge in enlarge modes.
	var bleedRect: RectF? = null
	// Debug label that shows the template key when the DebugShowCalendarTemplateId preference is
	// on.
	var captionView: TextView? = null
	// Page-sized overlay that draws the selected slot's border and handles. It is created once
	// when the page first has photo slots and then only resized.
	var slotBorderView: CALSlotBorderView? = null

	// Not read by the methods shown here. layoutCaptionSlot reads isEditing, a different field,
	// before it substitutes the refercontent text.
	var isTextEditing = false

	/**
	 * Flags describing the state of a page view
	 */
	class WDPageViewFlag
	{
		// getProperImageSize reads this flag: on pages with three or more photo slots it makes
		// photos decode at a smaller size.
		@JvmField var showBorders = false
		@JvmField var selected = false
		@JvmField var locked = false
		@JvmField var animating = false
		// Turns on the vertical spine layout: a rotated spine caption, caption and graphic slots
		// shifted right by a spine ratio, slot bounds computed with the flag, no add-photo
		// placeholders in loadPageContent, and an early return in internalRefresh() before the
		// page-face view.
		@JvmField var flagEpsilon = false
		@JvmField var locked2 = false
		// When set, calculateSize uses the width and height it is given without fitting them to
		// the book's aspect ratio.
		@JvmField var highlighted = false
		// initMaskHelper writes the recomputed image meta back to the photo only while this is
		// true, or when no flags object is set.
		@JvmField var visible = true

        @JvmField
        var flagAlpha = false

        @JvmField
        var flagBeta = false

        @JvmField
        var flagGamma = false

        @JvmField
        var flagDelta = false

        @JvmField
        var flagZeta = false

        @JvmField
        var flagEta = false

        @JvmField
        var flagTheta = true

        var flagLocked: Boolean = false

        var flagSelected: Boolean = false

        var flagHighlighted: Boolean = false

        var flagLocked2: Boolean = false

        // Caps a graphic slot's layout params at the page size before its PNG loads.
        var limitToPageSize: Boolean = false

        var isAnimating: Boolean = false

        var isVisible = true

        // Makes internalRefresh rebuild the spine caption. It also skips graphic slots whose
        // isEditable is false.
        var showSpine = false

        // Keeps touch disabled after a photo swap; otherwise swapPhoto turns touch back on one
        // loop pass later.
        var keepTouchDisabled = false

        var frozen = false

        @JvmField
        var hideBackground = false

        @JvmField
        var hideText = false

        @JvmField
        var hideGraphics = false

        @JvmField
        var hideMonth = false

        // Empty photo slots show no add-photo icon. The flag is also passed to computeSlotBounds
        // when the mask helper is built.
        @JvmField
        var hideEmptySlots = false

        // getSlotRect gives zero bleed when this is set, because the shown bounds are then
        // computed the same way as the slot bounds.
        @JvmField
        var isPrintMode = false

        @JvmField
        var isPreview = false

        var isThumbnail = false

        var hideBorder = false

        var hideCaptions = false

        var isReadOnly = false

        var showGuides = false

        var showShadow = true
    
}

	// Padding in pixels around each caption view on every side. calculateSize resets it, and
	// layoutCaptionSlot enlarges it on 3:4 tablets.
	var borderInset = DeviceUtil.dipToPixels(AppInfo.getApplication(), 5.0f).toFloat()
	var dividerOffset = DeviceUtil.dipToPixels(AppInfo.getApplication(), 0.0f).toFloat()
	// Extra border around locally edited caption wrappers. calculateSize scales it with the page
	// width, so a page 839 px wide keeps 2.5dp.
	var borderWidth = DeviceUtil.dipToPixels(AppInfo.getApplication(), 2.5f).toFloat()

	// Set back to true at every exit of changeLayoutByRemoveImage.
	@JvmField var isDrawBorders = true

	// The photo view the picker was opened for in pickPhotoForView; selected_image_touche_view
	// returns it.
	var activeTouchView2: CALImageTouchView? = null

	val pendingItems = ArrayList<Any>()

	// One calculator reused by getSingleLineTextParam. Each call overwrites its slot key, size,
	// page, text and slot rect.
	var fontSizeCalculator = CALTextFontSizeCalculator()

	// Page-edge border image. internalRefresh() picks a left or right border from the page index
	// parity and shows it only in instant books.
	@JvmField var bottomImageView: ImageView? = null

	// Raised to the top at the end of bringOverlaysToFront, but only while it is visible.
	var overlayImageView: ImageView? = null

	var coverImageView: ImageView? = null

	var coverColorHex: String? = null

	var needsRefresh2 = false
	var hasPhotoSlots2 = true

	// Set by bindPageData. When on, refreshViews re-checks the photo indicators and
	// refreshPhotoSlot updates the low-resolution indicator.
	@JvmField var allowZoom = false
	// Delete mode, set by setDeletePageMode: delete views are placed over the slots and empty
	// slots get the gray add-photo icon.
	@JvmField var allowMove = false
	// Together with a multi-slot page, gives empty photo slots the gray background from getGrayBg.
	@JvmField var allowSwap = false
	// Read from the ShowTextBorder preference in bindPageData; draws outlines and debug lines
	// around text slots.
	var showTextBorders = false
	// When on, captions, sentiment graphics and the spine caption get wrapper LinearLayouts kept
	// in captionLayouts. bindPageData forces it on for covers and online books.
	var allowScale = false
	// Set by setShowThumbnail. Photo loads then use the item's thumbnail path instead of its uri.
	var allowPan = false
	// Set by setIsEditingCaption. While a caption is being edited, layoutCaptionSlot stops moving
	// default captions to their centred position.
	var dirty = false

	var isMoving = false
	var isDragging = false
	// Guards swapPhoto, removeDragImage and finishSwapPhoto; each returns at once while it is
	// true.
	var isSwapping = false
	var isReleased = false

	var selectedIndex = -1
	var targetIndex = -1

	var sourcePhotoSlot: CALPhotoSlot? = null
	var targetPhotoSlot: CALPhotoSlot? = null
	var hoverPhotoSlot: CALPhotoSlot? = null
	var lastPhotoSlot: CALPhotoSlot? = null

	// Not used by the methods shown here; draw() uses borderPaint instead.
	var paint: Paint? = null

	var linkedPageView: CALPageView? = null

	// The four decode settings built in init. Slot, background, thumbnail and foil loads choose
	// among them.
	val displayOptions: FPDisplayImageOptions
	val displayOptionsZoomed: FPDisplayImageOptions
	val thumbnailDisplayOptions: FPDisplayImageOptions
	val coverDisplayOptions: FPDisplayImageOptions

	// The floating copy of the dragged photo. swapPhoto animates it to its target slot, and
	// RemoveDragImageRunnable detaches it afterwards.
	var activeTouchView: CALImageTouchView? = null

	var dragTouchView: CALImageTouchView? = null

	// The floating view's layout params. swapPhoto mutates them on every animation frame and
	// reassigns them to the view.
	var activeLayoutParams: FrameLayout.LayoutParams? = null

	// Label of the slot whose handle flags refreshSlotBorder last computed. A different label
	// resets the handles, and isSameSlot compares the gesture view against it.
	var captionText: String? = null

	// The touch point where a handle drag began. relayoutSlots measures the whole movement from
	// here, not from the previous frame.
	var touchOffsetX = 0
	var touchOffsetY = 0
	var dragStartX = 0
	var dragStartY = 0

	// Not used by the methods shown here.
	var windowLayoutParams: WindowManager.LayoutParams? = null
	val windowManager : WindowManager

	// Subtracted from the vertical animation positions in swapPhoto while the status bar is shown.
	val statusBarHeight: Int

	/** Listener for page interactions */
	@JvmField var photoBookListener: ICALPhotoBookListener? = null
	/** Page loading listener */
	@JvmField var pageLoadingListener: PageLoadingListener? = null

	// Page-sized view at the back of the page that holds the background colour or pattern.
	var backgroundView: ImageView? = null

	// Every method has an empty default, so implementers override only what they use. The code
	// shown calls only onLoadStarted, from onPhotoLoadComplete, and onPageLoadFailed, from
	// internalRefresh.
	interface PageLoadingListener
	{
		fun onLoadStarted(pageView: CALPageView) {}
		fun onPageLoadFailed(pageView: CALPageView) {}

        fun onPageLoadStart(pageView: CALPageView) {}

        fun onPageLoadFinish(pageView: CALPageView) {}

        fun onPageLoadStarted(pageView: CALPageView) {}

        fun onPageLoadFinished(pageView: CALPageView) {}
    
}

	// Page-face image created by internalRefresh(). It is chosen by page index, and the last page
	// gets the rear cover image.
	@JvmField var centerImageView: ImageView? = null
	// Container that swapPhoto adds its temporary flying view to. Without it only the dragged view
	// animates.
	var contentFrame: FrameLayout? = null

	// Month grid placed below the photo half by layoutMonthView. cachedBmpOfView re-measures its
	// children.
	@JvmField var monthView: CALMonthView? = null

	init {
		// Normal option set: cached on disk and in memory, downsampled by powers of two, EXIF
		// orientation honoured, ARGB_8888. Used for regular slot loads, the profile photo and
		// small background loads.
		val builder = FPDisplayImageOptions.Builder()
		builder.resetViewBeforeLoading = true
		builder.cacheOnDisk = true
		builder.cacheInMemory = true
		builder.considerExifParams = true
		val scaleType = FPImageScaleType.IN_SAMPLE_POWER_OF_2
		builder.imageScaleType = scaleType
		val config = Bitmap.Config.ARGB_8888
		builder.bitmapConfig = config
		displayOptions = builder.build()

		// Used only by loadBackgroundImage when largeSize is true: memory cache only, NONE_SAFE
		// scale type.
		val zoomedBuilder = FPDisplayImageOptions.Builder()
		zoomedBuilder.resetViewBeforeLoading = true
		zoomedBuilder.cacheOnDisk = false
		zoomedBuilder.cacheInMemory = true
		zoomedBuilder.considerExifParams = true
		zoomedBuilder.imageScaleType = FPImageScaleType.NONE_SAFE
		zoomedBuilder.bitmapConfig = config
		displayOptionsZoomed = zoomedBuilder.build()

		// Same as displayOptions but not kept on disk. Used for thumbnail loads and, in
		// refreshImageTouchView, for local-source photos.
		val thumbnailBuilder = FPDisplayImageOptions.Builder()
		thumbnailBuilder.resetViewBeforeLoading = true
		thumbnailBuilder.cacheOnDisk = false
		thumbnailBuilder.cacheInMemory = true
		thumbnailBuilder.considerExifParams = true
		thumbnailBuilder.imageScaleType = scaleType
		thumbnailBuilder.bitmapConfig = config
		thumbnailDisplayOptions = thumbnailBuilder.build()

		// Foil and template-thumbnail option set: placeholder drawables for an empty uri and for
		// failure, EXACTLY scaling, and RGB_565, which has no alpha channel.
		val coverBuilder = FPDisplayImageOptions.Builder()
		coverBuilder.imageForEmptyUrl = R.drawable.cal_ic_empty
		coverBuilder.imageOnFail = R.drawable.cal_ic_error
		coverBuilder.cacheInMemory = true
		coverBuilder.cacheOnDisk = false
		coverBuilder.considerExifParams = true
		coverBuilder.imageScaleType = FPImageScaleType.EXACTLY
		coverBuilder.bitmapConfig = Bitmap.Config.RGB_565
		coverDisplayOptions = coverBuilder.build()

		windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
		statusBarHeight = DeviceUtil.getStatusHeight(context)

		ClarityUtil.maskViewClarity(this)
	}

	fun getFirstImageTouchView(): CALImageTouchView?
	{
		// page!! makes a bound page a precondition of this method.
		val photoSlots = page!!.getPhotoSlotList()
		if (photoSlots == null || photoSlots.size <= 0)
		{
			Log.e("CALPageView", "getFirstImageTouchView--->photoSlots = null!")
			return null
		}
		// The first slot in list order is used, not the first in z-order.
		val imageView = getImageViewByPhotoSlot(photoSlots[0] as CALPhotoSlot) as CALImageTouchView?
		if (imageView == null)
		{
			Log.e("CALPageView", "getFirstImageTouchView--->imageView = null!")
			return null
		}
		return imageView
	}

	// Smaller images for pages with three or more photo slots when the first page flag is set
	private fun getProperImageSize(): FPImageSize
	{
		// Example: a page with four photo slots and showBorders set decodes at 250x250; two slots,
		// or no flags, gives 640x640.
		val flags = pageFlags
		if (flags != null && flags.showBorders && page!!.getPhotoSlotList() != null && page!!.getPhotoSlotList().size >= 3)
		{
			return FPImageSize(250, 250)
		}
		return FPImageSize(640, 640)
	}

	companion object
	{
		// 15dp in pixels, read from the application context when the companion object is first
		// used.
		val PAGE_MARGIN = DeviceUtil.dipToPixels(AppInfo.getApplication(), 15.0f)

		// The drag handle origin, shared by all page views and computed on the first slot drag.
		var originX = 0
		var originY = 0
		// relayoutSlots reads horizontalMargin as the narrowest width in pixels a resized slot may
		// keep, and minSlotCount as the lowest height. In enlarge modes both also inset the
		// clamped touch point from the page edge.
		var horizontalMargin = 0
		var minSlotCount = 0


		// Maps a page type to its view subclass. Every type not listed, the plain content Page
		// included, gets CALPageViewInner.
		@JvmStatic fun allocPageViewByPageType(context: Context, pageType: CALPage.PageType): CALPageView
		{
			if (pageType == CALPage.PageType.CoverFront)
			{
				return CALPageViewCoverFront(context)
			}
			else if (pageType == CALPage.PageType.CoverFrontBack)
			{
				return CALPageViewCoverFrontBack(context)
			}
			else if (pageType == CALPage.PageType.CoverRear)
			{
				return CALPageViewCoverRear(context)
			}
			else if (pageType == CALPage.PageType.CoverRearBack)
			{
				return CALPageViewCoverRearBack(context)
			}
			else if (pageType == CALPage.PageType.AddPage)
			{
				return CALPageViewAddPage(context)
			}
			else
			{
				return CALPageViewInner(context)
			}

		}

		@JvmStatic fun allocTextOnlyPageView(context: Context): CALPageView
		{
			// The text-only page view starts with no template thumbnail.
			val pageView = CALPageViewInnerTextOnly(context)
			pageView.templateThumbnail = null
			return pageView
		}


		fun getFirstImageTouchOf(pageView: CALPageView): CALImageTouchView?
		{
			return pageView.getFirstImageTouchView()
		}

		// A cover graphic slot that is neither visible nor locked has its PNG loaded into
		// decorImageView at the slot's unscaled params, and SlotMaskLoadingListener handles the
		// result; renderedBitmap must then be non-null. Any other slot is tinted at once through
		// setCoverPngColor and marked loaded, so the page load can complete. A null graphicSlot
		// does nothing.
		fun applyGraphicSlot(pageView: CALPageView, page: CALPage, coverType: Boolean, graphicPath: String, borderColor: Int, renderedBitmap: Bitmap?, graphicSlot: CALGraphicSlot?, decorImageView: ImageView)
		{
			if (graphicSlot != null)
			{
				if  (! graphicSlot.isVisible && ! graphicSlot.isLocked && coverType)
				{
					val patternImageLoader = SlotMaskLoadingListener(pageView, graphicSlot, graphicPath, page, renderedBitmap!!, decorImageView)
					pageView.loadImage(graphicPath, decorImageView, patternImageLoader, true, pageView.createSlotLayoutParams(graphicSlot, 1.0f))
				}
				else
				{
					pageView.setCoverPngColor(borderColor)

					pageView.markImageLoaded(graphicSlot.slotName)
				}
			}
		}

		// Recolours captions so they stay readable over photos, then refreshes the page. Any
		// exception aborts the whole pass and is logged. A JSONException while setting one caption
		// skips only that caption. Nothing runs for a null page or a template with no caption
		// slots.
		@JvmStatic fun getProperCaptionColorForCover(pageView: CALPageView, page: CALPage?)
		{
			if (page == null)
				return

			val template = page.template

			try {
				val captionSlots = template.getCaptionSlots(page.layoutMode)
				if (captionSlots != null && captionSlots.size > 0) {

					// With an overlapping template the caption color is taken from the first photo
					var photoColor: String? = null
					// With an overlapping template one colour serves every caption: the one
					// computed for the first photo slot under the first caption slot. It stays
					// null when that photo has no view or bitmap yet.
					if (template.isOverlap) {
						val photoSlots = page.getPhotoSlotList()
						if (photoSlots != null && photoSlots.size > 0) {
							val imageView = pageView.getImageViewByPhotoSlot(photoSlots[0] as CALPhotoSlot)
							if (imageView != null) {
								val curBitmap = CALUtils.getImageViewBitmap(imageView)
								if (curBitmap != null) {
									photoColor = getTextColorOnPhoto(page, photoSlots[0] as CALPhotoSlot, captionSlots[0] as CALSlot, curBitmap)
								}
							}
						}
					}

					// Fallback colour: the hex of colour int -1, replaced by the first
					// developer-preference caption colour for this background colour when one
					// exists.
					var colorHex = ColorUtil.hexStringForColor(-1)

					val optColorStrings = CALDeveloperPreferences.getCatptionColors(ColorUtil.hexStringForColor(page.backgroundColorInt))

					if (optColorStrings != null && optColorStrings.size > 0) {
						colorHex = ColorUtil.hexStringForColor(optColorStrings[0])
					}

					// Tracks the color per photo slot so captions on the same photo get the same color
					val colorForSlot = HashMap<String, String>()

					// Captions with no matching caption object are skipped. On non-overlapping
					// templates only recolorable slots change, and other captions keep their
					// colour.
					for (captionSlot in captionSlots as ArrayList<CALCaptionSlot>) {

						val caption = page.findCaptionBySlot(captionSlot.slotName)

						if (caption == null) {
							continue
						}

						try {
							if (template.isOverlap) {
								if (!TextUtils.isEmpty(photoColor)) {
									caption.setColor(photoColor!!)
								} else {
									caption.setColor(colorHex)
								}
							} else if (captionSlot.isRecolorable) {
								// A colour already computed for the same overlapped photo slot is
								// reused, so several captions over one photo share one sample.
								if (!TextUtils.isEmpty(colorForSlot[captionSlot.overlapSlotName])) {

									caption.setColor(colorForSlot[captionSlot.overlapSlotName]!!)

								} else {

									// The caption's photo slot is named by overlapSlotName. A
									// missing view or bitmap yields no sampled colour and the
									// fallback applies.
									val imageView = pageView.getImageViewByPhotoSlot(page.getPhotoSlot(captionSlot.overlapSlotName))
									val curBitmap = if (imageView != null) {
										CALUtils.getImageViewBitmap(imageView)
									} else {
										null
									}
									// curBitmap may be null here when the photo slot has no image
									// view; the fallback color is used then.
									val textColorOnPhoto = if (curBitmap != null) getTextColorOnPhoto(page, page.getPhotoSlot(captionSlot.overlapSlotName), captionSlot, curBitmap) else null
									if (!TextUtils.isEmpty(textColorOnPhoto)) {
										colorForSlot[captionSlot.overlapSlotName] = textColorOnPhoto!!
										caption.setColor(textColorOnPhoto)
									} else {
										caption.setColor(colorHex)
									}
								}
							}
						} catch (e: JSONException) {
							LoggerUtil.logException("exception:", e)
						}
					}

					pageView.refreshPage()
				}
			} catch (e: Exception) {
				LoggerUtil.logException("exception:", e)
			}
		}

		// Sends a readable tint for each raster graphic slot to page.onPageEvent. Overlapping
		// templates use one colour from the first photo and also apply it to every caption.
		// Non-overlapping templates tint each recolorable slot from the photo it overlaps and skip
		// slots whose photo has no bitmap. The page refreshes only when it supports social
		// captions.
		@JvmStatic fun getProperRasterColorForCoverPage(pageView: CALPageView, page: CALPage?)
		{
			if (page == null)
				return

			val template = page.template

			val rasterGraphicSlots = template.getRasterGraphicSlots(page.layoutMode)

			if (rasterGraphicSlots.size > 0)
			{
				val colorForSlot: String?
				val photoSlots = page.getPhotoSlotList()

				// Only an overlapping template with at least one photo slot computes a shared
				// colour, sampled under the first raster slot.
				if (template.isOverlap && photoSlots != null && photoSlots.size > 0)
				{
					val overridePhotoSlot = photoSlots[0] as CALPhotoSlot
					val imageView = pageView.getImageViewByPhotoSlot(overridePhotoSlot)
					val curBitmap = if (imageView != null) {
						CALUtils.getImageViewBitmap(imageView)
					} else {
						null
					}
					if (curBitmap != null)
					{
						colorForSlot = getTextColorOnPhoto(page, overridePhotoSlot, rasterGraphicSlots[0] as CALSlot, curBitmap)
					}
					else
					{
						colorForSlot = null
					}
				}
				else
				{
					colorForSlot = null
				}

				// colorForSlot is non-empty only for an overlapping template whose first photo
				// already has a bitmap. On an overlapping template without it, nothing below runs.
				if (!TextUtils.isEmpty(colorForSlot) || !template.isOverlap)
				{
					for (i in rasterGraphicSlots.indices)
					{
						val rasterSlot = rasterGraphicSlots[i] as CALGraphicSlot

						if (template.isOverlap)
						{
							val slotName = rasterSlot.slotName

							page.onPageEvent(ColorUtil.colorWithHexString(colorForSlot!!), slotName)
						}
						else
						{

							// Non-recolorable raster slots keep their colour on non-overlapping
							// templates.
							if (rasterSlot.isRecolorable)
							{
								val photoSlot = page.getPhotoSlot(rasterSlot.overlapSlotName)

								val bitmap = pageView.getImageViewByPhotoSlot(photoSlot)?.let { CALUtils.getImageViewBitmap(it) }
								if (bitmap != null)
								{
									val photoColor = getTextColorOnPhoto(page, photoSlot, rasterSlot, bitmap)

									if (!TextUtils.isEmpty(photoColor))
									{
										val slotName = rasterSlot.slotName
										page.onPageEvent(ColorUtil.colorWithHexString(photoColor!!), slotName)
									}
								}
							}

						}

					}

					try {
						if (template.isOverlap && !TextUtils.isEmpty(colorForSlot)) {

							val captions = page.captionsSorted

							if (null != captions) {
								for (j in captions.indices) {
									val caption = captions[j] as CALCaption

									caption.setColor(colorForSlot!!)
								}
							}

						}
					} catch (e: Exception) {
						LoggerUtil.logException("exception:", e)
					}

					if (page.supportsSocialCaptions())
						pageView.refreshPage()
				}
			}

		}

		/**
		 * Checks whether the photo resolution is lower than expected for the given rect.
		 */
		fun isLowResolution(source: Source, dimWidth: Int, dimHeight: Int, scale: Float, rotate: Boolean, fitLevel: PhotoEditHelperBase.ProperRectOption, rect: RectF): Boolean
		{
			// Photos from these three online sources are never flagged as low resolution.
			if (source == Source.Dropbox || source == Source.DropboxListAll || source == Source.Instagram)
				return false

			val ppi: Float
			val rectWidth: Float
			val rectHeight: Float

			// ppi: required pixels per unit of slot size, from developer preferences, with
			// separate values for local and online photos.
			if (source == Source.Local)
				ppi = CALDeveloperPreferences.narmailPhotoPPI()
			else
				ppi = CALDeveloperPreferences.onlinePhotoPPI()

			rectWidth = rect.width()
			rectHeight = rect.height()

			// Pixels needed across and down: slot size times ppi times the photo's scale. Example:
			// a 2x3 rect at ppi 300 and scale 1 needs 600x900 pixels.
			val ppiWidth = rectWidth * ppi * scale
			val ppiHeight = rectHeight * ppi * scale
			// Fit checks only the height need: against the image height, or the image width when
			// the image is turned a quarter. Fill checks both sides, swapped when turned. Example
			// for Fill, unturned: an 800x1000 image in that 600x900 rect passes; 500x1000 fails on
			// width. Any other option returns false.
			if (fitLevel == PhotoEditHelperBase.ProperRectOption.Fit) {

				if (rotate)
				{
					if (dimWidth < ppiHeight)
						return true
				}
				else
				{
					if (dimHeight < ppiHeight)
						return true
				}

			} else if (fitLevel == PhotoEditHelperBase.ProperRectOption.Fill) {

				if (rotate)
				{
					if (dimHeight < ppiWidth || dimWidth < ppiHeight)
						return true
				}
				else
				{
					if (dimWidth < ppiWidth || dimHeight < ppiHeight)
						return true
				}
			}

			return false
		}

        private const val TAG = "CALPageView"

        /**
         * Finds the part of the photo covered by the text slot and returns the hex color
         * a text should have to stay readable there, or null when they do not overlap.
         */
        @JvmStatic
        fun getTextColorOnPhoto(
            calPage: CALPage,
            currentPhoto: CALPhotoSlot?,
            textRatioSlot: CALSlot?,
            bitmap: Bitmap
        ): String? {
            // Returns null when either slot is null. Otherwise the work runs in the page's
            // dimension units, then in fractions of the fitted photo, then in bitmap pixels.
            if (currentPhoto != null && textRatioSlot != null) {
                val width = bitmap.width
                val height = bitmap.height
                // A copy is used because the slot's position and size are overwritten below when
                // the text slot starts before the photo.
                val clonedTextRatioSlot = FileUtil.copySerializable(textRatioSlot)!!
                val calPhotoBook = calPage.photoBook
                var leftOvershot = 0.0f
                var rightOvershot = 0.0f
                var topOvershot = 0.0f
                var bottomOvershot = 0.0f
                // The page's size from CALDimensionHelper. Slot fractions times these give slot
                // sizes, and the code calls the results pixels.
                val overshotWidth: Float = CALDimensionHelper.getWidth(calPhotoBook)
                val overshotHeight: Float = CALDimensionHelper.getHeight(calPhotoBook)
                val enlargeMode = calPage.isEnlargeMode()
                val pageType = calPage.pageType

                // In enlarge mode the photo runs past its slot on each side: by the model's
                // margins on the front cover, by its bleed elsewhere. The !! on model makes a book
                // a precondition in this mode.
                if (enlargeMode) {
                    val model = if (calPhotoBook != null) {
                        CALDimensionHelper.getInstance().getDimensionModel(
                            calPhotoBook.dimensionVersion,
                            calPhotoBook.sku
                        )
                    } else {
                        null
                    }
                    val isCoverFront = pageType == CALPage.PageType.CoverFront
                    leftOvershot = if (isCoverFront) model!!.leftMargin else model!!.leftBleed8
                    rightOvershot = if (isCoverFront) model.rightMargin else model.rightBleed8
                    topOvershot = if (isCoverFront) model.topMargin else model.topBleed8
                    bottomOvershot = if (isCoverFront) model.bottomMargin else model.bottomBleed8
                }

                val textAreaPixel = RectF()
                val slotWidthPixel = overshotWidth * currentPhoto.width
                val slotHeightPixel = overshotHeight * currentPhoto.height
                // A text slot that starts before the photo is moved to the photo's start and given
                // the photo's full width (or height), so its rect never starts outside the photo.
                if (clonedTextRatioSlot.x < currentPhoto.x) {
                    clonedTextRatioSlot.x = currentPhoto.x
                    clonedTextRatioSlot.width = currentPhoto.width
                }
                if (clonedTextRatioSlot.y < currentPhoto.y) {
                    clonedTextRatioSlot.y = currentPhoto.y
                    clonedTextRatioSlot.height = currentPhoto.height
                }
                val textRect = RectF()
                // The text slot as fractions of the photo slot. Example: photo x 0.1 width 0.5 and
                // text x 0.2 width 0.25 give left 0.2 and right 0.7.
                textRect.left = (clonedTextRatioSlot.x - currentPhoto.x) / currentPhoto.width
                textRect.top = (clonedTextRatioSlot.y - currentPhoto.y) / currentPhoto.height
                textRect.right = clonedTextRatioSlot.width / currentPhoto.width + textRect.left
                textRect.bottom = clonedTextRatioSlot.height / currentPhoto.height + textRect.top
                // A rotated text slot is turned about its top-left corner, and its bounding box is
                // kept.
                if (java.lang.Float.compare(clonedTextRatioSlot.rotation, 0.0f) != 0) {
                    val matrix2 = Matrix()
                    matrix2.setRotate(clonedTextRatioSlot.rotation, textRect.left, textRect.top)
                    matrix2.mapRect(textRect)
                }

                // Only the middle half of the text slot is sampled
                val newLeft = textRect.left + textRect.width() / 4.0f
                // Example: left 0.2 and right 0.7 (width 0.5) narrow to 0.325 to 0.575.
                val newWidth = textRect.width() / 2.0f
                textRect.left = newLeft
                textRect.right = textRect.left + newWidth
                Log.d("FindTextRect", "textSlotRatio:" + textRect.toString())
                // The sampled text area converted from fractions into the slot's size units.
                textAreaPixel.left = textRect.left * slotWidthPixel
                textAreaPixel.top = textRect.top * slotHeightPixel
                textAreaPixel.right = textAreaPixel.left + textRect.width() * slotWidthPixel
                textAreaPixel.bottom = textAreaPixel.top + textRect.height() * slotHeightPixel
                val targetPhoto: CALPhoto? = calPage.findPhotoBySlot(currentPhoto.slotName)
                val imageMeta = targetPhoto?.imageMeta
                val faceDetected: Boolean
                // faceDetected selects the scale option and anchor below. It comes from
                // imageMeta.lockedToCover, or from the slot's changed flag when the photo has no
                // meta.
                if (imageMeta != null) {
                    faceDetected = imageMeta.lockedToCover
                } else {
                    Log.d(
                        "WDPage",
                        "findTextAreaOnPhoto--->currentPhoto==null || currentPhoto.getEditInfo()==null!"
                    )
                    faceDetected = currentPhoto.changed
                }
                val photoItem: CALPhotoItem? = targetPhoto?.findPhotoItem()
                val isGroup: Boolean =
                    pageType == CALPage.PageType.CoverFront || pageType == CALPage.PageType.CoverRear

                // The fit or fill choice for this photo in this slot, decided from the slot and
                // bitmap sizes, enlarge mode, cover type, face state and the item's real
                // dimensions.
                val properScaleOption = CALPhotoEditHelper.getProperScaleOption(
                    calPage,
                    slotWidthPixel, slotHeightPixel, width, height,
                    calPage.isEnlargeMode(), isGroup, false, faceDetected,
                    photoItem?.uri, SizeF((photoItem?.imageWidth ?: 0).toFloat(),
                        (photoItem?.imageHeight ?: 0).toFloat()))

                // Places the bitmap rect into the slot enlarged by the overshoot on each side. The
                // result is the photo's rect relative to that enlarged slot.
                val tipResult = PhotoEditHelperBase.calcProperRect(
                    RectF(
                        0.0f, 0.0f, slotWidthPixel + leftOvershot + rightOvershot,
                        slotHeightPixel + topOvershot + bottomOvershot
                    ),
                    RectF(0.0f, 0.0f, width.toFloat(), height.toFloat()),
                    properScaleOption,
                    CALPhotoEditHelper.getAnchor(calPage, faceDetected))

                var tipWidth: Float
                var tipHeight: Float
                // Turns the fitted rect into the photo's offset from the slot's own origin, the
                // overshoot included. tipWidth and tipHeight keep the size that is later used to
                // convert offsets and the overlap into fractions of the photo.
                if (tipResult.left <= 0.0f) {
                    tipWidth = tipResult.width()
                    tipResult.left = (tipResult.left - leftOvershot).absoluteValue
                    tipResult.right = tipResult.left + slotWidthPixel
                } else {
                    tipResult.left = tipResult.left * -1.0f
                    tipWidth = tipResult.width()
                }
                if (tipResult.top <= 0.0f) {
                    tipHeight = tipResult.height()
                    tipResult.top = (tipResult.top - topOvershot).absoluteValue
                    tipResult.bottom = tipResult.top + slotHeightPixel
                } else {
                    tipResult.top = tipResult.top * -1.0f
                    tipHeight = tipResult.height()
                }
                // The user's pan, stored as fractions of the fitted size, moves the photo's
                // offset. Example: translateX 0.1 on a 1200-wide fit moves it 120 left.
                if (imageMeta != null) {
                    val translateSlotX = imageMeta.translateX * tipWidth
                    val translateSlotY = imageMeta.translateY * tipHeight
                    tipResult.left -= translateSlotX
                    tipResult.top -= translateSlotY
                    tipResult.right = tipResult.left + slotWidthPixel
                    tipResult.bottom = tipResult.top + slotHeightPixel
                }
                // The text area expressed in the photo's coordinates.
                val rectOfTextOnPhoto = RectF()
                rectOfTextOnPhoto.left = textAreaPixel.left + tipResult.left
                rectOfTextOnPhoto.top = textAreaPixel.top + tipResult.top
                rectOfTextOnPhoto.right = rectOfTextOnPhoto.left + textAreaPixel.width()
                rectOfTextOnPhoto.bottom = rectOfTextOnPhoto.top + textAreaPixel.height()

                var tipLeft: Float
                var tipTop: Float
                // Offsets clamped at 0, so the photo rect starts no earlier than the slot.
                if (tipResult.left < 0.0f) {
                    tipLeft = 0.0f
                    tipResult.left = 0.0f
                } else {
                    tipLeft = tipResult.left
                }
                if (tipResult.top < 0.0f) {
                    tipTop = 0.0f
                    tipResult.top = 0.0f
                } else {
                    tipTop = tipResult.top
                }

                // The edge tests reject rects that do not overlap. RectF.intersect then shrinks
                // tipResult to the overlap, which is converted to fractions of the fitted photo.
                // No overlap gives null.
                val intersectionOfTextAndPhoto =
                    if ((!(rectOfTextOnPhoto.right <= tipLeft) &&
                                !(rectOfTextOnPhoto.bottom <= tipTop) &&
                                !(rectOfTextOnPhoto.left >= tipResult.right) &&
                                !(rectOfTextOnPhoto.top >= tipResult.bottom)) &&
                        tipResult.intersect(rectOfTextOnPhoto)
                    ) {
                        val rectResult = RectF()
                        rectResult.left = tipResult.left / tipWidth
                        rectResult.top = tipResult.top / tipHeight
                        rectResult.right = rectResult.left + tipResult.width() / tipWidth
                        rectResult.bottom = rectResult.top + tipResult.height() / tipHeight
                        Log.d(
                            "FindTextRect",
                            "TextRect:" + rectResult.toString()
                        )
                        rectResult
                    } else {
                        null
                    }

                // Fractions times the bitmap's size give pixels. Example: 0.25 to 0.75 of a 400 px
                // wide bitmap is 100 to 300. A rect that runs past the bitmap yields null, with no
                // colour sampled.
                if (intersectionOfTextAndPhoto != null) {
                    val rect2 = Rect(
                        MathUtil.mathRound2Int((intersectionOfTextAndPhoto.left * bitmap.width)),
                        MathUtil.mathRound2Int((intersectionOfTextAndPhoto.top * bitmap.height)),
                        MathUtil.mathRound2Int((intersectionOfTextAndPhoto.right * bitmap.width)),
                        MathUtil.mathRound2Int((intersectionOfTextAndPhoto.bottom * bitmap.height))
                    )
                    if (rect2.bottom <= bitmap.height && rect2.right <= bitmap.width) {
                        return ColorUtil.hexStringForColor(
                            ColorUtil.getTextColorOnImage(
                                bitmap,
                                rect2
                            )
                        )
                    }
                }
                return null
            }
            return null
        }

        @JvmField
        var sharedCounter = 0

        @JvmField
        var sharedCount: Int = 0

        private val LOG_TAG: String? = "CALPageView"
}

    @JvmField
    var stateFlag = false

    @JvmField
    var highlighted: Boolean = false

    @JvmField
    var isDraggingSlot = false

    @JvmField
    var selectedSlotIndex = 0

    // When set, the photo-edit callbacks update this view's matching slot view, not the view that
    // raised them.
    @JvmField
    var parentPageView: CALPageView? = null

    // context!! makes a non-null context a precondition of both short constructors.
    constructor(context: Context?) : this(context!!, null, 0)

    constructor(context: Context?, attributeSet: AttributeSet?) : this(
        context!!, attributeSet, 0
    )

    // Looks for an exact slot-name match among the template's caption slots for the current mode.
    // The name "dedication" falls back to the page's dedication slot. An empty name logs and
    // returns null, and a bound page is required.
    fun getCaptionSlotBySlotName(slotName: String?): CALCaptionSlot? {
        if (TextUtils.isEmpty(slotName)) {
            Log.e(TAG, "getCaptionSlotBySlotName--->slotName = null!")
            return null
        }
        val template: CALLayoutTemplate? = page!!.getTemplate()
        if (template != null) {
            val captionSlots = template.getCaptionSlots(page!!.layoutMode)
            if (captionSlots != null) {
                for (captionSlot in captionSlots) {
                    if (captionSlot.slotName == slotName) {
                        return captionSlot
                    }
                }
            }
        }
        if (TextUtils.equals(slotName, "dedication")) {
            return page!!.getDedicationSlot()
        }
        return null
    }

    // Creates or updates the spine title TextView, and with allowScale its wrapper. Text, font and
    // colour come from the current book's coverSpine. When there is no current book it returns
    // after placement, with no text set. With the vertical spine flag the view is turned 90
    // degrees and centred across the spine width.
    fun updateSpineCaption(slot: CALSpineSlot) {
        val shadow = DeviceUtil.dipToPixels(AppInfo.getApplication(), 2f)
        var params = createSpineLayoutParams(slot!!)
        // The text view is grown by a 2dp shadow margin on each side. Example: 6 px shadow on a
        // 300x40 slot at 0,0 gives 312x52 at -6,-6.
        params.leftMargin = (params.leftMargin - shadow).toInt()
        params.topMargin = (params.topMargin - shadow).toInt()
        params.width = (params.width + 2 * shadow).toInt()
        params.height = (params.height + 2 * shadow).toInt()

        val slotName = slot.slotName
        // Without a set template, and for caption types other than the four social ones, a view
        // that is not a CALPageTextView is dropped. Every other case drops a CALPageTextView.
        // Dropping clears the slot's captionViews2 entry, and its wrapper when allowScale is on,
        // and nulls the local, so a new TextView is added below.
        var textView = borderViewsBySlot[slotName] as TextView?
        var captionWrapper = captionLayouts[slotName] as LinearLayout?
        if (!page!!.isTemplateSet() &&
            slot.captionType != CALCaptionSlot.CaptionType.Comments
            && slot.captionType != CALCaptionSlot.CaptionType.Date
            && slot.captionType != CALCaptionSlot.CaptionType.Like
            && slot.captionType != CALCaptionSlot.CaptionType.Location
        ) {
            if (textView !is CALPageTextView) {
                captionViews2.remove(slotName)
                if (!allowScale) {
                    textView = null
                } else {
                    captionLayouts.remove(slotName)
                    captionWrapper = null
                    textView = null
                }
            }
        } else if (textView is CALPageTextView) {
            captionViews2.remove(slotName)
            if (!allowScale) {
                textView = null
            } else {
                captionLayouts.remove(slotName)
                captionWrapper = null
                textView = null
            }
        }
        if (textView != null) {
            updateViewLayout(textView, params)
        } else {
            textView = TextView(context)
            addView(textView, params)
            borderViewsBySlot.put(slotName, textView)
        }

        // The wrapper uses the spine params without the shadow margin and is kept visible on every
        // call.
        if (allowScale) {
            if (captionWrapper == null) {
                captionWrapper = LinearLayout(context)
                captionWrapper.setContentDescription("m_captionWraperView")
                captionWrapper.setVisibility(VISIBLE)
                val params2 = createSpineLayoutParams(slot)
                addView(captionWrapper, params2)
            } else {
                captionWrapper.setVisibility(VISIBLE)
                updateViewLayout(captionWrapper, createSpineLayoutParams(slot))
            }
            captionWrapper!!.setGravity(Gravity.TOP or Gravity.LEFT)
            if (showTextBorders) {
                captionWrapper.setBackgroundResource(R.drawable.cal_border_text_slot)
            }
            captionLayouts.put(slotName, captionWrapper)
        }
        textView.setEnabled(captionEditable)
        textView.setBackground(null)
        textView.bringToFront()

        // The view is placed before the book is read, so with no current book it stays on the page
        // without text.
        val book = CALPhotoBookManager.getInstance().currentBook
        if (book == null) {
            Log.e(TAG, "book is null")
            return
        }
        val coverSpine: CALCoverSpine? = book.coverSpine
        if (coverSpine != null) {
            textView.setText(coverSpine.title)
            textView.setTypeface(coverSpine.font.getTypeface())
            textView.setTextColor(ColorUtil.colorWithHexString(coverSpine.color))
            textView.setShadowLayer(1.0f, 1.0f, 1.0f, Color.parseColor("#000000"))
        }

        // Normal spine captions are sized to fit the slot on one line, and the fitted text
        // replaces the title. The author then takes its place as the comment below describes.
        if (slot.captionType == CALCaptionSlot.CaptionType.Normal) {
            val singLineTextParam: CALTextFontSizeCalculator.SingLineTextParam =
                getSingleLineTextParam(slot, textView)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, singLineTextParam.fontSize)
            var author: String? = null
            if (coverSpine != null) {
                author = coverSpine.author
            }
            val title = singLineTextParam.text
            // The author replaces the fitted title only when both are non-empty and the title
            // doesn't already contain it.
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(author) && !title!!.contains(author!!)
            ) {
                textView.setText(author)
            } else {
                textView.setText(title)
            }
        }

        // Vertical spine: rotate the caption and center it across the spine width
        if (pageFlags != null && pageFlags!!.flagEpsilon) {
            textView.setPivotX(0f)
            textView.setPivotY(0f)
            textView.setRotation(90f)
            val imgHeight = pageHeight.toFloat()
            // spineWidth is the default spine ratio (a separate value for square calendars) times
            // the page height. Example: 0.05 on an 800 px page gives 40 px. A 20 px tall caption
            // then shifts (40-20)/2+20 = 30 px plus 2dp, so after the turn it sits centred across
            // the spine.
            val spineWidth = CALConstants.getBookSpineRatioDefault(
                page != null && page!!.bookType == CALPhotoBook.CALBookType.SquareCalendar
            ) * imgHeight
            textView.setTranslationY(
                (MathUtil.mathRound2Int(slot!!.x * imgHeight) - shadow + DeviceUtil.dipToPixels(
                    AppInfo.getApplication(), 2f
                )).toFloat()
            )
            val translationX =
                (spineWidth - params.height.toFloat()) / 2.0f + params.height.toFloat() +
                        DeviceUtil.dipToPixels(AppInfo.getApplication(), 2f)
            textView.setTranslationX(translationX)
            // The wrapper gets the same turn and placement, without the shadow and 2dp
            // corrections.
            if (allowScale) {
                captionWrapper!!.setPivotX(0f)
                captionWrapper.setPivotY(0f)
                captionWrapper.setRotation(90f)
                params = createSpineLayoutParams(slot)
                captionWrapper.setTranslationY((MathUtil.mathRound2Int(imgHeight * slot.x) - shadow).toFloat())
                captionWrapper.setTranslationX(
                    (spineWidth - params.height.toFloat()) / 2.0f + params.height.toFloat()
                )
            }
        }
    }

    // Unlike getCaptionSlotBySlotName, the match ignores case. The first match in the current
    // mode's graphic slots wins.
    fun getGraphicSlotByName(slotName: String?): CALGraphicSlot? {
        if (TextUtils.isEmpty(slotName)) {
            Log.e(TAG, "getGraphicSlotBySlotName--->slotName==null!")
            return null
        }
        val template = page?.getTemplate()
        if (template != null) {
            val graphicSlots = template.getGraphicSlots(page!!.layoutMode)
            if (graphicSlots != null) {
                val it = graphicSlots.iterator()
                while (it.hasNext()) {
                    val graphicSlot = it.next()
                    if (graphicSlot!!.slotName.equals(slotName, ignoreCase = true)) {
                        return graphicSlot
                    }
                }
            }
        }
        return null
    }

    // The wrapper whose key matches slotName, ignoring case, gets the dashed focus border. Every
    // other wrapper gets the plain border when allowScale and showTextBorders are both on, and is
    // transparent otherwise. An empty slotName clears the focus from all of them.
    fun refreshTextFocusBorders(slotName: String?) {
        if (captionLayouts == null || captionLayouts.size <= 0) {
            Log.e(
                TAG, "refreshTextFocusBorderPartially--->captionWraperViews == null!"
            )
        } else {
            for (key in captionLayouts.keys) {
                val view: View = captionLayouts.get(key)!!
                if (!TextUtils.isEmpty(slotName) && key.equals(slotName, ignoreCase = true)) {
                    view.setBackgroundResource(R.drawable.cal_border_dash_text_slot)
                } else if (allowScale && showTextBorders) {
                    view.setBackgroundResource(R.drawable.cal_border_text_slot)
                } else {
                    view.setBackgroundResource(android.R.color.transparent)
                }
            }
        }
    }

    // Looks up by slotName; a slot that has no view yet gives null.
    fun getImageViewByPhotoSlot(calPhotoSlot: CALPhotoSlot?): ImageView? {
        if (calPhotoSlot == null) {
            Log.e(TAG, "getImageViewByPhotoSlot--->slot==null!")
            return null
        } else if (imageViewsBySlot == null) {
            Log.e(TAG, "getImageViewByPhotoSlot--->photoSlotViews==null!")
            return null
        } else {
            return imageViewsBySlot.get(calPhotoSlot.slotName) as ImageView?
        }
    }

    // Places a text-wrap slot from fractions of the page size. An existing view only gets new
    // params and keeps its colour. A new view gets the rounded background, filled white or with
    // the slot's secondaryText parsed as a colour string; Color.parseColor throws on a string it
    // cannot parse.
    fun updateTextWrapView(wrapSlot: CALTextWrapSlot?) {
        val slotName: String? = wrapSlot!!.slotName
        var view = borderViews.get(slotName)
        val params = FrameLayout.LayoutParams(
            MathUtil.mathRound2Int((pageWidth.toFloat() * wrapSlot!!.width)),
            MathUtil.mathRound2Int((pageHeight.toFloat() * wrapSlot.height))
        )
        params.leftMargin = MathUtil.mathRound2Int((pageWidth.toFloat() * wrapSlot.x))
        params.topMargin = MathUtil.mathRound2Int((wrapSlot.y * pageHeight.toFloat()))
        if (view != null) {
            updateViewLayout(view, params)
            return
        }
        view = ImageView(context)
        view!!.setScaleType(ImageView.ScaleType.CENTER_INSIDE)
        view.setBackgroundResource(R.drawable.cal_social_border_rectangle)
        // The background resource is a GradientDrawable, so its fill can be set directly.
        val gradientDrawable = view.getBackground() as GradientDrawable?

        if (gradientDrawable != null) {
            val secondaryText: String? = wrapSlot!!.secondaryText
            gradientDrawable.setColor(
                if (secondaryText == null) Color.WHITE else Color.parseColor(
                    secondaryText
                )
            )
        }
        addView(view, params)
        borderViews.put(wrapSlot.slotName, view)
    }

    fun getImageViewByPhotoSlotName(slotName: String?): ImageView? {
        if (TextUtils.isEmpty(slotName)) {
            Log.e(TAG, "getImageViewByPhotoSlotName--->slotName==null!")
            return null
        } else if (imageViewsBySlot == null) {
            Log.e(TAG, "getImageViewByPhotoSlot--->photoSlotViews==null!")
            return null
        } else {
            return imageViewsBySlot.get(slotName) as ImageView?
        }
    }

    // Walks the template's z-order for the current mode. Each name that matches a photo slot label
    // has its low-resolution indicator updated; names without a slot are skipped.
    fun refreshPhotoSlotViews() {
        val template: CALLayoutTemplate = page!!.getTemplate()
        val slotList = this.page!!.getPhotoSlotList()
        val orderList = template.getZOrder(page!!.layoutMode)
        for (i in orderList.indices) {
            if (slotList != null) {
                val it = slotList.iterator()
                while (true) {
                    if (!it.hasNext()) {
                        break
                    }
                    val calPhotoSlot = it.next()
                    if (calPhotoSlot!!.slotName == orderList[i]) {
                        updatePhotoBorderView(calPhotoSlot)
                        break
                    }
                }
            }
        }
    }

    /**
     * The hit test is strict, so points on an edge miss. Of the children containing the point, the
     * one with the lowest index is returned. touchX and touchY must be in halfTopPageView's coordinates.
     */
    fun getImageTouchViewAt(touchX: Int, touchY: Int): CALImageTouchView? {
        for (i in 0 until halfTopPageView.getChildCount()) {
            val childAt = halfTopPageView.getChildAt(i)
            val x = childAt.getX()
            val y = childAt.getY()
            val width = childAt.getWidth().toFloat()
            val height = childAt.getHeight().toFloat()
            // The hit test is strict on every side. Example: a child at x 10 with width 100
            // contains touchX 50, but not 10 or 110.
            if (touchX.toFloat() > x && touchX.toFloat() < x + width && touchY.toFloat() > y && touchY.toFloat() < y + height && childAt is CALImageTouchView) {
                return childAt
            }
        }
        return null
    }

    // When checkLowResolution flags the slot, its indicator is centred over the photo at
    // loading-indicator size, shown and raised; otherwise it is hidden. Nothing is created here,
    // so a slot without an indicator or photo view is left as it is.
    fun updatePhotoBorderView(slot: CALPhotoSlot?) {
        if (checkLowResolution(slot!!)) {
            val slotView = imageViewsBySlot[slot!!.slotName]
            if (slotView != null) {
                var imageView = bitmapsBySlot[slot.slotName]
                if (imageView != null) {
                    updateViewLayout(imageView, createLoadingIndicatorLayoutParams(slotView))
                    imageView.setVisibility(VISIBLE)
                    imageView.bringToFront()
                    return
                }
            }
        } else {
            val imageView2 = bitmapsBySlot[slot!!.slotName]
            if (imageView2 != null) {
                imageView2.setVisibility(GONE)
            }
        }
    }

    // Converts slot fractions into pixel params. Width and height are scaled by scale; the margins
    // are not. Each value is rounded on its own, and when the origin and size lost half a pixel or
    // more together, one pixel is added so the right or bottom edge is not cut short.
    fun createSlotLayoutParams(
        slot: CALSlot?,
        scale: Float
    ): FrameLayout.LayoutParams {
        val scaledWidth = slot!!.width * pageWidth * scale
        val intWidth = MathUtil.mathRound2Int(scaledWidth)
        val scaledLeft = slot.x * pageWidth
        val intLeft = MathUtil.mathRound2Int(scaledLeft)
        // Example on a 1000 px page: x 0.1234 gives left 123.4 and width 0.2504 gives 250.4. Both
        // lose 0.4, which sums to 0.8 ≥ 0.5, so width becomes 251 and the edge lands at 374, near
        // the true 373.8.
        val w = if (scaledLeft - intLeft + (scaledWidth - intWidth) >= 0.5f) intWidth + 1 else intWidth

        val scaledHeight = slot.height * pageHeight * scale
        val intHeight = MathUtil.mathRound2Int(scaledHeight)
        val scaledTop = slot.y * pageHeight
        val intTop = MathUtil.mathRound2Int(scaledTop)
        val h = if (scaledTop - intTop + (scaledHeight - intHeight) >= 0.5f) intHeight + 1 else intHeight

        val layoutParams = FrameLayout.LayoutParams(w, h)
        layoutParams.leftMargin = intLeft
        layoutParams.topMargin = intTop

        // Dedication slot on a rear cover whose logo is hidden: only the top margin changes, and
        // the rest of the computed params stay.
        if (!page!!.logoVisible && page!!.isRearCover() && slot is CALCaptionSlot && TextUtils.equals(
                slot.slotName, "dedication"
            )
        ) {
            // The dedication sits halfway between the logo and its own slot on the rear cover
            val backCoverConfig: CALBackCoverConfig? = page!!.backCoverConfig
            var slot2: CALSlot? =
                if (backCoverConfig != null) CALLogoSlot.getLogoSlot(
                    backCoverConfig
                ) else CALLogoSlot.getOldLogoSlot()
            val dedicationSlot = this.page!!.getDedicationSlot()
            if (slot2 != null && dedicationSlot != null) {
                // Example: logo y 0.8 and dedication y 0.7 on a 1000 px page give a top margin of
                // 750.
                layoutParams.topMargin =
                    MathUtil.mathRound2Int(((slot2.y + dedicationSlot.y) / 2.0f) * pageHeight.toFloat())
                return layoutParams
            }
        } else if (this.page!!.isFrontCover()) {
            // With the vertical spine flag on the front cover, captions shift right by the spine
            // ratio of the page width.
            if (this.pageFlags != null && this.pageFlags!!.flagEpsilon && slot is CALCaptionSlot) {
                layoutParams.leftMargin =
                    ((pageWidth.toFloat() * CALDragAdapter.spineWidthRatio) + (layoutParams.leftMargin.toFloat())).toInt()
            }
        }

        return layoutParams
    }

    // The selected photo's view. The handle hit test, the slot border and
    // deleteSelectImageTouchView all work from its tag.
    @JvmField var gestureImageView: CALImageTouchView? = null

    var dragSlotIndex = 0

    // 保存slot的缓存
    val pendingSlots = ArrayList<CALPhotoSlot>()

    var isTouchEnabled = true

    var isDirty2 = false

    var isDirty3 = false

    var isEditing = false

    @JvmField var hasPendingSwap = false

    @JvmField var allowRotate = false

    // The cached copy of the selected slot whose edges isClickDownOnHandle flags. relayoutSlots
    // returns at once while it is null.
    var clickedSlot: CALPhotoSlot? = null

    // lastSlot, draggedSlot, dropTargetSlot and bottomSlot are the neighbours found by
    // updateSlotExtremes. relayoutSlots limits each resize so that these keep at least the minimum
    // size.
    var lastSlot: CALPhotoSlot? = null

    var draggedSlot: CALPhotoSlot? = null

    var dropTargetSlot: CALPhotoSlot? = null

    var bottomSlot: CALPhotoSlot? = null

    // Set when relayoutSlots moves a slot. restorePhotoSlotsFromCache reports it to the listener
    // and clears it.
    var hasPendingChange = false

    // Foil preview view used by loadTemplateThumbnail: hidden for foil-alone templates, otherwise
    // loaded at 1.5 times its size.
    var leftImageView: ImageView? = null

    // Hidden by clearSlot when a foil cover loses its photos, and raised by bringOverlaysToFront
    // on foil templates.
    var rightImageView: ImageView? = null

    val isPageEditable: Boolean
        get() {
            val localPage = page
            return localPage != null && (localPage.hasCaptions() || localPage.hasPhotos())
        }

    fun loadGraphicSlotImage(view: ImageView, slot: CALGraphicSlot) {
        val template = page!!.template
        var fileName = slot.fileName
        // A slot with sentiments shows the PNG of the sentiment for the page's candidateSelection,
        // or the slot's own file when there is none.
        if (slot.hasSentiments()) {
            val bean = slot.getSentiment(page!!.candidateSelection)
            if (bean != null) {
                fileName = bean.png
            }
        }
        if (!TextUtils.isEmpty(fileName)) {
            val listener = GraphicSlotLoadingListener(this, slot, view, template, fileName)
            val params = createSlotLayoutParams(slot, 1.0f)
            val flags = pageFlags
            // With limitToPageSize the view never exceeds the page. Example: a 1.2-wide slot on a
            // 1000 px page is capped at 1000.
            if (flags != null && flags.limitToPageSize) {
                if (params.width > pageWidth) {
                    params.width = pageWidth
                }
                if (params.height > pageHeight) {
                    params.height = pageHeight
                }
            }
            loadImage("templatethumbnail:\\" + fileName, view, listener, true, params)
            return
        }
        // An empty file name still counts as loaded, so the page load can complete, and the
        // current cover colour is applied again.
        markImageLoaded(slot.slotName)
        if (template != null) {
            setCoverPngColor(coverPngColor)
        }
    }

    fun createSpineLayoutParams(slot: CALSpineSlot): FrameLayout.LayoutParams {
        val height = pageHeight.toFloat()
        // Every value is scaled by the page height. Example: height 1000, spineWidth 0.04, slot
        // width 0.8 and slot height 0.5 give 800x20 at 0,0.
        val spineWidthByPageHeight = (slot.spineWidth * height).toInt()
        val pageWidthByHeight = MathUtil.mathRound2Int(height * slot.width)
        val spineHeight = MathUtil.mathRound2Int(spineWidthByPageHeight * slot.height)
        val image = FrameLayout.LayoutParams(pageWidthByHeight, spineHeight)
        image.leftMargin = 0
        image.topMargin = 0
        return image
    }

    // Ignored while a swap is running. Otherwise removal is posted, so it runs after the messages
    // already queued on the view's thread.
    fun removeDragImage() {
        if (this.isSwapping) {
            Log.e("CALPageView", "removeDragImage: isSwapping = true")
            return
        }
        if (this.activeTouchView != null) {
            post(RemoveDragImageRunnable(this))
        }
    }

    // Detaches the floating view from whatever parent holds it, then clears the reference so later
    // calls do nothing.
    private class RemoveDragImageRunnable(private val pageView: CALPageView) : Runnable {
        override fun run() {
            val touchView = pageView.activeTouchView ?: return
            (touchView.parent as? ViewGroup)?.removeView(touchView)
            pageView.activeTouchView = null
        }
    }

    // Plain rounding, with no half-pixel correction, unlike createSlotLayoutParams. Example: x 0.1
    // on a 1000 px page gives left 100; with the spine flag and a 0.05 offset ratio it becomes
    // 150.
    fun createGraphicLayoutParams(slot: CALGraphicSlot): FrameLayout.LayoutParams {
        val image = FrameLayout.LayoutParams(MathUtil.mathRound2Int(pageWidth.toFloat() * slot.width),
                MathUtil.mathRound2Int(pageHeight.toFloat() * slot.height))
        val half = MathUtil.mathRound2Int(slot.x * pageWidth.toFloat())
        image.leftMargin = half
        val flags = pageFlags
        if (flags != null && flags.flagEpsilon) {
            val delta = if (page!!.bookType == CALPhotoBook.CALBookType.SquareCalendar)
                CALDragAdapter.squareLeftOffsetRatio else CALDragAdapter.leftOffsetRatio
            image.leftMargin = (pageWidth.toFloat() * delta + half).toInt()
        }
        image.topMargin = MathUtil.mathRound2Int(slot.y * pageHeight.toFloat())
        return image
    }

    // Removes the touch listener from every slot view and from the page, so a page in the arrange
    // grid or in preview stops handling gestures.
    fun clearTouchListeners() {
        this.needsRefresh = false
        val eventViews = imageViewsBySlot.values
        eventViews.forEach {
            it.setOnTouchListener(null)
        }
        setOnTouchListener(null)
    }

    // Matches the label ignoring case and returns the first hit, or null for an empty name or a
    // page without slots.
    fun getPhotoSlotBySlotName(slotName: String?): CALPhotoSlot? {
        if (TextUtils.isEmpty(slotName)) {
            Log.e("CALPageView", "getPhotoSlotBySlotName--->slotName==null!")
            return null
        }
        var result: CALPhotoSlot? = null
        val photoSlots = page!!.photoSlotList
        if (photoSlots != null) {
            for (photoSlot in photoSlots) {
                if (photoSlot.label.equals(slotName, ignoreCase = true)) {
                    result = photoSlot
                    break
                }
            }
        }
        return result
    }

    fun clearPhotoBookState() {
        val currentPage = page!!
        // The page reports its change first, then the book is marked edited, then the edit is
        // broadcast.
        currentPage.notifyBookChanged()
        page!!.photoBook.markEdited()
        CALPhotoBookManager.getInstance().broadcastBookEdited()
    }

    // Sets the bitmap into the view and copies the item's face result onto the photo. When both a
    // view and a bitmap are given, it builds an edit helper for the slot at page size, applies the
    // photo's meta, lays the image out, and stores the normalised meta back when it differs.
    // Returns null with no slot, no photo, or no view or bitmap.
    fun getSlotEditHelper(photoSlot: CALPhotoSlot?, view: CALImageTouchView?, bitmap: Bitmap?): CALPhotoEditHelper? {
        if (photoSlot == null) {
            Log.e("CALPageView", "getSlotEditHelper: photoSlot == null")
            return null
        }
        val layoutParams = createSlotLayoutParams(photoSlot, 1f)
        val photo = page!!.findPhotoBySlot(photoSlot.label)
        var editHelper: CALPhotoEditHelper? = null
        if (photo != null) {
            val photoItem = photoBook!!.findItemById(photo.photoId)
            if (view != null) {
                view.setImageBitmap(bitmap)
            }
            if (photoItem != null) {
                photo.faceResult = photoItem.faceResult
            }
            if (view != null && bitmap != null) {
                editHelper = CALPhotoEditHelper()
                editHelper.page = page
                editHelper.viewSize = SizeF(layoutParams.width.toFloat(), layoutParams.height.toFloat())
                val flags = pageFlags
                editHelper.slotRect = page!!.computeSlotBounds(photoSlot.label,
                        SizeF(pageWidth.toFloat(), pageHeight.toFloat()), flags != null && flags.flagEpsilon)
                editHelper.containerSize = SizeF(layoutParams.width.toFloat(), layoutParams.height.toFloat())
                editHelper.setBitmap(PhotoEditHelperBase.BitmapObject(
                        if (photo.findPhotoItem() == null) "" else photo.findPhotoItem()!!.itemId,
                        bitmap.width, bitmap.height))
                // These lines require the photo to have an item; the earlier null check covers
                // only the id.
                editHelper.orientation = photo.findPhotoItem()!!.orientation
                editHelper.bitmapSize = SizeF(photo.findPhotoItem()!!.imageWidth.toFloat(),
                        photo.findPhotoItem()!!.imageHeight.toFloat())
                // fillFit is copied into the helper before applyMeta and again after it, so the
                // helper ends with the photo's fillFit whatever applyMeta set.
                setPhotoFitInit(photoSlot, photo, editHelper)
                editHelper.applyMeta(photo.imageMeta)
                setPhotoFitInit(photoSlot, photo, editHelper)
                editHelper.layoutImage()
                val meta = editHelper.normalizeMeta(editHelper.currentMeta)
                if (!PhotoEditHelperBase.isMetaEqual(meta, photo.imageMeta)) {
                    photo.setImageMeta(editHelper.normalizeMeta(editHelper.currentMeta), true)
                }
            }
        }
        return editHelper
    }

    // Switches to matrix scaling and hands the bitmap to setPhotoBitmap, which builds the edit
    // helper. A slot without a photo does nothing.
    fun resetImageTouchView(imageTouchView: CALImageTouchView, bitmap: Bitmap) {
        imageTouchView.scaleType = ImageView.ScaleType.MATRIX
        val photoSlot = imageTouchView.photoSlot
        val layoutParams = createSlotLayoutParams(photoSlot, 1.0f)
        val photo = page!!.findPhotoBySlot(photoSlot.label)
        if (photo != null) {
            val photoItem = photoBook!!.findItemById(photo.photoId)
            // Only while the change-layout screen is open: if face detection for the item is still
            // queued, the work is handed to ResetImageCallback and finishes when detection reports
            // back.
            if (CALChangeLayoutActivity.isStarted && photoItem != null) {
                val itemId: String?
                val width: Int
                val height: Int
                if (photo.findPhotoItem() != null) {
                    val item = photo.findPhotoItem()!!
                    itemId = item.itemId
                    width = item.imageWidth
                    height = item.imageHeight
                } else {
                    itemId = null
                    height = 0
                    width = 0
                }
                if (photoItem.faceResult?.totalFace == null) {
                    val faceDetectController = CALPBFaceDetectController.getInstance()
                    if (faceDetectController.pendingPhotos.containsKey(photoItem.itemId)) {
                        Log.d("resetImageTouchView，face_detect", "face detection freq--->slot = " + photoSlot.label +
                                ", not ready! itemId = " + photoItem.itemId + ", tempID = " + page!!.template.templateKey)
                        LocalEventManager.registerReceiverWithoutLifecycle(ResetImageCallback(this, photoSlot, photoItem, photo,
                                itemId, width, height, imageTouchView, bitmap, layoutParams))
                        return
                    }
                }

                // With a face result, the placement is checked first, so a photo still at its
                // no-face placement is placed again using the faces.
                if (photoItem.faceResult?.totalFace != null) {
                    checkNeedDoFaceDetectAgain(photoSlot.label, photo, itemId, width, height)
                    setPhotoBitmap(photo, imageTouchView, bitmap, photoSlot, layoutParams)
                    return
                }

                setPhotoBitmap(photo, imageTouchView, bitmap, photoSlot, layoutParams)
                return
            }

            try {
                Log.d("resetImageTouchView，face_detect", "face detection freq--->slot = " + photoSlot.label +
                        ", OK! itemId = " + (if (photoItem == null) "" else photoItem.itemId) +
                        ", tempID = " + page!!.template.templateKey)
            } catch (ex: Exception) {
                LoggerUtil.logException("exception:", ex)
            }

            setPhotoBitmap(photo, imageTouchView, bitmap, photoSlot, layoutParams)
        }
    }

    // Re-inits the slot's edit info when the photo's meta still equals the meta computed without faces.
    private fun checkNeedDoFaceDetectAgain(slotName: String, photo: CALPhoto, itemId: String?, width: Int, height: Int) {
        val currentPage = page!!
        val bitmapObj = PhotoEditHelperBase.BitmapObject(itemId, width, height)
        // Without a slot name, or with a zero-sized bitmap, nothing is checked.
        if (TextUtils.isEmpty(slotName) || bitmapObj.width == 0 || bitmapObj.height == 0) {
            Log.e("face_detect", "checkNeedDoFaceDetect--->Do face detection! TextUtils.isEmpty(slotName) || bitmap==null || photo==null")
            return
        }
        CALDimensionHelper.getInstance()
        val baseAspectRatio = CALDimensionHelper.getAspectRatio(currentPage.photoBook)
        // The slot is rebuilt on a fixed 400dp-wide page with the book's aspect ratio, so the
        // result does not depend on this view's size.
        val baseWidth = DeviceUtil.dipToPixels(AppInfo.getApplication(), 400f).toFloat()
        val baseHeight = baseAspectRatio * baseWidth

        val photoSlot = currentPage.getPhotoSlot(slotName)
        if (photoSlot == null) {
            Log.e("CALPage", "checkNeedDoFaceDetectAgain: photoSlot == null")
            return
        }

        val layoutParams = FrameLayout.LayoutParams(
                MathUtil.mathRound2Int(photoSlot.width * baseWidth), MathUtil.mathRound2Int(photoSlot.height * baseHeight))
        layoutParams.leftMargin = MathUtil.mathRound2Int(photoSlot.x * baseWidth)
        layoutParams.topMargin = MathUtil.mathRound2Int(photoSlot.y * baseHeight)

        val photoEditHelper = CALPhotoEditHelper()
        photoEditHelper.page = currentPage
        photoEditHelper.viewSize = SizeF(layoutParams.width.toFloat(), layoutParams.height.toFloat())
        photoEditHelper.slotRect = currentPage.computeSlotBounds(slotName, SizeF(baseWidth, baseHeight), false)
        photoEditHelper.containerSize = SizeF(layoutParams.width.toFloat(), layoutParams.height.toFloat())
        photoEditHelper.setBitmap(bitmapObj)
        photoEditHelper.orientation = photo.findPhotoItem()!!.orientation
        photoEditHelper.bitmapSize = SizeF(photo.findPhotoItem()!!.imageWidth.toFloat(),
                photo.findPhotoItem()!!.imageHeight.toFloat())

        Log.d("face_detect", "getMetaWithoutFaceDetection")
        // Recomputes the meta that the photo would get without face detection, to compare with the
        // photo's current meta below.
        var meta = photoEditHelper.defaultMeta()
        val helperPage = photoEditHelper.page
        val pageType = helperPage?.pageType
        val sPageType = CALPage.PageType.Page
        val isTypeCover = helperPage != null && (helperPage.pageType == CALPage.PageType.CoverFront ||
                helperPage.pageType == CALPage.PageType.CoverRear)
        val aspectOption = photoEditHelper.properOption()
        // Fit photos, and cover photos marked fitInit, keep the helper's default meta.
        if (aspectOption == PhotoEditHelperBase.ProperRectOption.Fit || isTypeCover && photoEditHelper.currentMeta.fitInit) {
            Log.e("face_detect", "getMetaWithoutFaceDetection return--->aspectOption == ProperRectOption.Fit || (isTypeCover && isFitInit())")
        } else {
            val centerAnchor = photoEditHelper.properAnchor()
            val photoSize = photoEditHelper.bitmapObject
            val photoRect = RectF(0.0f, 0.0f, photoSize.width.toFloat(), photoSize.height.toFloat())
            val properRect = PhotoEditHelperBase.calcProperRect(photoEditHelper.viewRect(), photoRect, aspectOption, centerAnchor)
            properRect.width()
            val rectHeight = properRect.height()

            val imageCenter = PointF(0.0f, 0.0f)
            imageCenter.x = properRect.width() / 2.0f
            imageCenter.y = properRect.height() / 2.0f

            val localSize = photoEditHelper.containerSize
            val rect = RectF(0.0f, 0.0f, localSize.width, localSize.height)
            val maskCenter = PointF(0.0f, 0.0f)
            maskCenter.x = rect.width() / 2.0f
            maskCenter.y = rect.height() / 2.0f

            val isEnableCenterPhotoWithNoFace = CALPersistData.instance().preferences.getBoolean("EnableCenterPhotoWithNoFace", true)
            // With the centring preference on (default true), a Fill photo relatively narrower
            // than its container is centred vertically. Example: container 300 tall and fitted
            // photo 500 tall at top 0 give a top of 0 + (150 - 250) = -100.
            if (isEnableCenterPhotoWithNoFace && aspectOption == PhotoEditHelperBase.ProperRectOption.Fill
                    && properRect.width() / properRect.height() < rect.width() / rect.height()) {
                val top = properRect.top + (maskCenter.y - imageCenter.y)
                properRect.top = top
                properRect.bottom = top + rectHeight
                meta.y = top
            }
            meta = photoEditHelper.normalizeMeta(meta) ?: meta
        }

        Log.d("face_detect", "checkNeedDoFaceDetectAgain--->" + photo.imageMeta + ", ---- " + meta)
        // If the photo still has exactly the no-face placement, its edit info is initialised again
        // from the bitmap size; otherwise the user's or the detected placement stays.
        if (PhotoEditHelperBase.isMetaEqual(photo.imageMeta, meta)) {
            page!!.initPhotoEditInfoSimple(slotName, photo, PhotoEditHelperBase.BitmapObject(itemId, width, height))
        } else {
            Log.d("face_detect", "checkNeedDoFaceDetectAgain--->bRet = false")
        }
    }

    fun createLoadingIndicatorLayoutParams(view: View): FrameLayout.LayoutParams {
        val layoutParams = view.layoutParams as FrameLayout.LayoutParams
        val maxSize = DeviceUtil.dipToPixels(AppInfo.getApplication(), 30.0f).toFloat()
        // scales with the page width, capped at 30dp
        val size = Math.min(pageWidth / 839.0f * maxSize, maxSize).toInt()
        val params = FrameLayout.LayoutParams(size, size)
        val left = layoutParams.leftMargin.toFloat()
        params.leftMargin = ((layoutParams.width - params.width) / 2.0f + left).toInt()
        val top = layoutParams.topMargin.toFloat()
        params.topMargin = ((layoutParams.height - params.height) / 2.0f + top).toInt()
        return params
    }

    // Only the view's edit helper is dropped; the photo's stored meta stays.
    fun clearSlotEditHelper(slotName: String) {
        val views = imageViewsBySlot
        if (views.containsKey(slotName)) {
            val touchView = views[slotName]
            if (touchView is CALImageTouchView) {
                touchView.photoEditHelper = null
            }
        }
    }

    // Detaches the touch listener of each image view in the top half and writes its normalised
    // mask-helper meta into both the page's photo for its tag and the view's own photo.
    fun saveEditedPhotoMetas() {
        val childCount = halfTopPageView.childCount
        for (i in 0 until childCount) {
            val childAt = halfTopPageView.getChildAt(i)
            if (childAt is CALImageTouchView) {
                childAt.setOnTouchListener(null)
                if (childAt.photo != null && childAt.maskHelper != null) {
                    val maskHelper = childAt.maskHelper
                    if (maskHelper.normalizeMeta(maskHelper.currentMeta) != null) {
                        val tag = childAt.tag as String?
                        val photo = page!!.findPhotoBySlot(tag)
                        // On covers the page photo's fitInit is copied into the helper first, so
                        // saving does not change it.
                        if ((this@CALPageView.pageType == CALPage.PageType.CoverFront || this@CALPageView.pageType == CALPage.PageType.CoverRear)
                                && getPhotoSlotBySlotName(tag) != null) {
                            if (photo != null && photo.imageMeta != null) {
                                childAt.maskHelper.currentMeta.fitInit = photo.imageMeta.fitInit
                            }
                        }
                        if (photo != null) {
                            val photoHelper = childAt.maskHelper
                            photo.setImageMeta(photoHelper.normalizeMeta(photoHelper.currentMeta), true)
                        }
                        val viewPhoto = childAt.photo
                        val viewHelper = childAt.maskHelper
                        viewPhoto.setImageMeta(viewHelper.normalizeMeta(viewHelper.currentMeta), true)
                    }
                }
            }
        }
    }

    // Stops at the first flagged slot; a page without a photo slot list reports false.
    fun hasLowResolutionPhotoSlot(): Boolean {
        var checkResolution = false
        val photoSlots = page!!.photoSlotList
        if (photoSlots == null) {
            Log.e("CALPageView", "hasLowResolutionPhotoSlot--->photoSlots==null!")
        } else {
            val listSize = photoSlots.size
            var index = 0
            while (index < listSize) {
                val slot = photoSlots[index]
                checkResolution = checkLowResolution(slot)
                if (checkResolution) {
                    break
                }
                ++index
            }
        }
        return checkResolution
    }

    // Writes copies of the cached slots back into the page by label and stores each for the layout
    // mode. Then it reports hasPendingChange to the listener and clears it. Without a listener the
    // flag stays. It shares this object's lock with the other handle-drag methods.
    @Synchronized
    fun restorePhotoSlotsFromCache() {
        for (i in 0 until pendingSlots.size) {
            val slot = pendingSlots[i]
            val photoSlot = CALPhotoSlot()
            photoSlot.copyFrom(slot)
            page!!.putPhotoSlot(slot.label, photoSlot)
            page!!.storeSlotForMode(slot)
        }

        val listener = photoBookListener
        if (listener != null) {
            listener.onTouchEnabledChanged(hasPendingChange)
            hasPendingChange = false
        }
    }

    // Entry point for showing a page. The book and page must be set before calculateSize, which
    // reads both. allowScale is forced on for covers and online books and otherwise follows the
    // ShowTextBorder preference.
    fun bindPageData(book: CALPhotoBook?, currentPage: CALPage?, width: Int, height: Int, listener: PageLoadingListener?,
                     zoomEnabled: Boolean, swapEnabled: Boolean) {
        photoBook = book
        page = currentPage
        calculateSize(width, height)
        pageLoadingListener = listener
        allowZoom = zoomEnabled
        allowRotate = true
        allowSwap = swapEnabled
        showTextBorders = CALPersistData.instance().preferences.getBoolean("ShowTextBorder", false)

        allowScale = if (page?.isCoverPageType == true || page?.isOnlineBook == true) true else showTextBorders
        refreshPage()
    }

    // Replaces pendingSlots with copies of the page's photo slots in list order. The handle
    // methods pair pendingSlots[i] with the page's slot i, so this must run after every template
    // change. A page without a slot list leaves the cache empty.
    fun cachePhotoSlots() {
        if (pendingSlots.size > 0) {
            pendingSlots.clear()
        }

        val photoSlots = page!!.photoSlotList
        if (photoSlots == null) {
            Log.e("CALPageView", "savePhotoSlotReal2Cache--->photoSlots == null")
            return
        }
        for (slot in photoSlots) {
            pendingSlots.add(CALPhotoSlot(slot))
        }
    }

    // A refresh with no matcher result or previous template; subclasses may add to it.
    open fun refreshPage() {
        internalRefresh(null, null)
    }

    // With the debug preference on, a label created once at 5dp from the corner shows the template
    // key above everything else. Turning the preference off later does not remove it.
    fun showTemplateIdDebug(template: CALLayoutTemplate?) {
        val isDebugShowCalendarTemplateId = CALPersistData.instance().preferences.getBoolean("DebugShowCalendarTemplateId", false)
        if (isDebugShowCalendarTemplateId && template != null) {
            if (captionView == null) {
                captionView = TextView(context)
                val label = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT)
                label.leftMargin = DeviceUtil.dipToPixels(AppInfo.getApplication(), 5.0f)
                label.topMargin = DeviceUtil.dipToPixels(AppInfo.getApplication(), 5.0f)
                addView(captionView, label)
            }

            captionView!!.text = template.templateKey
            captionView!!.bringToFront()
        }
    }

    /** Drops the page's captions whose slot the current template doesn't hold. */
    private fun clearUnusedCaptions() {
        val currentPage = page!!
        currentPage.captions.removeAll { it != null && currentPage.findCaptionSlot(it.slot) == null }
    }

    /** Loads the template's foil layer over the page; the foil counts as loaded once it shows. */
    fun updateFoilView() {
        // No foil view means no load. A failed load also marks "foil_slot" loaded, so the page can
        // still complete.
        val view = foilView ?: return
        view.visibility = View.VISIBLE
        FPImageLoader.getInstance().loadBitmapAsync(page!!.template.foilPng, FPImageSize(pageWidth, pageHeight), coverDisplayOptions,
            object : com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener() {
                override fun onLoadingComplete(imageUri: String?, v: View?, loadedImage: Bitmap?) {
                    view.setImageBitmap(loadedImage)
                    markImageLoaded("foil_slot")
                }

                override fun onLoadingFailed(imageUri: String?, v: View?, failReason: com.zalrolix.imagelib.imageloader.FPFailReason?) =
                    markImageLoaded("foil_slot")
            })
    }

    /** Writes each photo slot view's edited placement back to its photo. */
    fun restoreMaskHelpers() {
        for (view in imageViewsBySlot.values) {
            if (view is CALImageTouchView && view.photo != null && view.maskHelper != null) {
                view.photo.setImageMeta(view.maskHelper.normalizeMeta(view.maskHelper.currentMeta), true)
            }
        }
    }

    // Holds everything resetImageTouchView needs to finish later. It is registered without a
    // lifecycle and stays registered until a finished-detection event for this item arrives.
    private class ResetImageCallback(
            private val pageView: CALPageView,
            private val photoSlot: CALPhotoSlot,
            private val photoItem: CALPhotoItem,
            private val photo: CALPhoto,
            private val itemId: String?,
            private val width: Int,
            private val height: Int,
            private val imageTouchView: CALImageTouchView,
            private val bitmap: Bitmap,
            private val layoutParams: FrameLayout.LayoutParams
    ) : LocalEventManager.EventReceiver("com.zalrolix.fplib.face_detection_finished") {

        /**
         * This is the deferred form of the branch in resetImageTouchView. The face result is read
         * when detection of this item finishes, not when it was registered.
         */
        override fun onReceive(extras: android.os.Bundle?) {
            // Events for other items are ignored. The receiver unregisters itself before it
            // finishes, so it runs once.
            if (extras?.getString("item_id") != photoItem.itemId) return
            LocalEventManager.unregisterReceiver(this)
            if (photoItem.faceResult?.totalFace != null) {
                pageView.checkNeedDoFaceDetectAgain(photoSlot.label, photo, itemId, width, height)
            }
            pageView.setPhotoBitmap(photo, imageTouchView, bitmap, photoSlot, layoutParams)
        }
    }


    // Page-sized foil layer created when the template is foil and hidden when it is not.
    var foilView: ImageView? = null

    // Rear cover badge image from the developer back-cover preference.
    var snipeView: ImageView? = null

    var pageOffset: Int = 0

    var labelView: TextView? = null

    var usePool = true

    var isEditing_isForViewPager = false

    // Per-slot entries that internalRefresh drops together with the slot's view.
    val photoSlotCache = HashMap<String, Any>()

    var isActive = false

    open var currentPhotoSlot: CALPhotoSlot? = null

    // Main refresh: base layout, month grid, spine caption, then slot views. AddPage returns
    // early, and inside covers skip all slot work. For other pages it repairs templates that lost
    // their photo slots, clears slots whose local file is gone, removes views of slots the
    // template dropped, then places slots in z-order, followed by the foil, the badge and the load
    // report.
    fun internalRefresh(
        queuedLoadResult: CALTemplateMatcher.WDTemplateMatcherResult?,
        queuedLoadTemplate: CALLayoutTemplate?
    ) {
        // Value sent with every tracker event below.
        val eventValue = 1L
        // Enables onDraw-based drawing for this view group.
        setWillNotDraw(false)

        internalRefresh()
        attachHalfTopPageView()
        layoutMonthView()

        val flags = pageFlags
        // The spine caption is rebuilt on each refresh: old views are removed first, so
        // updateSpineCaption always adds a new one.
        if (flags != null && flags.showSpine) {
            CALDimensionHelper.getInstance()
            val spineSlot = CALDimensionHelper.createSpineSlot()
            if (borderViewsBySlot.size > 0) {
                for (entry in borderViewsBySlot.entries) {
                    removeView(entry.value)
                }
                borderViewsBySlot.clear()
            }
            updateSpineCaption(spineSlot)
        }

        val pageType = page!!.pageType
        if (pageType != CALPage.PageType.CoverFrontBack && pageType != CALPage.PageType.CoverRearBack) {
            if (pageType == CALPage.PageType.AddPage) {
                Log.d("pagination", "internalRefresh--->return 2")
                return
            }

            var template: CALLayoutTemplate? = page!!.getTemplate()

            // Every photo slot, graphic slot and tagged caption slot starts unloaded; untagged
            // caption slots are not tracked. markImageLoaded sets each flag as its content
            // arrives.
            editHelpersBySlot.clear()

            var photoSlots: ArrayList<CALPhotoSlot>?
            var textSlots: ArrayList<CALCaptionSlot>?
            var graphicSlots: ArrayList<CALGraphicSlot>?

            if (template != null) {
                photoSlots = page!!.getPhotoSlotList()
                textSlots = template.getCaptionSlots(page!!.layoutMode)
                graphicSlots = template.getGraphicSlots(page!!.layoutMode)
            } else {
                photoSlots = null
                textSlots = null
                graphicSlots = null
            }

            photoSlots?.forEach { photoSlot -> editHelpersBySlot[photoSlot.label] = false }
            graphicSlots?.forEach { graphicSlot -> editHelpersBySlot[graphicSlot.slotName] = false }
            textSlots?.forEach { textSlot: CALCaptionSlot ->
                if (!TextUtils.isEmpty(textSlot.tag)) {
                    editHelpersBySlot[textSlot.label] = false
                }
            }

            // Captions whose slot is not in the template are removed, except in instant books.
            if (page!!.bookType != CALPhotoBook.CALBookType.InstantBook) {
                clearUnusedCaptions()
            }

            // A cover whose template holds no photos
            val requiresBackground = template != null && template.hasNoPhotos()
                    && (page!!.pageType == CALPage.PageType.CoverFront || page!!.pageType == CALPage.PageType.CoverRear)

            // A photo-less page that is not a photo-less cover loses its caption views and its
            // captions, if any views existed, and its slot caches. CP modes refresh their captions
            // first.
            if (!page!!.hasPhotos() && !requiresBackground) {
                val currentPage = page!!
                val layoutMode = currentPage.layoutMode
                if (layoutMode == CALPage.LayoutMode.ModeDefaultCP || layoutMode == CALPage.LayoutMode.ModeEnlargeCP) {
                    currentPage.refreshCaptionsIfCP()
                }

                if (captionViews2.size > 0) {
                    for (entry in captionViews2.entries) {
                        removeView(entry.value)
                    }
                    captionViews2.clear()
                    if (allowScale) {
                        for (entry in captionLayouts.entries) {
                            removeView(entry.value)
                        }
                        captionLayouts.clear()
                    }
                    page!!.clearCaptions()
                }
                page!!.clearSlotCaches()
                page!!.notifyBookChanged()
            }

            var zOrderStrings: ArrayList<String>?
            var textWrapSlots: ArrayList<CALTextWrapSlot>?
            var lineSlots: ArrayList<CALLineSlot>?
            if (template != null) {
                photoSlots = page!!.getPhotoSlotList()
                // A cover template with photo slots but no photo slot list gets a default cover template
                if (!template.hasNoPhotos() && (photoSlots == null || photoSlots.size <= 0)) {
                    val coverPage = page!!
                    if (coverPage.pageType == CALPage.PageType.CoverFront || coverPage.pageType == CALPage.PageType.CoverRear) {
                        coverPage.clearCaptions()
                        page!!.setLayoutMode(
                            if (page!!.pageType == CALPage.PageType.CoverFront) CALPage.LayoutMode.ModeEnlarge
                            else CALPage.LayoutMode.ModeDefault
                        )
                        // 1 for a square book, 0 otherwise, including when photoBook is null.
                        val type = if (photoBook != null && photoBook!!.isSquareBook()) 1 else 0
                        val pageTypeIndex = if (page!!.pageType == CALPage.PageType.CoverFront) 1 else 2 //前封面为1，后封面为2
                        // Asks for templates by shape, page type index, 1 and enlarge mode. The
                        // first result is taken, and the book's default page template is used when
                        // there is none.
                        val keys = CALLayoutTemplateManager.getInstance().queryTemplatesByType(
                            type,
                            pageTypeIndex,
                            1,
                            CALPage.LayoutMode.ModeEnlarge
                        )

                        val defaultTemplate: CALLayoutTemplate = if (keys.size > 0) {
                            keys[0] as CALLayoutTemplate
                        } else {
                            CALLayoutTemplateManager.getInstance()
                                .getDefaultPageTemplate(photoBook!!.bookType!!)!!
                        }
                        // The event records which repair happened and whether photo slots existed.
                        // A failure to send is only logged.
                        try {
                            if (photoSlots != null && photoSlots.size > 0) {
                                CALTrackerHelper.sendEvent(
                                    AppInfo.getApplication(),
                                    "Cover Losing",
                                    "WDPageView-template error!",
                                    "template=" + defaultTemplate.getTemplateKey() + "." + defaultTemplate.getVersionInt() +
                                            ", book=" + photoBook!!.bookId + ", " + CALPreference.getInstallID(),
                                    eventValue
                                )
                            } else {
                                CALTrackerHelper.sendEvent(
                                    AppInfo.getApplication(),
                                    "Cover Losing",
                                    "WDPageView-template error-photoSlots null!",
                                    "template=" + defaultTemplate.getTemplateKey() + "." + defaultTemplate.getVersionInt() +
                                            ", book=" + photoBook!!.bookId + ", " + CALPreference.getInstallID(),
                                    eventValue
                                )
                            }
                        } catch (ex: Exception) {
                            LoggerUtil.logException("exception:", ex)
                        }

                        page!!.applyTemplate(defaultTemplate)
                        page!!.notifyBookChanged()
                        template = page!!.getTemplate()
                        photoSlots = page!!.getPhotoSlotList()
                    }
                }

                // A rear cover still on a "99999" template gets another rear cover template
                val book = photoBook
                // Unless the book keeps its rear cover template, a rear cover whose template key
                // starts with "99999" gets another rear cover template.
                if (book != null && !book.keepRearCoverTemplate
                    && page!!.pageType == CALPage.PageType.CoverRear
                    && template!!.getTemplateKey().startsWith("99999")
                ) {
                    val type = if (photoBook!!.isSquareBook()) 1 else 0

                    val keys = CALLayoutTemplateManager.getInstance().queryTemplatesByType(
                        type,
                        2,
                        1,
                        CALPage.LayoutMode.ModeDefault
                    )
                    // Takes the first candidate whose key does not start with "99999", and falls
                    // back to the template "99999.1" from the database.
                    var defaultTemplate: CALLayoutTemplate? = null
                    if (keys.size > 0) {
                        for (item in keys) {
                            val candidate = item as CALLayoutTemplate?
                            if (candidate == null) continue
                            if (candidate.getTemplateKey() == null) continue
                            if (candidate.getTemplateKey().startsWith("99999")) continue
                            defaultTemplate = candidate
                            break
                        }
                        if (defaultTemplate == null) {
                            defaultTemplate = CALLayoutTemplateManager.getInstance()
                                .queryTemplateFromDb("99999.1")
                        }
                    } else {
                        defaultTemplate = CALLayoutTemplateManager.getInstance()
                            .queryTemplateFromDb("99999.1")
                    }
                    try {
                        if (photoSlots != null && photoSlots.size > 0) {
                            CALTrackerHelper.sendEvent(
                                AppInfo.getApplication(),
                                "Rear Cover Losing",
                                "WDPageView-template error!",
                                "template=" + defaultTemplate!!.getTemplateKey() + "." + defaultTemplate.getVersionInt() +
                                        ", book=" + photoBook!!.getBookId() + ", " + CALPreference.getInstallID(),
                                eventValue
                            )
                        } else {
                            CALTrackerHelper.sendEvent(
                                AppInfo.getApplication(),
                                "Rear Cover Losing",
                                "WDPageView-template error-photoSlots null!",
                                "template=" + defaultTemplate!!.getTemplateKey() + "." + defaultTemplate.getVersionInt() +
                                        ", book=" + photoBook!!.getBookId() + ", " + CALPreference.getInstallID(),
                                eventValue
                            )
                        }
                    } catch (ex: Exception) {
                        LoggerUtil.logException("exception:", ex)
                    }
                    // Applied only when a template was found; the mode is set to default first.
                    if (defaultTemplate != null) {
                        page!!.setLayoutMode(CALPage.LayoutMode.ModeDefault)
                        page!!.applyTemplate(defaultTemplate)
                        page!!.clearSlotCaches()
                        page!!.notifyBookChanged()
                        template = page!!.getTemplate()
                        photoSlots = page!!.getPhotoSlotList()
                    }
                }

                if (template != null) {
                    zOrderStrings = template.getZOrder(page!!.getLayoutMode())

                    // A front cover on a photo-less template with no photo slots and an empty
                    // z-order is switched to the CP variant of its mode, and the z-order is read
                    // again.
                    if (template.hasNoPhotos()
                        && page!!.getPageType() == CALPage.PageType.CoverFront
                        && (photoSlots == null || photoSlots.size <= 0)
                        && (zOrderStrings == null || zOrderStrings.size <= 0)
                    ) {
                        if (page!!.getLayoutMode() == CALPage.LayoutMode.ModeDefault) {
                            page!!.setLayoutMode(CALPage.LayoutMode.ModeDefaultCP)
                            page!!.notifyBookChanged()
                        } else if (page!!.getLayoutMode() == CALPage.LayoutMode.ModeEnlarge) {
                            page!!.setLayoutMode(CALPage.LayoutMode.ModeEnlargeCP)
                            page!!.notifyBookChanged()
                        }
                        zOrderStrings = template.getZOrder(page!!.getLayoutMode())
                        try {
                            CALTrackerHelper.sendEvent(
                                AppInfo.getApplication(),
                                "Cover Losing",
                                "WDPageView-template error 2!",
                                "book=" + photoBook!!.getBookId() + ", " + CALPreference.getInstallID(),
                                eventValue
                            )
                        } catch (ex: Exception) {
                            LoggerUtil.logException("exception:", ex)
                        }
                    }

                    if (zOrderStrings != null && photoSlots != null) {
                        // Clear photo slots whose local file is gone
                        for (photoSlot in photoSlots) {
                            val photo = page!!.findPhotoBySlot(photoSlot.label)
                            if (photo != null && photo.findPhotoItem() != null) {
                                // Only local-source photos inside a design activity are checked.
                                // allowPan decides which path counts as local, but the existence
                                // check always uses the uri.
                                val isLocal = FileUtil.isLocalPath(
                                    if (allowPan) photo.findPhotoItem()!!.thumbnail else photo.findPhotoItem()!!.uri
                                )
                                val inDesign = context is CALDesignBaseActivity
                                if (isLocal && inDesign && photo.findPhotoItem()!!.getSource() == Source.Local) {
                                    try {
                                        val path = photo.findPhotoItem()!!.uri
                                        val uri = FileUtil.convertFilePathToUri(path)
                                        if (!FileUtil.exists(path)) {
                                            // clearSlot can replace the template, so the template
                                            // and slots are read again after the loop.
                                            clearSlot(photoSlot, null, false)

                                            try {
                                                CALTrackerHelper.sendEvent(
                                                    AppInfo.getApplication(),
                                                    "Cover Losing",
                                                    "WDPageView-file exist error!",
                                                    "filepath=" + uri + ", book=" + photoBook!!.getBookId() + ", " + CALPreference.getInstallID(),
                                                    eventValue
                                                )
                                            } catch (ex: Exception) {
                                                LoggerUtil.logException("exception:", ex)
                                            }
                                        }
                                    } catch (e: Exception) {
                                        Log.d("CALPageView", e.toString())
                                    }
                                }
                            }
                        }
                        template = page!!.getTemplate()
                        photoSlots = page!!.getPhotoSlotList()
                    }

                    textSlots = template!!.getCaptionSlots(page!!.getLayoutMode())
                    graphicSlots = template.getGraphicSlots(page!!.getLayoutMode())
                    val currentMode = page!!.getLayoutMode()
                    // Line and text-wrap slots come from the current mode's list, or from the
                    // related enlarge or shrink mode's list when that one is missing; a template
                    // without the map gives an empty list.
                    val lineSlotsByMode = template.lineSlotsByMode
                    if (lineSlotsByMode == null) {
                        lineSlots = ArrayList()
                    } else {
                        if (lineSlotsByMode[currentMode] == null) {
                            lineSlots = lineSlotsByMode[
                                CALLayoutTemplate.findRelevantLayoutModeByEnlargeShrink(currentMode)
                            ] as ArrayList<CALLineSlot>?
                        } else {
                            lineSlots = lineSlotsByMode[currentMode] as ArrayList<CALLineSlot>?
                        }
                    }

                    val mode = page!!.getLayoutMode()
                    val byMode = template.textWrapSlotsByMode
                    if (byMode == null) {
                        textWrapSlots = ArrayList()
                    } else {
                        if (byMode[mode] == null) {
                            textWrapSlots = byMode[
                                CALLayoutTemplate.findRelevantLayoutModeByEnlargeShrink(mode)
                            ] as ArrayList<CALTextWrapSlot>?
                        } else {
                            textWrapSlots = byMode[mode] as ArrayList<CALTextWrapSlot>?
                        }
                    }
                    // Kept for relayoutSlots, which clamps handle drags with it.
                    bleedRect = template.getBoundingRect()
                } else {
                    lineSlots = null
                    textWrapSlots = null
                    zOrderStrings = null
                }
            } else {
                lineSlots = null
                textWrapSlots = null
                zOrderStrings = null
            }

            // Remove the views of photo slots the template no longer has
            var iterator = imageViewsBySlot.keys.iterator()
            // After each removal the iterator is recreated, because removing from the map during
            // iteration would throw. Each pass skips the labels still in the template.
            outer@ while (iterator.hasNext()) {
                val key = iterator.next()
                var i = 0
                while (photoSlots != null && i < photoSlots.size) {
                    if (photoSlots[i].label == key) {
                        continue@outer
                    }
                    i++
                }
                removeView(imageViewsBySlot[key])
                imageViewsBySlot.remove(key)
                val slotView = bitmapsBySlot.remove(key)
                if (slotView != null) {
                    slotView.visibility = View.GONE
                }
                photoSlotCache.remove(key)
                iterator = imageViewsBySlot.keys.iterator()
            }

            // Caption views are all removed when the template has no text slots or their count
            // differs; layoutCaptionSlot recreates them below.
            if (captionViews2.size > 0
                && (textSlots == null || textSlots.size == 0 || textSlots.size > 0 && captionViews2.size != textSlots.size)
            ) {
                for (key in captionViews2.keys) {
                    removeView(captionViews2[key])
                    if (allowScale) {
                        removeView(captionLayouts[key])
                    }
                }
                captionViews2.clear()
                if (allowScale) {
                    captionLayouts.clear()
                }
            }

            // The dedication view is hidden; laying out the dedication again replaces it.
            val textView: View? = pageTextView
            if (textView != null && textView.parent.equals(this)) {
                pageTextView!!.visibility = View.GONE
            }

            // Text-wrap and line views go only when the template has none of that kind; otherwise
            // the update below keeps or moves them.
            if (borderViews.size > 0 && (textWrapSlots == null || textWrapSlots.size == 0)) {
                for (key in borderViews.keys) {
                    removeView(borderViews[key])
                }
                borderViews.clear()
            }

            if (faceViewsBySlot.size > 0 && (lineSlots == null || lineSlots.size == 0)) {
                for (key in faceViewsBySlot.keys) {
                    removeView(faceViewsBySlot[key])
                }
                faceViewsBySlot.clear()
            }

            // The union works out to the template's graphic slot names, so views for any other
            // name are removed.
            if (graphicSlotViews.size > 0) {
                if (graphicSlots != null && graphicSlots.size != 0) {
                    val slotNames: MutableSet<String> = Sets.newHashSet()
                    for (slot in graphicSlots) {
                        slotNames.add(slot.slotName)
                    }
                    if (!slotNames.containsAll(graphicSlotViews.keys) || !graphicSlotViews.keys.containsAll(slotNames)) {
                        val keptNames = Sets.union(slotNames, Sets.difference(slotNames, graphicSlotViews.keys))
                        for (key in HashSet(graphicSlotViews.keys)) {
                            if (!keptNames.contains(key)) {
                                removeView(graphicSlotViews[key])
                                graphicSlotViews.remove(key)
                            }
                        }
                    }
                } else {
                    for (key in graphicSlotViews.keys) {
                        removeView(graphicSlotViews[key])
                    }
                    graphicSlotViews.clear()
                }
            }

            Log.d("CALPageView", "internal refresh: photo load states " + editHelpersBySlot)

            // Add or update the slot views in z-order
            if (zOrderStrings != null) {
                val isRearCover = page!!.getPageType() == CALPage.PageType.CoverRear
                // Each z-order name places its text-wrap, photo, caption, line and graphic slots
                // in turn. Since each placed view is raised, later names end up above earlier
                // ones.
                for (key in zOrderStrings) {
                    // A rear cover on a photo-less template without photo slots lays out its
                    // logo once per z-order key.
                    if (template!!.hasNoPhotos() && isRearCover && (photoSlots == null || photoSlots.size <= 0)) {
                        updateLogo()
                    }
                    if (photoSlots != null) {
                        if (textWrapSlots != null && textWrapSlots.size > 0) {
                            for (slot in textWrapSlots) {
                                if (slot.slotName == key) {
                                    updateTextWrapView(slot)
                                }
                            }
                        }
                        for (slot in photoSlots) {
                            if (slot.label != key) {
                                continue
                            }
                            // On a rear cover each photo slot also refreshes the logo and profile
                            // photo. On a "99999" template the photo slot itself is not laid out.
                            if (isRearCover) {
                                updateLogo()
                                refreshProfilePhoto()
                                if (template!!.getTemplateKey().startsWith("99999")) {
                                    break
                                }
                            }
                            val isNewView = imageViewsBySlot[slot.label] == null
                            refreshPhotoSlot(slot, queuedLoadResult, queuedLoadTemplate, false)
                            // On a content page whose photos are hidden, every image view is
                            // hidden once a new photo view is created.
                            if (isNewView && page!!.getPageType() == CALPage.PageType.Page && !page!!.isPhotoVisible) {
                                for (entry in imageViewsBySlot.entries) {
                                    if (!TextUtils.isEmpty(entry.key)) {
                                        val value = entry.value
                                        if (value is CALImageTouchView) {
                                            value.visibility = View.INVISIBLE
                                        }
                                    }
                                }
                            }
                            break
                        }
                    }
                    // A template that suddenly has no caption slots for the mode ends the whole
                    // refresh here, before the foil, badge and load report.
                    if (textSlots != null && textSlots.size > 0) {
                        val currentCaptionSlots = template!!.getCaptionSlots(page!!.getLayoutMode())
                        if (currentCaptionSlots == null || currentCaptionSlots.size <= 0) {
                            Log.e("CALPageView", "temp_captionSlots==null!")
                            return
                        }
                        for (slot in textSlots) {
                            if (slot.label != key) {
                                continue
                            }
                            layoutCaptionSlot(slot)
                            break
                        }
                    }
                    // Every line slot with this name is drawn, not only the first.
                    if (lineSlots != null && lineSlots.size > 0) {
                        for (slot in lineSlots) {
                            // Every matching line slot is updated, with no break.
                            if (slot.label != key) {
                                continue
                            }
                            drawLineSlot(slot)
                        }
                    }
                    if (graphicSlots != null && graphicSlots.size > 0) {
                        for (slot in graphicSlots) {
                            if (slot.slotName != key) {
                                continue
                            }
                            val viewFlags = pageFlags
                            // While the spine is shown, only graphic slots shown in the spine
                            // (isEditable holds is_show_in_spine) are placed.
                            if (viewFlags != null && viewFlags.showSpine && !slot.isEditable) {
                                continue
                            }
                            val graphicView = graphicSlotViews[slot.slotName]
                            val params: FrameLayout.LayoutParams
                            // A graphic slot over another slot takes that slot's layout params
                            // at scale 1.0.
                            if (TextUtils.isEmpty(slot.overlapSlotName)) {
                                params = createGraphicLayoutParams(slot)
                            } else {
                                params = createSlotLayoutParams(page!!.findSlot(slot.overlapSlotName), 1.0f)
                            }
                            // Sentiment graphics get a wrapper too when allowScale is on, keyed by
                            // the graphic slot's name.
                            if (allowScale) {
                                var layout = captionLayouts[slot.slotName] as LinearLayout?
                                if (layout == null) {
                                    layout = LinearLayout(context)
                                    layout.contentDescription = "m_SentimentWraperView"
                                    layout.visibility = View.VISIBLE
                                    addView(layout, params)
                                } else {
                                    layout.visibility = View.VISIBLE
                                    updateViewLayout(layout, params)
                                }
                                layout.setGravity(Gravity.TOP or Gravity.LEFT)
                                if (showTextBorders) {
                                    layout.setBackgroundResource(R.drawable.cal_border_text_slot)
                                }
                                captionLayouts[slot.slotName] = layout
                            }
                            // An existing graphic view is re-placed, raised, and its PNG reloaded;
                            // the book is notified as well.
                            if (graphicView != null) {
                                updateViewLayout(graphicView, params)
                                graphicView.bringToFront()
                                graphicView.tag
                                page!!.notifyBookChanged()
                                loadGraphicSlotImage(graphicView, slot)
                                break
                            }
                            val newView = ImageView(context)
                            newView.scaleType = ImageView.ScaleType.FIT_XY
                            addView(newView, params)
                            graphicSlotViews[slot.slotName] = newView
                            loadGraphicSlotImage(newView, slot)
                            break
                        }
                    }
                }
                // After the z-order pass every caption and line is laid out again, so slots absent
                // from the z-order still appear and captions end up above the photos.
                if (textSlots != null && textSlots.size > 0) {
                    textSlots.forEach { layoutCaptionSlot(it) }
                }
                if (lineSlots != null && lineSlots.size > 0) {
                    lineSlots.forEach { drawLineSlot(it) }
                }
                // One page-sized border overlay serves all photo slots; it is created once and
                // resized afterwards.
                if (photoSlots != null && photoSlots.size > 0) {
                    if (slotBorderView == null) {
                        val borderView = CALSlotBorderView(context, null)
                        slotBorderView = borderView
                        val width = pageWidth
                        val height = pageHeight
                        borderView.width = width
                        borderView.height = height
                        borderView.setBackgroundResource(android.R.color.transparent)
                        borderView.setLayoutTransition(null)
                        val params = FrameLayout.LayoutParams(pageWidth, pageHeight)
                        addView(slotBorderView, params)
                    } else {
                        val params = FrameLayout.LayoutParams(pageWidth, pageHeight)
                        updateViewLayout(slotBorderView, params)
                    }
                }
            }

            if (template != null) {
                // The foil image counts as an unloaded slot until it has a drawable, so the page
                // waits for it.
                if (template.isFoil()) {
                    if (foilView == null) {
                        val newFoilView = ImageView(context)
                        foilView = newFoilView
                        newFoilView.scaleType = ImageView.ScaleType.FIT_XY
                        val params = FrameLayout.LayoutParams(pageWidth, pageHeight)
                        addView(foilView, params)
                    } else {
                        val params = FrameLayout.LayoutParams(pageWidth, pageHeight)
                        updateViewLayout(foilView, params)
                    }
                    // A foil not shown yet is tracked as "foil_slot" alongside the slot load states.
                    if (foilView!!.drawable == null) {
                        editHelpersBySlot["foil_slot"] = false
                    }
                    updateFoilView()
                } else {
                    val currentFoilView = foilView
                    if (currentFoilView != null && currentFoilView.visibility == View.VISIBLE) {
                        foilView!!.visibility = View.GONE
                    }
                }
            }

            // Rear cover badge
            val backCoverPreference = CALDeveloperPreferences.getBackCoverPreference()
            var snipeShown = false
            if (page!!.isRearCover() && backCoverPreference != null && !TextUtils.isEmpty(backCoverPreference.snipe)) {
                val data = CALPersistData.instance()
                val keyRearCoverBadgeClicked = CALConstants.getKeyRearCoverBadgeClicked()
                // The badge shows only when the user has not clicked it yet, the screen is
                // landscape, and the design activity enables it.
                if (!data.preferences.getBoolean(keyRearCoverBadgeClicked, false) && DeviceUtil.isScreenLandscape(context)
                    && context is CALDesignBaseActivity
                    && (context as CALDesignBaseActivity).isRearCoverBadgeEnabled()
                ) {
                    val dipToPixels = DeviceUtil.dipToPixels(AppInfo.getApplication(), 65.0f)
                    val params = FrameLayout.LayoutParams(dipToPixels, dipToPixels)
                    params.gravity = 53
                    val badgeView = snipeView
                    if (badgeView == null) {
                        val newBadgeView = ImageView(context)
                        snipeView = newBadgeView
                        addView(newBadgeView, params)
                    } else {
                        updateViewLayout(badgeView, params)
                    }
                    val instance = FPImageLoader.getInstance()
                    val snipe = backCoverPreference.snipe
                    instance.displayImage(snipeView, snipe)
                    snipeView!!.visibility = View.VISIBLE
                    snipeShown = true
                }
            }
            if (!snipeShown) {
                val badgeView = snipeView
                if (badgeView != null) {
                    badgeView.visibility = View.GONE
                }
            }

            // Covers pages whose slots were all marked loaded synchronously during this refresh.
            onPhotoLoadComplete()
            if (needsRefresh) {
                needsRefresh = true
            }
            // A cover with a photo-less template and no photo slots reports a failed load.
            if ((page!!.isFrontCover() || page!!.isRearCover()) && template != null && template.hasNoPhotos()
                && (photoSlots == null || photoSlots.size <= 0)
            ) {
                val listener = pageLoadingListener
                if (listener != null) {
                    listener.onPageLoadFailed(this)
                }
            }
            showTemplateIdDebug(template)
            return
        }
        Log.d("pagination", "internalRefresh--->return 1")
    }

    // The page's display index in its book (pageIndexOf), as notifyPageIndex reports it
    val pageIndex: Int get() = page!!.photoBook.pageIndexOf(page!!)

    var pageOffsetY = 0

    var pageOffsetX = 0

    val slotBitmaps: HashMap<String, Any> = HashMap()

    val slotMaskBitmaps: HashMap<String, Any> = HashMap()

    val slotLayoutParams: HashMap<String, Any> = HashMap()

    val slotTextViews: HashMap<String, Any> = HashMap()

    val slotEditHelpers: HashMap<String, Any> = HashMap()

    var pageLoaded = false

    private var dragging = false

    var borderShown = false

    var borderPaint: Paint? = null

    var lastSlotName: String? = null

    var isPageSelected = false

    // Exchanges the photos of two slots with a 200 ms animation. A temporary view carries the
    // target's photo to the source slot, and the dragged view flies to the target slot. The model
    // (slot names and view photos) and the page refresh change before the animation starts, and
    // finishSwapPhoto runs after it ends. activeTouchView and activeLayoutParams must be set.
    fun swapPhoto(view_from: CALImageTouchView?, view_to: CALImageTouchView?) {

        if (isSwapping) {
            Log.e(TAG, "swapPhoto: isSwapping = true")
            return
        }

        // 防止view为null的时候出现卡死或者崩溃
        if (view_from == null) {
            finishSwapPhoto()
            Log.e(TAG, "swapPhoto--->from==null!")
            return
        }
        if (view_to == null) {
            finishSwapPhoto()
            Log.e(TAG, "swapPhoto--->to==null!")
            return
        }


        // Slot views are tagged with their slot name when created, so the tags give the slot
        // names.
        val slotName_from = view_from.tag as String
        val slotName_to = view_to.tag as String
        Log.d(TAG, "swapPhoto--->$slotName_from to $slotName_to")
        if (slotName_from.equals(slotName_to, ignoreCase = true)) {
            Log.d(TAG, "swapPhoto--->same slot!")
            finishSwapPhoto()
            return
        }
        // change mask helpers
        // 1/4 swap mask helper
        val maskHelper_from = view_from.maskHelper
        val maskHelper_to = view_to.maskHelper
        // 2/4 get WDPhoto and exchange slots
        val photo_from = page!!.findPhotoBySlot(slotName_from)
        val photo_to = page!!.findPhotoBySlot(slotName_to)

        // A slot that receives no photo drops its edit helper.
        if (photo_from == null) {
            view_to.photoEditHelper = null
        }
        if (photo_to == null) {
            view_from.photoEditHelper = null
        }

        // Each photo takes the other slot's name, so page lookups by slot now return the swapped
        // photo.
        if (photo_from == null) {
            Log.e(TAG, "swapPhoto--->photo_from==null!")
        } else {
            photo_from.slotName = slotName_to
        }
        if (photo_to == null) {
            Log.e(TAG, "swapPhoto--->photo_to==null!")
        } else {
            photo_to.slotName = slotName_from
        }
        // 3/4 set EditHelper and ScaleType
        val maskBitmap = if (view_from.drawable != null) {
            (view_from.drawable as BitmapDrawable).bitmap
        } else {
            null
        }
        // Finding by slotName_to now returns the source photo, so this helper is the source photo
        // laid out in the target slot, built on the dragged view.
        val editHelperFrom = this.getSlotEditHelper(getPhotoSlotBySlotName(slotName_to), activeTouchView, maskBitmap)

        // The temporary view, built like a slot view for the target's photo, only for the flight
        // animation.
        val maskHelper_fake = CALImageTouchView(context)
        maskHelper_fake.setSlotName(slotName_to)
        maskHelper_fake.setPhotoEditListener(this)
        val maskBitmap_to = if (view_to.drawable != null) {
            (view_to.drawable as BitmapDrawable).bitmap
        } else {
            null
        }
        // The target's photo laid out in the source slot, on the temporary view.
        val editHelper_to = this.getSlotEditHelper(getPhotoSlotBySlotName(slotName_from), maskHelper_fake, maskBitmap_to)

        // 4/4 set animator
        val animatorSet = ArrayList<Animator>()
        // 为下面的动画设值
        val originalFromContainerLP = createSlotLayoutParams(getPhotoSlotBySlotName(slotName_from), 1.0f)
        // Pixel rects of both slots, which the flight animations start and end at.
        val originalToContainerLP = createSlotLayoutParams(getPhotoSlotBySlotName(slotName_to), 1.0f)
        if (contentFrame != null) {
            maskHelper_fake.setImageBitmap(maskBitmap_to)
            if (maskHelper_to != null) {
                maskHelper_fake.setInitialMaskHelper(maskHelper_to)
            } else {
                maskHelper_fake.scaleType = ImageView.ScaleType.CENTER_INSIDE
            }
            // 为下方的动画设值
            val fakeViewOriginalLayoutParams = FrameLayout.LayoutParams(originalToContainerLP.width, originalToContainerLP.height)
            // Positions inside contentFrame: page offset plus slot margin, minus the status bar
            // height while it is shown.
            fakeViewOriginalLayoutParams.leftMargin = pageOffsetX + originalToContainerLP.leftMargin
            fakeViewOriginalLayoutParams.topMargin = pageOffsetY + originalToContainerLP.topMargin - if (DeviceUtil.isStatusBarShown(context)) statusBarHeight else 0
            val fakeViewTargetLayoutParams = FrameLayout.LayoutParams(originalFromContainerLP.width, originalFromContainerLP.height)
            fakeViewTargetLayoutParams.leftMargin = pageOffsetX + originalFromContainerLP.leftMargin
            fakeViewTargetLayoutParams.topMargin = pageOffsetY - (if (DeviceUtil.isStatusBarShown(context)) statusBarHeight else 0) + originalFromContainerLP.topMargin
            fakeViewTargetLayoutParams.gravity = Gravity.TOP or Gravity.LEFT
            contentFrame!!.addView(maskHelper_fake)
            val fakeViewL = ValueAnimator.ofInt(fakeViewOriginalLayoutParams.leftMargin, fakeViewTargetLayoutParams.leftMargin)
            val fakeViewT = ValueAnimator.ofInt(fakeViewOriginalLayoutParams.topMargin, fakeViewTargetLayoutParams.topMargin)
            val fakeViewW = ValueAnimator.ofInt(fakeViewOriginalLayoutParams.width, fakeViewTargetLayoutParams.width)
            val fakeViewH = ValueAnimator.ofInt(fakeViewOriginalLayoutParams.height, fakeViewTargetLayoutParams.height)
            // Only the left updater reassigns the params. The other three change the same object,
            // and since the four play together every frame applies all four values.
            fakeViewL.addUpdateListener { animation ->
                fakeViewTargetLayoutParams.leftMargin = animation.animatedValue as Int
                maskHelper_fake.layoutParams = fakeViewTargetLayoutParams
            }
            fakeViewT.addUpdateListener { animation ->
                fakeViewTargetLayoutParams.topMargin = animation.animatedValue as Int
            }
            fakeViewW.addUpdateListener { animation ->
                fakeViewTargetLayoutParams.width = animation.animatedValue as Int
            }
            fakeViewH.addUpdateListener { animation ->
                fakeViewTargetLayoutParams.height = animation.animatedValue as Int
            }

            // Animates the temporary view's image matrix toward editHelper_to; null when no
            // animation can be built.
            val maskHelperAnimator = maskHelper_fake.createMatrixAnimator(editHelper_to)

            val animations_to: MutableList<Animator> = ArrayList()
            animations_to.add(fakeViewL)
            animations_to.add(fakeViewT)
            animations_to.add(fakeViewW)
            animations_to.add(fakeViewH)
            if (maskHelperAnimator != null) {
                animations_to.add(maskHelperAnimator)
            }
            val fakeViewAnimatorSet = AnimatorSet()
            fakeViewAnimatorSet.playTogether(animations_to)
            // 动画结束之后一定要去除多余的view
            fakeViewAnimatorSet.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    contentFrame?.removeView(maskHelper_fake)
                }
            })
            animatorSet.add(fakeViewAnimatorSet)

            contentFrame!!.bringChildToFront(activeTouchView)
        }
        // fly from
        // 将LayoutParams值固定为WindowManager.LayoutParams，方便下面动画的视觉效果的实现
        val originalLayoutParams = WindowManager.LayoutParams()
        originalLayoutParams.format = PixelFormat.TRANSLUCENT
        originalLayoutParams.gravity = Gravity.TOP or Gravity.LEFT
        originalLayoutParams.x = pageOffsetX + originalToContainerLP.leftMargin
        originalLayoutParams.y = pageOffsetY - (if (DeviceUtil.isStatusBarShown(context)) statusBarHeight else 0) + originalToContainerLP.topMargin
        originalLayoutParams.width = originalToContainerLP.width
        originalLayoutParams.height = originalToContainerLP.height
        // The dragged view flies from where it is now to the target slot's rect.
        val currentLayoutParams = activeLayoutParams!!
        val flyX = ValueAnimator.ofInt(currentLayoutParams.leftMargin, originalLayoutParams.x)
        flyX.addUpdateListener { animation ->
            activeLayoutParams?.leftMargin = animation.animatedValue as Int
            activeTouchView?.layoutParams = activeLayoutParams
        }
        val flyY = ValueAnimator.ofInt(currentLayoutParams.topMargin, originalLayoutParams.y)
        flyY.addUpdateListener { animation ->
            activeLayoutParams?.topMargin = animation.animatedValue as Int
            activeTouchView?.layoutParams = activeLayoutParams
        }
        val flyW = ValueAnimator.ofInt(currentLayoutParams.width, originalLayoutParams.width)
        flyW.addUpdateListener { animation ->
            activeLayoutParams?.width = animation.animatedValue as Int
            activeTouchView?.layoutParams = activeLayoutParams
        }
        val flyH = ValueAnimator.ofInt(currentLayoutParams.height, originalLayoutParams.height)
        flyH.addUpdateListener { animation ->
            activeLayoutParams?.height = animation.animatedValue as Int
            activeTouchView?.layoutParams = activeLayoutParams
        }
        val animatorSet_from = AnimatorSet()
        animatorSet_from.playTogether(flyX, flyY, flyW, flyH)
        animatorSet.add(animatorSet_from)
        // With a source helper the dragged view's matrix animates to the new placement; without
        // one it just shows the image centred.
        if (maskHelper_from != null) {
            activeTouchView!!.scaleType = ImageView.ScaleType.MATRIX
            activeTouchView!!.setInitialMaskHelper(maskHelper_from)
            val outAnimator = activeTouchView!!.createMatrixAnimator(editHelperFrom)
            if (outAnimator != null) {
                animatorSet.add(outAnimator)
            }
        } else {
            activeTouchView!!.scaleType = ImageView.ScaleType.CENTER_INSIDE
        }
        // commit changes and set view VISIBILITY
        // swap
        view_from.setPhoto(photo_to)
        // The views now show each other's photos; the target view is hidden until the flight ends.
        view_to.setPhoto(photo_from)

        // we will disable any operation before fly animation finish
        view_to.visibility = View.GONE
        // refresh page
        this.refreshPage()
        // Touch is turned back on one loop pass later, before the animation finishes, unless the
        // flags keep it off.
        if (pageFlags?.keepTouchDisabled != true) {
            Handler().post { touchEnabled = true }
        }
        // All flights and matrix animations run together in one 200 ms eased set.
        val animatorSet2 = AnimatorSet()
        animatorSet2.playTogether(animatorSet)
        animatorSet2.duration = 200
        animatorSet2.interpolator = AccelerateDecelerateInterpolator()
        animatorSet2.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                view_from.visibility = View.INVISIBLE
            }

            // Both views reappear together at the end; the cleanup is posted after them.
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                view_from.visibility = View.VISIBLE
                view_to.visibility = View.VISIBLE
                Handler().post { finishSwapPhoto() }
            }
        })
        animatorSet2.start()
    }

    // True only when the page has exactly as many photos as photo slots.
    fun hasAllPhotos(): Boolean {
        val photoSlots = page!!.getPhotoSlotList()
        val photos = page!!.photos
        return photos != null && photoSlots != null && photos.size == photoSlots.size
    }

    // 为新的view设置initial值
    open fun setPhotoFitInit(photoSlot: CALPhotoSlot?, photo: CALPhoto?, photoEditHelper: CALPhotoEditHelper) {
        if (photoSlot == null) {
            Log.e(TAG, "setWDPhotoFitInit--->photoSlot==null!")
            return
        }
        if (photo != null) {
            val meta = photo.imageMeta
            if (meta != null) {
                // Only fillFit is copied; without a photo or meta the helper keeps its own.
                val fillFit = meta.fillFit
                photoEditHelper.imageMeta.fillFit = fillFit
            }
        }
    }

    // Hit test for slot-edge handles in change-layout mode. On the selected slot's cached copy it
    // sets locked (left edge), hidden (right), flagged (top) and fixed (bottom) when that edge
    // lies within 40 px of the touch. Edges on the page border in full-bleed modes, or on the
    // template bounds in default modes, cannot be grabbed. Returns whether any edge was grabbed.
    @Synchronized
    fun isClickDownOnHandle(cur_x: Int, cur_y: Int): Boolean {
        // 验证当前页是否存在可拖动的靠边的边框
        if (!showLikeCaption) {
            return false
        }
        if (pendingSlots.size <= 0) {
            Log.e(TAG, "isClickDownOnHandle--->m_photoSlotsCache==null!")
            return false
        }
        isSameSlot()
        // Requires a selected slot, since clickedSlot is dereferenced with !! below.
        clickedSlot = getSelectedPhotoSlotCache()

        val templateRect = page!!.getTemplate().getBoundingRect()
        // An 80 px band around the touch x. contains(x, 1) tests only x, because y 1 lies inside
        // the band's full height. Example: touch 200 and a left edge at 230 fall inside 160 to
        // 240, so the left edge is grabbed.
        val rect_x = Rect(cur_x - 40, 0, cur_x + 40, pageHeight)
        val layoutMode = page!!.layoutMode
        // In enlarge modes a touch within 40 px of either page side grabs nothing horizontally.
        if ((layoutMode == CALPage.LayoutMode.ModeEnlarge || layoutMode == CALPage.LayoutMode.ModeEnlargeCP) && (Math.abs(cur_x) <= 40 || Math.abs(cur_x - pageWidth) <= 40)) {
            clickedSlot!!.locked = false
            clickedSlot!!.hidden = false
        } else if ((page!!.layoutMode == CALPage.LayoutMode.ModeDefault || page!!.layoutMode == CALPage.LayoutMode.ModeDefaultCP) && Math.abs(cur_x - templateRect.left * pageWidth) <= 40) {
            clickedSlot!!.locked = false
            clickedSlot!!.hidden = false
        } else if ((page!!.layoutMode == CALPage.LayoutMode.ModeDefault || page!!.layoutMode == CALPage.LayoutMode.ModeDefaultCP) && Math.abs(cur_x - (pageWidth - templateRect.right * pageWidth)) <= 40) {
            clickedSlot!!.locked = false
            clickedSlot!!.hidden = false
        } else {
            clickedSlot!!.locked = rect_x.contains((clickedSlot!!.x * pageWidth).toInt(), 1)
            clickedSlot!!.hidden = rect_x.contains((clickedSlot!!.width * pageWidth + clickedSlot!!.x * pageWidth).toInt(), 1)
        }

        // The same test down the page for the top and bottom edges.
        val rect_y = Rect(0, cur_y - 40, pageWidth, cur_y + 40)
        val pageVerticalLayoutMode = page!!.layoutMode
        if ((pageVerticalLayoutMode == CALPage.LayoutMode.ModeEnlarge || pageVerticalLayoutMode == CALPage.LayoutMode.ModeEnlargeCP) && (Math.abs(cur_y) <= 40 || Math.abs(cur_y - pageHeight) <= 40)) {
            clickedSlot!!.flagged = false
            clickedSlot!!.fixed = false
        } else if ((page!!.layoutMode == CALPage.LayoutMode.ModeDefault || page!!.layoutMode == CALPage.LayoutMode.ModeDefaultCP) && Math.abs(cur_y - templateRect.top * pageHeight) <= 40) {
            clickedSlot!!.flagged = false
            clickedSlot!!.fixed = false
        } else if ((page!!.layoutMode == CALPage.LayoutMode.ModeDefault || page!!.layoutMode == CALPage.LayoutMode.ModeDefaultCP) && Math.abs(cur_y - (pageHeight - templateRect.bottom * pageHeight)) <= 40) {
            clickedSlot!!.flagged = false
            clickedSlot!!.fixed = false
        } else {
            clickedSlot!!.flagged = rect_y.contains(1, (clickedSlot!!.y * pageHeight).toInt())
            clickedSlot!!.fixed = rect_y.contains(1, (clickedSlot!!.height * pageHeight + clickedSlot!!.y * pageHeight).toInt())
        }
        // Other slots get the neighbour flags, so they resize along with the grabbed edge; the
        // flags are mirrored into the cache by index.
        val photoSlots = page!!.getPhotoSlotList()
        if (photoSlots != null) {
            for (i in photoSlots.indices) {
                val slot = photoSlots[i] as CALPhotoSlot
                // The cache must hold as many slots, in the same order, as the page list.
                val slotCache = pendingSlots[i]
                if (clickedSlot!!.label.equals(slot.label, ignoreCase = true)) {
                    slot.copyFrom(clickedSlot!!)
                    slotCache.copyFrom(clickedSlot!!)
                } else {
                    slot.locked = false
                    slot.flagged = false
                    slot.hidden = false
                    slot.fixed = false
                    // A slot whose right edge lies within 30 px of a grabbed edge moves its right
                    // edge, and a slot whose left edge lies there moves its left edge. Example:
                    // grabbed left edge at 500 and another slot ending at 490: |500-490| = 10, so
                    // that slot's right edge follows.
                    if (clickedSlot!!.locked || clickedSlot!!.hidden) {
                        if (clickedSlot!!.locked) {
                            slot.hidden = Math.abs(clickedSlot!!.x * pageWidth - (slot.width * pageWidth + slot.x * pageWidth)) <= 30
                        }
                        if (clickedSlot!!.hidden) {
                            if (!slot.hidden) {
                                slot.hidden = Math.abs(clickedSlot!!.width * pageWidth + clickedSlot!!.x * pageWidth - (slot.width * pageWidth + slot.x * pageWidth)) <= 30
                            }
                        }
                        slotCache.hidden = slot.hidden
                        if (clickedSlot!!.hidden) {
                            slot.locked = Math.abs(clickedSlot!!.width * pageWidth + clickedSlot!!.x * pageWidth - slot.x * pageWidth) <= 30
                        }
                        if (clickedSlot!!.locked) {
                            if (!slot.locked) {
                                slot.locked = Math.abs(clickedSlot!!.x * pageWidth - slot.x * pageWidth) <= 30
                            }
                        }
                        slotCache.locked = slot.locked
                    }
                    if (clickedSlot!!.flagged || clickedSlot!!.fixed) {
                        if (clickedSlot!!.flagged) {
                            slot.fixed = Math.abs(clickedSlot!!.y * pageHeight - (slot.height * pageHeight + slot.y * pageHeight)) <= 30
                        }
                        if (clickedSlot!!.fixed) {
                            if (!slot.fixed) {
                                slot.fixed = Math.abs(clickedSlot!!.height * pageHeight + clickedSlot!!.y * pageHeight - (slot.height * pageHeight + slot.y * pageHeight)) <= 30
                            }
                        }
                        slotCache.fixed = slot.fixed
                        if (clickedSlot!!.fixed) {
                            slot.flagged = Math.abs(clickedSlot!!.height * pageHeight + clickedSlot!!.y * pageHeight - slot.y * pageHeight) <= 30
                        }
                        if (clickedSlot!!.flagged) {
                            if (!slot.flagged) {
                                slot.flagged = Math.abs(clickedSlot!!.y * pageHeight - slot.y * pageHeight) <= 30
                            }
                        }
                        slotCache.flagged = slot.flagged
                    }
                }
            }
        }
        // The neighbour slots that limit the drag are recomputed from the new flags.
        updateSlotExtremes()
        return clickedSlot!!.locked || clickedSlot!!.hidden || clickedSlot!!.flagged || clickedSlot!!.fixed
    }

    // Open so that subclasses can give empty slots their own background.
    open fun clearViewBackground(v: CALImageTouchView) {
        v.setBackgroundColor(Color.TRANSPARENT)
    }

    // Edges count here, unlike getImageTouchViewAt. Any TextView child of the top half qualifies.
    fun hasTextViewAt(x: Int, y: Int): Boolean {
        val cnt = halfTopPageView!!.childCount
        for (i in 0 until cnt) {
            val child = halfTopPageView!!.getChildAt(i)
            val chl_left = child.x
            val chl_top = child.y
            val w = child.width.toFloat()
            val h = child.height.toFloat()

            if (x >= chl_left && x <= chl_left + w && y >= chl_top && y <= chl_top + h && child is TextView) {
                return true
            }
        }
        return false
    }

    open fun hideSelectionView() {
        if (bottomImageView != null) {
            bottomImageView!!.visibility = View.GONE
        }
    }

    fun hasImageTouchViewAt(x: Int, y: Int): Boolean {
        val cnt = halfTopPageView!!.childCount
        for (i in 0 until cnt) {
            val child = halfTopPageView!!.getChildAt(i)
            val chl_left = child.x
            val chl_top = child.y
            val w = child.width.toFloat()
            val h = child.height.toFloat()

            if (x >= chl_left && x <= chl_left + w && y >= chl_top && y <= chl_top + h && child is CALImageTouchView) {
                return true
            }
        }
        return false
    }

    // check if the drag is still done over a same slot
    fun isSameSlot(): Boolean {
        // False only when both the gesture view and the view for captionText exist and their tags
        // differ, ignoring case.
        val currSlotView = getImageViewByPhotoSlotName(captionText)
        if (gestureImageView != null && currSlotView != null && !(gestureImageView!!.tag as String).equals(currSlotView.tag as String, ignoreCase = true)) {
            Log.e(TAG, "isClickDownOnHandle--->different slot!")
            return false
        }
        return true
    }

    // check if show low resolution alert
    open fun checkLowResolution(slot: CALPhotoSlot): Boolean {
        // False whenever the client low-resolution check is off.
        var lowResolution = false
        if (LowResolutionHelper.isClientLowResolutionEnable()) {
            val book = photoBook
            // A book with a preview design reports isEditablePage() instead of measuring.
            if (book != null && book.hasPreviewDesign) {
                return isEditablePage()
            }

            val photo = page!!.findPhotoBySlot(slot.label)
            if (photo != null) {
                val photoView = imageViewsBySlot[slot.label]
                if (photoView != null) {
                    // The cast requires the slot view to be an image touch view. Only views whose
                    // helper holds a bitmap object are measured; a view without a helper stays
                    // unflagged.
                    val maskHelper: CALPhotoEditHelper? = (photoView as CALImageTouchView).maskHelper
                    val imgMeta: PhotoEditHelperBase.ImageMeta?
                    if (maskHelper == null) {
                        imgMeta = photo.imageMeta
                    } else {
                        imgMeta = maskHelper.normalizeMeta(maskHelper.imageMeta)
                        if (maskHelper.bitmapObject == null) {
                            return lowResolution
                        }
                    }
                    if (imgMeta != null) {
                        val item = photo.findPhotoItem()
                        if (item != null && item.getSource() != Source.Dropbox) {
                            val crop_w = item.imageWidth
                            // image dimensions are greater than 0
                            if (crop_w > 0) {
                                val crop_h = item.imageHeight
                                if (crop_h > 0) {
                                    val rotate = imgMeta.rotation
                                    // Rotation near a quarter or three-quarter turn counts as
                                    // rotated. Example: 90.0 and 270.5 do, 180 does not.
                                    val isRotateOrScale = rotate > 89f && rotate <= 91f || rotate > 269f && rotate < 271f
                                    if (crop_w >= 1 && crop_h >= 1) {
                                        if (maskHelper != null) {
                                            // The slot's size in the book's dimension units, which
                                            // isLowResolution multiplies by ppi.
                                            val fw = slot.width * CALDimensionHelper.getWidth(photoBook)
                                            val fh = slot.height * CALDimensionHelper.getHeight(photoBook)
                                            lowResolution = isLowResolution(item.getSource(), crop_w, crop_h, imgMeta.scale, isRotateOrScale,
                                                    maskHelper.getProperRectOption(), RectF(0f, 0f, fw, fh)
                                            )
                                        }
                                        // Each flagged item sends the warning event only once,
                                        // tracked by item id.
                                        if (lowResolution) {
                                            if (!LowResolutionPhotoTrackHelper.isTracked(item.itemId)) {
                                                TrackEventManager.dispatch(ImageResolutionWarningDisplayedEvent(item.itemId))
                                                LowResolutionPhotoTrackHelper.markTracked(item.itemId)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return lowResolution
    }

    // True when the page's isMultiSlot is true; false for no page.
    fun hasPageWithWdFlag(): Boolean {
        val page = this.page
        return page != null && page.isMultiSlot()
    }

    // Compares each page photo's slotName, ignoring case, with the argument; refreshSlotBorder
    // passes slot labels.
    fun containsPhoto(photoId: String?): Boolean {
        if (photoId == null) {
            return false
        }
        for (photo in page!!.photos) {
            val slotName = (photo as CALPhoto).slotName
            if (slotName != null && slotName.compareTo(photoId, ignoreCase = true) == 0) {
                return true
            }
        }
        return false
    }

    // Metas are saved back from the views only while no swap is pending.
    fun refreshViews() {
        if (!hasPendingSwap) {
            restoreMaskHelpers()
        }
        if (allowZoom) {
            refreshPhotoSlotViews()
        }
    }

    // The bitmap's own size is used for the helper's bitmap object, keyed by the photo id.
    fun setPhotoBitmap(photo: CALPhoto, iv: CALImageTouchView, bitmap: Bitmap, photoSlot: CALPhotoSlot, frameLayoutParams: FrameLayout.LayoutParams) {
        iv.setImageBitmap(bitmap)
        initMaskHelper(iv, photoSlot, PhotoEditHelperBase.BitmapObject(photo.photoId, bitmap.width, bitmap.height), frameLayoutParams, photo)
    }

    /**
     * False when the page has no photos, or when it is a regular page with a comments slot. Cover
     * pages are not editable in a precurated book, whose cover comes made. An AddPage is editable
     * only outside a precurated book.
     */
    fun isEditablePage(): Boolean {
        if (!page!!.hasPhotos()) {
            return false
        }
        if (page!!.pageType == CALPage.PageType.Page && page!!.hasCommentsSlot()) {
            return false
        }

        if ((page!!.pageType == CALPage.PageType.CoverFront || page!!.pageType == CALPage.PageType.CoverRear
                        || page!!.pageType == CALPage.PageType.CoverFrontBack || page!!.pageType == CALPage.PageType.CoverRearBack)
                && photoBook!!.isPrecuratedCalendar) {
            return false
        }

        return page!!.pageType != CALPage.PageType.AddPage || !photoBook!!.isPrecuratedCalendar
    }

    /**
     * A second layout pass is posted so it runs after messages already queued on this thread's
     * looper, behind the refresh. A looper is required on the calling thread.
     */
    fun refreshPage2() {
        this.refreshPage()
        Handler().post(object : Runnable {
            override fun run() {
                requestLayout()
            }
        })
    }

    @ColorInt
    fun getGrayBg(): Int {
        // Content pages, and the monthly app, use the page gray; covers use the cover gray.
        return if (page!!.isPageType() || AppInfo.isSAMonthlyApp()) resources.getColor(R.color.page_gray_bg) else resources.getColor(
            R.color.cover_gray_bg
        )
    }

    override fun getTopPageWidth(): Int {
        return this.pageWidth
    }

    override fun getTopPageHeight(): Int {
        return this.pageHeight
    }

    val pageGapFromExternal: Float
        get() = this.extraHeight

    // The first entry in HashMap iteration order, which need not be the first slot.
    val defaultImageLayoutParam: FrameLayout.LayoutParams?
        get() {
            if (page != null && page!!.getPhotoSlotList() != null && page!!.getPhotoSlotList()!!.size > 0) {
                val it = imageViewsBySlot.entries.iterator()
                if (it.hasNext()) {
                    val entry = it.next()
                    return createSlotLayoutParams(page!!.getPhotoSlot(entry.key as String), 1.0f)
                }
            }

            return null
        }

    // Like defaultImageLayoutParam, the first caption in HashMap order.
    val defaultOneCaptionEditView: TextView?
        get() {
            val it = captionViews2.keys.iterator()
            if (it.hasNext()) {
                val entry = it.next()
                return captionViews2.get(entry) as TextView?
            }

            return null
        }

    var _m_loadedcount = 0

    // Without a gesture view it takes the view of the first cached slot, or else of the first page
    // slot. With one, if the view at its photo's slot holds another photo, that view is taken. Any
    // exception, such as a view without a photo, is logged and the current view stays.
    val m_gesture_imageView: CALImageTouchView?
        get() {
            if (this.gestureImageView == null) {
                if (pendingSlots.size > 0) {
                    this.gestureImageView = this.getImageViewByPhotoSlot(pendingSlots[0]) as CALImageTouchView?
                } else {
                    val photoSlots = this.page!!.getPhotoSlotList()
                    if (photoSlots != null && photoSlots!!.size > 0) {
                        this.gestureImageView = this.getImageViewByPhotoSlot(photoSlots!![0]) as CALImageTouchView?
                    }
                }
            } else {
                try {
                    val currentPhoto = this.gestureImageView!!.getPhoto()
                    val gestureView =
                        this.getImageViewByPhotoSlotName(currentPhoto!!.slotName) as CALImageTouchView
                    if (!currentPhoto.equals(gestureView.getPhoto())) {
                        this.gestureImageView = gestureView
                    }
                } catch (e: Exception) {
                    LoggerUtil.logException("exception:", e)
                }

            }

            return this.gestureImageView
        }

    // The page slot whose label matches the gesture view's tag, ignoring case.
    val selectedPhotoSlot: CALPhotoSlot?
        get() {
            if (this.gestureImageView == null) {
                this.gestureImageView = this.m_gesture_imageView
                Log.e("CALPageView", "getSelectedPhotoSlot--->slot==null!")
                if (this.gestureImageView == null) {
                    return null
                }
            }

            val label = this.gestureImageView!!.tag as String?
            val photoSlots = this.page!!.getPhotoSlotList()
            if (photoSlots != null && !photoSlots!!.isEmpty()) {
                for (photoSlot in photoSlots!!) {
                    if (photoSlot.label!!.equals(label, ignoreCase = true)) {
                        return photoSlot
                    }
                }
            }
            return null
        }

    // Like selectedPhotoSlot but from pendingSlots, so handle edits change the cached copy rather
    // than the page's slot.
    fun getSelectedPhotoSlotCache(): CALPhotoSlot? {
        if (this.gestureImageView == null) {
            this.gestureImageView = this.m_gesture_imageView
            Log.e("CALPageView", "getSelectedPhotoSlot--->slot==null!")
            if (this.gestureImageView == null) {
                return null
            }
        }

        val label = this.gestureImageView!!.tag as String?
        for (photoSlot in pendingSlots) {
            if (photoSlot.label!!.equals(label, ignoreCase = true)) {
                return photoSlot
            }
        }
        return null
    }

    // An empty uri reports failure to the listener at once, then sends two tracker events
    // describing the page's background state. Otherwise it loads without a view: at slot size for
    // instant books with params, at 1.5 times the screen's shorter side square when largeSize,
    // else at 512x512.
    fun loadBackgroundImage(uri: String?, view: ImageView?, listener: FPImageLoadingListener, largeSize: Boolean,
                            params: FrameLayout.LayoutParams?) {
        val eventValue: Long = 1L
        if (TextUtils.isEmpty(uri)) {
            listener.onLoadingFailed(uri, view, null)
            try {
                val background: CALBackgroundBase = page!!.background
                val application: BaseApplication = AppInfo.getApplication()
                val builder = StringBuilder("templateid=").append(page!!.getTemplate().templateId).append(", pageIndex=")
                    .append(pageIndex).append(", bgType=").append(background.type).append(", bgName=")
                    .append(page!!.getPatternName()).append(", flag=")
                // A failure to build or send the events is only logged; the method returns either
                // way.
                val flagPage = page!!
                val backgroundApplied = flagPage.isBgManuallySet
                val hasTemplateBackground = flagPage.getTemplate() != null && !TextUtils.isEmpty(flagPage.getTemplate().defaultBgColor)
                val hasBackground = page!!.background != null
                val trackedPage = page!!
                val book = trackedPage.photoBook
                // The bracketed flags are, in order: background set by hand, template background
                // present, hasBackground, the book's background and colour-set flag, then the
                // page's pattern background.
                CALTrackerHelper.sendEvent(application, "BG issues", "generateKey null!",
                    builder.append("[" + backgroundApplied + "," + hasTemplateBackground + "," + hasBackground + ","
                            + (book.background != null) + "," + book.pngColorSet + "," + trackedPage.hasPatternBackground() + "]")
                        .append(", ").append(CALPreference.getInstallID()).toString(), eventValue)
                val jsonApplication: BaseApplication = AppInfo.getApplication()
                val jsonBuilder = StringBuilder("pageIndex=").append(pageIndex).append(", json=")
                val jsonPage = page!!
                val backgroundName = jsonPage.getPatternName()
                CALTrackerHelper.sendEvent(jsonApplication, "BG issues", "generateKey null! - JSON",
                    jsonBuilder.append(if (jsonPage.photoBook != null && !TextUtils.isEmpty(backgroundName))
                        CALDeveloperPreferences.getPatternByName(jsonPage.getPatternName()) else null).append(", ")
                        .append(CALPreference.getInstallID()).toString(), eventValue)
                return
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
                return
            }
        }
        val scaleType = if (view == null) {
            FPViewScaleType.FIT_INSIDE
        } else {
            FPViewScaleType.fromImageView(view)
        }
        // Example: a shorter side of 1080 gives 1620x1620.
        val largeSide = MathUtil.mathRound2Int(CALUtils.getScreenShorterSideSize(context) * 1.5f)
        val currentPage = page
        // instant books load at the slot size, otherwise a fixed target size
        val aware = if (currentPage != null && currentPage.bookType == CALPhotoBook.CALBookType.InstantBook && params != null)
            FPNonViewAware(FPImageSize(params.width, params.height), scaleType)
        else if (largeSize) FPNonViewAware(FPImageSize(largeSide, largeSide), scaleType)
        else FPNonViewAware(FPImageSize(512, 512), scaleType)
        FPImageLoader.getInstance().displayAwareImage(uri, aware, if (largeSize) displayOptionsZoomed else displayOptions, listener)
    }

    fun loadSlotImage(slot: CALPhotoSlot, params: FrameLayout.LayoutParams, view: CALImageTouchView, photo: CALPhoto,
                      aware: FPNonViewAware, uri: String, thumbnail: Boolean, forceRefresh: Boolean) {
        // The load size comes from getProperImageSize, not from aware.
        FPImageLoader.getInstance()
            .loadBitmapAsync(uri, getProperImageSize(), if (thumbnail) thumbnailDisplayOptions else displayOptions,
                SlotImageLoadingListener(this, view, slot))
    }

    // Without a listener nothing happens; otherwise the book edit is broadcast and touch is
    // reported enabled.
    override fun onImageChanged() {
        if (this.photoBookListener != null) {
            CALPhotoBookManager.getInstance().broadcastBookEdited()
            photoBookListener!!.onTouchEnabledChanged(true)
        }
    }

    // Applies the meta to the parent page view's view for the same slot and animates to the new
    // matrix. Without a parent it does nothing.
    override fun onEditBegin(slotName: String, meta: PhotoEditHelperBase.ImageMeta) {
        parentPageView?.run {
            val imageView = (imageViewsBySlot.get(slotName) as CALImageTouchView?)
            imageView?.run {
                val maskHelper = getMaskHelper()
                maskHelper?.run {
                    applyMeta(meta)
                    imageView.startMatrixAnimation(buildMatrix(imageMeta), -1, true)
                }
            }
        }
    }

    // Like onEditBegin, but the matrix is applied without an animation.
    override fun onEditChanged(slotName: String, meta: PhotoEditHelperBase.ImageMeta) {
        parentPageView?.run {
            (imageViewsBySlot.get(slotName) as CALImageTouchView?)?.run {
                var maskHelper = getMaskHelper()
                if (maskHelper != null) {
                    maskHelper.applyMeta(meta)
                    val matrix = maskHelper.buildMatrix(maskHelper.imageMeta)
                    applyMatrix(matrix, false, true)
                }
            }
        }
    }

    // The rotation is added about the view's centre on top of the meta's matrix. Example: a
    // 300x200 view turns about 150,100.
    override fun onRotationChanged(slotName: String, degrees: Float) {
        parentPageView?.apply {
            (imageViewsBySlot.get(slotName) as CALImageTouchView?)?.run {
                val maskHelper = getMaskHelper()
                maskHelper?.imageMeta?.let { meta ->
                    val matrix = maskHelper.buildMatrix(meta)
                    val cx = width / 2.0f
                    val cy = height / 2.0f
                    Log.d("test touch ", "rotate center x = ${cx} y = ${cy} degree = $degrees")
                    matrix.postRotate(degrees, cx, cy)
                    applyMatrix(matrix, false, true)
                }
            }
        }
    }

    // Also adds names that the load map did not hold, such as the foil.
    fun markImageLoaded(slotName: String) {
        editHelpersBySlot.put(slotName, true)
        this.onPhotoLoadComplete()
    }

    // Outside edit mode the parent is asked not to intercept touches, so scrolling containers do
    // not take the page's gestures.
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (parent != null && !editMode) {
            parent.requestDisallowInterceptTouchEvent(true)
        }
        return super.dispatchTouchEvent(ev)
    }

    // Shows the selected view again and removes the floating copy; nothing runs while a swap is in
    // progress.
    fun finishSwapPhoto() {
        if (isSwapping) {
            Log.e("CALPageView", "onSwapPhotoFinished: isSwapping = true")
            return
        }
        gestureImageView?.visibility = View.VISIBLE
        removeDragImage()
    }

    // With the ShowRasterAreaBorder preference on, each raster slot of the current mode gets a 2
    // px outline. The paint is created on first use.
    override fun draw(canvas: Canvas) {
        super.draw(canvas)

        if (CALPersistData.instance().preferences.getBoolean("ShowRasterAreaBorder", false)) {
            val boxes = page!!.getTemplate().getRasterSlots(page!!.layoutMode)
            if (boxes != null) {
                if (borderPaint == null) {
                    borderPaint = Paint()
                    borderPaint!!.setAntiAlias(true)
                    borderPaint!!.setColor(Color.argb(255, 67, 110, 238))
                    borderPaint!!.setStyle(Paint.Style.STROKE)
                    borderPaint!!.setStrokeWidth(2f)
                }
                for (size in boxes) {
                    val left = size.x
                    val top = size.y
                    val right = left + size.width
                    val bottom = top + size.height

                    val rect = RectF(left * pageWidth, top * pageHeight.toFloat(),
                            right * pageWidth, bottom * pageHeight.toFloat())
                    canvas.drawRect(rect, borderPaint!!)
                }
            }
        }
    }

    // A page not found in the book (index < 0) reports the front cover's index instead, unless it
    // is the front cover itself. -1 is then passed on.
    fun notifyPageIndex() {
        if (photoBookListener != null) {
            var pageIndex = page!!.photoBook.pageIndexOf(page!!)
            if (pageIndex < 0) {
                val currPage = page!!
                val book = currPage.photoBook
                val firstPage = book.frontCover()
                if (currPage !== firstPage && firstPage != null) {
                    pageIndex = book.pageIndexOf(firstPage)
                }
            }
            photoBookListener!!.onPageIndexChanged(pageIndex)
        }
    }

    // Renders the page into a new ARGB bitmap on the background colour. The content itself is
    // drawn only for an editable page.
    val cachedBmpOfView: Bitmap
        get() {
            // A view that was never measured measures and lays itself out at pageWidth x
            // fullHeight first. When still unsized, it picks 400dp wide at the book's aspect
            // ratio.
            if (measuredHeight <= 0) {
                var width: Int
                var height: Int
                if (pageWidth > 0 && fullHeight > 0) {
                    width = pageWidth
                    height = fullHeight
                } else {
                    width = DeviceUtil.dipToPixels(AppInfo.getApplication(), 400f)
                    height = MathUtil.mathRound2Int(width * CALDimensionHelper.getAspectRatio(photoBook).toFloat())
                    calculateSize(width, height)
                    width = pageWidth
                    height = fullHeight
                }
                var widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                var heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
                measure(widthSpec, heightSpec)
                // 注意：上面测量了当前的根布局后，monthView的子视图需要再测量一遍
                monthView?.run {
                    layoutElements()
                    if (childCount > 0) {
                        var i = 0
                        while (i < childCount) {
                            var childView = getChildAt(i)
                            var params = childView.layoutParams
                            widthSpec = View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.EXACTLY)
                            heightSpec = View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
                            childView.measure(widthSpec, heightSpec)
                            i++
                        }
                    }
                }
                val newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(newBitmap)
                layout(0, 0, width, height)
                canvas.drawColor(page!!.getBackgroundColorInt())

                if (isEditablePage()) {
                    draw(canvas)
                }
                return newBitmap
            } else {
                // 页面整体size使用布局本身的长宽为准
                var params = layoutParams
                // A measured view uses its own params; zero sizes fall back to 400dp at the aspect
                // ratio.
                var width = params.width
                var height = params.height
                if (width <= 0 || height <= 0) {
                    width = DeviceUtil.dipToPixels(AppInfo.getApplication(), 400f)
                    height = MathUtil.mathRound2Int(width * CALDimensionHelper.getAspectRatio(photoBook).toFloat())
                    calculateSize(width, height)
                    width = pageWidth
                    height = fullHeight
                }
                val newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(newBitmap)
                canvas.drawColor(page!!.getBackgroundColorInt())

                if (isEditablePage()) {
                    draw(canvas)
                }
                return newBitmap
            }
        }

    val selected_image_touche_view: CALImageTouchView?
        get() = activeTouchView2

    val caption: CALCaption?
        get() {
            val captions = this.page!!.getCaptionsSorted() as List<CALCaption>?
            if (captions != null && captions.size > 0) {
                val caption = captions[0]
                // A parcel copy of the first sorted caption; its page reference is set to the
                // original's.
                val copyCaption = FileUtil.copy(caption, CALCaption.CREATOR)
                copyCaption.page = caption.page

                return copyCaption
            } else {
                return null
            }
        }

    // Label of the caption slot with the smallest y; the first one wins a tie. A page without a
    // template makes captionSlots!! throw.
    fun getToppestCaptionView(): String? {
        val template: CALLayoutTemplate? = this.page!!.getTemplate()
        val captionSlots = if (template != null) template.getCaptionSlots(this.page!!.layoutMode) else null
        var top = 0.0f
        var toppestSlotLabel: String? = null

        for (slot in captionSlots!!) {
            val slotTop = slot.y
            if (toppestSlotLabel == null || slotTop < top) {
                top = slotTop
                toppestSlotLabel = slot.label
            }
        }

        return toppestSlotLabel
    }

    val pageType: CALPage.PageType
        get() = this.page!!.pageType

    var mode: Int = 0

    // Empties a photo slot. Covers keep the slot view but drop its image, helper and face data;
    // other pages remove the view. The photo leaves the page and its meta is cleared. An empty
    // cover or page then gets a fresh template. refreshThumbnail decides whether covers refresh
    // and whether the index is reported.
    fun clearSlot(slot: CALPhotoSlot?, imageView: View?, refreshThumbnail: Boolean) {
        if (slot == null) return
        val iv = imageViewsBySlot[slot.label] as CALImageTouchView?
        if (iv != null) {
            if (pageType != CALPage.PageType.CoverFront && pageType != CALPage.PageType.CoverRear)
                iv.visibility = View.GONE
            if (allowSwap && hasPageWithWdFlag()) {
                iv.setBackgroundColor(getGrayBg())
            } else
                clearViewBackground(iv)
            iv.setImageBitmap(null)
        }
        if (pageType == CALPage.PageType.CoverFront || pageType == CALPage.PageType.CoverRear) {
            if (iv != null) {
                iv.photoEditHelper = null
                iv.photo = null
                iv.faceRects = null
                iv.totalFaceRect = null
                iv.selectedFaceRect = null
                iv.originalDrawable = null
                iv.invalidate()
            }
        } else {
            removeView(imageViewsBySlot[slot.label])
            imageViewsBySlot.remove(slot.label)
        }
        hasPhotoSlots = true
        // The view passed in, or else the slot's delete view, is hidden; the delete view is then
        // removed.
        val caption: View? = imageView ?: captionViews[slot.label]
        if (caption != null) caption.visibility = View.GONE
        removeView(captionViews[slot.label])
        captionViews.remove(slot.label)

        val photo: CALPhoto? = page!!.findPhotoBySlot(slot.label)
        page!!.removePhoto2(photo)
        val profilePhoto = page!!.profilePhoto
        // Removing the profile's photo clears the profile too.
        if (profilePhoto != null && photo != null && profilePhoto.photoId.equals(photo.photoId, ignoreCase = true)) {
            page!!.profilePhoto = null
        }

        clearSlotEditHelper(slot.label)
        if (photo != null) {
            photo.imageMeta = null
        }
        refreshPhotoSlotViews()

        if (photoBookListener != null)
            photoBookListener!!.onPhotoSlotClicked(slot)

        val d = page!!
        val type = d.pageType
        val coverType = CALPage.PageType.CoverFront
        val coverBack = CALPage.PageType.CoverRear
        val layoutMode = CALPage.LayoutMode.ModeDefault
        val enlarge = CALPage.LayoutMode.ModeEnlarge
        // A cover left without photos drops its captions and takes a new template, in enlarge mode
        // on the front and default mode on the rear.
        if (type == coverType || type == coverBack) {
            if (!d.hasPhotos()) {
                var caLayoutMode = layoutMode
                if (d.pageType != CALPage.PageType.CoverRear) {
                    caLayoutMode = enlarge
                }
                val template = d.template
                if (template != null && template.isFoil) {
                    if (rightImageView != null)
                        rightImageView!!.visibility = View.GONE
                }
                d.clearCaptions()
                val newTemplate = CALLayoutTemplateManager.getInstance().getTemplateForPage(d, photoBook!!.bookType!!)
                d.applyTemplate(newTemplate)
                d.layoutMode = caLayoutMode
                // When the old template has a rear cover, the front cover's template is reloaded
                // too.
                if (template != null && template.hasRearCover())
                    CALPhotoBookManager.getInstance().currentBook!!.frontCover().reloadTemplate()
                d.notifyBookChanged()
                if (refreshThumbnail) {
                    refreshPage()
                    notifyPageIndex()
                }
            }
        } else if (type == CALPage.PageType.Page) {
            // A content page that still has photos keeps its template.
            if (d.hasPhotos()) {
                return
            }
            val c = photoBook
            // The template is replaced only when the book is neither paid nor being generated. Cache
            // clearing and refresh below run in both cases.
            if ((c == null || !c.isPaid) && (c == null || !c.isGenerating)) {
                // The first template of the book's shape for this mode, or the book's default page
                // template. CP and enlarge modes fall back to default, and the comments caption
                // loses its line breaks.
                val shape = if (c != null && c.isSquareBook()) 1 else 0
                val templates = CALLayoutTemplateManager.getInstance().queryTemplatesByType(shape, 0, 1, d.layoutMode)
                val template: CALLayoutTemplate?
                if (templates.size > 0) {
                    template = templates[0]
                } else {
                    template = CALLayoutTemplateManager.getInstance().getDefaultPageTemplate(photoBook!!.bookType!!)
                }
                d.applyTemplate(template)
                val slots = template!!.getPhotoSlots(d.layoutMode)
                if (slots != null && slots.size > 0)
                    updateDeleteImageView(slots[0], null, null)
                if (d.layoutMode == CALPage.LayoutMode.ModeDefaultCP || d.layoutMode == CALPage.LayoutMode.ModeEnlargeCP || d.layoutMode == enlarge) {
                    d.layoutMode = CALPage.LayoutMode.ModeDefault
                    if (d.hasCommentsSlot()) {
                        val cap = d.findCaptionOfType(CALCaptionSlot.CaptionType.Comments)
                        cap?.clearLineBreaks()
                    }
                }
            }
            // The caches are cleared and the page refreshed whether or not the template changed.
            page!!.clearSlotCaches()
            page!!.notifyBookChanged()
            refreshPhotoSlotViews()
            refreshPage2()
            if (refreshThumbnail) {
                notifyPageIndex()
            }
        } else if (refreshThumbnail) {
            refreshPage()
            notifyPageIndex()
        }
    }

    // For each edge flag, keeps the flagged slot lying furthest toward that edge.
    @Synchronized
    fun updateSlotExtremes() {
        // hidden keeps the largest x in lastSlot, fixed the largest y in draggedSlot, locked the
        // smallest right edge in dropTargetSlot, and flagged the smallest bottom edge in
        // bottomSlot. Flags come from the cache and positions from the page list at the same
        // index.
        lastSlot = null
        draggedSlot = null
        dropTargetSlot = null
        bottomSlot = null
        val photoSlots = page!!.photoSlotList
        for (i in pendingSlots.indices) {
            val s0 = photoSlots[i] as CALPhotoSlot
            val s1 = pendingSlots[i]
            if (s1.hidden) {
                if (lastSlot != null) {
                    if (lastSlot!!.x < s0.x) {
                        lastSlot = s0
                    }
                } else {
                    lastSlot = s0
                }
            }

            if (s1.fixed) {
                if (draggedSlot != null) {
                    if (draggedSlot!!.y < s0.y) {
                        draggedSlot = s0
                    }
                } else {
                    draggedSlot = s0
                }
            }

            if (s1.locked) {
                if (dropTargetSlot != null) {
                    if ((dropTargetSlot!!.x + dropTargetSlot!!.width) > (s0.x + s0.width)) {
                        dropTargetSlot = s0
                    }
                } else {
                    dropTargetSlot = s0
                }
            }

            if (s1.flagged) {
                if (bottomSlot != null) {
                    if ((bottomSlot!!.y + bottomSlot!!.height) > (s0.y + s0.height)) {
                        bottomSlot = s0
                    }
                } else {
                    bottomSlot = s0
                }
            }
        }
    }

    // Refused in edit mode. Otherwise it records p in editing and installs the page's touch
    // listener.
    fun enableGestures(p: Boolean) {
        if (editMode) {
            Log.e("CALPageView", "addGestureListener failed, because forbidAllTouch is true ")
            return
        }

        this.editing = p
        this.setOnTouchListener(CALEasyTouchListener(this, CALPageViewTouchListener(this)))
    }

    fun refreshPage3() {
        // Reloads the images without recreating views.
        loadPageContent(page!!, false)
        // the month's grid too, from the book's calendar data, which a new answer replaces (a theme, a start month)
        layoutMonthView()
    }

    /**
     * Sets the view's per-page touch state after a refresh, as the edit page does for its page:
     * long taps (dirty3) only on a content page or either cover, swipes (hasPendingLoad) only on a
     * content page, and either only while the view is editing and its page can be edited. A
     * preview with gestures off (the arrange grid) gets neither. Redraws after.
     */
    fun updatePageState() {
        val editable = editing && isEditablePage()
        dirty3 = editable && (pageType == CALPage.PageType.Page || pageType == CALPage.PageType.CoverFront || pageType == CALPage.PageType.CoverRear)
        hasPendingLoad = editable && pageType == CALPage.PageType.Page
        invalidate()
    }

    // Restacks the children in template z-order. Text-wrap and photo views are raised in order.
    // Once all of them have been raised, the delete views and then the indicator and line views go
    // up once. Graphic and caption views rise at their own place. After the walk come the
    // decorations, wrappers, dedication, foil, spine, page images and month grid. The last raised
    // draws on top.
    open fun bringOverlaysToFront() {
        val pageBorderViewLocal = decorViews
        val imageTouchViewLocal = faceViewsBySlot
        val bitmapsBySlotLocal = bitmapsBySlot
        val template = page!!.template
        if (template != null) {
            val zOrderBackToFront = template.getZOrder(page!!.layoutMode)
            val renderCount = zOrderBackToFront?.size ?: 0
            var drawnCountBorder = borderViews.size
            var drawnCountPhoto = imageViewsBySlot.size
            var drawnCountImage = graphicSlotViews.size
            val drawnCountCopy = captionViews2.size
            var hasComments = false
            var hasBorders = false
            var hasImages = false
            var i = 0
            val n = renderCount
            while (i < n) {
                val slotName = zOrderBackToFront!![i]
                if (borderViews[slotName] != null) {
                    borderViews[slotName]!!.bringToFront()
                    drawnCountBorder--
                }
                if (imageViewsBySlot[slotName] != null) {
                    imageViewsBySlot[slotName]!!.bringToFront()
                    drawnCountPhoto--
                    if (gestureImageView != null && zOrderBackToFront[i] == gestureImageView!!.slotName) {
                        slotBorderView?.bringToFront()
                    }
                }
                // The counters reach zero once every text-wrap and photo view has been raised.
                // Only then do the comment-page delete views go up, and only once.
                if (drawnCountBorder <= 0 && drawnCountPhoto <= 0 && !hasComments) {
                    if (page!!.hasCommentsSlot() && this.showLikeCaption) {
                        try {
                            for (key in captionViews.keys)
                                captionViews[key]!!.bringToFront()
                        } catch (ignored: Exception) {
                        }

                        hasComments = true
                    }
                }
                if (graphicSlotViews[slotName] != null) {
                    graphicSlotViews[slotName]!!.bringToFront()
                    drawnCountImage--
                }
                if (drawnCountBorder <= 0 && drawnCountPhoto <= 0 && drawnCountImage <= 0 && !hasBorders) {
                    try {
                        for (key in bitmapsBySlotLocal.keys)
                            bitmapsBySlotLocal[key]!!.bringToFront()
                    } catch (ignored: Exception) {
                    }

                    hasBorders = true
                }
                if (drawnCountBorder <= 0 && drawnCountPhoto <= 0 && drawnCountImage <= 0 && !hasImages) {
                    try {
                        for (key in imageTouchViewLocal.keys)
                            imageTouchViewLocal[key]!!.bringToFront()
                    } catch (ignored: Exception) {
                    }

                    hasImages = true
                }
                // A caption's wrapper follows it only when hasPendingLoad is set; the map lookup
                // requires a wrapper then.
                if (captionViews2[slotName] != null) {
                    captionViews2[slotName]!!.bringToFront()
                    if (hasPendingLoad)
                        captionLayouts[slotName]!!.bringToFront()
                }
                i++
            }

            try {
                for (key in pageBorderViewLocal.keys)
                    pageBorderViewLocal[key]!!.bringToFront()
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
            }

            i = 0
            val n1 = renderCount
            while (i < n1) {
                try {
                    // An exception stops the pass over the remaining wrappers.
                    if (hasPendingLoad && captionLayouts[zOrderBackToFront!![i]] != null)
                        captionLayouts[zOrderBackToFront[i]]!!.bringToFront()
                    i++
                } catch (e: Exception) {
                    LoggerUtil.logException("exception:", e)
                    break
                }

            }

            try {
                pageTextView?.bringToFront()
                if (captionLayouts["dedication"] != null) {
                    captionLayouts["dedication"]!!.bringToFront()
                }
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
            }

            try {
                if (page!!.template.isFoil) {
                    rightImageView?.bringToFront()
                }
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
            }

            try {
                if (pageFlags != null && pageFlags!!.flagEpsilon) {
                    val spineSlot = CALDimensionHelper.createSpineSlot()
                    borderViewsBySlot[spineSlot.label]!!.bringToFront()
                    if (hasPendingLoad)
                        captionLayouts[spineSlot.label]!!.bringToFront()
                }
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
            }

            try {
                centerImageView?.bringToFront()
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
            }

            try {
                bottomImageView?.bringToFront()
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
            }

            monthView?.bringToFront()
            if (!page!!.hasCommentsSlot() && this.showLikeCaption) {
                try {
                    for (key in captionViews.keys)
                        captionViews[key]!!.bringToFront()
                } catch (e: Exception) {
                    LoggerUtil.logException("exception:", e)
                }
            }
            if (overlayImageView != null && overlayImageView!!.visibility == View.VISIBLE)
                overlayImageView!!.bringToFront()

            // Outside change-layout mode, with allowScale, the low-resolution indicators are
            // checked again last.
            if (!this.showLikeCaption && this.allowScale)
                refreshPhotoSlotViews()
        }
    }

    // Reloads the backgrounds, the graphic PNGs and the empty-slot placeholders without recreating
    // views. Covers and category-3 content pages load a pattern background by page id, or else set
    // a solid colour, and reload their graphic PNGs. Inside covers get a fixed colour. Finally
    // every empty photo view gets its add-photo placeholder.
    fun loadPageContent(page: CALPage, thumbnail: Boolean) {
        if (page.isCoverPageType) {
            if (page.isRearCover) {
                updateLogo()
            }

            if (page.photoBook != null) {
                val key: String

                // A pattern background is loaded under the page id, and the graphics reload with a
                // listener that handles the pattern case.
                if (page.hasPatternBackground()) {
                    key = page.pageId
                    loadImage(key, null, PatternBackgroundLoadingListener(this, key, page), false, null)

                    for ((key1, value) in graphicSlotViews) {
                        val slot = getGraphicSlotByName(key1)!!
                        loadImage("templatethumbnail:\\" + slot.fileName, value, GraphicSlotPngLoadingListener(value as ImageView, slot, page, this), true, createSlotLayoutParams(slot, 1.0f))
                    }
                } else {
                    // Without a pattern, graphics use the sentiment PNG when there is one, and the
                    // background takes the page colour.
                    var imageName: String?
                    for ((key1, value) in graphicSlotViews) {
                        val slot = getGraphicSlotByName(key1)!!
                        imageName = slot.fileName
                        if (slot.hasSentiments()) {
                            val sentiment = slot.getSentiment(this.page!!.candidateSelection)
                            if (sentiment != null) {
                                imageName = sentiment.png
                            }
                        }

                        if (!TextUtils.isEmpty(imageName)) {
                            loadImage("templatethumbnail:\\" + imageName, value, CoverPngLoadingListener(this, value as ImageView, page), true, createSlotLayoutParams(slot, 1.0f))
                        }
                    }
                    backgroundView!!.setBackgroundColor(page.backgroundColorInt)
                }
            }
        } else if (page!!.pageType == CALPage.PageType.Page && this.page!!.template.categoryType == 3) {
            // Category-3 templates also set the cover colour: -1 over a pattern, otherwise the
            // page's background colour.
            if (page.photoBook != null) {
                val key: String?

                if (page.hasPatternBackground()) {
                    key = page.pageId
                    loadImage(page.pageId, null, PatternBackgroundFallbackListener(this, key, page), false, null)
                    coverPngColor = -1
                    for ((key1, value) in graphicSlotViews) {
                        val slot = getGraphicSlotByName(key1)!!
                        loadImage("templatethumbnail:\\" + slot.fileName, value, GraphicSlotPngLoadingListener(value as ImageView, slot, page, this), true, createSlotLayoutParams(slot, 1.0f))
                    }
                } else {
                    for ((key1, value) in graphicSlotViews) {
                        val slot = getGraphicSlotByName(key1)!!
                        loadImage("templatethumbnail:\\" + slot.fileName, value, ImageViewLoadingListener(value as ImageView), true, createSlotLayoutParams(slot, 1.0f))
                    }
                    backgroundView!!.setBackgroundColor(page.backgroundColorInt)
                    coverPngColor = page.backgroundColorInt
                }
            }
        } else if (page.pageType == CALPage.PageType.CoverFrontBack || page.pageType == CALPage.PageType.CoverRearBack) {
            backgroundView!!.setBackgroundColor(resources.getColor(R.color.clr_insidecover))

        } else if (page.photoBook != null) {
            val key: String

            if (page.hasPatternBackground()) {
                key = page.pageId
                loadImage(page.pageId, ImageView(context), PatternBackgroundFallbackListener(this, key, page), false, null)
            } else {
                backgroundView!!.setBackgroundColor(page.backgroundColorInt)
            }
        }

        // Photos
        for ((key3, value) in imageViewsBySlot) {
            // The unnamed key, if any, is skipped. Slots holding a photo only get their background
            // cleared.
            if (TextUtils.isEmpty(key3)) continue

            val slot = getPhotoSlotBySlotName(key3)

            val photo: CALPhoto?
            if (value is CALImageTouchView) {
                val imageView = value
                photo = if (thumbnail) this.page!!.findPhotoBySlot(key3) else page!!.findPhotoBySlot(key3)
                if (photo != null && photo.findPhotoItem() != null) {
                    clearViewBackground(imageView)
                    continue
                } else {
                    // The add-photo icon shows only when rotation is allowed and the vertical
                    // spine flag is off; otherwise the slot is left blank.
                    if (allowRotate && (pageFlags == null || !pageFlags!!.flagEpsilon)) {
                        val lp = createSlotLayoutParams(slot, 1.0f)
                        val drawable: BitmapDrawable
                        // The icon is gray in change-layout mode, white on dark backgrounds or
                        // gray multi-slot slots, and otherwise tinted with the app's colour.
                        if (showLikeCaption) {
                            drawable = context.resources.getDrawable(R.drawable.cal_ic_action_add_photo_gray) as BitmapDrawable
                        } else if (!this.page!!.isLightBackground || allowSwap && hasPageWithWdFlag()) {
                            drawable = context.resources.getDrawable(R.drawable.cal_ic_action_add_photo_white) as BitmapDrawable
                        } else {
                            drawable = context.resources.getDrawable(R.drawable.cal_ic_action_add_photo) as BitmapDrawable
                            if (AppInfo.getAppName() == APP_NAME.CalendarApp) {
                                drawable.setTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.color_45)))
                            } else {
                                drawable.setTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorPrimary)))
                            }
                        }
                        // The icon is half the slot height wide, capped at its own width, and its
                        // height keeps its aspect ratio. Example: a 48x48 icon in a 200 px slot
                        // stays 48x48; in a 60 px slot it is 30x30.
                        val rect = Rect()
                        rect.right = (lp.height / 2)
                        val width = if (rect.right > drawable.intrinsicWidth)
                            drawable.intrinsicWidth
                        else
                            rect.right
                        rect.right = (width)
                        rect.bottom = (width * drawable.intrinsicHeight / drawable.intrinsicWidth)
                        drawable.bounds = rect
                        imageView.setImageDrawable(drawable)
                    } else
                        imageView.setImageDrawable(null)

                    val padding = CALUtils.dipToPixels(7)
                    imageView.setPadding(padding, padding, padding, padding)
                    if (allowSwap && hasPageWithWdFlag()) {
                        imageView.setBackgroundColor(getGrayBg())
                    } else
                        clearViewBackground(imageView)

                }
            }
        }
    }

    // Fits the page into width x height at the book's aspect ratio (height/width). Within 0.01 of
    // that ratio, or with the highlighted flag, the size is used as given. Example at 1.5: 400x700
    // gives 400x600, and 600x600 gives 400x600. Requires a book and a page.
    fun calculateSize(width: Int, height: Int) {
        val dimensionHelper = CALDimensionHelper.getInstance()
        val bookId = photoBook!!.bookId
        val ratio1 = height.toFloat()
        val ratio0 = width.toFloat()
        val actualRatio = CALDimensionHelper.getAspectRatio(photoBook)
        if (pageFlags != null && pageFlags!!.highlighted || !(Math.abs(ratio1 / ratio0 - actualRatio) > 0.01f)) {
            pageWidth = width
            pageHeight = height
        } else if (ratio1 / ratio0 > actualRatio) { // width determines height
            pageWidth = width
            pageHeight = MathUtil.mathRound2Int(ratio0 * actualRatio)
        } else {
            pageHeight = height // height determines width
            pageWidth = MathUtil.mathRound2Int(ratio1 / actualRatio)
        }

        // Content pages of non-instant books leave room for the month grid below. Example: height
        // 600 gives about 1229, or 1220 with a 20 px gap. scale becomes pageHeight / 876.
        val d = page
        if (d!!.isPageType && d!!.bookType !== CALPhotoBook.CALBookType.InstantBook) {
            fullHeight = MathUtil.mathRound2Int(pageHeight * 2.0490868f)
            if (extraHeight > 0) {
                fullHeight = MathUtil.mathRound2Int(pageHeight * 2 + extraHeight)
            }
            scale = pageHeight / 876.0f
        } else {
            fullHeight = pageHeight
        }
        Log.i("CalculateSize", "width: $pageWidth halfHeight: $pageHeight fullHeight: $fullHeight pageRatio:$actualRatio")
        // The inset and border width are recomputed on each sizing; the border scales with the
        // page width.
        borderInset = DeviceUtil.dipToPixels(AppInfo.getApplication(), 5f).toFloat()
        dividerOffset = 0f
        borderWidth = DeviceUtil.dipToPixels(AppInfo.getApplication(), 2.5f) / 839.0f * pageWidth.toFloat()
    }

    @JvmField
    var pageViewWidth: Int = 0

    @JvmField
    var pageViewHeight: Int = 0

    @JvmField
    var pageRect: RectF? = null

    @JvmField
    var pageScale: Float = 1.0f

    @JvmField
    val photoViews: HashMap<Any?, Any?> = HashMap()

    @JvmField
    val slotViews: HashMap<Any?, Any?> = HashMap()

    @JvmField
    val slotCache: HashMap<Any?, Any?> = HashMap()

    // Not used by the methods shown here.
    @JvmField
    var layoutReady: Boolean = false

    // Slot label that refreshSlotBorder selects instead of the gesture slot while a swap is
    // pending.
    @JvmField
    var m_bookCueColor: String? = null

    // Shows the selected slot's border and handles on a multi-slot page while focus borders are
    // on, and hides it when the template hides slot borders. It picks the selected cached slot,
    // the cue slot during a swap, or else the first slot holding a photo. It then passes the slot
    // and handle flags to the border view and restacks.
    fun refreshSlotBorder() {
        val page = this.page
        if (page != null && page.template != null && page.template.hidePhotoSlotBorder) {
            if (slotBorderView != null) {
                val v = slotBorderView!!
                v.setVisibility(View.GONE)
            }
            return
        }
        var showBorder = gestureImageView != null && hasPageWithWdFlag() && hasEnlargedLayout
        isDraggingSlot = showBorder
        if (slotBorderView != null) {
            val v = slotBorderView!!
            v.setVisibility(if (showBorder) View.VISIBLE else View.GONE)
        }
        if (isDraggingSlot) {
            var slot = getSelectedPhotoSlotCache()
            if (hasPendingSwap && m_bookCueColor != null && getPhotoSlotBySlotName(m_bookCueColor!!) != null) {
                slot = getPhotoSlotBySlotName(m_bookCueColor!!)
            }
            if (slot == null) {
                Log.e("CALPageView", "draw--->slot==null!")
                return
            }
            // A selected slot without a photo is replaced by the first slot that has one. When
            // none has a photo, the border is cleared and the gesture view dropped.
            if (!containsPhoto(slot.label) && !hasPendingSwap) {
                Log.e("CALPageView", "draw-->photo is not added! slot = " + slot.label)
                slot = null
                val photoSlots = page!!.photoSlotList
                if (photoSlots != null) {
                    for (item in photoSlots) {
                        val candidate = item as CALPhotoSlot
                        if (containsPhoto(candidate.label)) {
                            slot = candidate
                            break
                        }
                    }
                }
                if (slot == null) {
                    gestureImageView = null
                    if (slotBorderView != null) {
                        val v = slotBorderView!!
                        v.page = page
                        v.width = pageViewWidth
                        v.height = pageViewHeight
                        v.slot = null
                        v.drawParam = null
                        v.invalidate()
                    }
                    return
                }
                gestureImageView = getImageViewByPhotoSlot(slot) as CALImageTouchView?
            }
            var param = borderDrawParam
            if (param == null) {
                param = CALBorderHandleHelper.BHDrawParam()
                // 初始都没有影响，依赖checkHandle逐步修正
                param.drawLeft = false
                param.drawTop = false
                param.drawRight = false
                param.drawBottom = false
                borderDrawParam = param
            }
            // Changing slots resets all handles; each then turns on only as neighbours are found
            // and stays on until the slot changes.
            var isNewSlot =
                captionText.isNullOrEmpty() || !captionText.equals(slot.label, ignoreCase = true)
            if (isNewSlot) {
                // 切换slot时，更新左上 右下 值。初始都没有影响，依赖checkHandle逐步修正
                param.drawLeft = false
                param.drawTop = false
                param.drawRight = false
                param.drawBottom = false
                captionText = slot.label
            }
            if (page!!.isPageType()) {
                if (param == null) {
                    Log.e("CALPageView", "checkHandle--->param==null!")
                } else {
                    var width = pageViewWidth
                    // Sizes under 100 are multiplied by 100 before measuring. Example: 8 becomes
                    // 800.
                    if (width < 100) {
                        width *= 100
                    }
                    var height = pageViewHeight
                    if (height < 100) {
                        height *= 100
                    }
                    val A = slot.x
                    val B = slot.y
                    for (item in page.photoSlotList) {
                        val ps = item as CALPhotoSlot
                        if (slot.label.equals(ps.label, ignoreCase = true)) {
                            continue
                        }
                        val slotA = ps.x
                        val slotB = ps.y
                        val slotC = ps.width
                        val slotD = ps.height
                        val DIF = 30.0f
                        // On content pages, an edge within 30 px of another slot's opposite edge
                        // gets a handle. Example on a 1000 px view: left edge at 500 and a
                        // neighbour ending at 490 give 10, so the left handle draws.
                        if (!param.drawLeft) {
                            // 左
                            if (java.lang.Math.abs(A * width - (slotC * width + slotA * width)) <= DIF) {
                                param.drawLeft = true
                            }
                        }
                        if (!param.drawTop) {
                            // 上
                            if (java.lang.Math.abs(B * height - (slotD * height + slotB * height)) <= DIF) {
                                param.drawTop = true
                            }
                        }
                        if (!param.drawRight) {
                            // 右
                            if (java.lang.Math.abs(slot.width * width + A * width - slotA * width) <= DIF) {
                                param.drawRight = true
                            }
                        }
                        if (!param.drawBottom) {
                            // 下
                            if (java.lang.Math.abs(slot.height * height + B * height - slotB * height) <= DIF) {
                                param.drawBottom = true
                            }
                        }
                    }
                }
            } else if (page.pageType == CALPage.PageType.CoverFront || page.pageType == CALPage.PageType.CoverRear
                || page.pageType == CALPage.PageType.Page && page.isMaskMode()
            ) {
                // Covers and mask-mode pages add no handles here.
                try {
                    page.template.getGraphicSlots(page.layoutMode)
                } catch (e: Exception) {
                    LoggerUtil.logException("exception:", e)
                }
            }
            if (slotBorderView != null) {
                val v = slotBorderView!!
                v.page = page
                v.width = pageViewWidth
                v.height = pageViewHeight
                v.slot = slot
                v.drawParam = borderDrawParam
                v.invalidate()
            }
            bringOverlaysToFront()
        }
    }

    // The cache is taken again so the handle code pairs it with the new template's slots.
    fun applyLayoutTemplate(layoutTemplate: CALLayoutTemplate) {
        page!!.applyTemplate(layoutTemplate)
        cachePhotoSlots()
    }

    // Rebuilds the caption view for a slot on every call, grown by borderInset on each side, with
    // a wrapper when allowScale is on. It applies rotation, text, font, colour, alignment and the
    // fitted size. The dedication uses pageTextView instead of captionViews2. Flagged slots are
    // sized as multi-line text, others as one line.
    fun layoutCaptionSlot(curCaptionSlot: CALCaptionSlot) {
        var captionSlot = curCaptionSlot
        val slot = captionSlot.label == "dedication"
        val page = this.page!!
        // While only default captions exist and none is being edited, the slot is drawn at
        // oriBottom: the first slot centred between its own top and the second slot's bottom.
        // Example: first at y 0.1 with height 0.1, second at 0.2 with height 0.1, gives (0.1 +
        // 0.3)/2 - 0.05 = 0.15.
        if (page.hasOnlyDefaultCaptions() && !dirty) {
            val cslots = page.template.getCaptionSlots(page.layoutMode)
            val oriBottom = if (cslots == null || cslots.size <= 1) {
                -1f
            } else {
                val divider = cslots[0] as CALCaptionSlot
                val th = cslots[1] as CALCaptionSlot
                (divider.y + th.y + th.height) / 2 - divider.height / 2
            }
            if (oriBottom > 0) {
                val copiedSlot: CALCaptionSlot? = FileUtil.copySerializable(captionSlot)
                if (copiedSlot != null) {
                    copiedSlot.y = oriBottom
                    captionSlot = copiedSlot
                }
            }
        }

        val deviceType = DeviceUtil.checkDeviceType(AppInfo.getApplication())
        // On 3:4 tablets the inset is 7dp scaled by pageViewWidth / 839.
        if (deviceType == DeviceUtil.DeviceType.PAD_3x4) {
            borderInset = DeviceUtil.dipToPixels(AppInfo.getApplication(), 7F).toFloat()
            borderInset = borderInset / 839 * pageViewWidth
        }
        // The caption view is the slot grown by borderInset on every side. Example: a 10 px inset
        // on a 200x50 slot at 100,100 gives 220x70 at 90,90.
        val p = createSlotLayoutParams(captionSlot, 1.0f)
        p.leftMargin = (p.leftMargin - borderInset).toInt()
        p.topMargin = (p.topMargin - borderInset).toInt()
        p.width = (p.width + borderInset * 2).toInt()
        p.height = (borderInset * 2 + p.height).toInt()
        val refid = captionSlot.label
        var captionView = captionViews2[refid]
        // If the slot is dedication slot, use single captionView field.
        if (slot) {
            captionView = pageTextView
        }
        var captionLayout = captionLayouts[refid] as LinearLayout?
        if (captionView != null) {
            // Any existing view is removed and forgotten, so a new CALPageTextView is created
            // below each time.
            captionViews2.remove(refid)
            this.removeView(captionView)
            if (allowScale) {
                captionLayouts.remove(refid)
                captionView = null
                captionLayout = null
            }
            captionView = null
        }
        if (captionView != null) {
            updateViewLayout(captionView, p)
        } else {
            val textView = CALPageTextView(context, null)
            textView.setPadding(borderInset.toInt(), 0, borderInset.toInt(), 0)
            this.addView(textView, p)
            if (slot) {
                pageTextView = textView
            } else {
                captionViews2[refid] = textView
            }
            captionView = textView
        }
        // On the rear cover the dedication shows only while its position is kept.
        if (page.isRearCover()) {
            if (captionSlot.label == "dedication") {
                captionView.setVisibility(if (page.keepDedicationPosition) View.VISIBLE else View.GONE)
            }
        }
        if (allowScale) {
            val wrapperParams = createSlotLayoutParams(captionSlot, 1.0f)
            // Locally edited captions get a wrapper grown by borderWidth; with text borders on,
            // the wrapper is reset to the bare slot.
            if (captionSlot.localEdited) {
                wrapperParams.leftMargin = (wrapperParams.leftMargin - borderWidth).toInt()
                wrapperParams.topMargin = (wrapperParams.topMargin - borderWidth).toInt()
                wrapperParams.width = (wrapperParams.width + borderWidth * 2).toInt()
                wrapperParams.height = (borderWidth * 2 + wrapperParams.height).toInt()
            }
            if (captionLayout == null) {
                captionLayout = LinearLayout(context)
                captionLayout.contentDescription = "m_captionWraperView"
                captionLayout.visibility = View.VISIBLE
                addView(captionLayout, wrapperParams)
            } else {
                captionLayout.visibility = View.VISIBLE
                updateViewLayout(captionLayout, wrapperParams)
            }
            captionLayout.gravity = Gravity.TOP or Gravity.LEFT
            if (showTextBorders) {
                val plainParams = createSlotLayoutParams(captionSlot, 1.0f)
                updateViewLayout(captionLayout, plainParams)
                captionLayout.setBackgroundResource(R.drawable.cal_border_text_slot)
            }
            captionLayouts[captionSlot.label] = captionLayout
        }
        val rotation = captionSlot.rotation
        // The caption turns about the inner corner inset by borderInset, and the wrapper about its
        // own corner.
        captionView.pivotX = borderInset
        captionView.pivotY = borderInset
        captionView.rotation = rotation
        if (captionLayout != null) {
            captionLayout.pivotX = 0F
            captionLayout.pivotY = 0F
            captionLayout.rotation = rotation
        }
        captionView.isEnabled = captionEditable
        captionView.background = null
        captionView.bringToFront()
        val caption = page.findCaptionBySlot(captionSlot.label)
        if (caption != null) {
            val book = photoBook
            // Outside a precurated book, default text fills a null caption. It also fills an empty one on a plain Page with
            // no template set that is neither an online nor a print book. A JSONException leaves
            // the text as it was.
            if (book != null && !book.isPrecuratedCalendar && (caption.text == null || page.pageType == CALPage.PageType.Page && !page.isTemplateSet() && caption.text.isEmpty() && !page.isOnlineBook() && !page.isPrintBook())) {
                try {
                    caption.text = page.getDefaultCaptionText(captionSlot)
                } catch (e: JSONException) {
                    LoggerUtil.logException("exception:", e)
                }
            }
            // The dedication on its special slot takes the dark colour on light backgrounds and
            // the light colour on dark ones.
            captionView.setSpannableText(caption.text)
            captionView.setTypeface(caption.font.typeface)
            captionView.setTextColor(ColorUtil.colorWithHexString(caption.color))
            if (captionSlot.label == "dedication" && captionSlot is CALDedicationCaptionSlot) captionView.setTextColor(
                ColorUtil.colorWithHexString(if (page.isLightBackground()) captionSlot.darkColor else captionSlot.lightColor)
            )
            // Books at version 1.6 or later get letter spacing from the caption's tracking,
            // divided by 1000 and adjusted for two fonts. Example: tracking 50 in Lucia gives 50 ×
            // 1.05 / 1000 = 0.0525.
            if (CALUtils.compareBookVersion(
                    CALPhotoBookManager.getBookVersion(page),
                    "1.6"
                ) >= 0
            ) {
                // If book version >= 1.6
                val letterSpacing: Float =
                    CALTextFontSizeCalculator.initCaptionTracking(page, captionSlot.label).toFloat()
                var fontSpacingRatio = 1.0f
                if (caption.size != null) {
                    val captionFont = caption.font
                    fontSpacingRatio = if (captionFont.displayName
                            .equals("Lucia", ignoreCase = true)
                    ) {
                        // Special processing.
                        1.05f
                    } else if (captionFont.displayName
                            .equals("GOTHIC WEST", ignoreCase = true)
                    ) {
                        // Special processing.
                        0.96f
                    } else {
                        // Otherwise use original letter spacing value
                        1.0f
                    }
                }
                captionView.myLetterSpacing = letterSpacing * fontSpacingRatio / 1000f
            }
            // Covers set CALPageTextView's textAlign bits. The front cover uses the non-centre
            // vertical bit unless CENTER; the rear cover is single-line and uses the centre bit
            // unless TOP.
            if (page.pageType == CALPage.PageType.CoverFront) {
                // Vertical align
                val vertical =
                    if (caption.verticalAlign == CALCaption.VerticalAlign.CENTER) 0x00000100 else 0x00010000
                // Horizental align
                val horizental =
                    if (caption.align == CALCaption.Algin.LEFT) 0x00000001 else if (caption.align == CALCaption.Algin.RIGHT) 0x00000010 else 0x00001000
                val align = vertical or horizental
                captionView.textAlign = align
            } else if (page.isRearCover()) {
                captionView.setSingleLine(true)
                val vertical =
                    if (caption.verticalAlign == CALCaption.VerticalAlign.TOP) 0x00010000 else 0x00000100
                val horizental =
                    if (caption.align == CALCaption.Algin.LEFT) 0x00000001 else if (caption.align == CALCaption.Algin.RIGHT) 0x00000010 else 0x00001000
                val align = vertical or horizental
                captionView.textAlign = align
            } else {
                // On other pages flagged slots wrap and use Gravity; unflagged slots are
                // single-line with textAlign.
                val top = if (caption.verticalAlign == CALCaption.VerticalAlign.CENTER) Gravity.CENTER_VERTICAL else Gravity.TOP
                // Horizental align
                if (page.isSlotFlagged(captionSlot.label)) {
                    captionView.setSingleLine(false)
                    val left =
                        if (caption.align == CALCaption.Algin.LEFT) Gravity.LEFT else if (caption.align == CALCaption.Algin.RIGHT) Gravity.RIGHT else Gravity.CENTER_HORIZONTAL
                    if (caption.verticalAlign != null) {
                        captionView.gravity = left or top
                    } else {
                        captionView.gravity = left
                    }
                } else {
                    captionView.setSingleLine(true)
                    val left =
                        if (caption.align == CALCaption.Algin.LEFT) 0x00000001 else if (caption.align == CALCaption.Algin.RIGHT) 0x00000010 else 0x00001000
                    captionView.textAlign = left or 0x00000100
                }
            }
            // Right-aligned text drops its left padding.
            val padding = (borderInset - dividerOffset).toInt()
            if (caption.align == CALCaption.Algin.RIGHT) {
                captionView.setPadding(0, padding, padding, padding)
            } else {
                captionView.setPadding(padding, padding, padding, padding)
            }

            captionView.setUseCustomPaintAlign(true)
            if (page.isSlotFlagged(captionSlot.label)) {
                captionView.setSingleLine(false)
                captionView.setDrawDebugLine(showTextBorders)
                CALMultiLineCaptionUtils.getInstance()
                val text = caption.text
                // Multi-line slots take font size, line breaks, heights and widths from the
                // calculator, keyed by the photo slot of the caption's slot; a null text makes
                // data!! throw.
                val data: CALTextFontSizeCalculator.MultiLineTextParam? = if (text != null) {
                    val photoSlot = page.getPhotoSlot(caption.slot)
                    val calculator = CALTextFontSizeCalculator()
                    calculator.textContent = text
                    calculator.page = page
                    calculator.size = SizeF(pageViewWidth.toFloat(), pageViewHeight.toFloat())
                    calculator.slotKey = photoSlot.label
                    calculator.getMultiLineParam()
                } else {
                    null
                }
                captionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, data!!.fontSize.toFloat())
                captionView.myLetterSpacing =
                    CALTextFontSizeCalculator.getLetterSpacing(captionSlot, caption.font)
                captionView.setLineBreaks(data.lineBreaks)
                captionView.fixHeightSlot = true
                captionView.setLineHeight(data.lineHeight)
                captionView.setMultiLine(captionSlot.localEdited)
                captionView.setTextTotalHeight(data.textHeight)
                captionView.setTextTotalWidth(data.textWidth)
                captionView.myLineSpacing = captionSlot.pageRatio.toFloat()
                captionView.setWdFont(caption.font)
                captionView.pageSize = android.util.SizeF(pageWidth.toFloat(), pageHeight.toFloat())
                val rfText = caption.font.sampleText
                captionView.wdRfText = rfText
                captionView.setHasEmoji(data.hasEmoji)
                captionView.setLineWidths(data.lineWidths)
                if (page.isPageType()) {
                    val textWidth: Int =
                        captionView.getPaint().measureText(data.maxLengthLine).toInt()
                    val allowedTextAreaWidth: Int =
                        p.width - captionView.getPaddingLeft() - captionView.getPaddingRight()
                    if (textWidth > allowedTextAreaWidth) {
                        p.leftMargin -= (textWidth - allowedTextAreaWidth) / 2
                        p.width += textWidth - allowedTextAreaWidth
                    }
                }
                captionView.setSpannableText(data.validString)
                // The view is laid out at the calculator's scale and drawn scaled by 1/scale.
                // Example: scale 2 doubles the params and halves the drawing, so the fitted text
                // keeps its size.
                val rp: FrameLayout.LayoutParams =
                    createSlotLayoutParams(captionSlot, data.scale)
                rp.leftMargin = (rp.leftMargin - borderInset).toInt()
                rp.topMargin = (rp.topMargin - borderInset).toInt()
                rp.width = (rp.width + borderInset * 2).toInt()
                rp.height = (borderInset * 2 + rp.height).toInt()
                com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.v(
                    StringBuilder(" emoji_span p.width = ").append(rp.width).append("  p.height = ")
                        .append(rp.height).append("  scale ratio = ").append(data.scale)
                        .append("  page width ").append(pageWidth).append(" page height = "),
                    pageViewHeight, "CALPageView"
                )
                updateViewLayout(captionView, rp)
                captionView.setScaleRatio(1 / data.scale)
                captionView.setScaleX(1 / data.scale)
                captionView.setScaleY(1 / data.scale)
                captionView.textSlotPadding = 0.0f
            } else {
                // Single-line slots use the one-line fit.
                captionView.setMaxLines(1)
                captionView.setDrawDebugLine(showTextBorders)
                val data =
                    getSingleLineTextParam(captionSlot, captionView)
                captionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, data.fontSize)
                captionView.myLetterSpacing =
                    CALTextFontSizeCalculator.getLetterSpacing(captionSlot, caption.font)
                captionView.setLineBreaks(null)
                captionView.fixHeightSlot = true
                captionView.setLineHeight(data.lineHeight)
                captionView.setMultiLine(false)
                captionView.setTextTotalHeight(data.textHeight)
                captionView.setTextTotalWidth(data.textWidth)
                captionView.myLineSpacing = 0.0f
                captionView.textSlotPadding = 0.0f
                captionView.setWdFont(caption.font)
                captionView.pageSize = android.util.SizeF(pageWidth.toFloat(), pageHeight.toFloat())
                val rfText = caption.font.sampleText
                captionView.wdRfText = rfText
                captionView.setHasEmoji(data.hasEmoji)
                captionView.setLineWidths(ArrayList())

                // The caption's refercontent is shown instead when the fitted text does not
                // contain it and no edit is running.
                val referContent = caption.captionJson.optString("refercontent")
                val showText = data.text
                if (!showText.isNullOrEmpty() && !referContent.isNullOrEmpty() && !showText.contains(
                        referContent
                    ) && !isEditing
                ) {
                    captionView.setSpannableText(referContent)
                } else {
                    captionView.setSpannableText(data.text)
                }

                val rp: FrameLayout.LayoutParams =
                    createSlotLayoutParams(captionSlot, data.scale)
                rp.leftMargin = (rp.leftMargin - borderInset).toInt()
                rp.topMargin = (rp.topMargin - borderInset).toInt()
                rp.width = (rp.width + borderInset * 2).toInt()
                rp.height = (borderInset * 2 + rp.height).toInt()
                com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.v(
                    StringBuilder(" emoji_span p.width = ").append(rp.width).append("  p.height = ")
                        .append(rp.height).append("  scale ratio = ").append(data.scale)
                        .append("  page width ").append(pageWidth).append(" page height = "),
                    pageViewHeight, "CALPageView"
                )
                updateViewLayout(captionView, rp)
                captionView.setScaleRatio(1 / data.scale)
                captionView.setScaleX(1 / data.scale)
                captionView.setScaleY(1 / data.scale)
            }
        }
    }

    /** A photo can be removed only while the template holds two photos or more (see changeLayoutByRemoveImage). */
    fun isDeletable(): Boolean = (page?.template?.photoCount ?: 0) >= 2

    /**
     * Removes the photo of the gesture view's slot through changeLayoutByRemoveImage. Returns the
     * page's new template, or null when no slot is selected or the layout stayed.
     */
    fun deleteSelectImageTouchView(): CALLayoutTemplate? {
        val slot = getPhotoSlotBySlotName(gestureImageView?.tag as String? ?: return null) ?: return null
        val oldTemplate = page!!.template
        changeLayoutByRemoveImage(slot)
        return page!!.template.takeIf { it !== oldTemplate }
    }

    /**
     * Removes the photo of the given slot and lays the page out again with a template matching the remaining photos.
     */
    open fun changeLayoutByRemoveImage(slot: CALPhotoSlot) {
        // Templates with fewer than two photos cannot lose one.
        val tempOldTemplate = this.page!!.template
        if (tempOldTemplate == null || tempOldTemplate.photoCount < 2) {
            Log.e(LOG_TAG, "changeLayoutByRemoveImage--->return!")
            isDrawBorders = true
            return
        }
        // The matcher picks a template for the remaining photos. Without one, nothing changes.
        val tempTemplateMatcher = CALTemplateMatcher()
        val tempResult =
            tempTemplateMatcher.matchRemovePage(slot.label, page, photoBook!!.bookType)
        var tempNewTemplate: CALLayoutTemplate? =
            tempResult.template
        if (tempNewTemplate == null) {
            Log.e(LOG_TAG, "changeLayoutByRemoveImage--->newTemplate==null")
            isDrawBorders = true
            return
        }
        Log.d(
            LOG_TAG, "changeLayoutByRemoveImage--->old template = " + tempOldTemplate.templateKey + ", new template = " + tempNewTemplate.templateKey
        )
        // The old slots' delete views are removed; the new template's slots get new ones at the
        // end.
        for (tempOldSlot in tempOldTemplate.getPhotoSlots(this.page!!.layoutMode)) {
            val tempSlot = tempOldSlot
            val tempLabel = tempSlot.label
            val tempView = captionViews!![tempLabel] as RelativeLayout?
            if (tempView != null) {
                tempView.setVisibility(View.GONE)
                removeView(tempView)
                captionViews.remove(tempOldSlot.label)
            }
        }

        // On the matcher's primary page the removed slot's photo is dropped, and every other photo
        // is moved to its matched slot in the new template.
        val tempMatchedPrimaryPage = tempTemplateMatcher.primaryPage
        if (tempMatchedPrimaryPage != null) {
            val tempMatchedPrimaryPageSlotList: MutableList<CALPhotoSlot?>? =
                ArrayList<CALPhotoSlot?>()
            val tempMatchedPhotoSlot =
                tempMatchedPrimaryPage.photoSlotList
            if (tempMatchedPhotoSlot != null && !tempMatchedPhotoSlot.isEmpty()) {
                for (tempSlot in tempMatchedPhotoSlot) {
                    if (tempTemplateMatcher.excludedSlotId.equals(
                            tempSlot.label, ignoreCase = true
                        )
                    ) {
                        tempMatchedPrimaryPage.removePhoto2(
                            tempMatchedPrimaryPage.findPhotoBySlot(
                                tempTemplateMatcher.excludedSlotId
                            )
                        )
                        continue
                    }
                    tempMatchedPrimaryPageSlotList!!.add(CALPhotoSlot(tempSlot))
                }
            }
            for (tempSlot in tempMatchedPrimaryPageSlotList!!) {
                val tempPhotoItem =
                    tempMatchedPrimaryPage.findPhotoBySlot(tempSlot!!.label)
                val tempSlotName = tempTemplateMatcher.result.findMatchedSlotId(
                    tempSlot.label,
                    CALTemplateMatcher.WDSlotRelationFromType.WDSlotRelationFromTypeDefault
                )
                if (tempPhotoItem != null) {
                    tempPhotoItem.slotName = tempSlotName
                }
            }
        }
        // Applying also re-caches the slot copies.
        applyLayoutTemplate(tempNewTemplate)
        page!!.clearSlotCaches()
        val tempPhotoItemList = page!!.getPhotoItems()
        // A social book left with one social photo switches to the normal or social template for
        // it. Caches missing that item are cleared, CP and enlarge modes are mapped, and caption
        // views are removed for rebuilding.
        if (photoBook!!.isSocial && tempPhotoItemList.size == 1) {
            val tempItem = tempPhotoItemList[0]
            if (tempItem != null && tempItem.source.isSocial) {
                val tempLayoutMode = this.page!!.layoutMode
                val socialTemplate = this.page!!.template
                val normalTemplate =
                    this.page!!.getNormalTemplateByPhoto(tempItem)
                if (normalTemplate == null) {
                    Log.e("WDPage", "switchTemplateBetweenNormalAndSocial--->template==null")
                } else {
                    if (socialTemplate!!.isSocialBook && !normalTemplate.isSocialBook || !socialTemplate.isSocialBook && normalTemplate.isSocialBook) {
                        if (!this.page!!.rasterCache.containsKey(tempItem.itemId)) {
                            this.page!!.rasterCache.clear()
                        }
                        if (!this.page!!.normalCaptionCache.containsKey(tempItem.itemId)) {
                            this.page!!.normalCaptionCache.clear()
                        }
                    }
                    this.page!!.applyTemplateSilently(normalTemplate)
                    var newmode: CALPage.LayoutMode = tempLayoutMode
                    if (socialTemplate.isSocialBook && !normalTemplate.isSocialBook) {
                        //social转成非social
                        if (tempLayoutMode == CALPage.LayoutMode.ModeDefaultCP) {
                            newmode = CALPage.LayoutMode.ModeDefault
                        } else if (tempLayoutMode == CALPage.LayoutMode.ModeEnlargeCP) {
                            newmode = CALPage.LayoutMode.ModeEnlarge
                        }
                    }
                    if (!socialTemplate.isSocialBook && normalTemplate.isSocialBook) {
                        //非social换成social
                        if (tempLayoutMode == CALPage.LayoutMode.ModeDefault) {
                            newmode = CALPage.LayoutMode.ModeEnlarge
                        } else if (tempLayoutMode == CALPage.LayoutMode.ModeDefaultCP) {
                            newmode = CALPage.LayoutMode.ModeEnlargeCP
                        }
                    }
                    this.page!!.setLayoutMode(newmode)

                    this.page!!.getCaptionCache(tempItem)
                    val tempCaptionViews = captionViews2
                    if (tempCaptionViews != null && tempCaptionViews.size > 0) {
                        val captionLayouts = captionLayouts
                        for (tmpslot in tempCaptionViews.keys) {
                            val tempCaptionView = tempCaptionViews[tmpslot]
                            removeView(tempCaptionView)
                            if (this.allowScale) {
                                val tempCaptionLayout =
                                    captionLayouts!![tmpslot]
                                removeView(tempCaptionLayout)
                            }
                        }
                        tempCaptionViews.clear()
                        if (this.allowScale) {
                            captionLayouts!!.clear()
                        }
                    }
                    tempNewTemplate = this.page!!.template
                }
            }
        }
        // After the template change: edit infos are recomputed, the gesture view is re-resolved,
        // the page is refreshed with the matcher result, the book is saved, and the index is
        // reported.
        page!!.refreshPhotoEditInfos()
        page!!.notifyBookChanged()
        val tempBook = this.page!!.photoBook
        gestureImageView = null
        gestureImageView = m_gesture_imageView
        internalRefresh(tempResult, tempOldTemplate)
        if (tempBook != null) {
            tempBook.saveBookAsync()
        } else {
            Log.e(LOG_TAG, "changeLayoutByRemoveImage--->photoBook==null!")
        }
        refreshPage2()
        notifyPageIndex()
        for (tempDeleteSlot in tempNewTemplate!!.getPhotoSlots(this.page!!.layoutMode)) {
            updateDeleteImageView(tempDeleteSlot, null, null)
        }
        isDrawBorders = true
    }

    // Fits one line of the view's current text in the slot using the shared calculator. The spine
    // slot with the vertical flag uses spine coordinates: coverHeight is the page height and
    // coverWidth the spine width in pixels.
    fun getSingleLineTextParam(
        slot: CALCaptionSlot, textView: TextView
    ): CALTextFontSizeCalculator.SingLineTextParam {
        if (fontSizeCalculator == null) {
            fontSizeCalculator = CALTextFontSizeCalculator()
        }
        val tempCalculator = fontSizeCalculator
        tempCalculator!!.slotKey = slot.label
        tempCalculator.size = SizeF(pageWidth.toFloat(), pageHeight.toFloat())
        tempCalculator.page = page
        var tempText = ""
        if (textView.text != null) {
            tempText = textView.text.toString()
        }
        tempCalculator.textContent = tempText
        tempCalculator.slotRect = RectF(
            0.0f, 0.0f, pageWidth * slot.width, pageHeight * slot.height
        )
        if (pageFlags != null && pageFlags!!.flagEpsilon && slot is CALSpineSlot) {
            CALDimensionHelper.getInstance()
            val tempSpineSlot = CALDimensionHelper.createSpineSlot()
            tempCalculator.coverHeight = pageHeight.toFloat()
            tempCalculator.coverWidth = tempCalculator.coverHeight * tempSpineSlot.spineWidth
            tempCalculator.slotRect = RectF(
                tempCalculator.coverHeight * tempSpineSlot.x,
                tempCalculator.coverWidth * tempSpineSlot.y,
                tempCalculator.coverHeight * tempSpineSlot.width + tempCalculator.coverHeight * tempSpineSlot.x,
                tempCalculator.coverWidth * tempSpineSlot.height + tempCalculator.coverWidth * tempSpineSlot.y
            )
            return tempCalculator.getCoverSpineParam()
        } else {
            return tempCalculator.getSingleLineParam()
        }
    }

    // Notifies only when every flag in both load maps is true. A template without photo slots must
    // also have one caption view per caption slot. It runs after each markImageLoaded, so it can
    // notify more than once.
    fun onPhotoLoadComplete() {
        var areAllPhotoLoaded = true
        for (tempEntry in editHelpersBySlot.entries) {
            if (!tempEntry.value!!) {
                areAllPhotoLoaded = false
                break
            }
        }
        for (tempEntry in slotCallbacksMap.entries) {
            if (!tempEntry.value!!) {
                areAllPhotoLoaded = false
                break
            }
        }
        // The listener hears onLoadStarted when loading completes.
        if (areAllPhotoLoaded && pageLoadingListener != null) {
            var canNotify = true
            var tempTemplate: CALLayoutTemplate? = null
            var tempPhotSlots: MutableList<CALPhotoSlot>? = null
            if (page != null) {
                tempTemplate = page!!.template
                if (tempTemplate != null) {
                    tempPhotSlots = tempTemplate.getPhotoSlots(this.page!!.layoutMode)
                }
            }
            if (page != null && tempTemplate != null && tempTemplate.hasNoPhotos()) {
                if (tempPhotSlots != null && tempPhotSlots.size > 0) {
                } else {
                    var tempCaptionSlots = tempTemplate.getCaptionSlots(this.page!!.layoutMode)
                    if (tempCaptionSlots == null) {
                        tempCaptionSlots = ArrayList<CALCaptionSlot?>()
                    }
                    if (captionViews2 == null || captionViews2.size != tempCaptionSlots.size) {
                        canNotify = false
                    }
                }
            }
            if (canNotify) {
                Log.d(LOG_TAG, "onPhotoLoadComplete: photo load states $editHelpersBySlot")
                pageLoadingListener!!.onLoadStarted(this)
            }
        }
    }

    // Only slots holding a photo and having a view qualify. In delete mode a delete view is placed
    // over the slot; outside it the view is hidden.
    fun updateDeleteImageView(
        slot: CALPhotoSlot, result: CALTemplateMatcher.WDTemplateMatcherResult?, template: CALLayoutTemplate?
    ) {
        val photos = this.page!!.photos
        // A page with an empty photo list gets no delete views.
        if (photos != null && photos.size <= 0) return
        val tempPhotoItem = this.page!!.findPhotoBySlot(slot.label) ?: return
        val tempImageView = imageViewsBySlot.get(slot.label)
                as ImageView?
        if (tempImageView == null) return

        val tempParams = createSlotLayoutParams(slot, 1f)
        var tempLayout = captionViews!![slot.label] as RelativeLayout?
        if (this.allowMove) {
            val tempRelativeParams2 = FrameLayout.LayoutParams(tempParams.width, tempParams.height)

            // On the front and rear cover the delete view stays inactive unless the page has the flag
            var isHiddenImageView = false
            if (pageType == CALPage.PageType.CoverFront || pageType == CALPage.PageType.CoverRear) {
                if (!this.hasPageWithWdFlag()) {
                    isHiddenImageView = true
                }
            }
            tempRelativeParams2.leftMargin = tempParams.leftMargin
            tempRelativeParams2.topMargin = tempParams.topMargin
            if (tempLayout != null) {
                updateViewLayout(tempLayout, tempRelativeParams2)
            } else {
                tempLayout = CALDeleteImageView(context)
                addView(tempLayout, tempRelativeParams2)
                captionViews[slot.label] = tempLayout
            }
            // The info text shows only when exactly one photo view exists and the view is active.
            if (imageViewsBySlot.keys.size > 1 || isHiddenImageView) {
                tempLayout.findViewById<TextView>(R.id.delete_info).visibility = View.GONE
            }
            tempLayout.visibility = View.VISIBLE
            // A tap removes the slot's photo through changeLayoutByRemoveImage while more than one
            // photo view exists; otherwise it only redraws.
            if (!isHiddenImageView) {
                tempLayout.tag = slot
                tempLayout.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        if (imageViewsBySlot.keys.size > 1) {
                            changeLayoutByRemoveImage(view.tag as CALPhotoSlot)
                            return
                        }
                        invalidate()
                    }
                })
                return
            }
            // On covers that are not multi-slot the delete image is invisible and no tap listener
            // is set.
            tempLayout.findViewById<View>(R.id.delete_image).visibility = View.INVISIBLE
            return
        }
        if (tempLayout != null) {
            tempLayout.visibility = View.GONE
        }
    }

    // Sizes the view to pageWidth x fullHeight and places the background at page size: a fixed
    // colour on inside covers, a pattern, or the page colour. Then it sets the page border and
    // page-face images from the page index; both show only in instant books.
    fun internalRefresh() {
        val LOG_TAG = "pagination"
        var tempParams = layoutParams
        if (tempParams == null) {
            tempParams = ViewGroup.LayoutParams(this.pageWidth, this.fullHeight)
        } else {
            tempParams.width = this.pageWidth
            tempParams.height = this.fullHeight
        }
        layoutParams = tempParams
        if (backgroundView == null) {
            backgroundView = ImageView(context)
            backgroundView!!.setId(R.id.color_pattern_view)
            tempParams = FrameLayout.LayoutParams(this.pageWidth, this.pageHeight)
            tempParams.leftMargin = 0
            tempParams.topMargin = 0
            addView(backgroundView, tempParams)
        } else {
            tempParams = FrameLayout.LayoutParams(this.pageWidth, this.pageHeight)
            tempParams.leftMargin = 0
            tempParams.topMargin = 0
            updateViewLayout(backgroundView, tempParams)
        }

        val tempPage = this.page!!
        if (tempPage.pageType == CALPage.PageType.CoverFrontBack || tempPage.pageType == CALPage.PageType.CoverRearBack) {
            backgroundView!!.setBackgroundColor(resources.getColor(R.color.clr_insidecover))
            Log.d(LOG_TAG, "internalRefresh--->insidecover")
        } else if (tempPage.hasPatternBackground()) {
            // The pattern is loaded without a view. On completion it shows cropped to fill and
            // re-checks the load state.
            val tempPatternCallBack = object : com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener() {
                override fun onLoadingComplete(imageUri: String?, view: View?, bitmap: Bitmap?) {
                    backgroundView!!.setImageBitmap(bitmap)
                    backgroundView!!.scaleType = ImageView.ScaleType.CENTER_CROP
                    onPhotoLoadComplete()
                }
            }
            loadImage(this.page!!.getBackgroundPattern(), null, tempPatternCallBack, false, null)
        } else {
            backgroundView!!.setBackgroundColor(tempPage.backgroundColorInt)
        }

        // Example: index 4 takes the right border, index 3 the left.
        val tmpCurrentPageIndex = this.photoBook!!.pageIndexOf(tempPage)
        // Foreground border: right or left depending on page parity, none on the first and last page
        if (bottomImageView != null) {
            if (0 != tmpCurrentPageIndex) {
                CALPageViewProvider.instance()
                if (CALPageViewProvider.getPageCount() - 1 != tmpCurrentPageIndex) {
                    if (tmpCurrentPageIndex % 2 == 0) {
                        if (tempPage.bookType == CALPhotoBook.CALBookType.SquareCalendar) {
                            bottomImageView!!.setBackgroundResource(R.drawable.cal_page_border_right_square)
                        } else {
                            bottomImageView!!.setBackgroundResource(R.drawable.cal_page_border_right)
                        }
                    } else {
                        if (tempPage.bookType == CALPhotoBook.CALBookType.SquareCalendar) {
                            bottomImageView!!.setBackgroundResource(R.drawable.cal_page_border_left_square)
                        } else {
                            bottomImageView!!.setBackgroundResource(R.drawable.cal_page_border_left)
                        }
                    }
                }
            }
            tempParams = FrameLayout.LayoutParams(this.pageWidth, this.pageHeight)
            tempParams.leftMargin = 0
            tempParams.topMargin = 0
            updateViewLayout(bottomImageView, tempParams)
        } else {
            bottomImageView = ImageView(context)
            bottomImageView!!.setId(R.id.calendar_page_foreground)
            CALPageViewProvider.instance()
            if (0 != tmpCurrentPageIndex && CALPageViewProvider.getPageCount() - 1 != tmpCurrentPageIndex
            ) {
                if (tmpCurrentPageIndex % 2 == 0) {
                    if (tempPage.bookType == CALPhotoBook.CALBookType.SquareCalendar) {
                        bottomImageView!!.setBackgroundResource(R.drawable.cal_page_border_right_square)
                    } else {
                        bottomImageView!!.setBackgroundResource(R.drawable.cal_page_border_right)
                    }
                } else {
                    if (tempPage.bookType == CALPhotoBook.CALBookType.SquareCalendar) {
                        bottomImageView!!.setBackgroundResource(R.drawable.cal_page_border_left_square)
                    } else {
                        bottomImageView!!.setBackgroundResource(R.drawable.cal_page_border_left)
                    }
                }
            }
            tempParams = FrameLayout.LayoutParams(this.pageWidth, this.pageHeight)
            tempParams.leftMargin = 0
            tempParams.topMargin = 0
            addView(bottomImageView, tempParams)
        }
        // With the vertical spine flag the page-face image is not touched.
        if (this.pageFlags != null && this.pageFlags!!.flagEpsilon) {
            return
        }
        // 背景封面
        if (centerImageView != null) {
            if (tmpCurrentPageIndex != 0) {
                CALPageViewProvider.instance()
                if (CALPageViewProvider.getPageCount() - 1 != tmpCurrentPageIndex) {
                    if (tmpCurrentPageIndex % 2 == 0) {
                        centerImageView!!.setBackgroundResource(R.drawable.cal_page_front_right)
                    } else {
                        centerImageView!!.setBackgroundResource(R.drawable.cal_page_front_left)
                    }
                }
            }
            tempParams = FrameLayout.LayoutParams(this.pageWidth, this.pageHeight)
            tempParams.leftMargin = 0
            tempParams.topMargin = 0
            updateViewLayout(centerImageView, tempParams)
        } else {
            centerImageView = ImageView(context)
            centerImageView!!.setId(R.id.calendar_page_background)
            CALPageViewProvider.instance()
            // A new page-face view on the last page shows the rear cover image; index 0 gets none.
            if (CALPageViewProvider.getPageCount() - 1 == tmpCurrentPageIndex) {
                centerImageView!!.setBackgroundResource(R.drawable.cal_page_cover_rear)
            } else if (0 != tmpCurrentPageIndex) {
                if (tmpCurrentPageIndex % 2 == 0) {
                    centerImageView!!.setBackgroundResource(R.drawable.cal_page_front_right)
                } else {
                    centerImageView!!.setBackgroundResource(R.drawable.cal_page_front_left)
                }
            }
            tempParams = FrameLayout.LayoutParams(this.pageWidth, this.pageHeight)

            tempParams.leftMargin = 0
            tempParams.topMargin = 0

            addView(centerImageView, tempParams)
        }
        if (this.page!!.bookType == CALPhotoBook.CALBookType.InstantBook) {
            centerImageView!!.setVisibility(View.VISIBLE)
            bottomImageView!!.setVisibility(View.VISIBLE)
        } else {
            centerImageView!!.setVisibility(View.GONE)
            bottomImageView!!.setVisibility(View.GONE)
        }
    }

    // Logs each event and keeps the default interception; final, so subclasses cannot change it.
    final override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        logEvent("onInterceptTouchEvent event = ", event, "test touch${hashCode()}")
        val result = super.onInterceptTouchEvent(event)
        return result
    }

    // Logs each event and keeps the default handling; final like onInterceptTouchEvent.
    final override fun onTouchEvent(event: MotionEvent): Boolean {
        logEvent("onTouchEvent event = ", event, "test touch${hashCode()}")
        val result = super.onTouchEvent(event)
        return result
    }

    // The merged piece's names for this view's book, page, page height and bleed rect
    val m_photoBook: CALPhotoBook get() = photoBook!!

    // These getters throw when the page, book or bleed rect is null.
    val m_page: CALPage get() = page!!

    val m_pageHeight: Int get() = pageHeight

    val m_bleedRect: RectF get() = bleedRect!!

    var m_captionView: TextView? = null

    /**
     * Resizes the slots whose handles are being dragged so that they follow the touch point.
     */
    @Synchronized
    fun relayoutSlots(pointX: Int, pointY: Int) {
        // Resizes the slots whose edges are grabbed so they follow the touch. Params start from
        // the page's slot, which does not change during the drag, and the delta is measured from
        // touchOffset, so each call recomputes the whole change since the drag began.
        var pointX = pointX
        var pointY = pointY
        if (clickedSlot == null) {
            Log.e(TAG, "doDynamicChangelayout--->m_currentSlot==null!")
            return
        }

        val list = pendingSlots
        if (list.size > 0) {
            var xDelta = pointX - this.touchOffsetX
            var yDelta = pointY - this.touchOffsetY
            Log.d(TAG, "doDynamicChangelayout--->new_x = $xDelta, new_y = $yDelta")
            val photoSlots = m_page.photoSlotList
            val margin: Int = horizontalMargin
            val maring: Int = minSlotCount
            var locked = false
            var flagged = false

            var i = 0
            while (photoSlots != null && i < photoSlots.size) {
                val photoSlot = photoSlots[i] as CALPhotoSlot
                if (photoSlot.locked || photoSlot.hidden) {
                    locked = true
                }
                if (photoSlot.flagged || photoSlot.fixed) {
                    flagged = true
                }
                i++
            }

            Log.d(TAG, "doDynamicChangelayout--->p_x = " + pointX + ", p_y = " + pointY)

            val mode = m_page.layoutMode

            // In enlarge modes the touch is clamped inside the page minus the margin and the
            // bleed's left inset, for x, and its top inset, for y. Example: margin 20 and left
            // inset 0.03 on 1000 px keep x within 50 to 950.
            if (mode == LayoutMode.ModeEnlarge || mode == LayoutMode.ModeEnlargeCP) {
                //fullbleed**********************************************
                if (locked) {
                    if (pointX < (margin + this.m_bleedRect.left * this.pageWidth).toInt()) {
                        Log.e(TAG, "doDynamicChangelayout--->full bleed, move out of range < . p_x = " + pointX)
                        pointX = (margin + this.m_bleedRect.left * this.pageWidth).toInt()
                    }
                    if (pointX > this.pageWidth - (margin + this.m_bleedRect.left * this.pageWidth).toInt()) {
                        Log.e(TAG, "doDynamicChangelayout--->full bleed, move out of range > . p_x = " + pointX)
                        pointX = this.pageWidth - (margin + this.m_bleedRect.left * this.pageWidth).toInt()
                    }
                    xDelta = pointX - this.touchOffsetX
                }

                if (flagged) {
                    if (pointY < (maring + m_bleedRect.top * m_pageHeight).toInt()) {
                        Log.e(TAG, "doDynamicChangelayout--->full bleed, move out of range < . p_y = " + pointY)
                        pointY = (maring + m_bleedRect.top * m_pageHeight).toInt()
                    }
                    if (pointY > m_pageHeight - (maring + m_bleedRect.top * m_pageHeight).toInt()) {
                        Log.e(TAG, "doDynamicChangelayout--->full bleed, move out of range > . p_y = " + pointY)
                        pointY = m_pageHeight - (maring + m_bleedRect.top * m_pageHeight).toInt()
                    }
                    yDelta = pointY - this.touchOffsetY
                }
                //end fullbleed******************************************
            }

            for (index in photoSlots!!.indices) {
                val srcSlot = photoSlots[index] as CALPhotoSlot
                val dstSlot = list[index] as CALPhotoSlot?
                val view = this.getImageViewByPhotoSlot(srcSlot)

                if (view == null) {
                    Log.e(TAG, "doDynamicChangelayout--->imageView = null! slot = " + srcSlot.label)
                } else if (srcSlot.locked || srcSlot.flagged || srcSlot.hidden || srcSlot.fixed) {
                    val params = FrameLayout.LayoutParams(
                        MathUtil.mathRound2Int(srcSlot.width * pageWidth),
                        MathUtil.mathRound2Int(srcSlot.height * m_pageHeight)
                    )
                    params.gravity = Gravity.LEFT or Gravity.TOP
                    params.leftMargin = MathUtil.mathRound2Int(srcSlot.x * pageWidth)
                    params.topMargin = MathUtil.mathRound2Int(srcSlot.y * m_pageHeight)

                    // A grabbed left edge moves the left margin and shrinks the width by the
                    // delta. The slot keeps at least margin width; the narrower right neighbour
                    // does too when it is narrower than the slot; lastSlot does when the edge
                    // grows leftward. Example: width 300, margin 40 and delta 290 leave 10, so
                    // delta becomes 260 and the width 40.
                    if (srcSlot.locked) {
                        Log.d(TAG, "doDynamicChangelayout--->isHandleOnLeft: name = " + srcSlot.label)

                        if (xDelta >= 0) {
                            if (srcSlot.width * pageWidth - Math.abs(xDelta) < margin) {
                                xDelta = (srcSlot.width * pageWidth - margin).toInt()
                            }
                            if (this.dropTargetSlot != null) {
                                if (srcSlot.width > this.dropTargetSlot!!.width) {
                                    if (this.dropTargetSlot!!.width * pageWidth - Math.abs(xDelta) < margin
                                    ) {
                                        xDelta = (this.dropTargetSlot!!.width * pageWidth - margin).toInt()
                                    }
                                }
                            }
                        } else {
                            if (this.lastSlot != null) {
                                if (this.lastSlot!!.width * pageWidth - Math.abs(xDelta) < margin
                                ) {
                                    xDelta = (this.lastSlot!!.width * pageWidth - margin).toInt() * -1
                                }
                            }
                        }

                        params.leftMargin += xDelta
                        params.width -= xDelta
                    }

                    // A grabbed right edge only changes the width, with the same minimum for the
                    // slot and its neighbours.
                    if (srcSlot.hidden) {
                        Log.d(TAG, "doDynamicChangelayout--->isHandleOnRight: name = " + srcSlot.label)

                        if (xDelta >= 0) {
                            if (this.dropTargetSlot != null) {
                                if (this.dropTargetSlot!!.width * pageWidth - Math.abs(xDelta) < margin
                                ) {
                                    xDelta = (this.dropTargetSlot!!.width * pageWidth - margin).toInt()
                                }
                            }
                        } else {
                            if (srcSlot.width * pageWidth - Math.abs(xDelta) < margin) {
                                xDelta = (srcSlot.width * pageWidth - margin).toInt() * -1
                            }
                            if (this.lastSlot != null) {
                                if (srcSlot.width > this.lastSlot!!.width) {
                                    if (this.lastSlot!!.width * pageWidth - Math.abs(xDelta) < margin
                                    ) {
                                        xDelta = (this.lastSlot!!.width * pageWidth - margin).toInt() * -1
                                    }
                                }
                            }
                        }

                        params.width += xDelta
                    }

                    // The top and bottom edges mirror the left and right cases, using minSlotCount
                    // and the vertical neighbour slots.
                    if (srcSlot.flagged) {
                        Log.d(TAG, "doDynamicChangelayout--->isHandleOnTop: name = " + srcSlot.label)

                        if (yDelta >= 0) {
                            if (srcSlot.height * m_pageHeight - Math.abs(yDelta) < maring) {
                                yDelta = (srcSlot.height * m_pageHeight - maring).toInt()
                            }
                            if (this.bottomSlot != null) {
                                if (srcSlot.height > this.bottomSlot!!.height) {
                                    if (this.bottomSlot!!.height * m_pageHeight - Math.abs(yDelta) < maring
                                    ) {
                                        yDelta = (this.bottomSlot!!.height * m_pageHeight - maring).toInt()
                                    }
                                }
                            }
                        } else {
                            if (this.draggedSlot != null) {
                                if (this.draggedSlot!!.height * m_pageHeight - Math.abs(yDelta) < maring
                                ) {
                                    yDelta = (this.draggedSlot!!.height * m_pageHeight - maring).toInt() * -1
                                }
                            }
                        }

                        params.topMargin += yDelta
                        params.height -= yDelta
                    }

                    if (srcSlot.fixed) {
                        Log.d(TAG, "doDynamicChangelayout--->isHandleOnBottom: name = " + srcSlot.label)

                        if (yDelta >= 0) {
                            if (this.bottomSlot != null) {
                                if (this.bottomSlot!!.height * m_pageHeight - Math.abs(yDelta) < maring
                                ) {
                                    yDelta = (this.bottomSlot!!.height * m_pageHeight - maring).toInt()
                                }
                            }
                        } else {
                            if (srcSlot.height * m_pageHeight - Math.abs(yDelta) < maring) {
                                yDelta = (srcSlot.height * m_pageHeight - maring).toInt() * -1
                            }
                            if (this.draggedSlot != null) {
                                if (srcSlot.height > this.draggedSlot!!.height) {
                                    if (this.draggedSlot!!.height * m_pageHeight - Math.abs(yDelta) < maring
                                    ) {
                                        yDelta = (this.draggedSlot!!.height * m_pageHeight - maring).toInt() * -1
                                    }
                                }
                            }
                        }

                        params.height += yDelta
                    }

                    // Only the cached copy takes the new fractions; the page's slots change when
                    // restorePhotoSlotsFromCache writes the cache back.
                    dstSlot!!.x = params.leftMargin.toFloat() / this.pageWidth
                    dstSlot.y = params.topMargin.toFloat() / m_pageHeight
                    dstSlot.width = params.width.toFloat() / this.pageWidth
                    dstSlot.height = params.height.toFloat() / m_pageHeight

                    refreshSlotBorder()

                    view.layoutParams = params
                    hasPendingChange = true

                    // The view's photo is laid out again in the slot's cached shape.
                    val itemView = view as CALImageTouchView
                    val photoSlot = itemView.photoSlot

                    if (photoSlot != null) {
                        for (cachedSlot in list) {
                            val tempSlot = cachedSlot as CALPhotoSlot
                            if (tempSlot.label.equals(photoSlot.label, ignoreCase = true)) {
                                refreshImageTouchView(itemView, tempSlot)
                                break
                            }
                        }
                    } else {
                        Log.e(TAG, "refreshImageTouchViewByCache--->photoSlot==null!")
                    }
                } else {
                    Log.d(TAG, "doDynamicChangelayout--->no need to move! slot = " + srcSlot.label)
                }
            }
        } else {
            Log.e(TAG, "doDynamicChangelayout--->m_photoSlotsCache==null!")
        }
    }

    // Only foil templates use the left preview. Foil-alone templates hide it, and others load the
    // foil PNG at 1.5 times the view's size.
    fun loadTemplateThumbnail() {
        val template = m_page.template ?: return
        if (!template.isFoil) return
        if (template.isFoilAlone && leftImageView != null) {
            leftImageView?.visibility = View.GONE
            return
        } else {
            leftImageView?.visibility = View.VISIBLE
        }

        val vlp = leftImageView?.layoutParams
        val projectedWidth = MathUtil.mathRound2Int(vlp!!.width * 1.5f)
        val projectedHeight = MathUtil.mathRound2Int(vlp.height * 1.5f)

        FPImageLoader.getInstance().loadBitmapAsync(
            "templatethumbnail:\\" + template.foilPng,
            FPImageSize(projectedWidth, projectedHeight),
            this.coverDisplayOptions,
            ImageViewLoadingListener(leftImageView!!)
        )
    }

    // Returns early for mask-mode pages, online books without a theme template, print books and
    // covers. Otherwise it calls setShrinkStyle(false) from a default mode and
    // setShrinkStyle(true) from any other, then refreshes and broadcasts.
    open fun toggleEnlargeShrink() {
        if (m_page.isMaskMode) {
            Log.e(TAG, "doEnlargeShrink: page is mask mode, need not shrink or enlarge")
            return
        }
        if (m_page.isOnlineBook && !m_page.isThemeTemplate) {
            return
        }

        if (m_page.isPrintBook) {
            Log.w(TAG, "precurated calendar don't support enlarge and shrink")
            return
        }

        if (m_page.isCoverPageType) {
            return
        }

        if (m_page.isMaskMode) {
            Log.e(TAG, "switchBetweenEnlargeShrink: page is mask mode, need not switch")
            return
        }

        if (m_page.layoutMode == LayoutMode.ModeDefault || m_page.layoutMode == LayoutMode.ModeDefaultCP) {
            m_page.setShrinkStyle(false)
        } else {
            m_page.setShrinkStyle(true)
        }

        // While focus borders are on, the handle cache and border follow the new layout.
        if (hasEnlargedLayout) {
            this.cachePhotoSlots()
            this.refreshSlotBorder()
        }
        this.refreshPage2()
        CALPhotoBookManager.getInstance().broadcastBookEdited()
    }

    fun refreshGraphicSlots() {
        val wdPage = this.getWDPage()
        val slots = wdPage?.template?.getGraphicSlots(m_page.layoutMode) ?: return

        for (graphicSlot in slots) {
            if (graphicSlot != null) {
                // A graphic slot with no view yet has nothing to load into.
                graphicSlotViews[graphicSlot.slotName]?.let { loadGraphicSlotImage(it, graphicSlot) }
            }
        }
    }

    // Remembers the view as the pick target and marks the book's photos changed before the
    // single-choice, no-duplicate picker opens. A current book is required, since cal!! is
    // dereferenced.
    fun pickPhotoForView(v: View?) {
        val itemView = v as CALImageTouchView?

        activeTouchView2 = itemView

        val mgr = CALPhotoBookManager.getInstance()

        val cal = mgr.currentBook
        if (cal != null) {
            // The book counts as photo-changed before the picker opens; the listener receives the
            // same book, view and page view.
            cal.photoChanged = true
        }

        SelectPhotoPicker.show(
            context,
            SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE_NODUPLICATE,
            null,
            PhotoPickerListener(this, itemView, cal!!)
        )
    }

    // The line is |width - x| of the page wide and 1dp tall. Example: x 0.1 and width 0.9 on 1000
    // px give 800 px starting at 100. The colour is parsed from style only when the view is
    // created, and the line shows only while the page has photos.
    fun drawLineSlot(lineSlot: CALLineSlot) {
        val label = lineSlot.label
        var lineView = faceViewsBySlot[label]

        val width = (pageWidth.toDouble() * Math.abs(lineSlot.width - lineSlot.x)).toInt()
        val height = DeviceUtil.dipToPixels(AppInfo.getApplication(), 1f)
        val vlp = FrameLayout.LayoutParams(width, height)
        vlp.leftMargin = (pageWidth * lineSlot.x).toInt()
        vlp.topMargin = (this.m_pageHeight * lineSlot.y).toInt()

        if (lineView != null) {
            this.updateViewLayout(lineView, vlp)
            lineView.bringToFront()
        } else {
            lineView = ImageView(context)
            lineView.scaleType = ImageView.ScaleType.FIT_XY
            lineView.setBackgroundColor(Color.parseColor(lineSlot.style))
            this.addView(lineView, vlp)
            faceViewsBySlot[lineSlot.label] = lineView
        }

        val photos = this.m_page.photos
        if (photos == null || photos.isEmpty()) {
            lineView.visibility = View.GONE
        } else {
            lineView.visibility = View.VISIBLE
        }
    }

    // Lays a photo view out again for its possibly resized slot. If the page holds a different
    // photo object for the slot, the view switches to it when the metas differ or the photo ids
    // differ, and the bitmap is then reloaded. Otherwise the mask helper is rebuilt from the
    // existing bitmap object.
    fun refreshImageTouchView(view: CALImageTouchView, photoSlot: CALPhotoSlot) {
        val maskHelper = view.maskHelper ?: return
        maskHelper.page = this.m_page

        val vlp: FrameLayout.LayoutParams = createSlotLayoutParams(photoSlot, 1f)

        var photo = view.photo
        if (photo == null) {
            Log.e(TAG, "doRefreshImageTouchView--->photo==null! photoSlot = $photoSlot")
            return
        }

        var sameImage = false
        val photoFromSlot = this.m_page.findPhotoBySlot(photoSlot.label)
        if (photoFromSlot != null && photoFromSlot !== photo) {
            val metaFromSlot = photo.imageMeta
            val metaFromView = photoFromSlot.imageMeta
            if (metaFromSlot != null && metaFromView != null) {
                sameImage = !PhotoEditHelperBase.isSameImageMeta(metaFromSlot, metaFromView)
                if (sameImage) {
                    view.setPhoto(photoFromSlot)
                    photo = photoFromSlot
                }
            }

            if (!TextUtils.isEmpty(photoFromSlot.photoId) && !TextUtils.isEmpty(photo.photoId) && !photoFromSlot.photoId.equals(
                    photo.photoId,
                    ignoreCase = true
                )
            ) {
                view.setPhoto(photoFromSlot)
                photo = photoFromSlot
                sameImage = true
            }
        }
        this.updateViewLayout(view, vlp)

        // A pending swap or a switched photo reloads the bitmap, from the thumbnail path when
        // allowPan is on.
        if (hasPendingSwap || sameImage) {
            val templateItem = photo.findPhotoItem()
            val uri = if (allowPan) templateItem.thumbnail else templateItem.uri
            FPImageLoader.getInstance()
                .loadBitmapAsync(
                    uri, this.getProperImageSize(),
                    if (photo.findPhotoItem().source === Source.Local) thumbnailDisplayOptions else displayOptions,
                    SlotImageLoadingListener(this, view, photoSlot)
                )
            return
        }

        val meta: PhotoEditHelperBase.BitmapObject = maskHelper.bitmapObject
        val old_ratio = meta.width.toFloat() / meta.height
        val old_itemId: String? = meta.itemId

        val item = photo.findPhotoItem()
        if (item != null) {
            val newBitmapMeta = PhotoEditHelperBase.BitmapObject(item.itemId, item.imageWidth, item.imageHeight)

            // The stored bitmap size is replaced by the item's when the aspect ratio moved by more
            // than 0.01 and the item id changed. Example: 4000x3000 (1.33) against 3000x3000
            // (1.0).
            if (meta.isValid() && newBitmapMeta.isValid() && Math.abs(
                    old_ratio - item.imageWidth
                            .toFloat() / item.imageHeight
                ) > 0.01f
            ) {
                if (meta.width != newBitmapMeta.width || meta.height != newBitmapMeta.height) {
                    if (!TextUtils.isEmpty(old_itemId) && !TextUtils.isEmpty(
                            newBitmapMeta.itemId
                        ) &&
                        !old_itemId.equals(newBitmapMeta.itemId, ignoreCase = true)
                    ) {
                        try {
                            CALTrackerHelper.sendEvent(
                                AppInfo.getApplication(), "Picture smaller", "Picture smaller",
                                "olditemid=" + old_itemId + ", itemid=" + newBitmapMeta.itemId +
                                        ", book=" + m_photoBook.bookId + ", " + CALPreference.getInstallID(), 1L
                            )
                        } catch (ex: Exception) {
                            LoggerUtil.logException("exception:", ex)
                        }
                        meta.width = newBitmapMeta.width
                        meta.height = newBitmapMeta.height
                    }
                }
            }

            this.initMaskHelper(view, photoSlot, meta, vlp, photo)
        }
    }

    // On social books the line views show only when comments show and at least one of likes, date
    // or location shows. Example: comments and date show, lines visible; comments hidden, lines
    // hidden.
    fun updateCaptionVisibility() {
        if (this.m_photoBook.isSocial && m_page.template!!.isSocialBook) {
            val likeCaption =
                this.m_page.findCaptionOfType(CALCaptionSlot.CaptionType.Like)
            val dateCaption =
                this.m_page.findCaptionOfType(CALCaptionSlot.CaptionType.Date)
            val locationCaption =
                this.m_page.findCaptionOfType(CALCaptionSlot.CaptionType.Location)
            val commentsCaption =
                this.m_page.findCaptionOfType(CALCaptionSlot.CaptionType.Comments)
            val showLikes = this.m_photoBook.socialLike && likeCaption != null && !TextUtils.isEmpty(
                likeCaption.text
            )
            val showDate = this.m_photoBook.socialDate && dateCaption != null && !TextUtils.isEmpty(
                dateCaption.text
            )
            val showLocation = this.m_photoBook.socialLocation && locationCaption != null && !TextUtils.isEmpty(
                locationCaption.text
            )
            val showComments = this.m_photoBook.socialComments && commentsCaption != null && !TextUtils.isEmpty(
                commentsCaption.text
            )

            var showSocialBackground =
                showLikes || showDate || showLocation
            showSocialBackground =
                if (!showComments && (showLikes || showDate || showLocation)) false else showSocialBackground

            if (this.faceViewsBySlot.size > 0) {
                for (str in this.faceViewsBySlot.keys) {
                    this.faceViewsBySlot[str]!!.visibility =
                        if (showSocialBackground) View.VISIBLE else View.GONE
                }
            }
        }
    }

    /**
     * 设置Caption
     * @param caption
     */
    open fun setCaption(caption: CALCaption) {
        // Replaces every caption on the page with this one.
        this.m_page.clearCaptions()
        this.m_page.captions.add(caption)
        caption.page = this.m_page
        this.m_page.notifyBookChanged()
        caption.page = this.m_page
    }

    @JvmField
    var pageImageView: ImageView? = null

    // Slot views created while this is set make their parent intercept touches.
    @JvmField
    var forbidAllTouch = false

    @JvmField
    var layoutChanged = false

    // Slot label to its low-resolution warning button. refreshPhotoSlot places it hidden over the
    // slot, and tapping it opens LowResolutionWarningClickListener.
    @JvmField
    val warningViewsBySlot: HashMap<String, ImageView> = HashMap()

    @JvmField
    var showPageBorder = false

    @JvmField
    var svTopMarginAmount = 0f

    @JvmField
    var redLinePosX = 0f

    @JvmField
    var firstTouchView: CALImageTouchView? = null

    @JvmField
    var gradeColorLight: Int = 0

    @JvmField
    var m_gesture_view: CALImageTouchView? = null

    @JvmField
    var selectedSlotName: String? = null

    @JvmField
    var needsReload = false

    // Another page view kept in step with this one, set by setSyncPageView.
    @JvmField
    var m_attachedWDPageView: CALPageView? = null

    fun setPhotoBookListener(listener: ICALPhotoBookListener?) {
        photoBookListener = listener
    }

    fun setPageLoadingListener(listener: PageLoadingListener?) {
        pageLoadingListener = listener
    }

    // Makes photo loads use the items' thumbnail paths.
    fun setShowThumbnail(showThumbnail: Boolean) {
        allowPan = showThumbnail
    }

    fun setPageGapFromExternal(pageGap: Float) {
        extraHeight = pageGap
    }

    fun setSyncPageView(pageView: CALPageView?) {
        m_attachedWDPageView = pageView
    }

    @Deprecated("No longer used")
    fun setPhotoScaleOption(helper: CALPhotoEditHelper?) {
    }

    // A gesture view on a multi-slot page with focus borders on turns gestures on.
    fun setM_gesture_imageView(view: CALImageTouchView?) {
        m_gesture_view = view
        if (view != null && hasPageWithWdFlag() && hasEnlargedLayout) {
            enableGestures(true)
        }
    }

    /**
     * 绘制封面颜色
     *
     * @param color Int
     */
    fun setCoverPngColor(color: Int) {
        // Visible slots are tinted: with official layer colours or a foil slot, each from its
        // layer colour; otherwise from the extension layer colour or the given colour. Invisible
        // slots that are locked lose their filter, and the others are multiplied by the given
        // colour.
        if (graphicSlotViews != null && graphicSlotViews!!.size > 0) {
            if (getWDPage() == null) {
                Log.e("CALPageView", "setCoverPngColor: page is null")
                return
            }
            for (entry in graphicSlotViews!!.entries) {
                val slot = getGraphicSlotByName(entry.key)
                if (slot != null && entry.value != null) {
                    entry.value!!.scaleType = ImageView.ScaleType.FIT_XY
                    if (slot.isVisible) {
                        val tempColor: Int
                        // With official layer colours or a slot that keeps its colour, a slot
                        // without a layer colour is skipped and keeps its current drawable and filter.
                        if (getWDPage()!!.hasRasterColor() || slot.isFoil) {
                            // 官方图层颜色
                            if (TextUtils.isEmpty(getWDPage()!!.overlappedRasterColors[slot.slotName]))
                                continue
                            tempColor = ColorUtil.colorWithHexString(getWDPage()!!.overlappedRasterColors[slot.slotName]!!)
                        } else {
                            // 拓展图层颜色
                            val h = getWDPage()!!.getRasterForSlot(slot.slotName)
                            tempColor = if (!TextUtils.isEmpty(h)) ColorUtil.colorWithHexString(h!!) else color
                        }

                        val drawable = entry.value!!.drawable
                        if (drawable != null) {
                            val newDrawable = DrawableCompat.wrap(drawable)
                            entry.value!!.clearColorFilter()
                            DrawableCompat.setTint(newDrawable, tempColor)
                            newDrawable.invalidateSelf()
                            entry.value!!.setImageDrawable(newDrawable)
                        }
                    } else {
                        if (slot.isLocked) {
                            entry.value!!.clearColorFilter()
                            continue
                        }

                        val drawable = entry.value!!.drawable
                        if (drawable != null) {
                            val unwrap = DrawableCompat.unwrap<android.graphics.drawable.Drawable>(drawable)
                            unwrap.invalidateSelf()
                            entry.value!!.setImageDrawable(unwrap)
                        }
                        // MULTIPLY keeps the PNG's shading while tinting it with the colour.
                        entry.value!!.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
                    }
                }
            }
        } else {
            Log.e("CALPageView", "setCoverPngColor--->graphicSlotViews==null!")
        }
    }

    fun setForbidAllTouch(forbidAllTouch: Boolean) {
        this.forbidAllTouch = forbidAllTouch
    }

    // Change-layout mode: handle hits work and empty slots show the gray icon.
    fun setIsChangeLayoutEditMode(isChangeLayoutEditMode: Boolean) {
        showLikeCaption = isChangeLayoutEditMode
    }

    fun setIsDrawFocusBorder(isDrawFocusBorder: Boolean) {
        hasEnlargedLayout = isDrawFocusBorder
    }

    // Delete mode changes the slot overlays, so the page refreshes at once.
    fun setDeletePageMode(deletePageMode: Boolean) {
        allowMove = deletePageMode
        refreshPage()
    }

    /**
     * 设置编辑caption的模式
     *
     * @param editing boolean  true:处于编辑状态
     */
    fun setIsEditingCaption(editing: Boolean) {
        // Edit mode changes only on a page without photo views.
        dirty = editing
        if (imageViewsBySlot.size == 0) {
            setEditMode(editing)
        }
    }

    // The flag is stored on the book's front cover page, and this page refreshes.
    fun setLogoVisible(visible: Boolean) {
        val coverInfo = page!!.photoBook.frontCover()
        coverInfo.logoVisible = visible
        coverInfo.notifyBookChanged()
        refreshPage()
    }

    /**
     *
     * 布局 monthview
     *
     */
    fun layoutMonthView() {
        // Only content pages of non-instant books have a month grid.
        if (!page!!.isPageType() || page!!.bookType === CALPhotoBook.CALBookType.InstantBook) {
            return
        }

        val w = pageWidth
        val h = pageHeight

        // Example: a page height of 876 gives scale 1 and a top of 884; with a 20 px gap the top
        // is 896.
        val topMargin = if (extraHeight > 0f) {
            (876f * scale + extraHeight).toInt()
        } else {
            (884 * scale).toInt()
        }

        val layoutParams = FrameLayout.LayoutParams(w, h)
        layoutParams.leftMargin = 0
        layoutParams.topMargin = topMargin

        if (monthView == null) {
            monthView = CALMonthView(context).apply {
                setWillNotDraw(false)
                setCALPage(this@CALPageView.page)
                setCALPageViewFlag(this@CALPageView.pageFlags)
                pageView = this@CALPageView
                size = Size(w, h)
                // The month data is the book's spiData array under this page's date key; without
                // one, null is loaded.
                var json: JSONArray? = null
                val book = this@CALPageView.page!!.photoBook
                if (book != null) {
                    val tkey = book.getDateStringForPage(this@CALPageView.page!!)
                    if (book.spiData != null && !TextUtils.isEmpty(tkey)) {
                        json = book.spiData!!.optJSONArray(tkey)
                    }
                }
                loadElements(json)
                id = R.id.month_view
            }
            addView(monthView, layoutParams)
        } else {
            monthView?.run {
                size = Size(w, h)
                var json: JSONArray? = null
                val book = this@CALPageView.page!!.photoBook
                if (book != null) {
                    val tkey = book.getDateStringForPage(this@CALPageView.page!!)
                    if (book.spiData != null && !TextUtils.isEmpty(tkey)) {
                        json = book.spiData!!.optJSONArray(tkey)
                    }
                }

                // An existing grid is laid out again only when loadElements reports a change.
                if (loadElements(json)) {
                    layoutElements()
                }
            }

            updateViewLayout(monthView, layoutParams)
        }

    }

    fun setShowProfile(showProfile: Boolean) {
        val coverInfo = page!!.photoBook.frontCover()
        coverInfo.showProfile = showProfile
        coverInfo.notifyBookChanged()
        refreshPage()
    }

    // Creates or moves the slot's image view, its delete view and its hidden warning button. Empty
    // slots get a placeholder and count as loaded at once when a listener exists. A new filled
    // slot loads its bitmap; one already set up is re-laid out and marked loaded.
    // disableDeleteImage set means no view is created or moved here.
    fun refreshPhotoSlot(slot: CALPhotoSlot, result: CALTemplateMatcher.WDTemplateMatcherResult?, template: CALLayoutTemplate?, disableDeleteImage: Boolean) {
        val layoutParams = createSlotLayoutParams(slot, 1.0f)
        val slotName = slot.slotName
        var containerView: ImageView? = imageViewsBySlot[slotName] as ImageView?

        val pageType = page!!.pageType
        val isCover = (pageType == CALPage.PageType.CoverFront) or (pageType == CALPage.PageType.CoverRear)

        // 根据slot创建对应的thumbnailView
        if (!disableDeleteImage) {
            if (containerView == null) {
                containerView = CALImageTouchView(context)
                containerView.setSlotName(slotName)
                containerView.setPhotoEditListener(this)
                if (forbidAllTouch) containerView.setParentForceInterceptTouchEvent(true)
                addView(containerView, layoutParams)
                imageViewsBySlot[slotName] = containerView
                containerView.tag = slotName
                containerView.setWDPage(page)
                if (isCover) {
                    // Cover photo views also get a listener for changing the cover mode.
                    containerView.setChangeCoverModeListener(CALCoverModeHelper(page, getFirstImageTouchView()))
                }
            } else {
                updateViewLayout(containerView, layoutParams)
            }
        }

        if (containerView != null) {
            containerView.bringToFront()
            // 刷新删除按钮
            updateDeleteImageView(slot, result, template)

            // 低分辨率警告按钮
            val warningParams = createLoadingIndicatorLayoutParams(containerView)
            val warningView: ImageView
            if (warningViewsBySlot[slotName] != null) {
                warningView = warningViewsBySlot[slotName]!!
                updateViewLayout(warningView, warningParams)
            } else {
                warningView = ImageView(context)
                warningView.id = R.id.calendar_page_warning
                addView(warningView, warningParams)
                warningViewsBySlot[slotName] = warningView
            }
            warningView.setPadding(
                    DeviceUtil.dipToPixels(AppInfo.getApplication(), 2f),
                    DeviceUtil.dipToPixels(AppInfo.getApplication(), 2f),
                    DeviceUtil.dipToPixels(AppInfo.getApplication(), 2f),
                    DeviceUtil.dipToPixels(AppInfo.getApplication(), 2f))
            // The warning starts hidden; updatePhotoBorderView and the load listener decide later.
            warningView.visibility = View.GONE
            warningView.scaleType = ImageView.ScaleType.CENTER_INSIDE
            warningView.setImageResource(R.drawable.cal_btn_low_resolution_warn)
            warningView.setOnClickListener(LowResolutionWarningClickListener(this))

            if (containerView is CALImageTouchView) {
                // The first photo view created keeps the image-change listener.
                firstTouchView = if (firstTouchView == null) containerView else firstTouchView
                firstTouchView?.setImageChangeListener(this)
                val photoObj = page!!.findPhotoBySlot(slotName)
                if (photoObj == null || photoObj.findPhotoItem() == null) {

                    // On content pages and covers empty slots show the placeholder; on other page
                    // types they stay blank.
                    hasPhotoSlots = false
                    if (page!!.pageType == CALPage.PageType.Page
                            || page!!.pageType == CALPage.PageType.CoverFront
                            || page!!.pageType == CALPage.PageType.CoverRear) {
                        hasPhotoSlots = true
                        // 显示照片slot
                        if (!allowRotate || pageFlags?.hideEmptySlots == true) {
                            containerView.setImageDrawable(null)
                        } else {
                            val drawable: BitmapDrawable
                            if (allowMove) {
                                drawable = context.resources.getDrawable(R.drawable.cal_ic_action_add_photo_gray) as BitmapDrawable
                            } else if (page!!.isLightBackground() && (!allowSwap || !hasPageWithWdFlag())) {
                                drawable = context.resources.getDrawable(R.drawable.cal_ic_action_add_photo) as BitmapDrawable
                                drawable.setTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorPrimary)))
                            } else {
                                drawable = context.resources.getDrawable(R.drawable.cal_ic_action_add_photo_white) as BitmapDrawable
                            }

                            // Example: a 48 px icon in a 60 px tall slot is 30x30; in a slot
                            // taller than 96 px it stays 48x48.
                            val bound = Rect()
                            bound.right = if (layoutParams.height / 2 > drawable.intrinsicWidth) {
                                drawable.intrinsicWidth
                            } else {
                                layoutParams.height / 2
                            }
                            bound.bottom = drawable.intrinsicHeight * bound.right / drawable.intrinsicWidth
                            drawable.bounds = bound
                            containerView.setImageDrawable(drawable)
                        }


                        if (allowSwap && hasPageWithWdFlag()) {
                            containerView.setBackgroundColor(getGrayBg())
                        } else {
                            clearViewBackground(containerView)
                        }

                    }
                    containerView.layoutParams = layoutParams
                    containerView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                    containerView.gestureEnabled = true
                    containerView.setOnImageTappedListener(this)
                    // 设置附近默认边距
                    val margin = CALUtils.dipToPixels(2)
                    containerView.setPadding(margin, margin, margin, margin)
                    if (pageLoadingListener != null) {
                        markImageLoaded(slotName)
                    }
                    return
                }

                clearViewBackground(containerView)
                hasPhotoSlots = false
                containerView.setPhotoSlot(slot)
                // A view without a helper starts loading; SlotImageLoadingListener finishes it.
                if (containerView.getMaskHelper() == null) {
                    containerView.tag = slotName
                    containerView.setPhoto(photoObj)
                    containerView.gestureEnabled = true
                    containerView.setOnImageTappedListener(this)
                    containerView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                    val viewAware = FPNonViewAware(getProperImageSize(), FPViewScaleType.fromImageView(containerView))
                    val tempPath = if (allowPan) photoObj.findPhotoItem()!!.thumbnail else photoObj.findPhotoItem()!!.uri
                    loadSlotImage(slot, layoutParams, containerView, photoObj, viewAware, tempPath, FileUtil.isLocalPath(tempPath), false)
                } else {
                    val photoSlot = containerView.getPhotoSlot()
                    if (photoSlot == null) {
                        Log.e("CALPageView", "refreshImageTouchView--->photoSlot==null!")
                    } else {
                        refreshImageTouchView(containerView, photoSlot)
                    }
                    if (allowZoom) {
                        updatePhotoBorderView(slot)
                    }
                    updateDeleteImageView(slot, result, template)
                    markImageLoaded(slotName)
                }
            } else {
                Log.e("CALPageView", "refreshPhotoSlot--->imageView is not ImageTouchView")
            }
        }
    }

    // Builds the view's edit helper from the slot, the bitmap size and the photo's meta. On a
    // front cover that is not multi-slot, a fit-in photo whose edge lies within 5% of the page
    // frame stops fitting in. Zero sizes send an event instead and leave the view without a
    // helper.
    fun initMaskHelper(v: CALImageTouchView, slot: CALPhotoSlot, bitmap: PhotoEditHelperBase.BitmapObject?, layoutParams: FrameLayout.LayoutParams, photo: CALPhoto) {
        val photoItem = photoBook!!.findItemById(photo.photoId)
        if (photoItem != null) {
            photo.faceResult = photoItem.faceResult
        }
        if (bitmap != null && layoutParams.width > 0 && layoutParams.height > 0 && bitmap.width > 0 && bitmap.height > 0) {
            val photoEditorHepler = CALPhotoEditHelper()
            photoEditorHepler.page = page
            photoEditorHepler.viewSize = SizeF(layoutParams.width.toFloat(), layoutParams.height.toFloat())
            // The hideEmptySlots flag is passed to computeSlotBounds here.
            photoEditorHepler.slotRect = page!!.computeSlotBounds(slot.slotName, SizeF(pageWidth.toFloat(), pageHeight.toFloat()), pageFlags?.hideEmptySlots == true)
            photoEditorHepler.contentSize = SizeF(layoutParams.width.toFloat(), layoutParams.height.toFloat())
            photoEditorHepler.setBitmap(bitmap)
            photoEditorHepler.themes = photo.findPhotoItem()!!.uri
            photoEditorHepler.bitmapSize = SizeF(photo.findPhotoItem().imageWidth.toFloat(), photo.findPhotoItem().imageHeight.toFloat())
            // fillFit is copied before and after applyMeta, as in getSlotEditHelper.
            setPhotoFitInit(slot, photo, photoEditorHepler)


            photoEditorHepler.applyMeta(photo.imageMeta)
            setPhotoFitInit(slot, photo, photoEditorHepler)
            photoEditorHepler.layoutImage()

            if (page!!.pageType == CALPage.PageType.CoverFront && !hasPageWithWdFlag()) {
                val meta = photo.imageMeta
                if (meta != null && meta.fitIn && (page!!.getTemplate() == null || page!!.getTemplate()!!.hasEnlargeLayout())) {
                    var pageFrame = RectF(0f, 0f, photoEditorHepler.contentSize.width, photoEditorHepler.contentSize.height)
                    val imgRect = RectF(0f, 0f, photoEditorHepler.bitmapObject.width.toFloat(), photoEditorHepler.bitmapObject.height.toFloat())
                    val q = photoEditorHepler.buildMatrix(photoEditorHepler.imageMeta)
                    q.mapRect(imgRect)
                    val centerSlotRect = RectF(0f, 0f, photoEditorHepler.viewSize.width, photoEditorHepler.viewSize.height)
                    if (photoEditorHepler.contentSize.width < photoEditorHepler.viewSize.width && photoEditorHepler.contentSize.height < photoEditorHepler.viewSize.height) {
                        //最近页面不是FullScreen时，Fit-In 在 FullScren 中的矩形
                        val left = (centerSlotRect.width() - pageFrame.width()) / 2
                        val top = (centerSlotRect.height() - pageFrame.height()) / 2
                        val right = pageFrame.width() + (centerSlotRect.width() - pageFrame.width()) / 2
                        val bottom = pageFrame.height() + (centerSlotRect.height() - pageFrame.height()) / 2
                        pageFrame = RectF(left, top, right, bottom)
                        Log.d("PhotoEditHelper", "checkCoverHitPageBorderWhenFitinit--->full screen editor")
                    }

                    var isNeedFit = false

                    // The image's constrained axis is compared with the frame. Example: a frame
                    // 1000 wide and an image left edge at 30 give 3% < 5%, so fitting in is
                    // dropped.
                    if ((imgRect.width() / imgRect.height()) < (pageFrame.width() / pageFrame.height())) {
                        if (abs(pageFrame.left - imgRect.left) / pageFrame.width() < 0.05f ||
                                abs(pageFrame.right - imgRect.right) / pageFrame.width() < 0.05f) {
                            isNeedFit = true
                        }
                    } else {
                        if (abs(pageFrame.top - imgRect.top) / pageFrame.height() < 0.05f ||
                                abs(pageFrame.bottom - imgRect.bottom) / pageFrame.height() < 0.05f) {
                            isNeedFit = true
                        }
                    }

                    if (isNeedFit) {
                        meta.fitIn = false
                        photoEditorHepler.imageMeta.fitIn = false
                        photoEditorHepler.layoutImage()
                    }
                }
            }
            // The recomputed meta is saved only when it differs and the flags are absent or
            // visible.
            if (!PhotoEditHelperBase.isSameMeta(photoEditorHepler.normalizeMeta(photoEditorHepler.imageMeta), photo.imageMeta)) {
                if (pageFlags == null || pageFlags?.visible == true) {
                    photo.setImageMeta(photoEditorHepler.normalizeMeta(photoEditorHepler.imageMeta), true)
                }
            }
            v.setInitialMaskHelper(photoEditorHepler)
        } else {
            try {
                CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Bitmap width = 0 || height = 0", "WDPageView",
                        "account=" + CALPreference.getInstallID() + ", cartID=" + CALPBCart.getInstance().cartGuid + " itemId= " + photoItem?.itemId,
                        1L)
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
            }
        }
    }

    fun refreshProfilePhoto() {
        var imageView = imageViewsBySlot["profile_id"] as CircleImageView?
        val w = pageWidth * 0.15f
        // A circle 15% of the page wide, centred. Example on 1000x1400: 150 px at 425,625.
        val layoutParams = FrameLayout.LayoutParams(MathUtil.mathRound2Int(w), MathUtil.mathRound2Int(w))
        val leftMargin = MathUtil.mathRound2Int(pageWidth / 2f - w / 2)
        val topMargin = MathUtil.mathRound2Int(pageHeight / 2f - w / 2)
        layoutParams.leftMargin = leftMargin
        layoutParams.topMargin = topMargin
        if (imageView != null) {
            updateViewLayout(imageView, layoutParams)
        } else {
            imageView = CircleImageView(context)
            addView(imageView, layoutParams)
            imageViewsBySlot["profile_id"] = imageView
        }
        // An empty profile slot shows the blank picture; profile off clears the image.
        if (page!!.showProfile) {
            val photoObj = page!!.findPhotoBySlot("profile_id")
            if (photoObj == null || photoObj.findPhotoItem() == null) {
                imageView.setImageResource(com.facebook.login.R.drawable.com_facebook_profile_picture_blank_square)
                return
            }
            val viewAware = FPNonViewAware(getProperImageSize(), FPViewScaleType.fromImageView(imageView))
            FPImageLoader.getInstance().displayAwareImage(photoObj.findPhotoItem()!!.uri, viewAware, displayOptions, ImageViewLoadingListener(imageView))
        } else {
            imageView.setImageDrawable(null)
        }
    }

    fun enterChangeLayoutMode() {
        setIsChangeLayoutEditMode(true)
        setIsDrawFocusBorder(true)

        if (m_gesture_view == null) {
            m_gesture_view = m_gesture_imageView
        }
        // Handles are cached and gestures turned on only when there is a photo view to select.
        if (m_gesture_view != null) {
            cachePhotoSlots()
            enableGestures(true)
        }
    }

    var loaded = false

    val secondaryViews = HashMap<Any?, Any?>()

    val auxiliaryViews = HashMap<Any?, Any?>()

    var touchInset = 0f

    // Rear cover only. The logo takes the back-cover config's slot, or the old slot, and sits
    // midway to the dedication when its position is not kept.
    fun updateLogo() {
        if (page!!.isRearCover) {
            var iv = decorViews["fp_calendar_logo"] as ImageView?
            val backCoverConfig: CALBackCoverConfig? = page!!.backCoverConfig
            val logoSlot: CALSlot? =
                if (backCoverConfig != null) CALLogoSlot.getLogoSlot(backCoverConfig) else CALLogoSlot.getOldLogoSlot()
            var lp: FrameLayout.LayoutParams
            if (logoSlot != null) {
                val dedicationSlot: CALSlot? = page!!.dedicationSlot
                lp = FrameLayout.LayoutParams(
                    MathUtil.mathRound2Int(logoSlot.width * pageWidth),
                    MathUtil.mathRound2Int(logoSlot.height * pageHeight)
                )
                lp.leftMargin = MathUtil.mathRound2Int(logoSlot.x * pageWidth)
                lp.topMargin = MathUtil.mathRound2Int(logoSlot.y * pageHeight)
                if (!page!!.keepDedicationPosition && dedicationSlot != null) {
                    lp.topMargin = MathUtil.mathRound2Int(((logoSlot.y + dedicationSlot.y) / 2.0f) * pageHeight)
                }
            } else {
                // Without a slot the logo is 15% of the page wide and centred at 90% of the
                // height. Example on 1000x1400: about 150x46 at 425,1237.
                val width: Float = pageWidth * 0.15f
                val logoHeight = (width * 195.0f) / 633.0f
                lp = FrameLayout.LayoutParams(MathUtil.mathRound2Int(width), MathUtil.mathRound2Int(logoHeight))
                lp.leftMargin = MathUtil.mathRound2Int((pageWidth / 2.0f) - (width / 2.0f))
                lp.topMargin = MathUtil.mathRound2Int((pageHeight * 0.9f) - (logoHeight / 2.0f))
            }
            if (iv != null) {
                updateViewLayout(iv, lp)
            } else {
                iv = ImageView(context).apply {
                    addView(this, lp)
                }
                decorViews["fp_calendar_logo"] = iv
            }
            if (page!!.logoVisible) {
                if (page!!.isLightBackground) {
                    iv.setImageResource(R.drawable.cal_logo_pashadow)
                } else {
                    iv.setImageResource(R.drawable.cal_logo_pashadow)
                }
                // the calendar app tints the logo with its primary color
                if (AppInfo.getAppName() == APP_NAME.CalendarApp) {
                    iv.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorPrimary))
                }
            } else {
                iv.setImageDrawable(null)
            }
            // The dedication is laid out again together with the logo.
            val dedicationSlot: CALCaptionSlot? = page!!.dedicationSlot
            if (dedicationSlot != null && page!!.dedicationCaption != null) {
                layoutCaptionSlot(dedicationSlot)
            }
        }
    }

    // Entering edit mode removes the page and photo listeners and makes the photo views force the
    // parent to intercept. Leaving it turns editing and gestures back on and lets the views handle
    // touches.
    fun setEditMode(q: Boolean) {
        editMode = q
        val v = imageViewsBySlot
        if (q) {
            editing = false
            setOnTouchListener(null)
            if (v != null) {
                for (view in v.values) {
                    if (view is CALImageTouchView) {
                        view.setParentForceInterceptTouchEvent(true)
                        view.setOnTouchListener(null)
                    }
                }
            }
        } else {
            editing = true
            enableGestures(true)
            if (v != null) {
                for (view in v.values) {
                    if (view is CALImageTouchView) {
                        view.setParentForceInterceptTouchEvent(false)
                    }
                }
            }
        }
    }

    fun applyScaleAndListener(width: Int, height: Int, pageLoadingListener: PageLoadingListener?) {
        // Scales the drawing without a new layout. Example: a page 400 wide shown at 200 gets
        // scale 0.5.
        if ((width != pageWidth || height != pageHeight) && pageWidth > 0 && pageHeight > 0) {
            scaleX = width / pageWidth.toFloat()
            scaleY = height / pageHeight.toFloat()
        }
        this.pageLoadingListener = pageLoadingListener
    }

    // The same borderInset growth that layoutCaptionSlot applies to caption views.
    fun inflateLayoutParams(lp: FrameLayout.LayoutParams): FrameLayout.LayoutParams {
        val layoutParams = FrameLayout.LayoutParams(lp.width, lp.height)
        layoutParams.leftMargin = (lp.leftMargin - borderInset).toInt()
        layoutParams.topMargin = (lp.topMargin - borderInset).toInt()
        layoutParams.width = (lp.width + borderInset * 2).toInt()
        layoutParams.height = (borderInset * 2 + lp.height).toInt()
        return layoutParams
    }

    /**
     * 只刷新一个槽（照片或文字）相应的位置
     * @param slotName String
     */
    open fun refreshSlot(slotName: String) {
        if (TextUtils.isEmpty(slotName)) {
            Log.e("CALPageView", "refreshSlotPartially: slotName is Empty")
            return
        }

        // Photo slots are matched first, ignoring case; caption names fall back to the caption
        // slot lookup.
        var slot: CALSlot? = null
        if (!TextUtils.isEmpty(slotName)) {
            slot = getPhotoSlotBySlotName(slotName)
            if (slot == null) {
                slot = getCaptionSlotBySlotName(slotName)
            }
        }

        if (slot != null) {
            // slot为文字
            if (slot is CALCaptionSlot) {
                val captionSlot = slot
                // A caption change lays out every caption slot plus the dedication, not only the
                // named slot.
                val captionSlots = page!!.template.getCaptionSlots(page!!.layoutMode)

                if (captionSlots != null && captionSlots.isNotEmpty()) {
                    for (i in captionSlots.indices) {
                        val currentSlot = captionSlots[i] as CALCaptionSlot
                        layoutCaptionSlot(currentSlot)
                    }
                }

                val dedicationCaption = page!!.dedicationCaption
                val dedicationSlot = page!!.dedicationSlot
                if (dedicationCaption != null && dedicationSlot != null) {
                    layoutCaptionSlot(dedicationSlot)
                }
            } else {
                // disableDeleteImage true: only an existing view is refreshed, and no new one is
                // created.
                refreshPhotoSlot(slot as CALPhotoSlot, null, null, true)
            }
        }
    }

    /**
     * The slot's bleed, which its callers hand the adjust-photo page (CALEditEasierActivity's "bleeding", in the page's
     * pixels): how far the slot runs past each edge of the page, which the screen cuts off (print shows it all).
     */
    fun getSlotRect(slotName: String?): RectF {
        val flags = pageFlags
        val pageSize = SizeF(pageWidth.toFloat(), pageHeight.toFloat())
        val slot = page!!.computeSlotBounds(slotName, pageSize, false)
        val shown = page!!.computeSlotBounds(slotName, pageSize, !(flags != null && flags.isPrintMode))
        // Example: slot bounds 0 to 1000 and shown bounds 20 to 980 give 20 on the left and 20 on
        // the right.
        return RectF(shown.left - slot.left, shown.top - slot.top, slot.right - shown.right, slot.bottom - shown.bottom)
    }

    // On social books with social templates, hidden captions close the gaps between date, like,
    // location and comments and the first line slot. All four captions must exist with TextViews,
    // and a line slot with its view, or the casts throw.
    fun refreshSocialCaptions() {
        val book = photoBook!!
        if (book.isSocial && page!!.template.isSocialBook()) {
            val likeCaption = page!!.findCaptionOfType(CALCaptionSlot.CaptionType.Like)
            val dateCaption = page!!.findCaptionOfType(CALCaptionSlot.CaptionType.Date)
            val locationCaption = page!!.findCaptionOfType(CALCaptionSlot.CaptionType.Location)
            val commentsCaption = page!!.findCaptionOfType(CALCaptionSlot.CaptionType.Comments)
            // Each of the four social caption types must already have a TextView in captionViews2,
            // or these casts throw.
            val likeTextView = captionViews2[likeCaption.slot] as TextView
            val dateTextView = captionViews2[dateCaption.slot] as TextView
            val locationTextView = captionViews2[locationCaption.slot] as TextView
            val commentsTextView = captionViews2[commentsCaption.slot] as TextView

            // a caption is hidden when it is switched off or has no text
            val hideDate = !book.socialDate || TextUtils.isEmpty(dateCaption.text)
            val hideLike = !book.socialLike || TextUtils.isEmpty(likeCaption.text)
            val hideLocation = !book.socialLocation || TextUtils.isEmpty(locationCaption.text)
            val hideComments = !book.socialComments || TextUtils.isEmpty(commentsCaption.text)

            val dateSlot = page!!.findCaptionSlot(dateCaption.slot)
            val likeSlot = page!!.findCaptionSlot(likeCaption.slot)
            val locationSlot = page!!.findCaptionSlot(locationCaption.slot)
            val commentsSlot = page!!.findCaptionSlot(commentsCaption.slot)
            val dateParams = inflateLayoutParams(createSlotLayoutParams(dateSlot, 1.0f))
            val likeParams = inflateLayoutParams(createSlotLayoutParams(likeSlot, 1.0f))
            val locationParams = inflateLayoutParams(createSlotLayoutParams(locationSlot, 1.0f))
            val commentsParams = inflateLayoutParams(createSlotLayoutParams(commentsSlot, 1.0f))

            val template = page!!.template
            val layoutMode: CALPage.LayoutMode = page!!.layoutMode
            val lineSlotsByMode = template.lineSlotsByMode
            val lineSlots = if (lineSlotsByMode == null) {
                ArrayList<CALLineSlot>()
            } else if (lineSlotsByMode[layoutMode] == null) {
                lineSlotsByMode[CALLayoutTemplate.findRelevantLayoutModeByEnlargeShrink(layoutMode)] as ArrayList<*>
            } else {
                lineSlotsByMode[layoutMode] as ArrayList<*>
            }
            val lineSlot = lineSlots[0] as CALLineSlot
            val lineView = faceViewsBySlot[lineSlot.label] as ImageView
            val lineWidth = (Math.abs(lineSlot.width - lineSlot.x) * pageWidth).toInt()
            val lineHeight = DeviceUtil.dipToPixels(AppInfo.getApplication(), 1.0f)
            val lineParams = FrameLayout.LayoutParams(lineWidth, lineHeight)
            lineParams.leftMargin = (lineSlot.x * pageWidth.toDouble()).toInt()
            lineParams.topMargin = (lineSlot.y * pageHeight.toDouble()).toInt()

            // hidden captions close the gap: vertically, or horizontally when sharp is 2
            if (page!!.template.sharp != 2) {
                // Example: date at y 0.80 and like at 0.84 on 1000 px; hiding the date moves like,
                // location, comments and the line up 40 px.
                if (hideDate) {
                    val offsetY = (likeSlot.y - dateSlot.y) * pageHeight
                    likeParams.topMargin = (likeParams.topMargin - offsetY).toInt()
                    locationParams.topMargin = (locationParams.topMargin - offsetY).toInt()
                    commentsParams.topMargin = (commentsParams.topMargin - offsetY).toInt()
                    lineParams.topMargin = (lineParams.topMargin - offsetY).toInt()
                }
                if (hideLike) {
                    val offsetY = (locationSlot.y - likeSlot.y) * pageHeight
                    locationParams.topMargin = (locationParams.topMargin - offsetY).toInt()
                    commentsParams.topMargin = (commentsParams.topMargin - offsetY).toInt()
                    lineParams.topMargin = (lineParams.topMargin - offsetY).toInt()
                }
                if (hideLocation) {
                    val offsetY = ((lineSlot.y - locationSlot.y) * pageHeight).toFloat()
                    commentsParams.topMargin = (commentsParams.topMargin - offsetY).toInt()
                    lineParams.topMargin = (lineParams.topMargin - offsetY).toInt()
                }
            } else {
                if (hideDate) {
                    val offsetX = (likeSlot.x - dateSlot.x) * pageWidth
                    likeParams.leftMargin = (likeParams.leftMargin - offsetX).toInt()
                    locationParams.leftMargin = (locationParams.leftMargin - offsetX).toInt()
                }
                if (hideLike) {
                    val offsetX = (locationSlot.x - likeSlot.x) * pageWidth
                    locationParams.leftMargin = (locationParams.leftMargin - offsetX).toInt()
                }
            }

            // With only comments left, the date's place goes to the comments and the other three
            // hide.
            if (!hideComments && hideLike && hideLocation && hideDate) {
                // only comments remain: move them up to the first caption's place
                commentsParams.topMargin = dateParams.topMargin
                likeTextView.visibility = View.GONE
                dateTextView.visibility = View.GONE
                locationTextView.visibility = View.GONE
            } else {
                likeTextView.visibility = if (book.socialLike) View.VISIBLE else View.GONE
                dateTextView.visibility = if (book.socialDate) View.VISIBLE else View.GONE
                locationTextView.visibility = if (book.socialLocation) View.VISIBLE else View.GONE
            }
            // The params are recomputed from the slots on every call, so earlier shifts do not add
            // up.
            updateViewLayout(likeTextView, likeParams)
            updateViewLayout(dateTextView, dateParams)
            updateViewLayout(locationTextView, locationParams)
            updateViewLayout(commentsTextView, commentsParams)
            updateViewLayout(lineView, lineParams)
        }
    }

    // A key for a template PNG: equal when name, size, path and index all match.
    open class PngTag(val name: String?, val size: SizeF?, val path: String?, val index: Int) {

        final override fun equals(other: Any?): Boolean {
            if (other == null) {
                return false
            }
            if (other !is PngTag) {
                return false
            }
            val tag = other
            // A null size on either side means not equal; the other's name must be non-null.
            val otherSize = tag.size ?: return false
            val ownSize = size ?: return false
            return tag.name!! == name && otherSize.width == ownSize.width && otherSize.height == ownSize.height &&
                    TextUtils.equals(tag.path, path) && tag.index == index
        }
    }

    interface ReloadPhotoCallback
}
