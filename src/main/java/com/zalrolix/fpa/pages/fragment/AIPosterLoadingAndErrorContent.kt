/*
 * Draws one of two panels inside a full-width white box centred in its space: a loading panel or
 * an error panel, chosen from the flags and notices given to the constructor. The class keeps no
 * state of its own. Callers build it with all of its inputs and draw it by calling the instance as
 * a composable. Animation and button events go back to the view model, and the error button then
 * also runs the caller's callback. When neither branch matches, the box stays empty.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zalrolix.fpa.common.theme.FPAThemeConst
import com.zalrolix.fpa.composeview.CommonButton
import com.zalrolix.fpa.composeview.aiposter.SmartAIPosterLoading
import com.zalrolix.fpa.viewmodel.AIPosterViewModel
import com.zalrolix.fpie.R
import com.zalrolix.ucd.model.NoticeInfo

/**
 * Shows either the loading notice with the poster loading animation,
 * or the error notice with an optional action button.
 */
class AIPosterLoadingAndErrorContent(
    val showLoading: Boolean,
    val loadingNotice: NoticeInfo?,
    val showError: Boolean,
    val errorNotice: NoticeInfo?,
    val showPosterLoading: Boolean,
    val progress: Int,
    val viewModel: AIPosterViewModel,
    val fontScale: Float,
    val onButtonClick: () -> Unit,
) {

    /**
     * The operator form lets a caller write content() inside a composition. It must be called from
     * a composable context, because it emits UI directly.
     */
    @Composable
    operator fun invoke() {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White),
            contentAlignment = Alignment.Center
        ) {
            // Loading is checked first, so when both flags are true and both notices are present,
            // only the loading panel appears. A branch whose flag is true but whose notice is null
            // is skipped. For example, showLoading true with a null loadingNotice, plus showError
            // true with an errorNotice, shows the error panel.
            when {
                showLoading && loadingNotice != null -> {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 40.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // visible comes from showPosterLoading, so the animation can be hidden
                        // while the notice text still shows. The progress argument is the given
                        // value times 1000, so a progress of 3 is passed as 3000.
                        SmartAIPosterLoading(
                            visible = showPosterLoading,
                            onAnimationComplete = remember(viewModel) {
                                {
                                    // The lambda is remembered with viewModel as its key. The same
                                    // instance therefore survives recomposition and is rebuilt
                                    // only when a different view model is passed in.
                                    viewModel.onPosterLoadingAnimationComplete()
                                }
                            },
                            progress = progress * 1000
                        )
                        
                        // Each text and the spacer before it appear only when that field is
                        // non-null. A missing title also removes the 40 dp gap below the
                        // animation. Loading texts multiply 16 sp by fontScale, so a fontScale of
                        // 1.5 gives 24 sp.
                        loadingNotice.title?.let {
                            Spacer(modifier = Modifier.height(40.dp))
                            Text(
                                text = it,
                                color = FPAThemeConst.colorTheme.titleText,
                                fontSize = 16.sp * fontScale,
                                fontWeight = FontWeight.SemiBold,
                                textAlign = TextAlign.Center,
                            )
                        }
                        loadingNotice.subTitle?.let {
                            Spacer(modifier = Modifier.height(12.dp))
                            Text(
                                text = it,
                                color = colorResource(R.color.ai_poster_loading_hint),
                                fontSize = 16.sp * fontScale,
                                textAlign = TextAlign.Center,
                                lineHeight = 22.sp
                            )
                        }
                    }
                }
                // The error texts use a fixed 16 sp and ignore fontScale. The title has no spacer
                // above it, so it sits at the top of the column.
                showError && errorNotice != null -> {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 40.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        errorNotice.title?.let {
                            Text(
                                text = it,
                                color = FPAThemeConst.colorTheme.titleText,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.SemiBold,
                                textAlign = TextAlign.Center,
                            )
                        }
                        errorNotice.subTitle?.let {
                            Spacer(modifier = Modifier.height(12.dp))
                            Text(
                                text = it,
                                color = colorResource(R.color.ai_poster_loading_hint),
                                fontSize = 16.sp,
                                textAlign = TextAlign.Center,
                                lineHeight = 22.sp
                            )
                        }
                        // The button appears only when buttonTitle is non-null and not empty, so
                        // an empty string hides it as well. Its width is kept between 160 dp and
                        // 280 dp.
                        errorNotice.buttonTitle?.takeIf { it.isNotEmpty() }?.let {
                            Spacer(modifier = Modifier.height(40.dp))
                            CommonButton(
                                modifier = Modifier
                                    .widthIn(min = 160.dp, max = 280.dp),
                                text = it,
                                onClick = remember(viewModel, onButtonClick) {
                                    {
                                        // The view model is notified before the caller's callback
                                        // runs. The remember keys include onButtonClick, so
                                        // passing a new callback rebuilds the lambda instead of
                                        // keeping the old one.
                                        viewModel.onErrorButtonClick()
                                        onButtonClick.invoke()
                                    }
                                }
                            )
                        }
                    }
                }
            }
        }
    }
}
