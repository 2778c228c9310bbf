/*
 * Turns each DownloadStatus for one theme item into a TemplateFetchStatus on the given LiveData.
 * Success runs DesignBookCallback.SuccessJob, failure is posted at once, and progress is ignored.
 */
package com.zalrolix.calendar.template.download

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.zalrolix.calendar.info.ThemeListItem

import kotlinx.coroutines.launch

class TemplateDownloadCallback(
  private val viewModel: TemplateDownloadViewModel,
  private val liveData: MutableLiveData<TemplateFetchStatus>,
  private val themeListItem: ThemeListItem
): (DownloadStatus) -> Unit {

  override operator fun invoke(status: DownloadStatus) {
    when (status) {
      is DownloadStatus.Success -> {
        // Runs in viewModelScope, so the job is cancelled when the view model is cleared;
        // SuccessJob gets the same liveData and item to report through.
        viewModel.viewModelScope.launch {
          TemplateDownloadViewModel.DesignBookCallback.SuccessJob(
            liveData,
            themeListItem
          ).invoke()
        }
      }
      is DownloadStatus.Fail -> {
        // Setting value directly rather than calling postValue requires this call to happen on the
        // main thread.
        liveData.value = TemplateFetchStatus.Fail(status.exception)
      }
      is DownloadStatus.Progress -> {}
    }
  }
}
