package com.zalrolix.swbusiness.kt

import com.zalrolix.ucd.kt.SlotRect
import kotlin.math.ceil
import kotlin.math.floor

/**
 * slotTree and faceTree must be assigned before findPlacement, or access throws
 * UninitializedPropertyAccessException.
 */
class PhotoAutoPlacer {
    lateinit var slotTree: RTreeLeaf
    lateinit var faceTree: RTreeLeaf

    // Determines if the scaled photo dimensions are not smaller than the slot dimensions
    fun isWithinBounds(
        scale: Double,
        photoWidth: Int,
        photoHeight: Int,
        slotWidth: Int,
        slotHeight: Int
    ): Boolean {
        // Round up the scaled photo width
        val photoWidth3d: Double = ceil(photoWidth * scale * 1000)
        // Round up the slot width
        val slotWidth3d: Double = ceil(slotWidth * 1000.0)
        // Comparing in thousandths lets tiny float shortfalls pass. Photo 3 at scale 0.3333 gives
        // ceil(999.9) = 1000, which meets slot 1 = 1000. Height is only checked once the width
        // fits.
        if (photoWidth3d < slotWidth3d) {
            return false
        }
        val photoHeight3d: Double = ceil(photoHeight * scale * 1000)
        val slotHeight3d: Double = ceil(slotHeight * 1000.0)
        return photoHeight3d >= slotHeight3d
    }

    // Moves the photo step by step by the increment to find a position for it in the slot
    fun findPlacement(
        slotRect: SlotRect,
        photoPosition: PhotoPosition,
        incrementObj: IncrementObj,
        scaleEverywhere: Boolean,
        includeOutsidePhotoBound: Boolean
    ): PhotoPosition? {
        val px: Int = photoPosition.x
        val py: Int = photoPosition.y
        val scale: Double = photoPosition.scale
        val pw: Int = photoPosition.photoWidth
        val ph: Int = photoPosition.photoHeight

        // Last checked position, returned as the result
        val samplePhoto = PhotoPosition(px, py, scale, pw, ph)

        // Position that is moved by the increment on each step
        val candidatePhoto = PhotoPosition(px, py, scale, pw, ph)

        // Each pass tests candidatePhoto, then shifts it by -stepX and -stepY. The loop ends only
        // by a return, or once the photo has moved past its own width or height. Both of those
        // give null.
        while (true) {
            var hasLeftSpace = false
            // Check if the photo is possible to cover the slot
            if (!includeOutsidePhotoBound && incrementObj.stepX != 0) {
                // True when the photo leaves part of the slot uncovered on a moved axis. For
                // example, x = 5 exposes the slot's first 5 px. This check is skipped when
                // includeOutsidePhotoBound is true.
                if (candidatePhoto.x > 0 || candidatePhoto.x + candidatePhoto.photoWidth < slotRect.w) {
                    hasLeftSpace = true
                }
            }
            if (!includeOutsidePhotoBound && incrementObj.stepY != 0) {
                if (candidatePhoto.y > 0 || candidatePhoto.y + candidatePhoto.photoHeight < slotRect.h) {
                    hasLeftSpace = true
                }
            }

            var hasIntersects = false
            if (!hasLeftSpace) {
                // samplePhoto is only updated while the candidate covers the slot, so it keeps the
                // last covering position even if a placeholder then collides.
                samplePhoto.x = candidatePhoto.x
                samplePhoto.y = candidatePhoto.y

                // Check each placeholder on the template
                var j = 0
                val jc: Int = faceTree.children.size
                while (j < jc) {
                    val placeholder: RTreeLeaf = faceTree.children[j]
                    // Placeholder bounds are scaled, floored and offset by slot and photo
                    // position. With slot.x 100, candidate.x -20, left 50 and scale 0.5, the
                    // result is 100 - 20 + 25 = 105.
                    val x: Int = slotRect.x + candidatePhoto.x + floor(
                        placeholder.left * candidatePhoto.scale
                    ).toInt()
                    val y: Int = slotRect.y + candidatePhoto.y + floor(
                        placeholder.top * candidatePhoto.scale
                    ).toInt()
                    val pw2: Int = floor(placeholder.width * candidatePhoto.scale).toInt()
                    val ph2: Int =
                        floor(placeholder.height * candidatePhoto.scale).toInt()
                    val xlmax: Int = x + pw2
                    val ytmax: Int = y + ph2

                    // Only check the slot bounds along the axes the photo is moved on
                    if (incrementObj.stepX != 0) {
                        if (x < slotRect.x) {
                            hasIntersects = true
                            break
                        } else if (xlmax > slotRect.x + slotRect.w) {
                            hasIntersects = true
                            break
                        }
                    }

                    if (incrementObj.stepY != 0) {
                        if (y < slotRect.y) {
                            hasIntersects = true
                            break
                        } else if (ytmax > slotRect.y + slotRect.h) {
                            hasIntersects = true
                            break
                        }
                    }

                    // Any overlap with an already occupied area rejects this position.
                    val hit = slotTree.findIntersecting(x, y, pw2, ph2)
                    if (!hit.isEmpty()) {
                        hasIntersects = true
                        break
                    }
                    j++
                }
            }

            // With scaleEverywhere, the first failing position ends the search and returns the
            // last covering position. That can be the colliding one itself.
            if ((hasLeftSpace || hasIntersects) && scaleEverywhere) {
                return samplePhoto
            }

            // Stop once the photo has moved fully past the slot
            if (candidatePhoto.x < candidatePhoto.photoWidth * -1) {
                return null
            } else if (candidatePhoto.y < candidatePhoto.photoHeight * -1) {
                break
            }

            // Move the candidate by the increment
            candidatePhoto.x = candidatePhoto.x - incrementObj.stepX
            candidatePhoto.y = candidatePhoto.y - incrementObj.stepY

            // Without scaleEverywhere, the first passing position is returned. samplePhoto was
            // copied before the shift above, so the move does not affect it.
            if (!(hasLeftSpace || hasIntersects) && !scaleEverywhere) {
                return samplePhoto
            }
        }

        return null
    }
}
