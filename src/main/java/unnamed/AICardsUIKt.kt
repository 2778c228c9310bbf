/*
 * Builds Jetpack Compose pieces for an AI card-matching flow: a photo-upload dialog, an error
 * dialog, a promo banner, two example-photo panels, and a card-match panel with a switch and a
 * horizontal row of product picks. Every composable is stateless except ChangePhotoView's switch
 * lock. All data arrives as parameters and each user action leaves through a nullable callback, so
 * a control whose callback is null does nothing when tapped. Both dialogs share AICardDialogTitle,
 * and TopPicksView calls getTagView and getCardTagText to choose a tag label and colours from the
 * card's list position.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.zalrolix.fpie.R
import com.zalrolix.swbusiness.data.ProductItem
import com.zalrolix.swbusiness.kt.PhotoItem
import com.zalrolix.swbusiness.utils.ResHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Caps how many photo tiles AICardDialogContent lays out. With seven photos, only the first five
 * are drawn; the rest stay in the caller's list but are never shown.
 */
private val MAX_UPLOAD_PHOTO_SIZE = 5

/**
 * The dialog has two modes, chosen by selectionComplete. While it is false, tiles carry delete
 * badges and the buttons call onConfirm and onDismiss. When it is true, the badges are hidden and
 * the buttons call onConfirm and onSkip. The photo list belongs to the caller, so a deletion only
 * shows after the caller passes in a new list.
 */
@Composable
fun AICardDialogContent(
    selectionComplete: Boolean = false,
    photos: List<PhotoItem> = emptyList(),
    onEmptyAction: (() -> Unit)? = null,
    onPhotoClick: ((PhotoItem) -> Unit)? = null,
    onConfirm: (() -> Unit)? = null,
    onSkip: (() -> Unit)? = null,
    onDismiss: (() -> Unit)? = null
) {
    // The padding sits outside the Surface, so the 8 dp shadow and rounded corners have room
    // inside whatever container hosts the dialog.
    Surface(
        modifier = Modifier.padding(10.dp),
        shape = RoundedCornerShape(8.dp),
        shadowElevation = 8.dp
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top
        ) {
            // The close icon in the title reports through onDismiss, the same callback as the
            // lower button in the not-yet-complete mode.
            AICardDialogTitle(onClose = onDismiss)

            Image(
                modifier = Modifier.fillMaxWidth(),
                painter = painterResource(R.drawable.sbw_card_match_bg),
                contentDescription = "card match background"
            )
            // An empty list swaps the tile row for the upload prompt, so onEmptyAction is
            // reachable only while photos is empty.
            if (photos.isEmpty()) {
                EmptyPhotosView(onAdd = onEmptyAction)
            } else {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 10.dp)
                ) {
                    // Each tile gets weight(1f), so tiles split the row evenly. Three photos each
                    // take a third of the width minus 2 dp padding per side, and five take a fifth
                    // each. take never throws on short lists, so one photo fills the whole row.
                    photos.take(MAX_UPLOAD_PHOTO_SIZE).forEach { photo ->
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .padding(2.dp)
                        ) {
                            // onPhotoClick is wired as the delete handler. It fires only from a
                            // tile's delete badge, and only while selectionComplete is false,
                            // because showDelete is its negation.
                            PhotoItemView(
                                photo = photo,
                                showDelete = !selectionComplete,
                                onDelete = onPhotoClick
                            )
                        }
                    }
                }
            }
            // Both branches draw two full-width buttons in the same slots. Only the labels, the
            // font size and the lower button's callback differ.
            if (selectionComplete) {
                // The top button calls onConfirm in both modes, so the caller has to read its own
                // selection state to tell "OK" from "proceed".
                Button(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 5.dp, horizontal = 10.dp),
                    shape = RoundedCornerShape(0.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = colorResource(R.color.ucd_theme)
                    ),
                    onClick = { onConfirm?.invoke() },
                ) {
                    Text(
                        modifier = Modifier.wrapContentHeight(),
                        text = stringResource(R.string.common_ok),
                        color = Color.White
                    )
                }

                // In the complete mode, the lower skip button calls onSkip. The lower button in
                // the other mode has the same label but calls onDismiss.
                Button(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 5.dp, start = 10.dp, end = 10.dp),
                    shape = RoundedCornerShape(0.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFF5E524D)
                    ),
                    onClick = { onSkip?.invoke() },
                ) {
                    Text(
                        modifier = Modifier.wrapContentHeight(),
                        text = stringResource(R.string.ai_card_boost_skip),
                        color = Color.White
                    )
                }
            } else {
                // The 12 sp font applies only to this mode's labels; the complete mode uses the
                // default text size.
                Button(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 5.dp, horizontal = 10.dp),
                    shape = RoundedCornerShape(0.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = colorResource(R.color.ucd_theme)
                    ),
                    onClick = { onConfirm?.invoke() },
                ) {
                    Text(
                        modifier = Modifier.wrapContentHeight(),
                        text = stringResource(R.string.ai_card_proceed),
                        color = Color.White,
                        fontSize = 12.sp
                    )
                }

                // This button calls onDismiss, the same callback as the title's close icon, so
                // both exits reach the caller identically.
                Button(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 5.dp, start = 10.dp, end = 10.dp),
                    shape = RoundedCornerShape(0.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFF5E524D)
                    ),
                    onClick = { onDismiss?.invoke() },
                ) {
                    Text(
                        modifier = Modifier.wrapContentHeight(),
                        text = stringResource(R.string.ai_card_boost_skip),
                        color = Color.White,
                        fontSize = 12.sp
                    )
                }
            }

            // The footer is drawn at its intrinsic aspect, scaled to the full dialog width.
            Image(
                modifier = Modifier.fillMaxWidth(),
                painter = painterResource(R.drawable.sbw_card_match_footer),
                contentDescription = "card match footer"
            )
        }
    }
}

/**
 * Shared header for both dialogs: a centred logo with a close icon pinned to the right edge, then
 * a banner image. clickable comes after size(24.dp), so the tap area is exactly the 24 dp icon.
 */
@Composable
fun AICardDialogTitle(onClose: (() -> Unit)? = null) {
    Column(
        verticalArrangement = Arrangement.Top
    ) {
        Box(
            Modifier
                .padding(5.dp)
                .fillMaxWidth()
        ) {
            Image(
                modifier = Modifier.align(Alignment.TopCenter),
                painter = painterResource(R.drawable.swb_simple_icon),
                contentDescription = "app logo"
            )
            Icon(
                painter = painterResource(R.drawable.swb_ic_close_black_48dp),
                contentDescription = "close icon",
                tint = Color(0xFF5E524D),
                modifier = Modifier
                    .size(24.dp)
                    .align(Alignment.CenterEnd)
                    .clickable {
                        onClose?.invoke()
                    }
            )
        }
        // aspectRatio fixes height from width. At 300 dp available, the banner is 240 dp wide (0.8
        // × 300) and about 51.5 dp tall (240 ÷ 4.6585364).
        Image(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .fillMaxWidth(0.8f)
                .aspectRatio(4.6585364f),
            painter = painterResource(R.drawable.sbw_card_match_bg),
            contentDescription = "card match"
        )
    }
}

@Composable
@Preview
fun CardMatchErroDialogContent(
    onDismiss: (() -> Unit)? = null,
    onRetry: (() -> Unit)? = null,
    onCancel: (() -> Unit)? = null
) {
    Surface(
        modifier = Modifier.padding(10.dp),
        shape = RoundedCornerShape(8.dp),
        shadowElevation = 8.dp
    ) {

        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top
        ) {
            AICardDialogTitle(onClose = onDismiss)

            // Width is 86.3% of the dialog and the ratio is 296:240. At 300 dp the image is about
            // 258.9 dp wide and 209.9 dp tall.
            Image(
                modifier = Modifier
                    .fillMaxWidth(0.863f)
                    .align(Alignment.CenterHorizontally).aspectRatio(296.0f / 240),
                painter = painterResource(R.drawable.swb_cr_sad_face),
                contentDescription = "card match"
            )

            // fillMaxWidth with TextAlign.Center centres wrapped lines; the vertical padding
            // spaces the message from the picture and the buttons.
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.CenterHorizontally)
                    .padding(horizontal = 5.dp, vertical = 20.dp),
                text = stringResource(R.string.ai_card_generate_failed_desc),
                color = Color(0xFF5E524D),
                fontSize = 12.sp,
                textAlign = TextAlign.Center
            )

            // Retry and cancel follow the same two-button styling as the upload dialog: theme
            // colour on top, dark fill below, square corners.
            Button(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 5.dp, horizontal = 10.dp),
                shape = RoundedCornerShape(0.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = colorResource(R.color.ucd_theme)
                ),
                onClick = { onRetry?.invoke() },
            ) {
                Text(
                    modifier = Modifier.wrapContentHeight(),
                    text = stringResource(R.string.common_retry),
                    color = Color.White
                )
            }

            Button(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 5.dp, start = 10.dp, end = 10.dp),
                shape = RoundedCornerShape(0.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFF5E524D)
                ),
                onClick = { onCancel?.invoke() },
            ) {
                Text(
                    modifier = Modifier.wrapContentHeight(),
                    text = stringResource(R.string.common_cancel),
                    color = Color.White
                )
            }

            // A 210:41 ratio makes the footer about 58.6 dp tall at 300 dp wide.
            Image(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.CenterHorizontally).aspectRatio(210.0f / 41),
                painter = painterResource(R.drawable.sbw_card_match_footer),
                contentDescription = "card match"
            )

        }
    }
}

/**
 * Maps a list position to a tag label. Positions 0, 1 and 2 each have their own string; every
 * other index, negative ones included, falls to ai_card_tag4. For example, position 7 yields
 * ai_card_tag4. It is not composable and reads strings through ResHelper, so it can run outside
 * composition.
 */
internal fun getCardTagText(index: Int): String? {
    val text = when (index) {
        0 -> ResHelper.getString(R.string.ai_card_tag1)
        1 -> ResHelper.getString(R.string.ai_card_tag2)
        2 -> ResHelper.getString(R.string.ai_card_tag3)
        else -> ResHelper.getString(R.string.ai_card_tag4)
    }

    return text
}

/**
 * Upload prompt whose height is half its width because of aspectRatio(2.0f). It centres the
 * caption and a button at 60% width that calls onAdd.
 */
@Composable
@Preview
fun EmptyPhotosView(onAdd: (() -> Unit)? = null) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(2.0f)
    ) {
        Column(
            modifier = Modifier
                .align(Alignment.Center)
                .fillMaxWidth()
        ) {
            // The caption's wording comes from resources, but the actual limit on tiles is
            // MAX_UPLOAD_PHOTO_SIZE in this file; the two need to be kept in step by hand.
            Text(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(vertical = 5.dp),
                text = stringResource(R.string.ai_card_upload_up_to_5_photos),
                color = Color(0xFF5E524D),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium
            )

            Button(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .fillMaxWidth(0.6f),
                shape = RoundedCornerShape(0.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = colorResource(R.color.ucd_theme)
                ),
                onClick = { onAdd?.invoke() },
                content = {

                }
            )
        }
    }
}


/**
 * One product card of fixed width. Selection is read from product.selected. The radio only reports
 * a tap through onSelect, so the caller must update selected and recompose for the check to move.
 * The String handed to onSelect is title, or the ai_card_recommended string when title is null.
 */
@Composable
fun TopPicksView(
    width: Dp, product: ProductItem, position: Int,
    title: String?,
    onSelect: ((ProductItem, String) -> Unit)? = null, content: (@Composable ((ProductItem) -> Unit))? = null
) {
    Card(
        modifier = Modifier
            .width(width),
        shape = RoundedCornerShape(20.dp)
    ) {
        Column(
            modifier = Modifier,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // content, the tag and the radio share one Box, so later children draw over earlier
            // ones. The tag and radio therefore sit on top of whatever content draws for the
            // product.
            Box(
                modifier = Modifier.fillMaxWidth()
            ) {
                // When content is null, the Box shrinks to the tag and radio heights, because
                // nothing else gives it a size.
                content?.invoke(product)
                getTagView(
                    modifier = Modifier.align(Alignment.TopStart),
                    index = position
                )
                // The RadioButton has no local state; tapping an already selected card still calls
                // onSelect again.
                RadioButton(
                    modifier = Modifier.align(Alignment.TopEnd),
                    selected = product.selected,
                    onClick = {
                        onSelect?.invoke(
                            product, title ?: ResHelper.getString(R.string.ai_card_recommended)
                        )
                    },
                    colors = RadioButtonDefaults.colors(
                        selectedColor = colorResource(R.color.ucd_theme),
                        unselectedColor = colorResource(R.color.ucd_main_text),
                    )
                )
            }

            // Names longer than two lines are cut after the second line.
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 5.dp),
                maxLines = 2,
                text = product.name,
                color = Color(0xFF5E524D),
                textAlign = TextAlign.Center,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium
            )
        }
    }
}

/**
 * Positions 0 and 1 get one colour pair, and every other position gets a second pair. The label
 * comes from getCardTagText with the same index. So position 2 uses the second colours with its
 * own tag3 label, while positions 3 and up share tag4.
 */
@Composable
private fun getTagView(modifier: Modifier, index: Int) {
    // Both vals are assigned in every when branch, which lets Kotlin accept them as definitely
    // initialised before use.
    val bgColor: Color
    val textColor: Color

    when (index) {
        0, 1 -> {
            bgColor = Color(0xFFF16650)
            textColor = Color.White
        }

        else -> {
            bgColor = Color(0xFFD1FAE5)
            textColor = Color(0xFF0A5C33)
        }
    }

    val text = getCardTagText(index)
    // The caller's modifier carries the alignment inside TopPicksView's Box; the padding here
    // insets the tag from the card corner.
    Box(
        modifier = modifier
            .padding(5.dp)
    ) {
        Text(
            modifier = Modifier
                .background(bgColor, shape = RoundedCornerShape(5.dp))
                .padding(horizontal = 3.dp),
            text = text!!,
            color = textColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        )
    }
}

/**
 * Promo banner whose height is width ÷ 7.36, about 48.9 dp at 360 dp wide. The left 45% holds two
 * title images and the right 45% image acts as the button. Only that right image is clickable, and
 * it calls onTryIt.
 */
@Composable
@Preview
fun MakeMyCardButtonView(onTryIt: (() -> Unit)? = null) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(7.36f)
            .background(Color(0xFFE4F4FD))
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 5.dp, vertical = 5.dp)
        ) {
            // The stacked title images take their heights from fixed ratios, so the column's
            // height follows its width rather than the banner's.
            Column(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .fillMaxWidth(0.45f)
            ) {
                Image(
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(6.0617285f),
                    painter = painterResource(R.drawable.swb_icon_card_match),
                    contentDescription = "card match"
                )
                Image(
                    modifier = Modifier
                        .padding(start = 3.dp, top = 3.dp)
                        .fillMaxWidth(0.97f)
                        .align(Alignment.CenterHorizontally)
                        .aspectRatio(13.636364f),
                    painter = painterResource(R.drawable.swb_find_your_card),
                    contentDescription = "card match"
                )
            }
            // CenterEnd alignment keeps this image at the right edge regardless of the left
            // column's height.
            Image(
                modifier = Modifier
                    .clickable(enabled = true) {
                        onTryIt?.invoke()
                    }
                    .align(Alignment.CenterEnd)
                    .fillMaxWidth(0.45f)
                    .aspectRatio(5.125f),
                painter = painterResource(R.drawable.swb_icon_make_my_card),
                contentDescription = "try it now"
            )
        }
    }
}

/**
 * Caption row with a check badge above a sample photo. The caller's modifier sets the size and
 * position. TooCloseUpView uses the same structure, so at equal widths the two come out the same
 * height.
 */
@Composable
fun MuchBetterView(modifier: Modifier) {
    Column(
        modifier = modifier
    ) {
        Row(
            modifier = Modifier.align(Alignment.CenterHorizontally)
        ) {
            // An 18 dp circle holding a 14 dp icon leaves a 2 dp ring of badge colour on each
            // side.
            Box(
                modifier = Modifier
                    .size(18.dp)
                    .background(Color(0xFF367420), CircleShape),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = Icons.Filled.Check,
                    contentDescription = "Checkmark",
                    modifier = Modifier.size(14.dp),
                    tint = Color.White,
                )
            }
            Text(
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .padding(start = 3.dp),
                text = stringResource(R.string.ai_card_much_better),
                color = Color(0xFF5E524D),
                fontSize = 12.sp
            )
        }
        // The photo is taller than it is wide: at 100 dp wide it is about 112.3 dp tall (100 ÷
        // 0.8906009).
        Image(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(0.8906009f),
            painter = painterResource(R.drawable.swb_cr_sample_photo2),
            contentDescription = "much better"
        )
    }
}

/**
 * Card-match panel containing title images, a change-photo image button, a labelled switch and an
 * animated row of TopPicksView cards. The switch only displays enabled; flipping it reports
 * through onToggle and never changes enabled here. The card row shows only while enabled is true
 * and items is non-empty. headerContent doubles as the select callback for every card, and when it
 * is null no row is built.
 */
@Composable
fun ChangePhotoView(
    items: List<ProductItem> = emptyList(),
    enabled: Boolean = true,
    onChangePhoto: (() -> Unit)? = null,
    onToggle: ((Boolean) -> Unit)? = null,
    headerContent: ((ProductItem, String) -> Unit)? = null,
    rowContent: (@Composable ((ProductItem) -> Unit))? = null
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFFE4F4FD))
    ) {
        // remember keeps this flag across recompositions. It resets to true when the view leaves
        // and re-enters composition.
        var clickState = remember { mutableStateOf(true) }
        // The scope is tied to this composition, so any pending toggle job is cancelled when the
        // view leaves it.
        val scope = rememberCoroutineScope()
        // Holds the latest toggle job so that the next toggle can cancel the previous one before
        // starting its own.
        val switchJob = remember { mutableStateOf<Job?>(null) }

        // The two title images use fixed width fractions and ratios, so this header's height
        // scales with the panel width.
        Column(
            modifier = Modifier
                .padding(top = 5.dp)
                .fillMaxWidth()
        ) {
            Image(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .fillMaxWidth(0.746594f)
                    .aspectRatio(6.0617285f),
                painter = painterResource(R.drawable.swb_icon_card_match),
                contentDescription = "card match"
            )
            Image(
                modifier = Modifier
                    .padding(start = 3.dp, top = 3.dp)
                    .fillMaxWidth(0.5258856f)
                    .align(Alignment.CenterHorizontally).aspectRatio(13.636364f),
                painter = painterResource(R.drawable.swb_find_your_card),
                contentDescription = "find you card"
            )
        }

        // A Box lets the change-photo image and the switch row overlap-align at opposite ends: 40%
        // on the left, 60% on the right.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 10.dp)
        ) {
            // Tapping this image calls onChangePhoto; the panel itself keeps no record of the tap.
            Image(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .clickable {
                        onChangePhoto?.invoke()
                    }
                    .fillMaxWidth(0.4f)
                    .aspectRatio(5.34375f),
                painter = painterResource(R.drawable.swb_ic_change_photo),
                contentDescription = "change photo"
            )

            Row(
                modifier = Modifier
                    .fillMaxWidth(0.6f)
                    .align(Alignment.CenterEnd)
            ) {

                // weight(1f) lets the label take all the row width the switch does not need.
                Text(
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .weight(1.0f),
                    text = stringResource(R.string.ai_card_show_card_match),
                    color = Color(0xFF5E524D),
                    fontSize = 13.sp,
                    textAlign = TextAlign.Start
                )

                // checked comes straight from enabled, so the switch snaps back unless the caller
                // changes enabled after onToggle.
                Switch(
                    modifier = Modifier
                        .padding(start = 5.dp)
                        .wrapContentWidth(align = Alignment.End),
                    checked = enabled,
                    onCheckedChange = { checked ->
                        // Keep the switch disabled until the toggle has been handled
                        clickState.value = false
                        switchJob.value?.cancel()
                        switchJob.value = scope.launch {
                            // onToggle runs inside the launched coroutine rather than directly in
                            // the click handler, so onCheckedChange returns before it runs.
                            onToggle?.invoke(checked)
                            // Runs after onToggle returns and re-enables the switch for the next
                            // change.
                            clickState.value = true
                        }
                    },
                    thumbContent = {},
                    enabled = clickState.value,
                    colors = SwitchDefaults.colors().copy(
                        checkedTrackColor = Color(0xFFFA8158),
                        uncheckedThumbColor = Color.White,
                        uncheckedTrackColor = Color(0xFFA9A9A9),
                        uncheckedBorderColor = Color(0xFFA9A9A9),
                        disabledCheckedTrackColor = Color(0xFFFA8158),
                        disabledUncheckedThumbColor = Color.White,
                        disabledUncheckedTrackColor = Color(0xFFA9A9A9),
                        disabledUncheckedBorderColor = Color(0xFFA9A9A9)
                    )
                )
            }
        }

        // AnimatedVisibility animates the row in or out whenever enabled or the emptiness of items
        // changes.
        AnimatedVisibility(
            visible = enabled && items.isNotEmpty(),
        ) {
            // let skips the whole LazyRow when headerContent is null, even though the visibility
            // condition holds.
            headerContent?.let {
                LazyRow(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.spacedBy(
                        space = with(
                            LocalDensity.current
                        ) { 5f.dp.roundToPx().toDp() }
                    )
                ) {
                    // Each index becomes a 90 dp TopPicksView with position equal to that index,
                    // so the first two cards get the first tag colours. title is null, so onSelect
                    // always receives the ai_card_recommended string.
                    items(
                        count = items.size,
                        itemContent = {
                            TopPicksView(
                                width = 90.dp,
                                product = items[it],
                                position = it,
                                title = null,
                                onSelect = headerContent,
                                content = rowContent
                            )
                        }
                    )
                }
            }
        }
    }
}

/**
 * Square bordered tile that shows a Glide thumbnail once uploadResponse has a non-empty
 * thumbWebSignedUrl, and a spinner otherwise. The delete badge needs both a URL and showDelete, so
 * a tile still waiting for its URL offers no delete from here.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun PhotoItemView(
    photo: PhotoItem,
    showDelete: Boolean = false,
    onDelete: ((PhotoItem) -> Unit)? = null
) {
    Box(
        modifier = Modifier
            .background(Color(0xFFD3D3D3))
            .fillMaxWidth()
            .aspectRatio(1.0f)
            .border(2.dp, colorResource(R.color.ucd_theme))
    ) {
        // A null uploadResponse, a null URL and an empty URL all lead to the spinner branch.
        val url = photo.uploadResponse?.thumbWebSignedUrl
        if (!url.isNullOrEmpty()) {
            // Glide loads the URL itself; the tile shows whatever Glide draws while loading or on
            // failure, because this branch has no fallback of its own.
            GlideImage(
                modifier = Modifier
                    .aspectRatio(1.0f)
                    .align(Alignment.Center)
                    .fillMaxSize(),
                model = url, contentDescription = "product thumbnail"
            )
            if (showDelete) {
                // The badge is 23% of the tile width, square, and clipped to a circle. Tapping it
                // calls onDelete with this tile's photo.
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .fillMaxWidth(0.23f)
                        .padding(2.dp)
                        .aspectRatio(1.0f)
                        .clip(CircleShape)
                        .background(Color.White)
                        .clickable {
                            onDelete?.invoke(photo)
                        }
                ) {
                    Icon(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .fillMaxSize(0.9f),
                        imageVector = Icons.Filled.Delete,
                        contentDescription = "delete",
                        tint = Color.Red,
                    )
                }
            }
        } else {
            // The spinner stays until a recomposition supplies a photo whose response carries a
            // URL.
            CircularProgressIndicator(
                modifier = Modifier
                    .size(20.dp)
                    .align(Alignment.Center),
                color = Color.Gray
            )
        }
    }
}

/**
 * Same layout as MuchBetterView, with a different badge colour, a close icon, another caption and
 * another sample photo.
 */
@Composable
fun TooCloseUpView(modifier: Modifier) {
    Column(
        modifier = modifier
    ) {
        Row(
            modifier = Modifier.align(Alignment.CenterHorizontally)
        ) {
            Box(
                modifier = Modifier
                    .size(18.dp)
                    .background(Color(0xFFEB3D31), CircleShape),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = Icons.Filled.Close,
                    contentDescription = "Checkmark",
                    modifier = Modifier.size(14.dp),
                    tint = Color.White,
                )
            }
            Text(
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .padding(start = 3.dp),
                text = stringResource(R.string.ai_card_too_close_up),
                color = Color(0xFF5E524D),
                fontSize = 12.sp
            )
        }
        // Same 0.8906009 ratio as MuchBetterView's photo, so the two panels match in height at
        // equal widths.
        Image(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(0.8906009f),
            painter = painterResource(R.drawable.swb_cr_sample_photo1),
            contentDescription = "too close up"
        )
    }
}
