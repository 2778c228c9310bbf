/*
 * Builds preview images of the shopping cart and uploads them together with a JSON list of the
 * cart items. scheduleUploadPrintsThumbnail is the entry point. It does nothing while a run is
 * active or when the cart content matches the last scheduled one; otherwise it launches
 * uploadPrintsThumbnail in the object's scope. That run builds one framed view per print size on
 * the main thread, waiting for image loading in awaitPrintsThumbnail, then renders the views to
 * bitmaps. It saves them as files on the IO dispatcher and posts them as multipart form data with
 * the cart id. isIdle and pendingCartKey are the shared state that keep runs apart.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.LifecycleOwner
import com.alnoro.jallator.Cart
import com.alnoro.jallator.SizeTypesHelper
import com.alnoro.jallator.utilities.model.CartUtil
import com.alnoro.jallator.workflow.pages.home.tabs.HomeTabsDispatchFunction0
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.ApiManager
import com.alnoro.wrenda.commonlibrary.retrofit.ApiManager.toTextBody
import com.alnoro.wrenda.commonlibrary.retrofit.ApiRawResponse
import com.zalrolix.screens.mydeals.upsell.base.GiftBoxInfo
import kotlin.jvm.internal.Ref
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.file.FileUtils
import com.zalrolix.common.MDProductJsonManager
import com.zalrolix.common.MDResourceHelper
import com.zalrolix.exp.JSONExt
import com.zalrolix.fplib.upload.UploadService
import com.zalrolix.imagelib.imageloader.FPImageSize
import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper
import com.zalrolix.views.toBitmap
import java.io.File
import java.util.Collections
import java.util.WeakHashMap
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONObject

object CartPreviewSaver {
    /**
     * Becomes false as soon as a run is scheduled and true again after uploadPrintsThumbnail
     * returns. While it is false, new schedule calls are ignored.
     */
    var isIdle: Boolean = true
    /**
     * Weak keys let a destroyed owner be garbage-collected out of this set.
     */
    private val liveObservers = Collections.newSetFromMap(WeakHashMap<Any, Boolean>())
    /**
     * Created on first use. Its value is cast to CoroutineScope and launches the upload runs.
     */
    private val lazyState = lazy(HomeTabsDispatchFunction0(5))

    /**
     * Key of the last scheduled cart content, in the form built by scheduleUploadPrintsThumbnail.
     * An equal key skips the upload.
     */
    var pendingCartKey: String? = null

    /**
     * One thumbnail: the off-screen view, the bitmap rendered from it later in captureViewAndSave,
     * and the print size key used as the file name.
     */
    private data class ViewBitmapInfo(val view: View, var bitmap: Bitmap? = null, val fileName: String)

    /**
     * Fields of one cart item as they are written into the uploaded JSON.
     */
    data class CartItemInfo(
        val id: String,
        val optionKey: String,
        val name: String,
        val previewGuid: String,
        val qty: Int,
        val amount: String,
        val itemSortIndex: Int,
    ) {
        companion object {
            /**
             * Builds the info for the item at sortIndex, using key as the id when the summary has
             * no realCartId.
             */
            fun fromSummary(key: String, summary: CartSummaryItem, sortIndex: Int): CartItemInfo {
                // Collect the known size type keys
                val supportedList = SizeTypesHelper.sharedController().allSizeKeys
                // Items whose main size key is a known size get their title from NewCartItemUtil.
                // Other items, including those with no size key, keep their caption.
                val itemTitle =
                    if (!summary.item_size_mainkey.isNullOrEmpty() && supportedList.contains(
                            summary.item_size_mainkey
                        )
                    ) {
                        with(NewCartItemUtil) { summary.getItemTitle() }
                    } else {
                        summary.item_caption
                    }
                // Query previewGuid
                var previewGuid = ""
                // Product JSON is looked up only for a non-empty realCartId. The first of its
                // items with a non-empty preview_guid supplies the guid; otherwise the guid stays
                // empty.
                val jsonObject = summary.realCartId?.let {
                    if (it.isNotEmpty()) {
                        MDProductJsonManager.productJsonMap[it]
                    } else {
                        null
                    }
                }
                if (jsonObject != null) {
                    val items = jsonObject.optJSONArray("items")
                    if (items != null) {
                        for (j in 0 until items.length()) {
                            val itemObj = items.optJSONObject(j)
                            val guid = itemObj.optString("preview_guid")
                            if (!guid.isNullOrEmpty()) {
                                previewGuid = guid
                                break
                            }
                        }
                    }
                }
                // Free items report "0" whatever their original amount. For example,
                // item_amout_org 12.5 with item_free_type true gives "0".
                val amount =
                    if (summary.item_free_type) "0" else summary.item_amout_org.toString()
                val id =
                    if (summary.realCartId.isNullOrEmpty()) key else summary.realCartId!!
                val optionKey = summary.optionKey?.orEmpty() ?: ""
                val qty = summary.item_count
                // Precondition: the title must be non-null, so a summary with neither a known-size
                // title nor a caption throws here.
                return CartItemInfo(
                    id,
                    optionKey,
                    itemTitle!!,
                    previewGuid,
                    qty,
                    amount,
                    sortIndex
                )
            }
        }
    }

    /**
     * Uploads the cart's preview in the background once per cart content, while no other upload
     * runs: one thumbnail per print size of the cart, with the item list.
     */
    fun scheduleUploadPrintsThumbnail(context: Context?, cartItems: LinkedHashMap<String, CartSummaryItem>?) {
        // A null context, an empty cart or a run already in progress ends the call with no effect.
        if (context == null || cartItems.isNullOrEmpty() || !isIdle) return
        // Identifies the cart content by key and count, in map order. For example, entries a with
        // 2 copies and b with 1 give "a:2, b:1", so changing only a quantity still schedules a new
        // upload.
        val cartKey = cartItems.entries.joinToString { "${it.key}:${it.value.item_count}" }
        if (cartKey == pendingCartKey) return
        // Both fields are set before launching, so a call that arrives while the coroutine starts
        // is already rejected.
        pendingCartKey = cartKey
        isIdle = false
        // One thumbnail is made per distinct print size, and items without a size key add none.
        val products = cartItems.values.mapNotNull { it.item_size_mainkey }.distinct()
        (lazyState.value as CoroutineScope).launch {
            uploadPrintsThumbnail(context, products, cartItems)
            // This line is also reached after errors, because uploadPrintsThumbnail catches every
            // Throwable.
            isIdle = true
        }
    }

    /**
     * Watches the owner's lifecycle once, so the saver is idle again when the owner is destroyed.
     */
    fun observeLifecycle(context: Context?, owner: LifecycleOwner) {
        // Set.add returns true only for an owner not seen before, so each owner gets exactly one
        // observer.
        if (liveObservers.add(owner)) {
            owner.lifecycle.addObserver(CartPreviewSaverLifecycleObserver())
        }
    }

    /**
     * Runs the whole pipeline for one cart. If no thumbnail could be built, nothing is uploaded,
     * and any error is logged instead of thrown.
     */
    suspend fun uploadPrintsThumbnail(
        context: Context,
        products: List<String>,
        cartItems: LinkedHashMap<String, CartSummaryItem>,
    ) {
        try {
            val thumbnails = generateThumbnails(context, products)
            if (thumbnails.isEmpty()) return

            val cartItemsJson = getCartItemsJSON(cartItems)
            captureViewAndSave(thumbnails, cartItemsJson)
        } catch (e: Throwable) {
            LoggerUtil.logException("CartPreviewSaver", e)
        }
    }

    /**
     * Starts one main-thread job per size at the same moment and waits for all of them. awaitAll
     * keeps the order of products. A size whose view never arrives within 5000 ms is dropped, so
     * the result can be shorter than products.
     */
    private suspend fun generateThumbnails(context: Context, products: List<String>): List<ViewBitmapInfo> = coroutineScope {
        products.map { product ->
            async(Dispatchers.Main) {
                withTimeoutOrNull(5000L) {
                    awaitPrintsThumbnail(context, product)
                }?.let {
                    ViewBitmapInfo(it, fileName = product)
                } ?: run {
                    Log.e("CartPreviewSaver", "Thumbnail generation timed out or failed for size: $product")
                    null
                }
            }
        }.awaitAll().filterNotNull()
    }

    /**
     * Method to get the json object that to be sent to the server.
     */
    private fun getCartItemsJSON(cartItems: LinkedHashMap<String, CartSummaryItem>): JSONObject {
        // Maps each entry to an object keyed by realCartId, or by the option key when there is
        // none. The sort index is the entry's position in the map.
        val json = JSONObject()
        for ((index, entry) in cartItems.entries.withIndex()) {
            val value: CartSummaryItem = entry.value
            // For example, a free item with optionKey "p4x6" gets "free_p4x6". A non-free item
            // with a null optionKey throws.
            val optionKey: String = if (value.item_free_type) {
                "free_${value.optionKey}"
            } else {
                value.optionKey!!
            }
            val realCartId = value.realCartId
            val itemKey: String =
                if (realCartId.isNullOrEmpty()) {
                    optionKey
                } else {
                    realCartId
                }

            // The option key, with its "free_" prefix if it has one, is passed as the fallback id.
            val info = CartItemInfo.fromSummary(optionKey, value, index)
            // Create individual json obj for each CartItemInfo
            val itmJson = JSONObject().apply {
                with(JSONExt) {
                    safePut("option_key", info.optionKey)
                    safePut("qty", info.qty)
                    safePut("name", info.name)
                    safePut("preview_guid", info.previewGuid)
                    safePut("amount", info.amount)
                    safePut("item_sort_index", info.itemSortIndex)
                }
            }
            // There is only one suffixed slot, so a third item with the same key is put under the
            // same "_copy" key and replaces the second.
            if (!json.has(itemKey)) {
                json.put(itemKey, itmJson)
            } else {
                // Key already taken: store the item under a suffixed key
                json.put("${itemKey}_copy", itmJson)
            }

        }
        return json
    }

    private fun toMultipartParts(files: LinkedHashMap<String, File>): List<MultipartBody.Part> =
        ArrayList<MultipartBody.Part>(files.size).apply {
            for ((key, file) in files) {
                val requestBody = file.asRequestBody("image/*".toMediaTypeOrNull())
                add(MultipartBody.Part.createFormData(key, file.name, requestBody))
            }
        }

    /**
     * Only network errors and successes are logged; any other result type passes silently.
     */
    private fun logUploadResult(result: ApiRawResponse<*>) {
        when (result) {
            is ApiRawResponse.NetworkError ->
                Log.e("CartPreviewSaver", "Upload failed with network error: $result")
            is ApiRawResponse.Success<*> ->
                Log.i("CartPreviewSaver", "Upload successful: ${result.data}")
        }
    }

    /**
     * Bitmaps are drawn from the views on the main thread; writing and uploading then run on the
     * IO dispatcher.
     */
    private suspend fun captureViewAndSave(viewInfos: List<ViewBitmapInfo>, cartItemsJson: JSONObject) {
        withContext(Dispatchers.Main) {
            viewInfos.forEachIndexed { _, viewInfo ->
                viewInfo.bitmap = viewInfo.view.toBitmap()
            }
        }
        withContext(Dispatchers.IO) {
            val files: MutableList<File> = mutableListOf()
            viewInfos.forEachIndexed { _, viewInfo ->
                runCatching {
                    FileUtils.saveShoppingCartPreview(viewInfo.bitmap, "${viewInfo.fileName}.jpg")
                }.onFailure {
                    LoggerUtil.logException("CartPreviewSaver", it)
                }.getOrNull()?.let {
                    files.add(it)
                }
            }
            if (files.isNotEmpty()) {
                // Only the first saved file is sent, under the form key realcart_print_4x6,
                // whatever size it was made for. The files list follows the order of products
                // minus any failures.
                val filesMap: Map<String, File> = mapOf("realcart_print_4x6" to files[0])
                uploadCartPreview(filesMap, cartItemsJson)
            } else {
                Log.e("CartPreviewSaver", "Failed to save any bitmap to file")
            }
        }
    }

    /**
     * Drops files that no longer exist on disk. If none remain, nothing is sent.
     */
    private suspend fun uploadCartPreview(files: Map<String, File>, cartItemsJson: JSONObject) {
        val filesToUpload = LinkedHashMap<String, File>()
        for ((keyName, file) in files) {
            if (file.exists()) {
                filesToUpload[keyName] = file
            } else {
                Log.e("CartPreviewSaver", "upload aborted: file does not exist: ${file.absolutePath}")
            }
        }
        if (filesToUpload.isEmpty()) {
            Log.e("CartPreviewSaver", "No valid files to upload.")
            return
        }

        // Any failure here is logged and not rethrown, including a null cartGuid or a null result
        // from the service call.
        runCatching {
            val parts = toMultipartParts(filesToUpload)
            val formDataMap = hashMapOf<String, RequestBody>(
                "cartId" to Cart.getInstance().cartGuid!!.toTextBody(),
                "cartItems" to cartItemsJson.toString().toTextBody()
            )

            val service = ApiClient.getService(ApiClient.SourceType.NewAPI, UploadService::class.java)

            // callRaw turns the service call into an ApiRawResponse, which logUploadResult then
            // reports.
            val result = ApiManager.callRaw {
                service.updateRealCartPreview(HashMap(), formDataMap, parts)!!
            }

            logUploadResult(result)
        }.onFailure {
            LoggerUtil.logException("CartPreviewSaver", it)
        }
    }

    /**
     * Suspends until CartPreviewImageListener hands back the framed view through callBack. If
     * setup throws, the exception is logged but the continuation is never resumed, so only the
     * caller's 5000 ms timeout ends the wait.
     */
    private suspend fun awaitPrintsThumbnail(context: Context, product: String): View {
        return suspendCancellableCoroutine<View> { continuation ->
            val safeResume = { view: View ->
                if (continuation.isActive) {
                    continuation.resume(view)
                }
            }

            val rootFrameLayout = FrameLayout(context)
            try {
                val items = Cart.getInstance().getItems()
                // The overlay and the product image are both 200 dp squares, converted to pixels.
                val overlayImageSize = DeviceUtil.dp2px(200f)
                // Make a square, ImageView
                val overlayImageView = ImageView(context).apply {
                    // The view is added to the frame first, so that layoutParams exist and can be
                    // resized.
                    rootFrameLayout.addView(this)
                    val params = layoutParams as ViewGroup.LayoutParams
                    params.width = overlayImageSize
                    params.height = overlayImageSize
                    layoutParams = params
                }

                // Uses the first item that has this size, falling back to the first item overall.
                // An empty cart throws here, and the catch below logs it.
                val cartItem = items.firstOrNull { it.hasSize(product) } ?: items.first()
                val product_key = cartItem.preview
                val imageMeta = cartItem.editInfos?.values?.firstOrNull()
                // A colorMode of 1 on the first edit info makes the image grayscale; an item with
                // no edit info keeps its colours.
                val isBW = imageMeta?.colorMode == 1

                val overlayResId = CartUtil.getOverlayResId(cartItem, product)
                var pointsInfo: GiftBoxInfo.Point = CartUtil.getPointsForSizeType(cartItem, product)

                // Easel sizes get a generated overlay bitmap whose points replace the ones from
                // getPointsForSizeType. Every other size shows the overlay resource.
                if (BaseSizeTypesHelper.isEaselType(product)) {
                    CartUtil.createOverlayInfo(cartItem, product)
                        .also { overlayInfo ->
                            overlayImageView.setImageBitmap(overlayInfo.bitmap)
                            pointsInfo = overlayInfo.pointsInfo
                        }
                } else {
                    overlayImageView.setImageResource(overlayResId)
                }

                // Now show the image content and fit it in the center of the
                // frame.
                val productImageView = AppCompatImageView(context)
                if (isBW) {
                    val matrix = ColorMatrix()
                    // A saturation of 0 removes all colour, leaving a grayscale image.
                    matrix.setSaturation(0f)
                    productImageView.colorFilter = ColorMatrixColorFilter(matrix)
                }
                productImageView.scaleType = ImageView.ScaleType.CENTER_CROP

                val imageSize = FPImageSize(overlayImageSize, overlayImageSize)
                val resourceHelper = MDResourceHelper.getInstance()
                // The listener receives the frame, the image view and the points wrapped in a
                // Ref.ObjectRef, and it reports the finished view through safeResume.
                resourceHelper.loadImageForDensity(product_key, imageSize, productImageView, -1, CartPreviewImageListener(
                    overlayImageSize,
                    Ref.ObjectRef<GiftBoxInfo.Point>().apply { element = pointsInfo },
                    context,
                    productImageView,
                    rootFrameLayout,
                    callBack = safeResume
                ))
            } catch (e: Exception) {
                LoggerUtil.logException("CartPreviewSaver", e)
            }
        }
    }
}
