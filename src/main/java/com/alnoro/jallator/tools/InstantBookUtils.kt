/*
 * Turns the current cart into an instant photo book and opens the book screen. PreviewCallback
 * handles the preview response. On a positive result it records the book type, banner, CTA value
 * and upsell source, installs the library callbacks, and makes sure layout templates exist,
 * loading a zip on the io scheduler when needed, before calling startInstantBook. startInstantBook
 * builds one Photo per cart item, picks one edit-info set per item by comparing print-size ratios
 * with the page ratio, adds upload info, and registers the book as current before launching
 * InstantPhotoBookActivity. A negative result or any failure sends the user back with the PCA /
 * NO_THANKS choice.
 */
package com.alnoro.jallator.tools

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.util.Size
import androidx.fragment.app.FragmentActivity
import com.alnoro.jallator.Cart
import com.alnoro.jallator.SizeTypesHelper
import com.alnoro.jallator.utilities.networking.JallaTorAPI
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.zalrolix.MyDealStatusManager
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.calendar.helper.CALDimensionHelper
import com.zalrolix.calendar.info.CALDeveloperPreferences
import com.zalrolix.calendar.info.CALSKU
import com.zalrolix.calendar.libcallback.CALStatusManager
import com.zalrolix.calendar.libcallback.ICALCallback
import com.zalrolix.calendar.mode.CALConstants
import com.zalrolix.calendar.mode.CALLayoutTemplateManager
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.calendar.mode.TemplateZipLoader
import com.zalrolix.common.MDProductJsonManager
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.instantbook.InstantBookBannerUtil
import com.zalrolix.instantbook.InstantBookHelper
import com.zalrolix.instantbook.InstantPhotoBookActivity
import com.zalrolix.repository.PreferencesRepository
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper
import com.zalrolix.screens.mydeals.upsell.putUpsellSource
import com.zalrolix.utils.LoadingHandler
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.json.JSONObject
import kotlin.math.abs

object InstantBookUtils {
    // Aspect ratio of the print size, flipped to follow the orientation of the given photo size
    private fun getRatioByPrintsSize(key: String, size: Size): Float {
        val description = SizeTypesHelper.sharedController().findSizeType(key)
        val width = description.width
        val height = description.height
        if (size.width > size.height && width < height || size.width < size.height && width > height) {
            return width / height
        }
        return height / width
    }

    /**
     * Precondition: cart items need non-null editInfos, itemId and selectedPhoto, and bookJson
     * needs a "photobooks" object. Each is dereferenced with !!, so a missing one throws; the
     * callers in PreviewCallback catch that and navigate back.
     */
    fun startInstantBook(activity: Activity, bookJson: JSONObject) {
        val currentProductInfo = MyDealsSDKManager.getCurrentProductInfo()
        // Nothing happens when there is no current product or it has no SKUs; only the first SKU
        // is used below.
        if (currentProductInfo?.skus.isNullOrEmpty()) {
            return
        }
        // Registered before the book is built. The activity must be a FragmentActivity, or the
        // cast throws when the library invokes this callback.
        CALStatusManager.setInstantBookCallback {
            MyDealStatusManager.myDealsCheckOut(activity as FragmentActivity, false)
        }
        val skuInfo = MyDealsSDKManager.getCurrentProductInfo()!!.skus.get(0)
        var sku: CALSKU = CALSKU(skuInfo.sku!!, skuInfo.monthCount, PreferencesRepository.getInstance().getSinglePrice(skuInfo.sku))
        sku.subtitle = skuInfo.upsellType?.value

        val currentBookId = bookJson.optString("book_id")
        // The book's own entry under "photobooks", keyed by its book_id, decides the dimension
        // version; the same entry is read again below for setupBook.
        val dimensionVersion = CALPhotoBookManager.getDimensionVersion(bookJson.optJSONObject("photobooks")!!.optJSONObject(currentBookId))
        val model: CALDimensionHelper.DimensionModel =
            CALDimensionHelper.getInstance().getDimensionModel(dimensionVersion, sku)
        // Page aspect ratio as height over width, the value every print-size ratio is measured
        // against below; a page 8 high by 6 wide gives 1.333.
        val height = model.pageHeight / model.pageWidth

        val items = Cart.getInstance().items
        val photos: ArrayList<Photo> = ArrayList<Photo>(items.size)
        val orignalPhotoEditInfoMap: MutableMap<String, PhotoEditHelperBase.ImageMeta?> =
            java.util.LinkedHashMap()
        // One Photo per cart item, in cart order; a missing width, height or extraFlags becomes 0.
        for (shoppingCartItem in items) {
            val photo = Photo()
            photo.id = shoppingCartItem.itemId
            photo.from = shoppingCartItem.source
            photo.width = shoppingCartItem.imageWidth ?: 0
            photo.height = shoppingCartItem.imageHeight ?: 0
            photo.path = shoppingCartItem.uri
            photo.lowResPath = shoppingCartItem.preview
            photo.thumbPath = shoppingCartItem.preview
            photo.timestamp = shoppingCartItem.createTime
            photo.latestmodifieditemstamp = shoppingCartItem.lastModified
            photo.size = shoppingCartItem.fileSize
            photo.mimeType = shoppingCartItem.uniformTypeIdentifier
            photo.orientation = shoppingCartItem.extraFlags ?: 0
            photo.tag_orientation = shoppingCartItem.clientOrientation
            photos.add(photo)
        }
        // pick the edit info (rotation, scale, crop) of each cart item
        for (shoppingCartItem in Cart.getInstance().items) {

            val imageMetaMap = shoppingCartItem.editInfos
            var metaCountMap: MutableMap<String, PhotoEditHelperBase.ImageMeta> =
                java.util.LinkedHashMap()
            // `editInfos` must not be null. Only sizes the item has a count for are kept.
            for (printsMeta in imageMetaMap!!.entries) {
                if (shoppingCartItem.hasSize(printsMeta.key)) {
                    metaCountMap.put(printsMeta.key, printsMeta.value!!)
                }
            }
            // An item with edit info for none of the sizes it holds gets no entry in the edit-info
            // map.
            if (metaCountMap.isEmpty()) {
                continue
            }

            CALDimensionHelper.getCurrentAspectRatio()
            // find the value whose ratio is nearest to the book page ratio
            if (metaCountMap.size == 1) {
                orignalPhotoEditInfoMap.put(
                    shoppingCartItem.itemId!!,
                    copyImageMeta(metaCountMap.values.first())
                )
            } else {
                // Keeps the entry whose ratio gap to the page is smallest. The first entry is the
                // starting candidate, and a later one replaces it only when strictly closer, so
                // ties keep the earlier size in map order. Example: page ratio 1.333 and a
                // 3000x4000 photo; a size 4 wide by 6 high gives 1.5 (gap 0.167), and one 8 wide
                // by 10 high gives 1.25 (gap 0.083), so the second wins.
                var targetMeta = metaCountMap.entries.iterator()
                var next: MutableMap.MutableEntry<String, PhotoEditHelperBase.ImageMeta>? = null
                if (targetMeta.hasNext()) {
                    next = targetMeta.next()
                    if (targetMeta.hasNext()) {
                        var minGap = abs(
                            getRatioByPrintsSize(
                                next.key,
                                Size(shoppingCartItem.imageWidth, shoppingCartItem.imageHeight)
                            ) - height
                        )
                        do {
                            val potential = targetMeta.next()
                            val currentGap = abs(
                                getRatioByPrintsSize(
                                    potential.key,
                                    Size(shoppingCartItem.imageWidth, shoppingCartItem.imageHeight)
                                ) - height
                            )
                            if (minGap.compareTo(currentGap) > 0) {
                                minGap = currentGap
                                next = potential
                            }
                        } while (targetMeta.hasNext())
                    }
                }
                // This branch has at least two entries, so next is set. A fresh ImageMeta from
                // copyImageMeta is stored, not the cart's own object.
                orignalPhotoEditInfoMap.put(
                    shoppingCartItem.itemId!!,
                    copyImageMeta(next!!.value)
                )
            }
        }
        // Holds the guid and upload time of each item's selected photo, keyed by itemId like the
        // edit-info map.
        val originalUploadInfoMap: MutableMap<String, JSONObject?> = java.util.LinkedHashMap()
        for (shoppingCartItem in Cart.getInstance().items) {
            val itemUploadInfo = JSONObject()
            itemUploadInfo.put("guid", shoppingCartItem.selectedPhoto!!.guid)
            itemUploadInfo.put("itemUploadTime", shoppingCartItem.selectedPhoto!!.uploadTime)
            originalUploadInfoMap.put(shoppingCartItem.itemId!!, itemUploadInfo)
        }
        val bookId = bookJson.optString("book_id")
        val pbooks = bookJson.optJSONObject("photobooks")!!
        val jsonBook = pbooks.optJSONObject(bookId)
        val manager = CALPhotoBookManager.getInstance()
        val newBook = com.zalrolix.calendar.mode.CALPhotoBook()
        newBook.setSku(sku)
        // Photos follow the cart's item order, and both maps use the same itemId keys in that
        // order.
        newBook.setupBook(bookId, jsonBook, photos, orignalPhotoEditInfoMap, originalUploadInfoMap)
        newBook.totalCount = bookJson.optString("total")
        // The book becomes the manager's current book before the activity is started.
        manager.setCurrentBook(newBook)
        MyDealsSDKManager.getInstance()
        val intent = Intent()
        intent.setClass(activity, InstantPhotoBookActivity::class.java)
        activity.startActivity(intent)
    }

    // copies rotation, scale and crop bounds; the copy is not marked as cropped
    private fun copyImageMeta(value: PhotoEditHelperBase.ImageMeta): PhotoEditHelperBase.ImageMeta {
        val newMeta = PhotoEditHelperBase.ImageMeta()
        newMeta.rotation = value.rotation
        newMeta.scale = value.scale
        newMeta.cropped = false
        newMeta.cropLeft = value.cropLeft
        newMeta.cropTop = value.cropTop
        newMeta.cropBottom = value.cropBottom
        newMeta.cropRight = value.cropRight
        return newMeta
    }

    // orders print sizes by how close their ratio is to 3:4
    class NearestRatioComparator : Comparator<Any> {
        /**
         * With Size(0,0) neither orientation test in getRatioByPrintsSize holds, so each size is
         * measured as height/width. A size 3 wide by 4 high gives 1.333 (gap 0.583 from 0.75),
         * while 4 wide by 3 high gives 0.75 (gap 0), so the latter sorts first.
         */
        override fun compare(o1: Any, o2: Any): Int {
            val ratio = 3f / 4f
            val ratio1 =
                abs(
                    getRatioByPrintsSize(
                        (o1 as BaseSizeTypesHelper.SizeTypeDescription).name, Size(0, 0)
                    ) - ratio
                );

            val ratio2 =
                abs(
                    getRatioByPrintsSize(
                        (o2 as BaseSizeTypesHelper.SizeTypeDescription).name, Size(0, 0)
                    ) - ratio
                );
            return compareValues(ratio1, ratio2)
        }

    }

    /**
     * Handles the instant book preview response. Each entry point returns early when mActivity is
     * finishing or destroyed.
     */
    class PreviewCallback(var mActivity: Activity) : JallaTorAPI.APICallBack() {
        override fun handleSuccess(json: JSONObject) {
            if (mActivity.isFinishing || mActivity.isDestroyed) {
                return
            }
            try {
                if (json.optBoolean("result")) {
                    // A missing "instant_book" object throws here, and the catch below turns that
                    // into a back navigation.
                    val instantBook = json.optJSONObject("instant_book")!!
                    CALConstants.setCurrentBookType(CALPhotoBook.CALBookType.InstantBook)
                    InstantBookBannerUtil.bannerJson = json.optJSONObject("banner")
                    json.optJSONObject("dialog")
                    val ctaResult: String =
                        instantBook.optString("cta_result", "default");
                    // The stored value is "default" when cta_result is absent.
                    InstantBookHelper.defaultValue = ctaResult
                    val upsellSourceHash = HashMap<String, String>()
                    val upsellFrom: MDUpsellFrom =
                        MDUpsellManager.getInstance().getRawMdUpsellFrom()
                    upsellFrom.putUpsellSource(upsellSourceHash)
                    CALDeveloperPreferences.initUpsellSource(upsellSourceHash)
                    // Refusing the upsell unlinks the product. On checkout the current instant
                    // book is marked edited, product JSON is re-initialized when coming from the
                    // upsell and the upsell workflow is reset otherwise, and then checkout runs.
                    // Back re-initializes product JSON.
                    CALStatusManager.setCallback(object : ICALCallback {
                        override fun refuseUpsell() {
                            MDProductJsonManager.unlinkCurrentProduct()
                        }

                        override fun checkout(
                            activityContext: FragmentActivity,
                            fromUpsell: Boolean
                        ) {
                            val currentBook =
                                CALPhotoBookManager.getInstance(CALPhotoBook.CALBookType.InstantBook)
                                    .currentBook;
                            if (currentBook != null) {
                                currentBook.edited = true;
                            }
                            if (fromUpsell) {
                                MDProductJsonManager.initialize();
                            } else {
                                MDProductJsonManager.resetUpsellWorkflow();
                            }
                            MyDealStatusManager.myDealsCheckOut(activityContext, false)
                        }

                        override fun onBack() {
                            MDProductJsonManager.initialize()
                        }
                    })
                    // Starts at once when there is no current template value or its zip needs no
                    // update, restoring cached templates first if none are downloaded; only
                    // otherwise is the zip loaded.
                    if (TextUtils.isEmpty(InstantBookHelper.currentValue)
                        || !CALLayoutTemplateManager.getInstance()
                            .isZipUpdateNeeded(InstantBookHelper.currentValue!!)
                    ) {
                        if (!CALLayoutTemplateManager.getInstance().hasDownloadedTemplates()) {
                            CALLayoutTemplateManager.getInstance().restoreFromCache()
                        }
                        startInstantBook(mActivity, instantBook)
                        // Progress is dismissed after the start call, also when startInstantBook
                        // returned early for lack of SKUs.
                        LoadingHandler.dismissProgress(mActivity)
                        return
                    }

                    // The zip is loaded on the io scheduler and the book is started on the main
                    // thread. These observer callbacks run after `onSuccess` has returned, so the
                    // try/catch does not cover them; they use startOrHandleError instead.
                    Observable.fromRunnable<Any>(
                        TemplateZipLoader(
                            CALLayoutTemplateManager.getInstance(),
                            InstantBookHelper.currentValue
                        )
                    )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Observer<Any> {
                            override fun onSubscribe(d: Disposable) {

                            }

                            override fun onNext(t: Any) {

                            }

                            // A failed zip load still starts the book, relying on cached templates
                            // when none are downloaded.
                            override fun onError(e: Throwable) {
                                if (mActivity.isFinishing || mActivity.isDestroyed) {
                                    return
                                }
                                if (!CALLayoutTemplateManager.getInstance()
                                        .hasDownloadedTemplates()
                                ) {
                                    CALLayoutTemplateManager.getInstance().restoreFromCache()
                                }
                                startOrHandleError(instantBook)
                            }

                            override fun onComplete() {
                                if (mActivity.isFinishing || mActivity.isDestroyed) {
                                    return
                                }
                                startOrHandleError(instantBook)
                            }
                        })

                } else {
                    // A false result takes the same back navigation as a failure.
                    MyDealStatusManager.myDealsBack(
                        mActivity,
                        MyDealStatusManager.GoBackUpSellType.PCA,
                        MyDealStatusManager.GoBackActionType.NO_THANKS
                    )
                }
            } catch (ex: Exception) {
                handleStartError(ex)
            }
        }

        /**
         * Called from the observer callbacks, which run outside handleSuccess's try/catch.
         */
        private fun startOrHandleError(instantBook: JSONObject) {
            try {
                startInstantBook(mActivity, instantBook)
                LoadingHandler.dismissProgress(mActivity)
            } catch (ex: Exception) {
                handleStartError(ex)
            }
        }

        /**
         * Common failure path: print the trace, track the error, dismiss progress and go back with
         * the same PCA / NO_THANKS choice as a negative result.
         */
        private fun handleStartError(ex: Exception) {
            ex.printStackTrace()
            TrackRepository.trackError("instant book parse error", ex)
            LoadingHandler.dismissProgress(mActivity)
            MyDealStatusManager.myDealsBack(
                mActivity,
                MyDealStatusManager.GoBackUpSellType.PCA,
                MyDealStatusManager.GoBackActionType.NO_THANKS
            )
        }

        /**
         * A request error takes the same back navigation, skipped when the activity is finishing
         * or destroyed.
         */
        override fun handleError(json: JSONObject) {
            if (mActivity.isFinishing || mActivity.isDestroyed) {
                return
            }
            MyDealStatusManager.myDealsBack(
                mActivity,
                MyDealStatusManager.GoBackUpSellType.PCA,
                MyDealStatusManager.GoBackActionType.NO_THANKS
            )
        }

    }
}
