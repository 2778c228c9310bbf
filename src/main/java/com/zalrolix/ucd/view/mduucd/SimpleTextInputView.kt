/*
 * Renders a labelled single-line input: a header row with the label and a character-limit caption,
 * then a 45dp bordered box that hosts the input composable n0. A remembered TextFieldValue holds
 * the text and selection; it is seeded from value and resynced whenever value changes. Three
 * LaunchedEffects keep that state aligned with the external value, focus and keyboard visibility.
 * The pattern becomes a Regex once per pattern, and n0 receives it together with the shared text
 * and focus state holders.
 */
package com.zalrolix.ucd.view.mduucd

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material3.Text
import androidx.compose.material3.n0
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.fpie.R

/**
 * 单行文本输入视图。
 *
 * - 外框 45dp，顶部标签，右侧显示字数上限
 * - 获得焦点且文本仍为初始值时全选
 * - 键盘收起时清除焦点
 */
@Composable
fun SimpleTextInputView(
    label: String,
    charCount: Int,
    requiredFlag: Int,
    value: String,          // 当前值（外部驱动）
    initialText: String? = "",
    pattern: String? = null,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    onImeVisibilityChange: ((Boolean) -> Unit)? = null
) {
    // With 0, the box's vertical padding below is 8dp; a larger offset reduces that padding by the
    // same amount.
    val verticalOffset = 0

    // 编译一次正则
    val regex = remember(pattern) {
        // Blank or whitespace-only patterns trim to empty and yield a null Regex;
        // remember(pattern) recompiles only when the pattern string changes.
        val p = pattern?.trim().orEmpty()
        // An invalid expression is logged and treated as no pattern, so a malformed pattern does
        // not throw during composition.
        if (p.isEmpty()) null else try { Regex(p) } catch (e: Exception) { LoggerUtil.logException("SimpleTextInputView", e); null }
    }

    // IME 状态
    val density = LocalDensity.current
    // Read on every recomposition; the value flips when the bottom IME inset crosses zero, which
    // restarts the IME effect below.
    val imeVisible = WindowInsets.ime.getBottom(density) > 0

    // 焦点与内部文本状态（含选区）
    val focusRequester = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current
    // Unkeyed, so value only seeds the first composition; later changes arrive through the sync
    // effect.
    val internalTextState = remember { mutableStateOf(TextFieldValue(value)) }
    // 跟踪当前是否聚焦，用于 IME 变化时自清焦点
    val isFocused = remember { mutableStateOf(false) }

    // 外部值变化时同步文本
    LaunchedEffect(value) {
        if (internalTextState.value.text != value) {
            // copy keeps the current selection; the inequality check skips writes when the field
            // already shows this text.
            internalTextState.value = internalTextState.value.copy(text = value)
        }
    }
    // 获得焦点时，若文本仍为初始值，则全选
    LaunchedEffect(isFocused.value) {
        // The external value is compared, not the internal text. With initialText "Name" and value
        // "Name", focusing selects TextRange(0, 4). A null initialText never matches, because
        // value is non-null.
        if (isFocused.value && value == initialText && value.isNotEmpty()) {
            internalTextState.value = internalTextState.value.copy(selection = TextRange(0, value.length))
        }
    }
    // IME 变化：通知上层；键盘收起时清焦点
    LaunchedEffect(imeVisible) {
        // Also runs on first composition, so the caller receives the initial keyboard state.
        onImeVisibilityChange?.invoke(imeVisible)
        // Focus is cleared only when the keyboard hides while this field is focused, so other
        // fields' focus is left alone.
        if (!imeVisible && isFocused.value) focusManager.clearFocus()
    }

    Column(
        modifier = modifier
                .fillMaxWidth()
                .padding(horizontal = 15.dp)
    ) {
        // 顶部标签 + 字数上限
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // The label "Email" with requiredFlag 1 shows "Email *". An empty label shows nothing
            // even when required, and weight(1f) gives the label the width left by the caption.
            Text(
                text = if(label.isNotEmpty()) label + (if (requiredFlag==1) " *" else "") else "",
                color = colorResource(R.color.primary_text),
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.g,
                overflow = TextOverflow.b,
                softWrap = false,
                maxLines = 2,
                modifier = Modifier.weight(1f)
            )
            Text(
                text = "${charCount} ${stringResource(R.string.Characters_Max)}",
                color = Color.e,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.h,
            )
        }

        Spacer(modifier = Modifier.height(6.dp))

        // 输入区
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(45.dp)
                .border(1.5.dp, Color.f, RoundedCornerShape(6.dp))
                .padding(horizontal = 12.dp, vertical = (8 - verticalOffset).dp)
        ) {
            Row(Modifier.fillMaxHeight(), verticalAlignment = Alignment.CenterVertically) {
                val accent = colorResource(R.color.accent_color)
                // The selection colours apply only inside this provider; the selection background
                // is the accent colour at 40% alpha.
                CompositionLocalProvider(
                    LocalTextSelectionColors provides TextSelectionColors(
                        handleColor = Color.n,
                        backgroundColor = accent.copy(alpha = 0.4f)
                    )
                ) {
                    // 输入框本体
                    n0(
                        accent,
                        focusRequester,
                        pattern,
                        regex,
                        charCount,
                        onValueChange,
                        internalTextState,
                        isFocused
                    )
                }
            }
        }
    }
}
