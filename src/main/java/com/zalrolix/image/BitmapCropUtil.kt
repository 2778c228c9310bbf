package com.zalrolix.image

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import kotlin.jvm.JvmStatic
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.math.sqrt
import kotlin.ranges.IntProgression
import kotlin.ranges.IntRange

object BitmapCropUtil {
    private const val TAG = "BitmapCropUtil"

    // minimum length of a black bar that may be cropped
    private const val blackBarThreshold = 40

    // maximum color distance for two pixels to count as the same color
    private const val colorThreshold = 30

    // maximum color distance of the sampled center pixel from black
    private const val blackColorThreshold = 90

    private val blackBarRange = 3..40

    //裁剪 黑边
    private fun isColorNear(color1: Int, color2: Int, threshold: Int) : Boolean {
        // Euclidean RGB distance; alpha is ignored and the root is truncated before the strict
        // comparison. Example: deltas 10,10,10 give sqrt(300) = 17.3, truncated to 17, so they are
        // near for a threshold of 30.
        val deltaR = Color.red(color1) - Color.red(color2)
        val deltaG = Color.green(color1) - Color.green(color2)
        val deltaB = Color.blue(color1) - Color.blue(color2)
        val distance = sqrt((deltaR * deltaR + deltaG * deltaG + deltaB * deltaB).toDouble()).toInt()
        val isNear = distance < threshold
        return isNear
    }

    /**
     * Reads the single column at oneX and returns how many rows, counted from progression.first,
     * match referenceColor before the first mismatch. oneX is clamped to the last column, but
     * every y in progression must lie in 0 until height.
     */
    private fun measureVerticalBlackBar(progression: IntProgression, bitmap: Bitmap, oneX: Int, width: Int, height: Int, referenceColor: Int) : Int {
        val pixels = IntArray(height * 1) // one pixel per row
        val wantedX = oneX.coerceAtMost(width - 1) // avoid out of bounds
        val wantedY = 0
        bitmap.getPixels(
                pixels,// The array to store the pixels, one entry per row
                0,// The offset within the array for the first stored pixel
                1,// The stride, one pixel per row
                wantedX,// The x coordinate of the column to read from
                wantedY,// The y coordinate to start reading from
                1,// The number of columns to read
                height// The number of rows to read
        );
        // Works in either direction. Ascending from 130 with a mismatch at y = 200 gives 200 - 1 -
        // 130 = 69. Descending from 869 with a mismatch at 800 gives |801 - 869| = 68.
        progression.forEachIndexed { i, y ->
            if (!isColorNear(pixels[y], referenceColor, colorThreshold)) {
                return if (progression.first < progression.last)
                    abs(y - 1 - progression.first)
                else
                    abs(y + 1 - progression.first)
            }
        }
        // Reached only when every row in progression matches, and then the result is 0.
        return 0
    }

    /**
     * Reads the single row at oneY and counts matching columns from progression.first until the
     * first mismatch, using the same arithmetic as measureVerticalBlackBar.
     */
    private fun measureHorizontalBlackBar(progression: IntProgression, bitmap: Bitmap, oneY: Int, width: Int, height: Int, referenceColor: Int) : Int {
        val pixels = IntArray(width * 1) // one pixel per column
        val wantedX = 0
        val wantedY = oneY.coerceAtMost(height - 1)
        bitmap.getPixels(
                pixels,// The array to store the pixels, one entry per column
                0,// The offset within the array for the first stored pixel
                width,// The stride, one row
                wantedX,// The x coordinate to start reading from
                wantedY,// The y coordinate of the row to read from
                width,// The number of columns to read
                1// The number of rows to read
        );
        var skipLengthAtEnd = 0
        for (x in progression) {
            run out@{
                for (y in 0..0) {
                    if (!isColorNear(pixels[x + y * width], referenceColor, colorThreshold)) {
                        return if (progression.first < progression.last) {
                            val skipLength = abs(x - 1 - progression.first)
                            skipLength
                        } else {
                            val skipLength = abs(x + 1 - progression.first)
                            skipLength
                        }
                    }
                    skipLengthAtEnd++
                }
            }
            // When every column matches, the count of matched columns is returned, so a bar
            // running to the end still has a length. Only an empty progression gives 0.
            if (x == progression.last) {
                return skipLengthAtEnd
            }
        }
        return 0
    }

    /**
     * Returns true when pixels matches other closely enough. The last entries are compared first,
     * then only the even indices, so odd entries are never examined. An index inside blackRange
     * ends the check with true, while an empty range checks every even index. Arrays of different
     * sizes never match.
     */
    internal fun isLineSimilar(pixels: IntArray, other: IntArray, blackRange: IntRange): Boolean {
        val centerColor = pixels.lastOrNull() ?: 0
        if (pixels === other) return true
        if (other.size != pixels.size) return false
        val referenceColor = other.lastOrNull() ?: 0
        if (!isColorNear(centerColor, referenceColor, colorThreshold)) return false
        for (i in pixels.indices step 2) {
            if (i in blackRange) {
                //当前颜色在黑色范围
                return true
            } else {
                if (!isColorNear(pixels[i], other[i], colorThreshold)) {
                    val msg = "contentSimilarWithStep => different color index = $i  this=${ColorUtil.hexStringForColor(pixels[i])}  other=${ColorUtil.hexStringForColor(other[i])}"
                    Log.d(TAG, msg)
                    return false
                }
            }
        }
        return true
    }

    /**
     * Returns the same bitmap instance when no side qualifies or when any one side's cut reaches
     * the middle. Otherwise it returns a new bitmap holding only the kept rectangle, rotated by
     * orientation degrees when orientation is non-zero.
     */
    @JvmStatic
    fun cropBitmap(bitmap: Bitmap, orientation: Int): Bitmap {
        val startTime = System.currentTimeMillis()
        val height = bitmap.height
        val width = bitmap.width
        val centerX = width / 2
        val centerY = height / 2

        val blackWidth = (width * 0.37).toInt()
        val range = (centerX - blackWidth / 2)..(centerX + blackWidth / 2)
        var topOffset = 0
        var bottomOffset = height - 1
        var bottom = 0
        if (true) {
            var skipLengthAtStart = 0

            val row = IntArray(width * 1) // one pixel per column
            val similarRow = IntArray(width * 1) // one pixel per column

            var wantedY = skipLengthAtStart

            // The row 13% down is the sample for the top bar. Example: height 1000 gives row 130.
            wantedY = (height * 0.13f).roundToInt()
            skipLengthAtStart = wantedY

            bitmap.getPixels(
                    row,// The array to store the pixels, one entry per column
                    0,// The offset within the array for the first stored pixel
                    width,// The stride, one row
                    0,// The x coordinate to start reading from
                    wantedY,// The y coordinate of the row to read from
                    width,// The number of columns to read
                    1,// The number of rows to read
            );
            var centerColor = row[centerX]
            var topOffsetResult = 0
            //中心点为黑色,查找上下边框
            if (isColorNear(Color.BLACK, centerColor, blackColorThreshold)) {
                // The whole sampled row must match its own center pixel. This rejects dark image
                // content that does not span the full width.
                similarRow.fill(centerColor)
                val resultTop = isLineSimilar(row, similarRow, blackRange = IntRange.EMPTY)
                if (resultTop) {
                    val oneY = skipLengthAtStart
                    // Measured down the center column starting at the sampled row. That first
                    // pixel is the row's center pixel, so it always matches.
                    val blackHeight = measureVerticalBlackBar(IntRange(skipLengthAtStart, height - 1), bitmap, centerX, width, height, centerColor)
                    val skipLengthAtStartOffset = skipLengthAtStart + blackHeight
                    Log.d(TAG, "top ===> skipLengthAtStart = $oneY  blackHeight = $blackHeight blackBarThreshold = $blackBarThreshold skipLengthAtStartOffset = $skipLengthAtStartOffset   blackBarThresholdOffset = ${oneY + blackBarThreshold}  ")
                    // Bars shorter than 40 rows are left alone. This also keeps the border array
                    // sizes below positive: at least 37 here and 10 on the bottom side.
                    if (blackHeight < blackBarThreshold) {
                        Log.d(TAG, "top ===> black bar not high enough, return")
                        topOffsetResult = 0
                    } else {
                        similarRow.fill(centerColor)
                        // The side columns cover blackHeight - 3 rows from the sampled row. This
                        // leaves a small margin before the bar's lower edge.
                        val column = IntArray(blackHeight - 3)
                        val similarColumn = IntArray(blackHeight - 3)
                        var index = -1
                        // every border of the black bar has to be the reference color
                        val borderChecks = listOf<() -> Boolean>(
                                {
                                    // Checks four lines in turn: halfway between the edge and the
                                    // sampled row, the row just past the bar, and the first and
                                    // last columns beside the bar.
                                    bitmap.getPixels(row, 0, width, 0, skipLengthAtStart / 2, width, 1)
                                    isLineSimilar(row, similarRow, IntRange.EMPTY)
                                },
                                {
                                    bitmap.getPixels(row, 0, width, 0, skipLengthAtStart + blackHeight, width, 1)
                                    isLineSimilar(row, similarRow, IntRange.EMPTY)
                                },
                                {
                                    similarColumn.fill(centerColor)
                                    bitmap.getPixels(column, 0, 1, 0, skipLengthAtStart, 1, blackHeight - 3)
                                    isLineSimilar(column, similarColumn, IntRange.EMPTY)
                                },
                                {
                                    similarColumn.fill(centerColor)
                                    bitmap.getPixels(column, 0, 1, width - 1, skipLengthAtStart, 1, blackHeight - 3)
                                    isLineSimilar(column, similarColumn, IntRange.EMPTY)
                                }
                        )
                        // all() stops at the first failing check, so index ends as 0 to 3 and
                        // names the border that failed.
                        if (!borderChecks.all { index++; it() }) {
                            topOffsetResult = 0
                            Log.d(TAG, "top ===> $index rectangle border is not black, return ")
                        } else {
                            // First row kept. Example: 130 + 1 + 69 = 200, the row where the
                            // mismatch was found.
                            topOffsetResult = skipLengthAtStart + 1 + blackHeight
                            if (topOffsetResult >= height - 1) {
                                topOffsetResult = height - 1
                            }
                        }
                    }
                } else {
                    Log.d(TAG, "top ===> skipLengthAtStart = $skipLengthAtStart blackBarThreshold = $blackBarThreshold blackBarThresholdOffset = ${skipLengthAtStart + blackBarThreshold}  ")
                    Log.d(TAG, "top ===> horizontal line is not black, return")
                    topOffsetResult = 0
                }
            } else {
                Log.d(TAG, "top ===> center point color =${ColorUtil.hexStringForColor(centerColor)}  is not black, return ")
                topOffsetResult = 0
            }
            topOffset = topOffsetResult
        }

        if (true) {
            var skipLengthAtEnd = 0

            val columnBig = IntArray(width * 1) // one pixel per column
            val similarRow = IntArray(width * 1) // one pixel per column
            var wantedY = skipLengthAtEnd

            // Mirror of the top: height 1000 gives row 870 as the sample, with skipLengthAtEnd =
            // 130.
            wantedY = height - (height * 0.13f).roundToInt()
            skipLengthAtEnd = height - wantedY

            bitmap.getPixels(
                    columnBig,// The array to store the pixels, one entry per column
                    0,// The offset within the array for the first stored pixel
                    width,// The stride, one row
                    0,// The x coordinate to start reading from
                    wantedY,// The y coordinate of the row to read from
                    width,// The number of columns to read
                    1,// The number of rows to read
            );
            var centerColor = columnBig[width / 2]
            var bottomOffsetResult = 0
            //中心点为黑色,查找上下边框
            if (isColorNear(Color.BLACK, centerColor, blackColorThreshold)) {
                Log.d(TAG, "bottom ===> skipLengthAtStart = $skipLengthAtEnd blackBarThreshold = $blackBarThreshold skipLengthAtStartOffset = ${height - skipLengthAtEnd}   blackBarThresholdOffset = ${height - (skipLengthAtEnd + blackBarThreshold)}  ")
                similarRow.fill(centerColor)//参考黑色
                val resultBottom = isLineSimilar(columnBig, similarRow, blackRange = IntRange.EMPTY)
                if (resultBottom) {
                    // Measured upward along the center column, starting at height - 1 -
                    // skipLengthAtEnd.
                    val blackHeight = measureVerticalBlackBar(height - 1 - skipLengthAtEnd downTo 0, bitmap, centerX, width, height, centerColor)//以此距离开始偏移黑边
                    if (blackHeight < blackBarThreshold) {//黑色区域高度不足,不能一刀切
                        Log.d(TAG, "bottom ===> black bar is not high enough, return")
                        bottomOffsetResult = 0
                    } else {
                        similarRow.fill(centerColor)//参考黑色
                        val column = IntArray(blackHeight - 30)
                        val similarColumn = IntArray(blackHeight - 30)
                        var index = -1
                        // every border of the black bar has to be the reference color
                        val borderChecks = listOf<() -> Boolean>(
                                {
                                    bitmap.getPixels(columnBig, 0, width, 0, height - 1 - skipLengthAtEnd - blackHeight, width, 1)
                                    isLineSimilar(columnBig, similarRow, IntRange.EMPTY)
                                },
                                {
                                    bitmap.getPixels(columnBig, 0, width, 0, height - 1 - skipLengthAtEnd / 2, width, 1)
                                    isLineSimilar(columnBig, similarRow, IntRange.EMPTY)
                                },
                                {
                                    similarColumn.fill(centerColor)
                                    bitmap.getPixels(column, 0, 1, 0, height - skipLengthAtEnd - blackHeight, 1, blackHeight - 30)
                                    isLineSimilar(column, similarColumn, IntRange.EMPTY)
                                },
                                {
                                    similarColumn.fill(centerColor)
                                    bitmap.getPixels(column, 0, 1, width - 1, height - skipLengthAtEnd - blackHeight, 1, blackHeight - 30)
                                    isLineSimilar(column, similarColumn, IntRange.EMPTY)
                                }
                        )
                        if (!borderChecks.all { index++; it() }) {
                            bottomOffsetResult = 0
                            Log.d(TAG, "bottom ===>  $index rectangle border is not black, return ")
                        } else {
                            bottomOffsetResult = skipLengthAtEnd + 1 + blackHeight
                            if (bottomOffsetResult >= height - 1) {
                                bottomOffsetResult = height - 1
                            }
                        }
                    }
                } else {
                    bottomOffsetResult = 0
                    Log.d(TAG, "bottom ===> horizontal line is not black, return")
                }
            } else {
                Log.d(TAG, "bottom ===> center point color =${ColorUtil.hexStringForColor(centerColor)}  is not black, return ")
                bottomOffsetResult = 0
            }
            bottom = bottomOffsetResult
            bottomOffset = height - 1 - bottomOffsetResult
        }
        if (topOffset == 0 && bottomOffset == height) {
            logTime("allBlack--", startTime, bm = bitmap)
            return bitmap
        }
        var left = 0
        var right = 0

        if (true) {
            val columnStart = IntArray(height * 1) // one pixel per row
            val similarRow = IntArray(height * 1) // one pixel per row
            var wantedX = 0

            // Sample column 13% in from the left. Example: width 1000 gives column 130. The center
            // pixel is taken at centerY.
            wantedX = (width * 0.13f).roundToInt()
            bitmap.getPixels(
                    columnStart,// The array to store the pixels, one entry per row
                    0,// The offset within the array for the first stored pixel
                    1,// The stride, one pixel per row
                    wantedX,// The x coordinate of the column to read from
                    0,// The y coordinate to start reading from
                    1,// The number of columns to read
                    height,// The number of rows to read
            );
            var centerColor = columnStart[centerY]
            var leftOffsetResult = 0
            if (isColorNear(Color.BLACK, centerColor, blackColorThreshold)) {
                similarRow.fill(centerColor)
                val resultLeft = isLineSimilar(columnStart, similarRow, blackRange = IntRange.EMPTY)
                if (resultLeft) {
                    // Measured rightward along row centerY from the sampled column.
                    val blackWidth = measureHorizontalBlackBar(IntRange(wantedX, width - 1), bitmap, centerY, width, height, centerColor)
                    val skipLengthAtStartOffset = wantedX
                    Log.d(TAG, "left ===> skipLengthAtStart = $wantedX  blackWidth = $blackWidth blackBarThreshold = $blackBarThreshold skipLengthAtStartOffset = $skipLengthAtStartOffset   blackBarThresholdOffset = ${wantedX + blackBarThreshold}  ")
                    if (blackWidth < blackBarThreshold) {
                        leftOffsetResult = 0
                        Log.d(TAG, " left ===> black bar not high enough, return")
                    } else {
                        val borderRow = IntArray(blackWidth - 3)
                        val similarBorderRow = IntArray(blackWidth - 3)
                        similarBorderRow.fill(centerColor)
                        var index = -1
                        // every border of the black bar has to be the reference color
                        val borderChecks = listOf<() -> Boolean>(
                                {
                                    // Checks four lines in turn: the first and last rows across
                                    // the bar, the column halfway to the edge, and the column just
                                    // past the bar.
                                    bitmap.getPixels(borderRow, 0, blackWidth - 3, wantedX, 0, blackWidth - 3, 1)
                                    isLineSimilar(borderRow, similarBorderRow, IntRange.EMPTY)
                                },
                                {
                                    bitmap.getPixels(borderRow, 0, blackWidth - 3, wantedX, height - 1, blackWidth - 3, 1)
                                    isLineSimilar(borderRow, similarBorderRow, IntRange.EMPTY)
                                },
                                {
                                    similarRow.fill(centerColor)
                                    bitmap.getPixels(columnStart, 0, 1, wantedX / 2, 0, 1, height)
                                    isLineSimilar(columnStart, similarRow, IntRange.EMPTY)
                                },
                                {
                                    similarRow.fill(centerColor)
                                    bitmap.getPixels(columnStart, 0, 1, (wantedX + blackWidth).coerceAtMost(width - 1), 0, 1, height)
                                    isLineSimilar(columnStart, similarRow, IntRange.EMPTY)
                                }
                        )
                        if (!borderChecks.all { index++; it() }) {
                            Log.d(TAG, "left ===> $index rectangle border is not black, return ")
                            leftOffsetResult = 0
                        } else {
                            // First column kept, clamped so at least one column remains.
                            leftOffsetResult = wantedX + 1 + blackWidth
                            if (leftOffsetResult >= width - 1) {
                                leftOffsetResult = width - 1
                            }
                        }
                    }
                } else {
                    Log.d(TAG, "left ===> skipLengthAtStart = $wantedX blackBarThreshold = $blackBarThreshold blackBarThresholdOffset = ${wantedX + blackBarThreshold}  ")
                    Log.d(TAG, "top ===> horizontal line is not black, return")
                    leftOffsetResult = 0
                }
            } else {
                Log.d(TAG, "left ===> center point color =${ColorUtil.hexStringForColor(centerColor)}  is not black, return ")
                leftOffsetResult = 0
            }
            left = leftOffsetResult
        }

        if (true) {
            val col = IntArray(height * 1) // one pixel per row
            val similarRow = IntArray(height * 1) // one pixel per row
            var wantedX = 0

            wantedX = (width * 0.13f).roundToInt()
            // Reads the column at width - wantedX for the right side. wantedX is at least 1 unless
            // the width is below 4, so this stays inside the bitmap.
            bitmap.getPixels(
                    col,// The array to store the pixels, one entry per row
                    0,// The offset within the array for the first stored pixel
                    1,// The stride, one pixel per row
                    width - wantedX,// The x coordinate of the column to read from
                    0, // The y coordinate to start reading from
                    1,// The number of columns to read
                    height// The number of rows to read
            );
            var centerColor = col[centerY]
            var rightOffsetResult = 0

            if (isColorNear(Color.BLACK, centerColor, blackColorThreshold)) {
                similarRow.fill(centerColor)
                val resultRight = isLineSimilar(col, similarRow, blackRange = IntRange.EMPTY)
                if (resultRight) {
                    // Measured leftward from width - 1 - wantedX toward column 0.
                    val blackWidth = measureHorizontalBlackBar(width - 1 - wantedX downTo 0, bitmap, centerY, width, height, centerColor)//以此为黑边距离
                    val skipLengthAtStartOffset = width - wantedX
                    Log.d(TAG, "right ===> skipLengthAtStart = $wantedX  blackWidth = $blackWidth blackBarThreshold = $blackBarThreshold skipLengthAtStartOffset = $skipLengthAtStartOffset   blackBarThresholdOffset = ${width - (wantedX + blackBarThreshold)}  ")
                    if (blackWidth < blackBarThreshold) {
                        Log.d(TAG, " right ===> black bar not high enough, return")
                        rightOffsetResult = 0
                    } else {
                        val borderRow = IntArray(blackWidth - 3)
                        val similarBorderRow = IntArray(blackWidth - 3)
                        similarBorderRow.fill(centerColor)
                        var index = -1
                        // every border of the black bar has to be the reference color
                        val borderChecks = listOf<() -> Boolean>(
                                {
                                    bitmap.getPixels(borderRow, 0, blackWidth - 3, (width - 1 - wantedX - blackWidth).coerceAtLeast(0), 0, blackWidth - 3, 1)
                                    isLineSimilar(borderRow, similarBorderRow, IntRange.EMPTY)
                                },
                                {
                                    bitmap.getPixels(borderRow, 0, blackWidth - 3, (width - 1 - wantedX - blackWidth).coerceAtLeast(0), height - 1, blackWidth - 3, 1)
                                    isLineSimilar(borderRow, similarBorderRow, IntRange.EMPTY)
                                },
                                {
                                    similarRow.fill(centerColor)
                                    bitmap.getPixels(col, 0, 1, (width - 1 - wantedX - blackWidth).coerceAtLeast(0), 0, 1, height)
                                    isLineSimilar(col, similarRow, IntRange.EMPTY)
                                },
                                {
                                    similarRow.fill(centerColor)
                                    bitmap.getPixels(col, 0, 1, width - 1 - wantedX / 2, 0, 1, height)
                                    isLineSimilar(col, similarRow, IntRange.EMPTY)
                                }
                        )
                        if (!borderChecks.all { index++; it() }) {
                            rightOffsetResult = 0
                            Log.d(TAG, "right ===> $index rectangle border is not black, return ")
                        } else {
                            rightOffsetResult = wantedX + 1 + blackWidth
                            if (rightOffsetResult >= width - 1) {
                                rightOffsetResult = width - 1
                            }
                        }
                    }
                } else {
                    Log.d(TAG, "right ===> skipLengthAtStart = $wantedX blackBarThreshold = $blackBarThreshold blackBarThresholdOffset = ${width - (wantedX + blackBarThreshold)}  ")
                    Log.d(TAG, "top ===> horizontal line is not black, return")
                    rightOffsetResult = 0
                }
            } else {
                rightOffsetResult = 0
                Log.d(TAG, "right ===>  referenceColor = ${ColorUtil.hexStringForColor(centerColor)} is not Black, return")
            }

            right = rightOffsetResult
        }
        // index of the last column that is kept
        val rightIndex = width - 1 - right
        val startLogTime = System.currentTimeMillis()
        // Nothing qualified on any side, so the input bitmap is returned as is.
        if (left == 0 && topOffset == 0 && bottomOffset == height - 1 && rightIndex == width - 1) {
            logTime("notCrop--", startTime, bm = bitmap)
            return bitmap
        }
        Log.d(TAG, " final crop leftOffset = $left  rightOffset = $right bottomOffset = $bottom topOffset = $topOffset")
        // If any single side would remove half the image or more, the detection is treated as a
        // misread and nothing is cropped. Example: width 1000 and left = 500 returns the original.
        if (left >= centerX || right >= centerX || topOffset >= centerY || bottom >= centerY) {
            Log.e(TAG, " crop size larger than the half of the image, return")
            // 可能存在误识别的情况
            return bitmap
        }
        logTime("scanBitmap", startTime, bitmap)
        val croppedBitmap: Bitmap
        if (orientation != 0) {
            val matrix = Matrix()
            matrix.postRotate(orientation.toFloat())
            // Width and height are inclusive spans of the kept indices. Example: left 200 and
            // right 200 on width 1000 give rightIndex 799 and a width of 600. Filtering is on
            // because rotation resamples pixels.
            croppedBitmap = Bitmap.createBitmap(bitmap, left, topOffset, rightIndex + 1 - left, bottomOffset + 1 - topOffset, matrix, true)
        } else {
            croppedBitmap = Bitmap.createBitmap(bitmap, left, topOffset, rightIndex + 1 - left, bottomOffset + 1 - topOffset)
        }
        logTime("cropBitmap", startLogTime, croppedBitmap)
        return croppedBitmap
    }
    /**
     * spendTime is a start timestamp from System.currentTimeMillis and is turned into elapsed
     * milliseconds. A null bm logs its size as null.
     */
    fun logTime(tag: String, spendTime: Long, bm: Bitmap? = null) {
        var spendTime = spendTime
        spendTime = System.currentTimeMillis() - spendTime
        Log.d(TAG, "$tag: spendTime: $spendTime ms ---imageSize: width-${bm?.width}  height-${bm?.height}")
    }

}
