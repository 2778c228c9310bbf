/*
 * Fetches the size options for a photo book from the server. It serializes the cart items plus the
 * current book into a gzipped payload, uploads it as a multipart request, and turns the JSON reply
 * into a CALSelectSizeInfo for the caller's callback. photoBook must be set before
 * requestBookSizes runs, and the callback passed there is stored so the async handlers and retries
 * can reach it. Failed or negative replies go through handleCartResponse, which either repeats the
 * whole request or reports failure.
 */
package com.zalrolix.calendar.workflow.pages.selectsize.model.source

import android.net.Uri
import android.text.TextUtils

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.requestbody.UriRequestBody
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil
import com.zalrolix.calendar.info.CALDeveloperPreferences
import com.zalrolix.calendar.info.CALPreference
import com.zalrolix.calendar.libcallback.CALCartHelper
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.calendar.utilities.networking.CALPhotoBookAPI
import com.zalrolix.calendar.utilities.networking.ICALPhotoBookService
import com.zalrolix.calendar.workflow.pages.selectsize.CALSelectSizeFrom
import com.zalrolix.calendar.workflow.pages.selectsize.model.CALBookSizeInfo
import com.zalrolix.calendar.workflow.pages.selectsize.model.CALNetworkBookSizeInfo
import com.zalrolix.calendar.workflow.pages.selectsize.model.CALOfferBannerInfo
import com.zalrolix.calendar.workflow.pages.selectsize.model.CALSelectSizeInfo

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONObject

class CALNetworkDataSource : CALDataSource {

    /**
     * Must be assigned before requestBookSizes, which reads it first; reading the lateinit before
     * that throws.
     */
    lateinit var photoBook: CALPhotoBook
    /**
     * When equal to ADD_MORE_SIZE, the request works on a temporary copy of the book instead of
     * the book itself.
     */
    var sizeFrom: CALSelectSizeFrom? = null
    /**
     * Replaced on every requestBookSizes call, so the async handlers and handleCartResponse report
     * to whichever callback was set last.
     */
    lateinit var callback: CALBookSizeCallBack

    override fun requestBookSizes(callback: CALBookSizeCallBack) {
        var book = photoBook
        this.callback = callback

        // For ADD_MORE_SIZE the book is duplicated, so the payload and currentBookId describe the
        // copy. The copy is deleted once serialization is done, and a null duplicate throws at the
        // !! here.
        val fromSelectSize = CALSelectSizeFrom.ADD_MORE_SIZE == this.sizeFrom
        if (fromSelectSize) {
            book = CALPhotoBookManager.getInstance().duplicateBook(book.bookId)!!
        }

        // Construct request params
        val CALBookId = book.bookId
        val isThumbnail = book.isThumbnail()

        // Construct gzipped book json
        var gzippedBookJson = ByteArrayOutputStream().toByteArray()
        try {
            val currentBookId = book.bookId
            val cartItemList = ArrayList<Any?>()
            // Cart items come first, and the current book's item, built with the default SKUs, is
            // appended last. Without a cart callback the list stays empty and the !! below throws
            // into the catch.
            CALCartHelper.cartCallback?.let {
                cartItemList.addAll(it.getBookItems())
                cartItemList.add(
                    it.getBookItem(
                        currentBookId,
                        CALDeveloperPreferences.getDefaultSkus()
                    )
                )
            }
            gzippedBookJson =
                CALCartHelper.cartCallback!!.serializeItems(cartItemList)
        } catch (e: Exception) {
            LoggerUtil.logException("exception:", e)
        }

        // Deletion waits until after serialization, so the payload has already captured the copy's
        // contents.
        if (fromSelectSize) {
            CALPhotoBookManager.getInstance().deleteBook(book.bookId)
        }

        // Send request
        CALPhotoBookAPI.getsInstance()
        val apiCallBack = object : CALPhotoBookAPI.APICallBack() {
            // Transport-level errors and replies whose result is false both end in
            // handleCartResponse, which may retry.
            override fun onError(result: JSONObject) {
                handleCartResponse(result)
            }

            override fun onSuccess(result: JSONObject) {
                // A missing result field reads as false, so such a reply is handled as a failure.
                val finalResult = result.optBoolean("result")
                if (finalResult) {
                    val items = result.optJSONArray("selectCalendarInfo")
                    val advUrl = result.optString("advertise_url")
                    val offerBanner = result.optJSONObject("offer_banner")
                    // isThumbnail was read from the book, possibly the copy, before the request
                    // was sent.
                    val bookSizeList = getNetworkBookSizeInfo(items, isThumbnail)
                    val bookSizeInfo = CALSelectSizeInfo(
                        bookSizeList,
                        advUrl,
                        getNetworkOfferBannerInfo(offerBanner)
                    )
                    this@CALNetworkDataSource.callback.onSuccess(bookSizeInfo)
                } else {
                    handleCartResponse(result)
                }
            }
        }
        val methodNameQueryMap = CALPhotoBookAPI.getMethodNameQueryMap(CALPreference.urlSelectBook())
        val params = HashMap<String, String>()
        CALPhotoBookAPI.addSessionKeyIfHave(params)
        val files = HashMap<String, File?>()
        // bookId is nullable on the book; a null id throws here, before anything is sent.
        params["currentBookId"] = CALBookId!!
        val filePaths = HashMap<String, String?>()
        if (files.isNotEmpty()) {
            for ((key, file) in files) {
                if (file != null && file.exists()) {
                    filePaths[key] = file.path
                }
            }
        }
        val partMap = HashMap<String, RequestBody>()
        if (params.isNotEmpty()) {
            for ((key, value) in params) {
                // Only pairs with a non-empty key and a non-empty value become text/plain form
                // parts.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    partMap[key] = RequestBody.create("text/plain".toMediaTypeOrNull(), value)
                }
            }
        }
        // The gzipped payload goes under the form field Filedata, with a file name made unique by
        // the current time in milliseconds.
        val bookPart = MultipartBody.Part.createFormData(
            "Filedata",
            "purplerainSubmit" + System.currentTimeMillis() + ".gz",
            RequestBody.create("application/gzip".toMediaTypeOrNull(), gzippedBookJson)
        )
        val parts = ArrayList<MultipartBody.Part>()
        parts.add(bookPart)
        val fileParts = ArrayList<MultipartBody.Part>()
        if (filePaths.isNotEmpty()) {
            for ((key, value) in filePaths) {
                if (value != null) {
                    if (FileUtil.isContentPath(value)) {
                        val uri = Uri.parse(value)
                        val length = try {
                            AppInfo.getApplication().contentResolver.openAssetFileDescriptor(uri, "r")!!.length
                        } catch (e: FileNotFoundException) {
                            LoggerUtil.logException("exception:", e)
                            0L
                        }
                        val body = UriRequestBody(uri, length, null)
                        fileParts.add(MultipartBody.Part.createFormData(key, key, body))
                        continue
                    }
                    val file = File(value)
                    if (file.exists()) {
                        fileParts.add(
                            MultipartBody.Part.createFormData(
                                key, file.name,
                                RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)
                            )
                        )
                    }
                }
            }
        }
        parts.addAll(fileParts)
        // The call is enqueued, so the method returns at once and apiCallBack runs later with the
        // result.
        ApiClient.getService(ApiClient.SourceType.OldAPI_Normal, ICALPhotoBookService::class.java)
            .postRequestUpload(methodNameQueryMap, partMap, parts).enqueue(apiCallBack)
    }

    /**
     * Reads the error type through the cart callback: 0 repeats the full request with the same
     * callback, and any other value reports the reply's message. Without a cart callback, the
     * whole JSON text is reported instead.
     */
    private fun handleCartResponse(result: JSONObject) {
        val promoType = result.optString("promoType")
        val errorCode = result.optInt("error", -1)
        val message = result.optString("message")
        CALCartHelper.cartCallback?.let {
            val errorType = it.readIntFromJson(result)
            if (errorType == 0) {
                this.requestBookSizes(this.callback)
            } else {
                this.callback.onFail(message)
            }
        } ?: this.callback.onFail(result.toString())
    }

    companion object {
        @JvmStatic
        fun getNetworkBookSizeInfo(json: JSONArray?, isThumb: Boolean): List<CALBookSizeInfo> {
            val networkBookSizeInfos = ArrayList<CALBookSizeInfo>()
            if (json != null) {
                for (i in 0 until json.length()) {
                    val item = json.optJSONObject(i)
                    val bookSizeInfo = CALNetworkBookSizeInfo()
                    bookSizeInfo.note = null
                    bookSizeInfo.title = item.optString("price")
                    bookSizeInfo.subtitle = item.optString("origin_price")
                    bookSizeInfo.description = item.optString("price_with_style")
                    bookSizeInfo.sizeText = item.optString("cover")
                    bookSizeInfo.previewUrl = item.optString("size")
                    bookSizeInfo.coverUrl = item.optString("extra_message")
                    bookSizeInfo.label = item.optString("message")
                    bookSizeInfo.iconUrl = item.optString("icon")
                    bookSizeInfo.category = item.optString("background_color")
                    bookSizeInfo.printType =
                        CALPhotoBook.PrintType.fromString(item.optString("sku"))
                    bookSizeInfo.sku = CALDeveloperPreferences.getSkuByKey(item.optString("sku"))

                    // get thumbnail images
                    val imageListThumb =
                        CALNetworkBookSizeInfo.parseImages(item, false)
                    CALNetworkBookSizeInfo.assignLocalImageIds(i, imageListThumb)
                    // images keeps the list parsed with false; the list parsed with true is passed
                    // to assignLocalImageIds and not kept here.
                    bookSizeInfo.images = imageListThumb
                    CALNetworkBookSizeInfo.assignLocalImageIds(i, CALNetworkBookSizeInfo.parseImages(item, true))

                    // get options
                    bookSizeInfo.note = item.optString("upgrade_to")
                    bookSizeInfo.attributes = item.optJSONObject("addCopyPO")
                    bookSizeInfo.pricing = item.optJSONObject("addMailerPO")
                    bookSizeInfo.options = item.optJSONObject("addGlossyPO")
                    bookSizeInfo.enabled = item.optBoolean("is_support_glossy")
                    bookSizeInfo.premium = item.optBoolean("is_support_mailer")
                    networkBookSizeInfos.add(bookSizeInfo)
                }
            }
            return networkBookSizeInfos
        }

        @JvmStatic
        fun getNetworkOfferBannerInfo(json: JSONObject?): CALOfferBannerInfo? {
            if (json == null) {
                return null
            }

            val mainText = json.optString("main_text")
            val subText = json.optString("sub_text")
            json.optString("signature_key")

            return CALOfferBannerInfo(mainText, subText)
        }
    }
}
