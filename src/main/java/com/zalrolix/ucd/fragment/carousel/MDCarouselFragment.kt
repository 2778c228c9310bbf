/*
 * Shows a horizontal carousel of design samples for the current product and turns the chosen one
 * into a stored template that is handed to the caller. onViewCreated reads the arguments, shows
 * progress and runs setData on the fragment's main scope. setData fetches the list, sets title,
 * button text and banner, and then composes the carousel, either directly or from initLiveBanner's
 * onFinish. Each page measures its aspect ratio with getImageAspectRatio and hosts a FrameLayout
 * from getOverlaySampleView, which Glide fills with two stacked bitmaps. The designId and
 * productId properties are shared: the pager and page taps write them, and onNext reads them to
 * build the item before calling onDesignChosen.
 */
package com.zalrolix.ucd.fragment.carousel

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.RectF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.times
import androidx.compose.ui.viewinterop.AndroidView
import com.bumptech.glide.Glide
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.zalrolix.MyDealStatusManager
import com.zalrolix.common.MDProductJsonManager
import com.zalrolix.fpa.helper.ComposeSizeUtil
import com.zalrolix.fpie.R
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.gallerylib.exp.dp2px
import com.zalrolix.mydeaslib.databinding.MdFragmentCarouselBinding
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils
import com.zalrolix.screens.mydeals.upsell.mc.McUtils
import com.zalrolix.swbusiness.components.categories.views.CustomPhotoView
import com.zalrolix.swbusiness.utils.MDBasePhotoEditHelper
import com.zalrolix.ucd.database.UCDTemplateLocalDataSource
import com.zalrolix.ucd.fragment.UCDBaseFragment
import com.zalrolix.ucd.helper.UCDCacheHelper
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDTemplate
import com.zalrolix.ucd.model.categorys.NavigateType
import com.zalrolix.ucd.model.categorys.OverlayInfo
import com.zalrolix.ucd.model.categorys.UUCDListResponse
import com.zalrolix.ucd.repository.UCDTemplateRepository
import com.zalrolix.ucd.utils.MDUcdUtil
import com.zalrolix.ucd.utils.UcdTrackingUtils
import com.zalrolix.views.composeview.LoopPagerIndicator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import java.net.URL
import kotlin.math.min
import com.zalrolix.ucd.repository.shopUucdProductList

class MDCarouselFragment : UCDBaseFragment() {
    /**
     * Inflated in getFragmentContent; setData, initLiveBanner and applyContentWidthLimits all
     * touch it, so they must run after the view exists.
     */
    lateinit var binding: MdFragmentCarouselBinding
    /**
     * Main-thread scope that runs setData and fills the overlay views; release cancels it, which
     * also stops bitmap loads still pending.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)
    /**
     * Assigned only in setData when the repository returns a list; ImageCarousel and
     * PagerIndicator read it unguarded, so the carousel is composed only after that assignment,
     * and onConfigurationChanged checks isInitialized first.
     */
    lateinit var response: UUCDListResponse
    /**
     * Aspect ratio per list index, kept on the fragment so it outlives recomposition and the
     * screen-size key; each index is resolved at most once.
     */
    private val imageAspectRatios = mutableMapOf<Int, Float>()
    private var slug: String = ""
    /**
     * Starts as the argument value and is overwritten by initLiveBanner with the URL it requested,
     * so a configuration change rebuilds the same banner.
     */
    private var bannerString: String? = null
    /**
     * Called by onNext once the template and configuration have been stored; newInstance sets it.
     */
    var onDesignChosen: ((UCDTemplate?, UCDConfigurations?, NavigateType) -> Unit)? = null

    /**
     * Only the field scope is cancelled; onNext launches on its own scope, which this call does
     * not reach.
     */
    override fun release() {
        coroutineScope.cancel()
    }

    override fun isToolbarEnabled(): Boolean {
        return true;
    }

    /**
     * Null until the first page is shown; written from the pager's LaunchedEffect and from page
     * taps, read by onNext.
     */
    var designId: String? = null
    var productId: String? = null


    /**
     * Keyed on screen size, so a rotation or resize discards the remembered pager state and
     * recomputes every padding below.
     */
    @Composable
    fun ImageCarousel(configuration: Configuration) {
        key(configuration.screenWidthDp, configuration.screenHeightDp) {
            val pageCount = response.list.size
            // With more than two items the start page is 150 rounded down to a multiple of
            // pageCount, e.g. 4 items gives 148, and 148 % 4 = 0 selects the first item; pages are
            // mapped back to items with % pageCount throughout.
            val initPage = if (pageCount <= 2) {
                0
            } else {
                150 - (150 % pageCount)
            }
            val pagerState = rememberPagerState(initialPage = initPage, pageCount = { pageCount })
            // The ids follow the page that is shown, so the next button creates that design.
            LaunchedEffect(pagerState.currentPage) {
                if (pageCount > 0) {
                    val shownInfo = response.list.getOrNull(pagerState.currentPage % pageCount)
                    designId = shownInfo?.designId
                    productId = shownInfo?.productId
                }
            }
            // Composition-bound scope used for the tap animation and the onNext call that follows
            // it.
            val scope = rememberCoroutineScope()
            // One ratio shared by every page; whichever page's effect ran last sets it, and 0
            // means not yet known, which also hides the indicator.
            val currentAspectRatio = remember { mutableStateOf(0f) }
            // Turns true once the first page has resolved its ratio, so the description does not
            // appear before the page has a size.
            val showDetails = remember { mutableStateOf(false) }
            // Device ordinal 0 uses the iPad scale, ordinal 1 the normal scale, anything else the S8 scale
            val scaleInfo = response.carouselScale?.let { userCarouselScale ->
                when (DeviceExtUtil.getDevice().ordinal) {
                    0 -> userCarouselScale.iPad
                    1 -> userCarouselScale.normal
                    else -> userCarouselScale.s8
                }
            }
            // screenX is treated as a Dp width below: it is compared with 480.dp, halved and
            // multiplied by ratios.
            val screenX = ComposeSizeUtil.getPxInt(DeviceUtil.getScreenWidth(context))
            val visibleWidthDp = 480.dp
            // The peek fraction scales screenX, e.g. 0.05 × 400dp = 20dp, and dp2px turns that
            // into the pixel shift used for non-current pages.
            val pagePaddingPx = dp2px(((scaleInfo?.peekTranslationX ?: 0f) * screenX).value).toFloat()
            // 0.15 is used when no scale is configured.
            val peekRatio = scaleInfo?.peekRatio ?: 0.15f
            // Center a page of at most 480dp; fall back to the peek ratio on narrow screens
            val contentPad = ((screenX - visibleWidthDp) / 2).takeIf { it.value > 0f } ?: (screenX * peekRatio)
            val contentPadding = PaddingValues(horizontal = contentPad)
            var pageSpacing = 0.dp
            var pageSize: PageSize = PageSize.Fill
            // On folded devices each page gets a fixed width of 56% of the screen and a 2% gap,
            // e.g. 700dp gives 392dp pages 14dp apart; elsewhere a page fills the space left by
            // the padding.
            if (DeviceUtil.isFoldedDevice(AppInfo.getApplication())) {
                val screenWidth = DeviceUtil.px2dp(DeviceUtil.getScreenWidth(context).toFloat())
                pageSize = PageSize.Fixed((screenWidth * 0.56f).dp)
                pageSpacing = (screenWidth * 0.02f).dp
            }
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Together with the spacer after the pager, equal weights split the free height so
                // the pager sits in the vertical middle.
                Spacer(modifier = Modifier.weight(1f))
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier.fillMaxWidth(),
                    contentPadding = contentPadding,
                    pageSize = pageSize,
                    pageSpacing = pageSpacing,
                ) { page ->
                    val positionIndex = page % pageCount
                    val productInfo = response.list.getOrNull(positionIndex)
                    // Runs once per index: a configured peekViewRatio above 0 wins, otherwise the
                    // sample image's header is downloaded; the cached value then becomes the
                    // shared ratio, with 1 as the fallback.
                    LaunchedEffect(positionIndex) {
                        if (!imageAspectRatios.containsKey(positionIndex)) {
                            imageAspectRatios[positionIndex] = scaleInfo?.peekViewRatio?.takeIf { it > 0f }
                                ?: getImageAspectRatio(productInfo?.overlayInfo?.sampleImageUrl)
                        }
                        currentAspectRatio.value = imageAspectRatios[positionIndex] ?: 1f
                        showDetails.value = true
                    }
                    // Width is capped at 480dp and height follows the shared ratio, using 1 while
                    // it is still 0.
                    Box(
                        modifier = Modifier
                            .widthIn(max = visibleWidthDp)
                            .aspectRatio(currentAspectRatio.value.takeIf { it > 0f } ?: 1f)
                            .graphicsLayer {
                                // Only the current page stays in place; every other page is
                                // shifted by the same pixel amount, in the same direction on both
                                // sides.
                                translationX = if (page == pagerState.currentPage) 0f else pagePaddingPx
                            }
                            .clickable {
                                // Tapping scrolls to the page, then takes the ids from that page's
                                // item, tracks the tap and calls onNext, so a tap acts like the
                                // next button.
                                scope.launch {
                                    pagerState.animateScrollToPage(page)
                                    designId = productInfo?.designId
                                    productId = productInfo?.productId
                                    UcdTrackingUtils.ampTrackChooseDesignTapped(designId)
                                    onNext()
                                }
                            }
                    ) {
                        // An item without overlay info leaves the page box empty.
                        productInfo?.overlayInfo?.let { overlayInfo ->
                            OverlaySampleCompose(overlayInfo, configuration)
                        }
                    }
                }
                Spacer(modifier = Modifier.weight(1f))
                // The description always follows the current item and waits until showDetails is
                // set.
                if (pageCount > 0 && showDetails.value) {
                    val productInfo = response.list.getOrNull(pagerState.currentPage % pageCount)
                    productInfo?.carouselDesc?.let { descStr ->
                        Text(
                            modifier = Modifier.align(Alignment.CenterHorizontally),
                            text = descStr,
                            fontSize = 16.sp
                        )
                    }
                }
                if (currentAspectRatio.value > 0) {
                    // Seven or more items use the looping indicator; fewer get one 8dp dot per
                    // item, 6dp apart, in the theme color when selected.
                    if (pageCount >= 7) {
                        LoopPagerIndicator(pagerState, modifier = Modifier
                            .padding(top = 10.dp)
                            .align(Alignment.CenterHorizontally)
                            .wrapContentHeight())
                    } else {
                        PagerIndicator(pagerState,
                            Modifier
                                .padding(top = 10.dp)
                                .fillMaxWidth()
                                .wrapContentHeight(), 8.dp, 6.dp, colorResource(R.color.ucd_theme), colorResource(R.color.reprint_gray_button_color))
                    }
                }
                Spacer(modifier = Modifier.height(15.dp))
            }
        }
    }

    /**
     * The view is built only once the box has a non-zero measured size, because
     * getOverlaySampleView lays out its children in pixels from that size; AndroidView's factory
     * does not rerun on later size changes, but the screen-size key recreates it.
     */
    @Composable
    fun OverlaySampleCompose(overlayInfo: OverlayInfo, configuration: Configuration) {
        key(configuration.screenWidthDp, configuration.screenHeightDp) {
            val context = LocalContext.current
            var composableSize = remember { mutableStateOf(androidx.compose.ui.unit.IntSize.Zero) }
            Box(modifier = Modifier
                .fillMaxSize()
                .onGloballyPositioned { coordinates ->
                    composableSize.value = coordinates.size
                }) {
                if (composableSize.value.width > 0 && composableSize.value.height > 0) {
                    AndroidView(
                        factory = {
                            getOverlaySampleView(context, overlayInfo, composableSize.value.width, composableSize.value.height)
                        }
                    )
                }
            }
        }
    }

    /**
     * One dot per list item; the selected dot is the current page modulo the count, and a spacer
     * goes between dots but not after the last. An empty list draws nothing.
     */
    @Composable
    fun PagerIndicator(pagerState: PagerState, modifier: Modifier, selectedSize: Dp, dotSpacing: Dp, selectedColor: Color, unselectedColor: Color) {
        val currentPage = pagerState.currentPage
        Row(modifier = modifier, horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
            val count = response.list.size
            repeat(count) {바지 ->
                val isSelected = (바지 == currentPage % count)
                Box(modifier = Modifier
                    .size(selectedSize)
                    .background(color = if (isSelected) selectedColor else unselectedColor, shape = CircleShape))
                if (바지 != count - 1) {
                    Spacer(modifier = Modifier.width(dotSpacing))
                }
            }
        }
    }

    /**
     * On the IO dispatcher, reads only the image header and returns width / height, e.g. 1200×800
     * gives 1.5; a null URL, a non-positive dimension or any exception gives 1. Connect and read
     * time out after 5000 ms each.
     */
    private suspend fun getImageAspectRatio(url: String?): Float {
        return withContext(Dispatchers.IO) {
            try {
                if (url == null) {
                    return@withContext 1f
                }
                val urlConnection = URL(url).openConnection()
                urlConnection.connectTimeout = 5000
                urlConnection.readTimeout = 5000
                urlConnection.connect()

                val inputStream = urlConnection.getInputStream()
                val options = BitmapFactory.Options().apply {
                    inJustDecodeBounds = true // 只获取图片宽高，不加载图片内容
                }
                BitmapFactory.decodeStream(inputStream, null, options)
                inputStream.close()

                val width = options.outWidth.toFloat()
                val height = options.outHeight.toFloat()

                if (width <= 0 || height <= 0) {
                    return@withContext 1f
                }

                return@withContext width / height
            } catch (e: Exception) {
                LoggerUtil.logException(TAG, e)
                1f
            }
        }
    }

    /**
     * Blocks on Glide's futures on the IO dispatcher, sample image first and then the overlay; if
     * either fails, both results are null. The application context ties the loads to no fragment
     * lifecycle.
     */
    private suspend fun loadBitmaps(overlayInfo: OverlayInfo): Pair<Bitmap?, Bitmap?> = withContext(Dispatchers.IO) {
        try {
            val requestManager = Glide.with(AppInfo.getApplication())
            val sampleImageBitmap = requestManager.asBitmap().load(overlayInfo.sampleImageUrl).submit().get()
            val overlayBitmap = requestManager.asBitmap().load(overlayInfo.overlayUrl).submit().get()
            Pair(sampleImageBitmap, overlayBitmap)
        } catch (e: Exception) {
            LoggerUtil.logException(TAG, e)
            Pair(null, null)
        }
    }

    /**
     * Returns an empty FrameLayout at once and fills it later on the field scope; if the scope is
     * cancelled or a bitmap fails, the layout stays empty. The overlay's w, h, x, y and margins
     * are fractions of the visible pixel size.
     */
    fun getOverlaySampleView(layoutContext: Context, overlayInfo: OverlayInfo, visibleWidthPx: Int, visibleHeightPx: Int): FrameLayout {
        val frameLayout = FrameLayout(layoutContext)
        coroutineScope.launch {
            val (sampleBitmap, overlayBitmap) = loadBitmaps(overlayInfo)
            if (sampleBitmap == null || overlayBitmap == null) {
                LoggerUtil.logException(TAG, IllegalStateException("Failed to load bitmaps for overlay sample view"))
                return@launch
            }

            // Rounded up, e.g. w = 0.62 with 500px visible gives 310px.
            val w = kotlin.math.ceil(overlayInfo.w * visibleWidthPx.toDouble()).toInt()
            val h = kotlin.math.ceil(overlayInfo.h * visibleHeightPx.toDouble()).toInt()
            val wf = w.toFloat()
            val hf = h.toFloat()
            val rectF = RectF(0f, 0f, wf, hf)

            // Even margin entries are relative to the width, odd ones to the height
            val pointList = ArrayList<Float>()
            // Example: margins [0.1, 0.2] in a 500×400 view become [50, 80] pixels.
            overlayInfo.margins.forEachIndexed { index, value ->
                val length = if (index % 2 == 0) visibleWidthPx else visibleHeightPx
                val pointValue = (length * value).toFloat()
                pointList.add(pointValue)
            }
            val margins = pointList.toFloatArray()

            // The smaller of the two scales fits the sample inside w×h while keeping its shape,
            // e.g. 1000×500 into 300×300 uses min(0.3, 0.6) = 0.3 and gives 300×150.
            val roughScale = min(wf / sampleBitmap.width, hf / sampleBitmap.height)
            val roughBitmap =
                Bitmap.createScaledBitmap(sampleBitmap, (sampleBitmap.width * roughScale).toInt(), (sampleBitmap.height * roughScale).toInt(), true)
            val backgroundView = ImageView(layoutContext).apply {
                // The overlay bitmap spans the whole visible area and is fitted centered, so it
                // lines up with the fractional slot offsets.
                layoutParams = ViewGroup.LayoutParams(visibleWidthPx, visibleHeightPx)
                scaleType = ImageView.ScaleType.FIT_CENTER
                setImageBitmap(overlayBitmap)
            }
            // Frame and view size both equal the slot, and the bitmap object takes the scaled
            // bitmap's dimensions.
            val photoEditHelper = MDBasePhotoEditHelper().apply {
                sizeDescription = "1x1"
                frameSize = SizeF(wf, hf)
                viewSize = SizeF(wf, hf)
                bitmapObject = PhotoEditHelperBase.BitmapObject(roughBitmap.width, roughBitmap.height, 4)
            }
            val overlayView = CustomPhotoView(layoutContext).apply {
                setupFrameView(photoEditHelper, roughBitmap, rectF, margins)
                setImageBitmap(roughBitmap)
            }.also {
                // Places the sample slot at the x and y fractions of the visible size, rounded up
                // like its size.
                val lp = ViewGroup.MarginLayoutParams(w, h)
                lp.leftMargin = kotlin.math.ceil(overlayInfo.x * visibleWidthPx).toInt()
                lp.topMargin = kotlin.math.ceil(overlayInfo.y * visibleHeightPx).toInt()
                it.layoutParams = lp
            }
            // Add order sets stacking: the sample goes in first, so the overlay bitmap added next
            // is drawn above it.
            frameLayout.addView(overlayView)
            frameLayout.addView(backgroundView)

            // For underlay items the sample is raised above the overlay bitmap.
            if (overlayInfo.underlay == true) {
                overlayView.bringToFront()
            }
        }
        return frameLayout
    }

    /**
     * Reads LocalConfiguration so a configuration change reaches ImageCarousel's screen-size key.
     */
    private fun initImageCarousel() {
        binding.composeView.setContent { ImageCarousel(LocalConfiguration.current) }
    }

    /**
     * The carousel is composed from onFinish, so with a banner it is set up only when the
     * callback's onFinish runs. On failure the banner keeps a 200dp height; on success the "value"
     * string is parsed again as JSON and drives the banner layout. Calling this again also calls
     * setContent again.
     */
    private fun initLiveBanner(url: String) {
        bannerString = url
        ApiClient.request(ApiClient.getService(ApiStores::class.java).getJSONFromUrl(url), object : ApiCallback<JSONObject>() {
            override fun onFailure(error: String) {
                LoggerUtil.logException(TAG, IllegalStateException(error))
                binding.banner.layoutParams.height = DeviceUtil.dipToPixels(200f)
            }

            override fun onSuccess(data: JSONObject) {
                try {
                    binding.banner.visibility = View.VISIBLE
                    val root = JSONObject(data.getString("value"))
                    binding.banner.buildLayout(root)
                } catch (e: JSONException) {
                    LoggerUtil.logException(TAG, e)
                }
            }

            override fun onFinish() {
                initImageCarousel()
            }
        })
    }

    /**
     * The product type comes from the current product, or from its upselling product when
     * MDUcdUtil is loaded or ready; overlays are requested only while saving.
     */
    private suspend fun setData(slug: String, bannerString: String?) {
        try {
            var productTypeId = MDUpsellManager.getInstance().currentProduct?.productTypeId.toString()
            if (MDUcdUtil.isLoaded || MDUcdUtil.isReady) {
                val currentProduct = MDUpsellManager.getInstance().currentProduct
                productTypeId = currentProduct.upsellingProductId.toString()
            }
            UcdTrackingUtils.ampTrackChooseDesignViewed(productTypeId)
            val response = UCDTemplateRepository.shopUucdProductList(slug = slug, productTypeId = productTypeId, needOverlay = MDUcdUtil.isSaving)
            // Progress is hidden before the null check, so a null response leaves the screen
            // without a carousel.
            hideProgress()
            if (response != null) {
                this.response = response
                setEditorTitle(this.response.pagerTitleName ?: "")
                // The response's banner URL wins when non-empty, else the argument is used; an
                // empty or absent value skips the banner and composes the carousel directly.
                val bannerStr = this.response.bannerUrl?.takeIf { it.isNotEmpty() } ?: bannerString
                if (bannerStr != null) {
                    if (bannerStr.isNotEmpty()) {
                        initLiveBanner(bannerStr)
                    } else {
                        initImageCarousel()
                    }
                } else {
                    initImageCarousel()
                }
                // Falls back to the default personalize text when the response has no button text.
                if (!this.response.ctaButtonText.isNullOrEmpty()) {
                    binding.btnNext.setText(this.response.ctaButtonText)
                } else {
                    binding.btnNext.setText(getString(R.string.TXT_PERSONALIZE_MASK))
                }
                // Only outside the saving, loaded and ready states, and only with a non-empty
                // list, is the deal status manager told about the first item's product.
                if (!MDUcdUtil.isSaving && !MDUcdUtil.isLoaded && !MDUcdUtil.isReady && response.list.isNotEmpty()) {
                    val mdProductInfo = MDProductFactory.MDProductInfo().apply { selectedItem = MDProductFactory.PCMDItemInfo().apply { productId = response.list[0]?.productId } }
                    MyDealStatusManager.notifyActivityCreated(activity, this, mdProductInfo)
                }
            }
        } catch (e: Throwable) {
            // Any failure, including from the repository call, ends the progress and is only
            // logged.
            hideProgress()
            LoggerUtil.logException(e)
        }
    }

    /**
     * The next button and page taps both route to onNext.
     */
    override fun getFragmentContent(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = MdFragmentCarouselBinding.inflate(inflater).also {
            it.btnNext.setOnClickListener { onNext() }
        }
        return binding.root
    }

    /**
     * Width limits are reapplied, and the banner is rebuilt only after data has loaded; its
     * onFinish then re-sets the carousel content. Without a banner the carousel follows the
     * configuration through LocalConfiguration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        applyContentWidthLimits()
        bannerString?.takeIf { ::response.isInitialized }?.let {
            initLiveBanner(it)
        }
    }

    /**
     * Builds the chosen design into a template: a cached item's stored design id overrides the
     * selected one, a missing product or design id stops with progress hidden, and otherwise the
     * created item is merged with the cache, stored and passed to onDesignChosen. A productTypeId
     * of 0 makes productId stand in as the category name.
     */
    fun onNext() {
        showProgress(null, getString(R.string.TXT_LOADING), false, null)
        // A new scope per call, separate from the field scope, so release does not cancel it.
        val coroutineScope = CoroutineScope(Dispatchers.Main)
        coroutineScope.launch {
            val productTypeId = if (MDUpsellManager.getInstance()?.currentProduct?.productTypeId == 0) productId else MDUpsellManager.getInstance()?.currentProduct?.productTypeId.toString()
            val itemId = UCDCacheHelper.getCachedItemId(productId, designId)
            // Shadows the property: later steps use the cached design id when the item id resolves
            // to a stored template.
            val designId =
                itemId?.let { UCDTemplateLocalDataSource.queryTemplateData(it)?.ucdConfigurations?.designId?.toString() } ?: designId
            if (productId.isNullOrEmpty() || designId.isNullOrEmpty()) {
                hideProgress()
                return@launch
            }
            val uucdItem = UCDTemplateRepository.createUucdItem(
                "",
                "",
                productId ?: "",
                1,
                "",
                designId,
                "",
                "",
                "",
                itemId,
                "",
                MDProductJsonManager.getCartSyncPending(),
                categoryName = productTypeId
            )
            // The cache merge falls back to the freshly created item, and the null check also
            // covers creation returning nothing.
            val responseItem = UCDCacheHelper.getMergeItem(productId, designId, uucdItem) ?: uucdItem
            if (responseItem == null) {
                hideProgress()
                return@launch
            }
            // Sub-templates are reordered by sortOrder before storing, so the stored copy and the
            // callback see the same order.
            val ucdData = responseItem.ucdData?.copy(subTemplates = responseItem.ucdData?.subTemplates?.sortedBy { it.sortOrder })
            val ucdConfig = responseItem.ucdConfig
            // Stored before the callback so the receiver can read the template and configuration
            // locally.
            UCDTemplateRepository.insertTemplateAndConfig("", ucdData, ucdConfig, true)
            onDesignChosen?.invoke(ucdData, ucdConfig, NavigateType.DesignerPager)
            hideProgress()
        }
    }

    /**
     * Each lifecycle override wraps its super call between start and stop trace calls.
     */
    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        stopOnResumeTrace()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace()
        super.onCreate(savedInstanceState)
        stopOnCreateTrace()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        startOnCreateViewTrace(savedInstanceState)
        val view = super.onCreateView(inflater, container, savedInstanceState)
        stopOnCreateViewTrace()
        return view
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        stopOnStartTrace()
    }

    /**
     * Arguments are copied into the fields, and the progress shown here is hidden by setData on
     * both its success and failure paths.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startOnViewCreatedTrace(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            slug = it.getString(ARG_SLUG) ?: ""
            bannerString = it.getString(ARG_BANNER_STRING)
        }

        // Local copies fix the values passed to setData at launch time.
        val slug = slug;
        val bannerString = bannerString
        showProgress(null, getString(R.string.TXT_LOADING), false, null)
        coroutineScope.launch {
            setData(slug, bannerString)
        }
        // Carousel tracking is sent only when McUtils has an instance.
        if (McUtils.getInstance() != null) {
            McTrackingUtils.ampTrackMcMenuCarouselView()
            McTrackingUtils.trackMcMenuTemplateView("template_ucd")
        }
        applyContentWidthLimits()
        stopOnViewCreatedTrace()
    }

    /**
     * Applied at view creation and on every configuration change, for the banner and the next
     * button.
     */
    private fun applyContentWidthLimits() {
        DeviceExtUtil.limitContentWidth(binding.banner, activity, true)
        DeviceExtUtil.limitContentWidth(binding.btnNext, activity, true)
    }

    companion object {
        @JvmField val TAG: String? = MDCarouselFragment::class.java.simpleName

        private const val ARG_SLUG = "arg_slug"
        private const val ARG_BANNER_STRING = "arg_banner_string"

        /**
         * Slug and banner go into the arguments; the callback is held only in the field, not in
         * the arguments.
         */
        fun newInstance(
            slug: String,
            bannerString: String?,
            onDesignChosen: ((UCDTemplate?, UCDConfigurations?, NavigateType?) -> Unit)?,
        ) = MDCarouselFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_SLUG, slug)
                putString(ARG_BANNER_STRING, bannerString)
            }
            this.onDesignChosen = onDesignChosen
        }
    }

}
