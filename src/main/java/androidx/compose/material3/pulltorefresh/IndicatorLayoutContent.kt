/*
 * Builds the content of a hanging options card from one CommonUpsellItem: a top image, a row with
 * a checkbox, a title and a right-aligned price, and an auto-sized subtitle below. The object acts
 * as a three-argument function. It receives the column scope, composer and change flags from its
 * caller. It then builds a composable ColumnScope lambda over the stored item, height and density,
 * and calls that lambda directly with those arguments. The only constructor sets mode to 1, and
 * every call takes the single when branch.
 */
package androidx.compose.material3.pulltorefresh

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.zalrolix.fpa.model.CommonUpsellItem
import com.zalrolix.fpie.R

import unnamed.CircularCheckbox

/**
 * Mode 1 renders the content of a hanging options card. Mode 0 (the pull-to-refresh indicator's own
 * layout, which stands in the library) is built by no caller and is left out.
 */
@OptIn(ExperimentalGlideComposeApi::class)
internal class IndicatorLayoutContent : Function3<Any?, Any?, Any?, Any?> {
    val mode: Int
    /**
     * Total card height; the image gets this minus 230 dp, so 400 dp leaves a 170 dp image.
     */
    val height: Dp
    /**
     * Multiplies the title's 18 sp and the price's 16 sp font sizes, so density 1.2 makes the
     * title 21.6 sp; the subtitle's auto size ignores it.
     */
    val density: Float
    val payload: Any

    constructor(item: CommonUpsellItem, height: Dp, density: Float) {
        mode = 1
        payload = item
        this.height = height
        this.density = density
    }

    /**
     * The three arguments are the column scope, the composer and the change flags.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? = when (mode) {
        else -> {
            // The constructor only ever stores a CommonUpsellItem here, so this cast matches what
            // was stored.
            val item = payload as CommonUpsellItem
            // A local lambda lets the body read item, height and density; it draws into the
            // caller's composition through the composer received as p2.
            val content: @Composable ColumnScope.() -> Unit = {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(colorResource(R.color.clrWhite))
                        .padding(bottom = 10.dp)
                ) {
                    // A null image list, an empty list or a null link all give a null model.
                    // ContentScale.None draws the image at its own size, cut off by the box and
                    // clipped to the rounded top corners.
                    GlideImage(
                        model = item.images?.firstOrNull()?.link,
                        contentDescription = "hanging options card item",
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(height - 230.dp)
                            .clip(RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp)),
                        contentScale = ContentScale.None,
                    )
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 16.dp, top = 16.dp, end = 22.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The weight(1f) row takes whatever width the price text leaves, so a long
                        // title gets less room while the price keeps its full width.
                        Row(
                            modifier = Modifier.weight(1f),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // A null selected value is shown as false.
                            CircularCheckbox(item.selected ?: false, null)
                            Spacer(modifier = Modifier.width(8.dp))
                            Text(
                                text = item.title ?: "",
                                fontSize = 18.sp * density,
                                style = TextStyle(
                                    color = colorResource(R.color.primary_color),
                                    fontWeight = FontWeight.Medium,
                                ),
                            )
                        }
                        // priceDesc is parsed as HTML, so markup in it becomes styled spans; a
                        // null value gives empty text.
                        Text(
                            text = AnnotatedString.fromHtml(item.priceDesc ?: ""),
                            modifier = Modifier
                                .wrapContentWidth()
                                .align(Alignment.CenterVertically),
                            fontSize = 16.sp * density,
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.End,
                            style = TextStyle(color = colorResource(R.color.color_ff1010)),
                        )
                    }
                    // The font steps between 9 and 15 sp to fit the space and does not scale with
                    // density. The 48 dp start padding indents it further than the 16 dp of the
                    // row above.
                    BasicText(
                        text = item.subTitle ?: "",
                        modifier = Modifier.padding(start = 48.dp, top = 10.dp, end = 8.dp),
                        autoSize = TextAutoSize.StepBased(minFontSize = 9.sp, maxFontSize = 15.sp),
                    )
                }
            }
            // A composable lambda compiles to a function taking the composer and change flags.
            @Suppress("UNCHECKED_CAST")
            (content as (ColumnScope, Composer, Int) -> Unit)(p1 as ColumnScope, p2 as Composer, p3 as Int)
        }
    }
}
