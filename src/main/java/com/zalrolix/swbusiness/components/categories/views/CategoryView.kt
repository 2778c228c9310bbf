/*
 * Renders a two-column product grid for a category or search screen in Jetpack Compose, with a
 * title row (filter chip, pills, item count) and a floating scroll-to-top button. CategoryView
 * places that title either above the grid or inside it as a full-width item. It draws each product
 * with a caller's itemContent, ProductViewUcd or ProductViewB2B, chosen by flags and by AppInfo's
 * app name. The product cards build price text from ProductItem fields and show the picture
 * through Glide, inside an embedded ImageView for folded products or through GlideImage otherwise,
 * with badges, a favorite toggle and a rating bar layered on it. FilterIcon chooses one of three
 * filter chip styles, and TopSideView and NormalCategoryTitle combine it with the item count.
 */
package com.zalrolix.swbusiness.components.categories.views

import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil
import com.alnoro.wrenda.commonlibrary.tools.lang.notNullOrEmpty
import com.zalrolix.fpie.R
import com.zalrolix.swbusiness.components.categories.model.CategorySourceFrom
import com.zalrolix.swbusiness.components.categories.viewmodel.CategoryLoadingState
import com.zalrolix.swbusiness.components.categories.viewmodel.CategoryProperties
import com.zalrolix.swbusiness.configs.currencySymbol
import com.zalrolix.swbusiness.data.FoldedOverlayInfo
import com.zalrolix.swbusiness.data.ProductItem
import com.zalrolix.swbusiness.kt.getRedesign
import com.zalrolix.swbusiness.utils.ResHelper
import com.zalrolix.ucd.model.categorys.CategoryPill
import kotlinx.coroutines.launch

/**
 * The title row is placed in one of two ways. When showAnchor is false it sits in the Column above
 * the grid and stays fixed while the products scroll. When it is true it becomes the grid's first
 * full-span item and scrolls away with the products. Within either placement, SingleCardTitle is
 * used on a non-search first load and NormalCategoryTitle in every other case. gridState and
 * listState are hoisted parameters, so the caller can read or drive the grid's scroll and the pill
 * row's scroll.
 */
@Composable
fun CategoryView(
    modifier: Modifier = Modifier,
    /**
     * For grid state, user can scroll to top.
     */
    gridState: LazyGridState = rememberLazyGridState(),
    listState: LazyListState = rememberLazyListState(),
    loadingState: CategoryLoadingState,
    isFirstLoad: Boolean = false,
    items: List<ProductItem> = emptyList(),
    title: String?,
    itemCount: Int = items.size,
    pills: List<CategoryPill>? = null,
    onFilterIconClicked: () -> Unit,
    onPillClicked: (CategoryPill) -> Unit,
    onProductClicked: (ProductItem) -> Unit,
    onFavoriteClicked: (ProductItem) -> Unit,
    overlayProvider: ((Int) -> FoldedOverlayInfo?)? = null,
    query: String? = null,
    properties: CategoryProperties? = null,
    showHeader: Boolean = true,
    showFooter: Boolean = true,
    sourceFrom: CategorySourceFrom? = null,
    pageSize: Int,
    headerContent: (@Composable () -> Unit)? = null,
    footerContent: (@Composable (ProductItem) -> Unit)? = null,
    anchorView: View? = null,
    showAnchor: Boolean = false,
    itemContent: (@Composable (ProductItem) -> Unit)? = null
) {
    // animateScrollToItem is a suspend function, so scrollToTop needs this composition-bound
    // scope, and the scope is cancelled when CategoryView leaves the composition.
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    // The returned width is treated as pixels: the next line converts it with the current density,
    // and the grid is then capped to that width.
    val maxContentWidth = DeviceExtUtil.getMaxContentWidth(context)
    val maxContentWidthDp = with(LocalDensity.current) { maxContentWidth.toDp() }
    // The lambda is keyed on the scope and the grid state, so the button's onClick keeps the same
    // instance until either of them changes; the Job from launch is discarded.
    val scrollToTop: () -> Unit = remember(coroutineScope, gridState) {
        { coroutineScope.launch { gridState.animateScrollToItem(0) } }
    }
    // firstVisibleItemIndex is snapshot state, so reading it here recomposes CategoryView when the
    // first visible item changes. A grid scrolled partway through item 0 still counts as not
    // scrolled, so the button only appears once item 0 has left the top.
    val scrolled = gridState.firstVisibleItemIndex != 0
    // When no itemContent is supplied, this flag picks ProductViewUcd over ProductViewB2B for
    // every card.
    val notSti = AppInfo.getAppName() != APP_NAME.STI
    // A search source suppresses SingleCardTitle even on a first load, and it passes index 3 to
    // ProductViewUcd so the price uses the search format.
    val isSearch = sourceFrom is CategorySourceFrom.Search
    Box(modifier = modifier) {
        Column {
            // The title is placed here only without an anchor; with showAnchor the same choice of
            // title is made inside the grid instead.
            if (!showAnchor) {
                if (isFirstLoad && !isSearch) {
                    SingleCardTitle(
                        modifier = Modifier.height(52.dp),
                        state = loadingState,
                        onFilterIconClicked = onFilterIconClicked,
                        pillList = pills ?: emptyList(),
                        onPillClicked = onPillClicked,
                    )
                }
                //category normal text + filter
                else {
                    // The count follows the loading state. With AllComplete and 37 loaded items it
                    // shows 37. While loading with productTotalCount 120 it shows 120, and with no
                    // properties it shows 0. showFooter becomes showAll, and pageSize is passed as
                    // the filter count.
                    NormalCategoryTitle(
                        state = loadingState,
                        listState = listState,
                        onFilterIconClicked = onFilterIconClicked,
                        count = if (loadingState == CategoryLoadingState.AllComplete) itemCount else (properties?.productTotalCount ?: 0),
                        title = title,
                        showAll = showFooter,
                        pills = pills,
                        onPillClicked = onPillClicked,
                        filterCount = pageSize
                    )
                }
            }

            // The grid has two fixed columns, is centred, and is capped at the device's maximum
            // content width, with 9dp between rows and 8dp between columns.
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                modifier = Modifier
                    .widthIn(max = maxContentWidthDp)
                    .align(Alignment.CenterHorizontally),
                state = gridState,
                verticalArrangement = Arrangement.spacedBy(9.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // GridItemSpan(maxLineSpan) makes an item take the whole row, which is both
                // columns here, so the title, anchor and header each sit on a row of their own.
                if (showAnchor) {
                    // with an anchor view the titles scroll together with the grid
                    item(span = { GridItemSpan(maxLineSpan) }) {
                        if (isFirstLoad && !isSearch) {
                            SingleCardTitle(
                                modifier = Modifier.height(52.dp),
                                state = loadingState,
                                onFilterIconClicked = onFilterIconClicked,
                                pillList = pills ?: emptyList(),
                                onPillClicked = onPillClicked,
                            )
                        } else {
                            NormalCategoryTitle(
                                state = loadingState,
                                listState = listState,
                                onFilterIconClicked = onFilterIconClicked,
                                count = if (loadingState == CategoryLoadingState.AllComplete) itemCount else (properties?.productTotalCount ?: 0),
                                title = title,
                                showAll = showFooter,
                                pills = pills,
                                onPillClicked = onPillClicked,
                                filterCount = pageSize
                            )
                        }
                    }
                    // The anchor view only appears when showAnchor is true and a view was given,
                    // directly below the title and above any headerContent.
                    if (anchorView != null) {
                        item(span = { GridItemSpan(maxLineSpan) }) {
                            CategoryScrollPromoBannerSlot(anchorView)
                        }
                    }
                }
                // headerContent is an optional full-width row placed after the title and anchor
                // rows and before the first product.
                if (headerContent != null) {
                    item(span = { GridItemSpan(maxLineSpan) }) {
                        headerContent()
                    }
                }
                // No key is given, so the grid tracks products by position. The whole card is
                // clickable for onProductClicked; the favorite icon inside has its own clickable,
                // which takes taps on that icon.
                items(items) { product ->
                    Box(modifier = Modifier.clickable { onProductClicked(product) }) {
                        // Precedence: a caller's itemContent always wins, then ProductViewUcd
                        // unless the app name is STI, otherwise ProductViewB2B.
                        if (itemContent != null) {
                            itemContent(product)
                        } else if (notSti) {
                            // index is 3 for search and 1 otherwise, which selects the "As low as"
                            // category price. showHeader is passed as showBadge, which here only
                            // controls the favorite icon.
                            ProductViewUcd(
                                product = product,
                                onFavoriteClicked = onFavoriteClicked,
                                overlayProvider = overlayProvider,
                                index = if (isSearch) 3 else 1,
                                showBadge = showHeader,
                                sourceFrom = sourceFrom,
                                content = footerContent,
                            )
                        } else {
                            // The product's starRating and reviewCountV2 go in as elevation and
                            // index, which ProductViewB2B only uses for its rating bar. showBadge
                            // and showFavorite keep their defaults of false and true.
                            ProductViewB2B(
                                product = product,
                                onFavoriteClicked = onFavoriteClicked,
                                overlayProvider = overlayProvider,
                                elevation = product.starRating,
                                index = product.reviewCountV2,
                                content = footerContent,
                            )
                        }
                    }
                }
            }
        }

        // The button is a later child of the outer Box, so it is drawn over the grid at the
        // bottom-start corner and only exists while the grid is scrolled.
        if (scrolled) {
            // RoundedCornerShape(100) means 100 percent corners, which turns the 48dp square into
            // a circle. Its background is white with 0xCC alpha.
            IconButton(
                onClick = { scrollToTop() },
                modifier = Modifier
                    .padding(start = 20.dp, bottom = 20.dp)
                    .align(Alignment.BottomStart)
                    .size(48.dp)
                    .background(
                        Color(0xCCFFFFFF),
                        shape = RoundedCornerShape(100)
                    )
            ) {
                // contentDescription is null, so accessibility services get no label for this
                // button's icon.
                Image(
                    painter = painterResource(id = R.drawable.swb_ic_category_filter),
                    contentDescription = null
                )
            }
        }
    }
}

/**
 * Custom background color and raised foil badges.
 */
@Composable
fun CustomColorView(product: ProductItem) {
    // For PCA the icons line up at the start of the row; for every other app they line up at the
    // end.
    val pca = AppInfo.isPCA()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(5.dp),
        horizontalArrangement = if (pca) Arrangement.Start else Arrangement.End
    ) {
        // The custom-background icon keeps 5dp of end padding so it stays apart from the foil icon
        // when both appear.
        if (product.isCustomBackgroundColor) {
            Image(
                painter = painterResource(id = R.drawable.swb_ic_custom_bg_color),
                contentDescription = "colors",
                modifier = Modifier
                    .padding(end = 5.dp)
                    .size(16.dp)
            )
        }
        // The foil icon is drawn last, so it takes the end position of the row whenever isFoil is
        // true.
        if (product.isFoil) {
            Image(
                painter = painterResource(id = R.drawable.swb_ic_raised_foil),
                contentDescription = "foils",
                modifier = Modifier
                    .size(16.dp)
            )
        }
    }
}

/**
 * Shows the raised-foil drawable at its intrinsic size when isFoil is true. When it is false the
 * Row is still composed and still takes its 5dp padding on each side, but it draws nothing.
 */
@Composable
fun RaisedFoilView(product: ProductItem) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(5.dp)
    ) {
        if (product.isFoil) {
            Image(
                painter = painterResource(id = R.drawable.swb_ic_raised_foil),
                contentDescription = "foils",
            )
        }
    }
}

/**
 * Builds the non-STI product card: a square picture area with overlays, optional caller content,
 * the name, an optional rating bar, price text and, for PCA, a row of icons. The price is either
 * HTML from priceHtml or text built from price, originalPrice and compValue by index. The picture
 * goes through an embedded ImageView when the product is folded and an overlay exists, and through
 * GlideImage otherwise.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun ProductViewUcd(
    modifier: Modifier = Modifier,
    product: ProductItem,
    onFavoriteClicked: (ProductItem) -> Unit,
    overlayProvider: ((Int) -> FoldedOverlayInfo?)? = null,
    // 1 by default, 2 for customized pages, 3 for search
    index: Int = 1,
    showBadge: Boolean = true,
    sourceFrom: CategorySourceFrom? = null,
    content: (@Composable (item: ProductItem) -> Unit)? = null,

    ) {
    // This symbol is prefixed to every amount in the built price text; it is not used when
    // priceHtml takes over.
    val currencyTxt = currencySymbol()
    val pca = AppInfo.isPCA()
    // priceTxt is rebuilt on each composition and is only shown when priceHtml is null or empty.
    val priceTxt = buildAnnotatedString {
        when (index) {
            //customized page
            2 -> {
                // The prices are compared with ==. When they differ, for example price "4.00",
                // originalPrice "5.00" and symbol "$", the text is a struck-through "$5.00"
                // followed by " $4.00", or the first-one-free string instead of the new price.
                if (product.price == product.originalPrice) {
                    append(currencyTxt + product.price)
                } else {
                    withStyle(
                        style = SpanStyle(
                            color = Color(0xFF5F5653),
                            textDecoration = TextDecoration.LineThrough,
                        )
                    ) {
                        append(currencyTxt + product.originalPrice)
                    }
                    append(
                        if (product.isFirstOneFree) " " + stringResource(R.string.first_one_free)
                        else " " + currencyTxt + product.price
                    )
                }
                // compValue is added only for the PCApp and GA app names, with a leading space,
                // and nothing is added when it is null or empty; the same rule repeats in each
                // branch.
                if (AppInfo.getAppName() == APP_NAME.PCApp || AppInfo.getAppName() == APP_NAME.GA) {
                    append(if (!product.compValue.isNullOrEmpty()) " " + product.compValue else "")
                }
            }
            3 -> {//search
                // For STI, a single card shows the bare price and every other product gets the
                // "Sale Price: " prefix whatever its originalPrice. For other apps the prefix
                // appears only when price and originalPrice differ.
                append(if (AppInfo.getAppName() == APP_NAME.STI) {
                    if (product.isSingleCard) currencyTxt + product.price
                    else "Sale Price: " + currencyTxt + product.price
                } else {
                    if (product.price == product.originalPrice) {
                        currencyTxt + product.price
                    } else {
                        "Sale Price: " + currencyTxt + product.price
                    }
                }
                )
                if (AppInfo.getAppName() == APP_NAME.PCApp || AppInfo.getAppName() == APP_NAME.GA) {
                    append(if (!product.compValue.isNullOrEmpty()) " " + product.compValue else "")
                }
            }

            else -> {//category
                // Index 1, and any index other than 2 or 3, gives "As low as " plus the price, for
                // example "As low as $4.00".
                append("As low as " + currencyTxt + product.price)
                if (AppInfo.getAppName() == APP_NAME.PCApp || AppInfo.getAppName() == APP_NAME.GA) {
                    append(if (!product.compValue.isNullOrEmpty()) " " + product.compValue else "")
                }
            }
        }
    }
    // The picture area's background colour depends only on whether the app name is STI.
    val backgroundColor = if (AppInfo.getAppName() == APP_NAME.STI) 0xFFFAF7F4 else 0xFFEEEDEF
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // aspectRatio(1f) makes the picture area as tall as the card is wide, so both grid columns
        // get square images.
        Box(modifier = Modifier
            .background(Color(backgroundColor))
            .aspectRatio(1f)) {
            // The overlay is looked up by the product's orientType. The folded rendering needs
            // both product.isFolded and a non-null overlay; otherwise the plain GlideImage is used.
            val foldedOverlayInfo = product.orientTypeId?.let { overlayProvider?.invoke(it) }
            if (product.isFolded && foldedOverlayInfo != null) {
                // The factory runs once when the ImageView is created. The update lambda runs
                // again whenever the values it reads change: it sets the overlay info as the
                // view's tag and starts a new Glide load into the view, and Glide.with ties that
                // request to the view's lifecycle.
                AndroidView(
                    factory = { context ->
                        ImageView(context).apply {
                            scaleType = ImageView.ScaleType.CENTER_CROP
                            contentDescription = product.name
                        }
                    },
                    modifier = Modifier
                        .align(Alignment.Center)
                        .fillMaxSize(),
                    update = { imageView ->
                        imageView.tag = foldedOverlayInfo
                        Glide.with(imageView).load(product.pictureUrl).into(imageView)
                    }
                )
            } else {
                // Without a folded overlay, GlideImage loads pictureUrl to fill the square.
                GlideImage(
                    model = product.pictureUrl,
                    contentDescription = "product thumbnail",
                    modifier = Modifier
                        .align(Alignment.Center)
                        .fillMaxSize(),
                )
            }
            // In a Box, later children are drawn on top, so for PCA a sold-out product with an
            // aiStickerBanner URL gets that image laid over the whole picture.
            if (AppInfo.isPCA() && product.isSoldOut && !product.aiStickerBanner.isNullOrEmpty()) {
                GlideImage(
                    model = product.aiStickerBanner,
                    contentDescription = "soldout overlay",
                    modifier = Modifier
                        .align(Alignment.Center)
                        .fillMaxSize(),
                )
            }
            // For the web app, when aiImageType is positive and customerFacingHype is non-empty,
            // that image is drawn as a square 30 percent of the width at the bottom-start corner,
            // inset by 8dp.
            if (AppInfo.isWebApp() && product.aiImageType > 0 && !product.customerFacingHype.isNullOrEmpty()) {
                GlideImage(
                    model = product.customerFacingHype,
                    contentDescription = "ai sticker banner overlay",
                    modifier = Modifier
                        .fillMaxWidth(0.3f)
                        .aspectRatio(1f)
                        .padding(8.dp)
                        .align(Alignment.BottomStart),
                )
            }
            // The favorite icon and the sold-out label stack at the top end of the picture.
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.End
            ) {
                // A negative isFavorite hides the icon. Zero or above shows it, and ProductFavView
                // treats exactly 1 as selected.
                if (product.isFavorite >= 0 && showBadge)
                    ProductFavView(product = product, onFavoriteClicked = onFavoriteClicked)
                // PCA marks sold-out products with the banner image above, so only the other apps
                // show this text label.
                if (!AppInfo.isPCA() && product.isSoldOut)
                    Text(
                        text = "SOLD OUT",
                        modifier = Modifier
                            .background(Color(0xAAFFFFFF))
                            .padding(start = 6.dp)
                            .padding(2.dp),
                        fontSize = 12.sp
                    )
            }
            // The foil row is drawn over the top of the picture for non-PCA apps; PCA shows foil
            // through CustomColorView below the price instead.
            if (!pca) {
                RaisedFoilView(product = product)
            }
            // The labels stack at the top end. The real-foil label needs a non-empty URL, but the
            // light-up label only needs a non-null one, so an empty lightUpUrl still creates a
            // GlideImage.
            Column(modifier = Modifier.align(Alignment.TopEnd)) {
                if (!product.realFoilLabelUrl.isNullOrEmpty()) {
                    GlideImage(
                        model = product.realFoilLabelUrl,
                        contentDescription = "Real Foil Label",
                        modifier = Modifier.size(60.dp),
                    )
                }
                if (product.lightUpUrl != null) {
                    GlideImage(
                        model = product.lightUpUrl,
                        contentDescription = "Light Up Label",
                        modifier = Modifier
                            .padding(8.dp)
                            .size(60.dp),
                    )
                }
            }
        }
        Spacer(modifier = Modifier.height(8.dp))
        // The caller's content sits between the picture and the product name.
        content?.invoke(product)
        Text(
            text = product.name,
            color = Color(0xFF5F5653),
            fontSize = 16.sp,
            textAlign = TextAlign.Center,
            lineHeight = 16.sp
        )

        val starRating = product.starRating
        val reviewCount = product.reviewCountV2
        // The rating row appears when either value is non-zero. For example, a rating of 0f with
        // 12 reviews shows an empty five-star bar.
        if (starRating != 0f || reviewCount != 0) {
            Row(
                modifier = Modifier
                    .padding(start = 8.dp, top = 0.dp, end = 8.dp, bottom = 0.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Center
            ) {
                // The small RatingBar style with setIsIndicator(true) shows the rating without
                // letting the user change it. Rating and tag are set in update so that
                // recomposition refreshes them, and the tag holds the review count.
                AndroidView(
                    factory = { context ->
                        RatingBar(context, null, android.R.attr.ratingBarStyleSmall).apply {
                            numStars = 5
                            setIsIndicator(true)
                        }
                    },
                    modifier = Modifier,
                    update = { ratingBar ->
                        ratingBar.rating = starRating
                        ratingBar.tag = reviewCount
                    },
                )
            }
        }
        Spacer(modifier = Modifier.height(4.dp))
        // salePriceDesc is only shown for STA, and only when no priceHtml is present.
        val priceNote = product.salePriceDesc
        val hasPriceNote = priceNote.notNullOrEmpty()
        // A non-empty priceHtml replaces the built price text and the sale note. It is parsed with
        // Html.fromHtml in legacy mode into an embedded TextView.
        if (!product.priceHtml.isNullOrEmpty()) {
            AndroidView(
                factory = { context -> TextView(context) },
                modifier = Modifier.fillMaxSize(),
                update = { textView ->
                    textView.text = Html.fromHtml(product.priceHtml, Html.FROM_HTML_MODE_LEGACY)
                },
            )
        } else {
            Text(
                text = priceTxt,
                color = Color(0xFFF47064),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 16.sp
            )
            // The !! on the next line relies on this check; notNullOrEmpty is expected to be false
            // for a null description.
            if (AppInfo.isSTA() && hasPriceNote) {
                Text(
                    text = priceNote!!,
                    color = Color(0xFF5F5653),
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 16.sp
                )
            }
        }

        // For PCA, the custom-colour and foil icons go at the very bottom of the card.
        if (pca) {
            CustomColorView(product = product)
        }
    }
}

/**
 * Builds the card used for STI: a square picture with overlays, the name in up to two lines, an
 * optional rating bar driven by the elevation and index parameters, an optional "Starting at"
 * line, one line of price text, an optional NEW! tag and caller content. CategoryView never passes
 * showBadge, so the badges stay off on that path.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun ProductViewB2B(
    modifier: Modifier = Modifier,
    product: ProductItem,
    onFavoriteClicked: (ProductItem) -> Unit,
    overlayProvider: ((Int) -> FoldedOverlayInfo?)? = null,
    showFavorite: Boolean = true,
    elevation: Float = 0f,
    index: Int = 0,
    showBadge: Boolean = false,
    content: (@Composable (item: ProductItem) -> Unit)? = null,

    ) {
    val pca = AppInfo.isPCA()
    val currencyTxt = currencySymbol()

    // The price is always drawn in bold red. When originalPrice differs and is non-empty, a space
    // and the struck-through original follow, and then compValue in grey. For example, price
    // "4.00", original "5.00", compValue "x" and symbol "$" give "$4.00 $5.00 x".
    val priceTxt = buildAnnotatedString{
        withStyle(style = SpanStyle(color = Color(0xFFCE0010), fontWeight = FontWeight.Bold)) {
            append(currencyTxt + product.price)
        }
        if (product.price != product.originalPrice && product.originalPrice.notNullOrEmpty()) {
            // The space uses an empty SpanStyle, so it carries no colour, weight or strike of its
            // own.
            withStyle(style = SpanStyle()) {
                append(" ")
            }
            withStyle(
                style = SpanStyle(
                    color = Color(0xFF454545),
                    fontWeight = FontWeight.Bold,
                    textDecoration = TextDecoration.LineThrough,
                )
            ) {
                append(currencyTxt + product.originalPrice)
            }
        }

        if (product.compValue.notNullOrEmpty()) {
            withStyle(style = SpanStyle()) {
                append(" ")
            }
            withStyle(style = SpanStyle(color = Color(0xFF454545))) {
                append(product.compValue)
            }
        }
    }

    Column(modifier = modifier) {
        Box(modifier = Modifier
            .background(Color(0xFFF3F0EB))
            .aspectRatio(1f)) {
            // The overlay lookup matches ProductViewUcd: it needs a non-null orientTypeId and a
            // provider, and the provider may still return null.
            val foldedOverlayInfo = product.orientTypeId?.let { overlayProvider?.invoke(it) }
            if (product.isFolded && foldedOverlayInfo != null) {
                AndroidView(
                    factory = { context ->
                        ImageView(context).apply {
                            scaleType = ImageView.ScaleType.CENTER_CROP
                            contentDescription = product.name
                        }
                    },
                    modifier = Modifier
                        .align(Alignment.Center)
                        .fillMaxSize(),
                    update = { imageView ->
                        imageView.tag = foldedOverlayInfo
                        Glide.with(imageView).load(product.pictureUrl).into(imageView)
                    }
                )
            } else {
                // Only the non-folded path gets the white inner box, the sold-out and web-app
                // overlays, the NEW image and the top-end favorite; the folded path shows only the
                // ImageView.
                Box(modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White)) {
                    GlideImage(
                        model = product.pictureUrl,
                        contentDescription = "product thumbnail",
                        modifier = Modifier
                            .align(Alignment.Center)
                            .fillMaxSize(),
                    )

                    if (AppInfo.isPCA() && product.isSoldOut && !product.aiStickerBanner.isNullOrEmpty()) {
                        GlideImage(
                            model = product.aiStickerBanner,
                            contentDescription = "soldout overlay",
                            modifier = Modifier
                                .align(Alignment.Center)
                                .fillMaxSize(),
                        )
                    }

                    if (AppInfo.isWebApp() && product.aiImageType > 0 && !product.customerFacingHype.isNullOrEmpty()) {
                        GlideImage(
                            model = product.customerFacingHype,
                            contentDescription = "ai sticker banner overlay",
                            modifier = Modifier
                                .fillMaxWidth(0.3f)
                                .aspectRatio(1f)
                                .padding(8.dp)
                                .align(Alignment.BottomStart),
                        )
                    }

                    // For PCA with showBadge, a NEW image sits at the top-start of the picture;
                    // non-PCA apps show a "NEW!" text under the price instead.
                    if (showBadge && pca) {
                        Column(
                            modifier = Modifier
                                .padding(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 0.dp)
                                .align(Alignment.TopStart)
                                .fillMaxWidth()
                        ) {
                            Image(
                                painter = painterResource(id = R.drawable.tag_new_redesign),
                                contentDescription = "tag_new",
                                modifier = Modifier.size(25.dp)
                            )
                        }
                    }
                    // In the non-folded path the favorite is placed at the top-end corner of the
                    // picture.
                    if (product.isFavorite >= 0 && showFavorite) {
                        Box(modifier = Modifier.align(Alignment.TopEnd)) {
                            ProductFavView(product = product, onFavoriteClicked = onFavoriteClicked)
                        }
                    }
                }
            }
            // In the folded path, non-PCA apps get the favorite here at the Box's default
            // top-start position; for PCA no favorite is shown on a folded product.
            if (product.isFolded && foldedOverlayInfo != null && product.isFavorite >= 0 && showFavorite && !pca) {
                ProductFavView(product = product, onFavoriteClicked = onFavoriteClicked)
            }
            // This row is drawn for every app and in both paths, over the top of the picture, with
            // its icons aligned to the end.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(5.dp),
                horizontalArrangement = Arrangement.End
            ) {
                if (product.isCustomBackgroundColor) {
                    Image(
                        painter = painterResource(id = R.drawable.swb_ic_custom_bg_color),
                        contentDescription = "colors",
                        modifier = Modifier
                            .padding(end = 5.dp)
                            .size(16.dp)
                    )
                }
                if (product.isFoil) {
                    Image(
                        painter = painterResource(id = R.drawable.swb_ic_raised_foil),
                        contentDescription = "foils",
                        modifier = Modifier.size(16.dp)
                    )
                }
            }
        }
        Spacer(modifier = Modifier.height(8.dp))
        // The name is start-aligned, 16sp on a 16sp line height, and limited to two lines.
        Text(
            text = product.name,
            modifier = Modifier
                .padding(start = 8.dp, top = 0.dp, end = 8.dp, bottom = 0.dp)
                .align(Alignment.Start),
            color = Color(0xFF454545),
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = FontFamily.Default,
            textAlign = TextAlign.Start,
            lineHeight = 16.sp,
            maxLines = 2
        )

        // The rating row depends only on the parameters; CategoryView fills them from starRating
        // and reviewCountV2.
        if (elevation != 0f || index != 0) {
            Row(
                modifier = Modifier
                    .padding(start = 8.dp, top = 0.dp, end = 8.dp, bottom = 0.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                AndroidView(
                    factory = { context ->
                        RatingBar(context, null, android.R.attr.ratingBarStyleSmall).apply {
                            numStars = 5
                            setIsIndicator(true)
                        }
                    },
                    modifier = Modifier.align(Alignment.CenterVertically),
                    update = { ratingBar ->
                        ratingBar.rating = elevation
                        ratingBar.tag = index
                    },
                )
            }
        }
        Spacer(modifier = Modifier.height(4.dp))
        // "Starting at" is only shown above the price for products with multiple prices.
        if (product.isMultiplePrice) {
            Text(
                text = "Starting at",
                modifier = Modifier
                    .padding(start = 8.dp)
                    .align(Alignment.Start),
                color = Color(0xFF445664),
                fontSize = 12.sp
            )
        }
        Row {
            // The built price is passed to AutoResizeText with the font size range and a limit of
            // one line.
            AutoResizeText(
                priceTxt,
                FontSizeRange(8.sp, 15.sp),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 8.dp, end = 4.dp),
                fontFamily = FontFamily.Default,
                letterSpacing = 0.sp,
                textAlign = TextAlign.Start,
                maxLines = 1
            )
        }
        // The non-PCA NEW! tag is a white label on the primary colour, which ResHelper resolves
        // from resources.
        if (showBadge && !pca) {
            Row(
                modifier = Modifier
                    .padding(start = 8.dp, top = 0.dp, end = 8.dp, bottom = 0.dp)
                    .align(Alignment.Start)
                    .fillMaxWidth()
            ) {
                Text(
                    text = "NEW!",
                    modifier = Modifier.background(
                        Color(ResHelper.getColor(R.color.colorPrimary)),
                        RoundedCornerShape(3.dp)
                    ),
                    color = Color.White,
                    textAlign = TextAlign.Start,
                    lineHeight = 14.sp
                )
            }
        }
        // The caller's content is placed last, below the price and any tag.
        content?.invoke(product)
    }
}

/**
 * Shows a favorite toggle whose drawable set depends on PCA, and isFavorite == 1 selects the
 * filled drawable; any other value shows the normal one. The tap gives no ripple, because
 * indication is null with a remembered interaction source.
 */
@Composable
fun ProductFavView(
    product: ProductItem,
    onFavoriteClicked: (ProductItem) -> Unit,
) {
    val pcaAppName = AppInfo.isPCA()
    val isSta = AppInfo.isSTA()
    // STA gets a bare 36dp box. Other apps get 8dp padding around the 36dp box, which makes it
    // 52dp in all.
    Box(
        modifier = if (isSta) Modifier.size(36.dp) else Modifier
            .padding(8.dp)
            .size(36.dp)
    ) {
        // Non-PCA apps draw a background image under the heart that fills the box.
        if (!pcaAppName)
            Image(
                painter = painterResource(id = R.drawable.swb_ic_category_fav_bg),
                contentDescription = "fav bg",
                modifier = Modifier.fillMaxSize()
            )
        Image(
            painter =
            if (pcaAppName)
                if (product.isFavorite == 1)
                    painterResource(id = R.drawable.favourite_pca_redesign_select)
                else
                    painterResource(id = R.drawable.favourite_pca_redesign_normal)
            else
                if (product.isFavorite == 1)
                    painterResource(id = R.drawable.swb_favorite_selected)
                else
                    painterResource(id = R.drawable.swb_favorite_normal),
            contentDescription = "fav or not",
            modifier = Modifier
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    // The clickable comes before the padding and size, so the tap area covers the
                    // padding too: 31 by 30dp for PCA (25 plus 6 and 5) and 26 by 25dp otherwise.
                    onFavoriteClicked(product)
                }
                .padding(start = 6.dp, top = 5.dp)
                .size(if (pcaAppName) 25.dp else 20.dp)
        )
    }
}

/**
 * Shows a 52dp row with a Filters chip on the left and an item count on the right. The plural form
 * starts at 2, so a count of 0 reads "0 item", 1 reads "1 item" and 2 reads "2 items".
 */
@Composable
fun FilterBannerView(count: Int = 0, onFilterIconClicked: () -> Unit) {
    Column {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp)
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The whole chip is clickable, and RoundedCornerShape(100) gives it fully rounded
            // ends.
            Row(modifier = Modifier
                .clickable { onFilterIconClicked() }
                .border(1.dp, Color.Black, RoundedCornerShape(100))
                .height(28.dp)
                .padding(12.dp, 6.dp), verticalAlignment = Alignment.CenterVertically) {
                Image(
                    painter = painterResource(id = R.drawable.swb_ic_category_filter),
                    contentDescription = "filter icon",
                    modifier = Modifier.size(16.dp, 16.dp)
                )
                Text(
                    modifier = Modifier.padding(start = 4.dp),
                    text = "Filters",
                    color = Color(0xFF272C35),
                    fontSize = 13.sp,
                    style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
                )
            }
            Text(
                text = count.toString() + if (count > 1) " items" else " item",
                color = Color(0xFF5E524D),
                fontSize = 12.sp
            )
        }
    }
}

/**
 * The redesign flag is checked first, then the GA app name, and otherwise the default chip is
 * used; count only matters for the GA variant. When selected is false the click is disabled and
 * the chip is drawn at 20 percent alpha.
 */
@Composable
fun FilterIcon(
    modifier: Modifier = Modifier,
    selected: Boolean = true,
    onFilterIconClicked: () -> Unit,
    count: Int = 0,
) {
    if (getRedesign()) {
        PcFilterIcon(
            modifier, selected, onFilterIconClicked
        )
    } else if (AppInfo.getAppName() == APP_NAME.GA) {
        GiaFilterIcon(modifier, selected, onFilterIconClicked, count)
    } else {//default storewide logic
        // clickable is applied to the caller's modifier before alpha and border, so the fade
        // covers the whole chip, border included.
        val clickableModifier = modifier.clickable(enabled = selected) { onFilterIconClicked() }
        Row(
            modifier = (if (!selected) clickableModifier.alpha(0.2f) else clickableModifier)
                .border(1.dp, Color.Black, RoundedCornerShape(100))
                .height(28.dp)
                .padding(12.dp, 6.dp), verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(id = R.drawable.swb_ic_category_filter),
                contentDescription = "filter icon",
                modifier = Modifier.size(16.dp, 16.dp)
            )
            Text(
                modifier = Modifier.padding(start = 4.dp),
                text = "Filters",
                color = Color(0xFF272C35),
                fontSize = 14.sp,
                style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
            )
        }
    }
}



/**
 * Shows the GA filter chip: an icon and a label with no border. A count of 0 or less leaves just
 * "Filters". The label uses a semibold font loaded from app assets.
 */
@Composable
fun GiaFilterIcon(modifier: Modifier = Modifier, selected: Boolean = true, onFilterIconClicked: () -> Unit, count: Int) {
    /*
        Filters should be updated to show how many filters are active. The format should be
        Filters (#) # being how many.
     */
    val textInterText = "Filters" + if (count > 0) " ($count)" else ""
    val context = LocalContext.current
    // The font is rebuilt on each composition. Any exception while building it gives null, and the
    // text then falls back to FontFamily.Default.
    val fontFamily = runCatching {
        FontFamily(
            Font(
                "fonts/ProximaNova-SemiBold.otf",
                context.assets
            )
        )
    }.getOrNull()
    val clickableModifier = modifier.clickable(enabled = selected) { onFilterIconClicked() }
    Row(
        modifier = (if (!selected) clickableModifier.alpha(0.2f) else clickableModifier)
            .height(28.dp)
            .padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(id = R.drawable.swb_ic_category_filter),
            contentDescription = "filter icon",
            modifier = Modifier.size(16.dp, 16.dp)
        )
        Text(
            modifier = Modifier.padding(start = 4.dp),
            text = textInterText,
            color = Color(0xFF272C35),
            fontSize = 16.sp,
            style = TextStyle(
                fontFamily = fontFamily ?: FontFamily.Default,
                platformStyle = PlatformTextStyle(includeFontPadding = false)
            )
        )
    }
}

/**
 * Shows the redesign filter chip as an icon only. The caller's modifier goes on the inner Row,
 * while the outer Box always adds 10dp of end padding. RoundedCornerShape(10) is 10 percent
 * corners.
 */
@Composable
fun PcFilterIcon(
    modifier: Modifier = Modifier,
    selected: Boolean = true,
    onFilterIconClicked: () -> Unit
) {
    Box(modifier = Modifier.padding(end = 10.dp)) {
        val clickableModifier = modifier.clickable(enabled = selected) { onFilterIconClicked() }
        Row(
            modifier = (if (!selected) clickableModifier.alpha(0.2f) else clickableModifier)
                .height(28.dp)
                .border(1.dp, Color(0xFF252B42), RoundedCornerShape(10))
                .padding(start = 8.dp, top = 1.dp, end = 8.dp, bottom = 1.dp),
            verticalAlignment = Alignment.CenterVertically

        ) {
            Image(
                painter = painterResource(id = R.drawable.swb_ic_category_filter),
                contentDescription = "filter icon",
                modifier = Modifier.size(20.dp)
            )
        }
    }
}


/**
 * A horizontally scrolling row: the filter chip comes first, then one bordered text per pill,
 * labelled with the pill's toString(). The filter is enabled only once loading is AllComplete.
 * Unlike NormalCategoryTitle, it shows no count and no title.
 */
@Composable
fun SingleCardTitle(
    modifier: Modifier = Modifier,
    state: CategoryLoadingState = CategoryLoadingState.AllComplete,
    onFilterIconClicked: () -> Unit,
    pillList: List<CategoryPill>,
    onPillClicked: (CategoryPill) -> Unit,
) {
    LazyRow(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        item {
            FilterIcon(
                modifier = Modifier.padding(horizontal = 8.dp),
                selected = state == CategoryLoadingState.AllComplete,
                onFilterIconClicked = onFilterIconClicked
            )
        }
        // Each pill's border is drawn before its clickable, and its padding comes after the
        // clickable, so the whole bordered chip is the tap area.
        items(pillList) { pill ->
            Text(
                text = pill.toString(),
                modifier = Modifier
                    .border(1.dp, Color.Black, RoundedCornerShape(100))
                    .clickable { onPillClicked(pill) }
                    .padding(horizontal = 12.dp, vertical = 6.dp),
                fontSize = 13.sp
            )
        }
    }
}


/**
 * Builds the normal title row: a TopSideView filter, an optional scrolling pill row and, for STI,
 * a centred title followed by a second TopSideView that shows the count. The pill row's scroll
 * position lives in the hoisted listState.
 */
@Composable
fun NormalCategoryTitle(
    state: CategoryLoadingState = CategoryLoadingState.AllComplete,
    listState : LazyListState = rememberLazyListState(),
    onFilterIconClicked: () -> Unit,
    count: Int,
    title: String?,
    showAll: Boolean = true,
    pills: List<CategoryPill>? = null,
    onPillClicked: ((CategoryPill) -> Unit)? = null,
    filterCount: Int
) {
    val isSti = AppInfo.getAppName() == APP_NAME.STI
    // When showAll is false, pills are null or empty and the app is not STI, the row is still
    // composed but gets a height of 0dp, so it takes no vertical space.
    val pilView = showAll || !pills.isNullOrEmpty() || isSti
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(if (pilView) 40.dp else 0.dp)
            .padding(horizontal = 8.dp),
        horizontalArrangement = if (!pills.isNullOrEmpty()) Arrangement.Start else Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // This first TopSideView has showFilter true, so its filter chip is visible and any count
        // text in it stays transparent.
        TopSideView(
            loadingState = state,
            count = count,
            onFilterIconClicked = onFilterIconClicked,
            showFilter = true,
            isSti = isSti,
            showTitle = showAll,
            filterCount = filterCount
        )
        // A non-null but empty pill list still composes an empty LazyRow.
        pills?.let { pillList ->
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp), state = listState) {
                items(pillList) { pill ->
                    Text(
                        text = pill.toString(),
                        modifier = Modifier
                            .border(1.dp, Color.Black, RoundedCornerShape(100))
                            .clickable { onPillClicked?.invoke(pill) }
                            .padding(horizontal = 12.dp, vertical = 6.dp),
                        fontSize = 13.sp
                    )
                }
            }
        }
        // For STI, the title takes all the remaining width through weight(1f), and the second
        // TopSideView with showFilter false shows the item count at the end, while its invisible
        // filter chip still keeps its space.
        if (AppInfo.getAppName() == APP_NAME.STI) {
            AutoResizeText(
                title ?: "",
                FontSizeRange(6.sp, 16.sp, 1.sp), modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 8.dp),
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
                maxLines = 2
            )
            TopSideView(
                loadingState = state,
                count = count,
                onFilterIconClicked = onFilterIconClicked,
                showFilter = false,
                isSti = isSti,
                showTitle = showAll,
                filterCount = 0
            )
        }
    }
}

/**
 * Shows the filter chip, and for STI also the item count. The chip is enabled only when
 * loadingState is AllComplete.
 */
@Composable
fun TopSideView(
    modifier: Modifier = Modifier,
    loadingState: CategoryLoadingState,
    count: Int,
    onFilterIconClicked: () -> Unit,
    showFilter: Boolean,
    isSti: Boolean,
    showTitle: Boolean,
    filterCount: Int
) {
    val selected = loadingState == CategoryLoadingState.AllComplete

    // In the STI branch the chip and the count overlap in one Box aligned to the centre end, and
    // showFilter decides which is visible by alpha. Both keep their layout space, so the two
    // TopSideView calls in NormalCategoryTitle line up the same way.
    if (isSti) {
        Box(modifier = modifier, contentAlignment = Alignment.CenterEnd) {
            if (showTitle || AppInfo.getAppName() == APP_NAME.STI)
                FilterIcon(
                    modifier = Modifier.alpha(if (showFilter) 1.0f else 0.0f),
                    selected = selected,
                    onFilterIconClicked = onFilterIconClicked,
                    count = filterCount
                )
            // The count only appears once loading is AllComplete. It reads, for example, "1 item"
            // or "5 items", using the string resources and the plural from 2 up.
            if (selected)
                Text(
                    text = count.toString() + " " + if (count > 1) stringResource(R.string.items) else stringResource(
                        R.string.item
                    ),
                    modifier = Modifier.alpha(if (showFilter) 0.0f else 1.0f),
                    color = Color(0xFF5E524D),
                    fontSize = 12.sp
                )
        }
    } else {
        // Outside STI only the filter chip is shown, and only when showTitle is true or the app
        // name is STI.
        if (showTitle || AppInfo.getAppName() == APP_NAME.STI)
            FilterIcon(
                modifier = modifier,
                selected = selected,
                onFilterIconClicked = onFilterIconClicked,
                count = filterCount
            )
    }
}

/**
 * Embeds the given View object itself, since the factory creates nothing new. Android lets a View
 * have only one parent, so the caller's view must not be attached elsewhere when this is composed.
 */
@Composable
fun CategoryScrollPromoBannerSlot(view: View) {
    AndroidView(
        factory = { view },
        modifier = Modifier.fillMaxWidth(),
    )
}

/**
 * Returns the dp number as a plain Float using the current density, for example 300 px at density
 * 2.0 gives 150f. It is composable because it reads LocalDensity.
 */
@Composable
fun pxToDp(px: Int): Float {
    return with(LocalDensity.current) { px.toDp().value }
}
