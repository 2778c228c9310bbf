/*
 * Shares one template category list as LiveData that starts empty and that observers can watch.
 */
package com.zalrolix.calendar.workflow.pages.changelayout.Util

import androidx.lifecycle.MutableLiveData
import com.zalrolix.calendar.info.CALTemplateCategoryInfo

object CALTemplateCategoryHelper {
    val categories = MutableLiveData<List<CALTemplateCategoryInfo>>(emptyList())
}
