/*
 * Holds a process-wide table of calendar template flags, keyed by calendar id, and decides whether
 * a calendar's template is ready. checkCalendarTemplate fails at once for ids missing from the
 * table. Designer or precurated calendars post a design-template request and get their result
 * through a LiveData observer bound to the activity. Any other calendar reuses an earlier
 * successful layout update or starts a new one and reports from that update's callback.
 */
package com.zalrolix.calendar.helper

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.zalrolix.calendar.info.CALPreference
import com.zalrolix.calendar.mode.CALLayoutTemplateManager
import com.zalrolix.calendar.template.download.TemplateFetchStatus
import com.zalrolix.calendar.template.download.TemplateDownloadViewModel
import com.zalrolix.calendar.utilities.networking.CALPhotoBookAPI
import java.util.LinkedHashMap

object CALSelfServiceManager {
  /**
   * CalendarTemplateJsonIterator fills this map with one entry per JSON key. A repeated key
   * replaces the earlier value and keeps its original insertion position.
   */
  @JvmField
  val calendarTemplateInfos = LinkedHashMap<String, CalendarTemplateInfo>()
  /**
   * The key type is nullable, and LinkedHashMap accepts a single null key.
   */
  @JvmField
  val calendarCache = LinkedHashMap<String?, Any>()

  /**
   * designId is nullable here, but entries built by CalendarTemplateJsonIterator hold an empty
   * string instead of null when the JSON has no design_id.
   */
  data class CalendarTemplateInfo(
    val calendarId: String,
    val isDesignerCalendar: Boolean,
    val isPrecuratedCalendar: Boolean,
    val designId: String?,
  )

  @JvmStatic
  fun checkCalendarTemplate(
    activity: BaseActivity,
    calendarId: String,
    showProgress: () -> Unit,
    onSuccess: () -> Unit,
    onFailed: () -> Unit,
  ) {
    val templateInfo = calendarTemplateInfos[calendarId]

    // An unknown id fails before showProgress is called, so no progress is shown for it.
    if (templateInfo == null) {
      onFailed.invoke()
      return
    }

    val designId = templateInfo.designId

    // Designer and precurated calendars need their design template downloaded first
    if (templateInfo.isDesignerCalendar || templateInfo.isPrecuratedCalendar) {
      // An empty id is rejected the same way as null, which covers the empty string that optString
      // returns for a missing key.
      if (designId == null || designId.isEmpty()) {
        onFailed.invoke()
        return
      }

      // The ViewModel is scoped to the activity, so repeated calls share it. The LiveData is new
      // for each call, so each observer sees only its own request's status.
      val viewModel = ViewModelProvider(activity)[TemplateDownloadViewModel::class.java]
      val liveData = MutableLiveData<TemplateFetchStatus>()

      CALPhotoBookAPI.postRequestWithCallback(
        CALPhotoBookAPI.getMethodNameQueryMap(CALPreference.urlDesignerBookTemplate()),
        HashMap<String, String>().apply {
          put("design_id", designId)
          CALPhotoBookAPI.addSessionKeyIfHave(this)
        },
        TemplateDownloadViewModel.DesignBookCallback(
          templateInfo.isDesignerCalendar,
          viewModel,
          liveData,
        )
      )

      // The observer follows the activity lifecycle. showProgress is never invoked on this path.
      liveData.observe(activity, TemplateFetchHandler(templateInfo, onSuccess, onFailed))

      return
    }

    val updateResult = CALLayoutTemplateManager.getInstance().updateResult
    val updateSucceeded = CALLayoutTemplateManager.getInstance().updateSucceeded

    // Both nullable flags must be true to skip the update. A null counts as not done; for example,
    // updateResult true with updateSucceeded null still starts a new update.
    if (updateResult != null && updateSucceeded != null && updateResult && updateSucceeded) {
      onSuccess.invoke()
      return
    }

    showProgress.invoke()

    // Each callback unregisters itself from the shared manager before it reports.
    CALLayoutTemplateManager.getInstance().startTemplateUpdate(object : CALLayoutTemplateManager.ILayoutTemplateUpdateCallback {
      override fun onUpdateStarted() {
      }

      override fun onUpdateProgress() {
        CALLayoutTemplateManager.getInstance().removeUpdateCallback(this)
        onFailed.invoke()
      }

      override fun onUpdateSucceeded() {
        CALLayoutTemplateManager.getInstance().removeUpdateCallback(this)
        onSuccess.invoke()
      }

      override fun onUpdateFailed() {
        CALLayoutTemplateManager.getInstance().removeUpdateCallback(this)
        onFailed.invoke()
      }
    })
  }
}
