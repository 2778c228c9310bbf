/*
 * Works out where a photo should sit inside one slot of an overlay template, caches that result,
 * and scores and serialises placements. autoPlacePhoto builds a PhotoAutoPlacer. Its slotTree
 * holds the template's rtree data plus four bleed strips, and its faceTree holds the detected face
 * boxes, or a synthesised box when is_forced is positive. The photo is scaled to fit one slot
 * side, then findPlacement runs up to three times, with the step signs flipped between calls, and
 * the final position is set between the second and third results. Each result goes into the shared
 * positionCache in slot-relative web units before any optional conversion to targetSize.
 * calcSlotScores writes centring, headroom and visible-area scores onto a PhotoPosition, and
 * getCustomPhotoInfo turns a CustomPhotoPlacement into a JSON string.
 */
package com.zalrolix.swbusiness.kt

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zalrolix.ucd.kt.Face
import com.zalrolix.ucd.kt.OverlayObj
import com.zalrolix.ucd.kt.PhotoObj
import com.zalrolix.ucd.kt.SlotRect
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

//放置结果缓存，key : guid_designId_slotId
val positionCache = LinkedHashMap<String, PhotoPosition>()


/******************************************R-tree占据区域构建模块**************************************************/

/**
 * Photo与底板模板自动布局搜索
 * Warning : 位置与尺寸按scale变化，偏移量按step变化
 */
fun autoPlacePhoto(
    photoObj: PhotoObj,
    overlayObj: OverlayObj,
    slotId: Int,
    targetSize: Int,
    calcScores: Boolean
): PhotoPosition? {
    // A negative slotId falls back to slot 0, and an index past the end of slot_rects returns null
    // before the cache is checked.
    var slotIndex = slotId
    if (slotIndex < 0) slotIndex = 0
    val slot = overlayObj.slot_rects.getOrNull(slotIndex) ?: return null

    // The key uses the normalised index, so slotId -1 and slotId 0 share an entry. positionCache
    // is one top-level map shared by every call, and this function adds entries without removing
    // any. A hit returns the stored position without rerunning placement, so calcScores then has
    // no effect and any scores come from the first computation.
    val cacheKey = "${photoObj.guid}_${overlayObj.design_id}_$slotIndex"
    var bestCard: PhotoPosition?
    val cached = positionCache[cacheKey]
    if (cached != null) {
        bestCard = cached
    } else {
        // Both trees start as zero-size leaves, so they exist even when there is no template data
        // and no face.
        val placer = PhotoAutoPlacer()
        placer.slotTree = RTreeLeaf(0, 0, 0, 0)
        placer.faceTree = RTreeLeaf(0, 0, 0, 0)

        /**R-Tree占据区域*/
        //底板模板占据区域，按底板长边缩放
        if ((overlayObj.rtree_data?.size() ?: 0) > 0) {
            val templateTree = RTreeLeaf(overlayObj.rtree_data!!)
            // The template tree is scaled by the overlay's long side over the tree's matching
            // side. For example, web_w 1000, web_h 800 and a tree width of 500 give a ratio of
            // 2.0.
            val ratio = if (overlayObj.web_w > overlayObj.web_h)
                overlayObj.web_w.toFloat() / templateTree.width
            else
                overlayObj.web_h.toFloat() / templateTree.height
            templateTree.scale(ratio)
            placer.slotTree = templateTree
        }

        //出血区域占据四边
        val bleed = overlayObj.bleed_web
        // Strips of thickness bleed are inserted along the top, bottom, left and right edges. The
        // side strips start at y = bleed and span web_h - 2*bleed, so they don't overlap the top
        // and bottom strips: a 1000x800 overlay with bleed 20 gets side strips of height 760
        // starting at y 20.
        placer.slotTree.insert(RTreeLeaf(0, 0, overlayObj.web_w, bleed))
        placer.slotTree.insert(RTreeLeaf(0, overlayObj.web_h - bleed, overlayObj.web_w, bleed))
        placer.slotTree.insert(RTreeLeaf(0, bleed, bleed, overlayObj.web_h - bleed * 2))
        placer.slotTree.insert(RTreeLeaf(overlayObj.web_w - bleed, bleed, bleed, overlayObj.web_h - bleed * 2))

        var faces: List<Face> = photoObj.faces//人脸检测算法结果

        /* Photo没有识别到人脸时，根据Photo自动补齐假人脸区域 */
        if (faces.isEmpty()) {
            // halfWidthFloor is floor(width / 10). Only when is_forced is positive is a square of
            // side 2*halfWidthFloor centred on the photo; otherwise faces stays empty and the
            // result is null. For example, a 1000x800 photo gives half 100 and a box from
            // (400,300) to (600,500).
            val halfWidthFloor = floor(photoObj.width / 5f / 2f).toInt()
            if (photoObj.is_forced > 0) {
                faces = listOf(
                    Face(
                        x1 = (photoObj.width shr 1) - halfWidthFloor,
                        y1 = (photoObj.height shr 1) - halfWidthFloor,
                        x2 = (photoObj.width shr 1) + halfWidthFloor,
                        y2 = (photoObj.height shr 1) + halfWidthFloor
                    )
                )
            }
        }

        //生成脸部R-Tree
        if (faces.isNotEmpty()) {
            val width = photoObj.width
            val height = photoObj.height

            //设置photo默认scale为1倍大小
            val target = PhotoPosition(0, 0, 1.0, width, height)
            // target starts at offset 0,0 with scale 1.0 and the unscaled photo size. Both steps
            // start at 0, and the fit branches below set one of them to 3.
            val increment = IncrementObj()//当前增量
            increment.stepX = 0
            increment.stepY = 0

            //人脸区域R-Tree，边界先置为空
            val faceTree = RTreeLeaf(0, 0, 0, 0)
            // Bounds start inverted, with left and top at Int.MAX_VALUE, right and bottom at
            // Int.MIN_VALUE, and zero size, so the box is empty before any face is inserted.
            placer.faceTree = faceTree
            faceTree.left = Int.MAX_VALUE
            faceTree.top = Int.MAX_VALUE
            faceTree.right = Int.MIN_VALUE
            faceTree.bottom = Int.MIN_VALUE
            faceTree.width = 0
            faceTree.height = 0

            //人脸框扩展比例
            val paddingPercentage = 0f
            for (i in 0 until faces.size) {
                val face = faces[i]
                val paddingX = ((face.x2 - face.x1) * paddingPercentage).toInt()
                val paddingY = ((face.y2 - face.y1) * paddingPercentage).toInt()
                // With paddingPercentage 0 both paddings are 0, so this box is the face box
                // clipped to 0..width and 0..height, in unscaled photo pixels.
                val left = max(face.x1 - paddingX, 0)
                val right = min(face.x2 + paddingX, width)
                val top = max(face.y1 - paddingY, 0)
                val bottom = min(face.y2 + paddingY, height)
                placer.faceTree.insert(RTreeLeaf(left, top, right - left, bottom - top))
                // The unclipped detector box is inserted as well, so each face adds two leaves.
                placer.faceTree.insert(RTreeLeaf(face.x1, face.y1, face.x2 - face.x1, face.y2 - face.y1))
            }

            /**Photo缩放以适应空余slot空间**/
            if (slot.h > slot.w) {//Slot is portrait
                // Each branch first matches one slot side and steps along the other axis. If
                // isWithinBounds rejects that scale, it matches the other side and steps along the
                // other axis instead. For example, a 1000x2000 photo in a 300x500 slot first tries
                // 300/1000 = 0.3 (300x600) with stepY 3.
                if (target.photoHeight > target.photoWidth) {//Photo is portrait
                    //Image Width fit Slot Width
                    increment.stepY = 3
                    target.scale = slot.w.toDouble() / target.photoWidth
                    if (!placer.isWithinBounds(
                            scale = target.scale,
                            photoWidth = target.photoWidth,
                            photoHeight = target.photoHeight,
                            slotWidth = slot.w,
                            slotHeight = slot.h
                        )
                    ) {//Image Height fit Slot Height
                        // The fallback for the same example is 500/2000 = 0.25, giving 250x500
                        // with stepX 3.
                        target.scale = slot.h.toDouble() / target.photoHeight//按Slot height缩放
                        increment.stepX = 3
                        increment.stepY = 0
                    }
                } else {//Photo is landscape
                    //Image Height fit Slot Height
                    increment.stepX = 3
                    // For example, a 2000x1000 photo in a 300x500 slot first tries 500/1000 = 0.5
                    // (1000x500) with stepX 3.
                    target.scale = slot.h.toDouble() / target.photoHeight
                    if (!placer.isWithinBounds(
                            scale = target.scale,
                            photoWidth = target.photoWidth,
                            photoHeight = target.photoHeight,
                            slotWidth = slot.w,
                            slotHeight = slot.h
                        )
                    ) {//Image Width fit Slot Width
                        // The fallback for that example is 300/2000 = 0.15, giving 300x150 with
                        // stepY 3.
                        target.scale = slot.w.toDouble() / target.photoWidth//按Slot width缩放
                        increment.stepY = 3
                        increment.stepX = 0
                    }
                }
            } else if (target.photoWidth > target.photoHeight) {//Slot is landscape, Photo is landscape
                //Image Width fit Slot Width
                increment.stepY = 3
                // Reached when slot.w >= slot.h, so square slots take these last two branches, and
                // a square photo goes to the else branch. For example, a 2000x1000 photo in a
                // 600x400 slot first tries 0.3 (600x300) with stepY 3.
                target.scale = slot.w.toDouble() / target.photoWidth
                if (!placer.isWithinBounds(
                        scale = target.scale,
                        photoWidth = target.photoWidth,
                        photoHeight = target.photoHeight,
                        slotWidth = slot.w,
                        slotHeight = slot.h
                    )
                ) {//Image Height fit Slot Height
                    // The fallback for that example is 400/1000 = 0.4, giving 800x400 with stepX
                    // 3.
                    target.scale = slot.h.toDouble() / target.photoHeight//按Slot height缩放
                    increment.stepX = 3
                    increment.stepY = 0
                }
            } else {//Slot is landscape, Photo is portrait
                //Image Width fit Slot Width
                increment.stepY = 3
                // For example, a 1000x2000 photo in a 600x400 slot first tries 0.6 (600x1200) with
                // stepY 3.
                target.scale = slot.w.toDouble() / target.photoWidth
                if (!placer.isWithinBounds(
                        scale = target.scale,
                        photoWidth = target.photoWidth,
                        photoHeight = target.photoHeight,
                        slotWidth = slot.w,
                        slotHeight = slot.h
                    )
                ) {//Image Height fit Slot Height
                    // The fallback for that example is 400/2000 = 0.2, giving 200x400 with stepX
                    // 3.
                    target.scale = slot.h.toDouble() / target.photoHeight//按Slot height缩放
                    increment.stepX = 3
                    increment.stepY = 0
                }
            }

            //step奇偶与slot坐标对齐
            if (increment.stepX != 0)
                // A nonzero step is decremented when its parity differs from the slot
                // coordinate's, so afterwards the two match: step 3 with slot.x 10 becomes 2, and
                // with slot.x 11 it stays 3.
                if (slot.x % 2 == 0 && increment.stepX % 2 != 0 || slot.x % 2 != 0 && increment.stepX % 2 == 0)
                    increment.stepX--
            if (increment.stepY != 0)
                if (slot.y % 2 == 0 && increment.stepY % 2 != 0 || slot.y % 2 != 0 && increment.stepY % 2 == 0)
                    increment.stepY--

            target.photoWidth = (target.photoWidth * target.scale).toInt()
            target.photoHeight = (target.photoHeight * target.scale).toInt()

            // The first search starts from target with the steps as set, and is the only call that
            // passes false, false. A null result skips both follow-up searches, and the function
            // returns null.
            val vTarget = placer.findPlacement(slot, target, increment, false, false)

            if (vTarget != null) {
                //校正偏移量增量,取反
                increment.stepX *= -1
                increment.stepY *= -1

                val maxLeftRes = placer.findPlacement(slot, vTarget, increment, true, true)

                // When the second search returns null, vTarget keeps the first search's position,
                // with no centring or clamping.
                if (maxLeftRes != null) {
                    //校正偏移量增量,取反
                    increment.stepX *= -1
                    increment.stepY *= -1

                    // A null third result is replaced by vTarget.
                    val minRightRes =
                        placer.findPlacement(slot, vTarget, increment, true, true) ?: vTarget

                    //确定最佳位置
                    vTarget.x = ((maxLeftRes.x - minRightRes.x) * 0.5 + minRightRes.x).toInt()
                    vTarget.y = ((maxLeftRes.y - minRightRes.y) * 0.25 + minRightRes.y).toInt()

                    //限定图像覆盖slot范围
                    if (vTarget.x > 0) vTarget.x = 0
                    else if (vTarget.x + vTarget.photoWidth < slot.w)
                        // The clamp keeps the photo's left edge at or left of the slot's left
                        // edge, and its right edge at or beyond slot.w. For example, photoWidth
                        // 400, slot.w 300 and x -150 put the right edge at 250, so x becomes -100.
                        vTarget.x = slot.w - vTarget.photoWidth

                    if (vTarget.y > 0) vTarget.y = 0
                    else if (vTarget.y + vTarget.photoHeight < slot.h)
                        // The vertical clamp follows the same rule using slot.h.
                        vTarget.y = slot.h - vTarget.photoHeight
                }
            }

            // Scores are written onto vTarget before it is cached, so they are stored with it. At
            // this point photoWidth and photoHeight are already scaled, and x and y are
            // slot-relative.
            if (calcScores && vTarget != null) {
                calcSlotScores(vTarget, faces, slot)
            }
            bestCard = vTarget
        } else {
            bestCard = null
        }

        // Null results are not cached, so a photo with no faces or a failed first search is
        // recomputed on every call.
        if (bestCard != null) {
            positionCache[cacheKey] = bestCard
        }
    }

    //换算为目标尺寸下的坐标
    if (bestCard != null && targetSize > 0) {
        // The cache entry was written earlier with slot-relative web-unit values. This conversion
        // adds slot.x and slot.y to make the offset overlay-relative, then scales every value by
        // targetSize over the overlay's long side. A targetSize of 0 or less skips the conversion.
        bestCard = bestCard.copy()
        bestCard.x = slot.x + bestCard.x
        bestCard.y = slot.y + bestCard.y
        // Fractional ratio. Example: targetSize 2000 over a long side of 1000 gives 2.0.
        val ratio = targetSize.toDouble() / max(overlayObj.web_w, overlayObj.web_h)
        bestCard.x = (bestCard.x * ratio).toInt()
        bestCard.y = (bestCard.y * ratio).toInt()
        bestCard.photoWidth = (bestCard.photoWidth * ratio).toInt()
        bestCard.photoHeight = (bestCard.photoHeight * ratio).toInt()
    }
    if (bestCard != null) {
        bestCard.x = bestCard.x
        bestCard.y = bestCard.y
        bestCard.photoWidth = bestCard.photoWidth
        bestCard.photoHeight = bestCard.photoHeight
    }
    return bestCard
}

/**
 * Returns a JSON object string with guid entries joined by "|", ai_recommend as 1 or 0, and
 * photo_position as a flat array of strings, four per slot in the order width, height, x, y. Two
 * slots give eight entries, and no slots give an empty array.
 */
fun CustomPhotoPlacement.getCustomPhotoInfo(aiRecommendDesign: Boolean): String {
    //photo_position
    val photoPositionArr = JsonArray()
    for (i in 0 until slots.size) {
        photoPositionArr.add(slots[i].photoWidth.toString())
        photoPositionArr.add(slots[i].photoHeight.toString())
        photoPositionArr.add(slots[i].x.toString())
        photoPositionArr.add(slots[i].y.toString())
    }

    //photoObj
    val photoJsonObj = JsonObject()
    photoJsonObj.addProperty("guid", guid.joinToString("|"))
    photoJsonObj.add("photo_position", photoPositionArr)
    photoJsonObj.addProperty("ai_recommend", if (aiRecommendDesign) 1 else 0)

    return photoJsonObj.toString()
}

// 每槽独立算分：居中 + 露脸 + 可见面积
fun calcSlotScores(
    photoPosition: PhotoPosition,
    facesRectArr: List<Face>,
    slotRect: SlotRect
) {

    // minLeft tracks the smallest left gap and maxRight the largest right gap across all faces,
    // while minTop starts at the full score 1.0 and can only fall. With an empty face list,
    // minLeft stays at Double.MAX_VALUE and maxRight at 0, so the centre score is 0 and headroom
    // is 1.0.
    var minLeft = Double.MAX_VALUE
    var maxRight = 0.0
    var minTop = 1.0
    val size = facesRectArr.size


    for (i in 0 until size) {
        val face = facesRectArr[i]

        //人脸四边到图片边缘的距离
        val faceLeftTop   = max(0.0, (face.x1 * photoPosition.scale) + photoPosition.x)
        val faceRightTop  = max(0.0, slotRect.w - (face.x2 * photoPosition.scale + photoPosition.x))
        val faceLeftBot   = max(0.0, (face.y1 * photoPosition.scale) + photoPosition.y)
        val faceRightBot  = max(0.0, slotRect.h - (face.y2 * photoPosition.scale + photoPosition.y))


        if (faceLeftTop < minLeft) minLeft = faceLeftTop
        if (faceRightTop > maxRight) maxRight = faceRightTop

        val standardHead = 0.5

        //最小边距与脸高之比，达到standardHead即满分
        val singleFaceHeight = (face.y2 - face.y1) * photoPosition.scale
        val actualExposure = minOf(faceLeftTop,faceRightTop, faceLeftBot, faceRightBot)
        val localHeadroom = actualExposure / singleFaceHeight

        minTop = min(minTop, if (localHeadroom >= standardHead) 1.0 else localHeadroom / standardHead)
    }

    // 1. center：左右边距之比
    var faceCenter = 0.0
    // The centre score is the smaller of minLeft and maxRight over the larger, in 0..1: 60 and 120
    // give 0.5, and when both are 0 it stays 0.
    if (maxOf(minLeft, maxRight) > 0) {
        faceCenter = min(minLeft, maxRight) / max(minLeft, maxRight)
    }

    // scoreVisible is slot area over scaled photo area. It is 1.0 when the sizes match, falls as
    // more of the photo is cropped, and exceeds 1.0 for a photo smaller than the slot: a 300x500
    // slot with a 300x600 photo gives 0.833.
    val scoreVisible = (slotRect.h * slotRect.w).toDouble() / (photoPosition.photoWidth * photoPosition.photoHeight)
    photoPosition.score_center = faceCenter
    photoPosition.score_headroom = minTop
    photoPosition.score_visible = scoreVisible

    // The total is the unweighted sum of the three scores, so centre and headroom each add at most
    // 1.0.
    photoPosition.score_total = photoPosition.score_center +
            photoPosition.score_headroom +
            photoPosition.score_visible
}
