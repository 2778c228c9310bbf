package com.zalrolix.calendar.helper;

import androidx.navigation.b_2;

import com.zalrolix.calendar.template.download.TemplateFetchStatus;
import com.zalrolix.myorders.orderdetail.reorder.ReorderDispatchAction;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TemplateFetchHandler implements Function1 {
    public final CALSelfServiceManager.CalendarTemplateInfo templateInfo;
    public final b_2 onSuccess;
    public final ReorderDispatchAction onFailure;

    public TemplateFetchHandler(CALSelfServiceManager.CalendarTemplateInfo templateInfo, b_2 onSuccess, ReorderDispatchAction onFailure) {
        this.templateInfo = templateInfo;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    @Override
    public final Object invoke(Object obj) {
        TemplateFetchStatus fetchStatus = (TemplateFetchStatus) obj;
        // Only Success caches the theme under the template's designId before onSuccess runs. Every
        // other status, including null, goes to onFailure and caches nothing.
        if (fetchStatus instanceof TemplateFetchStatus.Success) {
            TemplateFetchStatus.Success success = (TemplateFetchStatus.Success) fetchStatus;
            CALSelfServiceManager.calendarCache.put(this.templateInfo.designId, success.themeListItem);
            this.onSuccess.invoke();
        } else {
            this.onFailure.invoke();
        }
        return Unit.INSTANCE;
    }
}
