/*
 * Handles image-load and photo-change callbacks for a PCUView, branching on kind. Kind 0 runs once
 * the overlay bitmap arrives. It applies that bitmap and either shows the content layout or starts
 * loading a sample image. It then empties the rect layouts and builds or reuses png, photo and
 * caption views in z-order, starting png loads that return through kind 2. Kind 2 puts a bitmap on
 * one ImageTouchView, and any other kind puts it on a png slot view only while that view's tag
 * matches the URL. onPhotoChanged spreads a photo edit to linked slots and notifies the page
 * listener.
 */
package com.zalrolix.views.pcuview

import android.graphics.Bitmap
import android.graphics.RectF
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.common.MDResourceHelper
import com.zalrolix.common.MDResourceHelper.OnImageLoadedListener
import com.zalrolix.fpie.R
import com.zalrolix.imagelib.imageloader.FPImageSize
import com.zalrolix.imagelib.imageloader.FPNonViewAware
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.imagelib.imageloader.FPViewScaleType
import com.zalrolix.screens.mydeals.MDPhotoEditHelper
import com.zalrolix.views.ImageTouchView
import com.zalrolix.views.XfermodePngView
import com.zalrolix.views.pcuview.PCUView.ViewParams

class PCUViewLoadListener : OnImageLoadedListener, PCUPhotoView.IPhotoChangedListener {
    /**
     * Selects the branch in onImageLoaded. view and payload are cast per kind, so constructor
     * arguments that do not match kind fail with ClassCastException only when the callback fires.
     */
    val kind: Int
    val payload: Any?
    val params: ViewParams?
    val view: Any?

    constructor(v: PCUView?, vp1: ViewParams?, vp2: ViewParams?) {
        // This form always sets kind 0. vp1 holds the overlay params passed to applyBitmapToView,
        // and vp2 is kept as payload, whose rotationDegrees later scales png load sizes.
        kind = 0
        view = v
        params = vp1
        payload = vp2
    }

    /**
     * For kind 2, target is the PCUView and value the ImageTouchView to fill. Other image kinds
     * expect a slot name String as value. onPhotoChanged instead needs a PCUViewSlotListener
     * target and a slot name payload.
     */
    constructor(target: Any?, value: Any?, vp: ViewParams?, type: Int) {
        kind = type
        view = target
        payload = value
        params = vp
    }

    override fun onImageLoaded(url: String?, loadedView: View?, bitmap: Bitmap) {
        when (kind) {
            0 -> {
                val view = view as PCUView
                val vp = payload as ViewParams

                val layout = view.photosFrame
                val photoViewMap = view.photoViewMap
                val pngViewMap = view.pngViewMap
                val rectLayoutMap: HashMap<RectF, DistortFrameLayout>? = view.rectLayouts

                view.applyBitmapToView(view.overlayView, params, bitmap)

                // sampleVP may be null. The png overlay preload and caption placement skip work
                // without it, and the highlightOnTouch block at the end dereferences it with !!.
                val sampleVP = view.getViewParams("sample")
                if (view.viewFlag.hideSampleText) {
                    view.setLoadingVisible(false)
                    view.sampleView.visibility = View.GONE
                    view.contentLayout.visibility = View.VISIBLE
                } else {
                    var hasTextColor = false
                    // A sample image is requested only when there are no photo slot images and no
                    // editable caption. If there are also no photo slots, no caption slot may
                    // carry a colour name either. Every other path hides the loader and sample
                    // view and shows the content layout at once.
                    if (!view.hasPhotoSlotImages() && !view.hasEditableCaption()) {
                        if (view.photoSlotIds.isEmpty()) {
                            for (s in view.captionSlotIds) {
                                val slot = view.dynamicLayout.findTextSlot(s)
                                if (slot != null && !TextUtils.isEmpty(slot.colorName)) {
                                    hasTextColor = true
                                    break
                                }
                            }
                        }
                        val showContentOnly = hasTextColor
                        if (!showContentOnly) {
                            // Content stays invisible while the sample loads at sampleVP's width
                            // and height with CROP scaling. The result goes to a
                            // PCUViewImageListener for this view.
                            view.contentLayout.visibility = View.INVISIBLE
                            if (sampleVP != null && !TextUtils.isEmpty(sampleVP.url)) {
                                val url = sampleVP.url
                                val sampleSize = FPImageSize(sampleVP.width.toInt(), sampleVP.height.toInt())
                                val options = view.displayOptions
                                val sampleViewListener = PCUViewImageListener(view)

                                if (TextUtils.isEmpty(url)) {
                                    Log.e(PCUView.logTag, "doLoadImage--->uri==null!")
                                } else {
                                    val aware = FPNonViewAware(sampleSize, FPViewScaleType.CROP)
                                    FPImageLoader.getInstance().displayAwareImage(url, aware, options, sampleViewListener)
                                }
                            } else {
                                view.setLoadingVisible(false)
                                view.sampleView.visibility = View.GONE
                                view.contentLayout.visibility = View.VISIBLE
                            }
                        } else {
                            view.setLoadingVisible(false)
                            view.sampleView.visibility = View.GONE
                            view.contentLayout.visibility = View.VISIBLE
                        }
                    } else {
                        view.setLoadingVisible(false)
                        view.sampleView.visibility = View.GONE
                        view.contentLayout.visibility = View.VISIBLE
                    }
                }

                // All rect layouts are emptied first because cached png and photo views are added
                // again below. Adding a view that still has a parent would throw
                // IllegalStateException.
                if (rectLayoutMap != null && !rectLayoutMap.isEmpty()) {
                    for ((_, value) in rectLayoutMap.entries) {
                        value.removeAllViews()
                    }
                }

                // Slots are visited in zorders order, so within one layout a later name is added
                // later and draws above earlier ones. A name is tested as png, then photo, then
                // caption, and only the first match is used.
                for (i in view.zorders.indices) {
                    val slotName = view.zorders[i]
                    if (view.pngSlotIds.contains(slotName)) {
                        var pngParams = view.getViewParams(slotName)
                        var pngView : ImageTouchView?
                        pngView = pngViewMap[slotName]
                        // A new XfermodePngView is made only when none is cached. If any text slot
                        // passes isMkMkmbSlot and sample params exist, the view is first loaded at
                        // sample size with the URL of the layout's original overlay.
                        if (pngView == null) {
                            pngView = XfermodePngView(view.context)
                            val hasPngTextSlot = view.dynamicLayout.textSlots.stream().anyMatch { slot -> PCUUtils.isMkMkmbSlot(slot.slotName) }
                            if (hasPngTextSlot && sampleVP != null) {
                                // The layout's original overlay, recorded when its overlay was
                                // replaced, masks the png text.
                                val dynamicOverlay = view.dynamicLayout?.originalOverlay?.let { view.dynamicTemplate?.findOverlay(it) }
                                if (dynamicOverlay?.url != null) {
                                    pngView.loadImage(sampleVP.width, sampleVP.height, dynamicOverlay.url)
                                }
                            }
                        }
                        if (pngParams != null) {
                            Log.i(PCUView.logTag, "PNG slotName: $pngParams")
                            // rotationDegrees acts as a size multiplier here, and zero, negative
                            // or NaN values fall back to 1. For example, a 200x100 png with
                            // rotationDegrees 2 is requested at 400x200.
                            var rotation = vp.rotationDegrees
                            if (!(rotation > 0f)) {
                                rotation = 1f
                            }
                            val w = (pngParams.width * rotation).toInt()
                            val h = (pngParams.height * rotation).toInt()
                            val imageSize = FPImageSize(w, h)
                            // The result returns as kind 2, which applies the bitmap to this
                            // pngView using pngParams.
                            MDResourceHelper.getInstance().loadImageDefault(pngParams.url, imageSize, PCUViewLoadListener(view, pngView, pngParams, 2))
                        }
                        // Layout params are relative to the slot's rect. The view is cached,
                        // tinted and added to the layout for that rect whether or not it was just
                        // created.
                        PCUView.applyLayoutParamsInRect(pngView, pngParams, view.getRectForSlot(slotName))
                        pngViewMap[slotName] = pngView
                        view.setPngSlotTint(pngParams!!.pngTintColor, slotName)
                        view.getLayoutForRect(view.getRectForSlot(slotName))!!.addView(pngView)
                    } else if (view.photoSlotIds.contains(slotName)) {
                        val photoParams = view.getViewParams(slotName)
                        var mask: String? = null
                        var photoView: PCUPhotoView?
                        photoView = photoViewMap[slotName]
                        // A new photo view takes mask bounds from the layout's overlay. sampleVP's
                        // contentRect and cropRect are overwritten from it. A non-zero
                        // addPhotoCenterX or addPhotoCenterY replaces the photo's shadowRadius or
                        // shadowOffset.
                        if (photoView == null) {
                            photoView = PCUPhotoView(view.context)
                            if (photoParams != null) {
                                val dtLayout = view.dynamicLayout
                                if (dtLayout != null) {
                                    val dtTemplate = view.dynamicTemplate
                                    if (dtTemplate != null && sampleVP != null) {
                                        mask = dtLayout.overlay
                                        val ol = dtTemplate.findOverlay(mask)
                                        if (ol != null) {
                                            sampleVP.contentRect = ol.offsetBounds
                                            sampleVP.cropRect = ol.baseBounds

                                            if (ol.addPhotoCenterX != 0f) {
                                                photoParams.shadowRadius = ol.addPhotoCenterX
                                            }
                                            if (ol.addPhotoCenterY != 0f) {
                                                photoParams.shadowOffset = ol.addPhotoCenterY
                                            }
                                        }
                                    }
                                }
                                // setup receives the view flags and a PCUViewSlotListener bound to
                                // this slot, and only runs when photoParams exist.
                                photoView.setup(view.context, photoParams, sampleVP, view.viewFlag, PCUViewSlotListener(view, slotName, photoParams))
                            }
                            photoViewMap[slotName] = photoView

                            val resultLayout = view.getLayoutForRect(view.getRectForSlot(slotName))!!
                            resultLayout.addView(photoView)
                            // After being added, the photo view is switched to its container's
                            // layer type whenever the two differ.
                            if (photoView.layerType != resultLayout.layerType) {
                                photoView.setLayerType(resultLayout.layerType, null)
                            }
                        } else {
                            // A cached photo view is re-added, reloaded from the current params
                            // with true as the second argument, and then notifyIfAllLoaded is
                            // called.
                            view.getLayoutForRect(view.getRectForSlot(slotName))!!.addView(photoView)
                            photoView.loadImage(photoParams, true, null)
                            view.notifyIfAllLoaded()
                        }

                        PCUView.applyLayoutParamsInRect(photoView, photoParams, view.getRectForSlot(slotName))
                        // The pivot is offsetX or offsetY taken as a fraction of the size, or 0
                        // when not positive. scale is used as the rotation angle. For example,
                        // offsetX 0.5 on a width of 300 gives pivotX 150.
                        val pivotX = if (photoParams!!.offsetX > 0) photoParams.offsetX * photoParams.width else 0f
                        val pivotY = if (photoParams.offsetY > 0) photoParams.offsetY * photoParams.height else 0f
                        photoView!!.pivotX = pivotX
                        photoView.pivotY = pivotY
                        photoView.rotation = photoParams.scale

                        // With highlightOnTouch, the photo view is registered in both
                        // selectedViews and photoViews of the photos frame, which must then be
                        // non-null.
                        if (view.viewFlag.highlightOnTouch) {
                            layout!!.selectedViews[slotName] = photoView
                            layout.photoViews[slotName] = photoView
                        }
                    } else if (view.captionSlotIds.contains(slotName) && sampleVP != null) {
                        // Captions are sized from the sample params; without them none is added.
                        val containerW = Math.round(sampleVP.width.toFloat())
                        val containerH = Math.round(sampleVP.height.toFloat())
                        view.addCaptionView(view.getLayoutForRect(view.getRectForSlot(slotName)), slotName, containerW, containerH)
                        val tv = view.captionMap[slotName]
                        if (tv != null) {
                            // Negative margins equal to the rect's left and top cancel the rect's
                            // origin, placing the caption against the whole sample area. For
                            // example, a rect starting at (40, 60) gives margins -40 and -60.
                            val layoutParams = tv.layoutParams as ViewGroup.MarginLayoutParams
                            layoutParams.leftMargin = -view.getRectForSlot(slotName)!!.left.toInt()

                            val layoutParams1 = tv.layoutParams as ViewGroup.MarginLayoutParams
                            layoutParams1.topMargin = -view.getRectForSlot(slotName)!!.top.toInt()
                        }
                    }
                }

                // calculate the intercept area
                if (view.viewFlag.highlightOnTouch) {
                    // When swiping is enabled, keepAspect is cleared before layoutPhotos runs. The
                    // full sample-sized rect selects the root layout, which is then set to
                    // intercept touch events. This block needs sampleVP and dynamicTemplate to be
                    // non-null.
                    val disAllowIntercept = view.viewFlag.swipeEnabled
                    if (disAllowIntercept) {
                        layout!!.keepAspect = false
                    }
                    layout!!.layoutPhotos(view, view.getLayoutForRect(RectF(0f, 0f, sampleVP!!.width.toFloat(), sampleVP.height.toFloat())),
                            view.dynamicTemplate!!.title, view.dynamicLayout.layoutId, view.viewParamsMap,
                            RectF(0f, 0f, sampleVP.width.toFloat(), sampleVP.height.toFloat()))

                    view.getLayoutForRect(RectF(0f, 0f, sampleVP.width.toFloat(), sampleVP.height.toFloat()))!!.setNeedInterceptTouchEvent(true)
                }

                // The page listener is notified once per kind-0 callback, after every name in
                // zorders has been handled.
                if (view.pageListener != null) {
                    view.pageListener!!.onAllPhotosLoaded(view)
                }
            }
            2 -> {
                // Here payload is the png view created in the kind-0 pass, and params are that
                // slot's params.
                val view = view as PCUView
                val vp = payload as ImageTouchView
                view.applyBitmapToView(vp, params, bitmap)
            }
            else -> {
                // The bitmap is applied only if png_slot_tag still equals the loaded url. A result
                // for a slot whose image has since changed is therefore dropped, and the tint is
                // reapplied afterwards.
                val view = view as PCUView
                val slotName = payload as String
                if (view.pngViewMap == null) return
                val theView = view.pngViewMap[slotName]
                if (theView != null) {
                    val tag = theView.getTag(R.id.png_slot_tag)
                    if (tag != null && TextUtils.equals(tag.toString(), url)) {
                        theView.setImageBitmap(bitmap)
                        view.setPngSlotTint(params!!.pngTintColor, slotName)
                    }
                }
            }
        }
    }

    /**
     * Copies the edit's normalized image meta to each photo slot whose parentSlotName is the
     * edited slot and whose URL matches it. When the overlay_layout params are hidden, it also
     * copies it to every photo slot that has a view, so one slot can be reloaded twice. Each
     * updated view is reloaded and reported through onPhotoLongPressed. Then onPhotoEditRequested
     * and onPhotoEdited fire for the edited slot, in that order.
     */
    override fun onPhotoChanged(helper: MDPhotoEditHelper?, cropped: Boolean) {
        // helper must be non-null. view must be a PCUViewSlotListener, and payload must be the
        // edited slot's name.
        val photoEditHelper = helper!!
        val viewSlotListener = view as PCUViewSlotListener
        val slotName = payload as String
        val view = viewSlotListener.view
        val dynamicOverlay = view.getViewParams("overlay_layout")
        val photoViewMap = view.photoViewMap
        for (s in view.photoSlotIds) {
            // Every photo slot id needs an entry in viewParamsMap. The edited slot needs params
            // once a child view is found, otherwise !! throws.
            val photoVP = view.viewParamsMap[s]!!
            if (slotName == photoVP.parentSlotName) {
                val photoView = photoViewMap[s]
                val current = view.getViewParams(slotName)
                if (photoView != null && photoVP.url == current!!.url) {
                    Log.i("mirrorSlot", "current.url: " + current.url)
                    Log.i("mirrorSlot","photoVP.url: " + photoVP.url)

                    photoVP.imageMeta = photoEditHelper.toNormalizedImageMeta()

                    photoView.loadImage(photoVP, false, null)
                    view.pageListener?.onPhotoLongPressed(view, s)
                }
            }

            if (dynamicOverlay != null && dynamicOverlay.hidden) {
                val photoView = photoViewMap[s]
                if (photoView != null) {
                    photoVP.imageMeta = photoEditHelper.toNormalizedImageMeta()

                    photoView.loadImage(photoVP, false, null)
                    view.pageListener?.onPhotoLongPressed(view, s)
                }
            }

        }
        view.pageListener?.onPhotoEditRequested(view, slotName, photoEditHelper)
        view.pageListener?.onPhotoEdited(view, slotName, photoEditHelper, cropped)
    }
}
