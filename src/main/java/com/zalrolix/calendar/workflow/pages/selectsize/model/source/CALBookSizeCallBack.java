/*
 * Receives the outcome of a book size request: size info on success, a message on failure.
 */
package com.zalrolix.calendar.workflow.pages.selectsize.model.source;

import androidx.annotation.NonNull;

import com.zalrolix.calendar.workflow.pages.selectsize.model.CALSelectSizeInfo;

public interface CALBookSizeCallBack {
    void onSuccess(@NonNull CALSelectSizeInfo sizeInfo);
    void onFail(String message);
}
