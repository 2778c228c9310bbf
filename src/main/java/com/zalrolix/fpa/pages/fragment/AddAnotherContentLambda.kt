/*
 * Draws the add-another poster screen as a Compose lambda: a full-screen image from the page
 * config's URL, with a column anchored at the bottom that holds an optional call-to-action button
 * and an optional underlined no-thanks link. Type 0 only wraps a new type-1 instance in
 * PhotoArtApp, so all drawing lives in one branch. Taps go to AddAnotherClickAction, type 0 for
 * the button and type 1 for the link. Neither element is drawn when its config entry is null.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.zalrolix.fpa.common.PhotoArtApp
import com.zalrolix.fpa.composeview.CommonButton
import com.zalrolix.fpa.composeview.TopCropImage
import com.zalrolix.fpa.helper.ComposeColorUtil

/**
 * When type is 0, the poster screen is wrapped in PhotoArtApp. Any other
 * type draws the poster screen directly.
 */
internal class AddAnotherContentLambda(
    private val fragment: AddAnotherFragment,
    private val type: Int
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        when (type) {
            0 -> {
                PhotoArtApp {
                    // The instance keeps nothing but the fragment and the type, so building a new
                    // one on each recomposition draws the same content.
                    AddAnotherContentLambda(fragment, 1).invoke()
                }
            }

            else -> {
                // Box stacks its children in order, so the image is drawn first and the column
                // sits over its bottom edge.
                Box(modifier = Modifier.fillMaxSize()) {
                    TopCropImage(
                        model = fragment.pageConfig?.data?.url,
                        modifier = Modifier.fillMaxSize()
                    )

                    // navigationBarsPadding keeps the controls above the system navigation bar,
                    // and the items are spaced 6 dp apart. The click actions are remembered per
                    // fragment, so recompositions reuse the same instance until the fragment
                    // changes. A missing text color gives the button null and the link
                    // Color.Unspecified.
                    Column(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .navigationBarsPadding()
                            .fillMaxWidth(),
                        verticalArrangement = Arrangement.spacedBy(6.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Call-to-action button, shown only when configured
                        fragment.pageConfig?.data?.ctaButton?.let { ctaButton ->
                            CommonButton(
                                text = ctaButton.text,
                                color = ctaButton.textColor?.let { ComposeColorUtil.colorFromHex(it) },
                                containerColor = ComposeColorUtil.colorFromHex(ctaButton.background),
                                onClick = remember(fragment) { AddAnotherClickAction(fragment, 0) }
                            )
                        }

                        // Underlined "no thanks" text, shown only when configured
                        fragment.pageConfig?.data?.noThanks?.let { noThanks ->
                            Text(
                                text = noThanks.text,
                                color = noThanks.textColor?.let { ComposeColorUtil.colorFromHex(it) }
                                    ?: Color.Unspecified,
                                modifier = Modifier
                                    .clickable(onClick = remember(fragment) { AddAnotherClickAction(fragment, 1) })
                                    .fillMaxWidth(0.6f)
                                    .padding(top = 5.dp, bottom = 10.dp),
                                textAlign = TextAlign.Center,
                                style = TextStyle(textDecoration = TextDecoration.Underline)
                            )
                        }
                    }
                }
            }
        }
    }
}
