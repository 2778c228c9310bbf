@file:JvmName("ComposeJavaCalls")

package unnamed

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

/*
 * The Java lambdas written in compiled form call material3's Text and Icon and Modifier.size by
 * their JVM names (Text-Nvy7gAk, Icon-ww6aTOc, size-3ABfNKs), which javac can't name. These take
 * the same arguments, composer, changed flags and default mask, and hand them on to the library.
 */

/** material3 Text with its parameters in its order; a null modifier or style takes the default. */
@Composable
@JvmName("Text_Nvy7gAk")
fun JavaText(
    text: String,
    modifier: Modifier? = null,
    color: Color = Color.Unspecified,
    autoSize: TextAutoSize? = null,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
    onTextLayout: ((TextLayoutResult) -> Unit)? = null,
    style: TextStyle? = null,
) {
    Text(
        text, modifier ?: Modifier, color, autoSize, fontSize, fontStyle, fontWeight, fontFamily,
        letterSpacing, textDecoration, textAlign, lineHeight, overflow, softWrap, maxLines, minLines,
        onTextLayout, style ?: LocalTextStyle.current
    )
}

/** material3 Icon for a painter; Color.Unspecified as tint draws it untinted. */
@Composable
@JvmName("Icon_ww6aTOc")
fun JavaIcon(
    painter: Painter,
    contentDescription: String?,
    modifier: Modifier? = null,
    tint: Color = LocalContentColor.current,
) {
    Icon(painter, contentDescription, modifier ?: Modifier, tint)
}

/** Modifier.size(size.dp). */
@JvmName("size_3ABfNKs")
fun javaSize(modifier: Modifier, size: Float): Modifier = modifier.size(Dp(size))
