/*
 * Shows an upgrade offer as a pager of overlay images, each with slot views drawn over it, plus
 * call-to-action and decline controls anchored at the bottom. UpgradeSizePage passes each overlay,
 * by page index, to UpgradeSizePageView. That view measures its image first, then places slot
 * views sized to it. Each slot gets its data from the view model, and photo and text edits go back
 * up through the callbacks.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.IntSize

import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.zalrolix.fpa.composeview.ComposePager
import com.zalrolix.fpa.model.PCUOverlay
import com.zalrolix.fpa.model.UpgradePCU
import com.zalrolix.fpa.viewmodel.SelectSizeViewModel
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.TextObject

@Composable
fun UpgradeSizePage(
    pcuData: UpgradePCU,
    viewModel: SelectSizeViewModel,
    onUpgradePhotoChange: (photoObject: PhotoObject, url: String) -> Unit =
        { _: PhotoObject, _: String -> },
    onTextChange: ((txt: TextObject, newText: String) -> Unit) = { _, _ -> },
    onNext: () -> Unit,
    onNoThanks: () -> Unit,
) {
    // When overlays is null nothing is composed, so the buttons are not shown either.
    pcuData.overlays?.let { overlays ->
        Box(modifier = Modifier.fillMaxSize()) {
            // The pager's pageContent receives a page index, named overlay here, which is used to
            // index into overlays.
            ComposePager(
                overlays.size,
                showIndicator = false,
                pageContent = { overlay ->
                    UpgradeSizePageView(
                        viewModel = viewModel,
                        overlay = overlays[overlay],
                        onUpgradePhotoChange = onUpgradePhotoChange,
                        onTextChange = onTextChange
                    )
                })

            // It is composed after the pager in the same Box, so it is drawn on top of the pages,
            // aligned to the bottom center.
            CtaButtonAndNoThanks(
                ctaButton = pcuData.ctaButton,
                noThanks = pcuData.noThanks,
                onCtaButtonClick = onNext,
                onNoThanks = onNoThanks,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
            )
        }
    }
}

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun UpgradeSizePageView(
    viewModel: SelectSizeViewModel,
    overlay: PCUOverlay,
    onUpgradePhotoChange: ((photoObject: PhotoObject, url: String) -> Unit) = { _, _ -> },
    onTextChange: ((txt: TextObject, newText: String) -> Unit) = { _, _ -> },
) {
    // A null or empty image composes nothing for this overlay, so its slots are not shown.
    if (!overlay.image.isNullOrEmpty()) {
        // The size is state, so when the image's onGloballyPositioned below writes it, the view
        // recomposes. The first pass draws only the image, and the slots appear once the height is
        // above zero.
        var containerSize by remember { mutableStateOf(IntSize.Zero) }
        if (containerSize.height > 0) { // force wait bounds for render
            overlay.slots?.let {
                // For each slot, upgradeData.value is used only when the pcuInfo upgradeOptionId
                // equals the slot's optionId and the value is non-null; otherwise fullData.value
                // is used. Because plain let is used, a null pcuInfo still compares null with
                // optionId. For example, with ids "A" and "A" the upgrade data is picked, and with
                // "A" and "B" the full data is picked.
                for (slot in it) {
                    // the upgrade data only applies to the slot of the upgrade option
                    val upgradedData = viewModel.uiData.pcuInfo?.upgradeOptionId.let { upgradeOptionId ->
                        viewModel.upgradeData.value.takeIf { upgradeOptionId == slot.optionId }
                    } ?: viewModel.fullData.value
                    // A slot is skipped when both sources are null.
                    if (upgradedData != null) {
                        // The text callback forwards the text object together with its txt, or an
                        // empty string when txt is null.
                        PCUSlotView(
                            slot = slot,
                            pcuSize = containerSize,
                            ucdFullData = upgradedData,
                            onUpgradePhotoChange = { photo, url ->
                                onUpgradePhotoChange.invoke(photo, url)
                            },
                            onTextChange = { text ->
                                onTextChange.invoke(text, text.txt.orEmpty())
                            }
                        )
                    }
                }
            }
        }

        // FillBounds stretches the image to fill the box, so the size it reports is the whole area
        // passed to each slot as pcuSize.
        GlideImage(
            model = overlay.image,
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .onGloballyPositioned { coordinates ->
                    containerSize = IntSize(
                        width = coordinates.size.width,
                        height = coordinates.size.height
                    )
                },
            contentScale = ContentScale.FillBounds,
        )
    }
}
