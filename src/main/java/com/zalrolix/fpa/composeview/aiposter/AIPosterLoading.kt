/*
 * Draws a circular progress ring with a sweep-gradient arc and a centred percentage label, and can
 * drive that ring from a visibility flag. AIPosterLoading clamps the given fraction to 0..1, eases
 * each change over 300 ms, and paints a faint full ring under a gradient arc that starts at the
 * top. SmartAIPosterLoading keeps its own Animatable and restarts it from 0 toward maxProgress
 * whenever visible becomes true. When visible becomes false it finishes the ring to 1, waits, then
 * calls onClick. On each recomposition it passes the current value down to AIPosterLoading.
 */
package com.zalrolix.fpa.composeview.aiposter

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalrolix.fpie.R
import kotlinx.coroutines.delay

/**
 * 生成中环形进度条组件
 * 参数说明：
 * @param progress 进度值（0~1，对应0%~100%）
 * @param modifier 布局修饰符
 * @param size 进度条整体大小（直径）
 * @param strokeWidth 进度条线条宽度
 */
@Composable
@JvmName("AIPosterLoading_UuyPYSY")
fun AIPosterLoading(
    progress: Float,
    modifier: Modifier = Modifier,
    size: Dp = 120.dp,
    strokeWidth: Dp = 12.dp
) {
    // 渐变颜色列表
    val animColors = listOf(
        Color(0xFFDAB0EE), Color(0xFFB7F2C9),
        Color(0xFFB7F2C9), Color(0xFFDAB0EE),
        Color(0xFF78BCFB), Color(0xFF78BCFB),
        Color(0xFFDAB0EE)
    )

    // 进度值平滑变化
    val progressAnim by animateFloatAsState(
        targetValue = progress.coerceIn(0f, 1f),
        animationSpec = tween( 300),
        label = "Progress"
    )

    // The Box and Canvas share one square of side size, and the label's font is a fifth of that
    // side, e.g. 120.dp gives 24.sp; the label truncates, so 0.999 shows 99%.
    Box(
        modifier = modifier.size(size),
        contentAlignment = Alignment.Center
    ) {
        // Both arcs take the whole canvas as their oval because no topLeft or size is given, so
        // each stroke is centred on the edge of the square.
        Canvas(modifier = Modifier.size(size)) {
            // 底层背景圆环（灰色）
            drawArc(
                color = Color.Gray.copy(alpha = 0.2f),
                startAngle = 0f,
                sweepAngle = 360f,
                useCenter = false,
                style = Stroke(strokeWidth.toPx())
            )

            // 上层渐变进度圆环
            val gradientShader = Brush.sweepGradient(
                colors = animColors,
                center = Offset(size.toPx() / 2, size.toPx() / 2)
            )
            // The arc starts at -90° (12 o'clock) while the sweep gradient's colours begin at 3
            // o'clock, and the sweep scales with progress, e.g. 0.5 draws 180° clockwise.
            drawArc(
                brush = gradientShader,
                startAngle = -90f,
                sweepAngle = 360f * progressAnim,
                useCenter = false,
                style = Stroke(strokeWidth.toPx(), cap = StrokeCap.Round)
            )
        }

        // 中心进度数字
        Text(
            text = "${(progressAnim * 100).toInt()}%",
            fontSize = (size.value * 0.2).sp,
            fontWeight = FontWeight.Bold,
            color = colorResource(id = R.color.ai_poster_loading_text)
        )
    }
}

/**
 * 事件驱动的智能loading
 * visible=true 时启动进度从0慢慢涨到max
 * visible=false 时若已有进度，在0.6s内涨到100，再等0.6s后回调
 */
@Composable
@JvmName("SmartAIPosterLoading_3GLzNTs")
fun SmartAIPosterLoading(
    visible: Boolean,
    modifier: Modifier = Modifier,
    durationMillis: Int = 60000,
    maxProgress: Float = 0.99f,
    size: Dp = 120.dp,
    strokeWidth: Dp = 12.dp,
    onClick: () -> Unit = {}
) {
    // remember keeps the same Animatable across recompositions, so the value reached survives a
    // change of visible; reading progress.value below recomposes on every animation frame.
    val progress = remember { Animatable(0f) }

    // Keying on visible cancels the running coroutine when the flag flips, so an unfinished climb
    // toward maxProgress stops and the else branch continues from the value already reached.
    LaunchedEffect(visible) {
        if (visible) {
            // 开始：从0涨到maxProgress
            progress.snapTo(0f)
            // The climb is linear, so with the defaults (60000 ms to 0.99) the ring reads 49%
            // after 30 s, because 0.495 × 100 truncates to 49.
            progress.animateTo(
                targetValue = maxProgress,
                animationSpec = tween(durationMillis, easing = LinearEasing)
            )
        } else {
            // 结束：从当前值涨到1，然后回调
            if (progress.value > 0f) {
                // The finish always takes 600 ms, whether it starts from 0.4 or 0.99; if progress
                // is still 0, for example when visible starts out false, nothing animates and
                // onClick is never called.
                progress.animateTo(1f, tween(600))
                // Keeps the full ring on screen for a further 600 ms before the callback runs.
                delay(600)
                onClick()
            }
        }
    }

    // The Animatable's value is smoothed again by AIPosterLoading's own 300 ms tween, so the drawn
    // ring trails the Animatable slightly.
    AIPosterLoading(
        progress = progress.value,
        modifier = modifier,
        size = size,
        strokeWidth = strokeWidth
    )
}
