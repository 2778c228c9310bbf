/*
 * Gathers many unrelated callbacks in one class, with the constructor's kind choosing the
 * behaviour inside accept, apply(Any), test and onSuccess; the other overrides act the same for
 * every kind. accept logs throwables or requests an account update. apply(Any) maps values inside
 * Rx chains: uploads, template downloads, local photo records, and defaults for empty Room
 * queries. The remaining callbacks parse a response body as JSON, register dynamic categories, log
 * a store failure, set an image's scale type or complete an Observable at once. Branches cast
 * their input without checking, so the kind must match the values the caller passes.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.arrangepage

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.room.rxjava3.EmptyResultSetException
import com.google.android.gms.tasks.OnFailureListener
import com.alnoro.jallator.helper.RequestAccountCallback
import com.alnoro.jallator.info.Account
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.common.MDCart
import com.zalrolix.common.MDResourceHelper
import com.zalrolix.fplib.upload.imageupload.ImageUploadRepository
import com.zalrolix.fplib.upload.imageupload.UploadPhoto
import com.zalrolix.fplib.workflow.selectphoto.common.ItemClickSupport
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.helper.BaseAccountManager
import com.zalrolix.repository.PreferencesRepository
import com.zalrolix.screens.mydeals.upsell.AutoLaunchParams
import com.zalrolix.screens.mydeals.upsell.AutoLaunchHelper
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.getUpsellSource
import com.zalrolix.screens.mydeals.upsell.ink_stamp.MDSelfInkStampAddPrefix
import com.zalrolix.screens.mydeals.upsell.ink_stamp.template.MDSelfInkTemplate
import com.zalrolix.screens.mydeals.upsell.ink_stamp.template.MDSelfInkTemplateManager
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.domain.repository.async
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicCategory
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplateManager
import com.zalrolix.views.AddAnotherDialog
import com.zalrolix.views.SizeAndCountPickerDialog
import com.trustlyAndroidLibrary.TrustlyCheckoutAbortHandler
import com.trustlyAndroidLibrary.TrustlyCheckoutErrorHandler
import com.trustlyAndroidLibrary.TrustlyCheckoutSuccessHandler
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.ObservableTransformer
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Predicate
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Converter
import java.util.ArrayList
import java.util.HashMap
import java.util.Optional

class MultiActionHandler(val kind: Int) : Consumer<Any>, OnFailureListener, Converter<ResponseBody, Any?>, TrustlyCheckoutSuccessHandler, TrustlyCheckoutAbortHandler, TrustlyCheckoutErrorHandler, PreferencesRepository.CacheLoadSuccessCallback, Function<Any, Any>, Predicate<Any>, AddAnotherDialog.ClickCallBack, MDResourceHelper.OnImageLoadedListener, ObservableTransformer<Any, Any>, ItemClickSupport.OnItemClickListener, ObservableOnSubscribe<Any>, SizeAndCountPickerDialog.OnInfoBtnClickListener, JSONUtil.JSONIterator {

    /**
     * The owner argument is ignored; only kind is kept.
     */
    constructor(owner: Any?, kind: Int) : this(kind)

    override fun accept(value: Any) {
        // Each branch casts value to the type it expects, so a value that doesn't match the kind
        // throws ClassCastException.
        when {
            kind == 0 -> {
                val throwable = value as Throwable
                LoggerUtil.logException("exception", throwable)
            }
            kind == 2 -> {
                val throwable = value as Throwable
                LoggerUtil.logException("exception: ", throwable)
            }
            // The Long is only cast and not used. The update is requested only when a registration
            // listener is set, with AutoLaunchParams built from the pushed config's app_raw_link,
            // which is null when there is no config.
            kind == 11 -> {
                val mTotalTime = value as Long
                val autoLaunchConfig = AutoLaunchHelper.pushConfig
                val packageName = autoLaunchConfig?.optString("app_raw_link")
                val receiver = AutoLaunchParams(packageName)
                if (BaseAccountManager.registrationListener != null) {
                    Account.requestUpdate(RequestAccountCallback(receiver));
                }
            }
            kind == 12 -> {
                val throwable = value as Throwable
            }
            kind == 14 -> {
                val vals = value as HashMap<*, *>

                Log.i("MDActivity", "onNext ")
            }
            else -> {
                // Every kind not listed above, such as 1 or 3, treats the value as an error: it is
                // logged, then traced as onError.
                val throwable = value as Throwable

                LoggerUtil.logException(throwable)
                Log.i("MDActivity", "onError ")
            }
        }
    }

    override fun apply(t: Observable<Any>): ObservableSource<Any> {
        val obs = t
        // Passes the stream through the async extension imported from the repository package.
        return obs.async()
    }

    override fun convert(body: ResponseBody): Any? {
        // body.string() reads the whole body. Text that isn't a JSON object yields null rather
        // than an exception.
        return try {
            JSONObject(body.string())
        } catch (e: JSONException) {
            null
        }
    }

    /**
     * The view must be an ImageView or the cast throws; the URI and bitmap are not used.
     */
    override fun onImageLoaded(imageUri: String?, view: View?, loadedBitmap: Bitmap?) {
        (view as ImageView).scaleType = ImageView.ScaleType.FIT_CENTER
    }

    override fun onStateChanged(value: Boolean) {
    }

    override fun onEntry(id: String, jsonObject: JSONObject) {
        // Each entry becomes a DynamicCategory with its name and weight, which optString and
        // optInt replace with defaults when the fields are missing. A repeated id writes to the
        // same key.
        DynamicTemplateManager.getInstance().categorySort[id] = DynamicCategory(id, jsonObject.optString("name"), jsonObject.optInt("weight"));
    }

    override fun onFailure(e: Exception) {
        Log.e("PasskeyManager", "Failed to store bytes", e)
    }

    override fun onItemClicked(recyclerView: RecyclerView?, position: Int, v: View?) {
    }

    override fun onSuccess(data: JSONObject?) {
        // Kind 7 calls runRestorePreferenceForSA, kind 8 calls runRestoreProductsForSA, and every
        // other kind calls runRestoreProductsForPT, each given the loaded data, which may be null.
        when{
            kind == 7 -> PreferencesRepository.runRestorePreferenceForSA(data)
            kind == 8 -> PreferencesRepository.runRestoreProductsForSA(data)
            else -> PreferencesRepository.runRestoreProductsForPT(data)
        }
    }

    override fun subscribe(emitter: ObservableEmitter<Any>) {
        // Emits no items; subscribers see only completion.
        emitter.onComplete()
    }

    override fun test(value: Any): Boolean {
        // Both branches pass only non-empty strings, and a non-String value throws on the cast.
        return when(kind) {
            13 -> !(value as String).isEmpty()
            else -> {
                val url = (value as String)
                !url.isEmpty()
            }

        }
    }

    override fun apply(t: Any): Any {
        when{
            // Looks up the cart item by id. For the four app names listed, no upload happens and
            // the empty JSONObject is returned. Otherwise the upload result is returned, and a
            // null result throws at jo!!.
            kind == 10 -> {
                val uid = t as String
                val item = MDCart.getInstance().findItemById(uid)
                var jo: JSONObject? = JSONObject()
                if(AppInfo.getAppName() != APP_NAME.InkCards && AppInfo.getAppName() != APP_NAME.FPCards && AppInfo.getAppName() != APP_NAME.Postagram && AppInfo.getAppName() != APP_NAME.Gifts) {
                    jo = ImageUploadRepository.startUpload(item.toUploadPhoto())
                }
                return jo!!
            }
            // Fetches self-ink templates synchronously; execute() and Thread.sleep block the
            // calling thread, so this belongs on a background scheduler. The returned list holds
            // exactly one element: succeededValue, the server's message text, or failedValue.
            kind == 20 -> {
                val b = t as Boolean
                var failed_value = MDSelfInkTemplateManager.failedValue

                val responseList = ArrayList<Any>()
                try {
                    var responseObj: JSONObject? = null
                    val params = HashMap<String, String?>()
                    params[MDSelfInkTemplateManager.appKey] = AppInfo.getClientId()
                    params[MDSelfInkTemplateManager.deviceKey] = AppInfo.getInstallId()
                    params["pcu_type"] = MDUpsellManager.getProductType().value
                    params["upsell_source"] = MDUpsellManager.getInstance().getUpsellFrom().getUpsellSource()["upsell_source"]
                    params["upsell_workflow"] = MyDealsSDKManager.getUpsellSource()

                    // at most two requests; a response without a result waits before the next try
                    var loop = 2
                    // loop-- > 0 tests 2, then 1, so the body runs at most twice. A response that
                    // has a result but is rejected by parseResponse goes to the next try without
                    // waiting.
                    while (loop-- > 0) {
                        try {
                            responseObj = ApiClient.getService(FPApiStores::class.java).getHolidayCardTemplate(params).execute().body()
                        } catch (e: Exception) {
                            LoggerUtil.logException("exception:", e)
                        }
                        // A failed call, a null body, or a body without resultKey waits five
                        // seconds.
                        if (responseObj == null || responseObj.opt(MDSelfInkTemplateManager.resultKey) == null) {
                            try {
                                Thread.sleep(5000L)
                            } catch (e: Exception) {
                                LoggerUtil.logException("exception:", e)
                            }
                        } else if (MDSelfInkTemplateManager.parseResponse(responseObj, true)) {
                            // Each template's ID is stored under the prefixed key
                            // templateKeyPrefix plus its index. For example, two templates use
                            // indices 0 and 1, and the count 2 is then stored under the prefixed
                            // templateCountKey.
                            for (i in MDSelfInkTemplateManager.templates.indices) {
                                PersistData.instance()
                                        .putString(MDSelfInkStampAddPrefix
                                                .addPrefix(MDSelfInkTemplateManager.templateKeyPrefix+i),
                                        (MDSelfInkTemplateManager.templates.get(i) as MDSelfInkTemplate).templateID)
                            }

                            PersistData.instance().putInt(MDSelfInkTemplateManager.templates.size,
                                    MDSelfInkStampAddPrefix.addPrefix(MDSelfInkTemplateManager.templateCountKey))

                            responseList.add(MDSelfInkTemplateManager.succeededValue)
                            break
                        }
                    }

                    // When nothing succeeded, the last response's messageKey text replaces the
                    // default failure value, if present.
                    if (responseList.size == 0) {
                        if (responseObj != null) {
                            if (responseObj.opt(MDSelfInkTemplateManager.messageKey) != null) {
                                failed_value = responseObj.getString(MDSelfInkTemplateManager.messageKey)
                            }
                        }

                        responseList.add(failed_value)
                    }
                } catch (e: Exception) {
                    // Any other exception, such as getString failing, still yields a one-element
                    // list holding the failure value.
                    LoggerUtil.logException("exception:", e)
                    responseList.add(failed_value)
                }
                return responseList
            }
            kind == 21 -> {
                // Rethrowing anything but EmptyResultSetException keeps real failures as stream
                // errors, while an empty query result becomes false here.
                val throwable = t as Throwable
                // an empty query result maps to a default value
                if(throwable is EmptyResultSetException) {
                    return false
                } else {
                    throw throwable
                }
            }
            kind == 28 -> {
                val path = t as String
                // Builds a local-source UploadPhoto for the file at path. Its third argument is
                // FBYMD5Utils.getStringHash of the path, its URI comes from the path with the file
                // header added, and it is flagged isPCPhoto.
                return UploadPhoto("PC", MDCart.getInstance().cartGuid, FBYMD5Utils.getStringHash(path), FileUtil.convertLocalPathToUri(FileUtil.addFileHeadForPath(path)), path, "", "", "", Source.Local, 0L, ApiClient.SourceType.OldAPI_Normal).also { it.isPCPhoto = true }
            }
            kind == 22 -> {
                // Same rule as kind 21, but the default for an empty result is 0.
                val throwable = t as Throwable
                // an empty query result maps to a default value
                if(throwable is EmptyResultSetException) {
                    return 0
                } else {
                    throw throwable
                }
            }
            else -> {
                // Every other kind expects an UploadPhoto and wraps the upload result in an
                // Optional. A null result therefore becomes an empty Optional rather than a null
                // value, which RxJava 3 does not allow.
                val upload = t as UploadPhoto
                val mobjAvailable = ImageUploadRepository.startUpload(upload)
                return Optional.ofNullable<Any?>(mobjAvailable)
            }

        }
    }

}
