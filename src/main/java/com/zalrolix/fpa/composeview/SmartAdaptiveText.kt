/*
 * Draws text in black or white, chosen to contrast with the dominant colour sampled from what is
 * drawn under it. The wrapping Box reports its layout coordinates into state, which (together with
 * hint) restarts a LaunchedEffect. That effect calls detectBackgroundColor, which turns the
 * coordinates into a root-relative pixel rectangle. captureViewBitmap then draws the view into a
 * bitmap on the main thread, and analyzeDominantColor picks the most frequent quantized colour.
 * The result is stored in smartColor and passed through getSmartAdaptiveTextColor, so the rendered
 * colour is always the black-or-white contrast of smartColor, never smartColor itself.
 */
package com.zalrolix.fpa.composeview

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.core.graphics.createBitmap
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt

/**
 * 能检测并感应到后面背景色的CLText
 */
@Composable
@JvmName("SmartAdaptiveText_Yh1SHdA")
fun SmartAdaptiveText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.White,
    isAdaptive: Boolean = true,
    offset: Int = 4,
    style: TextStyle = LocalTextStyle.current,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
    hint: Any = Unit,
    onTextLayout: (TextLayoutResult) -> Unit = {}
) {
    // 默认情况下android原生是黑色
    var smartColor by remember { mutableStateOf(color) }
    //让此功能做成单例模式，不能复用
    var isDetecting by remember { mutableStateOf(false) }
    // Null until the first layout pass; while null, the effect returns without detecting.
    var textLayoutCoordinates by remember { mutableStateOf<LayoutCoordinates?>(null) }
    // The hosting Android View, used both for its Activity context and as the drawing source for
    // the capture.
    val composeView = LocalView.current
    // 只关注是否要触发检测
    LaunchedEffect(hint, textLayoutCoordinates) {
        // Copied into a local so the null check and the later use see the same value even if state
        // changes mid-coroutine.
        val coordinates = textLayoutCoordinates
        // isDetecting is read here, so an effect started while a previous run still has the flag
        // set does nothing.
        if (!isAdaptive || isDetecting || coordinates == null) {
            return@LaunchedEffect
        }
        isDetecting = true
        try {
            // background detection
            val backgroundColor = detectBackgroundColor(
                view = composeView,
                textLayoutCoordinates = coordinates,
                offset = offset
            )
            // A null result keeps the previous smartColor, so a failed capture does not reset the
            // text colour.
            if (backgroundColor != null) {
                smartColor = backgroundColor
            }
        } catch (e: Exception) {
            LoggerUtil.logException(e)
        } finally {
            // Runs on success, failure and cancellation, so a later trigger is never blocked by a
            // stale flag.
            isDetecting = false
        }
    }

    // The caller's modifier goes on the inner Text, so these coordinates are the Box's bounds that
    // wrap it.
    Box(modifier = Modifier.onGloballyPositioned {
        textLayoutCoordinates = it
    }) {
        // create text
        Text(
            text = text,
            modifier = modifier,
            color = getSmartAdaptiveTextColor(smartColor),
            fontSize = fontSize,
            fontStyle = fontStyle,
            fontWeight = fontWeight,
            fontFamily = fontFamily,
            letterSpacing = letterSpacing,
            textDecoration = textDecoration,
            textAlign = textAlign,
            lineHeight = lineHeight,
            overflow = overflow,
            softWrap = softWrap,
            maxLines = maxLines,
            minLines = minLines,
            onTextLayout = onTextLayout,
            style = style,
        )
    }
}

/**
 * The weights are the Rec. 601 luma coefficients applied to Compose's 0..1 channels. White (1,1,1)
 * gives 1.0, so Black is returned. Mid-grey 0.5 is not above 0.5, so it gives White. Alpha is
 * ignored.
 */
@Composable
fun getSmartAdaptiveTextColor(color: Color): Color {
    // 计算亮度公式
    val luminance = 0.299f * color.red +
            0.587f * color.green +
            0.114f * color.blue

    // 亮度 0~1，一般 >0.5 认为是亮色
    val isLight = luminance > 0.5f

    // 选择对比色
    return if (isLight) Color.Black else Color.White
}


/**
 * 分析图片数据，检测主要颜色块
 */
private fun analyzeDominantColor(bitmap: Bitmap): Int {
    // 确保 bitmap 有效
    if (bitmap.isRecycled) return android.graphics.Color.WHITE
    // The bitmap is expected to come from captureViewBitmap, which never makes a dimension below
    // 1.
    val width = bitmap.width
    val height = bitmap.height

    // 安全检查
    if (width == 0 || height == 0) return android.graphics.Color.WHITE

    // 简单的颜色直方图
    val colorMap = mutableMapOf<Int, Int>()

    // Limits sampling to about 25 columns and rows for larger images: a width of 200 gives stepX
    // 8, hence 25 columns; a width of 50 or less samples every pixel.
    val stepX = if (width > 50) width / 25 else 1
    val stepY = if (height > 50) height / 25 else 1

    for (x in 0 until width step stepX) {
        for (y in 0 until height step stepY) {
            // Only pixels with alpha above 200 are counted, so mostly transparent areas do not
            // vote.
            val pixel = bitmap.getPixel(x, y)

            // 跳过透明像素
            if (android.graphics.Color.alpha(pixel) > 200) {
                // 简化颜色值，减少颜色种类
                val simplifiedRed = (android.graphics.Color.red(pixel) / 32) * 32
                // Integer division then multiplication floors each channel to a multiple of 32:
                // 200 becomes 192, giving 8 levels per channel.
                val simplifiedGreen = (android.graphics.Color.green(pixel) / 32) * 32
                val simplifiedBlue = (android.graphics.Color.blue(pixel) / 32) * 32

                // Color.rgb sets full alpha, so the returned int is always opaque.
                val simplifiedColor =
                    android.graphics.Color.rgb(simplifiedRed, simplifiedGreen, simplifiedBlue)

                // The map is a LinkedHashMap, so on equal counts maxByOrNull returns the colour
                // first seen in scan order.
                colorMap[simplifiedColor] = (colorMap[simplifiedColor] ?: 0) + 1
            }
        }
    }

    // 找到出现频率最高的颜色
    val maxEntry = colorMap.maxByOrNull { it.value } ?: return android.graphics.Color.WHITE

    // When every sampled pixel is skipped, the map is empty and White is returned instead.
    return maxEntry.key
}

/**
 * Switches to Main because View.draw must run on the UI thread, even though the caller runs on
 * Default.
 */
private suspend fun captureViewBitmap(
    view: android.view.View,
    contentRect: Rect
): Bitmap? = withContext(Dispatchers.Main) {
    try {
        // coerceAtLeast(1) keeps createBitmap from receiving a zero or negative size.
        val width = contentRect.width().coerceAtLeast(1)
        val height = contentRect.height().coerceAtLeast(1)
        val bitmap = createBitmap(width, height)
        val canvas = Canvas(bitmap)

        canvas.save()
        // Shifting by the rectangle's top-left puts that corner at the bitmap origin; anything
        // outside the bitmap bounds is not stored.
        canvas.translate(-contentRect.left.toFloat(), -contentRect.top.toFloat())

        view.draw(canvas)
        canvas.restore()

        bitmap
    } catch (e: Exception) {
        LoggerUtil.logException(e)
        null
    }
}

/**
 * Returns null when the context is not an Activity, the window is null, the capture fails or any
 * step throws.
 */
private suspend fun detectBackgroundColor(
    view: android.view.View,
    textLayoutCoordinates: LayoutCoordinates,
    offset: Int
): Color? {
    return withContext(Dispatchers.Default) {
        try {
            // 获取 Activity 的 Window
            val activity = view.context as? Activity ?: return@withContext null
            val window = activity.window ?: return@withContext null
            // 获取 view 的位置（相对于 Compose 根视图）
            val viewRect = Rect()
            // Root-relative position, which matches the coordinate space of the view drawn into
            // the canvas.
            val viewPos = textLayoutCoordinates.localToRoot(Offset.Zero)
            val size = textLayoutCoordinates.size
            // Expands the bounds by offset on every side, clamping only left and top at 0.
            // Position (10,20), size 100x40 and offset 4 give (6,16,114,64), a 108x48 capture.
            viewRect.set(
                (viewPos.x - offset).roundToInt().coerceAtLeast(0),
                (viewPos.y - offset).roundToInt().coerceAtLeast(0),
                (viewPos.x + size.width + offset).roundToInt(),
                (viewPos.y + size.height + offset).roundToInt()
            )
            val capturedBitmap = captureViewBitmap(view, viewRect) ?: return@withContext null
            // 分析 Bitmap 获取主色
            val analyzedRgb = analyzeDominantColor(capturedBitmap)
            return@withContext Color(analyzedRgb)
        } catch (e: Exception) {
            LoggerUtil.logException(e)
            return@withContext null
        }
    }
}
