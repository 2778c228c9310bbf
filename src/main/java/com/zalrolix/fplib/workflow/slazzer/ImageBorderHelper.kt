/*
 * Pads, crops and outlines cut-out bitmaps using android.graphics, and keeps no state between
 * calls apart from the fixed renderRect fractions. addBorderForImage takes a bitmap or loads one,
 * pads it with transparent space, either to an aspect ratio or by a fixed border, and writes it as
 * PNG to a given path. The crop pipeline applies renderRect, then trims spare transparent rows at
 * the top and an overlong thin tail at the bottom, recycling each bitmap it replaces.
 * getCutoutBitmap and getSlazzerBitmap grow a white silhouette from the subject's alpha, add a
 * gray glow or blurred shadow, and draw the original centred on top.
 * removeTransparentBorderWithStep trims empty margins by scanning three lines at a time and then
 * checking back over the lines it skipped.
 */
package com.zalrolix.fplib.workflow.slazzer

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.PointF
import android.graphics.RectF
import android.text.TextUtils
import android.util.Log
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.ceil

/**
 * 给图片添加边框及裁剪透明区域的工具类
 */
object ImageBorderHelper {

    // 以相对坐标（0~1）表示的渲染裁剪区域
    @JvmField
    val renderRect = RectF(0.0446f, 0f, 0.9554f, 0.91f)

    // 添加监听器接口
    interface OnDrawBorderListener {
        fun onBorderDrawn(bitmap: Bitmap)
    }

    /**
     * 为图片添加边框
     */
    @JvmStatic
    fun addBorderForImage(
        params: SlazzerApiHelper.SlazzerParams?,
        srcFilePath: String?,
        inBitmap: Bitmap?,
        finalCutOutPath: String?
    ): String? {
        // Without params there is nothing to apply, so the caller gets its own path back and no
        // file is written.
        if (params == null) {
            return srcFilePath
        }
        // Check if border processing is needed
        if (params.cropRatio <= 0.0f && params.rotationHint <= 0 && params.borderWidth <= 0.0f && !(params.debugMode) &&
            (TextUtils.isEmpty(params.partnerKey) || TextUtils.isEmpty(params.partnerSecret))
        ) {
            // Returns early only when no crop ratio, no positive rotationHint, no border width and
            // no debug mode are set and partnerKey or partnerSecret is empty; meeting any one of
            // these sends the image through processing.
            return srcFilePath
        }
        // An empty or null srcFilePath ends in null even when inBitmap is supplied, because the
        // whole branch is skipped.
        if (!TextUtils.isEmpty(srcFilePath)) {
            var inImage = inBitmap
            try {
                if (inImage == null) {
                    // A supplied inBitmap is used as is and never recycled here; decodeFile
                    // returns null when it cannot decode, and that also ends in a null result.
                    inImage = BitmapFactory.decodeFile(srcFilePath)
                }
            } catch (e: Throwable) {
                LoggerUtil.logException("exception:", e)
            }
            if (inImage != null) {
                // Adjust border size based on image dimensions
                if (params.debugMode && params.borderWidth > 0) {
                    // In debug mode, borderWidth is a fraction of the shorter side, and the result
                    // is written into the caller's params as the border size. For example, 800x600
                    // with 0.05 gives 30, while 0.1 gives 60 and is capped at 50.
                    params.rotationHint = Math.min(
                        (Math.min(inImage.width, inImage.height) * params.borderWidth).toInt(),
                        50
                    )
                }
                // Apply border processing based on crop ratio or transparency border
                var outImage: Bitmap? = null
                // A positive crop ratio takes priority: the image is padded to that width/height
                // ratio, and rotationHint serves as the minimum border.
                if (params.cropRatio > 0.0f) {
                    outImage = addTransparentBorderAndFitRate(
                        inImage,
                        params.cropRatio,
                        params.rotationHint
                    )
                } else {
                    // Add transparent border for cutout
                    outImage = addTransparentBorderForImage(inImage, params.rotationHint)
                }
                if (outImage != null) {
                    // An old file at the target is deleted first, so a failed write never leaves
                    // stale output behind.
                    val saveFile = File(finalCutOutPath)
                    if (saveFile.exists()) saveFile.delete()
                    try {
                        // use closes the stream even when an exception is thrown. A false return
                        // from compress becomes an IOException, so the partial file is deleted and
                        // null is returned.
                        FileOutputStream(saveFile).use { saveOut ->
                        if (!outImage.compress(Bitmap.CompressFormat.PNG, 100, saveOut)) throw IOException("PNG not written")
                        saveOut.flush()
                        }
                    } catch (e: Exception) {
                        LoggerUtil.logException("exception:", e)
                        saveFile.delete()
                        return null
                    }
                    // Success returns the path that was written, not srcFilePath.
                    return finalCutOutPath
                }
            }
        }
        // Reached when the path was empty, when no bitmap could be decoded, or when padding
        // returned null.
        return null
    }

    /**
     * 根据要求的长宽比添加边框
     */
    @JvmStatic
    fun addTransparentBorderAndFitRate(
        bitmap: Bitmap?,
        rate: Float,
        borderWidth: Int
    ): Bitmap? {
        if (bitmap == null) {
            return null
        }
        val w = bitmap.getWidth()
        val h = bitmap.getHeight()
        var borderW = borderWidth
        // A negative border is treated as zero, so only the ratio padding applies.
        if (borderW < 0) {
            borderW = 0
        }
        var dw = (w + borderW).toFloat()
        var dh = (h + borderW).toFloat()
        // rate is width over height. For example, 300x200 with border 20 and rate 1 gives 320x220;
        // since 320/220 is above 1, the height grows to 320.
        if (dw / dh > rate) {
            dh = dw / rate
        } else {
            dw = dh * rate
        }
        // Centres the source: in the example above it is drawn at (10, 60) on a 320x320 canvas.
        val left = (dw - w) / 2.0f
        val top = (dh - h) / 2.0f
        // toInt truncates, so a fractional size loses up to one pixel and the centring offset can
        // be half a pixel off.
        val newBmp = Bitmap.createBitmap(dw.toInt(), dh.toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(newBmp)
        canvas.drawBitmap(bitmap, left, top, null)
        return newBmp
    }

    /**
     * 添加透明边框
     */
    @JvmStatic
    fun addTransparentBorderForImage(
        inImage: Bitmap?,
        borderSize: Int
    ): Bitmap? {
        if (inImage == null) {
            return null
        }
        val border = Math.max(borderSize, 0).toFloat()
        // With no border, the same instance is returned, not a copy, so the caller may get back
        // the bitmap it passed in.
        if (border <= 0.0f) {
            return inImage
        }
        // The border value is the total added to each dimension and is split across both sides.
        // For example, 300x200 with border 20 becomes 320x220, with the image drawn at (10, 10).
        val outImage = Bitmap.createBitmap(
            (inImage.getWidth() + border).toInt(),
            (inImage.getHeight() + border).toInt(), Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(outImage)
        canvas.drawBitmap(inImage, border / 2.0f, border / 2.0f, null)
        return outImage
    }

    /**
     * 依次执行 renderRect 裁剪、顶部透明行裁剪和底部细条裁剪，并回收被替换的 bitmap。
     */
    @JvmStatic
    fun applyRenderRectCropPipelineIfNeeded(
        inputBitmap: Bitmap?,
        renderRect: RectF?
    ): Bitmap? {
        if (inputBitmap == null || renderRect == null) {
            return inputBitmap
        }

        // Order matters: the renderRect crop runs first, so the top and bottom scans see only the
        // kept area.
        var ret = inputBitmap
        ret = cropBitmapByRenderRectIfNeeded(ret, renderRect)
        // The caller's inputBitmap is recycled whenever any stage replaces it (later stages
        // recycle ret, which may still be that bitmap), so the caller must use only the returned
        // bitmap afterwards.
        if (ret != inputBitmap) {
            inputBitmap.recycle()
        }

        // With 0.99, a row counts as content once at least 1% of its pixels are not fully
        // transparent.
        val afterTopCrop = cropTopTransparentRowsIfNeeded(ret, 0.99f)
        if (afterTopCrop != ret) {
            ret?.recycle()
            ret = afterTopCrop
        }

        // 0.095 sets the content-row threshold (a row needs under 90.5% transparency); 0.23 is the
        // fraction of the height allowed to remain below the content.
        val afterBottomCrop = cropBottomThinVerticalStickIfNeeded(ret, 0.095f, 0.23f)
        if (afterBottomCrop != ret) {
            ret?.recycle()
            ret = afterBottomCrop
        }

        return ret
    }

    /**
     * 按 renderRect 比例裁剪 bitmap。
     */
    @JvmStatic
    fun cropBitmapByRenderRectIfNeeded(inputBitmap: Bitmap?, renderRect: RectF?): Bitmap? {
        if (inputBitmap == null || renderRect == null) {
            return inputBitmap
        }

        val inputW = inputBitmap.width
        val inputH = inputBitmap.height
        if (inputW <= 0 || inputH <= 0) {
            return inputBitmap
        }

        // The fractions are scaled to pixels. With the default renderRect on a 1000x1000 bitmap,
        // this gives left 45, top 0, right 955 and bottom 910, so the crop is 910x910.
        val left = Math.round(renderRect.left * inputW)
        val top = Math.round(renderRect.top * inputH)
        val right = Math.round(renderRect.right * inputW)
        val bottom = Math.round(renderRect.bottom * inputH)

        // Clamping keeps out-of-range fractions inside the bitmap, because createBitmap rejects
        // areas that extend beyond the source.
        val safeLeft = Math.max(0, Math.min(left, inputW))
        val safeTop = Math.max(0, Math.min(top, inputH))
        val safeRight = Math.max(0, Math.min(right, inputW))
        val safeBottom = Math.max(0, Math.min(bottom, inputH))

        // An inverted or empty rectangle leaves the bitmap untouched instead of failing.
        if (safeRight <= safeLeft || safeBottom <= safeTop) {
            return inputBitmap
        }

        val cropWidth = safeRight - safeLeft
        val cropHeight = safeBottom - safeTop
        // Returns the same instance when the rectangle covers everything, so callers can compare
        // references to see whether a new bitmap was made.
        if (safeLeft == 0 && safeTop == 0 && cropWidth == inputW && cropHeight == inputH) {
            return inputBitmap
        }

        return Bitmap.createBitmap(inputBitmap, safeLeft, safeTop, cropWidth, cropHeight)
    }

    /**
     * 自底部向上查找首段连续 5 行不透明比例超过阈值的内容行；
     * 若其下方区域高度超过 ignoreWidth 比例，则把超出的部分从底部裁掉。
     */
    @JvmStatic
    fun cropBottomThinVerticalStickIfNeeded(
        inputBitmap: Bitmap?,
        ignoreYStart: Float,
        ignoreWidth: Float
    ): Bitmap? {
        // ignoreWidth must lie strictly between 0 and 1; otherwise no crop is attempted.
        if (inputBitmap == null || ignoreWidth <= 0f || ignoreWidth >= 1f) {
            return inputBitmap
        }

        val width = inputBitmap.width
        val height = inputBitmap.height
        if (width <= 0 || height <= 0) {
            return inputBitmap
        }

        // 透明像素占比低于该值的行视为内容行
        val ignoreStartRatio = 1f - ignoreYStart
        // A row is content when its share of fully transparent pixels is below 1 - ignoreYStart,
        // which is 0.905 for the pipeline's 0.095.
        val rowPixels = IntArray(width)
        var desireBlankStart = -1
        var continuousOpaqueRows = 0
        var foundDesiredStick = false

        // Scans upward from the last row and stops at the first run of five consecutive content
        // rows, so single noisy rows near the bottom do not count.
        for (y in height - 1 downTo 0) {
            inputBitmap.getPixels(rowPixels, 0, width, 0, y, width, 1)
            var countTrAppend = 0
            for (value in rowPixels) {
                // Only alpha 0 counts as transparent; any partly visible pixel counts as content.
                if ((value ushr 24) == 0) {
                    countTrAppend++
                }
            }
            // For example, at width 200, a row with 150 transparent pixels (0.75) is content,
            // while one with 190 (0.95) is blank and resets the run.
            if ((countTrAppend / width.toFloat()) < ignoreStartRatio) {
                if (continuousOpaqueRows == 0) {
                    // Records the lowest row of the current run; once five rows are found, this
                    // row is the lower edge of the content.
                    desireBlankStart = y
                }
                continuousOpaqueRows++
                if (continuousOpaqueRows == 5) {
                    foundDesiredStick = true
                    break
                }
            } else {
                continuousOpaqueRows = 0
                desireBlankStart = -1
            }
        }

        // No run of five content rows means there is nothing to measure, so the input is returned.
        if (!foundDesiredStick || desireBlankStart < 0) {
            return inputBitmap
        }

        // Counts the rows below the content edge. For example, at height 1000 with the edge at row
        // 599, this is 400.
        val stickHeight = (height - 1) - desireBlankStart
        if (stickHeight == 0) {
            return inputBitmap
        }

        val stickHeightRatio = stickHeight / height.toFloat()
        if (stickHeightRatio <= ignoreWidth) {
            return inputBitmap
        }

        // Keeps exactly round(height * ignoreWidth) rows below the content. In the example, 400 -
        // 230 = 170 rows are cut, which leaves height 830.
        val ignoreHeight = stickHeight - Math.round(height.toFloat() * ignoreWidth)
        if (ignoreHeight <= 0 || ignoreHeight >= height) {
            return inputBitmap
        }

        return Bitmap.createBitmap(inputBitmap, 0, 0, width, height - ignoreHeight)
    }

    /**
     * 将首条不透明行上方多余的透明行裁掉（保留 18 行）。
     */
    @JvmStatic
    fun cropTopTransparentRowsIfNeeded(inputBitmap: Bitmap?, ignoreYStart: Float): Bitmap? {
        // ignoreYStart must lie strictly between 0 and 1; otherwise the bitmap is returned
        // unchanged.
        if (inputBitmap == null || ignoreYStart <= 0f || ignoreYStart >= 1f) {
            return inputBitmap
        }

        val width = inputBitmap.width
        val height = inputBitmap.height
        if (width <= 0 || height <= 0) {
            return inputBitmap
        }

        val rowPixels = IntArray(width)
        var firstOpaqueRow = -1
        for (y in 0 until height) {
            inputBitmap.getPixels(rowPixels, 0, width, 0, y, width, 1)
            var countTrAppend = 0
            for (value in rowPixels) {
                if ((value ushr 24) == 0) {
                    countTrAppend++
                }
            }
            // The first row whose transparent share is at or below the threshold becomes the top
            // of the content.
            if ((countTrAppend / width.toFloat()) <= ignoreYStart) {
                firstOpaqueRow = y
                break
            }
        }

        // When there is no content row, or it is within the first 18 rows, there is no surplus to
        // trim.
        if (firstOpaqueRow <= 0 || (firstOpaqueRow <= 18)) {
            return inputBitmap
        }

        // Keeps 18 transparent rows above the content. For example, content at row 50 gives a crop
        // that starts at row 32, with height reduced by 32.
        val cropTop = firstOpaqueRow - 18

        return Bitmap.createBitmap(inputBitmap, 0, cropTop, width, height - cropTop)
    }

    /**
     * 生成带白色描边及外发光阴影的抠图
     */
    @JvmStatic
    fun getCutoutBitmap(bitmap: Bitmap): Bitmap {
        // 获得原始图片的宽高
        val bitmapWidth = bitmap.width
        val bitmapHeight = bitmap.height

        // 获取原始图片的 alpha 通道。 Paint 用于之后Canvas 绘制
        val paint = Paint()
        paint.color = Color.WHITE
        // extractAlpha yields an alpha-only mask; drawing it with a white paint colours the
        // subject's shape white.
        val extractAlpha = bitmap.extractAlpha() // 只抓取alpha 通道

        // 用白色绘制 alpha 通道
        val _whiteBoard = Bitmap.createBitmap(
            bitmapWidth,
            bitmapHeight, Bitmap.Config.ARGB_8888
        )
        Canvas(_whiteBoard).apply {
            drawBitmap(extractAlpha, 0f, 0f, paint)
        }
        // niterations is the outline's growth in pixels, clamped to 6..100. For example, width
        // 1500 gives 30 * ceil(1.5) = 60, while width 200 gives 4 * 1 = 4, which is raised to 6.
        val inflateStep = extractAlpha.width * 0.02f
        val inflateTimes = ceil((extractAlpha.width / 1000f)) * inflateStep
        //最小6~最大100
        val niterations = inflateTimes.toInt().coerceAtLeast(6).coerceAtMost(100)

        // 采样步长
        val steps = 3
        //找出每行、每列的第一點跟最後一點
        val topPoints = ArrayList<Point>()
        val leftPoints = ArrayList<Point>()
        val rightPoints = ArrayList<Point>()
        val bottomPoints = ArrayList<Point>()
        val curPoints = ArrayList<Point>()
        // On every third row, keeps the leftmost and rightmost pixels with alpha above 20, but
        // only when the row has at least two such pixels.
        for (i in 0 until extractAlpha.height step steps) { //把所有邊緣的點取出來
            //取Y值為i, alpha值大於20的點
            curPoints.clear()
            for (j in 0 until extractAlpha.width step steps) {
                if (Color.alpha(extractAlpha.getPixel(j, i)) > 20) {
                    curPoints.add(Point(j, i))
                }
            }
            if (curPoints.size > 1) {
                topPoints.add(curPoints.first())
                bottomPoints.add(curPoints.last())
            }
        }
        // The same search on every third column keeps the uppermost and lowest visible pixels.
        for (x in 0 until extractAlpha.width step steps) { //把所有邊緣的點取出來
            curPoints.clear()
            for (y in 0 until extractAlpha.height step steps) {
                if (Color.alpha(extractAlpha.getPixel(x, y)) > 20) {
                    curPoints.add(Point(x, y))
                }
            }
            if (curPoints.size > 1) {
                leftPoints.add(curPoints.first())
                rightPoints.add(curPoints.last())
            }
        }

        // All extremes are merged, so each side's sampling below can snap to any edge point, not
        // only to the points from its own scan.
        val vertexList = ArrayList<Point>()
        vertexList.addAll(topPoints)
        vertexList.addAll(bottomPoints)
        vertexList.addAll(leftPoints)
        vertexList.addAll(rightPoints)

        // 四周各留出 niterations 的空白
        val xoff = niterations * 2
        // Pads the canvas by niterations on each side, so the outline can grow outward without
        // being clipped.
        val yoff = niterations * 2
        val _extrBitmap = Bitmap.createBitmap(extractAlpha.width + xoff, extractAlpha.height + yoff, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(_extrBitmap)

        // 开始描边
        val topSampleNo = 200  // 200 個點取圖片頂邊
        // Spreads 200 sample positions along the top edge of the mask and snaps each one to its
        // nearest vertex, measured with WhiteBorderHelper.distanceBetweenPoints.
        val xStep = extractAlpha.width.toFloat() / topSampleNo
        val topPointWithWhite = ArrayList<Point>()
        for (startPointIndex in 0 until topSampleNo) {
            val startPoint =
                Point((startPointIndex * xStep).toInt(), 0)
            val edgePoint =
                vertexList.minWithOrNull(compareBy<Point> { WhiteBorderHelper.distanceBetweenPoints(it, startPoint) })
                    ?: startPoint
            // The image sits at (niterations, niterations) on the padded canvas. Shifting top
            // points only in x therefore moves them niterations above the subject's edge, which is
            // what grows the outline outward.
            val edgePointWithWhite = Point(edgePoint).apply { x += niterations } // 在四周加空白
            topPointWithWhite.add(edgePointWithWhite)
        }

        // 右邊
        val rightSampleNo = 200
        val topRight = ArrayList<Point>()
        val yStep = extractAlpha.height.toFloat() / rightSampleNo

        for (startPointIndex in 0 until rightSampleNo) {
            val startPoint =
                Point(extractAlpha.width, (startPointIndex * yStep).toInt())
            val edgePoint =
                vertexList.minWithOrNull(compareBy<Point> { WhiteBorderHelper.distanceBetweenPoints(it, startPoint) })
                    ?: startPoint

            // Adding 2*niterations to x and niterations to y places right-side points niterations
            // to the right of the subject.
            val edgePointWithWhite = Point(edgePoint).apply {
                x = (x + niterations + niterations)
                y = y + niterations
            }
            topRight.add(edgePointWithWhite)
        }

        // 底邊
        val bottomSampleNo = 200
        val xStepBottom = extractAlpha.width.toFloat() / bottomSampleNo
        val bottomLeft = ArrayList<Point>()
        for (startPointIndex in 0 until bottomSampleNo) {
            val startPoint =
                Point((xStepBottom * (bottomSampleNo - startPointIndex)).toInt(), extractAlpha.height)
            val edgePoint =
                vertexList.minWithOrNull(compareBy<Point> { WhiteBorderHelper.distanceBetweenPoints(it, startPoint) })
                    ?: startPoint
            // The bottom points are pushed niterations below the subject; the left points below
            // are pushed niterations to its left by shifting only y.
            val edgePointWithWhite = Point(edgePoint).apply {
                y = (y + niterations + niterations)
                x += niterations
            }
            bottomLeft.add(edgePointWithWhite)
        }

        // 左邊
        val leftSampleNo = 200 // 取200個點
        val yStepLeft = extractAlpha.height.toFloat() / leftSampleNo
        val leftTop = ArrayList<Point>()
        for (spIndex in 0 until leftSampleNo) {
            val startPoint =
                Point(0, (yStepLeft * (leftSampleNo - spIndex)).toInt())
            val edgePoint =
                vertexList.minWithOrNull(compareBy<Point> { WhiteBorderHelper.distanceBetweenPoints(it, startPoint) })
                    ?: startPoint
            val edgePointWithWhite = Point(edgePoint).apply {
                y += niterations
            }
            leftTop.add(edgePointWithWhite)
        }

        // The sort order runs top left-to-right, right top-to-bottom, bottom right-to-left and
        // left bottom-to-top, which chains the points into one clockwise ring.
        val tpwiw = topPointWithWhite.sortedBy { it.x }
        val lp = leftTop.sortedByDescending { it.y }
        val bl = bottomLeft.sortedByDescending { it.x }
        val rp = topRight.sortedBy { it.y }

        //按 上、右、下、左 的順序連接各點
        val apt = tpwiw.plus(rp).plus(bl).plus(lp)

        // 去掉與前一點距離過近的點
        val basePoints = if (apt.size < 2) apt.toList()
        else {
            // Drops any point within 5 pixels of the last kept point, which thins clusters where
            // several samples snapped to the same vertex.
            val removedPoints = ArrayList<Point>()
            apt.forEachIndexed { index, point ->
                if (index < 1) {
                    removedPoints.add(point)
                } else if (WhiteBorderHelper.distanceBetweenPoints(point, removedPoints.last()) > 5f) {
                    removedPoints.add(point)
                }
            }
            removedPoints
        }

        //用平滑曲線連接各點
        val polyPoints = basePoints.map { PointF(it) }
        val path = Path()
        // At least two points are needed; otherwise the path stays empty and no white outline is
        // drawn.
        if (polyPoints.isNotEmpty() && polyPoints.size > 1) {
            path.moveTo(polyPoints.first().x, polyPoints.first().y)
            val n = polyPoints.size
            var index = 0
            while (index < n) {
                // prevMid, private, end and post are the previous, current, next and next-but-one
                // points. The indices wrap modulo n, so the last segments close back onto the
                // start.
                val prevMid = if (index - 1 < 0 || index - 1 >= polyPoints.size) polyPoints[index] else polyPoints[index - 1]
                val private = polyPoints[index]
                val end = if ((index + 1) % n < 0 || (index + 1) % n >= polyPoints.size) polyPoints[index] else polyPoints[(index + 1) % n]
                val post = if ((index + 2) % n < 0 || (index + 2) % n >= polyPoints.size) polyPoints[index + 1] else polyPoints[(index + 2) % n]
                // When the neighbouring chords differ in length by more than four times, the
                // smooth control points would overshoot, so a plain cubic through the next points
                // is used instead.
                if (WhiteBorderHelper.distanceBetweenPointFs(end, prevMid) > 4 * WhiteBorderHelper.distanceBetweenPointFs(post, private)
                    || WhiteBorderHelper.distanceBetweenPointFs(post, private) > 4 * WhiteBorderHelper.distanceBetweenPointFs(
                        end,
                        prevMid
                    )
                ) {
                    // Uses the current and next points as controls and ends at the next-but-one
                    // point, so the extra index++ skips the point that was already covered.
                    path.cubicTo(
                        private.x,
                        private.y,
                        end.x,
                        end.y,
                        post.x,
                        post.y
                    )
                    // 该段已画到 post，跳过下一个点
                    index++
                } else {
                    // These are the usual Catmull-Rom to Bézier control points: each one is offset
                    // by a sixth of the chord between the neighbouring points.
                    val controlPoint1 = PointF(
                        end.x - (post.x - private.x) / 6f,
                        end.y - (post.y - private.y) / 6f
                    )
                    val controlPoint2 = PointF(
                        (end.x - prevMid.x) / 6f + private.x,
                        (end.y - prevMid.y) / 6f + private.y
                    )
                    path.cubicTo(
                        controlPoint2.x,
                        controlPoint2.y,
                        controlPoint1.x,
                        controlPoint1.y,
                        end.x,
                        end.y
                    )
                }
                index++
            }
        }

        // 用白色填充描边路径
        val paint2_2 = Paint(Paint.ANTI_ALIAS_FLAG)
        // With FILL style, the whole inside of the ring is painted white; an open contour is
        // closed implicitly when filled.
        paint2_2.style = Paint.Style.FILL
        paint2_2.color = Color.WHITE
        paint2_2.strokeWidth = 5f
        paint2_2.strokeCap = Paint.Cap.ROUND
        paint2_2.strokeJoin = Paint.Join.ROUND
        canvas.drawPath(path, paint2_2)

        // 外發光陰影
        val glowDistance = 0.03f
        // The glow radius is 3% of the padded width times ceil(width/1000), clamped to 20..100.
        // For example, a width of 1000 gives 30.
        val iterations1 = glowDistance * _extrBitmap.width
        val iterations2 = ceil((_extrBitmap.width / 1000f)) * iterations1
        val niterations1 = iterations2.coerceAtLeast(20f).coerceAtMost(100f)

        val glowWidth = _extrBitmap.width
        // Adds the glow radius on each side, so the OUTER blur has room and is not cut off.
        val glowMargin = (2 * niterations1).toInt()
        val glowHeight = _extrBitmap.height + glowMargin
        val glowAlpha = _extrBitmap.extractAlpha()
        val glowBoard = Bitmap.createBitmap(glowWidth + glowMargin, glowHeight, Bitmap.Config.ARGB_8888)
        val glowCanvas = Canvas(glowBoard)
        val backgroundPaint = Paint()
        backgroundPaint.color = Color.WHITE
        // The board is filled with opaque white, so the result has a white background, not a
        // transparent one.
        glowCanvas.drawColor(backgroundPaint.color)
        val glowPaint = Paint()
        glowPaint.color = Color.LTGRAY
        glowPaint.maskFilter = BlurMaskFilter(niterations1, BlurMaskFilter.Blur.NORMAL)
        glowPaint.color = Color.GRAY
        glowPaint.maskFilter = BlurMaskFilter(niterations1, BlurMaskFilter.Blur.OUTER)
        // Draws the outline's alpha with an OUTER blur, which paints only the halo outside the
        // shape; the last paint settings, GRAY and OUTER, are the ones in effect.
        glowCanvas.drawBitmap(glowAlpha, niterations1, niterations1, glowPaint)

        // 依次疊加陰影、白色描邊和原圖
        val resultWidth = glowBoard.width
        // The layers are drawn in order: glow board, then the white outline centred, then the
        // original centred, so each one covers the one before.
        val resultHeight = glowBoard.height
        val bitmapWithShadow = Bitmap.createBitmap(resultWidth, resultHeight, Bitmap.Config.ARGB_8888)
        val resultCanvas = Canvas(bitmapWithShadow)
        resultCanvas.drawBitmap(glowBoard, 0f, 0f, null)
        resultCanvas.drawBitmap(
            _extrBitmap,
            (resultWidth - _extrBitmap.width) / 2f,
            (resultHeight - _extrBitmap.height) / 2f,
            null
        )
        // Centring puts the original at (niterations1 + niterations) from the corner, which
        // matches the place where the outline path was built around it.
        resultCanvas.drawBitmap(bitmap, (resultWidth - bitmapWidth) / 2f, (resultHeight - bitmapHeight) / 2f, null)
        return bitmapWithShadow
    }

    /**
     * 生成带白色描边及灰色外阴影的抠图（简化版本）
     */
    @JvmStatic
    fun getSlazzerBitmap(bitmap: Bitmap): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        val basePercentage = 0.08f
        // The shadow radius is 4% of the shorter side, capped at 26. For example, 400x300 gives
        // 12, while 1000x800 would give 32 and becomes 26.
        val maxShadowRadius = 26
        val shadowRadius =
            minOf(basePercentage * minOf(width, height) / 2f, maxShadowRadius.toFloat()).toInt()

        // whiteBoard holds the subject's silhouette painted white, at the original size.
        val bitmapA = bitmap.extractAlpha()
        val whiteBoard = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvasWhiteBoard = Canvas(whiteBoard)
        val paint = Paint().apply { color = Color.WHITE }
        canvasWhiteBoard.drawBitmap(bitmapA, 0f, 0f, paint)
        val whiteBoardBitmap = Bitmap.createBitmap(
            width + shadowRadius,
            height + shadowRadius,
            Bitmap.Config.ARGB_8888
        )
        val whiteBoardCanvas = Canvas(whiteBoardBitmap)
        // Stamping the silhouette at every offset from 0 to shadowRadius, along the edges of that
        // offset square, widens it by shadowRadius to the right and downward.
        for (i in 0..shadowRadius) {
            whiteBoardCanvas.drawBitmap(whiteBoard, i.toFloat(), 0f, null)
            whiteBoardCanvas.drawBitmap(whiteBoard, 0f, i.toFloat(), null)
            whiteBoardCanvas.drawBitmap(whiteBoard, shadowRadius.toFloat(), i.toFloat(), null)
            whiteBoardCanvas.drawBitmap(whiteBoard, i.toFloat(), shadowRadius.toFloat(), null)
        }
        // OUTER blur with radius 8 produces a soft mask only outside the silhouette.
        val blurPaint = Paint().apply {
            alpha = 50
            isAntiAlias = true
            color = Color.GRAY
            maskFilter = BlurMaskFilter(8.0f, BlurMaskFilter.Blur.OUTER)
        }
        val offsetXY = IntArray(2)
        // extractAlpha with a blurring paint returns a larger mask, and offsetXY receives where
        // that mask starts relative to the source.
        val blurredImage = whiteBoardBitmap.extractAlpha(blurPaint, offsetXY)
        val blurredImageBitmap = blurredImage.copy(Bitmap.Config.ARGB_8888, true)
        // Drawing at the negated offset lines the white silhouette up with its blurred mask; the
        // copy is needed because extractAlpha's result cannot be drawn onto directly.
        Canvas(blurredImageBitmap).drawBitmap(
            whiteBoardBitmap,
            -offsetXY[0].toFloat(),
            -offsetXY[1].toFloat(),
            null
        )
        val finalBitmap = Bitmap.createBitmap(
            blurredImageBitmap.width,
            blurredImageBitmap.height,
            Bitmap.Config.ARGB_8888
        )
        val finalCanvas = Canvas(finalBitmap)
        finalCanvas.drawBitmap(blurredImageBitmap, 0f, 0f, null)
        // The original is centred on the final bitmap, which is the size of the blurred mask.
        finalCanvas.drawBitmap(bitmap, (finalBitmap.width - width) / 2f, (finalBitmap.height - height) / 2f, null)
        return (finalBitmap)
    }

    /**
     * Hands the bitmap and listener to a BorderBitmapTask posted through the application's
     * postInUrgentQuery; this method returns nothing, so any result has to arrive through the
     * listener.
     */
    @JvmStatic
    fun getSlazzerBitmapAsync(bitmap: Bitmap, drawListener: OnDrawBorderListener) {
        AppInfo.getApplication().postInUrgentQuery(BorderBitmapTask(bitmap, drawListener))
    }

    /**
     * Returns null when no row has content, and returns the input unchanged when isSkipCrop is
     * set; otherwise it returns a copy trimmed of empty margins.
     */
    @JvmStatic
    fun removeTransparentBorderWithStep(bitmap: Bitmap, isSkipCrop: Boolean): Bitmap? {
        val width = bitmap.width
        val height = bitmap.height
        // 从顶部开始扫描
        var offsetTop = 0 //第一個非全透明的px Y 值
        val step = 3
        val pixels = IntArray(width)
        var top = 0
        var isFoundOffTop = false
        while (top < height) {
            bitmap.getPixels(pixels, 0, width, 0, top, width, 1)
            val rowSum = pixels.sum()
            // A row whose ARGB ints sum to zero counts as empty; rows are read three at a time,
            // and each skipped step is counted.
            if (rowSum == 0) {
                top += step
                offsetTop++  // 计算透明的行数
            } else {
                var backT = 0
                // 回查步长内被跳过的行
                if (top > 0) {
                    for (i in 1..<step) {
                        bitmap.getPixels(pixels, 0, width, 0, top - i, width, 1)
                        val checkSum = pixels.sum()
                        if (checkSum == 0) break else backT++
                    }
                }
                // This converts the step count to rows. For example, if rows 0..7 are empty and
                // row 8 has content, the steps 0, 3 and 6 are empty and row 9 has content; row 8
                // is found on the way back, so offsetTop is 3*3 - 1 = 8.
                offsetTop = offsetTop * step - backT  // 計算出確實值
                isFoundOffTop = true
                break
            }
        }

        // An image without any non-empty row has nothing to keep.
        if (!isFoundOffTop) {
            return null
        } else if (isSkipCrop) {
            return bitmap
        }

        // 取得bitmap的新高度, 從上面已刪除offsetTop 行
        val n = bitmap.height - offsetTop
        // The column buffer covers only the rows below offsetTop, so top padding never counts
        // against a column.
        val pixelsOut = IntArray(n) //用於刪除左右透明部分
        //從左邊開始
        var offsetLeft = 0
        var j = 0
        while (j < width) {
            bitmap.getPixels(pixelsOut, 0, 1, j, offsetTop, 1, n)
            val columnSum = pixelsOut.sum()
            // The left scan reads whole columns, three at a time, and checks back up to two
            // columns once content appears.
            if (columnSum == 0) {
                j += step
                offsetLeft++
            } else {
                var backJ = 0  //上個像素有內容
                if (j > 0) {
                    for (i in 1..<step) {
                        bitmap.getPixels(pixelsOut, 0, 1, j - i, offsetTop, 1, n)
                        if (pixelsOut.sum() == 0) break else backJ++
                    }
                }
                // Same conversion as for the top: empty steps times three, minus the columns found
                // on the way back.
                offsetLeft = offsetLeft * step - backJ  // 計算出確實值
                break
            }
        }

        // 從右邊開始
        var ii = 0
        var offsetRight = 0
        while (ii < width) {
            // Mirrors the left scan from the right edge; the back-check moves back toward the
            // right.
            bitmap.getPixels(pixelsOut, 0, 1, width - 1 - ii, offsetTop, 1, n)
            val rowSum = pixelsOut.sum()
            if (rowSum == 0) {
                ii += step
                offsetRight++ // 計算右邊截去幾行
            } else {
                var backIi = 0
                if (ii > 0) {
                    for (jj in 1..<step) {
                        bitmap.getPixels(pixelsOut, 0, 1, width - 1 - ii + jj, offsetTop, 1, n)
                        if (pixelsOut.sum() == 0) {
                            break
                        } else {
                            backIi++
                        }
                    }
                }
                offsetRight = offsetRight * step - backIi
                break
            }
        }

        // 新寬度, 刪除左右兩邊的透明部分
        val nWidth = width - offsetLeft - offsetRight

        if (offsetLeft != 0 || offsetRight != 0) {
            // The bottom scan reads only nWidth pixels into a buffer of length width, so the
            // buffer is cleared to keep values from earlier reads out of the sum.
            pixels.fill(0, fromIndex = 0)
        }
        // 讀取底邊資料
        var i = 0
        var offsetBottom = 0
        var backI = 0
        while (i < height) {
            // Each bottom row is read only across the kept columns, starting at offsetLeft.
            bitmap.getPixels(pixels, 0, bitmap.width, offsetLeft, height - 1 - i, nWidth, 1)
            val rowSum = pixels.sum()
            if (rowSum == 0) {
                i += step
                offsetBottom++
            } else {
                if (i > 0) {
                    for (j in 1..<step) {
                        bitmap.getPixels(
                            pixels,
                            0,
                            bitmap.width,
                            offsetLeft,
                            height - 1 - i + j,
                            nWidth,
                            1
                        )
                        if (pixels.sum() == 0) break else backI++
                    }
                }
                // Same conversion again, giving the number of empty rows at the bottom.
                offsetBottom = offsetBottom * step - backI
                break
            }
        }
        Log.d(
            "crop",
            "Offset top: $offsetTop /left: $offsetLeft /right: $offsetRight" +
                    "/bottom: $offsetBottom"
        )

        //取得新布局
        val newHeight = n - offsetBottom
        // Nothing to trim, so the same instance is returned.
        if (nWidth == width && newHeight == height) return bitmap
        // removed top, left, right and bottom
        return if (nWidth > 0 && newHeight > 0) {
            // The cut starts at (offsetLeft, offsetTop); if either dimension is not positive, the
            // input is returned instead.
            Bitmap.createBitmap(bitmap, offsetLeft, offsetTop, nWidth, newHeight)
        } else bitmap
    }
}
