/*
 * Builds the design-picking page: a fragment that times each lifecycle step, reports the screen
 * view on every start and hosts composable content, plus the composables that lay out design
 * sections. ChooseYourDesignPage turns each NavStructure into one lazy row through
 * LazyItemsContent. The banner and tile views render a SectionCategory as a wide image card or a
 * fixed-width tile, and pass the tapped SectionCategory to their onClick callback.
 * DesignItemView2Column sizes tiles so two fit across the screen, and TitleDescriptionView draws a
 * centred heading with an optional description.
 */
@file:OptIn(ExperimentalGlideComposeApi::class)

package com.zalrolix.fpa.pages.fragment

import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.viewModels
import androidx.fragment.compose.content
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.zalrolix.fpa.common.FPABaseFragment
import com.zalrolix.fpa.viewmodel.FPAStartOverViewModel
import com.zalrolix.fpie.R
import com.zalrolix.tracklib.ChooseDesignScreenDisplayedEvent
import com.zalrolix.tracklib.TrackEventManager
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import com.bumptech.glide.integration.compose.GlideImage
import com.zalrolix.exp.FinanceMath
import com.zalrolix.fpa.common.FPATextStyle
import com.zalrolix.fpa.common.calculateScreenWidth
import com.zalrolix.fpa.common.theme.FPAThemeConst
import com.zalrolix.fpa.composeview.debounceClick
import com.zalrolix.fpa.model.NavStructure
import com.zalrolix.fpa.model.SectionCategory
import kotlin.ranges.coerceIn

/**
 * Design-picking screen: the app shell around the design sections of ChooseYourDesignViewModel.
 */
class ChooseYourDesignFragment : FPABaseFragment() {
    /**
     * Created lazily on first access and scoped to this fragment, so it lives as long as the
     * fragment does.
     */
    val startOverViewModel: FPAStartOverViewModel by viewModels()

    override fun getChatParams(): LiveChatParams {
        // Chat sessions opened from this page are tagged "ChooseDesign" and titled with the
        // localized page title.
        return LiveChatParams("ChooseDesign", getString(R.string.choose_your_design))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The trace brackets super.onCreate, so the measured span includes the base fragment's own
        // setup.
        startOnCreateTrace()
        super.onCreate(savedInstanceState)
        stopOnCreateTrace()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The root view comes from the base fragment, which builds it around getFragmentContent;
        // the trace covers that whole build.
        startOnCreateViewTrace(savedInstanceState)
        val rootView = super.onCreateView(inflater, container, savedInstanceState)
        stopOnCreateViewTrace()
        return rootView
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        // Both analytics reports run on every onStart, so coming back to this screen from another
        // page reports the view again.
        TrackEventManager.dispatch(ChooseDesignScreenDisplayedEvent())
        TrackRepository.trackEventWithCallback("choose_design_view", null)
        stopOnStartTrace()
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        stopOnResumeTrace()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startOnViewCreatedTrace(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
        // The title is set after super.onViewCreated so the base fragment's editor chrome already
        // exists.
        setEditorTitle(getString(R.string.choose_your_design))
        stopOnViewCreatedTrace()
    }

    /**
     * Returns a ComposeView from the fragment content() helper; the composable is
     * ChooseYourDesignContentLambda built with this fragment and mode 0, cast so it can be handed
     * to content().
     */
    override fun getFragmentContent(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        @Suppress("UNCHECKED_CAST")
        return content(ChooseYourDesignContentLambda(this, 0) as @Composable () -> Unit)
    }

}

/**
 * Rows are spaced 10dp apart; a null onClick makes taps no-ops because the forwarding lambda uses
 * a safe call.
 */
@Composable
fun ChooseYourDesignPage(data: List<NavStructure>, onClick: ((Any) -> Unit)? = null) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        content = {
            // Each section is laid out by its scroll style (LazyItemsContent's design-section rows).
            items(data.size) { LazyItemsContent<Any>(data, { onClick?.invoke(it) }, 1)(this, it) }
        }
    )
}

@Composable
fun DesignItemBannerView(data: SectionCategory, onClick: ((Any) -> Unit)? = null) {
    // The aspect ratio fixes height as width / 2.2857, so a 360dp-wide banner is about 157.5dp
    // tall; the thumbnail is cropped to fill it.
    Box(modifier = Modifier
        .debounceClick {
            onClick?.invoke(data)
        }
        .fillMaxWidth()
        .aspectRatio(2.2857f)) {
        GlideImage(
            model = data.thumbnailUrl,
            contentDescription = "",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        // The optional icon is pinned to the top-end corner at 40% of the banner's height, keeping
        // its own proportions.
        data.thumbnailIcon?.let {
            GlideImage(
                model = it,
                contentDescription = "",
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .fillMaxHeight(0.4f),
                contentScale = ContentScale.FillHeight
            )
        }
        Row(modifier = Modifier.fillMaxSize(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            // textMarginLeft is used only when above 0, clamped to 0.01..0.99; otherwise 0.4058.
            // Examples: 0.3 gives the spacer weight 0.3 and the text column 0.7; 1.5 clamps to
            // 0.99, leaving the column 0.01; 0 or a negative value gives 0.4058 and a column of
            // 0.5942.
            val iconWeight = data.textMarginLeft.takeIf { FinanceMath.isGreater(it, 0f) }?.let {
                it.coerceIn(0.01f, 0.99f)
            } ?: 0.4058f
            if (FinanceMath.isGreater(iconWeight, 0f)) Spacer(modifier = Modifier.weight(iconWeight))
            Column(modifier = Modifier
                .fillMaxWidth()
                .padding(10.dp)
                .weight(1.0f - iconWeight), horizontalAlignment = Alignment.CenterHorizontally) {
                // A non-empty thumbnailText is an image that replaces the title text, drawn at 60%
                // of the column width; null or empty falls back to sectionTitle, or "" when that
                // is null too.
                if (data.thumbnailText.isNullOrEmpty()) {
                    Text(text = data.sectionTitle ?: "", textAlign = TextAlign.Center, style = FPATextStyle.body)
                } else {
                    GlideImage(
                        model = data.thumbnailText,
                        contentDescription = "",
                        modifier = Modifier.fillMaxWidth(0.6f),
                        contentScale = ContentScale.FillWidth
                    )
                }
                // priceDesc is parsed as HTML and drawn in red under a 10dp gap; only null skips
                // it, so an empty string still adds the gap.
                data.priceDesc?.let {
                    Spacer(modifier = Modifier.height(10.dp))
                    Text(text = AnnotatedString.fromHtml(it), color = Color.Red, textAlign = TextAlign.Center, style = FPATextStyle.body)
                }
            }
        }
    }
}

@Composable
fun DesignItemView(width: Dp? = null, data: SectionCategory, onClick: ((Any) -> Unit)? = null) {
    // A given width fixes the tile size, as in the two-column row; without one the tile fills its
    // parent.
    Column(
        modifier = Modifier
            .debounceClick {
                onClick?.invoke(data)
            }
            .then(width?.let { Modifier.width(it) } ?: Modifier.fillMaxWidth())
    ) {
        // The image height is width / 1.114, so a 160dp tile shows a picture about 143.6dp tall.
        GlideImage(
            model = data.thumbnailUrl,
            contentDescription = "",
            modifier = Modifier
                .aspectRatio(1.114f)
                .fillMaxWidth(),
            contentScale = ContentScale.Crop
        )
        Row(modifier = Modifier
            .fillMaxWidth()
            .padding(10.dp), horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // The title takes all width the price leaves; it is centred only when there is no
            // price, otherwise it keeps the default alignment with the red price at the end.
            Text(modifier = Modifier.weight(1.0f), text = data.sectionTitle ?: "", textAlign = if (data.priceDesc.isNullOrEmpty()) TextAlign.Center else null, style = FPATextStyle.body.copy(fontWeight = FontWeight.Bold))
            data.priceDesc?.let {
                Text(text = AnnotatedString.fromHtml(it), color = Color.Red, style = FPATextStyle.body)
            }
        }

    }
}

@Composable
fun DesignItemView2Column(data: List<SectionCategory>, onClick: ((Any) -> Unit)? = null) {
    // Each column is half of the screen width minus one gap, so two tiles and the spacing between
    // them fill the row; for example 360dp with an 8dp gap gives 176dp tiles.
    val colWidth: Dp = calculateScreenWidth(false).let { (it - FPAThemeConst.sizeTheme.paddingSmall) / 2 }
    // Scrolling is enabled only for more than two items, since two tiles fit exactly and need no
    // scroll.
    LazyRow(horizontalArrangement = Arrangement.spacedBy(FPAThemeConst.sizeTheme.paddingSmall), userScrollEnabled = data.size > 2, content = {
        items(data.size) { index ->
            DesignItemView(colWidth, data[index], onClick)
        }
    })
}

@Composable
fun TitleDescriptionView(title: String, description: String, extraTopPadding: Boolean = false) {
    // The top padding is 10dp only when extraTopPadding is set; an empty title or description is
    // skipped, and the 5dp gap appears only before a description.
    Column(
        modifier = Modifier.padding(
            start = 14.dp,
            top = if (extraTopPadding) 10.dp else 0.dp,
            end = 14.dp,
            bottom = 10.dp,
        ), horizontalAlignment = Alignment.CenterHorizontally) {
            if (title.isNotEmpty()) {
                Text(text = title, textAlign = TextAlign.Center, style = FPATextStyle.body)
            }
            if (description.isNotEmpty()) {
                Spacer(modifier = Modifier.size(5.dp))
                Text(text = description, textAlign = TextAlign.Center, style = FPATextStyle.labelTextStyle.value)
            }
    }
}
