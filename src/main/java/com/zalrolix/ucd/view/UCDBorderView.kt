/*
 * Draws the selection frame for one photo object in a template editor and works out which of its
 * edges can be dragged and which edges of the other photo objects line up with them. `refresh` is
 * the entry point. It stores the photo, template and UI state, then sizes and positions the view
 * from the photo's slot with extra padding. Next it computes the outline rectangle `borderBound`,
 * clipped to the safe zone when required. When `canDrag` is set, it calls `buildParallelBorders`,
 * which fills `borders` through `createBorders` and maps each of those borders to the aligned
 * borders of the other photo objects. `findBorderByScan` and `findParallelBorders` read that state
 * later to resolve a touched handle into an edge or corner and to collect the edges that should
 * move with it, so they return nothing useful until `refresh` or `buildParallelBorders` has run.
 */
package com.zalrolix.ucd.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.ucd.fragment.UCDNonDataUIState
import com.zalrolix.ucd.fragment.UCDViewModelUIState
import com.zalrolix.ucd.model.CanvasSlot
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.utils.MDUcdUtil
import com.zalrolix.ucd.utils.calLayoutParamBySlot
import com.zalrolix.ucd.utils.isMDCollageProduct
import com.zalrolix.ucd.utils.isUniversalMdProduct
import com.zalrolix.ucd.utils.shouldClipSafeZone
import com.zalrolix.ucd.view.BorderType.Bottom
import com.zalrolix.ucd.view.BorderType.Left
import com.zalrolix.ucd.view.BorderType.Right
import com.zalrolix.ucd.view.BorderType.Top
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * The view is built in code only: no attribute set or style is passed to `FrameLayout`. The
 * constructor's `uiState` is replaced on every `refresh`.
 */
class UCDBorderView @JvmOverloads constructor(
    context: Context, var uiState: UCDViewModelUIState?
) : FrameLayout(
    context, null, 0
) {

    /**
     * Gates the call to `buildParallelBorders` inside `refresh`. While it is false, `borders`
     * stays empty after a refresh, so no handles are drawn and `findBorderByScan` finds nothing.
     */
    var canDrag = false
    var photoObject: PhotoObject? = null
        set(value) {
            field = value
        }
    var ucdConfigurations: UCDConfigurations? = null

    var subTemplate: UCDSubTemplate? = null
    var nonDataUIState: UCDNonDataUIState? = null
        set(value) {
            field = value
        }
    /**
     * Stroke width used by `onDraw` only. The insets in `refresh` always use `borderThickness`, so
     * changing this value does not move the outline rectangle.
     */
    var borderWidth = borderThickness

    /**
     * Outline rectangle in this view's local coordinates, already shrunk by half a stroke so the
     * stroke's outer edge lands on the photo edge. It is set empty when `refresh` gets a null
     * template or photo.
     */
    val borderBound = RectF()

    private val cachedBorders = arrayListOf<BorderType>()

    // Borders of the current photo object
    private val borders = arrayListOf<BorderType>()

    // Borders of other photo objects aligned with each border of the current photo object
    val parallelBorders: MutableMap<BorderType, MutableList<BorderType>> = linkedMapOf()

    /**
     * Every instance gets the same fixed view id.
     */
    init {
        id = R.id.ucd_photo_border_view
    }

    /**
     * Resolves a dragged border into the aligned borders of other photo objects. For a single edge
     * it returns the aligned list of the current edge of the same class. For a corner it returns
     * at most one entry per other photo object, merged into a corner when that photo has both a
     * vertical and a horizontal match.
     */
    fun findParallelBorders(border: BorderType): List<BorderType> {
        // Corners map to the pair of edge classes they join, for example `TopLeft` to `Left` and
        // `Top`. Any other border returns early with the aligned lists of every key of exactly its
        // class.
        val (leftOrRightType, topOrBottomType) = when (border) {
            is BorderType.TopLeft -> BorderType.Left::class to BorderType.Top::class
            is BorderType.TopRight -> BorderType.Right::class to BorderType.Top::class
            is BorderType.BottomLeft -> BorderType.Left::class to BorderType.Bottom::class
            is BorderType.BottomRight -> BorderType.Right::class to BorderType.Bottom::class
            else -> return parallelBorders.filterKeys { it.javaClass == border.javaClass }.values
                .flatten()
        }

        // Keys are matched by exact class, so only the current photo's own `Left`/`Right` and
        // `Top`/`Bottom` entries in `parallelBorders` take part.
        val allLeftOrRightBorders =
            parallelBorders.filterKeys { it::class == leftOrRightType }.values.flatten()
        val allTopOrBottomBorders =
            parallelBorders.filterKeys { it::class == topOrBottomType }.values.flatten()

        // Vertical matches come before horizontal ones, so within a group `firstOrNull` sees them
        // in that order.
        val allBorders = allLeftOrRightBorders + allTopOrBottomBorders

        // Grouping uses photoObject.id, so one result per other photo object. Within a group only the first
        // vertical and first horizontal border are used.
        val groupedByPhotoObject = allBorders.groupBy { it.photoObject.id }

        // Example: when dragging the current `TopLeft`, suppose another photo's `Right` edge lines
        // up with the current `Left` and its `Top` with the current `Top`. That group yields a
        // `TopRight` for the other photo.
        return groupedByPhotoObject.map { (_, borders) ->
            val leftOrRightBorder =
                borders.firstOrNull { it is BorderType.Left || it is BorderType.Right }
            val topOrBottomBorder =
                borders.firstOrNull { it is BorderType.Top || it is BorderType.Bottom }

            if (leftOrRightBorder != null && topOrBottomBorder != null) {
                // The merged corner takes its photo object, line rectangle and handle rectangle
                // from the vertical border only; the horizontal border's rectangles are dropped.
                val photoObject = leftOrRightBorder.photoObject
                val borderRect = leftOrRightBorder.handleBounds
                val drawingRect = leftOrRightBorder.borderBounds

                when {
                    leftOrRightBorder is BorderType.Left && topOrBottomBorder is BorderType.Top -> BorderType.TopLeft(
                        drawingRect, borderRect, photoObject
                    )

                    leftOrRightBorder is BorderType.Left && topOrBottomBorder is BorderType.Bottom -> BorderType.BottomLeft(
                        drawingRect, borderRect, photoObject
                    )

                    leftOrRightBorder is BorderType.Right && topOrBottomBorder is BorderType.Top -> BorderType.TopRight(
                        drawingRect, borderRect, photoObject
                    )

                    leftOrRightBorder is BorderType.Right && topOrBottomBorder is BorderType.Bottom -> BorderType.BottomRight(
                        drawingRect, borderRect, photoObject
                    )

                    else -> null
                }
            } else {
                // A photo with only one matching axis contributes that single edge unchanged.
                leftOrRightBorder ?: topOrBottomBorder
            }
        }.filterNotNull()
    }

    /**
     * Hit-tests the current photo's handles against two scan rectangles. It returns one edge, a
     * corner built from two edges, or null. Only the current photo's `borders` are searched, so
     * the result is null before `buildParallelBorders` has filled them.
     */
    fun findBorderByScan(horizontalScanning: Rect, verticalScanning: Rect): BorderType? {
        // 只有D&P的项目才支持边的拖动
        if(!isMDCollageProduct( ucdConfigurations)) return null
        // `RectF.contains(RectF)` needs float rectangles, so the integer scan areas are converted
        // once.
        val horizontalRectF = RectF(horizontalScanning)
        val verticalRectF = RectF(verticalScanning)

        // Keeps borders whose handle rect lies wholly inside either scan rect.
        val borders = borders.filter {
            horizontalRectF.contains(it.handleBounds) || verticalRectF.contains(it.handleBounds)
        }

        // Zero hits, or three or more, give null. Exactly one hit gives that edge.
        return when (borders.size) {
            1 -> {
                borders.first()
            }

            // Two hits become a corner only if one is vertical and the other horizontal. Two
            // parallel edges fall back to the first hit in `borders` order.
            2 -> {
                val leftOrRightBorder =
                    borders.firstOrNull { it is BorderType.Left || it is BorderType.Right }
                val topOrBottomBorder =
                    borders.firstOrNull { it is BorderType.Top || it is BorderType.Bottom }

                // As in `findParallelBorders`, the corner is built from the vertical edge's
                // rectangles and photo object.
                if (leftOrRightBorder != null && topOrBottomBorder != null) {
                    val photoObject = leftOrRightBorder.photoObject

                    when {
                        leftOrRightBorder is BorderType.Left && topOrBottomBorder is BorderType.Top -> BorderType.TopLeft(
                            leftOrRightBorder.borderBounds, leftOrRightBorder.handleBounds, photoObject
                        )

                        leftOrRightBorder is BorderType.Left && topOrBottomBorder is BorderType.Bottom -> BorderType.BottomLeft(
                            leftOrRightBorder.borderBounds, leftOrRightBorder.handleBounds, photoObject
                        )

                        leftOrRightBorder is BorderType.Right && topOrBottomBorder is BorderType.Top -> BorderType.TopRight(
                            leftOrRightBorder.borderBounds, leftOrRightBorder.handleBounds, photoObject
                        )

                        leftOrRightBorder is BorderType.Right && topOrBottomBorder is BorderType.Bottom -> BorderType.BottomRight(
                            leftOrRightBorder.borderBounds, leftOrRightBorder.handleBounds, photoObject
                        )

                        else -> borders.first()
                    }
                } else {
                    borders.first()
                }
            }

            else -> null
        }
    }

    /**
     * Rebuilds all drawing and drag state for a photo. State is stored first and the old border
     * data is cleared before the visibility check, so a hidden view never keeps stale borders from
     * an earlier photo.
     */
    @JvmOverloads
    fun refresh(
        subt: UCDSubTemplate?,
        photoObject: PhotoObject?,
        uiState: UCDViewModelUIState?,
        nonDataUIState: UCDNonDataUIState?,
    ) {
        this.photoObject = photoObject
        this.uiState = uiState
        this.subTemplate = subt
        this.nonDataUIState = nonDataUIState

        // Clearing here is what keeps `buildParallelBorders`, which only appends to `borders`,
        // from collecting duplicates across refreshes.
        parallelBorders.clear()
        borders.clear()

        // `shouldShowBorders` also sets the view's visibility as a side effect, so it must run
        // after `nonDataUIState` and `subTemplate` have been assigned above.
        if (!shouldShowBorders()) {
            return
        }

        if (subt != null && photoObject != null) {
            Log.d("UCDBorderView", " refresh photoObject.clientPhoto = ${photoObject.clientPhoto} ")

            // With no UI state the slot is laid out at scale 1.0.
            val scale = uiState?.clientScale ?: 1.0
            val w: Int
            val h: Int
            // The slot's layout is grown by the full padding and shifted back by half of it, so
            // the photo stays centred. Example: with a 40 px padding, margins drop by 20 and width
            // and height grow by 40.
            calLayoutParamBySlot(photoObject, scale).apply {
                leftMargin -= (borderPadding / 2).roundToInt()
                topMargin -= (borderPadding / 2).roundToInt()
                width += borderPadding.roundToInt()
                height += borderPadding.roundToInt()
            }.also {
                w = it.width
                h = it.height
                layoutParams = it
            }
            (borderPadding / 2).roundToInt().let {
                setPadding(it, it, it, it)
            }
            // 被safezone 切割产生的白边,（对边进行描边）
            val safeZone = subt.getTexBoxSafeZoneBuffer(ucdConfigurations)
            val rect = photoObject.toRect(scale)
            if (shouldClipSafeZone(ucdConfigurations, subt)) {
                Matrix().apply {
                    postScale(scale.toFloat(), scale.toFloat())
                }.also {
                    it.mapRect(safeZone)
                }
                // The photo's original top-left is kept so that, after clipping, the outline can
                // be shifted by how far clipping moved that corner.
                val top0 = rect.top
                val left0 = rect.left
                // `Rect.intersect` leaves `rect` unchanged and returns false when the two do not
                // overlap, so a photo wholly outside the safe zone keeps its full rectangle.
                rect.intersect(Rect().apply {
                    safeZone.roundOut(this)
                })

                // The clipped size is placed at the view origin, shifted by the clip offset and
                // the padding, then grown by half the padding. The common inset below then cancels
                // that growth.
                borderBound.set(
                    0f, 0f, rect.width().toFloat(), rect.height().toFloat()
                )
                borderBound.offset(
                    (rect.left - left0).toFloat(), (rect.top - top0).toFloat()
                )
                borderBound.offset(paddingLeft.toFloat(), paddingTop.toFloat())
                borderBound.inset(-borderPadding / 2, -borderPadding / 2)
            } else {
                // Unclipped case: start from the whole padded view size.
                borderBound.set(0f, 0f, w.toFloat(), h.toFloat())
            }
            // Example: with a 240 px view, a 40 px padding and a 4 px stroke, the unclipped
            // outline becomes (22, 22, 218, 218). The stroke then covers 20 to 24, with its outer
            // edge on the photo edge at 20.
            borderBound.inset(
                paddingLeft + borderThickness / 2, paddingTop + borderThickness / 2
            )
            if (canDrag) {
                buildParallelBorders(
                    subt, ucdConfigurations, photoObject, uiState
                )
            }
            invalidate()
        } else {
            // A null template or photo leaves an empty outline, so `onDraw` draws nothing visible.
            cachedBorders.clear()
            borderBound.setEmpty()
        }
    }

    /**
     * Fills `borders` with the current photo's draggable edges, then records in `parallelBorders`,
     * for each of them, the edges of other photo objects that line up with it. It assumes
     * `borders` and `parallelBorders` were cleared beforehand, as `refresh` does. It also
     * overwrites the stored template, configuration, photo and UI state with its arguments.
     */
    fun buildParallelBorders(
        subTemplate: UCDSubTemplate?,
        ucdConfigurations: UCDConfigurations?,
        photoObject: PhotoObject?,
        uiState: UCDViewModelUIState?,
    ) {
        this.subTemplate = subTemplate
        this.ucdConfigurations = ucdConfigurations
        this.photoObject = photoObject
        this.uiState = uiState
        if (subTemplate == null || photoObject == null) return
        // The current photo's edges are appended, never replaced.
        val currentBorders = createBorders(subTemplate, photoObject, uiState)
        borders.addAll(currentBorders)

        // The current photo is excluded by id; a null list of photo objects means nothing is
        // aligned.
        val otherPhotoObjects = subTemplate.photoObjects?.filterNotNull()?.let { photo ->
            photo.filter { it.id != photoObject.id }
        } ?: listOf()

        // Each `return@forEach` below targets the innermost `borders.forEach` lambda, so a failed
        // check skips only that pair of current and other border. The empty `if` bodies mean the
        // pair matched and falls through to the add at the end.
        otherPhotoObjects.forEach { po ->
            val otherBorders = createBorders(subTemplate, po, uiState)

            otherBorders.forEach { other ->
                borders.forEach { cur ->
                    val aligned = parallelBorders.getOrPut(cur) { arrayListOf() }

                    // When a default canvas layout is configured, alignment is tested in slot
                    // units with a tolerance of 1.0. Otherwise it is tested on the on-screen line
                    // rectangles with `alignTolerance`.
                    if (this@UCDBorderView.ucdConfigurations?.canvasDefaultLayoutId != null) {

                        // A missing layout or slot list skips the pair, and nothing is added for
                        // it.
                        val layout = this@UCDBorderView.ucdConfigurations?.canvasLayouts?.firstOrNull {
                            it?.id == this@UCDBorderView.ucdConfigurations?.canvasDefaultLayoutId
                        } ?: return@forEach

                        val slots = layout.slots ?: return@forEach
                        // A photo's slot is the one whose `sortOrder` equals the photo's index in
                        // the template. `indexOfFirst` gives -1 for an absent id, which matches
                        // only a slot with sortOrder -1.
                        val curSlot: CanvasSlot? =
                            this@UCDBorderView.subTemplate?.photoObjects?.indexOfFirst { it.id == cur.photoObject.id }
                                ?.let { index -> slots.firstOrNull { it.sortOrder == index } }
                        val otherSlot: CanvasSlot? =
                            this@UCDBorderView.subTemplate?.photoObjects?.indexOfFirst { it.id == other.photoObject.id }
                                ?.let { index -> slots.firstOrNull { it.sortOrder == index } }


                        // Every coordinate used below must be present, so the `!!` reads that
                        // follow cannot fail.
                        if (curSlot == null || otherSlot == null || otherSlot.x == null || otherSlot.y == null || otherSlot.w == null || otherSlot.h == null ||
                            curSlot.x == null || curSlot.y == null || curSlot.w == null || curSlot.h == null) {
                            return@forEach
                        }

                        // Only edges on the same axis can match: a vertical edge pairs with a
                        // `Left` or `Right`, and a horizontal edge with a `Top` or `Bottom`.
                        when (cur::class) {
                            Left::class -> {
                                when (other) {
                                    is Left -> {
                                        // Two left edges match when their x values differ by less
                                        // than 1.
                                        if (abs(otherSlot.x!! - curSlot.x!!) < 1.0) {

                                        } else {
                                            return@forEach
                                        }
                                    }

                                    is Right -> {
                                        // The other photo's right edge (`x + w`) touching the
                                        // current left edge counts as aligned.
                                        if (abs((otherSlot.x!! + otherSlot.w!!) - curSlot.x!!) < 1.0) {

                                        } else {
                                            return@forEach
                                        }
                                    }

                                    else -> {
                                        return@forEach
                                    }
                                }
                            }

                            Right::class -> {
                                when (other) {
                                    is Left -> {
                                        // This compares the other left edge with the current right
                                        // edge (`x + w`). Example: current x = 0 and w = 50
                                        // against other x = 50 gives |50 - 0 - 50| = 0, which is
                                        // aligned.
                                        if (abs((otherSlot.x!! - curSlot.x!!) - curSlot.w!!) < 1.0) {

                                        } else {
                                            return@forEach
                                        }
                                    }

                                    is Right -> {
                                        // Both right edges, `x + w`, are compared.
                                        if (abs((otherSlot.x!! + otherSlot.w!! - curSlot.x!!) - curSlot.w!!) < 1.0) {

                                        } else {
                                            return@forEach
                                        }
                                    }

                                    else -> {
                                        return@forEach
                                    }
                                }
                            }

                            Top::class -> {
                                when (other) {
                                    is Top -> {
                                        // Two top edges match on y.
                                        if (abs((otherSlot.y!!) - curSlot.y!!) < 1.0) {

                                        } else {
                                            return@forEach
                                        }
                                    }

                                    is Bottom -> {
                                        // The other photo's bottom (`y + h`) against the current
                                        // top.
                                        if (abs((otherSlot.y!! + otherSlot.h!!) - curSlot.y!!) < 1.0) {

                                        } else {
                                            return@forEach
                                        }
                                    }

                                    else -> {
                                        return@forEach
                                    }
                                }
                            }

                            Bottom::class -> {
                                when (other) {
                                    is Top -> {
                                        // The other top against the current bottom (`y + h`).
                                        if (abs((otherSlot.y!! - curSlot.y!!) - curSlot.h!!) < 1.0) {

                                        } else {
                                            return@forEach
                                        }
                                    }

                                    is Bottom -> {
                                        // Both bottoms, `y + h`, are compared.
                                        if (abs((otherSlot.y!! + otherSlot.h!! - curSlot.y!!) - curSlot.h!!) < 1.0) {

                                        } else {
                                            return@forEach
                                        }
                                    }

                                    else -> {
                                        return@forEach
                                    }
                                }
                            }

                            else -> {
                                return@forEach
                            }
                        }
                    } else {
                        // Pixel-space fallback, comparing the matching sides of the two line
                        // rectangles. Both rectangles come from `createBorders` with the same
                        // client scale.
                        when (cur::class) {
                            Left::class -> {
                                when (other) {
                                    is Left -> {
                                        // Two left lines match within `alignTolerance` pixels.
                                        if (abs(other.borderBounds.left - cur.borderBounds.left) < alignTolerance) {

                                        } else {
                                            return@forEach
                                        }
                                    }

                                    is Right -> {
                                        // The other photo's right line against the current left
                                        // line.
                                        if (abs(other.borderBounds.right - cur.borderBounds.left) < alignTolerance) {

                                        } else {
                                            return@forEach
                                        }
                                    }

                                    else -> {
                                        return@forEach
                                    }
                                }
                            }

                            Right::class -> {
                                when (other) {
                                    is Left -> {
                                        if (abs(other.borderBounds.left - cur.borderBounds.right) < alignTolerance) {

                                        } else {
                                            return@forEach
                                        }
                                    }

                                    is Right -> {
                                        if (abs(other.borderBounds.right - cur.borderBounds.right) < alignTolerance) {

                                        } else {
                                            return@forEach
                                        }
                                    }

                                    else -> {
                                        return@forEach
                                    }
                                }
                            }

                            Top::class -> {
                                when (other) {
                                    is Top -> {
                                        if (abs(other.borderBounds.top - cur.borderBounds.top) < alignTolerance) {

                                        } else {
                                            return@forEach
                                        }
                                    }

                                    is Bottom -> {
                                        if (abs(other.borderBounds.bottom - cur.borderBounds.top) < alignTolerance) {

                                        } else {
                                            return@forEach
                                        }
                                    }

                                    else -> {
                                        return@forEach
                                    }
                                }
                            }

                            Bottom::class -> {
                                when (other) {
                                    is Top -> {
                                        if (abs(other.borderBounds.top - cur.borderBounds.bottom) < alignTolerance) {

                                        } else {
                                            return@forEach
                                        }
                                    }

                                    is Bottom -> {
                                        if (abs(other.borderBounds.bottom - cur.borderBounds.bottom) < alignTolerance) {

                                        } else {
                                            return@forEach
                                        }
                                    }

                                    else -> {
                                        return@forEach
                                    }
                                }
                            }

                            else -> {
                                return@forEach
                            }
                        }
                    }
                    // Only borders that passed every check reach this point, and a border already
                    // in the list is not added again.
                    if (!aligned.contains(other)) {
                        aligned.add(other)
                    }
                }
            }
        }
    }

    /**
     * A single paint is shared by the outline and the handles; `onDraw` switches its style between
     * the two.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.ucd_editor_color_primary)
        style = Paint.Style.FILL
    }

    /**
     * Decides whether this view should show a frame and sets its visibility as it goes. It starts
     * as VISIBLE, becomes GONE with no focused photo or when the focus belongs to another template
     * or item, and becomes INVISIBLE for a universal product that is not a collage with more than
     * one photo.
     */
    fun shouldShowBorders(): Boolean {
        val focusedPhoto = nonDataUIState?.currentFocusedPhotoObject
        visibility = View.VISIBLE
        if (focusedPhoto == null) {
            visibility = View.GONE
            Log.d("UCDBorderView", " visibility is gone, focusedPhoto = null")

            return false
        }
        // Here the elvis operator binds before `>`, so a missing list counts as size 0 and fails
        // the check.
        if (isUniversalMdProduct(ucdConfigurations)) {
            if (!(isMDCollageProduct(ucdConfigurations) && subTemplate?.photoObjects?.size ?: 0 > 1)) {
                visibility = View.INVISIBLE
                // A custom product stays INVISIBLE but does not return, so it can still reach
                // `true` and `refresh` still computes bounds and borders for it.
                if (MDUcdUtil.isCustomProduct(ucdConfigurations)) {
                } else {
                    return false
                }
            }
        }
        // The template check applies only when the focused photo carries both ids; if either is
        // null, the focus is accepted for any template.
        if (focusedPhoto.subTemplateId != null && focusedPhoto.ucdItemId != null) {
            if (subTemplate?.id == focusedPhoto.subTemplateId && subTemplate?.itemId == focusedPhoto.ucdItemId) {

            } else {
                visibility = View.GONE
                Log.d("UCDBorderView", " visibility is gone, focusedPhoto = $focusedPhoto")

                return false
            }
        }
        return true
    }

    /**
     * The paint is shared, so the style is set before each use: a stroked outline, then filled
     * rounded handles from each border's handle rect.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = borderWidth
        canvas.drawRect(borderBound, paint)

        paint.style = Paint.Style.FILL
        // The handle rectangles are in view-local coordinates, set up by `createBorders` with the
        // padding offset.
        borders.forEach { cb ->
            canvas.drawRoundRect(
                cb.handleBounds, borderCornerRadius, borderCornerRadius, paint
            )
        }
    }

    /**
     * Sizes are converted from dp to pixels once, when the companion object is first used.
     */
    companion object {
        val borderOffset = DeviceUtil.dipToPixels(0f)
        val borderThickness = DeviceUtil.dipToPixels(2f).toFloat() // 描边
        val borderPadding = DeviceUtil.dipToPixels(20f).toFloat()
        /**
         * In `createBorders` this is the handle's thickness across its edge; the handle's length
         * along the edge is 30% of the side, from 35% to 65%.
         */
        val borderTabLength = DeviceUtil.dipToPixels(5f) // 拖动把手的长度
        val borderCornerRadius = DeviceUtil.dipToPixels(2f).toFloat() // 把手的圆角弧度
        /**
         * Pixel tolerance used to match line rectangles when no default canvas layout exists.
         */
        val alignTolerance = DeviceUtil.dipToPixels(8f)
    }

    /**
     * Builds up to four edges for a photo, each with a line rectangle in scaled canvas coordinates
     * and a handle rectangle in this view's local coordinates. An edge is created only when it
     * lies inside the safe area, so edges on the canvas boundary cannot be dragged.
     */
    fun createBorders(
        subTemplate: UCDSubTemplate,
        photoObject: PhotoObject,
        uiState: UCDViewModelUIState?
    ): ArrayList<BorderType> {
        val result = ArrayList<BorderType>()

        // In the fallback safe area, the bleed plus 10 is taken as an inset from each side of the
        // scaled canvas size.
        val bleed = (subTemplate.bleed ?: 0.0) + 10

        val clientScale = uiState?.clientScale ?: 1.0

        // Missing sizes or positions count as 0, which puts a photo at the origin with zero size.
        val w = (subTemplate.webW ?: 0.0) * clientScale

        val h = (subTemplate.webH ?: 0.0) * clientScale
        val x = (photoObject.x ?: 0.0) * clientScale
        val y = (photoObject.y ?: 0.0) * clientScale
        val w1 = (photoObject.w ?: 0.0) * clientScale
        val h1 = (photoObject.h ?: 0.0) * clientScale

        // The buffer is used only if it has a positive width and height; otherwise the bleed-based
        // rectangle is used instead.
        val display = subTemplate.getTexBoxSafeZoneBuffer(ucdConfigurations)

        val safeArea = if (display.width() > 0 && display.height() > 0) {
            Matrix().apply {
                postScale(clientScale.toFloat(), clientScale.toFloat())
            }.let {
                // `mapRect` scales `display` in place; its Boolean result is ignored and the
                // scaled `display` is what `safeArea` holds.
                it.mapRect(display)
            }
            display
        } else {
            // Example: with webW = 1000, webH = 800, scale 0.5 and bleed 20, this gives (30, 30,
            // 470, 370). A photo at x = 0 then gets no `Left` edge.
            RectF(
                bleed.toFloat(),
                bleed.toFloat(),
                (w - bleed).toFloat(),
                (h - bleed).toFloat()
            )
        }

        // `bt` is half-added around each zero-width line to give it stroke thickness; `bl` sizes
        // the handles.
        val bt = borderThickness
        val bl = borderTabLength

        // The left and top edges need strict containment on both sides. The right and bottom edges
        // below are checked only against the far side of the safe area.
        if (x > safeArea.left && x < safeArea.right)
            result.add(
                BorderType.Left(
                    RectF(x.toFloat(), y.toFloat(), x.toFloat(), h1.toFloat() + y.toFloat()).apply {
                        // The line starts with zero width and is widened to the stroke thickness,
                        // centred on x.
                        inset(-bt / 2f, 0f)
                    },
                    RectF(-bl / 2f, h1.toFloat() * 0.35f, bl / 2f, (h1 * 0.65f).toFloat()).apply {
                        // The handle is centred on the left edge inside the padded view. Example:
                        // with bl = 10, bt = 4, padding 40 and h1 = 200, it ends at (17, 90, 27,
                        // 150).
                        offset(
                            bt / 2f + borderPadding / 2f, borderPadding / 2f
                        )
                    },
                    photoObject
                )
            )
        // Same rule as the left edge, on the y axis.
        if (y > safeArea.top && y < safeArea.bottom)
            result.add(
                BorderType.Top(
                    RectF(x.toFloat(), y.toFloat(), x.toFloat() + w1.toFloat(), y.toFloat()).apply {
                        inset(0f, -bt / 2f)
                    },
                    RectF(w1.toFloat() * 0.35f, -bl / 2f, w1.toFloat() * 0.65f, bl / 2f).apply {
                        offset(
                            borderPadding / 2f, bt / 2f + borderPadding / 2f
                        )
                    },
                    photoObject
                )
            )

        // The right handle sits at x = w1 and is pulled in by half a stroke, mirroring the left
        // handle's outward half-stroke shift.
        if ((x + w1) < safeArea.right)
            result.add(
                BorderType.Right(
                    RectF(
                        x.toFloat() + w1.toFloat(), y.toFloat(), x.toFloat() + w1.toFloat(), y.toFloat() + h1.toFloat()
                    ).apply {
                        inset(-bt / 2f, 0f)
                    },
                    RectF(
                        w1.toFloat() - bl / 2f, h1.toFloat() * 0.35f, w1.toFloat() + bl / 2f, h1.toFloat() * 0.65f
                    ).apply {
                        offset(
                            borderPadding / 2f - bt / 2f, borderPadding / 2f
                        )
                    },
                    photoObject
                )
            )
        // The bottom handle sits at y = h1, offset in the same way as the right handle on the
        // other axis.
        if ((y + h1) < safeArea.bottom)
            result.add(
                BorderType.Bottom(
                    RectF(x.toFloat(), y.toFloat() + h1.toFloat(), w1.toFloat() + x.toFloat(), (y + h1).toFloat()).apply {
                        inset(0f, -bt / 2f)
                    },
                    RectF(
                        w1.toFloat() * 0.35f, h1.toFloat() - bl / 2f, w1.toFloat() * 0.65f, h1.toFloat() + bl / 2f
                    ).apply {
                        offset(
                            borderPadding / 2f, borderPadding / 2f - bt / 2f
                        )
                    },
                    photoObject
                )
            )
        // Edges are returned in the order left, top, right, bottom, skipping any that failed their
        // check; `findBorderByScan` and `findParallelBorders` rely on this order when they take
        // the first match.
        return result
    }
}
