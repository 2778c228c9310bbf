/*
 * Observes a template fetch and routes the result to one of two callbacks. On Success it caches
 * the theme list item under the template's design id, then runs onSuccess. Any other status,
 * including null, runs onFailure and caches nothing.
 */
package com.zalrolix.calendar.helper;

import androidx.lifecycle.Observer;

import com.zalrolix.calendar.template.download.TemplateFetchStatus;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TemplateFetchHandler implements Observer<TemplateFetchStatus> {
    public final CALSelfServiceManager.CalendarTemplateInfo templateInfo;
    public final Function0<Unit> onSuccess;
    public final Function0<Unit> onFailure;

    public TemplateFetchHandler(CALSelfServiceManager.CalendarTemplateInfo templateInfo, Function0<Unit> onSuccess, Function0<Unit> onFailure) {
        this.templateInfo = templateInfo;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    @Override
    public final void onChanged(TemplateFetchStatus fetchStatus) {
        if (fetchStatus instanceof TemplateFetchStatus.Success) {
            TemplateFetchStatus.Success success = (TemplateFetchStatus.Success) fetchStatus;
            // The cache is filled before onSuccess runs, so the success callback can read the
            // entry for this design id.
            CALSelfServiceManager.calendarCache.put(this.templateInfo.getDesignId(), success.getThemeListItem());
            this.onSuccess.invoke();
        } else {
            this.onFailure.invoke();
        }
    }
}
