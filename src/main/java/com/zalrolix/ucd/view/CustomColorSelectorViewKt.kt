/*
 * Renders a color chooser in one of two modes. When enabled is true, it shows a compact grid of
 * swatches that reports a tap and then closes. Otherwise it shows an editor with preset swatches,
 * a hex text field, a saturation/brightness area and a vertical hue strip. The editor keeps the
 * hex text and an HSV value in remembered state and keeps the two in step: typing a parsable hex
 * updates the HSV, and moving either picker rewrites the text. keyboardAsState tells the editor
 * whether the keyboard is open, so the preset row can be hidden while it is up.
 */
@file:JvmName("CustomColorSelectorViewKt")

package com.zalrolix.ucd.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLocalize

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun CustomColorSelectorView(
    enabled: Boolean = false,
    modifier: Modifier = Modifier,
    recommendColors: List<ColorItem>,
    customColor: ColorItem,
    onClick: (ColorItem) -> Unit,
    onColorChange: (ColorItem) -> Unit,
    onClose: () -> Unit = {},
    title: String? = null,
    showTitle: Boolean = true,
) {
    // Starts at zero, so if parsing fails the editor opens at black; a color of "FF0000" becomes
    // hue 0, saturation 1, value 1.
    val hsv = floatArrayOf(0f, 0f, 0f)
    // parseColor throws on text it cannot read; the catch leaves hsv at zero rather than failing
    // composition.
    try {
        android.graphics.Color.colorToHSV(
            android.graphics.Color.parseColor("#${customColor.color}"),
            hsv
        )
    } catch (_: Exception) {
    }
    if (enabled) {
        Column(
            modifier = modifier.padding(horizontal = 14.dp, vertical = 8.dp),
        ) {
            Text(
                text = title ?: FPLocalize.getString(R.string.ucd_text_color),
                modifier = Modifier.align(Alignment.CenterHorizontally),
                fontWeight = FontWeight.Normal
            )
            var displayColors = recommendColors
            // Only when showTitle is true, the custom color is added after the presets, so tapping
            // it reports it the same way as a preset.
            if (showTitle) {
                displayColors =
                    recommendColors + ColorItem(
                        customColor.color,
                        customColor.isChecked,
                        true
                    )
            }
            FlowRow(modifier = Modifier.padding(top = 8.dp)) {
                displayColors.forEach { color ->
                    ChooseColorItem(Modifier.padding(bottom = 8.dp, end = 8.dp), color) {
                        // onClick runs before onClose, so the choice is reported before the caller
                        // dismisses the view.
                        onClick(color)
                        onClose()
                    }
                }
            }
            Spacer(modifier = Modifier.height(20.dp))
        }
    } else {
        val keyboardState by keyboardAsState()
        val focusManager = LocalFocusManager.current
        Column(modifier = modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
            // The preset section is hidden when there are no presets or while the keyboard is
            // open, which leaves room for the text field.
            if (recommendColors.isNotEmpty() && keyboardState == Keyboard.Closed) {
                Text(text = FPLocalize.getString(R.string.ucd_recommend), fontWeight = FontWeight.Normal)
                FlowRow(modifier = Modifier.padding(top = 8.dp)) {
                    recommendColors.forEach { color ->
                        ChooseColorItem(Modifier.padding(bottom = 8.dp, end = 8.dp), color) {
                            // Clearing focus first takes focus off the hex field when a preset is
                            // picked.
                            focusManager.clearFocus()
                            onClick(color)
                        }
                    }
                }
                Spacer(modifier = Modifier.height(20.dp))
            }

            // remember has no keys, so this HSV value comes from customColor only on first
            // composition; later changes to customColor do not reset it.
            var hsvColor by remember {
                mutableStateOf(
                    HSVColor(hsv[0], hsv[1], hsv[2])
                )
            }
            val customItem = ColorItem(customColor.color, customColor.isCustom, true)
            val keyboardController = LocalSoftwareKeyboardController.current
            // Also captured once; for a color of "ff8800" the field starts as "#FF8800".
            var textFieldValue by remember {
                mutableStateOf("#${customColor.color.uppercase()}")
            }

            Text(FPLocalize.getString(R.string.ucd_choose), fontWeight = FontWeight.Normal)
            Row(
                modifier = Modifier.padding(top = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // A preview swatch only; its click does nothing.
                ChooseColorItem(Modifier.padding(end = 8.dp), customItem) {}
                // The text is stored on every keystroke, even when it cannot be parsed yet, so the
                // user can type partial input such as "#FF0".
                BasicTextField(
                    value = textFieldValue,
                    onValueChange = { text ->
                        textFieldValue = text
                        try {
                            val values = FloatArray(3)
                            // Accepts "#RRGGBB" or "#AARRGGBB". Anything that cannot be parsed
                            // throws, and the empty catch leaves the HSV value and the caller
                            // untouched.
                            val colorInt = android.graphics.Color.parseColor(text)
                            android.graphics.Color.colorToHSV(colorInt, values)
                            hsvColor = HSVColor(values[0], values[1], values[2])
                            onColorChange(
                                ColorItem("%06X".format(0xFFFFFF and colorInt), customColor.isCustom, true)
                            )
                        } catch (_: Exception) {
                        }
                    },
                    modifier = Modifier,
                    textStyle = LocalTextStyle.current.copy(
                        color = Color.fromHex("272C35"),
                        textAlign = TextAlign.Start
                    ),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(onDone = {
                        keyboardController?.hide()
                        focusManager.clearFocus()
                    }),
                    decorationBox = { innerTextField -> innerTextField() },
                )
            }
            Spacer(modifier = Modifier.height(12.dp))
            Row(
                modifier = Modifier.height(120.dp),
                verticalAlignment = Alignment.Top,
            ) {
                HSVColorArea(
                    Modifier
                        .weight(1f)
                        .fillMaxHeight(),
                    hsvColor
                ) { saturation, brightness ->
                    hsvColor = HSVColor(hsvColor.hue, saturation, brightness)
                    val colorInt = android.graphics.Color.HSVToColor(floatArrayOf(hsvColor.hue, saturation, brightness))
                    // HSVToColor returns an opaque color, and the mask removes that alpha byte so
                    // the field always shows six digits; hue 120 at full saturation and brightness
                    // gives "#00FF00".
                    textFieldValue = "#%06X".format(0xFFFFFF and colorInt)
                    onColorChange(customItem)
                }
                Spacer(modifier = Modifier.width(16.dp))
                // 竖直色相条
                VerticalHueSelector(
                    Modifier
                        .width(16.dp)
                        .fillMaxHeight(),
                    hsvColor.hue
                ) { hue ->
                    hsvColor = HSVColor(hue, hsvColor.saturation, hsvColor.value)
                    // Saturation and value stay as they are, so at full saturation and value a hue
                    // of 240 gives "#0000FF".
                    val colorInt = android.graphics.Color.HSVToColor(
                        floatArrayOf(hue, hsvColor.saturation, hsvColor.value)
                    )
                    textFieldValue = "#%06X".format(0xFFFFFF and colorInt)
                    onColorChange(customItem)
                }
            }
            if (recommendColors.isEmpty()) {
                // Fills the height the preset section would use when there are no presets.
                Spacer(modifier = Modifier.height(55.dp))
            }
        }
    }

}

@Composable
fun keyboardAsState(): State<Keyboard> {
    // Starts as Closed until the listener reports otherwise.
    val keyboardState = remember { mutableStateOf(Keyboard.Closed) }
    val view = LocalView.current
    // Keyed on view, so a new view removes the old listener and adds a new one. The listener is
    // given the state object to write to.
    DisposableEffect(view) {
        val globalLayoutListener = GlobalLayoutHandler(0, view, keyboardState)
        view.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)

        onDispose {
            // Removing the listener on dispose stops it from outliving the composable and writing
            // to stale state.
            view.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
        }
    }
    return keyboardState
}
