/*
 * Implements one Function1 whose body is chosen by the integer selector, with up to five captured
 * values kept in fields and cast back to their types inside the chosen branch. Selector 7 turns a
 * list of detected faces into a combined box, a focus point and per-face records, then counts down
 * a latch so a waiting thread can read them. Selector 8 handles a picked day in a date-range
 * bottom sheet, updating its start and end and then refreshing labels and list. Selector 9 and
 * every other value react to a text layout by lowering a font size state one step at a time until
 * the text fits or reaches the minimum. The captured values must match the casts of the branch
 * that runs, or invoke throws ClassCastException.
 */
package androidx.compose.foundation.lazy.grid

import android.graphics.Bitmap
import android.graphics.PointF
import android.widget.TextView
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.recyclerview.widget.RecyclerView
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceLandmark
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.fplib.facedetection.MlKitFaceDetector
import com.zalrolix.fplib.facedetection.ProminentPointSortByX
import com.zalrolix.fplib.facedetection.ProminentPointSortByY
import com.zalrolix.fplib.mode.WDFace
import com.zalrolix.gallerylib.local.fragment.DateFilterBottomSheet
import com.zalrolix.swbusiness.components.categories.views.FontSizeRange
import java.util.Calendar
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

// Several lambda bodies in one class; [selector] picks the one that runs.
class DispatchingLambda(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val fifth: Any?,
    @JvmField val selector: Int
) : Function1<Any?, Any?> {
    /**
     * Builds a kind-7 lambda, placing the result holder, bitmap, face list, latch and focus point
     * in first to fifth, the order in which branch 7 casts them.
     */
    constructor(MlKit: MlKitFaceDetector, result: Ref.ObjectRef<WDFace?>, bitmap: Bitmap, points: ArrayList<WDFace>, latch: CountDownLatch, focusPt: PointF) : this(result, bitmap, points, latch, focusPt, 7)
    /**
     * The function-typed argument comes before the third one here but is stored as fourth, so
     * callers of this form pass the fourth and third values in swapped positions.
     */
    constructor(first: List<*>, second: Any?, fourth: Function1<*, *>, third: Any?, fifth: Any?, selector: Int) : this(first, second, third, fourth, fifth, selector)

    /**
     * Always returns Unit; each branch delivers its outcome only by mutating the objects captured
     * in the fields.
     */
    override fun invoke(iInput: Any?): Any? {
        when (selector) {
            // Kinds that no caller builds are left out: their bodies stand in the libraries (lazy grid
            // prefetch, text field cursor and input, navigation) or name classes of another version.
            // Combines all detected faces into one box, stores it and one WDFace per face as
            // fractions of the bitmap size, and derives a focus point from eye or nose landmarks.
            // An empty list leaves result, points and focusPt unchanged.
            7 -> { // Turns detected faces into a combined face box, a focus point and one WDFace per face
                // These casts are unchecked for the generic types, so a list or holder with the
                // wrong element type fails only later, where an element is used.
                val result = first as Ref.ObjectRef<WDFace?>
                val bitmap = second as Bitmap
                val points = third as ArrayList<WDFace>
                val latch = fourth as CountDownLatch
                val focusPt = fifth as PointF
                val faceCloneList = iInput as List<Face>
                if (faceCloneList.isNotEmpty()) {
                    // Each fold starts from the first face, so the accumulator is never null and
                    // the !! cannot throw; on ties the earlier face is kept, so lefts 30, 10, 10
                    // pick the second face.
                    val leftMostBox: Face? = faceCloneList.fold(faceCloneList.firstOrNull()) { a, b ->
                        if (a!!.boundingBox.left <= b.boundingBox.left) a else b
                    }
                    val topMostBox: Face? = faceCloneList.fold(faceCloneList.firstOrNull()) { a, b ->
                        if (a!!.boundingBox.top <= b.boundingBox.top) a else b
                    }
                    val rightMostBox: Face? = faceCloneList.fold(faceCloneList.firstOrNull()) { a, b ->
                        if (a!!.boundingBox.right >= b.boundingBox.right) a else b
                    }
                    val bottomMostBox: Face? = faceCloneList.fold(faceCloneList.firstOrNull()) { a, b ->
                        if (a!!.boundingBox.bottom >= b.boundingBox.bottom) a else b
                    }
                    // Because the list is non-empty every fold yields a face, so the zero
                    // fallbacks are not reached; faces (10,20,50,60) and (40,5,90,40) give
                    // Rect(10,5,90,60).
                    val outerBox = android.graphics.Rect(
                        leftMostBox?.boundingBox?.left ?: 0,
                        topMostBox?.boundingBox?.top ?: 0,
                        rightMostBox?.boundingBox?.right ?: 0,
                        bottomMostBox?.boundingBox?.bottom ?: 0
                    )
                    result.element = WDFace()
                    // Coordinates become fractions of the bitmap size, so left 10 on a
                    // 200-pixel-wide bitmap gives 0.05; a zero-sized bitmap would yield infinite
                    // or NaN values.
                    result.element!!.faceX = outerBox.left.toDouble() / bitmap.width.toDouble()
                    result.element!!.faceY = outerBox.top.toDouble() / bitmap.height.toDouble()
                    result.element!!.faceWidth = outerBox.width().toDouble() / bitmap.width.toDouble()
                    result.element!!.faceHeight = outerBox.height().toDouble() / bitmap.height.toDouble()

                    // Clamps the combined box to the unit square; an overhang past the left edge
                    // is taken off the width, so x -0.1 with width 0.5 becomes x 0 with width 0.4.
                    if (result.element!!.faceX < 0) {
                        result.element!!.faceWidth += result.element!!.faceX
                        result.element!!.faceX = 0.0
                    }
                    // A box running past the right edge is cut there, so x 0.7 with width 0.5 ends
                    // with width 0.3.
                    if (result.element!!.faceX + result.element!!.faceWidth > 1) {
                        result.element!!.faceWidth = 1 - result.element!!.faceX
                    }
                    if (result.element!!.faceY < 0) {
                        result.element!!.faceHeight += result.element!!.faceY
                        result.element!!.faceY = 0.0
                    }
                    if (result.element!!.faceY + result.element!!.faceHeight > 1) {
                        result.element!!.faceHeight = 1 - result.element!!.faceY
                    }

                    val focusPtList = ArrayList<PointF>()
                    // Each face adds at most one point: the midpoint of both eyes when both are
                    // present, otherwise the nose base, otherwise nothing.
                    for (f in faceCloneList) {
                        var found = false
                        val lEye = f.getLandmark(FaceLandmark.LEFT_EYE)
                        val rEye = f.getLandmark(FaceLandmark.RIGHT_EYE)
                        val nos = f.getLandmark(FaceLandmark.NOSE_BASE)

                        var eyePt: PointF? = null
                        if (null != lEye && null != rEye) {
                            eyePt = PointF(
                                (lEye.position.x + rEye.position.x) / 2.0f,
                                (lEye.position.y + rEye.position.y) / 2.0f)
                            found = true
                        }

                        if (!found) {
                            if (nos != null) {
                                eyePt = nos.position
                                found = true
                            }
                        }
                        if (found && eyePt != null) {
                            focusPtList.add(eyePt)
                        }
                    }

                    // With two or more points, px and py are means of the first and last points
                    // after sorting with the two comparators; coordinates are still in bitmap
                    // pixels here.
                    var promPt: PointF? = null
                    if (focusPtList.size >= 2) {
                        if (focusPtList.size > 1) {
                            focusPtList.sortWith(ProminentPointSortByX())
                        }
                        val px = (focusPtList.first().x + focusPtList.last().x) / 2.0f
                        if (focusPtList.size > 1) {
                            focusPtList.sortWith(ProminentPointSortByY())
                        }
                        val py = (focusPtList.first().y + focusPtList.last().y) / 2.0f
                        promPt = PointF(px, py)
                    } else if (focusPtList.size == 1) {
                        // A single point is used as it is; with no points promPt stays null and
                        // focusPt keeps whatever values it had.
                        promPt = focusPtList.first()
                    }
                    promPt?.let {
                        // The focus point is normalized like the box, so pixel point (100, 50) on
                        // a 200 by 100 bitmap becomes (0.5, 0.5).
                        focusPt.x = it.x / bitmap.width.toFloat()
                        focusPt.y = it.y / bitmap.height.toFloat()
                    }
                    // Per-face boxes are normalized but, unlike the combined box, not clamped; eye
                    // coordinates stay in pixels, rounded, and become 0 when a landmark is
                    // missing.
                    val fList = ArrayList<WDFace>(faceCloneList.size)
                    for (f in faceCloneList) {
                        val wf = WDFace()
                        wf.faceX = f.boundingBox.left.toDouble() / bitmap.width.toDouble()
                        wf.faceY = f.boundingBox.top.toDouble() / bitmap.height.toDouble()
                        wf.faceWidth = f.boundingBox.width().toDouble() / bitmap.width.toDouble()
                        wf.faceHeight = f.boundingBox.height().toDouble() / bitmap.height.toDouble()
                        val lEyePoint = f.getLandmark(FaceLandmark.LEFT_EYE)
                        val rEyePoint = f.getLandmark(FaceLandmark.RIGHT_EYE)
                        wf.leftEyeX = (lEyePoint?.position?.x?.roundToInt() ?: 0).toDouble()
                        wf.leftEyeY = (lEyePoint?.position?.y?.roundToInt() ?: 0).toDouble()
                        wf.rightEyeX = (rEyePoint?.position?.x?.roundToInt() ?: 0).toDouble()
                        wf.rightEyeY = (rEyePoint?.position?.y?.roundToInt() ?: 0).toDouble()
                        fList.add(wf)
                    }
                    // Appends to the caller's list, so entries already in it are kept.
                    points.addAll(fList)
                }
                // Runs for an empty list too, so a thread waiting on the latch is always released;
                // the writes above happen before countDown, so a thread returning from await sees
                // them.
                latch.countDown()
            }
            8 -> { // A day was picked in the date filter sheet
                val sheet = first as DateFilterBottomSheet
                val latestDate = second as Calendar
                val recyclerView = third as RecyclerView
                val firstLabel = fourth as TextView
                val secondLabel = fifth as TextView
                // The selected day at midnight
                val selectedDate = Calendar.getInstance().apply {
                    // The input must be a Long of epoch milliseconds; Calendar.getInstance uses
                    // the default time zone, so midnight is local midnight.
                    timeInMillis = iInput as Long
                    set(Calendar.HOUR_OF_DAY, 0)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }
                // Days after latestDate leave the range untouched, but the labels and list below
                // are still refreshed.
                if (!selectedDate.after(latestDate)) {
                    val timestamp = selectedDate.timeInMillis

                    // Three-state pick: with no start the tap begins a range, with only a start it
                    // completes one, and with both set it starts over; start at day 10 then a tap
                    // on day 5 gives start 5 and end 10.
                    if (sheet.startDate == null) {
                        sheet.startDate = timestamp
                        sheet.endDate = null
                    } else if (sheet.endDate == null) {
                        // Tapping the start day again is not earlier, so it sets end equal to
                        // start and gives a one-day range.
                        if (timestamp < sheet.startDate!!) {
                            sheet.endDate = sheet.startDate
                            sheet.startDate = timestamp
                        } else {
                            sheet.endDate = timestamp
                        }
                    } else {
                        sheet.startDate = timestamp
                        sheet.endDate = null
                    }

                    // Update custom dates, -1 when unset
                    sheet.customStart = sheet.startDate ?: -1L
                    sheet.customEnd = sheet.endDate ?: -1L
                }

                // Runs whether or not the tap changed the range, and rebinds the whole list
                // because any cell's selected look may have changed.
                DateFilterBottomSheet.updateLabels(firstLabel, sheet, secondLabel)
                recyclerView.adapter?.notifyDataSetChanged()
            }
            9 -> { // Steps the font size down until the text no longer overflows
                // The text may be null; a null text matches a lastText that is still null, so
                // fitted is not reset then.
                val text = first as String?
                val range = second as FontSizeRange
                val lastText = third as MutableState<Any?>
                val fitted = fourth as MutableState<Any?>
                val fontSize = fifth as MutableState<Any?>
                val result = iInput as TextLayoutResult
                Log.d("compose_text", "onTextLayout")
                // A new text clears fitted so shrinking can resume; the font size is not reset, so
                // shrinking continues from the current size.
                if ((lastText.value as String?) != text) {
                    lastText.value = text
                    fitted.value = false
                }
                // Once fitted is true, later overflows are ignored until the text changes, which
                // stops the loop at the minimum size.
                if (!result.didOverflowHeight || fitted.value as Boolean) {
                    fitted.value = true
                } else {
                    Log.d(
                        "compose_text",
                        "Did Overflow height, calculate next font size value"
                    )
                    // One step per layout pass: size 20 with step 2 and minimum 12 becomes 18; at
                    // 13 the next value 11 is at or below 12, so the size becomes 12 and fitted is
                    // set.
                    val step =
                        (fontSize.value as Number).toFloat() - range.step.value
                    if (step <= range.min.value) {
                        fontSize.value = range.min.value
                        fitted.value = true
                    } else {
                        fontSize.value = step
                    }
                }
            }
            else -> { // Same as above for annotated text
                // Same logic for styled text; it works on the text's plain string.
                val text = first as AnnotatedString
                val range = second as FontSizeRange
                val lastText = third as MutableState<Any?>
                val fitted = fourth as MutableState<Any?>
                val fontSize = fifth as MutableState<Any?>
                val result = iInput as TextLayoutResult
                Log.d("compose_text", "onTextLayout")
                // lastText holds the plain string, so a change only in styles does not reset
                // fitted or restart shrinking.
                if ((lastText.value as String?) != text.text) {
                    lastText.value = text.text
                    fitted.value = false
                }
                if (!result.didOverflowHeight || fitted.value as Boolean) {
                    fitted.value = true
                } else {
                    Log.d(
                        "compose_text",
                        "Did Overflow height, calculate next font size value"
                    )
                    val step =
                        (fontSize.value as Number).toFloat() - range.step.value
                    if (step <= range.min.value) {
                        fontSize.value = range.min.value
                        fitted.value = true
                    } else {
                        fontSize.value = step
                    }
                }
            }
        }
        return Unit
    }
}
