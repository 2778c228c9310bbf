/*
 * Runs one of three jobs as an RxJava mapping step, chosen by selector, with owner and payload
 * cast to the types that job needs. Job 0 turns a template-update JSON response into a
 * ResponseData_UpdateTemplate. Along the way it stores theme, holiday, font, candidate, badge,
 * linked-theme and category data in shared helpers and preferences. Job 1 takes a
 * ResponseData_UpdateTemplate like the one job 0 builds and applies it to the
 * CALLayoutTemplateManager. It downloads and unpacks the template zip when needed, swaps the
 * parsed templates into the cache and database, and reports a numeric status code. Any other
 * selector merges a page bitmap with an overlay, crops it, writes it to a file and starts its
 * upload.
 */
package com.zalrolix.calendar.mode

import com.zalrolix.calendar.info.CALTemplateCategoryInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.text.TextUtils
import android.util.Size
import androidx.lifecycle.MutableLiveData
import com.google.gson.reflect.TypeToken
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import com.zalrolix.calendar.helper.CALCandidatesHelper
import com.zalrolix.calendar.helper.CALDimensionHelper
import com.zalrolix.calendar.info.CALDeveloperPreferences
import com.zalrolix.calendar.mode.template.TemplateAttributes
import com.zalrolix.calendar.tools.CALMyLog
import com.zalrolix.calendar.tools.CALPersistData
import com.zalrolix.calendar.utilities.networking.CALPhotoBookAPI
import com.zalrolix.calendar.workflow.pages.changelayout.Util.CALCoverBadgesHelper
import com.zalrolix.calendar.workflow.pages.changelayout.Util.CALLinkedThemesHelper
import com.zalrolix.calendar.workflow.pages.changelayout.Util.CALTemplateCategoryHelper
import com.zalrolix.calendar.workflow.pages.designphotobookv2.CALDesignPhotoBookActivityV2
import com.zalrolix.fpie.R
import com.zalrolix.fplib.upload.imageupload.ImageUploadRepository
import com.zalrolix.fplib.upload.imageupload.UploadPhoto
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import io.reactivex.rxjava3.functions.Function
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipFile
import okhttp3.ResponseBody
import okio.BufferedSink
import okio.BufferedSource
import okio.buffer
import okio.sink
import org.apache.commons.io.IOUtils
import org.json.JSONObject

/**
 * Selector, owner and payload are fixed at construction. apply casts owner and payload differently
 * per selector, so a pair that does not match the selector fails with a ClassCastException on the
 * first call.
 */
class MultiTaskFunction(val selector: Int, val owner: Any?, val payload: Any?) : Function<Any, Any>  {

    /**
     * The selector picks the job and what comes back. 0 returns a ResponseData_UpdateTemplate, or
     * fails the stream (the update fails) when the result flag is false or the locale is unsupported. 1 returns a
     * ResponseOfUpdateZipFromServer. Any other value returns a JSONObject while an upload is
     * already running, otherwise the upload LiveData.
     */
    override fun apply(JsonResult: Any): Any {
        return when (selector) {
            0 -> {
                val locale = this.payload as String

                val calLayoutTemplateManager = this.owner as CALLayoutTemplateManager
                val templateIndex = calLayoutTemplateManager.templateIndex
                val slotKey = CALLayoutTemplateManager.slotKey
                val idKey = CALLayoutTemplateManager.idKey
                // The input may be null. That case reaches the else branch below and fails the
                // stream.
                val jsonResult = JsonResult as JSONObject?
                Log.d("test update template", "template fetch result = ${jsonResult}")
                Log.d(
                    "test update template",
                    "doUpdateTemplateSuccess_request  thread = ${Thread.currentThread().toString()}"
                )
                // The response is filled in step by step. Fields stay at their defaults when a
                // branch is skipped or the version check returns early.
                val response = CALLayoutTemplateManager.ResponseData_UpdateTemplate()
                try {
                    // optBoolean gives false when "result" is missing or not boolean-like, so such
                    // a response fails the stream.
                    if (jsonResult != null && jsonResult.optBoolean("result")) {
                        if (CALLayoutTemplateManager.isLocaleSupported(locale)) {
                            // Theme, holiday and font data are saved from the top-level JSON
                            // before any template parsing. They stay saved even if a later step
                            // throws and the catch only logs it.
                            CALDeveloperPreferences.saveCalendarThemeInfo(jsonResult)
                            CALDeveloperPreferences.saveHolidayInfo(jsonResult)
                            CALDeveloperPreferences.getInstance(CALPhotoBook.CALBookType.RectangleCalendar)
                                .saveDimensionJson(jsonResult.optJSONObject("fonts"))
                            // The live index is emptied before the refill, so names missing from
                            // the new weight object drop out of it. A missing weight object still
                            // leaves the index empty.
                            templateIndex.clear()
                            val attributesList: ArrayList<TemplateAttributes> = ArrayList()
                            if (jsonResult.optJSONObject("weight") != null) {
                                val weight = jsonResult.optJSONObject("weight")
                                if (weight.length() > 0) {
                                    val weightItr = weight.keys()
                                    while (weightItr.hasNext()) {
                                        val key = weightItr.next()
                                        // A weight that is not an int becomes 0, and an empty key
                                        // is skipped. For example {"a":3,"":5} yields one entry, a
                                        // with version 3, in both the list and the index.
                                        val value = weight.optInt(key, 0)
                                        if (!TextUtils.isEmpty(key)) {
                                            val attributes = TemplateAttributes()
                                            attributes.templateName = key
                                            attributes.version = value
                                            attributesList.add(attributes)
                                            templateIndex[key] = value
                                        }
                                    }
                                }
                                if (attributesList.size > 0) {
                                    // Each weight is copied to the unusedCounter of the template
                                    // already loaded under that name. Names with no loaded
                                    // template are ignored.
                                    for (attributes in attributesList) {
                                        val layoutTemplate: CALLayoutTemplate? =
                                            CALLayoutTemplateManager.getInstance()
                                                .getTemplateById(attributes.templateName)
                                        if (layoutTemplate != null) {
                                            layoutTemplate.unusedCounter = attributes.version
                                        }
                                    }
                                    // attributesList stays unset when the weight object is missing
                                    // or gives no usable keys.
                                    response.attributesList = attributesList
                                }
                            }
                            val deletedIdList = ArrayList<String>()
                            val data = jsonResult.optJSONObject("data")
                            if (data != null) {
                                val status = data.optJSONObject("candidates_status")
                                // Candidates and badges are handed over as they are, which is null
                                // when their keys are absent.
                                CALCandidatesHelper.storeCandidates(status)
                                CALCoverBadgesHelper.updateBadgesInfo(data.optJSONObject("badges"))

                                // linked theme info
                                val linkThemesJson =
                                    data.optJSONObject("linked_themes_and_patterns")
                                if (linkThemesJson != null) {
                                    // The anonymous TypeToken subclass keeps the generic map type
                                    // at run time. Gson needs it to build a map of string lists
                                    // rather than a map of raw objects.
                                    val valueType =
                                        object :
                                            TypeToken<MutableMap<String?, List<String>?>?>() {}.type
                                    val linkedThemes =
                                        GSONUtil.getGsonInstance()
                                            .fromJson<MutableMap<String, List<String>>>(
                                                linkThemesJson.toString(),
                                                valueType
                                            )
                                    if (linkedThemes != null) {
                                        val linkedThemes1: MutableMap<String, List<String>> =
                                            CALLinkedThemesHelper.linkedThemes
                                        // The shared map is cleared and refilled in place rather
                                        // than replaced, so code holding a reference to it sees
                                        // the new links. linkedThemesByKey is emptied at the same
                                        // time. A null parse result leaves both untouched.
                                        linkedThemes1.clear()
                                        linkedThemes1.putAll(linkedThemes)

                                        CALLinkedThemesHelper.linkedThemesByKey.clear()
                                    }
                                }

                                val categoryObj: MutableLiveData<List<CALTemplateCategoryInfo>> =
                                    CALTemplateCategoryHelper.categories
                                val categoryList = data.optJSONArray("category")
                                categoryList?.let {
                                    val categoryListType =
                                        object :
                                            TypeToken<List<CALTemplateCategoryInfo>?>() {}.type
                                    val categories: List<CALTemplateCategoryInfo>? =
                                        GSONUtil.getGsonInstance().fromJson(
                                            categoryList.toString(),
                                            categoryListType
                                        )
                                    if (categories != null) {
                                        // postValue delivers the list to LiveData observers on the
                                        // main thread, so it can be called from whichever thread
                                        // runs this mapping. A missing array or a null parse
                                        // result leaves the current value as it is.
                                        categoryObj.postValue(categories)
                                    }
                                }


                                // rawJson holds the inner data object at this point. A return from
                                // the version check keeps it that way, while the normal path
                                // replaces it with the whole response at the end.
                                response.rawJson = data
                                if (!TextUtils.isEmpty(data.optString("template_lib_ver"))) {
                                    val template_lib_ver = data.getString("template_lib_ver")
                                    try {
                                        // Integer.valueOf throws on non-numeric text; that is
                                        // logged and the full parse goes on. The stored version
                                        // falls back to the base library version when none was
                                        // saved. Example: server "12" against stored "12" returns
                                        // at once with no added, deleted or hidden lists, while
                                        // server "13" against stored "12" continues.
                                        val verInServer = Integer.valueOf(template_lib_ver)
                                        val verInLocal =
                                            CALLayoutTemplateManager.getBaseTemplateLibVersion()
                                        val localVersion =
                                            Integer.valueOf(
                                                CALPersistData.instance().preferences
                                                    .getString("template_lib_version", verInLocal)
                                            )
                                        if (localVersion >= verInServer) {
                                            return response
                                        }
                                    } catch (ex: Exception) {
                                        LoggerUtil.logException("exception:", ex)
                                    }
                                }

                                // Entries from the added and modified arrays share this one map,
                                // keyed by template id. For a repeated id the first entry is kept
                                // unless a later one has a different layoutType, which replaces
                                // it. So x(layoutType 1), x(1), x(2) ends as the third entry.
                                val addedMap = HashMap<String, TemplateAttributes>()
                                val addedKey = CALLayoutTemplateManager.addedKey
                                if (data.optJSONArray(addedKey) != null) {
                                    val addedArr =
                                        data.optJSONArray(addedKey)
                                    for (i in 0 until addedArr.length()) {
                                        val `object` = addedArr.optJSONObject(i)
                                        if (`object` == null) continue
                                        // optString with a null fallback returns null when the key
                                        // is absent, so added entries need both an id and a slot
                                        // key.
                                        if (`object`.optString(idKey, null) == null) continue
                                        if (`object`.optString(slotKey, null) == null) continue

                                        val id = `object`.optString(idKey)
                                        val attributes: TemplateAttributes =
                                            CALLayoutTemplateManager.parseTemplateAttributes(`object`)
                                        if (!addedMap.containsKey(id)) {
                                            addedMap[id] = attributes
                                        } else {
                                            val oldattris = addedMap[id]
                                            if (oldattris != null && oldattris.layoutType != attributes.layoutType) {
                                                addedMap[id] = attributes
                                            }
                                        }
                                    }
                                }

                                val modifiedKey = CALLayoutTemplateManager.modifiedKey
                                if (data.optJSONArray(modifiedKey) != null) {
                                    val modifiedArray =
                                        data.optJSONArray(modifiedKey)
                                    for (i in 0 until modifiedArray.length()) {
                                        val `object` = modifiedArray.optJSONObject(i)
                                        if (`object` == null) continue
                                        if (`object`.optString(idKey, null) == null) continue
                                        // Modified entries need a slot value of any type through
                                        // opt, unlike added entries, which check it through
                                        // optString.
                                        if (`object`.opt(slotKey) == null) continue
                                        val id = `object`.optString(idKey)
                                        val attributes: TemplateAttributes =
                                            CALLayoutTemplateManager.parseTemplateAttributes(`object`)
                                        // The same keep-first rule applies across arrays. An id
                                        // already taken from the added array is replaced only when
                                        // the modified entry has a different layoutType.
                                        if (!addedMap.containsKey(id)) {
                                            addedMap[id] = attributes
                                        } else {
                                            val oldattris = addedMap[id]
                                            if (oldattris != null && oldattris.layoutType != attributes.layoutType) {
                                                addedMap[id] = attributes
                                            }
                                        }
                                    }
                                }
                                val deletedKey = CALLayoutTemplateManager.deletedKey
                                if (data.optJSONArray(deletedKey) != null) {
                                    val deletedArr =
                                        data.optJSONArray(deletedKey)
                                    for (i in 0 until deletedArr.length()) {
                                        val `object` = deletedArr.optJSONObject(i)
                                        if (`object` == null) continue
                                        if (`object`.optString(idKey, null) == null) continue
                                        val id = `object`.optString(idKey)
                                        // Each deleted id is collected once, in first-seen order.
                                        // Entries without an id are skipped.
                                        if (!deletedIdList.contains(id)) {
                                            deletedIdList.add(id)
                                        }
                                    }
                                }
                                response.deletedIds = deletedIdList

                                // The merged map is attached only when inc-package is non-empty or
                                // at least one id was deleted. Otherwise attributeMap stays unset,
                                // even if added or modified entries were parsed.
                                if (!TextUtils.isEmpty(data.optString("inc-package")) || deletedIdList.size > 0) {
                                    response.attributeMap = addedMap
                                }

                                val unhiddenIdList =
                                    CALLayoutTemplateManager.parseIdList(
                                        CALLayoutTemplateManager.unhiddenKey,
                                        data
                                    )
                                response.unhiddenIds = unhiddenIdList

                                val hiddenIdList =
                                    CALLayoutTemplateManager.parseIdList(
                                        CALLayoutTemplateManager.hiddenKey,
                                        data
                                    )
                                response.hiddenIds =
                                    hiddenIdList
                            }
                        } else {
                            // An unsupported locale ends the update with an error even though the
                            // result flag was true.
                            throw NullPointerException("unsupported locale: no template update")
                        }
                    } else {
                        throw NullPointerException("no template update in the response")
                    }
                } catch (ex: Exception) {
                    // This condition repeats the checks above, so both thrown
                    // NullPointerExceptions are rethrown and fail the stream. Any exception raised
                    // after those checks pass is only logged, and the partly filled response is
                    // still returned.
                    if (jsonResult == null || !jsonResult.optBoolean("result")
                        || !CALLayoutTemplateManager.isLocaleSupported(locale)) throw ex
                    LoggerUtil.logException("exception:", ex)
                }
                // Reached after a full parse or a logged exception. rawJson then holds the whole
                // response, which is where job 1 reads package and template_lib_ver.
                response.rawJson = jsonResult
                return@apply response
            }

            1 -> {
                val locale = this.payload as String
                // The input may be null, which gives status -2 unless an update already succeeded.
                val response = JsonResult as CALLayoutTemplateManager.ResponseData_UpdateTemplate?
                val calLayoutTemplateManager = this.owner as CALLayoutTemplateManager
                Log.d("test update template", "template fetch result parse complete ")
                Log.d(
                    "test update template",
                    "doUpdateTemplateSuccess_updateData  thread = ${Thread.currentThread().toString()}"
                )
                val zipResponse = CALLayoutTemplateManager.ResponseOfUpdateZipFromServer()
                // Status codes: 0 means done or nothing to do, -2 null input, -3 empty download
                // body, -5 download or write failure, -6 zip read failure, -7 a later failure, and
                // -9 unsupported locale after download. The starting -1 is overwritten on every
                // branch below.
                zipResponse.statusCode = -1
                val updateSucc = calLayoutTemplateManager.updateSucceeded
                // Comparing against Boolean.TRUE treats a null updateSucceeded as not succeeded.
                // When it is true, nothing is applied or downloaded.
                if (java.lang.Boolean.TRUE == updateSucc) {
                    zipResponse.statusCode = 0
                } else if (response == null) {
                    zipResponse.statusCode = -2
                } else {
                    val data = response.rawJson
                    val attriMap = response.attributeMap
                    // applyServerUpdate runs twice: with false here, before any download, and with
                    // true once the new templates are stored. Any early return in between skips
                    // the second call. An exception from this first call is outside the try below
                    // and propagates out of apply.
                    calLayoutTemplateManager.applyServerUpdate(response, false)
                    try {
                        var zipFileName = ""
                        var zipFilePath: String? = ""
                        var zipFileStream: BufferedSink? = null
                        var okioSource: BufferedSource? = null
                        try {
                            // A null rawJson throws here and ends as status -5 through the inner
                            // catch.
                            var packageUrl = data!!.optString("package")
                            if (calLayoutTemplateManager.isZipUpdateNeeded(packageUrl)) {
                                Log.d("test update template", "template fetch zip begin")
                                val body: ResponseBody? =
                                    CALPhotoBookAPI.downloadFile2(packageUrl)
                                // The locale is checked only after the download request. The body
                                // is then closed unread and status -9 is returned.
                                if (!CALLayoutTemplateManager.isLocaleSupported(locale)) {
                                    body?.close()
                                    zipResponse.statusCode = -9
                                    return@apply zipResponse
                                } else {
                                    Log.d("test update template", "template fetch zip end")
                                    if (body != null) {
                                        val path = CALLayoutTemplateManager.getLayoutTemplateCachePath()
                                        val dir = File(path)
                                        // The file name is the text after the last slash, so
                                        // a/b/tpl.zip gives tpl.zip. A URL ending in a slash, or
                                        // one with no slash, gives an empty name, which falls back
                                        // to template_update.zip.
                                        zipFileName = if (!TextUtils.isEmpty(packageUrl)
                                            && packageUrl.lastIndexOf("/") != -1
                                        ) {
                                            packageUrl.substring(packageUrl.lastIndexOf("/") + 1)
                                        } else {
                                            ""
                                        }
                                        if (TextUtils.isEmpty(zipFileName)) {
                                            zipFileName = "template_update.zip"
                                        }

                                        if (!dir.exists()) {
                                            dir.mkdirs()
                                        }

                                        // FileOutputStream truncates an existing file, so an
                                        // earlier zip with the same name in the cache directory is
                                        // overwritten.
                                        zipFilePath = path + File.separator + zipFileName
                                        Log.d("test update template", "template write zip begin")

                                        okioSource = body.source()
                                        zipFileStream =
                                            FileOutputStream(
                                                zipFilePath
                                            ).sink().buffer()
                                        // writeAll streams the whole body to disk, and flush
                                        // pushes the buffered bytes out before the finally block
                                        // closes the sink and source.
                                        zipFileStream.writeAll(okioSource)
                                        zipFileStream.flush()
                                    } else {
                                        zipResponse.statusCode = -3
                                        return@apply zipResponse
                                    }

                                }
                            } else {
                                zipResponse.statusCode = 0
                                return@apply zipResponse
                            }
                        } catch (e: Exception) {
                            LoggerUtil.logException("exception:", e)
                            zipResponse.statusCode = -5
                            return@apply zipResponse
                        } finally {
                            // closeQuietly runs on every exit from the try, early returns
                            // included, and ignores null streams and errors on close.
                            IOUtils.closeQuietly(zipFileStream)
                            IOUtils.closeQuietly(okioSource)
                        }

                        Log.d("test update template", "template write zip end")
                        var templates = ArrayList<CALLayoutTemplate>()
                        try {
                            Log.d("test update template", "template parse zip begin")
                            // The path is always set when this point is reached, because every
                            // branch that skips the write has already returned.
                            if (!TextUtils.isEmpty(zipFilePath)) {
                                templates =
                                    calLayoutTemplateManager.readTemplatesFromZip(
                                        ZipFile(zipFilePath),
                                        attriMap
                                    )
                            }
                            Log.d("test update template", "template parse zip end")
                        } catch (zipEx: Exception) {
                            // The parse error goes to both the app log and the exception logger.
                            // Status -6 leaves the old templates cached and the stored library
                            // version unchanged.
                            val errMsg = zipEx.toString()
                            CALMyLog.log(
                                "CALLayoutTemplateManager",
                                errMsg
                            )
                            LoggerUtil.logException("exception:", zipEx)
                            zipResponse.statusCode = -6
                            return@apply zipResponse
                        }

                        // The cache is cleared only when the zip yielded templates, so an empty
                        // archive keeps the current ones.
                        if (templates.size > 0) {
                            CALLayoutTemplateManager.getInstance().clearTemplateCache()
                        }
                        Log.d("test update template", "template parse files in zip begin")
                        // For each template, removal, caching and the database write run under the
                        // manager's lock, so these three steps do not interleave with other code
                        // holding that lock. A failure on one template is logged and the loop
                        // moves to the next.
                        for (me in templates) {
                            try {
                                synchronized(calLayoutTemplateManager.lock) {
                                    val templateKey = me.getTemplateKey()
                                    CALLayoutTemplateManager.getInstance()
                                        .removeTemplate(templateKey)
                                    CALLayoutTemplateManager.getInstance().cacheTemplate(me)
                                    CALLayoutTemplateManager.getInstance()
                                        .updateTemplateInDb(me)
                                }
                            } catch (ex: java.lang.Exception) {
                                LoggerUtil.logException("exception:", ex)
                                Log.d("test update template", "insert to db failed $ex")
                            }
                        }
                        // Every non-null pending observer is notified once, after all templates
                        // are stored. A null list is skipped.
                        val tempList = calLayoutTemplateManager.pendingTemplates
                        if (tempList != null) {
                            for (i in 0 until tempList.size) {
                                if (tempList[i] != null) {
                                    (tempList[i] as CALLayoutTemplateManager.IWDLayoutTemplateObserver).onTemplatesChanged()
                                }
                            }
                        }

                        calLayoutTemplateManager.applyServerUpdate(response, true)

                        // The server library version is stored only after the templates are in
                        // place. So job 0's version check returns early on a later run only after
                        // a download has completed.
                        if (data!!.opt("template_lib_ver") != null) {
                            val libraryVersion = data!!.getString("template_lib_ver")
                            CALPersistData.instance().putString("template_lib_version", libraryVersion)
                        }
                        if (!TextUtils.isEmpty(zipFileName)) {
                            // The zip name is stored in the book-type store, while the library
                            // version above goes to the default store.
                            CALPersistData.instance(calLayoutTemplateManager.bookType).putString(
                                "key_zip_file_name",
                                zipFileName
                            )
                        }
                        zipResponse.statusCode = 0
                        Log.d("test update template", "template parse files in zip end")
                        return@apply zipResponse
                    } catch (ex2: Exception) {
                        // Any other failure after the download ends as status -7, including errors
                        // from the second applyServerUpdate call or from the stores.
                        LoggerUtil.logException("exception:", ex2)
                        zipResponse.statusCode = -7
                        return@apply zipResponse
                    }
                }
                return@apply zipResponse
            }

            else -> {
                val owner = this.owner as PhotoBookPageLoadingListener
                val activity = this.payload as CALDesignPhotoBookActivityV2

                val bitmap = JsonResult as Bitmap
                val calBookActivity = owner.photoBook
                // The image goes to a cart_abandon folder under the app's files directory. mkdir
                // creates only that last folder.
                val cacheDir = File(AppInfo.getApplication().filesDir, "cart_abandon")
                if (!cacheDir.exists()) {
                    cacheDir.mkdir()
                }

                val padding = Rect(0, 0, 0, 0)

                val mainImage = bitmap
                // The overlay size follows the page width. A 1130 px page gives an overlay of 1169
                // x 1793 px after each toInt truncation.
                val overlayWidth = (mainImage.width * 1.0353982f).toInt()
                val overlayHeight = (overlayWidth * 1.534188f).toInt()
                val overlayImage = BitmapFactory.decodeResource(
                    activity.getResources(),
                    R.drawable.cal_calendar_page_overlay
                )
                var overlayImageScaled = ImageUtil.scaleTo(
                    overlayImage,
                    Size(overlayWidth, overlayHeight)
                )
                // offset of the page inside the overlay frame
                padding.left = (19.0f * (mainImage.width / 1130.0f)).toInt() + 3
                padding.top = padding.left
                // The page is passed with the offset as its padding, and the scaled overlay with
                // none, on a canvas the size of the overlay.
                val bitmaps = arrayOf<Bitmap?>(mainImage, overlayImageScaled)
                val paddings = arrayOf<Rect?>(
                    padding,
                    Rect(0, 0, 0, 0)
                )
                val finalImage = ImageUtil.mergeBitmaps(
                    bitmaps,
                    paddings,
                    Size(overlayWidth, overlayHeight)
                )

                val calDimensionHelper = CALDimensionHelper.getInstance()
                val ratio: Float = CALDimensionHelper.getAspectRatio(calBookActivity)
                // canvasHeight caps the crop. With aspect ratio 1.0 and a 1130 px page it is 2270,
                // so the crop height is the smaller of 2269 and the merged height minus 23.
                var canvasHeight = (ratio * mainImage.width.toFloat() * 2.0091324f).toInt()

                var croppedHeight: Int =
                    (canvasHeight - 1).coerceAtMost(finalImage.getHeight() - padding.left - 1)
                // The width is the smaller of page width minus 4 and merged width minus the offset
                // minus 1. For a 1130 px page merged to 1169 px wide that is 1126 against 1146,
                // giving 1126.
                val croppedWidth: Int =
                    (mainImage.getWidth() - 4).coerceAtMost(
                        finalImage.getWidth() - padding.left - 1
                    )
                // The crop starts at the offset on both axes. The caps above keep x plus width and
                // y plus height inside the merged bitmap, which createBitmap requires or it
                // throws.
                val finalImage2 = Bitmap.createBitmap(
                    finalImage,
                    padding.left,
                    padding.left,
                    croppedWidth,
                    croppedHeight
                )

                // The file is named after the book id, so repeated runs for one book use the same
                // path.
                val filePath = cacheDir.absolutePath + File.separator + calBookActivity.bookId + ".jpg"
                // When the book's upload flag is already set, a JSON object with result false is
                // returned instead of a LiveData, and no file is written. The merge and crop above
                // have still run. Otherwise the flag is set before the file is written and the
                // upload starts.
                var isUploading = calBookActivity.isCartAbandonUploading.get()
                if (isUploading) {
                    val jsResult = JSONObject()
                    jsResult.put("result", false)
                    jsResult.put("message", " cart abandon photo is uploading , return")
                    return jsResult
                }

                isUploading = true
                calBookActivity.isCartAbandonUploading.set(isUploading)

                ImageUtil.convertBitmapToJpgFile(finalImage2, 100, filePath)
                val p = UploadPhoto(
                    "calendar", calBookActivity.bookId!!,
                    FBYMD5Utils.getStringHash(filePath),
                    FileUtil.convertLocalPathToUri(FileUtil.addFileHeadForPath(filePath)),
                    filePath, "", "", "", Source.Local,
                    System.currentTimeMillis(), ApiClient.SourceType.OldAPI_Normal
                )
                p.isScreenShot = true
                p.fileNameType = "page_1"

                Log.d(
                    "CALPhotoBook",
                    " collectCartId book id = ${calBookActivity.bookId}  photo id = ${p.fileName}"
                )
                // The upload's LiveData becomes the mapping result. The !! throws if startUpload
                // returned null.
                val liveData = ImageUploadRepository.startUpload(p)
                return@apply liveData!!
            }
        }

    }
}
