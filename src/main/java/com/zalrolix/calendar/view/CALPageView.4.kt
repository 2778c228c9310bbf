package com.zalrolix.calendar.view

import android.graphics.RectF
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.common.collect.Sets
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil
import com.zalrolix.calendar.CALDesignBaseActivity
import com.zalrolix.calendar.helper.CALDimensionHelper
import com.zalrolix.calendar.helper.CALTrackerHelper
import com.zalrolix.calendar.info.CALDeveloperPreferences
import com.zalrolix.calendar.info.CALPreference
import com.zalrolix.calendar.mode.CALCaptionSlot
import com.zalrolix.calendar.mode.CALConstants
import com.zalrolix.calendar.mode.CALGraphicSlot
import com.zalrolix.calendar.mode.CALLayoutTemplate
import com.zalrolix.calendar.mode.CALLayoutTemplateManager
import com.zalrolix.calendar.mode.CALLineSlot
import com.zalrolix.calendar.mode.CALPage
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.mode.CALPhotoSlot
import com.zalrolix.calendar.mode.CALTemplateMatcher
import com.zalrolix.calendar.mode.CALTextWrapSlot
import com.zalrolix.calendar.tools.CALPageTextView
import com.zalrolix.calendar.tools.CALPersistData
import com.zalrolix.calendar.workflow.pages.changelayout.Util.CALBorderHandleHelper
import com.zalrolix.calendar.workflow.pages.designphotobook.ICALPhotoBookListener
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView
import com.zalrolix.fpie.R
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions
import com.zalrolix.imagelib.imageloader.FPImageLoader

open class CALPageView : CALBasePageView,
    CALImageTouchView.OnImageTappedListener,
    CALImageTouchView.ImageChangedListener,
    CALImageTouchView.PhotoEditListener {
    var touchOffsetX: Int = 0
    var foilView: ImageView? = null
    var snipeView: ImageView? = null
    var photoBookListener: ICALPhotoBookListener? = null
    var pageLoadingListener: PageLoadingListener? = null
    var photoBook: CALPhotoBook? = null
    var page: CALPage? = null
    var pageWidth: Int = 0
    var pageHeight: Int = 0
    var pageOffset: Int = 0
    var pageFlags: WDPageViewFlag? = null
    var borderDrawParam: CALBorderHandleHelper.BHDrawParam? = null
    var bleedRect: RectF? = null
    var labelView: TextView? = null
    var slotBorderView: CALSlotBorderView? = null
    var scale = 1.0f
    var usePool = true
    var isEditing_isForViewPager = false
    var highlighted = false

    val imageViewsBySlot: HashMap<String, ImageView>
    val bitmapsBySlot: HashMap<String, ImageView>
    val graphicSlotViews: HashMap<String, ImageView>
    val captionViews2: HashMap<String, View>

    var pageTextView: CALPageTextView? = null
    val faceViewsBySlot: HashMap<String, View>
    val borderViews: HashMap<String, View>
    val decorViews: HashMap<String, View>
    val borderViewsBySlot: HashMap<String, View>
    val photoSlotCache: HashMap<String, Any>
    val captionLayouts: HashMap<String, View>

    // Load state of every slot, keyed by slot label
    val editHelpersBySlot: HashMap<String, Boolean>

    var needsRefresh = false
    var showTextBorders = false
    var allowScale = false
    var allowPan = false
    var isEditing = false
    val displayOptionsZoomed: FPDisplayImageOptions
    val thumbnailDisplayOptions: FPDisplayImageOptions
    val coverDisplayOptions: FPDisplayImageOptions
    var borderInset = 0f
    var dividerOffset = 0f
    var borderWidth = 0f
    val pendingSlots: ArrayList<Any>
    var isActive = false
    var dragSlotIndex = 0
    var currentPhotoSlot: CALPhotoSlot? = null
    var parentPageView: CALPageView? = null

    /**
     * Receives load start and failure callbacks for this page view.
     */
    interface PageLoadingListener {
        fun onPageLoadFailed(pageView: CALPageView)
        fun onLoadStarted(pageView: CALPageView)
    }

    /**
     * Display state of the page; showSpine switches the refresh to spine captions and spine-only
     * graphic slots.
     */
    class WDPageViewFlag {
        var animating = false
        var locked = false
        var locked2 = false
        var selected = false
        var showSpine = false
        var highlighted = false
        var showBorders = false
        var visible = true
    }

    /**
     * Rebuilds this page's slot views from the page's template using the page's current layout
     * mode. Add pages return right after the base refresh and spine steps. Cover back pages
     * (CoverFrontBack, CoverRearBack) get only those steps and then log "return 1".
     */
    fun internalRefresh(
        queuedLoadResult: CALTemplateMatcher.WDTemplateMatcherResult?,
        queuedLoadTemplate: CALLayoutTemplate?
    ) {
        val eventValue = 1L
        // A FrameLayout skips onDraw by default; this turns drawing back on for the page.
        setWillNotDraw(false)

        internalRefresh()
        attachHalfTopPageView()

        val flags = pageFlags
        if (flags != null && flags.showSpine) {
            CALDimensionHelper.getInstance()
            val spineSlot = CALDimensionHelper.createSpineSlot()
            // While the spine is shown, all per-slot border views are removed before the spine
            // caption is placed.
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

            // Every photo slot and graphic slot is marked false (not loaded), and so is every
            // caption with a non-empty tag. Untagged captions are not tracked.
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
            graphicSlots?.forEach { graphicSlot -> editHelpersBySlot[graphicSlot.label] = false }
            textSlots?.forEach { textSlot: CALCaptionSlot ->
                if (!TextUtils.isEmpty(textSlot.tag)) {
                    editHelpersBySlot[textSlot.label] = false
                }
            }

            // Instant books keep captions that the template no longer uses.
            if (page!!.bookType != CALPhotoBook.CALBookType.InstantBook) {
                clearUnusedCaptions()
            }

            // A cover whose template holds no photos
            val requiresBackground = template != null && template.hasNoPhotos()
                    && (page!!.pageType == CALPage.PageType.CoverFront || page!!.pageType == CALPage.PageType.CoverRear)

            // A page with no photos, other than a photo-less cover, drops all its caption views,
            // clears its captions and slot caches, and notifies the book. Caption wrapper layouts
            // exist only when allowScale is set, so they are removed only then.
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
                        // 1 for a landscape book, 0 otherwise, including when photoBook is null.
                        val type = if (photoBook != null && photoBook!!.isLandscape()) 1 else 0
                        // The same rear cover index 2 is used in the rear cover query below.
                        val pageTypeIndex = if (page!!.pageType == CALPage.PageType.CoverFront) 1 else 2 //前封面为1，后封面为2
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
                                .getDefaultPageTemplate(photoBook!!.productCode)
                        }
                        // Tracking failures are only logged, so the default template below is
                        // still applied.
                        try {
                            if (photoSlots != null && photoSlots.size > 0) {
                                CALTrackerHelper.sendEvent(
                                    AppInfo.getApplication(),
                                    "Cover Losing",
                                    "WDPageView-template error!",
                                    "template=" + defaultTemplate.getTemplateKey() + "." + defaultTemplate.getVersionInt() +
                                            ", book=" + photoBook!!.id + ", " + CALPreference.getInstallID(),
                                    eventValue
                                )
                            } else {
                                CALTrackerHelper.sendEvent(
                                    AppInfo.getApplication(),
                                    "Cover Losing",
                                    "WDPageView-template error-photoSlots null!",
                                    "template=" + defaultTemplate.getTemplateKey() + "." + defaultTemplate.getVersionInt() +
                                            ", book=" + photoBook!!.id + ", " + CALPreference.getInstallID(),
                                    eventValue
                                )
                            }
                        } catch (ex: Exception) {
                            LoggerUtil.logException("exception:", ex)
                        }

                        // The template and photo slots are read again so that every later step
                        // sees the newly applied template.
                        page!!.applyTemplate(defaultTemplate)
                        page!!.notifyBookChanged()
                        template = page!!.getTemplate()
                        photoSlots = page!!.getPhotoSlotList()
                    }
                }

                // A rear cover still on a "99999" template gets another rear cover template
                val book = photoBook
                // A rear cover still on a "99999" template is moved to the first queried rear
                // cover template whose key does not start with "99999", unless the book sets
                // keepRearCoverTemplate. The fallback "99999.1" still carries that prefix. If that
                // lookup gives null, the page keeps its template at the null check below.
                if (book != null && !book.keepRearCoverTemplate
                    && page!!.pageType == CALPage.PageType.CoverRear
                    && template!!.getTemplateKey().startsWith("99999")
                ) {
                    val type = if (photoBook!!.isLandscape()) 1 else 0

                    val keys = CALLayoutTemplateManager.getInstance().queryTemplatesByType(
                        type,
                        2,
                        1,
                        CALPage.LayoutMode.ModeDefault
                    )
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

                    // A front cover whose photo-less template has no photo slots and no z-order is
                    // switched to the CP variant of its mode (Default to DefaultCP, Enlarge to
                    // EnlargeCP). The z-order is then read again for that mode. Other modes stay
                    // as they are.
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

                    // A slot is cleared only when its photo comes from the local source, its shown
                    // path is local, this view sits in a design activity, and the file at
                    // localPath no longer exists. The shown path is the thumbnail when allowPan is
                    // set, otherwise the full image. Any exception is logged and the loop moves on
                    // to the next slot.
                    if (zOrderStrings != null && photoSlots != null) {
                        // Clear photo slots whose local file is gone
                        for (photoSlot in photoSlots) {
                            val photo = page!!.findPhotoBySlot(photoSlot.label)
                            if (photo != null && photo.getPhotoInfo() != null) {
                                val isLocal = FileUtil.isLocalPath(
                                    if (allowPan) photo.getPhotoInfo().thumbnailPath else photo.getPhotoInfo().imagePath
                                )
                                val inDesign = context is CALDesignBaseActivity
                                if (isLocal && inDesign && photo.getPhotoInfo().getSource() == Source.Local) {
                                    try {
                                        val path = photo.getPhotoInfo().localPath
                                        val uri = FileUtil.convertFilePathToUri(path)
                                        if (!FileUtil.exists(path)) {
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
                        // Read again after the clearSlot calls above.
                        template = page!!.getTemplate()
                        photoSlots = page!!.getPhotoSlotList()
                    }

                    // Caption and graphic slots are read for the current layout mode, which the
                    // cover steps above may have switched.
                    textSlots = template!!.getCaptionSlots(page!!.getLayoutMode())
                    graphicSlots = template.getGraphicSlots(page!!.getLayoutMode())
                    val currentMode = page!!.getLayoutMode()
                    val lineSlotsByMode = template.lineSlotsByMode
                    if (lineSlotsByMode == null) {
                        lineSlots = ArrayList()
                    } else {
                        // Without slots for the exact mode, the related enlarge/shrink mode is
                        // used. The result can still be null; an empty list is used only when the
                        // template has no line slot map at all.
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
                    // The bleed rect keeps its previous value when there is no template.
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
                // The matching view in bitmapsBySlot is only hidden, not removed from this layout.
                val slotView = bitmapsBySlot.remove(key)
                if (slotView != null) {
                    slotView.visibility = View.GONE
                }
                photoSlotCache.remove(key)
                iterator = imageViewsBySlot.keys.iterator()
            }

            // All caption views are dropped when there are no text slots or when the view count
            // differs from the slot count. Example: 3 views and 2 slots remove all 3, and
            // updateCaptionSlot rebuilds them in the z-order loop.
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

            val textView: View? = pageTextView
            // The page text view is hidden only while this view is its parent.
            if (textView != null && textView.parent.equals(this)) {
                pageTextView!!.visibility = View.GONE
            }

            // Border views are tied to text-wrap slots, and face views to line slots. Each set is
            // removed only when its slot list is empty or null.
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

            if (graphicSlotViews.size > 0) {
                if (graphicSlots != null && graphicSlots.size != 0) {
                    val slotNames: MutableSet<String> = Sets.newHashSet()
                    for (slot in graphicSlots) {
                        slotNames.add(slot.label)
                    }
                    if (!slotNames.containsAll(graphicSlotViews.keys) || !graphicSlotViews.keys.containsAll(slotNames)) {
                        // The difference of slotNames and the view keys is a subset of slotNames,
                        // so keptNames equals slotNames. Example: slots {a, b} and views {a, c}
                        // remove c; b is added later in the z-order loop.
                        val keptNames = Sets.union(slotNames, Sets.difference(slotNames, graphicSlotViews.keys))
                        // This iterates over a copy of the keys so that removing entries inside
                        // the loop is allowed.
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
                for (key in zOrderStrings) {
                    // A rear cover on a photo-less template without photo slots calls
                    // prepareRearCover once per z-order key.
                    if (template!!.hasNoPhotos() && isRearCover && (photoSlots == null || photoSlots.size <= 0)) {
                        prepareRearCover()
                    }
                    if (photoSlots != null) {
                        if (textWrapSlots != null && textWrapSlots.size > 0) {
                            for (slot in textWrapSlots) {
                                if (slot.label == key) {
                                    updateTextWrapSlot(slot)
                                }
                            }
                        }
                        for (slot in photoSlots) {
                            if (slot.label != key) {
                                continue
                            }
                            // On a rear cover with a "99999" template, the photo slot itself is
                            // not updated after the rear cover setup.
                            if (isRearCover) {
                                prepareRearCover()
                                updateRearCover()
                                if (template!!.getTemplateKey().startsWith("99999")) {
                                    break
                                }
                            }
                            // This is read before updatePhotoSlot so that a view created by that
                            // call counts as new. On a regular page that hides photos, a new view
                            // hides every touch view whose key is non-empty.
                            val isNewView = imageViewsBySlot[slot.label] == null
                            updatePhotoSlot(slot, queuedLoadResult, queuedLoadTemplate, false)
                            if (isNewView && page!!.getPageType() == CALPage.PageType.Page && page!!.hidesPhotos()) {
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
                    // An empty caption slot list for the current mode returns at once. That skips
                    // caption and line layout, the foil, the badge, onRefreshFinished and the
                    // load-failed callback.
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
                            updateCaptionSlot(slot)
                            break
                        }
                    }
                    if (lineSlots != null && lineSlots.size > 0) {
                        for (slot in lineSlots) {
                            // Line slots match on slotName rather than label, and every matching
                            // slot is updated, with no break.
                            if (slot.slotName != key) {
                                continue
                            }
                            updateLineSlot(slot)
                        }
                    }
                    if (graphicSlots != null && graphicSlots.size > 0) {
                        for (slot in graphicSlots) {
                            if (slot.label != key) {
                                continue
                            }
                            val viewFlags = pageFlags
                            // While the spine is shown, only graphic slots marked onSpine are
                            // placed.
                            if (viewFlags != null && viewFlags.showSpine && !slot.onSpine) {
                                continue
                            }
                            val graphicView = graphicSlotViews[slot.label]
                            val params: FrameLayout.LayoutParams
                            // A graphic slot with a related slot takes that slot's layout params
                            // at scale 1.0.
                            if (TextUtils.isEmpty(slot.relatedSlotLabel)) {
                                params = getGraphicSlotLayoutParams(slot)
                            } else {
                                params = getSlotLayoutParams(page!!.findSlotByLabel(slot.relatedSlotLabel), 1.0f)
                            }
                            // With allowScale, each graphic slot also gets a wrapper LinearLayout,
                            // stored in captionLayouts under the slot's label.
                            if (allowScale) {
                                var layout = captionLayouts[slot.label] as LinearLayout?
                                if (layout == null) {
                                    layout = LinearLayout(context)
                                    layout.contentDescription = "m_SentimentWraperView"
                                    layout.visibility = View.VISIBLE
                                    addView(layout, params)
                                } else {
                                    layout.visibility = View.VISIBLE
                                    updateViewLayout(layout, params)
                                }
                                // 51 is Gravity.TOP | Gravity.LEFT.
                                layout.setGravity(51)
                                if (showTextBorders) {
                                    layout.setBackgroundResource(R.drawable.cal_border_text_slot)
                                }
                                captionLayouts[slot.label] = layout
                            }
                            // An existing graphic view is laid out again, brought to the front,
                            // and reloaded after the book is told the page changed. Otherwise a
                            // new FIT_XY view is added on top.
                            if (graphicView != null) {
                                updateViewLayout(graphicView, params)
                                graphicView.bringToFront()
                                graphicView.tag
                                val currentPage = page!!
                                val pageBook = currentPage.photoBook
                                if (pageBook != null) {
                                    pageBook.notifyPageChanged(currentPage)
                                }
                                loadGraphicSlotImage(graphicView, slot)
                                break
                            }
                            val newView = ImageView(context)
                            newView.scaleType = ImageView.ScaleType.FIT_XY
                            addView(newView, params)
                            graphicSlotViews[slot.label] = newView
                            loadGraphicSlotImage(newView, slot)
                            break
                        }
                    }
                }
                if (textSlots != null && textSlots.size > 0) {
                    layoutCaptions()
                }
                if (lineSlots != null && lineSlots.size > 0) {
                    layoutLineSlots()
                }
                // One slot border view is created for the full page size and only resized on later
                // refreshes.
                if (photoSlots != null && photoSlots.size > 0) {
                    if (slotBorderView == null) {
                        val borderView = CALSlotBorderView(context, null)
                        slotBorderView = borderView
                        val width = pageWidth
                        val height = pageHeight
                        borderView.viewWidth = width
                        borderView.viewHeight = height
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
                if (template.hasFoil()) {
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
                    // An unloaded foil is tracked as "foil_slot" alongside the slot load states.
                    if (!template.foilLoaded) {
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
            // The badge shows only on a rear cover with a non-empty snipe image when the badge was
            // never clicked. The screen must also be landscape and the host a design activity with
            // the badge enabled. Every other case hides it.
            if (page!!.isRearCover() && backCoverPreference != null && !TextUtils.isEmpty(backCoverPreference.snipe)) {
                val data = CALPersistData.instance()
                val keyRearCoverBadgeClicked = CALConstants.getKeyRearCoverBadgeClicked()
                if (!data.preferences.getBoolean(keyRearCoverBadgeClicked, false) && DeviceUtil.isScreenLandscape(context)
                    && context is CALDesignBaseActivity
                    && (context as CALDesignBaseActivity).isRearCoverBadgeEnabled()
                ) {
                    val dipToPixels = DeviceUtil.dipToPixels(AppInfo.getApplication(), 65.0f)
                    val params = FrameLayout.LayoutParams(dipToPixels, dipToPixels)
                    // A 65dp square anchored at Gravity.TOP | Gravity.RIGHT (53).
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

            onRefreshFinished()
            if (needsRefresh) {
                needsRefresh = true
            }
            // A front or rear cover on a photo-less template with no photo slots is reported to
            // the listener as a failed load after the refresh.
            if ((page!!.isFrontCover() || page!!.isRearCover()) && template != null && template.hasNoPhotos()
                && (photoSlots == null || photoSlots.size <= 0)
            ) {
                val listener = pageLoadingListener
                if (listener != null) {
                    listener.onPageLoadFailed(this)
                }
            }
            updateTemplateOverlay(template)
            return
        }
        Log.d("pagination", "internalRefresh--->return 1")
    }
}
