/*
 * Shows a size-choice screen: design previews for each option sit under an overlay image, and a
 * bottom panel offers the size choices. The caller owns ucdStates and selectedIndexState and
 * shares them with both composables. Each ucdStates entry is read at the same index as the
 * matching selectInfo entry. Tapping a grid cell only writes its index into selectedIndexState.
 * The continue button is the only place onSelect is called here, and it always passes null.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalrolix.fpa.common.theme.FPAThemeConst
import com.zalrolix.fpa.common.view.SingleDesignSlotView
import com.zalrolix.fpa.composeview.CommonButton
import com.zalrolix.fpa.composeview.TopCropImage
import com.zalrolix.fpa.composeview.border
import com.zalrolix.fpa.helper.ComposeColorUtil
import com.zalrolix.fpa.model.CtaButton
import com.zalrolix.fpa.model.SelectInfo
import com.zalrolix.fpa.model.SelectSizeData
import com.zalrolix.fpie.R
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.repository.UCDTemplateRepository

/**
 * Draws the title, a four-column grid of size cells and a continue button. ucdStates must have at
 * least as many entries as data, because each cell reads ucdStates at its own index. When a cell
 * is tapped, onSelect is not called.
 */
@Composable
fun BottomSelectSize(
    title: String,
    data: List<SelectInfo>,
    button: CtaButton?,
    modifier: Modifier = Modifier,
    ucdStates: List<MutableState<UCDFullData?>>,
    selectedIndexState: MutableState<Int>,
    onSelect: ((Any?) -> Unit)? = null
) {
    Box(modifier = modifier)
    {
        Column(
            modifier = Modifier.padding(
                FPAThemeConst.sizeTheme.paddingLarge,
                0.dp
            )
        ) {

            Text(
                text = title,
                modifier = Modifier.padding(
                    0.dp,
                    FPAThemeConst.sizeTheme.paddingLarge
                ),
                color = colorResource(R.color.primary_color),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            )

            LazyVerticalGrid(
                columns = GridCells.Fixed(4),
                horizontalArrangement = Arrangement.spacedBy(
                    FPAThemeConst.sizeTheme.paddingSmall
                )
            ) {
                // The item index is the key shared with ucdStates and selectedIndexState, so
                // tapping the third cell sets selectedIndexState to 2.
                itemsIndexed(data) { index, item ->
                    val modifier = Modifier
                        .aspectRatio(1.18f)
                        .border(selectedIndexState.value == index)
                    // The border is highlighted only on the cell whose index equals the current
                    // selectedIndexState value.
                    Surface(
                        modifier = modifier
                            .clickable(
                                enabled = ucdStates[index].value != null,
                                onClick = {
                                    selectedIndexState.value = index
                                }),
                        color = Color.Transparent
                    ) {
                        Column(
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Text(
                                text = item.size ?: "",
                                fontSize = 15.sp
                            )
                            // priceDesc is parsed as HTML, so markup in it shows as styled text. A
                            // null value gives an empty line.
                            Text(
                                AnnotatedString.fromHtml(item.priceDesc ?: ""),
                                fontSize = 15.sp
                            )
                        }
                    }
                }
            }

            // The gap above the button is 10dp plus the theme's large padding.
            Spacer(
                modifier = Modifier.height(
                    10.dp + FPAThemeConst.sizeTheme.paddingLarge
                )
            )

            // The localized continue string is used when there is no CTA button or its text is
            // null.
            val txtButton: String = button?.text
                ?: stringResource(R.string.txt_continue)

            // When textColor is missing, color is null and CommonButton picks the colour itself.
            // The button's click forwards null to onSelect.
            CommonButton(
                txtButton,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 20.dp), onClick = { onSelect?.invoke(null) },
                color = button?.textColor?.let { ComposeColorUtil.colorFromHex(it) }
            )
        }
    }
}

@Composable
fun MakeItBiggerPage(
    data: SelectSizeData,
    ucdStates: List<MutableState<UCDFullData?>>,
    selectedIndexState: MutableState<Int>,
    onSlotRectClick: ((PhotoObject, Int) -> Unit)? = { _, _ -> },
    onTextClick: ((TextObject, Int) -> Unit)? = { _, _ -> },
    onSelect: ((Any?) -> Unit)? = null
) {
    Box(modifier = Modifier
        .fillMaxSize()
        .background(Color.White))
    {
        // One preview is drawn per overlay slot. If selectSizePoInfo, overlay or slots is null, no
        // previews are drawn.
        data.selectSizePoInfo?.overlay?.slots?.forEachIndexed { _, slot ->
            val idx = data.selectInfo.indexOfFirst { it.optionId == slot.optionId }
            if (idx >= 0) {
                // A slot's preview appears only after that option's design data has loaded.
                ucdStates[idx].value?.let { ucd ->
                    SingleDesignSlotView(
                        model = data.selectSizePoInfo?.overlay?.image,
                        data = ucd,
                        ratio = slot.slotRectRatio,
                        slot = slot.slotRect,
                        modifier = Modifier.fillMaxSize(),
                        onPhotoClick = { it, _ ->
                            onSlotRectClick?.invoke(it, idx)
                        },
                        onTextClick = { to ->
                            onTextClick?.invoke(to, idx)
                        }
                    )
                }
            }
        }

        // Overlay image is drawn above the slot previews
        TopCropImage(
            model = data.selectSizePoInfo?.overlay?.image,
            modifier = Modifier.fillMaxSize()
        )

        // The bottom panel depends on the repository's shared ucdFullData, not on the per-option
        // ucdStates, so it can stay hidden while previews already show.
        if (UCDTemplateRepository.ucdFullData.value != null) {
            // The localized select-size label is used when the page data has no title.
            val title = data.selectSizePoInfo?.title ?: stringResource(R.string.TXT_BUTTON_NAME_SELECT_SIZE)
            // The panel is aligned to the bottom and given a white background, so it hides the
            // lower part of the overlay image and previews behind it.
            BottomSelectSize(
                title,
                data.selectInfo,
                data.selectSizePoInfo?.ctaButton,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .background(Color.White),
                ucdStates,
                selectedIndexState, onSelect = onSelect
            )
        }
    }
}
