/*
 * Routes an untyped two-argument callback to one of three behaviours chosen by the kind given at
 * construction, and casts the owner and both arguments to what that behaviour expects. Kind 0
 * shows or hides a text decoration view on a BaseUCDView. Kind 1 composes the custom color
 * selector for a ColorSelectWindow. Any other kind composes a ProofPreference's HTML content as
 * text. The composable paths receive the Composer and change flags as arguments and pass them to
 * invokeComposable.
 */
package com.zalrolix.ucd.view

import android.view.View

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.sp
import androidx.core.text.HtmlCompat

import com.zalrolix.fpie.R
import com.zalrolix.ucd.model.ProofPreference
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.utils.isSmallSaveZoneBuffer


/**
 * Two-argument callback whose behaviour is chosen by [kind]:
 * text decoration visibility, the custom color selector content or the proof preview text.
 */
class ComposeLambdaHandler(
        val owner: Any,
        val kind: Int
) : Function2<Any?, Any?, Unit> {

    /**
     * Owner and argument types must match the kind, or the casts throw ClassCastException; a null
     * second argument fails the Boolean or Int cast.
     */
    override fun invoke(p1: Any?, p2: Any?) {
        when (kind) {
            KIND_TEXT_DECORATION -> {
                // 参数 1：TextObject (或 null)，参数 2：Boolean (visible)
                val view = owner as BaseUCDView
                val textObject = p1 as TextObject?
                val isVisible = p2 as Boolean
                // A null text object, or a buffer for which isSmallSaveZoneBuffer returns true,
                // leaves every decoration untouched; an id missing from textDecorationViews is
                // skipped by the safe call.
                if (textObject != null) {
                    if (!isSmallSaveZoneBuffer(view.saveZoneBuffer)) {
                        val decorationView = view.textDecorationViews[textObject.id]
                        decorationView?.visibility = if (!isVisible) View.GONE else View.VISIBLE
                    }
                }
            }

            KIND_COLOR_SELECTOR -> {
                // 参数 1：Composer, 参数 2：Int (changed/flags)
                val window = owner as ColorSelectWindow
                invokeComposable({ ColorSelectorContent(window) }, p1 as Composer, p2 as Int)
            }

            else -> {
                // 参数 1：Composer, 参数 2：Int (changed/flags)
                val preference = owner as ProofPreference
                invokeComposable({ ProofText(preference) }, p1 as Composer, p2 as Int)
            }
        }
    }

    companion object {
        const val KIND_TEXT_DECORATION = 0
        const val KIND_COLOR_SELECTOR = 1
    }
}

// A composable lambda is compiled to a function taking the composer and the change flags.
@Suppress("UNCHECKED_CAST")
private fun invokeComposable(content: @Composable () -> Unit, composer: Composer, changed: Int) {
    (content as (Composer, Int) -> Unit).invoke(composer, changed)
}

@Composable
private fun ColorSelectorContent(window: ColorSelectWindow) {
    // State is remembered without keys, so these values are read from the window only on the first
    // composition and later changes to the window do not reset them.
    val colorList = remember { mutableStateOf(window.colorList) }
    val selectedColor = remember { mutableStateOf(window.selectedColor.copy(isSelected = true)) }
    val customMode = remember { mutableStateOf(window.customMode) }
    Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
        // The callbacks are keyed on the window, so they are rebuilt only for a different window,
        // and they share the same list and selection state.
        val onFirstColorChange = remember(window) { ColorItemCallback(window, colorList, selectedColor, 0) }
        val onSecondColorChange = remember(window) { ColorItemCallback(window, colorList, selectedColor, 1) }
        val onModeAction = remember(window) { ColorModeAction(window, 0, customMode, colorList) }
        CustomColorSelectorView(customMode.value, Modifier, colorList.value, selectedColor.value,
                onFirstColorChange, onSecondColorChange, onModeAction, window.title, window.showNoColor)
    }
}

@Composable
private fun ProofText(preference: ProofPreference) {
    val builder = AnnotatedString.Builder()
    val content = preference.content
    // Null content becomes an empty string and yields empty text.
    val spanned = HtmlCompat.fromHtml(content ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
    builder.appendSpanned(spanned)
    Text(builder.toAnnotatedString(), color = colorResource(R.color.ucd_text_black), fontSize = 16.sp)
}
