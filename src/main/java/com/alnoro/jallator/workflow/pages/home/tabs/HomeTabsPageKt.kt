/*
 * Draws the home tab bar from a view model's UI state as one row: primary-coloured spacer columns
 * on both sides and a weighted cell for each tab. Each cell stacks a background colour or bitmap,
 * a one-line bold title, an optional sub-label and an optional corner badge. HomeTabsPage builds
 * two TextSizeCoordinator instances and provides them through composition locals. Every title and
 * every sub-label reads its font size from the matching shared coordinator and reports its layout
 * result back to it. Hex colours from a tab's config take precedence over the state's own colours.
 */
package com.alnoro.jallator.workflow.pages.home.tabs

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidthIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.min
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.times
import com.alnoro.wrenda.commonlibrary.tools.device.ScreenUtil
import com.zalrolix.exp.withTrailing
import com.zalrolix.fpa.common.calculateScreenWidth
import com.zalrolix.fpa.composeview.TextSizeCoordinator
import com.zalrolix.fpa.composeview.debounceClick
import com.zalrolix.fpa.helper.ComposeColorUtil
import com.zalrolix.fpie.R

/**
 * Fallback used only when no provider is in scope; HomeTabsPage always provides its own
 * coordinator, so tabs composed here never see these 16/4 values.
 */
private val LocalTabTextSize =
  staticCompositionLocalOf { TextSizeCoordinator(16.sp, 4.sp) }

/**
 * Fallback only; the coordinator actually provided uses 12.sp with a 2.sp step rather than 12/12.
 */
private val LocalTabSubLabelSize =
  staticCompositionLocalOf { TextSizeCoordinator(12.sp, 12.sp) }

/**
 * Shared by the round sub-label background and both halves of the checked sub-label, so every pill
 * style has the same curvature.
 */
private val TabCornerRadius = 10.dp

@Composable
fun HomeTabsPage(
  viewModel: HomeTabViewModel,
  onTabClick: (String?) -> Unit = {}
) {
  val state by viewModel.uiState.collectAsState()
  val tabs = state.tabs
  // With no tabs nothing is composed at all, not even the side spacers.
  if (tabs.isEmpty()) return

  // The same count is placed before and after the tabs, which keeps them centred. Spacers weigh 1
  // and tabs weigh 20, so 2 spacers per side with 4 tabs gives a total of 84 and each tab gets
  // 20/84 of the width.
  val spaceItemCount = viewModel.spaceItemCount()

  // Key text-size coordinators on the configuration and tab count so measurements
  // are reset after rotation.
  val configuration = LocalConfiguration.current
  val densityValue = LocalContext.current
  val tabSize = tabs.size
  // The Context is passed to ScreenUtil, and the scale is recomputed only when the configuration
  // object changes.
  val screenScale = remember(configuration) { ScreenUtil.getScreenScale(densityValue) }

  // Shared by the sub-labels of all tabs.
  val tabSubLabelSizeCoordinator = remember(configuration, tabSize) {
    TextSizeCoordinator(12.sp, 2.sp)
  }

  // Both sizes grow with the screen scale: a scale of 1.5 gives a 24.sp base and a 6.sp step.
  // Because they are remember keys, a new scale also produces a fresh coordinator.
  val baseTextSize = 16.sp * screenScale
  val incrementSize = 4.sp * screenScale

  val tabSizeCoordinator = remember(configuration, tabSize, baseTextSize, incrementSize) {
    TextSizeCoordinator(baseTextSize, incrementSize)
  }

  // Both coordinators must be provided around the whole row so every tab's text talks to the same
  // instance rather than each tab getting its own.
  CompositionLocalProvider(
    LocalTabTextSize provides tabSizeCoordinator,
    LocalTabSubLabelSize provides tabSubLabelSizeCoordinator
  ) {
    Row(
      modifier = Modifier
        .fillMaxWidth(),
    ) {
      repeat(spaceItemCount) { SpaceItem() }
      tabs.forEach { tabState ->
        TabItemView(
          state = tabState,
          tabCount = tabSize,
          onClick = onTabClick
        )
      }
      repeat(spaceItemCount) { SpaceItem() }
    }
  }

}

@Composable
private fun RowScope.TabItemView(
  state: TabItemUiState,
  tabCount: Int,
  onClick: (String?) -> Unit
) {

  val primaryBg = colorResource(R.color.primary_color)
  val leftTopCornerSize = 6f.dp

  // Weight 20 against the spacers' weight 1 sets the tab's share of the row. The click passes the
  // tab's key, which may be null.
  Box(
    modifier = Modifier
      .weight(20f)
      .fillMaxHeight()
      .debounceClick { onClick(state.key) }
      .drawBehind {
        // fill the area behind the rounded top corners
        drawRect(color = primaryBg, size = Size(size.width, leftTopCornerSize.toPx()))
      }
  ) {

    // Only the background is clipped to the rounded top, so the text and badge drawn after it are
    // not cut by the shape.
    Box(
      modifier = Modifier
        .fillMaxSize()
        .clip(RoundedCornerShape(topStart = leftTopCornerSize, topEnd = leftTopCornerSize))
    ) {
      TabBackgroundImage(state)
    }
    // Composition order is the drawing order: background first, then text, then the badge on top.
    TabTextContent(state, tabCount)
    if (state.showBurst) {
      BurstUI()
    }
  }
}

@Composable
private fun TabTextContent(
  state: TabItemUiState,
  tabCount: Int
) {
  val config = state.config
  // Config text replaces the state text, and either is parsed as HTML below.
  val text = config?.text ?: state.text

  // The numeric colour is narrowed to Int and read as packed ARGB.
  val defaultTextColor = Color(state.textColor.toInt())
  // A config hex colour that fails to parse (null) falls back to the state colour.
  val textColor =
    config?.textColor?.let { ComposeColorUtil.colorFromHex(it) } ?: defaultTextColor

  val screenWidth = calculateScreenWidth()

  val densityValue = LocalContext.current
  val configuration = LocalConfiguration.current
  val screenScale = remember(configuration) { ScreenUtil.getScreenScale(densityValue) }

  val isPad = HomeTabUtil.isPad()

  val textSizeCoordinator = LocalTabTextSize.current
  val subTextSizeCoordinator = LocalTabSubLabelSize.current

  Column(
    modifier = Modifier.fillMaxSize(),
    verticalArrangement = Arrangement.Center,
    horizontalAlignment = Alignment.CenterHorizontally
  ) {
    // With maxLines 1 and the default clip overflow, the title relies on the shared coordinator's
    // size to fit.
    Text(
      text = AnnotatedString.fromHtml(text),
      modifier = Modifier
        .fillMaxWidth()
        .padding(vertical = 2.dp * screenScale, horizontal = 4.dp * screenScale),
      color = textColor,
      fontWeight = FontWeight.Bold,
      textAlign = TextAlign.Center,
      fontSize = textSizeCoordinator.textSize,
      maxLines = 1,
      onTextLayout = { layoutResult ->
        textSizeCoordinator.onTextLayout(layoutResult)
      },
    )

    config?.tabSubItem?.let { subItem ->
      Spacer(modifier = Modifier.height(4.dp))
      // Width cap for the sub-label. On a phone with scale 1, a 360dp screen and 4 tabs,
      // 360/4*0.75 is 67.5dp, below 100dp, so 67.5dp wins. On a pad with a 1200dp screen and 5
      // tabs, 240*0.65 is 156dp, so the 140dp cap wins.
      val maxSubLabelTextWith =
        if (isPad) 140.dp * screenScale else 100.dp * screenScale
      val maxSubLabelTextWithScale =
        if (isPad) 0.65f else 0.75f
      val maxWidth = min(
        screenWidth / tabCount * maxSubLabelTextWithScale,
        maxSubLabelTextWith
      )
      // Height is fixed at 16dp times scale. requiredWidthIn caps the width at maxWidth even
      // though fillMaxWidth asks for the whole cell.
      val modifier = Modifier
        .fillMaxWidth()
        .height(16.dp * screenScale)
        .requiredWidthIn(max = maxWidth)

      // A missing or unparsable text colour falls back to the default tab text colour resource.
      val subTextColor =
        ComposeColorUtil.colorFromHex(subItem.textColor) ?: colorResource(R.color.home_tab_default_text_color)

      // Exact string match; any other style, including null, takes the plain or round branch.
      if (subItem.textStyle == "checked") {

        val checkedBgColor =
          ComposeColorUtil.colorFromHex(subItem.checkedBgColor) ?: subTextColor
        val textBgColor =
          ComposeColorUtil.colorFromHex(subItem.textBg) ?: Color.Transparent

        CheckedTabSubLabel(
          subItem.text ?: "",
          checkedBgColor,
          textBgColor,
          subTextColor,
          screenScale,
          subTextSizeCoordinator,
          modifier
        )
      } else {
        val textBg = ComposeColorUtil.colorFromHex(subItem.textBg)
        // only round sub-labels get a background
        val textBgColor = (if (subItem.textStyle == "round") textBg else null) ?: Color.Transparent

        // The background is applied before the padding, so the padding sits inside the coloured
        // pill.
        var boxModifier = modifier
          .background(textBgColor, RoundedCornerShape(TabCornerRadius))
        boxModifier = boxModifier
          .tabSubTextPadding(screenScale)
        TabSubLabelText(subItem.text ?: "", subTextColor, subTextSizeCoordinator, boxModifier)
      }
    }
  }
}


/**
 * Shared by the plain, round and checked sub-labels. wrapContentHeight centres the single line
 * vertically inside the fixed-height box given by the caller, and long text ends in an ellipsis.
 */
@Composable
private fun TabSubLabelText(
  text: String,
  textColor: Color,
  subTextSizeCoordinator: TextSizeCoordinator,
  modifier: Modifier,
) {
  Text(
    text = text,
    modifier = modifier.wrapContentHeight(Alignment.CenterVertically),
    color = textColor,
    fontWeight = FontWeight.Medium,
    textAlign = TextAlign.Center,
    fontSize = subTextSizeCoordinator.textSize,
    overflow = TextOverflow.Ellipsis,
    maxLines = 1,
    onTextLayout = { layoutResult ->
      subTextSizeCoordinator.onTextLayout(layoutResult)
    },
  )
}

/**
 * Splits the given width 1:3 between a checkmark segment and a text segment. Their outer corners
 * are rounded, so together they read as one pill with a coloured left end.
 */
@Composable
private fun CheckedTabSubLabel(
  text: String,
  checkedBgColor: Color,
  textBgColor: Color,
  textColor: Color,
  screenScale: Float,
  subLabelTextSizeCoordinator: TextSizeCoordinator,
  modifier: Modifier
) {
  val checkedIconSize = 12.dp * screenScale
  val leftShape = RoundedCornerShape(topStart = TabCornerRadius, bottomStart = TabCornerRadius)
  val rightShape = RoundedCornerShape(topEnd = TabCornerRadius, bottomEnd = TabCornerRadius)
  Row(
    modifier = modifier,
    verticalAlignment = Alignment.CenterVertically
  ) {

    // fillMaxHeight lets the checkmark segment take the 16dp-times-scale height set by the
    // caller's modifier.
    Box(
      modifier = Modifier
        .fillMaxHeight()
        .weight(0.25f)
        .background(checkedBgColor, leftShape),
      contentAlignment = Alignment.Center
    ) {
      Image(
        painter = painterResource(R.drawable.ic_checkmark_white),
        contentDescription = null,
        modifier = Modifier.size(checkedIconSize)
      )
    }
    TabSubLabelText(
      text = text,
      textColor = textColor,
      subTextSizeCoordinator = subLabelTextSizeCoordinator,
      modifier = Modifier
        .fillMaxHeight()
        .weight(0.75f)
        .background(textBgColor, rightShape)
        .tabSubTextPadding(screenScale)
    )
  }
}

/**
 * Horizontal padding only, scaled with the screen: a scale of 1.5 gives 4.5dp on each side.
 */
@Composable
private fun Modifier.tabSubTextPadding(
  screenScale: Float
): Modifier =
  padding(
    horizontal = 3.dp * screenScale,
  )

/**
 * Picks the background in order: the config hex colour, then the solid state colour, then the
 * bitmap. When none applies, nothing is drawn here.
 */
@Composable
private fun TabBackgroundImage(state: TabItemUiState) {
  val bgColor = state.config?.bgColor?.let { ComposeColorUtil.colorFromHex(it) }
    ?: state.solidBackgroundColor?.let { Color(it.toInt()) }
  val backgroundBitmap = state.backgroundBitmap
  if (bgColor != null) {
    val modifier = Modifier
      .fillMaxSize()
      .background(bgColor)
    Box(
      modifier = modifier
    )
  } else if (backgroundBitmap != null && !backgroundBitmap.isRecycled) {
    Image(
      bitmap = backgroundBitmap.asImageBitmap(),
      contentDescription = null,
      modifier = Modifier.fillMaxSize(),
      contentScale = ContentScale.Crop
    )
  }
}


/**
 * Weight 1 against the tabs' 20; filled with the primary colour so the edges match the strip drawn
 * behind each tab's corners.
 */
@Composable
private fun RowScope.SpaceItem() {

  Spacer(
    modifier = Modifier
      .weight(1f)
      .fillMaxHeight()
      .background(colorResource(R.color.primary_color))
  )

}

/**
 * Red circular "new" badge pinned to the tab's top-start corner.
 */
@Composable
private fun BoxScope.BurstUI() {
  val densityValue = LocalContext.current
  val configuration = LocalConfiguration.current
  val screenScale = remember(configuration) { ScreenUtil.getScreenScale(densityValue) }
  // Remembered on the configuration, unlike TabTextContent, which calls isPad on every
  // recomposition.
  val isPad = remember(configuration) { HomeTabUtil.isPad() }
  val size = if (isPad) 28.dp else 24.dp
  val circleSize = size * screenScale
  val backgroundColor = Color.Red

  // The offset moves the circle up and left by 30% of its diameter: a 24dp phone badge at scale 1
  // shifts 7.2dp each way, so it hangs over the corner.
  Box(
    modifier = Modifier
      .align(Alignment.TopStart)
      .offset(
        x = -0.3f * circleSize,
        y = -0.3f * circleSize
      )
      .size(circleSize)
      .background(backgroundColor, CircleShape)
      .padding(2.dp),
    contentAlignment = Alignment.Center
  ) {
    // Step-based auto-size picks a font between 2 and 8 sp that fits inside the circle after the
    // 2dp padding.
    Text(
      text = stringResource(R.string.TXT_NEW).withTrailing("!"),
      color = Color.White,
      autoSize = TextAutoSize.StepBased(minFontSize = 2.sp, maxFontSize = 8.sp),
      fontWeight = FontWeight.Bold,
      maxLines = 1
    )
  }
}
