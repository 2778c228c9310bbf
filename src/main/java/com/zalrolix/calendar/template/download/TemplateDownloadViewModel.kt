/*
 * Makes sure a calendar template package is stored locally and reports progress through LiveData.
 * checkTemplates asks the designer or precurated calendar repository whether this design id and
 * version are already saved. If they are not, it downloads the zip while collecting a Flow of
 * Download events, unpacks the templates into the template repository, records the calendar entity
 * and deletes the zip. DesignBookCallback starts this from an API response and passes each
 * DownloadStatus on through TemplateDownloadObserver.
 */
package com.zalrolix.calendar.template.download

import android.webkit.URLUtil
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import com.zalrolix.calendar.info.ThemeListItem
import com.zalrolix.calendar.mode.CALLayoutTemplateManager
import com.zalrolix.calendar.template.InjectorUtils
import com.zalrolix.calendar.template.db.entity.CALCalendarEntity
import com.zalrolix.calendar.template.repository.CALDesignerCalendarRepository
import com.zalrolix.calendar.template.repository.CALPrecuratedCalendarRepository
import com.zalrolix.calendar.utilities.networking.CALPhotoBookAPI
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.zip.ZipFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

private const val TAG = "TemplateDownloadViewModel"

class TemplateDownloadViewModel : ViewModel() {

    /**
     * Single-thread pool whose work queue holds up to 1024 waiting tasks.
     */
    private val executor = ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, LinkedBlockingQueue(1024))

    private val calBookTemplateDir = "/CalBookTemplate/"

    init {
        // Lets the one core thread end after 60 idle seconds instead of living as long as the view
        // model.
        executor.allowCoreThreadTimeOut(true)
    }

    /**
     * Turns the JSON result of an API call into TemplateFetchStatus values on the given LiveData.
     */
    class DesignBookCallback(
        private val designBook: Boolean,
        private val model: TemplateDownloadViewModel,
        private val liveData: MutableLiveData<TemplateFetchStatus>
    ) : CALPhotoBookAPI.APICallBack() {
        /**
         * Setting LiveData.value must happen on the main thread, so invoke is only valid when
         * called there.
         */
        class SuccessJob(private val liveData: MutableLiveData<TemplateFetchStatus>, private val item: ThemeListItem) {
            operator fun invoke() {
                liveData.value = TemplateFetchStatus.Success(item)
            }
        }

        override fun onError(json: JSONObject) {
            // The whole error JSON text becomes the exception message.
            liveData.value = TemplateFetchStatus.Fail(Exception(json.toString()));
        }

        override fun onSuccess(json: JSONObject) {
            // getJSONObject throws if "data" is absent, so a success response without it fails
            // here.
            val data = json.getJSONObject("data")
            val item = GSONUtil.getGsonInstance().fromJson(data.toString(), ThemeListItem::class.java)
            val status = model.checkTemplates(item, designBook)
            // The new LiveData from checkTemplates is observed with no lifecycle owner, and
            // TemplateDownloadCallback gets the model, the outgoing liveData and the parsed item.
            status.observeForever(TemplateDownloadObserver(TemplateDownloadCallback(model, liveData, item)))
        }
    }

    private suspend fun downloadZipWithProgress(item: ThemeListItem): Flow<Download> {
        val path = item.packageUrl
        // The file name comes from the last URL segment, so a URL ending in "/pack.zip" is saved
        // as "pack.zip" in the template folder under filesDir.
        val name = URLUtil.guessFileName(path, null, null)

        Log.i(TAG, "downloadZip downloadUrl: " + path + "  fileName: " + name)

        return download(
            path,
            AppInfo.getApplication().applicationContext.filesDir.path +
                    calBookTemplateDir +
                    File.separator +
                    name
        )
    }

    private suspend fun unzipFileToTemplates(zipPath: String, item: ThemeListItem, designer: Boolean) {
        withContext(Dispatchers.IO) {
            unzipSync(zipPath, item, designer)
        }
    }

    /**
     * Runs in order: read the templates, save them, mark the design id and version as downloaded,
     * then delete the zip. If reading or saving throws, the entity is never saved, so the next
     * check downloads again.
     */
    private fun unzipSync(zipPath: String, item: ThemeListItem, designer: Boolean) {
        val calZip = ZipFile(zipPath)
        val keepRatioEffects = null
        val templateList = CALLayoutTemplateManager.getInstance().readTemplatesFromZip(calZip, keepRatioEffects)
        Log.i(TAG, "unzipFileToTemplates templateList: " + templateList.size)
        val repository = InjectorUtils.getTemplateRepository(designer)
        repository.saveAll(templateList)

        val calendarEntity = CALCalendarEntity(item.designId, item.version)
        val calendarRepository = if (designer) CALDesignerCalendarRepository else CALPrecuratedCalendarRepository
        calendarRepository.save(calendarEntity)
        FileUtil.deleteFile(zipPath)
    }

    /**
     * Returns at once with an empty LiveData. Values arrive later from viewModelScope, which runs
     * on the main thread.
     */
    fun checkTemplates(themeListItem: ThemeListItem, designer: Boolean): MutableLiveData<DownloadStatus> {
        val liveData = MutableLiveData<DownloadStatus>()
        var name = themeListItem.name
        val designId = themeListItem.designId;
        val zipUrl = themeListItem.packageUrl
        Log.i(TAG, "checkTemplates name: $name, designId: $designId, zip url: $zipUrl")
        viewModelScope.launch {
            val isDownload = withContext(Dispatchers.IO) {
                val repository = if (designer) CALDesignerCalendarRepository else CALPrecuratedCalendarRepository
                // The check matches on version as well as design id, so a new version of a design
                // that is already saved still counts as not downloaded.
                repository.isDownloaded(themeListItem.version, themeListItem.designId)
            }

            Log.i(TAG, "checkTemplates Templates is isDownload : " + isDownload);
            if (!isDownload) {
                // Shows 0 percent before the first byte arrives.
                liveData.value = DownloadStatus.Progress(0)
                // flowOn moves only the download upstream to IO, while collect stays on the main
                // thread, which lets it set liveData.value directly.
                downloadZipWithProgress(themeListItem)
                    .flowOn(Dispatchers.IO)
                    .collect { item ->
                        when (item) {
                            is Download.Progress -> {
                                liveData.value = DownloadStatus.Progress(item.percent)
                            }
                            is Download.Fail -> {
                                val exc = item.e
                                Log.i(TAG, "checkTemplates Templates Failed " + exc)
                                liveData.value = DownloadStatus.Fail(exc)
                            }
                            is Download.Finished -> {
                                try {
                                    Log.i(TAG, "checkTemplates Templates Finished ");
                                    // This suspends until the zip is unpacked and saved, so
                                    // Success is only posted once the templates are stored.
                                    unzipFileToTemplates(item.file.path, themeListItem, designer)
                                    liveData.value = DownloadStatus.Success(themeListItem)
                                } catch (e: Exception) {
                                    LoggerUtil.logException("exception:", e)
                                    Log.i(TAG, "checkTemplates Templates unzip failed " + e)
                                    liveData.value = DownloadStatus.Fail(e)
                                }
                            }
                        }
                    }
            } else {
                // 已经存在了
                withContext(Dispatchers.IO) {
                    // The templates are already stored, so the repository is reloaded from the
                    // database before Success is reported.
                    val repository = InjectorUtils.getTemplateRepository(designer)
                    repository.reloadFromDb()
                }
                liveData.value = DownloadStatus.Success(themeListItem);
            }
        }
        return liveData
    }
}
