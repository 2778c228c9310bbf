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

/**
 * Page view that lays out the photo, graphic and caption slots of a calendar page.
 */
open class CALPageView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : CALBasePageView(context, attrs, defStyleAttr), CALImageTouchView.OnImageTappedListener, CALImageTouchView.ImageChangedListener, CALImageTouchView.PhotoEditListener
{

	var slotIndex : Int = 0
	var slotCount : Int = 0
	var pageBitmap : Bitmap? = null
	var scale = 1.0f
	var touchEnabled = true

	var hasPendingLoad = false
	val isEditable = true

	var dirty2 = true
	var dirty3 = true
	var editing = true
	var editMode = false
	var captionEditable = true

	var pageTextView: CALPageTextView? = null

	var needsRefresh = false
	var hasPhotoSlots = true

	val imageViewsBySlot: HashMap<String, Any> = HashMap<String,Any>()

	val bitmapsBySlot = HashMap<String, Any>()
	val graphicSlotViews = HashMap<String, Any>()
	val captionViews2: HashMap<String, Any> = HashMap<String, Any>()
	val faceViewsBySlot = HashMap<String, Any>()
	val borderViews = HashMap<String, Any>()
	val decorViews = HashMap<String, Any>()
	val borderViewsBySlot = HashMap<String, Any>()
	val captionViews = HashMap<String, Any>()
	val captionLayouts = HashMap<String, Any>()

	val editHelpersBySlot = HashMap<String, Any>()
	val slotCallbacksMap = HashMap<String, Any>()

	var showLikeCaption = false
	var hasEnlargedLayout = false

	/** Photo book model object */
	var photoBook: CALPhotoBook? = null
	/** Page model object */
	var page: CALPage? = null
	var pageWidth = 0
	var pageHeight = 0
	var fullHeight = 0
	var extraHeight = 0f
	var pageFlags: WDPageViewFlag? = null
	var borderDrawParam: CALBorderHandleHelper.BHDrawParam? = null
	var bleedRect: RectF? = null
	var captionView: TextView? = null
	var slotBorderView: CALSlotBorderView? = null

	var isTextEditing = false

	/**
	 * Flags describing the state of a page view
	 */
	class WDPageViewFlag
	{
		var showBorders = false
		var selected = false
		var locked = false
		var animating = false
		var flagEpsilon = false
		var locked2 = false
		var highlighted = false
		var visible = true
	}

	// Sizes are given in dp and stored as pixels. The divider offset is 0.
	var borderInset = DeviceUtil.dipToPixels(AppInfo.getApplication(), 5.0f).toFloat()
	var dividerOffset = DeviceUtil.dipToPixels(AppInfo.getApplication(), 0.0f).toFloat()
	var borderWidth = DeviceUtil.dipToPixels(AppInfo.getApplication(), 2.5f).toFloat()

	var isDrawBorders = true

	var activeTouchView2: CALImageTouchView? = null

	val pendingItems = ArrayList<Any>()

	var fontSizeCalculator = CALTextFontSizeCalculator()

	var bottomImageView: ImageView? = null

	var overlayImageView: ImageView? = null

	var coverImageView: ImageView? = null

	var coverColorHex: String? = null

	var needsRefresh2 = false
	var hasPhotoSlots2 = true

	var allowZoom = false
	var allowMove = false
	var allowSwap = false
	var showTextBorders = false
	var allowScale = false
	var allowPan = false
	var dirty = false

	var isMoving = false
	var isDragging = false
	var isSwapping = false
	var isReleased = false

	// Both indexes start at -1 until a slot is chosen.
	var selectedIndex = -1
	var targetIndex = -1

	var sourcePhotoSlot: CALPhotoSlot? = null
	var targetPhotoSlot: CALPhotoSlot? = null
	var hoverPhotoSlot: CALPhotoSlot? = null
	var lastPhotoSlot: CALPhotoSlot? = null
	var selectedPhotoSlot: CALPhotoSlot? = null

	var paint: Paint? = null

	var linkedPageView: CALPageView? = null

	val displayOptions: FPDisplayImageOptions
	val displayOptionsZoomed: FPDisplayImageOptions
	val thumbnailDisplayOptions: FPDisplayImageOptions
	val coverDisplayOptions: FPDisplayImageOptions

	var activeTouchView: CALImageTouchView? = null

	var dragTouchView: CALImageTouchView? = null

	var activeLayoutParams: FrameLayout.LayoutParams? = null

	var captionText: String? = null

	var touchOffsetX = 0
	var touchOffsetY = 0
	var dragStartX = 0
	var dragStartY = 0

	var windowLayoutParams: WindowManager.LayoutParams? = null
	val windowManager : WindowManager

	val statusBarHeight: Int

	/** Listener for page interactions */
	var photoBookListener: ICALPhotoBookListener? = null
	/** Page loading listener */
	var pageLoadingListener: PageLoadingListener? = null

	var backgroundView: ImageView? = null

	interface PageLoadingListener
	{
		fun onLoadStarted(pageView: CALPageView)
		fun onPageLoadFailed(pageView: CALPageView)
	}

	var centerImageView: ImageView? = null
	var contentFrame: FrameLayout? = null

	var monthView: CALMonthView? = null

	// Builds four image option sets. Only the default set caches on disk; the zoomed, thumbnail
	// and cover sets cache in memory only.
	init {
		val builder = FPDisplayImageOptions.Builder()
		builder.resetViewBeforeLoading = true
		builder.cacheOnDisk = true
		builder.cacheInMemory = true
		builder.considerExifParams = true
		// The same scale type and bitmap config are reused by the thumbnail options below.
		val scaleType = FPImageScaleType.IN_SAMPLE_POWER_OF_2
		builder.imageScaleType = scaleType
		val config = Bitmap.Config.ARGB_8888
		builder.bitmapConfig = config
		displayOptions = builder.build()

		val zoomedBuilder = FPDisplayImageOptions.Builder()
		zoomedBuilder.resetViewBeforeLoading = true
		zoomedBuilder.cacheOnDisk = false
		zoomedBuilder.cacheInMemory = true
		zoomedBuilder.considerExifParams = true
		zoomedBuilder.imageScaleType = FPImageScaleType.NONE_SAFE
		zoomedBuilder.bitmapConfig = config
		displayOptionsZoomed = zoomedBuilder.build()

		val thumbnailBuilder = FPDisplayImageOptions.Builder()
		thumbnailBuilder.resetViewBeforeLoading = true
		thumbnailBuilder.cacheOnDisk = false
		thumbnailBuilder.cacheInMemory = true
		thumbnailBuilder.considerExifParams = true
		thumbnailBuilder.imageScaleType = scaleType
		thumbnailBuilder.bitmapConfig = config
		thumbnailDisplayOptions = thumbnailBuilder.build()

		val coverBuilder = FPDisplayImageOptions.Builder()
		coverBuilder.emptyImageRes = R.drawable.cal_ic_empty
		coverBuilder.errorImageRes = R.drawable.cal_ic_error
		coverBuilder.cacheInMemory = true
		coverBuilder.cacheOnDisk = false
		coverBuilder.considerExifParams = true
		coverBuilder.imageScaleType = FPImageScaleType.EXACTLY
		// The cover set decodes to RGB_565, which uses 2 bytes per pixel instead of 4 and has no
		// alpha channel, at the EXACTLY scale type, with placeholder drawables for empty and error
		// states.
		coverBuilder.bitmapConfig = Bitmap.Config.RGB_565
		coverDisplayOptions = coverBuilder.build()

		windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
		statusBarHeight = DeviceUtil.getStatusHeight(context)

		ClarityUtil.maskViewClarity(this)
	}

	private fun getFirstImageTouchView(): CALImageTouchView?
	{
		// Throws if page is not set yet. Only the first photo slot is looked up.
		val photoSlots = page!!.getPhotoSlotList()
		if (photoSlots == null || photoSlots.size <= 0)
		{
			Log.e("CALPageView", "getFirstImageTouchView--->photoSlots = null!")
			return null
		}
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
		val flags = pageFlags
		// Short-circuiting means page is only dereferenced once flags is non-null and showBorders
		// is true. Three or more slots get 250x250 instead of 640x640.
		if (flags != null && flags.showBorders && page!!.getPhotoSlotList() != null && page!!.getPhotoSlotList().size >= 3)
		{
			return FPImageSize(250, 250)
		}
		return FPImageSize(640, 640)
	}

	companion object
	{
		// 15dp converted to pixels once, through the application context, when the companion is
		// initialized.
		val PAGE_MARGIN = DeviceUtil.dipToPixels(AppInfo.getApplication(), 15.0f)

		var horizontalMargin = 0
		var minSlotCount = 0


		// Any page type not listed here falls back to CALPageViewInner.
		fun allocPageViewByPageType(context: Context, pageType: CALPage.PageType): CALPageView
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

		fun allocTextOnlyPageView(context: Context): CALPageView
		{
			val pageView = CALPageViewInnerTextOnly(context)
			// Text-only pages start without a template thumbnail.
			pageView.templateThumbnail = null
			return pageView
		}


		fun getFirstImageTouchOf(pageView: CALPageView): CALImageTouchView?
		{
			return pageView.getFirstImageTouchView()
		}

		fun applyGraphicSlot(pageView: CALPageView, page: CALPage, coverType: Boolean, graphicPath: String, borderColor: Int, renderedBitmap: Bitmap?, graphicSlot: CALGraphicSlot?, decorImageView: ImageView)
		{
			if (graphicSlot != null)
			{
				// The pattern is loaded only for a cover when the slot is neither visible nor
				// locked. Otherwise the border color is applied and the slot is marked loaded
				// right away, since no image load is started for it.
				if  (! graphicSlot.isVisible && ! graphicSlot.isLocked && coverType)
				{
					val patternImageLoader = PatternImageLoader(pageView, graphicSlot, graphicPath, page, renderedBitmap, decorImageView)
					pageView.loadImage(graphicPath, decorImageView, patternImageLoader, true, pageView.createSlotLayoutParams(graphicSlot, 1.0f))
				}
				else
				{
					pageView.setCoverPngColor(borderColor)

					pageView.markImageLoaded(graphicSlot.slotName)
				}
			}
		}

		// Recolors the cover captions to suit the photo behind them, then refreshes the page once.
		// Any exception is logged and stops the pass, so refreshPage is skipped if the failure
		// comes before it.
		fun getProperCaptionColorForCover(pageView: CALPageView, page: CALPage?)
		{
			if (page == null)
				return

			val template = page.template

			try {
				val captionSlots = template.getCaptionSlots(page.layoutMode)
				if (captionSlots != null && captionSlots.size > 0) {

					// With an overlapping template the caption color is taken from the first photo
					var photoColor: String? = null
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

					// -1 is the color int 0xFFFFFFFF, opaque white. This is the fallback unless
					// the developer preferences list colors for the page background color.
					var colorHex = ColorUtil.hexStringForColor(-1)

					val optColorStrings = CALDeveloperPreferences.getCatptionColors(ColorUtil.hexStringForColor(page.backgroundColorInt))

					if (optColorStrings != null && optColorStrings.size > 0) {
						// Only the first listed option is used.
						colorHex = ColorUtil.hexStringForColor(optColorStrings[0])
					}

					// Tracks the color per photo slot so captions on the same photo get the same color
					val colorForSlot = HashMap<String, String>()

					// Caption slots without a caption on the page are skipped.
					for (captionSlot in captionSlots as ArrayList<CALCaptionSlot>) {

						val caption = page.findCaptionBySlot(captionSlot.slotName)

						if (caption == null) {
							continue
						}

						try {
							// On an overlapping template every caption takes the first photo's
							// color or the fallback. Non-overlap captions change only when
							// recolorable. Others keep their color.
							if (template.isOverlap) {
								if (!TextUtils.isEmpty(photoColor)) {
									caption.setColor(photoColor!!)
								} else {
									caption.setColor(colorHex)
								}
							} else if (captionSlot.isRecolorable) {
								// The color is computed once per photo slot and reused for later
								// captions on the same photo.
								if (!TextUtils.isEmpty(colorForSlot[captionSlot.photoSlotName])) {

									caption.setColor(colorForSlot[captionSlot.photoSlotName]!!)

								} else {

									val imageView = pageView.getImageViewByPhotoSlot(page.getPhotoSlot(captionSlot.photoSlotName))
									val curBitmap = if (imageView != null) {
										CALUtils.getImageViewBitmap(imageView)
									} else {
										null
									}
									// curBitmap may be null here when the photo slot has no image
									// view.
									val textColorOnPhoto = getTextColorOnPhoto(page, page.getPhotoSlot(captionSlot.photoSlotName), captionSlot, curBitmap)
									if (!TextUtils.isEmpty(textColorOnPhoto)) {
										colorForSlot[captionSlot.photoSlotName] = textColorOnPhoto!!
										caption.setColor(textColorOnPhoto)
									} else {
										// An empty result is not cached, so the next caption on
										// the same photo computes it again.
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

		// Recolors raster graphic slots, and on an overlapping template the captions too, from the
		// color of the first photo.
		fun getProperRasterColorForCoverPage(pageView: CALPageView, page: CALPage?)
		{
			if (page == null)
				return

			val template = page.template

			val rasterGraphicSlots = template.getRasterGraphicSlots(page.layoutMode)

			if (rasterGraphicSlots.size > 0)
			{
				val colorForSlot: String?
				val photoSlots = page.getPhotoSlotList()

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
				// already has a bitmap. Otherwise nothing below runs.
				if (!TextUtils.isEmpty(colorForSlot))
				{
					for (i in rasterGraphicSlots.indices)
					{
						val rasterSlot = rasterGraphicSlots[i] as CALGraphicSlot

						if (template.isOverlap)
						{
							val slotName = rasterSlot.slotName

							// Passes the parsed color int with the slot name to the page.
							page.onPageEvent(ColorUtil.colorWithHexString(colorForSlot!!), slotName)
						}
						else
						{

							if (rasterSlot.isRecolorable)
							{
								val photoSlot = page.getPhotoSlot(rasterSlot.photoSlotName)

								val imageView = pageView.getImageViewByPhotoSlot(photoSlot)
								if (imageView != null)
								{
									val photoColor = getTextColorOnPhoto(page, photoSlot, rasterSlot, CALUtils.getImageViewBitmap(imageView))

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
						// On an overlapping template the captions take the same color as the
						// raster slots.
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

					// The view is refreshed only for pages that support social captions.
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
			// Photos from these sources are never reported as low resolution.
			if (source == Source.Dropbox || source == Source.DropboxListAll || source == Source.Instagram)
				return false

			val ppi: Float
			val rectWidth: Float
			val rectHeight: Float

			if (source == Source.Local)
				// Local photos and online photos use separate PPI settings from the developer
				// preferences.
				ppi = CALDeveloperPreferences.narmailPhotoPPI()
			else
				ppi = CALDeveloperPreferences.onlinePhotoPPI()

			rectWidth = rect.width()
			rectHeight = rect.height()

			// Needed pixels are rect size times ppi times scale. For example, a 2 x 3 rect at 150
			// ppi and scale 1 needs 300 x 450.
			val ppiWidth = rectWidth * ppi * scale
			val ppiHeight = rectHeight * ppi * scale
			// Fit checks one dimension only and Fill checks both. Any other fit level returns
			// false.
			if (fitLevel == PhotoEditHelperBase.ProperRectOption.Fit) {

				if (rotate)
				{
					// When rotated, the image width is measured against the rect height.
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
					// Rotation swaps the pairs. With a 400x600 image against 300 x 450, unrotated
					// passes (400 ≥ 300, 600 ≥ 450), but rotated fails because 400 < 450.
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

	}

}
