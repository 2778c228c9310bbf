/*
 * Builds composable content lambdas and plain callbacks that connect fragments and view models to
 * Compose UI. Each builder captures its arguments in a closure and returns it, and the object
 * itself holds no state, so a builder can be called again for each host. The UI lambdas send
 * clicks back through the captured fragment or callback. The selection callbacks either update
 * view model state and then call their completion callback, or forward the picked data unchanged.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.foundation.background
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.zalrolix.fpa.common.FPATrackHelper
import com.zalrolix.fpa.composeview.aiposter.ZoomableImage
import com.zalrolix.fpa.model.OverlaySlot
import com.zalrolix.fpa.model.ShoppingCartUpselling
import com.zalrolix.fpa.repository.HangingOptionsRepository
import com.zalrolix.fpa.viewmodel.factory.ExtraOptionsViewModelFactory
import com.zalrolix.fpie.R
import com.zalrolix.swbusiness.utils.DesignType
import com.zalrolix.ucd.fragment.UcdPdpViewModel
import com.zalrolix.ucd.model.PhotoObject
import unnamed.HangingOptionsViewModel
import unnamed.localHangingOptionsViewModel

object ComposableContentLambda {

    // Content of the AI zoom view opened from the designer page.
    fun aiZoomContent(imageUrl: String, fragment: DesignerFragment): @Composable () -> Unit = {
        ZoomableImage(imageUrl, { fragment.closeAIZoom() })
    }

    // Bottom bar of the designer page; the flag comes from the observed state.
    fun bottomViewContent(fragment: DesignerFragment, state: State<Boolean>): @Composable () -> Unit = {
        BottomView(Modifier, state.value, { fragment.onBottomViewClick() })
    }

    // Creates the hanging options view model, fills it from the fragment and provides it to the page.
    fun hangingOptionsContent(
        fragment: HangingOptionsFragment,
        hostFragment: HangingOptionsFragment,
    ): @Composable () -> Unit = {
        val factory = remember { ExtraOptionsViewModelFactory(HangingOptionsRepository()) }
        val model = viewModel<HangingOptionsViewModel>(factory = factory)
        model.optionKey = fragment.optionKey
        model.upsellName = fragment.upsellName
        CompositionLocalProvider(localHangingOptionsViewModel provides model) {
            // The page gets the model both as a parameter and through
            // localHangingOptionsViewModel, so deeper composables can read it without a parameter.
            // optionKey and upsellName are reassigned on every recomposition before the page is
            // composed, so the model sees the fragment's current values. The remembered factory
            // matters only when viewModel first creates the instance for its owner.
            HangingOptionsPage(hostFragment, model, fragment)
        }
    }

    // Tracks the chosen option and stores it as the new orientation when it changed.
    fun orientationSelection(viewModel: UcdPdpViewModel, onDone: () -> Unit): (String, String) -> Unit =
        { optionID, caption ->
            val configInfo = viewModel.pdpConfigInfo
            val value = configInfo.value
            if (value != null) {
                // Tracking runs whenever config info exists, even when the current option is
                // picked again. When config info is null, neither tracking nor the update runs,
                // but onDone is still called.
                FPATrackHelper.trackOptionSelected(DesignType.fromKey(viewModel.designType), caption, false)
                if (value.orientation != optionID) {
                    // The held value is replaced with a copy that differs only in orientation. For
                    // example, picking the option that is already the orientation skips this
                    // write. The value is read again through a safe call here, so if it became
                    // null after the check, null is stored.
                    configInfo.value = configInfo.value?.copy(orientation = optionID)
                }
            }
            onDone()
        }

    /**
     * Draws a one-line search pill that shows the query in faded onSurface colour, and the whole
     * row calls onClick. Clip comes before clickable so the click ripple is cut to the same
     * rounded shape as the background.
     */
    fun searchResultAppBarContent(query: String, onClick: () -> Unit): @Composable () -> Unit = {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(30.dp)
                .padding(horizontal = 5.dp)
                .background(colorResource(R.color.color_f8f7f3), RoundedCornerShape(40.dp))
                .clip(RoundedCornerShape(40.dp))
                .clickable { onClick() },
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(painterResource(2131232824), "Search", tint = Color(0xFF272C35))
            Spacer(Modifier.width(5.dp))
            // maxLines = 1 keeps a long query on one line, so the text fits inside the fixed 30 dp
            // row height.
            Text(
                query,
                maxLines = 1,
                style = LocalTextStyle.current.copy(
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.3f),
                    fontSize = MaterialTheme.typography.bodyMedium.fontSize
                )
            )
        }
    }

    /**
     * The dialog body shows a square, centre-cropped thumbnail above a bold title and a subtitle.
     * A close icon is overlaid on the top-end corner of the Box.
     */
    @OptIn(ExperimentalGlideComposeApi::class)
    fun upsellingDialogContent(upselling: ShoppingCartUpselling, onClose: () -> Unit): @Composable () -> Unit = {
        Box {
            Column {
                GlideImage(
                    model = upselling.thumbnail,
                    contentDescription = "",
                    modifier = Modifier.fillMaxWidth().aspectRatio(1f),
                    contentScale = ContentScale.Crop
                )
                Text(
                    upselling.title,
                    Modifier.fillMaxWidth().padding(start = 15.dp, top = 15.dp, end = 15.dp),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    upselling.subTitle,
                    Modifier.padding(start = 15.dp, top = 10.dp, end = 15.dp, bottom = 20.dp)
                )
            }
            // Clickable comes before padding, so the whole 25 dp box responds to taps while the
            // icon is drawn inside an 8 dp inset. The icon is declared after the Column, so it is
            // drawn on top of the image.
            Icon(
                painterResource(R.drawable.ic_close_dialog),
                "Close",
                Modifier
                    .size(25.dp)
                    .align(Alignment.TopEnd)
                    .clickable { onClose() }
                    .padding(8.dp)
            )
        }
    }

    // Forwards a picked photo together with the slot's option id.
    fun slotPhotoSelection(
        slot: OverlaySlot,
        onPhotoSelected: (PhotoObject, String?) -> Unit,
    ): (PhotoObject, Boolean) -> Unit = { photo, _ ->
        onPhotoSelected(photo, slot.optionId)
    }
}
