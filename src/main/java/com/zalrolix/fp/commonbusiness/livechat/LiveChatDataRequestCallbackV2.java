/*
 * Adds a V2 FAQ entry, an RxJava data stream and a refresh call to the chat callback.
 */
package com.zalrolix.fp.commonbusiness.livechat;

import io.reactivex.rxjava3.core.Observable;

public interface LiveChatDataRequestCallbackV2 extends LiveChatDataRequestCallback {

    void openFaqsV2();

    Observable getDataObservable();

    void refreshData();
}
