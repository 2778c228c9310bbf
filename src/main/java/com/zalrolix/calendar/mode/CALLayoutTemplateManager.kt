/*
 * Stores the layout templates of one book type in three places: an in-memory map keyed by
 * "id.version", the SQLite table "templatetable", and JSON and image files in a cache folder or in
 * zips bundled under assets. Lookups try memory first, then the database, then the JSON cache, and
 * they cache and save whatever they find. restoreFromCache rebuilds the memory map in one pass
 * from the database, the cache folder or the assets. startTemplateUpdate sends the server request
 * through RxJava and reports the outcome to the registered callbacks, and applyServerUpdate
 * applies the server's hide, unhide, delete and attribute changes. The instance lock guards
 * templateCache, templateIdIndex and several database writes, and getInstance keeps one manager
 * per book type.
 */
package com.zalrolix.calendar.mode

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.jallator.shippingaddress.data.ItemFilter
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.database.FBYJsonParser
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.sharedpreference.NormalPreference
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil
import com.zalrolix.calendar.helper.CALCandidatesHelper
import com.zalrolix.calendar.info.CALDeveloperPreferences
import com.zalrolix.calendar.info.CALPreference
import com.zalrolix.calendar.mode.CALPage.LayoutMode
import com.zalrolix.calendar.mode.CALPhotoBook.CALBookType
import com.zalrolix.calendar.mode.template.TemplateAttributes
import com.zalrolix.calendar.tools.CALMyLog
import com.zalrolix.calendar.tools.CALPersistData
import com.zalrolix.calendar.utilities.networking.CALPhotoBookAPI
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.MalformedURLException
import java.net.URL
import java.util.Arrays
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import okio.BufferedSink
import okio.BufferedSource
import okio.buffer
import okio.sink
import okio.source
import org.apache.commons.io.FilenameUtils
import org.apache.commons.io.IOUtils
import org.json.JSONArray
import org.json.JSONObject

/**
 * Most methods dereference dbHelper with !!, so they need the helper that the constructor creates
 * to be non-null.
 */
open class CALLayoutTemplateManager(bookType: CALBookType) {
    public interface IWDLayoutTemplateObserver {
        fun onTemplatesChanged()
    }

    public interface IFetchTemplateListener

    /** Each template name's weight from the server; the template lists sort by it. */
    @JvmField val templateIndex: HashMap<String, Int> = HashMap<String, Int>()

    /**
     * Monitor shared by every method that reads or rebuilds templateCache and templateIdIndex;
     * cacheTemplate takes it again while callers already hold it, which works because synchronized
     * is reentrant.
     */
    @JvmField val lock = Any()
    /**
     * startTemplateUpdate sets this flag and notifyUpdateSucceeded or notifyUpdateFailed clears
     * it; while it is true, a new call only registers its callback and returns.
     */
    @JvmField var updating: Boolean = false

    /**
     * Keyed by templateKey, such as "1001.2"; restoreFromCache can set it to null, and
     * cacheTemplate creates a new map when it finds null.
     */
    @JvmField var templateCache: HashMap<String, CALLayoutTemplate>? = HashMap<String, CALLayoutTemplate>()
    /**
     * Maps a bare template id to the cached key with the highest version, for example "1001" to
     * "1001.3", so queryTemplateFromDb can find the newest version without a database query.
     */
    val templateIdIndex: HashMap<String, String> = HashMap<String, String>()

    @JvmField var bookType: CALBookType = CALBookType.RectangleCalendar
    /** The template picked for the book being designed; a new calendar workflow clears it. */
    private var selectedTemplate: CALLayoutTemplate? = null

    fun setSelectedTemplate(template: CALLayoutTemplate?) {
        selectedTemplate = template
    }

    @JvmField var pendingTemplates: ArrayList<IWDLayoutTemplateObserver> = ArrayList<IWDLayoutTemplateObserver>()
    /**
     * Posted false when an update starts and true when the update stream completes.
     */
    val updateStatus = MutableLiveData<Boolean>(false)
    /**
     * Both updateResult and updateSucceeded stay null until the first update ends; after that the
     * notify methods always set them to the same value.
     */
    public var updateResult: Boolean? = null
    public var updateSucceeded: Boolean? = null
    /**
     * Called in list order by notifyUpdateSucceeded and notifyUpdateFailed; startTemplateUpdate
     * never adds the same callback twice.
     */
    val callbacks: ArrayList<CALLayoutTemplateManager.ILayoutTemplateUpdateCallback> =
        ArrayList<CALLayoutTemplateManager.ILayoutTemplateUpdateCallback>()
    @JvmField var dbHelper: CALLayoutDBHelpter? = null

    interface ILayoutTemplateUpdateCallback {
        fun onUpdateStarted()
        fun onUpdateProgress()
        fun onUpdateSucceeded()
        fun onUpdateFailed()
    }

    init {
        this.bookType = bookType
        // createDbHelper is open and called from the constructor, so a subclass override runs
        // before that subclass's own properties are initialized.
        this.dbHelper = this.createDbHelper()
        val mainThreadHandler: Handler = Handler(Looper.getMainLooper())
    }

    /**
     * Returns true only when a zip name is stored under "key_zip_file_name" for this book type and
     * the database holds at least one template name.
     */
    fun hasDownloadedTemplates(): Boolean {
        val fileName: String? = CALPersistData.instance(
            bookType
        ).preferences.getString("key_zip_file_name", null)
        val templateNames: List<String> = dbHelper!!.getTemplateNames()
        return !TextUtils.isEmpty(fileName) && !templateNames.isEmpty()
    }

    /**
     * Compares the last path segment of the URL with the zip name stored earlier, or with the
     * bundled asset zip when no name is stored; different names mean an update is needed. For
     * example, a path ending in tpl_v3.zip against a stored tpl_v2.zip returns true.
     */
    fun isZipUpdateNeeded(url: String): Boolean {
        var newFileName: String? = null
        var urlFileName: String? = null
        try {
            val urlBeenDownloaded = URL(url)
            newFileName = FilenameUtils.getName(urlBeenDownloaded.path)
            Log.d("test_template", "  newFileName = " + newFileName)
            // Check against previously downloaded template library
            val lastDownloadedFileName = CALPersistData.instance(bookType).preferences
                .getString("key_zip_file_name", null)
            // A stored name decides the result on its own; the assets are checked only when no
            // name has been stored yet.
            if (!TextUtils.isEmpty(lastDownloadedFileName)) {
                return !TextUtils.equals(lastDownloadedFileName, newFileName)
            }
        } catch (e: MalformedURLException) {
            LoggerUtil.logException("exception:", e)
            // is known as a new file
            return true
        }
        try {
            val context = AppInfo.getApplication().applicationContext
            val assets = context.assets
            val files = assets.list(templateAssetDir)
            // The first name in the asset template folder that ItemFilter(5) accepts is used for
            // the comparison.
            val zip = Arrays.stream(files).filter(ItemFilter(5))
                .findFirst()
            if (zip.isPresent) {
                urlFileName = zip.get()
            }
        } catch (exception: IOException) {
            LoggerUtil.logException("exception:", exception)
        }
        // Indicates asset template not match with server and update needed
        return !TextUtils.equals(urlFileName, newFileName)
    }

    /**
     * Each book type gets its own helper over the file "calendar_template.db" at schema version 2.
     */
    open fun createDbHelper(): CALLayoutDBHelpter? {
        return CALLayoutDBHelpter(
            AppInfo.getApplication(),
            "calendar_template.db", 2, bookType
        )
    }

    /**
     * Produces the private file name used for template images, for example
     * "cal_layouttemplateThumbnail_" followed by "a.png" for a calendar book type in most apps.
     */
    fun getPrefixedFileName(fileName: String?): String {
        return getPathPrefix(bookType) + fileName
    }

    /**
     * Open, so a subclass can read its templates from another asset folder.
     */
    open val templateAssetDir: String
        get() = "cal_templatelayouts"

    /**
     * Puts the deleted, unhidden and hidden ids into one list and handles each id under the lock.
     * A hidden id sets isTemplateLocked to true and an unhidden id sets it to false. Unless the
     * template is protected, its row is then deleted and written again with the changed flags. Ids
     * must have the form "id.version": "1001.2" becomes insertTemplateIfAbsent("1001", 2, ...). An
     * id without a dot makes substring(0, -1) throw; that is caught and logged for that id only.
     */
    fun applyServerUpdate(
        updateData: ResponseData_UpdateTemplate,
        fromServer: Boolean
    ) {
        try {
            // Deleted
            val toBeRemovedIds: ArrayList<String> = ArrayList<String>()
            // An id that appears in more than one list is handled once for each time it appears.
            if (updateData.deletedIds != null) toBeRemovedIds.addAll((updateData.deletedIds)!!)
            // Unhidden
            if (updateData.unhiddenIds != null) toBeRemovedIds.addAll((updateData.unhiddenIds)!!)
            // Hidden
            if (updateData.hiddenIds != null) toBeRemovedIds.addAll((updateData.hiddenIds)!!)

            if (toBeRemovedIds.size > 0) {
                for (i in toBeRemovedIds.indices) {
                    try {
                        val tplId = toBeRemovedIds[i]
                        // While templateCache is null, every id in the list is skipped.
                        if (templateCache != null) {
                            synchronized(lock) {
                                // getInstance() returns the manager of the current book type,
                                // which can be another instance than this one.
                                val getTpl: CALLayoutTemplate? = getInstance().getTemplateById(tplId)

                                if (getTpl == null) {
                                    CALMyLog.log(
                                        "CALLayoutTemplateManager", "Tempalte id: " + tplId
                                                + "can't be found!"
                                    )
                                } else {
                                    var doNotRemove = false
                                    if ((updateData.hiddenIds?.contains(tplId) == true)) {
                                        getTpl.isTemplateLocked = true
                                    } else if ((updateData.unhiddenIds?.contains(tplId) == true)) {
                                        getTpl.isTemplateLocked = false
                                    }
                                    if ((updateData.deletedIds?.contains(tplId) == true)) {
                                        // don't remove some protected template
                                        if (!fromServer && protectedTemplateIds.contains(getTpl.templateId)) {
                                            doNotRemove = true
                                        } else if (!getTpl.enabled) {
                                            // change status -- disable
                                            getTpl.enabled = true
                                        }
                                    }
                                    if (!doNotRemove) {
                                        // removeTemplate deletes the row for this id and version,
                                        // so the insert that follows always finds no row and
                                        // writes the updated flags.
                                        getInstance().removeTemplate(tplId)
                                        // Insert if not exist
                                        getInstance().insertTemplateIfAbsent(
                                            tplId.substring(0, tplId.indexOf(".")),
                                            Integer.valueOf(tplId.substring(tplId.indexOf(".") + 1)),
                                            getTpl.photoCount,
                                            getTpl.pageType,
                                            getTpl
                                        )
                                    }
                                }
                            }
                        }
                    } catch (e1: Exception) {
                        LoggerUtil.logException("exception:", e1)
                        Log.d(
                            "test update template",
                            "delete template from db failed template id = " + toBeRemovedIds[i]
                                    + " exception " + e1
                        )
                    }
                }
                // The broadcast carries only deletedIds, which may be null, and is sent only for
                // server-driven updates.
                if (fromServer) {
                    // Broadcast event -- templates remove from server
                    val deletedDataBundle: Bundle = Bundle()
                    deletedDataBundle.putStringArrayList(
                        "DeletedSID",
                        updateData.deletedIds
                    )
                    LocalEventManager.sendEvent(
                        "LAYOUTTEMPLATE_DELETE_FROM_SERVER",
                        deletedDataBundle
                    )
                }
            }
            // Apply attrbutes update to layout templates
            val attributesList: ArrayList<TemplateAttributes>? = updateData.attributesList
            // Each attribute's version becomes the template's unusedCounter; updateTemplateInDb
            // writes that value to the sortOrder column, which orders the results of
            // queryTemplatesByPhotoCount.
            if (attributesList != null && attributesList.size > 0) {
                for (attributes in attributesList) {
                    val foundTpl: CALLayoutTemplate? =
                        getInstance().queryTemplateFromDb(attributes.templateName)
                    if (foundTpl != null) {
                        foundTpl.unusedCounter = attributes.version
                        getInstance().updateTemplateInDb(foundTpl)
                    }
                }
            }
        } catch (exception: Exception) {
            // A failure here is only logged; changes already written for earlier ids stay in
            // place.
            LoggerUtil.logException("exception", exception)
        }
    }

    fun removeUpdateCallback(callback: ILayoutTemplateUpdateCallback?) {
        if (callbacks.contains(callback)) {
            callbacks.remove(callback)
        }
    }

    /**
     * Registers the callback first, so a caller that arrives while an update is running is still
     * told the result. The work starts on the io scheduler with a single item that is observed on
     * the main thread. There the request is built, and the result of the steps is delivered back
     * on the main thread.
     */
    fun startTemplateUpdate(callback: ILayoutTemplateUpdateCallback?) {
        if (callback != null) {
            if (!callbacks.contains(callback)) callbacks.add(callback)
        }
        if (updating) {
            return
        }
        // postValue delivers the value to observers on the main thread later; it does not set it
        // right away.
        updateStatus.postValue(false)
        updating = true
        val json: String? = NormalPreference("sp_zalrolix_from_factory_cal_candidates")
            .preferences.getString("last_calendar_candidates_status_json", "")
        if (!json.isNullOrEmpty()) {
            // Applies the candidates JSON stored from an earlier run before the new request is
            // sent.
            CALCandidatesHelper.updateCandidates(json)
        }

        val disposables: CompositeDisposable = CompositeDisposable()
        disposables.add(
            Observable.create<Any> {
                it.onNext(Any())
                it.onComplete()
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Any> {
                    override fun accept(t: Any) {
                        // Only the one-shot starter is disposed here; the request subscription
                        // below is not added to this CompositeDisposable, so it keeps running.
                        disposables.dispose()

                        val defaultLibVersion: String = getBaseTemplateLibVersion()
                        val templateLibVersion = CALPersistData.instance()
                            .preferences.getString("template_lib_version", defaultLibVersion)
                        val templateLocaleId = Localize.getLocaleString()
                        Log.d("test update template", "template fetch begin")

                        CALPhotoBookAPI.getsInstance()
                        val urlGetLayoutTemplateAPI: HashMap<String, String> =
                            CALPhotoBookAPI.getMethodNameQueryMap(
                                CALPreference
                                    .urlGetLayoutTemplate()
                            )
                        val update =
                            HashMap<String, String>()
                        CALPhotoBookAPI.addSessionKeyIfHave(update)
                        // Request parameters: the optional session key, the library version held
                        // on the device, template format "1" and the calendar product name.
                        update["template_lib_ver"] = templateLibVersion
                        update["template_format"] = "1"
                        update["pcu_type"] = CALDeveloperPreferences.getCalendarProductName()

                        // The response is checked on the main thread by CallbackHandler. Then, on
                        // io, MultiTaskFunction step 0 and then step 1 run on its result.
                        val observableTrackResult = CALPhotoBookAPI.postRequestRx(
                            ApiClient.SourceType.OldAPI_Normal,
                            urlGetLayoutTemplateAPI,
                            update
                        )
                            .observeOn(AndroidSchedulers.mainThread())
                            .flatMap(CallbackHandler(this@CALLayoutTemplateManager) as io.reactivex.rxjava3.functions.Function<Any, ObservableSource<Any>>)
                            .observeOn(Schedulers.io())

                        val observableLocalTemplate =
                            observableTrackResult.map(MultiTaskFunction(0, this@CALLayoutTemplateManager, templateLocaleId))
                        val observableServerTemplate =
                            observableLocalTemplate.map(MultiTaskFunction(1, this@CALLayoutTemplateManager, templateLocaleId))

                        // subscribeOn has no effect here because the chain already switches
                        // threads with observeOn; the final results arrive on the main thread.
                        observableServerTemplate
                            .subscribeOn(Schedulers.io())
                            .observeOn(
                                AndroidSchedulers.mainThread()
                            )
                            .subscribe(object : Observer<Any> {
                                override fun onSubscribe(d: Disposable) {
                                }

                                override fun onError(e: Throwable) {
                                    // A failure in the request, in CallbackHandler or in either
                                    // MultiTaskFunction step ends up here as a failed update.
                                    notifyUpdateFailed(this@CALLayoutTemplateManager)
                                }

                                override fun onComplete() {
                                    // This runs on completion whatever onNext reported, so
                                    // updateStatus becomes true after failed responses too.
                                    updateStatus.postValue(true)
                                }

                                override fun onNext(o: Any) {
                                    // A null item or a negative statusCode counts as failure; zero
                                    // or a positive code counts as success.
                                    val t = o as ResponseOfUpdateZipFromServer?
                                    if (t != null) {
                                        if (t.statusCode < 0) {
                                            Log.d(
                                                "test update template",
                                                "update template failed! code = " + t.statusCode
                                            )
                                            notifyUpdateFailed(this@CALLayoutTemplateManager)
                                            return
                                        }
                                        Log.d(
                                            "test update template",
                                            "update template succeed! code = " + t.statusCode
                                        )

                                        notifyUpdateSucceeded(this@CALLayoutTemplateManager)
                                    } else {
                                        notifyUpdateFailed(this@CALLayoutTemplateManager)
                                    }
                                }
                            })
                    }
                })
        )
    }

    /**
     * Parsed server update: the id lists hold "id.version" strings, and attributesList drives the
     * attribute pass in applyServerUpdate.
     */
    class ResponseData_UpdateTemplate {
        public var rawJson: JSONObject? = null
        public var attributesList: ArrayList<TemplateAttributes>? = null
        public var deletedIds: ArrayList<String>? = null
        public var attributeMap: HashMap<String, TemplateAttributes>? = null
        public var unhiddenIds: ArrayList<String>? = null
        public var hiddenIds: ArrayList<String>? = null
    }

    public class ResponseOfUpdateZipFromServer {
        /**
         * Negative values mean the update failed; see onNext in startTemplateUpdate.
         */
        public var statusCode: Int = 0
    }

    /**
     * A null template is ignored; the write goes through the helper's updateTemplate.
     */
    fun saveTemplateToDb(gdpTemplate: CALLayoutTemplate?) {
        if (gdpTemplate != null) {
            dbHelper?.updateTemplate(gdpTemplate)
        }
    }

    /**
     * Writes a row only when queryFileName finds no file name for this id and version, so calling
     * it twice has no further effect. The fileName column is built as "id.version", sortOrder
     * takes unusedCounter, and relatedTemplateId and rear_cover_template_id are written only when
     * they are not empty. Errors are logged, not thrown.
     */
    fun insertTemplateIfAbsent(
        tplId: String, version: Int,
        photoCount: Int, type: Int,
        template: CALLayoutTemplate
    ) {
        val helper: CALLayoutDBHelpter = dbHelper!!
        val position: Int = template.position
        val catogrory: Int = template.categoryType
        val relatedTemplateId: String? = template.labelText
        try {
            // check duplicate
            val _fileName: String? = helper.queryFileName(tplId, version.toString())
            val db: SQLiteDatabase = helper.getWritableDatabase()
            if (_fileName == null) {
                val cv: ContentValues = ContentValues()
                cv.put("templateId", tplId)
                cv.put("templateVersion", version)
                cv.put("fileName", tplId + "." + version.toString())
                cv.put("photoCount", photoCount)
                // The enabled value is stored in the flag column; the queries in this class only
                // read rows with flag = 0.
                cv.put("flag", template.enabled)
                cv.put("type", type)
                cv.put("templatefile", template.toJson())
                if (!TextUtils.isEmpty(relatedTemplateId)) {
                    cv.put("relatedTemplateId", relatedTemplateId)
                }
                cv.put("position", position)
                cv.put("category", catogrory)
                cv.put("sortOrder", template.unusedCounter)
                cv.put("hidden", template.hidden)
                cv.put("manual_hide", template.isTemplateLocked)
                cv.put("template_shape", template.shape)
                if (!TextUtils.isEmpty(template.rearCoverTemplateId)) {
                    cv.put("rear_cover_template_id", template.rearCoverTemplateId)
                }
                db.insert("templatetable", null, cv)
            }
        } catch (e1: Exception) {
            CALMyLog.error(e1.toString())
        }
    }

    /**
     * Returns without doing anything when dbHelper is null. Otherwise it inserts through the
     * helper when no row exists for templateId and versionInt, or rewrites every column of that
     * row when one does. Errors are logged, not thrown.
     */
    fun updateTemplateInDb(template: CALLayoutTemplate) {
        val helper: CALLayoutDBHelpter = dbHelper ?: return
        val tplId: String = template.templateId
        val version: Int = template.versionInt
        val _fileName: String = tplId + "." + version.toString()
        val rlTplId: String? = template.labelText
        val position: Int = template.position
        val catogrory: Int = template.categoryType
        val pageType: Int = template.pageType
        val shape: Int = template.shape
        val hidden: Boolean = template.hidden
        val manualHide: Boolean = template.isTemplateLocked
        val sortOrder: Int = template.unusedCounter
        try {
            // check duplicate
            val _fileNameInDb: String? = helper.queryFileName(tplId, version.toString())
            val db: SQLiteDatabase = helper.getWritableDatabase()
            if (_fileNameInDb == null) {
                helper.insertTemplate(template)
            } else {
                val cv: ContentValues = ContentValues()
                cv.put("templateId", tplId)
                cv.put("templateVersion", version)
                cv.put("fileName", _fileName)
                cv.put("photoCount", template.photoCount)
                cv.put("flag", template.enabled)
                cv.put("type", pageType)
                cv.put("templatefile", template.toJson())
                if (!TextUtils.isEmpty(rlTplId)) {
                    cv.put("relatedTemplateId", rlTplId)
                }
                cv.put("position", position)
                cv.put("category", catogrory)
                cv.put("sortOrder", sortOrder)
                cv.put("hidden", hidden)
                cv.put("manual_hide", manualHide)
                cv.put("template_shape", shape)
                if (!TextUtils.isEmpty(template.rearCoverTemplateId)) {
                    cv.put("rear_cover_template_id", template.rearCoverTemplateId)
                }
                // The row is matched on the bare templateId and the integer version, which are the
                // same key that queryFileName checked above.
                db.update(
                    "templatetable",
                    cv,
                    "templateId = ? AND templateVersion = ?",
                    arrayOf(template.templateId, template.versionInt.toString())
                )
            }
        } catch (e1: Exception) {
            CALMyLog.error(e1.toString())
        }
    }

    /**
     * Recover template libraries from the database, the local cache (json files) or the assets
     */
    fun restoreFromCache() {
        // Check internal cache state
        synchronized(lock) {
            // A non-empty cache is cleared and set to null; an empty map is left as it is. In both
            // cases the rebuild condition further down holds.
            if (templateCache != null && !templateCache!!.isEmpty()) {
                templateCache!!.clear()
                templateCache = null
            }

            templateIdIndex.clear()
        }
        // A fresh helper is created on every restore, replacing the one held so far.
        dbHelper = this.createDbHelper()
        try {
            val externalCachePath: String =
                getLayoutTemplateCachePath()

            // 1. check template files information from db
            val templateNameInDb: List<String?> = dbHelper!!.getTemplateNames()
            var templatesInDb: ArrayList<CALLayoutTemplate> = dbHelper!!.uniqueTemplates

            // Instant book templates are never restored from the local cache folder
            val isInstantBookManager: Boolean = this is CALInstantLayoutTemplateManager
            // The database is trusted only when it has names, has templates, and both counts
            // match, and never for the instant book manager. In every other case the templates
            // come from the cache folder or from the assets.
            if (templateNameInDb.size == 0
                || templatesInDb.size == 0
                || templateNameInDb.size != templatesInDb.size
                || isInstantBookManager
            ) {
                // 2. check local cache
                //     if local cache not empty, load from local cache(json files)
                val cacheFileLocation: File = File(externalCachePath)
                // The cache folder is used only when it exists, is a directory and holds at least
                // one entry; list() returning null here would throw, and the outer catch would log
                // it.
                if (cacheFileLocation.exists() && cacheFileLocation.isDirectory
                    && (cacheFileLocation.list()!!.size > 0) && !isInstantBookManager
                ) {
                    val templateFileNames =
                        cacheFileLocation.list { _, name -> name.endsWith(".json") }
                    // Templates read from the JSON files are added to the list already read from
                    // the database.
                    for (tplFileName: String in templateFileNames!!) {
                        val gdpTemplate: CALLayoutTemplate? =
                            loadTemplateFromFile(externalCachePath, tplFileName)
                        if (gdpTemplate != null) templatesInDb.add(gdpTemplate)
                    }
                    // Load images from cache
                    val imgFileNames = cacheFileLocation
                        .list { _, name -> !name.endsWith(".json") && !name.endsWith(".zip") }
                    // Every file that is neither JSON nor zip is copied into app-private storage
                    // under its prefixed name, replacing any file already there.
                    for (imgFileName: String in imgFileNames!!) {
                        val tplImage: File = File(externalCachePath + imgFileName)
                        if (tplImage.exists() && tplImage.isFile()) {
                            val inStream: FileInputStream = FileInputStream(tplImage)
                            val prefixedFileName: String = getPrefixedFileName(imgFileName)
                            AppInfo.getApplication().deleteFile(prefixedFileName)
                            var outputStream: FileOutputStream? = null
                            try {
                                outputStream = AppInfo.getApplication().openFileOutput(
                                    prefixedFileName, Context.MODE_PRIVATE
                                )
                                // Copies in 1 KiB chunks; a failure is logged, and both streams
                                // are still closed in the finally block.
                                val buf = ByteArray(1024)
                                var len = 0
                                while ((inStream.read(buf).also { len = it }) != -1)
                                    outputStream!!.write(buf, 0, len)
                                outputStream!!.flush()
                            } catch (e: Exception) {
                                LoggerUtil.logException("exception:", e)
                            } finally {
                                outputStream?.close()
                                inStream.close()
                            }
                        }
                    }
                } else {
                    // 3. if no cache stored, load from assets
                    templatesInDb = loadTemplatesFromAssets(externalCachePath, true)

                    // save asset version informaton
                    val assetTplLibVersion: String = getBaseTemplateLibVersion()
                    val prefTemplateLibVer: String? = CALPersistData
                        .instance().preferences
                        .getString("template_lib_version", assetTplLibVersion)
                    // Stores the asset library version, which is always "0", so the next server
                    // request starts from the bundled library.
                    if (prefTemplateLibVer != assetTplLibVersion) {
                        CALPersistData.instance().putStringPair(
                            "template_lib_version", assetTplLibVersion
                        )
                    }
                }
            }
            // Make sure every restored template is stored in the db, drop the ones that can't be saved
            for (gdpTpl: CALLayoutTemplate? in templatesInDb) {
                if (gdpTpl == null) continue
                val helper: CALLayoutDBHelpter? = dbHelper
                if (helper != null && helper.findTemplate(gdpTpl.templateKey) == null) {
                    val updateSucceed: Boolean =
                        synchronized(lock) {
                            dbHelper!!.updateTemplate(
                                gdpTpl
                            )
                        }
                    if (!updateSucceed) {
                        removeTemplate(gdpTpl.templateKey)
                    }
                }
            }

            // Initialize templateCache
            if (templatesInDb.size > 0) {
                // Do not cache templates that where disabled or deleted
                val uniqueAndEnabledTpls: HashMap<String, CALLayoutTemplate> =
                    HashMap<String, CALLayoutTemplate>()
                // Keeps only templates whose enabled flag is false. If the same key appears twice,
                // for example "1001.1" from the database and again from a JSON file, the later
                // copy replaces the earlier one when its versionInt is at least as high.
                for (gdpTpl: CALLayoutTemplate? in templatesInDb) {
                    if (gdpTpl == null) continue
                    val recordedTpl: CALLayoutTemplate? =
                        uniqueAndEnabledTpls[gdpTpl.templateKey]
                    if (recordedTpl != null
                        && uniqueAndEnabledTpls.containsKey(gdpTpl.templateKey)
                    ) {
                        // Prefer latest version
                        if (gdpTpl.versionInt >= recordedTpl.versionInt && !gdpTpl.enabled) {
                            uniqueAndEnabledTpls[gdpTpl
                                .templateKey] = gdpTpl
                        }
                    } else {
                        if (!gdpTpl.enabled) {
                            uniqueAndEnabledTpls[gdpTpl.templateKey] = gdpTpl
                        }
                    }
                }
                synchronized(lock) {
                    // The cache is rebuilt only when templateCache is null or empty, as the
                    // clearing at the top leaves it.
                    if (templateCache.isNullOrEmpty()) {
                        templateCache = uniqueAndEnabledTpls
                        // Update index hash table
                        for (key: String in uniqueAndEnabledTpls.keys) {
                            // Indexes each bare id, such as "1001" from "1001.2". When several
                            // versions of one id are present, the one visited last in the
                            // HashMap's iteration order is the one indexed.
                            val tplId: String = (if (key.contains(".")) key.substring(
                                0,
                                key.indexOf(".")
                            ) else key)
                            templateIdIndex[tplId] = key
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // A failure is logged; whatever the steps before it had written to the cache and the
            // database stays in place.
            LoggerUtil.logException("exception:", e)
        }
        Log.d("WDLayoutTemplateManager", "restore ok.")
    }

    /**
     * Reads every entry of the zip. JSON entries are parsed into templates; the name before the
     * last dot is the key for attributeMap, so "1001.2.json" looks up "1001.2". All other entries
     * are written to private files under their prefixed names. The zip is closed before this
     * returns, and an entry that fails is logged and skipped.
     */
    fun readTemplatesFromZip(
        zipFile: ZipFile?, attributeMap: HashMap<String, TemplateAttributes>?
    ): ArrayList<CALLayoutTemplate> {
        val templates: ArrayList<CALLayoutTemplate> = ArrayList<CALLayoutTemplate>()
        val enumer: java.util.Enumeration<out ZipEntry> = zipFile!!.entries()
        try {
            while (enumer.hasMoreElements()) {
                var inputStream: InputStream? = null
                try {
                    val zipEntry: ZipEntry = enumer.nextElement()
                    inputStream = zipFile.getInputStream(zipEntry)
                    val entryName: String = zipEntry.getName()
                    // The match uses contains, so any entry whose name includes ".json" anywhere
                    // is parsed as a template.
                    if (entryName.contains(".json")) {
                        // Parse Json
                        val tplId: String = entryName.substring(0, entryName.lastIndexOf("."))
                        val oneTpl: CALLayoutTemplate? = parseTemplateStream(inputStream)
                        if (oneTpl != null) {
                            if (attributeMap != null && attributeMap.containsKey(tplId)) {
                                val attr: TemplateAttributes? = attributeMap.get(tplId)
                                // Copies the server attributes onto the template: the category
                                // code goes to categoryType, the orientation to position, the
                                // version to unusedCounter and the replacement template name to
                                // labelText.
                                oneTpl.categoryType = attr!!.sortOrder
                                oneTpl.position = attr.orientation
                                oneTpl.unusedCounter = attr.version
                                oneTpl.labelText = attr.templateName
                            }
                            // Add to list
                            templates.add(oneTpl)
                        }
                    } else {
                        // write file to file system
                        val source: BufferedSource = zipFile.getInputStream(zipEntry).source().buffer()
                        val destination: String = getPrefixedFileName(entryName)
                        AppInfo.getApplication().deleteFile(destination)
                        var sink: BufferedSink? = null
                        try {
                            sink = AppInfo.getApplication()
                                .openFileOutput(destination, Context.MODE_PRIVATE).sink().buffer()
                            sink.writeAll(source)
                            sink.flush()
                        } catch (e: Exception) {
                            LoggerUtil.logException("exception:", e)
                        } finally {
                            IOUtils.closeQuietly(sink)
                            IOUtils.closeQuietly(source)
                        }
                    }
                } catch (e2: Exception) {
                    CALMyLog.log(e2.toString())
                    LoggerUtil.logException("exception:", e2)
                } finally {
                    IOUtils.closeQuietly(inputStream)
                }
            }
        } finally {
            IOUtils.closeQuietly(zipFile)
        }
        return templates
    }

    /**
     * Load a template from local json file
     */
    fun loadTemplateFromFile(
        cacheFileLocation: String, fileName: String?
    ): CALLayoutTemplate? {
        try {
            var gdpTpl: CALLayoutTemplate? = null
            // The directory and the file name are simply concatenated, so cacheFileLocation must
            // end with "/", as getLayoutTemplateCachePath's result always does.
            val tplJson: JSONObject? = FBYJsonParser.getJSONFormFile(cacheFileLocation + fileName)
            if (tplJson != null) {
                try {
                    gdpTpl = CALLayoutTemplate(bookType, tplJson)
                } catch (e: Exception) {
                    LoggerUtil.logException("exception:", e)
                }
            }
            // Returns null when the file cannot be read or when the JSON does not build a
            // template.
            return gdpTpl
        } catch (e: Exception) {
            CALMyLog.error(e.toString())
            LoggerUtil.logException("exception:", e)
        }
        return null
    }

    /**
     * Reads the whole stream as UTF-8 text; a null stream, invalid JSON or a failed template build
     * is logged and gives null, and the source is always closed.
     */
    fun parseTemplateStream(`is`: InputStream?): CALLayoutTemplate? {
        var source: BufferedSource? = null
        try {
            source = `is`!!.source().buffer()
            val jsonStr: String = source.readUtf8()
            val jsonTemplate: JSONObject = JSONObject(jsonStr)
            return CALLayoutTemplate(bookType, jsonTemplate)
        } catch (e: Exception) {
            LoggerUtil.logException("exception:", e)
        } finally {
            IOUtils.closeQuietly(source)
        }
        return null
    }

    /**
     * Empties the memory map, the index and the whole template table, but leaves the files in the
     * cache folder alone. A null dbHelper throws, and the outer catch logs it.
     */
    fun clearTemplateCache() {
        // Clear cache to reset templates
        try {
            if (templateCache != null) {
                templateCache!!.clear()
            }
            templateIdIndex.clear()
            val helper: CALLayoutDBHelpter = dbHelper!!
            // clear DB
            try {
                helper.getWritableDatabase().delete("templatetable", null, null)
            } catch (e1: Exception) {
                CALMyLog.error(e1.toString())
            }
        } catch (e: Exception) {
            LoggerUtil.logException("exception:", e)
        }
    }

    /**
     * Splits the key at its first dot: "1001.2" becomes id "1001" and version "2". A key without a
     * dot leaves both empty, so it is removed from memory and the delete only matches rows with
     * empty values. The index entry is dropped only when it points at exactly this key.
     */
    fun removeTemplate(keyId: String) {
        try {
            if (templateCache != null && templateCache!!.containsKey(keyId)) {
                synchronized(lock) { templateCache!!.remove(keyId) }
            }

            // Separate key to id and version
            var id: String = ""
            var version: String = ""
            if (keyId.contains(".")) {
                id = keyId.substring(0, keyId.indexOf("."))
                version = keyId.substring(keyId.indexOf(".") + 1)
            }
            synchronized(lock) {
                if (templateIdIndex[id] != null && keyId == templateIdIndex[id]) {
                    templateIdIndex.remove(id)
                }
                val helper: CALLayoutDBHelpter = dbHelper!!
                try {
                    helper.getWritableDatabase().delete(
                        "templatetable", "templateId=? and templateVersion=?",
                        arrayOf<String?>(id, version)
                    )
                } catch (e1: Exception) {
                    CALMyLog.error(e1.toString())
                }
            }
        } catch (e: Exception) {
            CALMyLog.error(e.toString())
            LoggerUtil.logException("exception:", e)
        }
    }

    /**
     * The square calendar uses "100024.3" and every other type uses "100001.1".
     * queryTemplateFromDb ignores the version part and returns the newest usable version; if it
     * finds nothing, loadTemplateById looks in the JSON cache and then in the assets.
     */
    public fun getDefaultWideTemplate(type: CALBookType): CALLayoutTemplate? {
        var defaultTemplateId: String = "100001.1"
        defaultTemplateId = if (type === CALBookType.SquareCalendar) "100024.3" else "100001.1"
        var gdpTpl: CALLayoutTemplate? = queryTemplateFromDb(defaultTemplateId)
        if (gdpTpl == null) {
            gdpTpl = loadTemplateById(defaultTemplateId)
        }
        return gdpTpl
    }

    /**
     * Same lookup as the wide template, with the cover ids "10157.1" for the square calendar and
     * "10001.1" for every other type.
     */
    public fun getDefaultCoverTemplate(type: CALBookType): CALLayoutTemplate? {
        var defaultTemplateId: String
        if (type === CALBookType.SquareCalendar) {
            defaultTemplateId = "10157.1"
        } else {
            defaultTemplateId = "10001.1"
        }
        var gdpTpl: CALLayoutTemplate? = queryTemplateFromDb(defaultTemplateId)
        if (gdpTpl == null) {
            gdpTpl = loadTemplateById(defaultTemplateId)
        }
        return gdpTpl
    }

    /**
     * Same lookup with the page ids "1018.1" for the square calendar and "1001.1" for every other
     * type.
     */
    public fun getDefaultPageTemplate(type: CALBookType): CALLayoutTemplate? {
        var defaultTemplateId: String = "1001.1"
        defaultTemplateId = if (type === CALBookType.SquareCalendar) "1018.1" else "1001.1"
        // Get the updatable template by default
        var gdpTpl: CALLayoutTemplate? = queryTemplateFromDb(defaultTemplateId)
        if (gdpTpl == null) {
            // Get the hard coded default template
            gdpTpl = loadTemplateById(defaultTemplateId)
        }
        return gdpTpl
    }

    /**
     * A front cover gets the cover template and a rear cover gets the wide template; any other
     * page, and a null page, gets the page template.
     */
    public fun getTemplateForPage(page: CALPage?, type: CALBookType): CALLayoutTemplate? {
        if (page != null) {
            if (page.isFrontCover()) return getDefaultCoverTemplate(
                type
            )
            if (page.isRearCover()) return getDefaultWideTemplate(
                type
            )
            return getDefaultPageTemplate(type)
        }
        return getDefaultPageTemplate(type)
    }

    /**
     * Loads a template from the json cache, falling back to the templates in the assets,
     * and stores it in memory and in the db
     */
    fun loadTemplateById(templateId: String): CALLayoutTemplate? {
        val externalCachePath: String = getLayoutTemplateCachePath()
        var gdpTpl: CALLayoutTemplate? = loadTemplateFromFile(externalCachePath, "$templateId.json")
        if (gdpTpl == null) {
            for (assetTpl: CALLayoutTemplate in loadTemplatesFromAssets(externalCachePath, false)) {
                if (assetTpl.templateKey.equals(templateId, ignoreCase = true)) {
                    gdpTpl = assetTpl
                    break
                }
            }
        }
        synchronized(lock) {
            cacheTemplate(gdpTpl)
            saveTemplateToDb(gdpTpl)
            return gdpTpl
        }
    }

    /**
     * Needs the exact "id.version" key. It looks in memory, then the database, then the JSON
     * cache, and never in the assets. A template found in the database is only cached; one found
     * in a file is cached and saved to the database as well.
     */
    fun getTemplateById(tplId: String): CALLayoutTemplate? {
        return synchronized(lock) {
            var gdpTpl: CALLayoutTemplate?
            if (templateCache != null && templateCache!!.containsKey(tplId)) {
                gdpTpl = templateCache!![tplId]
            } else {
                // Query db
                gdpTpl = dbHelper!!.findTemplate(tplId)
                if (gdpTpl == null) {
                    gdpTpl = loadTemplateFromFile(getLayoutTemplateCachePath(), "$tplId.json")
                    if (gdpTpl != null) {
                        cacheTemplate(gdpTpl)
                        // Populate db
                        saveTemplateToDb(gdpTpl)
                    }
                } else {
                    // populate memory cache
                    cacheTemplate(gdpTpl)
                }
            }
            gdpTpl
        }
    }

    /**
     * Looks up the newest version of a template, first in memory, then in the database
     */
    fun queryTemplateFromDb(templateId: String): CALLayoutTemplate? {
        var linkedTemplate: CALLayoutTemplate? = null
        // Memory cache
        val tId: String = (if (templateId.contains(".")) templateId.substring(
            0,
            templateId.indexOf(".")
        ) else templateId)
        val name: String? = templateIdIndex[tId]
        if (!name.isNullOrEmpty() && templateCache!!.containsKey(name)
            && !templateCache!![name]!!.enabled
        ) {
            return templateCache!![name]
        }

        val db: SQLiteDatabase = dbHelper!!.readableDatabase
        var cursor: Cursor? = null
        try {
            // Skip templates that where disabled or deleted
            val selectionArgs: Array<String?> = arrayOf(
                (if ((templateId.indexOf(".")
                            != -1)
                ) templateId.substring(0, templateId.indexOf(".")) else templateId)
            )
            cursor = db.query(
                "templatetable", null,
                "templateId = ? AND flag = 0 AND manual_hide = 0", selectionArgs, null, null,
                "templateVersion DESC"
            )
            if (cursor != null) {
                // Get the latest version
                while (cursor!!.moveToNext()) {
                    // Only the first row is read; because of the descending order, it is the
                    // highest version.
                    linkedTemplate = dbHelper!!.readTemplate(cursor)
                    break
                }
            }
        } catch (e1: Exception) {
            CALMyLog.log(e1.toString())
        } finally {
            cursor?.close()
        }
        if (linkedTemplate != null) {
            // found. Populate cache if necessary
            synchronized(lock) {
                if (!templateCache!!.containsKey(linkedTemplate.templateKey)) {
                    cacheTemplate(linkedTemplate)
                }
            }
        } else {
            // Not found, check memory cache if latest templates are stored
            return templateCache!![templateId]
        }
        return linkedTemplate
    }

    /**
     * Get Templates whose photoCount == pageCount
     *
     * @param shape
     * @param pageCount
     * @param type      Page type
     * @return condition matched templates
     */
    fun queryTemplatesByPhotoCount(
        shape: Int,
        pageCount: Int, type: Int, mode: LayoutMode
    ): ArrayList<CALLayoutTemplate> {
        val helper: CALLayoutDBHelpter = dbHelper!!
        var cursor: Cursor? = null
        val filterDuplicates: ArrayList<String> = ArrayList<String>()
        try {
            // The inner query keeps each templateId whose flag is 0 together with its highest
            // version. In SQLite the bare photoCount column comes from the row that holds
            // MAX(templateVersion), so HAVING tests that row's photo count. The join then keeps
            // only rows that are not manually hidden, have category null or 0, and match the type
            // and shape, sorted by sortOrder and then by id.
            val sql: String =
                "SELECT t1.* FROM templatetable t1 INNER JOIN" +
                        " (SELECT templateId AS tid, MAX(templateVersion) AS mv, flag as fg,manual_hide, photoCount" +
                        " FROM templatetable" +
                        " WHERE fg = 0" +  // Grouped by templateId
                        " GROUP BY templateId" +
                        " HAVING photoCount = ?) t2" +
                        " ON t1.templateId = t2.tid AND t1.templateVersion = t2.mv" +
                        " AND t1.manual_hide = 0 AND (t1.category IS NULL OR t1.category = 0) AND t1.type = ?" +
                        " AND t1.template_shape = ?" +
                        " order by t1.sortOrder ASC, t1.templateId ASC"

            val db: SQLiteDatabase = helper.getReadableDatabase()
            cursor = db.rawQuery(
                sql,
                arrayOf<String?>(pageCount.toString(), type.toString(), shape.toString())
            )
            while (cursor!!.moveToNext()) {
                // filter logic
                val tplId: String? = cursor!!.getString(2)
                if ((!tplId.isNullOrEmpty())) {
                    filterDuplicates.add(tplId)
                }
            }
            CALLayoutDBHelpter.sortByRank(filterDuplicates)
        } catch (e: Exception) {
            LoggerUtil.logException("exception:", e)
        } finally {
            cursor?.close()
        }
        val templates: ArrayList<CALLayoutTemplate> = ArrayList<CALLayoutTemplate>()
        for (tplId: String in filterDuplicates) {
            try {
                val templateKey: String = tplId.replace(".json", "")
                // Uses the same memory, then database, then JSON file chain as getTemplateById,
                // all under the lock; a key found nowhere gives null and is skipped.
                val template: CALLayoutTemplate? = synchronized(lock) {
                    if (!templateCache!!.containsKey(templateKey)) {
                        val gdpTemplate = dbHelper!!.findTemplate(templateKey)
                        val externalCachePath: String = getLayoutTemplateCachePath()
                        if (gdpTemplate == null) {
                            val fileGdpTpl =
                                loadTemplateFromFile(externalCachePath, "$templateKey.json")
                            cacheTemplate(fileGdpTpl)
                            saveTemplateToDb(fileGdpTpl)
                        } else {
                            cacheTemplate(gdpTemplate)
                        }
                    }
                    templateCache!![templateKey]
                }

                // Returns only templates that have slots for the requested mode and whose enabled
                // flag is false.
                if (template != null && template.hasSlotsForMode(mode) && !template.enabled) {
                    templates.add(template)
                }
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
            }
        }
        return templates
    }

    /**
     * Ignores null. It stores the template under its key unless the cached one has a higher
     * versionInt, and points the bare id's index entry at it when there is no entry, when the
     * indexed version cannot be parsed, or when the new version is higher. For example, with
     * "1001" pointing at "1001.2", caching 1001.3 moves the index and caching 1001.1 leaves it.
     */
    fun cacheTemplate(t: CALLayoutTemplate?) {
        if (t == null) return
        // The map is created outside the lock, before the synchronized block starts.
        if (templateCache == null) templateCache = HashMap<String, CALLayoutTemplate>()
        synchronized(lock) {
            val cachedTpl = templateCache!![t.templateKey]
            if (cachedTpl == null || !templateCache!!.containsKey(t.templateKey)) {
                // New template
                templateCache!![t.templateKey] = t
            } else if (t.versionInt >= cachedTpl.versionInt) {
                // Update template, prefer latest version
                templateCache!![t.templateKey] = t
            }

            // Update index if necessary
            val idxKey: String? = templateIdIndex[t.templateId]
            if (!idxKey.isNullOrEmpty()) {
                // Need version comparison
                var versionInteger: Int = -1
                versionInteger = if (idxKey.contains(".")) {
                    try {
                        val idxVer: String = idxKey.substring(idxKey.indexOf(".") + 1)
                        Integer.valueOf(idxVer)
                    } catch (e: NumberFormatException) {
                        LoggerUtil.logException("exception:", e)
                        -1
                    }
                } else {
                    -1
                }
                if (versionInteger == -1 || versionInteger < t.versionInt)
                    templateIdIndex[t.templateId] = t.templateKey
            } else
                templateIdIndex[t.templateId] = t.templateKey
        }
    }

    fun queryTemplatesByType(
        shape: Int,
        type: Int, photoCount: Int, mode: LayoutMode
    ): ArrayList<CALLayoutTemplate> {
        // The SQL already requires t1.type to equal type; the pageType check below applies the
        // same test to the parsed templates.
        val allTemplates: ArrayList<CALLayoutTemplate> =
            queryTemplatesByPhotoCount(shape, photoCount, type, mode)
        val queriedTemplate: ArrayList<CALLayoutTemplate> =
            ArrayList<CALLayoutTemplate>()
        // Filter remains id
        for (tplIdx: Int in allTemplates.indices) {
            if (allTemplates[tplIdx].pageType == type) queriedTemplate.add(allTemplates[tplIdx])
        }
        return queriedTemplate
    }

    fun queryPageTemplates(
        shape: Int,
        pageCount: Int, mode: LayoutMode
    ): ArrayList<CALLayoutTemplate> {
        // Asks for page type 0, then keeps only templates whose pageType is 0 and whose
        // categoryType is not 3.
        val allTemplates: ArrayList<CALLayoutTemplate> =
            queryTemplatesByPhotoCount(shape, pageCount, 0, mode)
        // Keep page type 0 templates outside of category 3
        val filteredTemplates: ArrayList<CALLayoutTemplate> =
            ArrayList<CALLayoutTemplate>()

        for (tplIdx: Int in allTemplates.indices) {
            if ((allTemplates[tplIdx].pageType == 0)
                && allTemplates[tplIdx]
                    .categoryType != 3
            ) {
                filteredTemplates.add(allTemplates[tplIdx])
            }
        }

        return filteredTemplates
    }

    /**
     * Copies each zip in the asset template folder to the cache folder, reads it, and deletes the
     * copy again. Names that contain "mac" or do not end in ".zip" are skipped. localTemplates is
     * replaced for each zip that is read, so the result holds only the templates of the last one.
     * mkdir creates only the last folder level, so the parent cache directory must already exist.
     */
    fun loadTemplatesFromAssets(
        externalCachePath: String,
        cacheExtractedTemplates: Boolean
    ): ArrayList<CALLayoutTemplate> {
        var localTemplates: ArrayList<CALLayoutTemplate> =
            ArrayList<CALLayoutTemplate>()

        // Make sure the folder exists
        val cacheFile: File = File(externalCachePath)
        if (!cacheFile.exists()) {
            cacheFile.mkdir()
        }
        var zipFile: ZipFile? = null
        try {
            val pathInAssets: String = this.templateAssetDir
            val context = AppInfo.getApplication().applicationContext
            val assets = context.assets
            val templateArray = assets.list(pathInAssets)
            for (i in templateArray!!.indices) {
                // Only zip files from the assets hold templates
                if ((!templateArray[i].contains("mac")) &&
                    templateArray[i].endsWith(".zip")
                ) {
                    // file copy
                    if (AppInfo.getAppName() === APP_NAME.PhotoTitles
                        || AppInfo.getAppName() === APP_NAME.CalendarApp
                        || AppInfo.getAppName() === APP_NAME.PhotoArt
                        || AppInfo.getAppName() === APP_NAME.EasyTitle
                        || Localize.isNL() || Localize.isBE() || Localize.isPL() || Localize.isAT() ||
                        Localize.isDE() || Localize.isSE()
                    ) {
                        // only the zip matching the language and country
                        val vPrefix: String = AppInfo.getCountry().locale.getLanguage() +
                                AppInfo.getCountry().countryCode
                        if (templateArray[i].contains(vPrefix)) {
                            copyAssetToFile(pathInAssets + "/" + templateArray[i], externalCachePath + templateArray[i])
                            zipFile = ZipFile(externalCachePath + templateArray[i])
                            localTemplates = readTemplatesFromZip(zipFile, null)
                            val tempFile: File = File(externalCachePath + templateArray[i])
                            if (tempFile.exists()) {
                                tempFile.delete()
                            }
                        }
                    } else {
                        copyAssetToFile(pathInAssets + "/" + templateArray[i], externalCachePath + templateArray[i])
                        zipFile = ZipFile(externalCachePath + templateArray[i])
                        localTemplates = readTemplatesFromZip(zipFile, null)
                        val tempFile: File = File(externalCachePath + templateArray[i])
                        if (tempFile.exists()) {
                            tempFile.delete()
                        }
                    }
                    // Remember zip filename for later update check
                    if (bookType === CALBookType.InstantBook && cacheExtractedTemplates) {
                        CALPersistData.instance(bookType).putStringPair("key_zip_file_name", templateArray[i])
                    }
                }
            }
        } catch (e: Exception) {
            CALMyLog.error(e.toString())
            LoggerUtil.logException("exception:", e)
        }
        return localTemplates
    }

    /**
     * Names may end in ".json", which is stripped. Each name goes through memory, then the
     * database, then the JSON file. Only templates whose enabled flag is false are returned, and
     * names found nowhere are skipped.
     */
    fun loadTemplatesByIds(templateNames: ArrayList<String>): ArrayList<CALLayoutTemplate> {
        val gdpTpls: ArrayList<CALLayoutTemplate> =
            ArrayList<CALLayoutTemplate>()
        for (fileName: String in templateNames) {
            val tplId: String = fileName.replace(".json", "")
            val gdpTpl: CALLayoutTemplate?
            synchronized(lock) {
                if (!templateCache!!.containsKey(tplId)) {
                    val externalCachePath: String = getLayoutTemplateCachePath()

                    val cached: CALLayoutTemplate? = dbHelper!!.findTemplate(tplId)
                    if (cached == null) {
                        val fileGdpTpl: CALLayoutTemplate? =
                            loadTemplateFromFile(externalCachePath, "$tplId.json")
                        cacheTemplate(fileGdpTpl)
                        saveTemplateToDb(fileGdpTpl)
                    } else {
                        cacheTemplate(cached)
                    }
                }

                gdpTpl = templateCache!![tplId]
            }
            if (gdpTpl != null && !gdpTpl.enabled) gdpTpls.add(gdpTpl)
        }
        return gdpTpls
    }

    companion object {
        /** Template ids that are only removed when the removal comes from the server */
        @JvmField val protectedTemplateIds: ArrayList<String> = ArrayList<String>()

        init {
            // Runs once when the companion is initialized; duplicates are not checked, so a later
            // call adds the same id again.
            if (protectedTemplateIds.isEmpty()) {
                addProtectedTemplateId("1001.1")
                addProtectedTemplateId("1018.1")
                addProtectedTemplateId("99999.1")
                addProtectedTemplateId("100001.1")
                addProtectedTemplateId("100024.3")
                addProtectedTemplateId("10001.1")
                addProtectedTemplateId("10157.1")
                addProtectedTemplateId("10010.1")
            }
        }

        /**
         * One manager per book type, created on first use under the class monitor in getInstance.
         */
        val instances: HashMap<CALBookType, CALLayoutTemplateManager> =
            HashMap<CALBookType, CALLayoutTemplateManager>()

        /**
         * JSON field names read from template update payloads by parseIdList and
         * parseTemplateAttributes.
         */
        val slotKey: String = "slot"
        val idKey: String = "id"
        val addedKey: String = "added"
        val modifiedKey: String = "modified"
        val deletedKey: String = "deleted"
        val hiddenKey: String = "hidden"
        val unhiddenKey: String = "unhidden"
        @JvmField val positionKey: String = "position"
        @JvmField val replaceTemplateKey: String = "replace_tpl"
        @JvmField val attrKey: String = "attr"

        @JvmStatic
        fun isLocaleSupported(localeString: String?): Boolean {
            return (!Localize.isDE()
                    && !Localize.isAT()
                    && !Localize.isNL()
                    && !Localize.isBE()
                    && !Localize.isPL())
                    || TextUtils.equals(localeString, Localize.getLocaleString())
        }

        @JvmStatic
        fun notifyUpdateSucceeded(mgr: CALLayoutTemplateManager) {
            mgr.updateResult = true
            mgr.updateSucceeded = true
            mgr.updating = false
            val callbacks = mgr.callbacks
            var i = 0
            while (i < callbacks.size) {
                callbacks[i].onUpdateSucceeded()
                i++
            }
        }

        @JvmStatic
        fun notifyUpdateFailed(mgr: CALLayoutTemplateManager) {
            mgr.updateResult = false
            mgr.updateSucceeded = false
            mgr.updating = false
            val callbacks = mgr.callbacks
            var i = 0
            while (i < callbacks.size) {
                callbacks[i].onUpdateFailed()
                i++
            }
        }

        @JvmStatic
        fun copyAssetToFile(sourceFile: String, targetFile: String) {
            try {
                val app = AppInfo.getApplication()
                val ctx = app.applicationContext
                val outputFile = File(targetFile)
                if (outputFile.exists()) outputFile.delete()
                outputFile.createNewFile()
                val fos = FileOutputStream(targetFile)
                val `is`: InputStream? =
                    ctx.getAssets().open(sourceFile)
                if (`is` != null) {
                    try {
                        val buffer = ByteArray(2048)
                        var read: Int
                        while ((`is`.read(buffer).also { read = it }) != -1) {
                            fos.write(buffer, 0, read)
                        }
                        `is`.close()
                        fos.flush()
                        fos.close()
                    } catch (e: Exception) {
                        LoggerUtil.logException("exception:", e)
                    }
                }
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
            }
        }

        @JvmStatic
        fun addProtectedTemplateId(templateId: String?) {
            if (!TextUtils.isEmpty(templateId) && templateId!!.contains(".")) {
                // Store the id part only, so that no version of the template gets removed
                val ids: Array<String> =
                    templateId.split("\\.".toRegex()).dropLastWhile({ it.isEmpty() })
                        .toTypedArray()
                if (ids.size > 0 && !TextUtils.isEmpty(ids[0])) {
                    protectedTemplateIds.add(ids[0])
                }
            }
        }

        @JvmStatic
        fun getBaseTemplateLibVersion(): String {
            return "0"
        }

        @JvmStatic
        fun getInstance(type: CALBookType): CALLayoutTemplateManager {
            synchronized(CALLayoutTemplateManager::class.java) {
                var mgr: CALLayoutTemplateManager? = instances.get(type)
                if (mgr == null) {
                    mgr = if (type === CALBookType.InstantBook)
                        CALInstantLayoutTemplateManager(
                            type
                        )
                    else CALLayoutTemplateManager(
                        type
                    )
                    instances[type] = mgr
                }
                return mgr
            }
        }

        @JvmStatic
        fun getInstance(): CALLayoutTemplateManager {
            synchronized(CALLayoutTemplateManager::class.java) {
                return getInstance(CALConstants.getCurrentBookType())
            }
        }

        @JvmStatic
        fun getLayoutTemplateCachePath(): String {
            val context = AppInfo.getApplication().applicationContext
            var path: String? = context.getCacheDir().path
            if (path == null || path.isEmpty()) {
                if (Environment.MEDIA_MOUNTED != Environment.getExternalStorageState()
                    && FileUtil.isExternalStorageRemovable()
                ) {
                    path = context.getCacheDir().path
                } else {
                    path = FileUtil.getExternalCacheDir(
                        context
                    ).path
                }
            }
            return path + "/LayoutTemplates/"
        }

        @JvmStatic
        fun getPathPrefix(type: CALBookType?): String {
            if (type === CALBookType.InstantBook) {
                return "instant_book_layouttemplateThumbnail_"
            }
            if (AppInfo.isSAApp() || AppInfo.getAppName() === APP_NAME.JallaTor) {
                return "layouttemplateThumbnail_"
            }
            return "cal_layouttemplateThumbnail_"
        }

        @JvmStatic
        fun parseIdList(listKey: String?, json: JSONObject): ArrayList<String> {
            val idsList: ArrayList<String> = ArrayList<String>()
            if (json.optJSONArray(listKey) != null) {
                val array: JSONArray = json.optJSONArray(listKey)!!
                for (i: Int in 0 until array.length()) {
                    val idJson: JSONObject? = array.optJSONObject(i)
                    if (idJson != null) {
                        idsList.add(idJson.optString(idKey))
                    }
                }
            }
            return idsList
        }

        @JvmStatic
        fun parseTemplateAttributes(attributesJson: JSONObject):
                TemplateAttributes {
            val slot: Int = attributesJson.optInt(slotKey, 0)
            val position: String = attributesJson.optString(positionKey)
            val replaceTpl: String = attributesJson.optString(replaceTemplateKey)
            val category: String = attributesJson.optString(attrKey)
            val attributes: TemplateAttributes
            attributes = TemplateAttributes()
            attributes.layoutType = slot
            // no position is 0, "left" is 1, "right" is 2
            if (TextUtils.isEmpty(position)) attributes.orientation =
                0 else if (position.equals(
                    "left",
                    ignoreCase = true
                )
            ) attributes.orientation =
                1 else if (position.equals(
                    "right",
                    ignoreCase = true
                )
            ) attributes.orientation = 2
            // Set replace tplId
            attributes.templateName = replaceTpl
            // Set category: "social_book", "foil" or "foil_alone", "mask", "premade_book"
            if (TextUtils.isEmpty(category)) {
                attributes.sortOrder = 0
            } else if (category.equals("social_book", ignoreCase = true)) {
                attributes.sortOrder = 1
            } else if ((category.equals("foil", ignoreCase = true) || category.equals(
                    "foil_alone",
                    ignoreCase = true
                ))
            ) {
                attributes.sortOrder = 2
            } else if (category.equals("mask", ignoreCase = true)) {
                attributes.sortOrder = 3
            } else if (category.equals("premade_book", ignoreCase = true)) {
                attributes.sortOrder = 4
            }
            return attributes
        }
    }
}
