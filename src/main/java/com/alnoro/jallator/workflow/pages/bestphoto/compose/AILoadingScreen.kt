/*
 * Shows a full-screen loading view for photo analysis, driven by one integer percentage from the
 * caller. AILoadingScreen derives a stage from that number, then passes the number to
 * AnimatedLoadingIndicator and the stage to AnimatedStageText. The back key is swallowed for as
 * long as the screen is in composition. The ring pulses on an infinite transition that runs
 * regardless of progress, while the text animates only when the stage changes.
 */
package com.alnoro.jallator.workflow.pages.bestphoto.compose

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.EaseInOut
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalrolix.fpie.R

@Composable
fun AILoadingScreen(progress: Int, modifier: Modifier = Modifier) {
    // Thresholds are checked in order: below 90 is analyzing, 90 to 98 is detecting, and 99 and
    // above is finalizing. For example, 95 gives DETECTING_SIMILARITY, and 99 already shows the
    // final text before the ring is full.
    val stage = when {
        progress < 90 -> LoadingStage.ANALYZING_QUALITY
        progress < 99 -> LoadingStage.DETECTING_SIMILARITY
        else -> LoadingStage.FINALIZING
    }

    // 禁用返回键
    BackHandler(enabled = true) {
        // 空实现，完全禁用返回键
    }

    Surface(
        modifier = modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.background
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 32.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            // Animated progress indicator
            AnimatedLoadingIndicator(progress)
            
            Spacer(modifier = Modifier.height(32.dp))
            
            // Stage text with fade animation
            AnimatedStageText(stage)
            
            // This trailing gap is part of the centred column, so the ring and text sit 12dp above
            // the true centre.
            Spacer(modifier = Modifier.height(24.dp))
        }
    }
}

/**
 * Stacks a faint full ring, a progress arc and the percentage text in one Box. Both rings use the
 * same scale, so they stay aligned while pulsing.
 */
@Composable
fun AnimatedLoadingIndicator(progress: Int) {
    val infiniteTransition = rememberInfiniteTransition(label = "loading_animation")
    // Sets the opacity of the foreground arc, which swings from 0.6 to 1 and back, taking one
    // second each way.
    val alpha by infiniteTransition.animateFloat(
        initialValue = 0.6f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1000, easing = EaseInOut),
            repeatMode = RepeatMode.Reverse
        ),
        label = "alpha_animation"
    )
    
    // The 1.5 s period differs from the 1 s alpha, so the two pulses drift in and out of phase.
    // graphicsLayer scaling leaves the 80dp layout size unchanged, so at 1.05 the ring draws
    // slightly past its bounds.
    val scale by infiniteTransition.animateFloat(
        initialValue = 0.95f,
        targetValue = 1.05f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1500, easing = EaseInOut),
            repeatMode = RepeatMode.Reverse
        ),
        label = "scale_animation"
    )
    
    // 不确定性进度（加载中）
    val indeterminateProgress = remember { { 1f } }
    
    // 实际进度
    val actualProgress = remember(progress) { { progress / 100f } }
    
    // The background lambda always returns 1f, so that ring is a complete track at 0.3 alpha. The
    // foreground arc covers progress/100 of the circle: for example, 55 fills 0.55. Its lambda is
    // rebuilt only when progress changes.
    Box(
        contentAlignment = Alignment.Center
    ) {
        // 背景不确定进度（作为背景）
        CircularProgressIndicator(
            progress = indeterminateProgress,
            modifier = Modifier
                .size(80.dp)
                .graphicsLayer(
                    scaleX = scale,
                    scaleY = scale,
                    alpha = 0.3f
                ),
            color = colorResource(R.color.colorPrimary),
            strokeWidth = 4.dp
        )
        
        // 前景实际进度（显示进度）
        CircularProgressIndicator(
            progress = actualProgress,
            modifier = Modifier
                .size(80.dp)
                .graphicsLayer(
                    scaleX = scale,
                    scaleY = scale,
                    alpha = alpha
                ),
            color = colorResource(R.color.colorPrimary),
            strokeWidth = 4.dp
        )
        
        // 进度百分比文本
        Text(
            text = "$progress%",
            color = MaterialTheme.colorScheme.onBackground,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * Only a change of stage starts a transition, and recompositions with the same stage keep the
 * current text.
 */
@Composable
fun AnimatedStageText(stage: LoadingStage) {
    // The incoming text fades in over 400 ms while rising from a third of its height below. The
    // outgoing text fades out over 300 ms while moving up by a third.
    AnimatedContent(
        targetState = stage,
        transitionSpec = {
            (fadeIn(animationSpec = tween(400, easing = EaseInOut)) +
             slideInVertically(
                 animationSpec = tween(400, easing = EaseInOut),
                 initialOffsetY = { it / 3 }
             )).togetherWith(
                fadeOut(animationSpec = tween(300, easing = EaseInOut)) +
                slideOutVertically(
                    animationSpec = tween(300, easing = EaseInOut),
                    targetOffsetY = { -it / 3 }
                )
            )
        },
        label = "stage_text_animation"
    ) { currentStage ->
        Text(
            text = when (currentStage) {
                // This when has no else branch, so adding a LoadingStage value fails to compile
                // until it gets a text here.
                LoadingStage.ANALYZING_QUALITY -> "Analyzing photo quality ..."
                LoadingStage.DETECTING_SIMILARITY -> "Detecting similar photos..."
                LoadingStage.FINALIZING -> "Finalizing results..."
            } ,
            color = MaterialTheme.colorScheme.onBackground,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
        )
    }
}
