/*
 * Wires a layout's photo slots to a PhotoSwapper and a PhotoDragger so photos can be swapped,
 * dragged and selected. layoutPhotos reads the item, template, layout and overlay for a key. It
 * narrows the slots to those whose centers lie inside the overlay's active sticker area, then
 * configures the swapper and dragger and sets z-order. The swapper, dragger, border view and touch
 * listener are created on the first call and reused afterwards. The layout's touches go through
 * TouchForwarder to the EasyTouchListener, which passes taps to the area-switch handler, the
 * swapper and the dragger.
 */
package com.zalrolix.views.pcuview

import android.content.Context
import android.text.TextUtils
import android.util.Size
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.graphics.RectF
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicLayoutArea
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPhotoSlot

class PhotosFrameLayout  {
	/**
	 * Photo views by slot name; must hold a non-null view for every slot that ends up selected,
	 * since those views are unwrapped below.
	 */
	@JvmField val photoViews = HashMap<String?, PCUPhotoView?>()
	/**
	 * Subset of photoViews for slots inside the active area; only replaced when that area is
	 * found.
	 */
	@JvmField val selectedViews= HashMap<String?, PCUPhotoView?>()
	var container: ViewGroup? = null
	var dragger: PhotoDragger? = null
	var swapper: PhotoSwapper? = null
	@JvmField var dynamicItem: DynamicItem? = null
	var needsRefresh = false
	@JvmField var touchListener: EasyTouchListener? = null
	var focusSlotName: String? = ""
	var keepAspect = true
	fun layoutPhotos(view: PCUView, layout: DistortFrameLayout?,
					 key: String?, layoutId: String, viewMap: Map<String?, PCUView.ViewParams?>, totalCropBounds: RectF?) {
		// Set before the null check, so a null layout also clears the container.
		container = layout
		if (layout == null) return

		//define the test size of the photos view
		val testCoverParams = view.getViewParams("sample")
		val testCoverWidth = testCoverParams.width
		val testCoverHeight = testCoverParams.height
		// The "sample" view size acts as the page size for the swapper and dragger and as the
		// ratio for the default vertical margin.
		val captionCoverSize = Size(testCoverWidth, testCoverHeight)

		val item = DynamicItemManager.getInstance().getOrCreateItem(key)
		dynamicItem = item
		if (item == null) {
			return
		}
		val template = DynamicPCUManager.getInstance().getTemplate(key)
		if (template == null) {
			return
		}
		//get the current layout and overlay
		val layout1 = template.findLayoutByName(layoutId)!!
		// Both lookups require the layout and its overlay to exist.
		val overlay = template.findOverlay(template.findLayoutByName(layoutId)!!.overlay)
		//slot definition
		val allPhotos = item.photos
		val slotList = copyPhotoSlots(DynamicItemManager.getInstance().getOrCreateItem(key)!!)
		val orderSlots = ArrayList(slotList)
		// Stays empty when no sticker matches operationArea; then every slot is kept and
		// selectedViews is not changed.
		var bounds1 = RectF()
		val named = overlay!!.operationArea
		//get bounds rectangle using when drag
		var modeArea: DynamicLayoutArea? = null
		for (area in template.stickers) {
			if (TextUtils.equals(area.name, named)) {
				modeArea = area
				break
			}
		}
		if (modeArea != null) {
			// Area coordinates are fractions of the crop bounds; for example, left 0.1 and width
			// 0.5 on a 1000-wide crop give the range 100 to 600.
			val areaLeft = modeArea.left * totalCropBounds!!.width()
			val areaTop = modeArea.top * totalCropBounds.height()
			val areaRight = areaLeft + modeArea.width * totalCropBounds.width()
			val areaBottom = areaTop + modeArea.height * totalCropBounds.height()
			bounds1 = RectF(areaLeft, areaTop, areaRight, areaBottom)
		}
		//set available slots for drag
		if (modeArea != null) {
			//select all slots in the selected mode bounds
			val cache = copyPhotoSlots(
				DynamicItemManager.getInstance().getOrCreateItem(key)!!
			)
			val rects = ArrayList<DynamicPhotoSlot>()
			for (store in cache) {
				val viewParams = viewMap[store.slotName]
				val left = viewParams!!.leftMargin
				val top = viewParams.topMargin
				val right = left + viewParams.width.toFloat()
				val bottom = top + viewParams.height.toFloat()
				val r = RectF(left.toFloat(), top.toFloat(), right, bottom)
				// A slot belongs to the area when its center, taken from viewMap margins and size,
				// lies inside the area. The kept entries are the instances from orderSlots, in
				// cache order.
				if (bounds1.contains(r.centerX(), r.centerY())) {
					val ordered = orderSlots.firstOrNull { it.slotName == store.slotName}
					if (ordered!=null) {
						rects.add(ordered)
					}
				}
			}
			orderSlots.clear()
			orderSlots.addAll(rects)
			//update selected photo slots
			val map = HashMap<String?, PCUPhotoView?>()
			for (slot in orderSlots) {
				val k = slot.slotName
				map[k] = photoViews[k]
			}
			selectedViews.clear()
			selectedViews.putAll(map)
		}
		var minPageMargins = FloatArray(2)
		if (template.hasCover) {
			minPageMargins = floatArrayOf(0f, 0f)
		} else {
			// A zero horizontal margin defaults to 0.025. A zero vertical margin is scaled by
			// width over height to keep the same pixel size; for example, 0.025 × 800 / 1000 =
			// 0.02.
			minPageMargins[0] = if (layout1.margins[0] == 0f) 0.025f else layout1.margins[0]
			minPageMargins[1] = if (layout1.margins[1] == 0f)
				minPageMargins[0] * captionCoverSize.width / captionCoverSize.height
			else
				layout1.margins[1]
		}
		//initialize swapper
		if (swapper == null) {
			// Created only on the first call; later calls update the slots and touch bounds of the
			// same swapper.
			swapper = PhotoSwapper(
				this.container!!,
				captionCoverSize,
				bounds1,
				orderSlots
			)
		} else {
			swapper!!.slots = orderSlots
			swapper!!.touchBounds = bounds1
		}
		selectedViews.forEach { (slotName, photoView) ->
			swapper!!.pendingMap[slotName!!] = photoView!!.getImageTouchView()!!
		}
		//set photo views for swapper
		swapper!!.photos = allPhotos
		swapper!!.singleTapEnabled = false

		//bind the swapper to its container
		swapper!!.container!!.let { container ->
			swapper!!.windowManager = container.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
			swapper!!.statusBarHeight = DeviceUtil.getStatusHeight(
				container.context
			)


			// bind the slots to the swapper's photo views
			swapper?.slots?.let { slots ->
				for (slot in slots) {
					// Each bound view is tagged with its slot name and receives its slot.
					val view = swapper!!.pendingMap[slot.slotName]
					if (view != null) {
						view.tag = slot.slotName
						(view as WDImageTouchView).setPhotoSlot(slot)
					}
				}
			}

		}
		swapper = swapper

		//initialize dragger
		if (dragger == null) {
			// Like the swapper, created once and afterwards updated with the new slots and clip
			// bounds.
			dragger = PhotoDragger(
				container!!,
				captionCoverSize,
				overlay.baseBounds,
				overlay.offsetBounds,
				orderSlots,
				minPageMargins,
				bounds1,
			)
		} else {
			dragger!!.photoSlots = orderSlots
			//set available bounds
			dragger!!.clipRect = bounds1
		}
		selectedViews.forEach { (slotName, photoView) ->
			dragger!!.photoSlotViews!![slotName!!] = photoView!!.getImageTouchView()!!
		}
		//define all the size parameters for layout
		dragger!!.canvasWidth = dragger!!.pageSize!!.width
		dragger!!.canvasHeight = dragger!!.pageSize!!.height
		// Handle geometry is converted from dp so it looks the same on any screen density.
		dragger!!.handleWidth = DeviceUtil.dipToPixels(AppInfo.getApplication(), 5f)
		dragger!!.handleStrokeWidth = DeviceUtil.dipToPixels(AppInfo.getApplication(), 1.5f)
		dragger!!.handleSize = DeviceUtil.dipToPixels(AppInfo.getApplication(), 2.5f)
		dragger!!.showTextBorder = PersistData.instance().prefs.getBoolean("ShowTextBorder", false)
		//add views into the layout
		val info = dragger!!.pageLayout!!
		//set photo views for dragger
		val photoSlots = dragger!!.photoSlots
		if (photoSlots != null) {
			for (slot in photoSlots) {
				val slotView = dragger!!.photoSlotViews!![slot.slotName]
				if (slotView != null) {
					slotView.tag = slot.slotName
					(slotView as WDImageTouchView).setPhotoSlot(slot)
				}
			}
		}

		//add border into the layout
		info.also { pageLayout ->
			if (photoSlots != null && photoSlots.size > 0) {
				// Created once. On later calls it is removed and re-added so that it sits above
				// the photos before captions are raised.
				if (dragger!!.borderView == null) {
					val borderView = SlotBorderView(pageLayout.context, null)
					dragger!!.borderView = borderView
					borderView.slotWidth = dragger!!.canvasWidth
					borderView.slotHeight = dragger!!.canvasHeight
					borderView.slotRect = dragger!!.photoAreaRect
					borderView.viewRect = dragger!!.pageRect
					borderView.setBackgroundResource(android.R.color.transparent)
					borderView.layoutTransition = null
					val params = FrameLayout.LayoutParams(dragger!!.canvasWidth, dragger!!.canvasHeight)
					info.addView(dragger!!.borderView, params)
				} else {
					val params = FrameLayout.LayoutParams(dragger!!.canvasWidth, dragger!!.canvasHeight)
					info.removeView(dragger!!.borderView)
					info.addView(dragger!!.borderView, params)
				}
			}
			val children = (0 until pageLayout.childCount).map { pageLayout.getChildAt(it) }
			for (view in children) {
				// Caption views are brought above the border and photos so they stay on top.
				if (view is PCUTextView) {
					pageLayout.bringChildToFront(view)
				}
			}
			pageLayout.invalidate()
		}
		val photoSlotViews = dragger!!.photoSlotViews
		dragger!!.photoEditEnabled = true
		if (photoSlotViews != null) {
			for (view in photoSlotViews.values) {
				if (view is WDImageTouchView) {
					val wdImage = view
					wdImage.setParentForceInterceptTouchEvent(true)
					wdImage.addTouchSupport()
				}
			}
		}
		//show border
		dragger!!.handlesEnabled = true
		//check select photo
		if (dragger!!.selectedImageView == null) {
			dragger!!.selectedImageView = dragger!!.findSelectedImageView()
		}
		if (dragger!!.selectedImageView != null) {
			// Slot state is cached only when a photo is selected.
			dragger!!.savePhotoSlotsToCache()
			info.invalidate()
		}
		dragger!!.dragListener = object : OnPhotosDragListener {}
		//refresh interface
		if (needsRefresh) {
			// needsRefresh is a one-shot request, cleared after the handles are redrawn.
			dragger!!.updateBorderHandles(true)
			needsRefresh = false
		}
		dragger!!.swapEnabled = keepAspect
		// Without aspect locking, swapping is off and the swapper gets a 4 dp drop padding.
		if (!keepAspect) {
			//if swap is disable, set drop padding for swapper
			swapper!!.dragPadding = DeviceUtil.dipToPixels(4f)
		}
		//auto select photo when focus slot name is valid
		val focusSlot =
			dragger!!.slotCache.firstOrNull { it.slotName.equals(focusSlotName) }
		// A slot whose name equals focusSlotName becomes the selected photo, and its handles keep
		// their current shown state.
		if (focusSlot != null) {
			dragger!!.selectedImageView = dragger!!.getImageViewBySlot(focusSlot) as WDImageTouchView
			dragger!!.updateBorderHandles(dragger!!.handlesShown)
		}

		//update dragger scale
		val databaseScale = testCoverParams.alpha
		// The sample params' alpha carries a scale; only positive values override the dragger's
		// scale and base scale.
		if (databaseScale > 0f) {
			dragger!!.apply {
				scale = databaseScale
				baseScale = databaseScale
			}
		}
		if (touchListener == null) {
			// Built only on the first call. The tap handler therefore keeps the template, overlay,
			// view and crop bounds from that call. Listeners run in this order: the area switch,
			// then the swapper, then the dragger.
			touchListener = EasyTouchListener().apply { setLayout(layout!!) }.also { touchListener ->
				touchListener.listeners.add(object : IEasyTouchListenerAdapter() {
					override fun onSingleTap(e: MotionEvent) {
						val x = e.x
						val y = e.y

						val stickers = template.stickers
						// Switching areas only matters when there are at least two stickers.
						if (stickers != null && stickers.size>1) {
							val width = totalCropBounds!!.width()
							val height = totalCropBounds.height()
							for (sticker in stickers) {
								if (sticker == null) continue
								val name = sticker.name
								val left = sticker.left * width
								val top = sticker.top * height
								val r = RectF(left, top, sticker.width * width + left, sticker.height * height + top)
								if (r.contains(x, y)) {
									//picked the selected layer, set it to mode now
									if (!TextUtils.equals(overlay.operationArea, name)) {
										overlay.operationArea = name
										view.setCurrentSelectedSlotName("")
										val testSize = view.getViewParams("sample")
										view.photosFrame.layoutPhotos(
											view,
											view.getLayoutForRect(RectF(0f, 0f, testSize.width.toFloat(), testSize.height.toFloat())),
											view.dynamicTemplate.title,
											view.dynamicLayout.layoutId,
											view.viewParamsMap,
											RectF(0f, 0f, testSize.width.toFloat(), testSize.height.toFloat())
										)
										view.getLayoutForRect(RectF(0f, 0f, testSize.width.toFloat(), testSize.height.toFloat()))!!.needInterceptTouchEvent = true
										return
									}
								}
							}
						}
					}
				})
				touchListener.listeners.add(swapper!!)
				touchListener.listeners.add(dragger!!)
			}
		}
		//set drawing order
		val dragHelper = touchListener!!.dragHelper
		if (dragHelper != null) {
			// The drag helper's drawing order is rebuilt from view.zorders; when a key names both
			// a caption and a photo, the caption wins.
			val children = dragHelper.children
			children.clear()
			val textActionMap = view.zorders
			val size = textActionMap.size
			for (i in 0 until size) {
				val key = textActionMap[i]
				val textView = view.captionMap[key]
				if (textView != null) {
					children.add(textView)
				} else {
					val photoView = view.photoViewMap[key]
					if (photoView != null) {
						children.add(photoView)
					}
				}
			}
		}
		// The listener is replaced on each call; the forwarder reads touchListener when each event
		// arrives.
		layout.setOnTouchListener(TouchForwarder(this))
	}

	private class TouchForwarder(private val owner: PhotosFrameLayout) : View.OnTouchListener {
		override fun onTouch(view: View, event: MotionEvent): Boolean {
			// hand the touch events of the layout to the easy touch listener
			return owner.touchListener?.onTouch(view, event) ?: false
		}
	}

	companion object {
		/**
		 * Returns the photo slots of the item; when the item has none, they are filled
		 * with copies of the slots defined in its layout.
		 * @param item
		 * @return
		 */
		@JvmStatic
		fun copyPhotoSlots(item: DynamicItem): List<DynamicPhotoSlot> {
			// Returns the item's own list. When it is empty, it is filled in place with copies, so
			// the item keeps them and the layout's slot definitions are never edited through it.
			val ret = item.photoSlots
			if (ret.size == 0) {
				//if slots not defined in item, use the slots defined in layout
				val defaultSlots = DynamicPCUManager.getInstance().getLayout(item.templateName, item.layoutId).photoSlots
				for (slot in defaultSlots) {
					val s = DynamicPhotoSlot()
					s.copyFrom(slot)
					ret.add(s)
				}
			}
			return ret
		}
	}
}
