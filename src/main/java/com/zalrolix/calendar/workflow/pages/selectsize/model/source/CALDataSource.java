/*
 * Abstracts where book sizes come from; results arrive through the callback.
 */
package com.zalrolix.calendar.workflow.pages.selectsize.model.source;

public interface CALDataSource {
    void requestBookSizes(final CALBookSizeCallBack calBookSizeCallBack);
}
