package com.zalrolix.fpa.composeview.picker

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zalrolix.fpa.composeview.CommonButton
import com.zalrolix.fpie.R

/**
 * Preset colors to show in the palette grid when the caller supplies none.
 */
private val presetColors = listOf(
    Color.White,
    Color.Black,
    Color(0xFFF5F4DF),
    Color(0xFFB5A280),
    Color(0xFFBDC4A0),
    Color(0xFF101A60),
    Color(0xFF8F453E),
    Color(0xFF9AACBB)
)


/**
 * Color picker content.
 *
 * Lays out the complete picker UI:
 * - Title row with the picker label and a "Cancel" text.
 * - Preset color palette grid (2 columns) next to the HSV color wheel and brightness slider.
 * - "Done" [CommonButton] at the bottom.
 *
 * State is managed by the [ColorPickerModel]; this composable is stateless
 * and parameterized by callbacks.
 *
 * @param pickerMode The [ColorPickerModel] holding color and brightness state.
 * @param presets The list of preset [Color] values to display in the palette grid.
 *                An empty list (the default) falls back to [presetColors].
 * @param showPresets Whether the palette grid is shown.
 * @param onCancel Called when the user taps "Cancel". Default is a no-op.
 * @param onDone Called when the user taps "Done". Default is a no-op.
 */
@Composable
fun HsvColorPickerContent(
    pickerMode: ColorPickerModel,
    presets: List<Color> = ArrayList(),
    showPresets:Boolean = true,
    onCancel: () -> Unit = {},
    onDone: () -> Unit = {}
) {
    // An empty list can never show an empty palette; it always falls back to presetColors. Use
    // showPresets = false to hide the grid.
    val finalPresets = if (presets.isEmpty()) {
        presetColors // default presets if caller does not supply them
    } else {
        presets
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
    ) {

        // Title row: picker label on left, "Cancel" on right
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text(
                text = stringResource(R.string.TXT_COLOR_PICKER),
                modifier = Modifier.padding(16.dp),
                color = MaterialTheme.colorScheme.primary
            )
            // clickable is applied before padding, so the 16dp padding is part of the tap target.
            Text(
                text = stringResource(R.string.TXT_CANCEL),
                modifier = Modifier
                    .clickable { onCancel() }
                    .padding(16.dp),
                color = MaterialTheme.colorScheme.primary
            )
        }

        // Preset palette (2 columns of circular swatches), HSV wheel and brightness slider side by side.
        // A swatch gets a border ring when its brightness > 0.95; tapping it selects the color.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                ,
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            )
          {
            if (showPresets) {
                // With 70dp width, 2 fixed columns and 10dp spacing, each swatch is (70 - 10) / 2
                // = 30dp wide, and aspectRatio(1f) makes it 30dp tall.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    modifier = Modifier.width(70.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    items(finalPresets) { c ->
                        val isSelected = (c.toHSV().third > 0.95)
                        // clip comes before clickable, so the touch indication stays inside the
                        // circle rather than the square cell.
                        Box(
                            modifier = Modifier
                                .aspectRatio(1f)
                                .background(c, CircleShape)
                                .border(if (isSelected) 1.dp else 0.dp, Color.LightGray, CircleShape)
                                .clip(CircleShape)
                                .clickable {
                                    // Brightness is taken from the swatch itself and goes to
                                    // brightnessFlow, while colorFlow gets the swatch passed
                                    // through applyBrightness with 1f, so a preset sets both the
                                    // wheel color and the slider position.
                                    pickerMode.brightnessFlow.value = c.toHSV().third
                                    pickerMode.colorFlow.value = c.applyBrightness(1f)
                                }
                        )
                    }
                }
            }
            // padding after size leaves 200 - 2 * 16 = 168dp for the wheel, close to the slider's
            // 170dp height.
            HsvColorWheel(
                modifier = Modifier
                    .size(200.dp)
                    .padding(16.dp),
                pickerMode = pickerMode
            )
            BrightnessSlider(
                height = 170.dp,
                pickerMode = pickerMode,
            )
        }
        Spacer(modifier = Modifier.height(10.dp))
        CommonButton(
            stringResource(R.string.TXT_DONE),
            modifier = Modifier.align(Alignment.CenterHorizontally),
            onClick = { onDone() },
        )
    }
}
