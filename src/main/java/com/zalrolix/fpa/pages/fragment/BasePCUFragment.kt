/*
 * Hosts an upgrade offer screen in Compose. A subclass supplies the view model and the retry and
 * cancel actions, and this base class wires them into the composable tree. When the content view
 * is requested, the item id is copied into the view model and onAfterRequest runs before the
 * composition is built. BasePCUContent wraps the page in the theme, a scaffold and the loading
 * container. PCUPage reads the view model's result flow to draw the overlay images, an optional
 * back arrow and the bottom buttons, while PCUSlotView places a design preview at a fractional
 * rect of an overlay image.
 */
package com.zalrolix.fpa.pages.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.fragment.compose.content
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.zalrolix.fpa.common.FPABaseFragment
import com.zalrolix.fpa.common.theme.FPATheme
import com.zalrolix.fpa.common.view.LoadingStateContainer
import com.zalrolix.fpa.composeview.CommonButton
import com.zalrolix.fpa.composeview.TopCropImage
import com.zalrolix.fpa.helper.ComposeColorUtil
import com.zalrolix.fpa.model.CtaButton
import com.zalrolix.fpa.model.NoThanks
import com.zalrolix.fpa.viewmodel.BasePCUViewModel
import androidx.compose.foundation.layout.offset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import com.zalrolix.fpa.helper.ComposeSizeUtil
import com.zalrolix.fpa.model.OverlaySlot
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.view.ComposeUcdDesignPreView
import kotlin.math.roundToInt

abstract class BasePCUFragment : FPABaseFragment() {
    /**
     * Supplied by each subclass; getFragmentContent writes pcuId into it and the page composables
     * read its result.
     */
    abstract val viewModel: BasePCUViewModel

    /**
     * Final, so no subclass can turn the fragment toolbar back on; the screen draws its own back
     * arrow in PCUPage instead.
     */
    final override fun isToolbarEnabled() = false

    final override fun getFragmentContent(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The id is assigned before onAfterRequest, so it is already set when that call runs;
        // swapping the two lines would run it with whatever pcuId held before.
        viewModel.pcuId = getItemId()
        viewModel.onAfterRequest()
        return content {
            // The wiring decides what the buttons do: PCUPage passes onRetryAction to the
            // call-to-action button and onCancelAction to "no thanks", so tapping the CTA calls
            // onRetry and "no thanks" calls onCancel. Back only works when the host activity is a
            // BaseActivity; otherwise the as? cast yields null and the tap does nothing.
            BasePCUContent(
                viewModel = viewModel,
                onBackAction = { (activity as? BaseActivity)?.onBackPressedV2() },
                onRetryAction = { onRetry() },
                onCancelAction = { onCancel() },
            )
        }
    }

    /**
     * Called when the offer's call-to-action button is tapped.
     */
    abstract fun onRetry()

    /**
     * Called when the "no thanks" text is tapped.
     */
    abstract fun onCancel()
}

/** An upgrade offer screen: the theme and a scaffold around the offer, with loading and errors. */
@Composable
fun BasePCUContent(
    viewModel: BasePCUViewModel,
    onBackAction: () -> Unit,
    onRetryAction: () -> Unit,
    onCancelAction: () -> Unit,
) {
    FPATheme {
        Scaffold { padding ->
            Box(Modifier.padding(padding)) {
                LoadingStateContainer(viewModel) {
                    PCUPage(viewModel, onRetryAction, onCancelAction, onBackAction)
                }
            }
        }
    }
}

/**
 * The offer: its overlay pictures one under another, a back arrow unless the offer hides it, and
 * at the bottom its call to action (onNext) and "no thanks" (onNoThanks).
 */
@Composable
fun PCUPage(viewModel: BasePCUViewModel, onNext: () -> Unit, onNoThanks: () -> Unit, onBack: () -> Unit) {
    // Until the result flow holds a value, this returns early and draws nothing inside the
    // container; collecting with the lifecycle pauses collection while the lifecycle is below
    // started.
    val pcu = viewModel.result.collectAsStateWithLifecycle().value ?: return
    Box(Modifier.fillMaxSize()) {
        Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState())) {
            // A null overlay list counts as empty and overlays without an image are dropped, so
            // three overlays of which one lacks an image give two stacked images; the column
            // scrolls when they are taller than the screen.
            pcu.overlays.orEmpty().mapNotNull { it.image }.forEach {
                TopCropImage(model = it, modifier = Modifier.fillMaxWidth())
            }
        }
        // Hidden only when back.invisible is exactly true, so a missing back object or a null flag
        // still shows the arrow; the tint falls back to black when colorFromHex gives null.
        if (pcu.back?.invisible != true) {
            Icon(
                Icons.Filled.ArrowBack,
                contentDescription = "Back",
                tint = ComposeColorUtil.colorFromHex(pcu.back?.tintColor) ?: Color.Black,
                modifier = Modifier.padding(12.dp).clickable(onClick = onBack)
            )
        }
        // Declared after the column, so it is drawn over the scrolling images, pinned to the
        // bottom centre.
        CtaButtonAndNoThanks(
            ctaButton = pcu.ctaButton,
            noThanks = pcu.noThanks,
            onCtaButtonClick = onNext,
            onNoThanks = onNoThanks,
            modifier = Modifier.align(Alignment.BottomCenter)
        )
    }
}

/** The offer's call-to-action button, unless hidden, over its underlined "no thanks" text. */
@Composable
fun CtaButtonAndNoThanks(
    ctaButton: CtaButton?,
    noThanks: NoThanks?,
    onCtaButtonClick: () -> Unit,
    onNoThanks: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // navigationBarsPadding keeps both controls above the system navigation bar; the bottom
    // pinning comes from the modifier PCUPage passes in.
    Column(
        modifier = modifier.navigationBarsPadding().fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null invisible flag counts as visible; only an explicit true hides the button. Colours
        // go through colorFromHex with no fallback, so a null result is passed to CommonButton as
        // is.
        ctaButton?.takeIf { it.invisible != true }?.let {
            CommonButton(
                text = it.text,
                color = ComposeColorUtil.colorFromHex(it.textColor),
                containerColor = ComposeColorUtil.colorFromHex(it.background),
                onClick = onCtaButtonClick
            )
        }
        // Shown whenever a NoThanks object exists; clickable comes before padding, so the 5 dp and
        // 10 dp padding is part of the tap area.
        noThanks?.let {
            Text(
                text = it.text,
                color = ComposeColorUtil.colorFromHex(it.textColor) ?: Color.Unspecified,
                modifier = Modifier.clickable(onClick = onNoThanks).padding(top = 5.dp, bottom = 10.dp),
                textAlign = TextAlign.Center,
                style = TextStyle(textDecoration = TextDecoration.Underline)
            )
        }
    }
}

/**
 * One design slot of a PCU overlay image of pcuSize pixels: the design preview fills the slot's
 * rect (its edges are fractions of the image). A tapped photo is handed on with its photo path.
 */
@Composable
fun PCUSlotView(
    slot: OverlaySlot,
    pcuSize: IntSize,
    ucdFullData: UCDFullData,
    onUpgradePhotoChange: (PhotoObject, String) -> Unit = { _, _ -> },
    onTextChange: (TextObject) -> Unit = {},
) {
    // Rect edges are fractions of the overlay image, scaled here by pcuSize: with left 0.25, top
    // 0.1 and a 1000 × 800 px image, the box is offset by (250, 80) px.
    val rect = slot.slotRect
    Box(modifier = Modifier.offset {
        IntOffset((rect.left * pcuSize.width).roundToInt(), (rect.top * pcuSize.height).roundToInt())
    }) {
        // The preview size is the rect's fractional width and height times the image size (e.g.
        // 0.5 of 1000 px gives 500) passed through ComposeSizeUtil.getPxFloat. The preview's
        // second photo-change argument is dropped and replaced with the photo's client path, or an
        // empty string when there is no client photo.
        ComposeUcdDesignPreView(
            ucdData = ucdFullData,
            width = ComposeSizeUtil.getPxFloat(rect.width() * pcuSize.width),
            height = ComposeSizeUtil.getPxFloat(rect.height() * pcuSize.height),
            onPhotoChange = { photo, _ -> onUpgradePhotoChange(photo, photo.clientPhoto?.path.orEmpty()) },
            onTextChange = onTextChange
        )
    }
}

