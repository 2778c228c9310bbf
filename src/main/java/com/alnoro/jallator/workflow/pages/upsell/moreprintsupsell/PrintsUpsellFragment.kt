/*
 * Renders the prints upsell page in Compose inside a toolbar fragment: a header text, one row per
 * upsell item and a bottom button that calls viewModel.goNext. The view model is shared with
 * PrintsUpsellActivity, which fills its items before the page shows. Tapping a row replaces that
 * item in viewModel.items with a copy whose selected flag is flipped, and writes the same flag
 * into Cart under the item's upgradeKey. OverlayAndPhoto draws cart photos into the overlay's
 * slots and the overlay image on top of them. For each slot it picks a photo whose orientation
 * matches the slot's shape and rotates the photo when the orientations disagree.
 */
package com.alnoro.jallator.workflow.pages.upsell.moreprintsupsell

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.activityViewModels
import androidx.fragment.compose.content
import androidx.lifecycle.Lifecycle

import com.alnoro.jallator.utilities.networking.JallaTorAPI
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.zalrolix.ucdcontract.BaseToolbarFragment
import android.graphics.Rect
import android.graphics.Typeface
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.SubscriptSpan
import android.text.style.SuperscriptSpan
import android.text.style.UnderlineSpan
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.bumptech.glide.load.resource.bitmap.Rotate
import com.alnoro.jallator.Cart
import com.alnoro.jallator.utilities.model.CartUtil
import com.alnoro.jallator.workflow.pages.upsell.moreprintsupsell.model.PrintsUpsellItem
import com.alnoro.wrenda.commonlibrary.tools.device.ScreenUtil
import com.alnoro.wrenda.commonlibrary.tools.html.HtmlTagFormatter
import com.zalrolix.exp.FinanceMath
import com.zalrolix.fpa.common.theme.FPAThemeConst
import com.zalrolix.fpa.composeview.BottomButton
import com.zalrolix.fpa.composeview.RoundCheckBox
import com.zalrolix.fpa.helper.ComposeColorUtil
import com.zalrolix.fpa.helper.ComposePCUUtil
import com.zalrolix.fpa.helper.ComposeSizeUtil
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.utils.BitmapUtil

class PrintsUpsellFragment : BaseToolbarFragment() {
    /**
     * This is the activity-scoped instance, so it holds the items that PrintsUpsellActivity placed
     * from the intent.
     */
    val viewModel by activityViewModels<PrintsUpsellViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to this fragment's view lifecycle, so the live chat item appears only while it is
        // RESUMED and is removed once the view is destroyed.
        requireActivity().addMenuProvider(PrintsUpsellMenuProvider(this), viewLifecycleOwner, Lifecycle.State.RESUMED)
        // The screen event and the Amplitude event are sent each time the view is created,
        // including when it is created again after a configuration change.
        JallaTorAPI.trackScreenEvent("enter_screen", "upsell_page", null, null)
        AmplitudeEventHelper.sendAmplitudeEvent("Product.Upsell.Screen.Displayed")
    }

    override fun release() = Unit

    override fun getFragmentContent(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // content builds a ComposeView that hosts the page.
        return content {
            PrintsUpsellPage(viewModel, this::onNext)
        }
    }

    private fun onNext() {
        viewModel.goNext(this)
    }
}

@Composable
fun PrintsUpsellPage(
    viewModel: PrintsUpsellViewModel,
    onNext: () -> Unit,
) {
    // Rows reflect a selection only because onClick stores a new copy in this list. Mutating an
    // item in place would leave the row unchanged.
    val items = viewModel.items

    val headerText: String = viewModel.textState.value

    Box {

        // The bottom padding matches the 66dp BottomButton, so the last row can scroll out from
        // under the button.
        LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 66.dp)) {
            item {
                Text(text = headerText)
            }

            // Rows are keyed by item.key(), so a replaced copy keeps its row and scroll position
            // as long as its key is unchanged.
            items(items, key = { it.key() })
            { item ->

                PrintsUpsellItemView(
                    item = item,
                    onClick = remember(viewModel, item) {
                        {
                            // For example, an item with selected = false gives checked = true. Its
                            // list entry is replaced by a copy with selected = true, and the cart
                            // gets (upgradeKey, true). indexOf matches by equality. If no entry
                            // matches, the list is left alone, but the cart is still updated.
                            val checked = item.selected.not()
                            val index = viewModel.items.indexOf(item)
                            if (index != -1) {
                                viewModel.items[index] = item.copy(selected = checked)
                            }
                            Cart.getInstance().setPhotoBoxChecked(item.upgradeKey, checked)
                        }
                    }
                )
            }
        }

        // The button is aligned over the bottom of the Box on top of the list, not placed after
        // it.
        BottomButton(
            Modifier
                .fillMaxWidth()
                .height(66.dp)
                .align(Alignment.BottomCenter),
            onClick = onNext
        )
    }
}

@Composable
fun PrintsUpsellItemView(
    item: PrintsUpsellItem, onClick: () -> Unit = {}
) {

    val context = LocalContext.current

    // The screen scale is computed once per item view and multiplies the font sizes below. For
    // example, a scale of 1.2 turns the 17sp title into 20.4sp.
    val scale = remember {
        ScreenUtil.getScreenScale(context)
    }
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

        // This draws nothing when the item has no overlay, so the row then starts directly with
        // the checkbox line.
        OverlayAndPhoto(item)

        val interactionSource = remember { MutableInteractionSource() }

        // The whole row toggles with no ripple, because indication is null. The checkbox ignores
        // the value it reports and calls the same onClick, so both paths flip the flag once.
        Row(
            modifier = Modifier
                .padding(horizontal = 12.dp, vertical = 10.dp)
                .fillMaxWidth()
                .wrapContentHeight()
                .clickable(
                    interactionSource, onClick = onClick, indication = null
                ),
        ) {

            RoundCheckBox(
                item.selected, modifier = Modifier
                    .padding(6.dp)
                    .size(32.dp), onCheckedChange = {
                    onClick()
                })

            Column(
                modifier = Modifier
                    .padding(start = 8.dp, end = 4.dp)
                    .weight(1f),
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.Start
            ) {

                Text(
                    text = AnnotatedString.fromHtml(item.title),
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = (17 * scale).sp,
                    fontWeight = FontWeight.Bold
                )

                // A null subtitle is shown as empty text.
                Text(
                    text = (item.subTitle ?: "").let {
                        AnnotatedString.fromHtml(it)
                    },
                    color = FPAThemeConst.colorTheme.hintTextColor,
                    fontSize = (15 * scale).sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = (19 * scale).sp,
                )

                // The amount line appears only when amountTxt is non-null and non-empty.
                item.amountTxt?.takeIf { it.length > 0 }?.let { amountTxt ->

                    val isHtml = amountTxt.startsWith("<html>")
                    // The HTML is formatted again only when amountTxt changes, not on every
                    // recomposition.
                    val text: Spanned = remember(amountTxt) {
                        HtmlTagFormatter().formatHtml(context, amountTxt)
                    }

                    // The Spanned text is converted to an AnnotatedString. Its plain text is
                    // appended at offset 0, so every span's start and end can be reused as is.
                    // Each recognised span type becomes a matching SpanStyle. Other span types,
                    // and StyleSpans with other styles such as NORMAL, add no style.
                    val amountTxtSpanned = AnnotatedString.Builder().apply {
                        append(text.toString())

                        val spans = text.getSpans(0, text.length, Any::class.java)
                        for (span in spans) {
                            val start = text.getSpanStart(span)
                            val end = text.getSpanEnd(span)
                            when (span) {
                                is BackgroundColorSpan -> addStyle(
                                    SpanStyle(background = Color(span.backgroundColor)),
                                    start,
                                    end
                                )

                                is ForegroundColorSpan -> addStyle(
                                    SpanStyle(color = Color(span.foregroundColor)), start, end
                                )

                                is RelativeSizeSpan -> addStyle(
                                    SpanStyle(fontSize = span.sizeChange.em), start, end
                                )

                                is UnderlineSpan -> addStyle(
                                    SpanStyle(textDecoration = TextDecoration.Underline),
                                    start,
                                    end
                                )

                                is StrikethroughSpan -> addStyle(
                                    SpanStyle(textDecoration = TextDecoration.LineThrough),
                                    start,
                                    end
                                )

                                is SubscriptSpan -> addStyle(
                                    SpanStyle(baselineShift = BaselineShift.Subscript),
                                    start,
                                    end
                                )

                                is SuperscriptSpan -> addStyle(
                                    SpanStyle(baselineShift = BaselineShift.Superscript),
                                    start,
                                    end
                                )

                                is StyleSpan -> {
                                    when (span.style) {
                                        Typeface.BOLD -> addStyle(
                                            SpanStyle(fontWeight = FontWeight.Bold), start, end
                                        )

                                        Typeface.ITALIC -> addStyle(
                                            SpanStyle(fontStyle = FontStyle.Italic), start, end
                                        )

                                        Typeface.BOLD_ITALIC -> addStyle(
                                            SpanStyle(
                                                fontWeight = FontWeight.Bold,
                                                fontStyle = FontStyle.Italic
                                            ), start, end
                                        )
                                    }
                                }
                            }
                        }
                    }.toAnnotatedString()

                    // Color precedence: red when the text starts with "<html>". Otherwise the
                    // colour parsed from amountColor, and the theme's error colour if that parse
                    // yields null.
                    val color = if (isHtml) Color.Red else null

                    Text(
                        text = amountTxtSpanned,
                        color = color
                            ?: ComposeColorUtil.colorFromHex(item.amountColor)
                            ?: MaterialTheme.colorScheme.error,
                        fontSize = (17 * scale).sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }

    }
}

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun OverlayAndPhoto(item: PrintsUpsellItem) {
    // Without an overlay the composable returns before the Box, so no image area is laid out.
    val overlay = item.overlay ?: return

    // This starts at zero and is set by onSizeChanged, so slot photos are drawn only after the
    // first measurement.
    var viewSize by remember {
        mutableStateOf(IntSize.Zero)
    }

    Box(modifier = Modifier
        .fillMaxWidth()
        .aspectRatio(overlay.width.toFloat() / overlay.height)
        .onSizeChanged {
            viewSize = it
        }) {

        if (viewSize.width > 0) {

            for (slot in (overlay.slots ?: emptyList())) {

                // r maps overlay pixel coordinates to view pixels. For example, a 1080px-wide view
                // with a 540px overlay gives r = 2.0, so a slot at left 50 is drawn at 100px.
                // coerceAtLeast(1) keeps a zero overlay width from dividing by zero.
                val r = viewSize.width
                    .toFloat() / overlay.width.coerceAtLeast(1)

                val rect = Rect(slot.left, slot.top, slot.right, slot.bottom)

                val rectWidth: Float = rect.width() * r
                val rectHeight: Float = rect.height() * r

                // The corner margins are scaled by the same r as the slot. Null margins are passed
                // to buildCornerMatrix as null.
                val rs: ArrayList<Float>? = slot.margins?.let { marginsF ->
                    ArrayList<Float>(marginsF.map { it * r })
                }
                val matrix = ComposePCUUtil.buildCornerMatrix(rs, rectWidth, rectHeight)

                val upgradeKey = item.upgradeKey

                val slotRectRatio = slot.slotRectRatio

                // Picks a cart photo whose orientation matches the slot's shape
                val cartItem = run {

                    var cartItem1: Cart.CartItem? = null
                    val items = Cart.getInstance().items
                    if (upgradeKey == "upgrade_back_printing") {
                        cartItem1 = when {
                            slotRectRatio in 0.9f..1.1f -> {
                                items.find {
                                    it.isSquare() && with(CartUtil) { it.hasDimensions() }
                                }
                            }

                            FinanceMath.isGreater(slotRectRatio, 1.0f) -> {
                                items.find {
                                    it.isLandscape() && with(CartUtil) { it.hasDimensions() }
                                }
                            }

                            else -> {
                                items.find {
                                    it.isPortrait() && with(CartUtil) { it.hasDimensions() }
                                }
                            }
                        }
                        if (cartItem1 == null) {
                            cartItem1 = items.find { with(CartUtil) { it.hasDimensions() } }
                                ?: items.firstOrNull()
                        }
                    } else {
                        cartItem1 = when {
                            slotRectRatio in 0.9f..1.1f -> {
                                items.find { it.isSquare() && with(CartUtil) { it.is4x6() } }
                            }

                            FinanceMath.isGreater(slotRectRatio, 1.0f) -> {
                                items.find { it.isLandscape() && with(CartUtil) { it.is4x6() } }
                            }

                            else -> {
                                items.find { it.isPortrait() && with(CartUtil) { it.is4x6() } }
                            }
                        }
                        if (cartItem1 == null) {
                            cartItem1 = items.find { with(CartUtil) { it.is4x6() } } ?: items.firstOrNull()
                        }
                    }

                    return@run cartItem1
                }
                // An empty cart makes this return from OverlayAndPhoto itself, since Box is
                // inline. The remaining slots and the overlay image at the end are then not drawn.
                val cartItem1 = cartItem ?: return

                val preview = cartItem1.preview

                // The photo is rotated 270 degrees when a portrait photo goes into a
                // wider-than-tall, non-square slot, or a landscape photo into a portrait slot. For
                // example, a 300x200 slot with a portrait photo gives 270, and in every other case
                // the rotation is 0.
                val rotate = if ((cartItem1.isPortrait()
                            && PhotoEditHelperBase.isSquareSize(rect.width().toFloat(), rect.height().toFloat())
                            .not()
                    && rect.width() > rect.height())
                    || (cartItem1.isLandscape() && with(BitmapUtil) { rect.isPortraitRect() })
                ) 270 else 0

                // Offset and size are computed in view pixels through r and converted with
                // ComposeSizeUtil.getPxFloat. Bounds clipping comes first, then the corner-shaped
                // path.
                val modifier3 = Modifier
                    .offset(
                        x = ComposeSizeUtil.getPxFloat(slot.left * r),
                        y = ComposeSizeUtil.getPxFloat(slot.top * r)
                    )
                    .size(
                        width = ComposeSizeUtil.getPxFloat(rectWidth),
                        height = ComposeSizeUtil.getPxFloat(rectHeight)
                    )
                    .clipToBounds()
                    .drawWithContent {
                        // The photo is clipped to the border path built from the corner matrix,
                        // and within that to the slot's own rectangle.
                        clipPath(ComposePCUUtil.buildMagicBoxBorder(arrayOf(matrix), size)) {
                            clipRect(
                                right = size.width, bottom = size.height
                            ) {
                                this@drawWithContent.drawContent()
                            }
                        }
                    }
                Box(
                    modifier = modifier3
                ) {

                    GlideImage(
                        preview, "",
                        modifier = Modifier.fillMaxSize(),
                        alignment = Alignment.Center,
                        contentScale = ContentScale.Crop,
                    ) {
                        it.transform(Rotate(rotate))
                    }
                }
            }
        }

        // The overlay image is drawn last, so it sits on top of every slot photo and fills the
        // box.
        GlideImage(overlay.link, "", modifier = Modifier.fillMaxSize())
    }
}
