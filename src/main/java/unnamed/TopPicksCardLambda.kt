/*
 * Adapts two Compose callbacks to one three-argument function, with kind choosing what the
 * arguments and constructor fields mean. Kind 0 composes a clickable product card into the
 * caller's Composer: a square image box with tag and foil layers on top, then title, price and a
 * text area whose height is reserved by an invisible copy of extra. Any other kind is a carousel
 * item measure block: it resolves a Strategy, fixes the child's size along one axis to the
 * strategy's item size, measures it, and places it with a progress fraction taken from the index.
 * Each argument and field is cast on entry, so callers must supply the types of the chosen kind.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.m0
import androidx.compose.material3.Text
import androidx.compose.material3.carousel.CarouselItemDrawInfoImpl
import androidx.compose.material3.carousel.CarouselState
import androidx.compose.material3.carousel.Strategy
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.GlideImage
import com.zalrolix.swbusiness.components.categories.views.RaisedFoilView
import com.zalrolix.swbusiness.configs.currencySymbol
import com.zalrolix.swbusiness.data.ProductItem
import kotlin.math.roundToInt

/**
 * Every field is reinterpreted per kind: kind 0 expects a click callback, a ProductItem, an
 * optional composable and an optional String, while other kinds expect a strategy supplier, a
 * CarouselState, draw info and a Shape.
 */
class TopPicksCardLambda(
    private val function: Function<*>,
    private val target: Any,
    private val index: Int,
    private val auxiliary: Any?,
    private val extra: Any?,
    private val kind: Int,
) : Function3<Any, Any, Any, Any> {
    override fun invoke(p1: Any, p2: Any, p3: Any): Any {
        when (kind) {
            0 -> {
                function as Function2<ProductItem, Int, Unit>;
                target as ProductItem;
                auxiliary as Function3<ProductItem, Composer, Int, Unit>?;
                extra as String?;
                p1 as ColumnScope;
                p2 as Composer;
                p3 as Int
                // Captures this card's item and index, so a click reports which product was tapped
                // and where it sits.
                val lambda: () -> Unit = {
                    function.invoke(target, index)
                }
                // Card content, run as a composable lambda on the caller's composer
                val content: @Composable () -> Unit = {
                    Column(modifier = Modifier.clickable(onClick = lambda), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start, content = {
                        Box(
                            modifier = Modifier
                                .aspectRatio(1f)
                                .background(Color(0xFFFAF7F4)),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // Children of a Box draw in order, so the tag view and then
                            // RaisedFoilView paint over the centred image.
                            GlideImage(target.f, contentDescription = "product thumbnail", modifier = Modifier.align(Alignment.Center).fillMaxSize())
                            getTagView(Modifier.align(Alignment.BottomStart), index);
                            RaisedFoilView(target)
                        }
                        Column(modifier = Modifier.background(Color.g), horizontalAlignment = Alignment.Start, content = {
                            Spacer(modifier = Modifier.height(5.dp))
                            auxiliary?.invoke(target, currentComposer, 0)
                            Text(text = target.d, modifier = Modifier.fillMaxWidth().padding(top = 5.dp), color = Color(0xFF5E524D), fontSize = 14.sp, fontWeight = FontWeight.m, textAlign = TextAlign.e);
                            val currencySymbol = currencySymbol();
                            Text(text = AnnotatedString.Builder().apply {
                                // Symbol and value are joined with no space: with "$" and "12.99"
                                // the line reads "As low as $12.99".
                                append("As low as ${currencySymbol}${target.e}")
                            }.toAnnotatedString(), modifier = Modifier.fillMaxWidth(), color = Color(0xFFF16650), fontSize = 13.sp, fontWeight = FontWeight.k, textAlign = TextAlign.e)

                            Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {
                                // A null value shows as empty text but keeps its padding. Both
                                // texts share one Box, which takes the taller of the two, so a
                                // card with short text here still grows to the height extra needs
                                // and lines up with its neighbours.
                                Text(text = target.R ?: "", modifier = Modifier
                                    .padding(horizontal = 10.dp, vertical = 5.dp)
                                    .fillMaxWidth(), color = Color(0xFF5E524D), fontSize = 13.sp, textAlign = TextAlign.e)
                                // Invisible text that only reserves its height in the box
                                Text(text = extra ?: "", modifier = Modifier
                                    .padding(horizontal = 10.dp, vertical = 5.dp)
                                    .fillMaxWidth().alpha(0f), color = Color(0xFF5E524D), fontSize = 13.sp, textAlign = TextAlign.e)
                            }
                        })
                    })
                }
                // The card is invoked directly on the caller's composer p2, so it joins the
                // caller's composition; the incoming p3 is not forwarded.
                @Suppress("UNCHECKED_CAST")
                (content as Function2<Composer, Int, Unit>).invoke(p2, 0)
                // The Any return type needs a value, and a composable call yields Unit.
                return Unit
            }
            else -> {
                // Reached by every kind other than 0.
                function as Function0<Strategy>
                target as CarouselState
                auxiliary as CarouselItemDrawInfoImpl
                extra as Shape
                p1 as MeasureScope
                p2 as Measurable
                p3 as androidx.compose.ui.unit.Constraints
                val resolvedStrategy = function.invoke()
                // When this flag on the resolved strategy is false the item is never measured and
                // takes a 0 by 0 layout.
                return if (!resolvedStrategy.h_2) {
                    val width = 0
                    val height = 0
                    p1.layout(width, height, placementBlock = m0(4))
                } else {
                    val needVerticalLayout =
                        target.a.m().a() == androidx.compose.foundation.gestures.Orientation.Vertical
                    val isRtlLayoutDirection =
                        p1.layoutDirection == androidx.compose.ui.unit.LayoutDirection.Rtl
                    val strategyItemSize = resolvedStrategy.a()
                    val maxSize: androidx.compose.ui.unit.Constraints
                    // Constraints.copy takes minWidth, maxWidth, minHeight, maxHeight in that
                    // order; with an item size of 120.4 the vertical case pins height to 120 and
                    // the horizontal case pins width to 120, keeping the other axis's incoming
                    // bounds.
                    if (needVerticalLayout) {
                        // Vertical layout: keep the width bounds and fix the height to the item size.
                        val maxWidth = strategyItemSize.roundToInt()
                        maxSize = p3.copy(
                            p3.minWidth,
                            p3.maxWidth,
                            maxWidth,
                            maxWidth
                        )
                    } else {
                        // Horizontal layout: fix the width to the item size and keep the height bounds.
                        val maxHeight = strategyItemSize.roundToInt()
                        maxSize = p3.copy(
                            maxHeight,
                            maxHeight,
                            p3.minHeight,
                            p3.maxHeight
                        )
                    }

                    // The layout size below is read from two values of this placeable.
                    val placeable = p2.K(maxSize)

                    // The branches are checked in order, so an index equal to target.a.k() gets 1
                    // even when it is 0; otherwise index 0 gets 0 and index 4 gets 0.25.
                    val progressFraction = when (index) {
                        target.a.k() -> 1f
                        0 -> 0f
                        else -> 1f / index
                    }

                    // The placement block receives the fraction with the state, strategy, index,
                    // orientation and direction flags, draw info and shape, so placement follows
                    // the same strategy used for measuring.
                    p1.layout(
                        placeable.a,
                        placeable.b,
                        placementBlock = androidx.compose.material3.carousel.a_2(
                            placeable,
                            progressFraction,
                            target,
                            resolvedStrategy,
                            index,
                            needVerticalLayout,
                            auxiliary,
                            extra,
                            isRtlLayoutDirection
                        )
                    )
                }
            }
        }
    }
}
