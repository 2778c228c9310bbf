/*
 * When the dialog reports it has loaded and the activity is not stopped, this callback records the
 * model's getMcPo() value in AppDataStore under the next value of a shared counter. The static
 * StartActivity.shownMcPoUrls list stops the same value from being recorded twice. When that list
 * is null there is no such check, so every load records the value again.
 */
package com.alnoro.jallator.workflow.pages.home;

import com.alnoro.wrenda.commonlibrary.data.AppDataStore;
import com.zalrolix.screens.mydeals.upsell.mc.McActivityModel;
import com.zalrolix.views.AddAnotherDialog;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class HomeAddAnotherCallback implements AddAnotherDialog.LoadingCallBack {

    public final StartActivity activity;
    public final McActivityModel mcModel;
    public final AtomicInteger counter;

    public HomeAddAnotherCallback(StartActivity activity, McActivityModel mcModel, AtomicInteger counter) {
        this.activity = activity;
        this.mcModel = mcModel;
        this.counter = counter;
    }

    @Override
    public void onLoaded() {
        if (!activity.isStopped) {
            ArrayList shownMcPoUrls = StartActivity.shownMcPoUrls;
            if (shownMcPoUrls == null || !shownMcPoUrls.contains(mcModel.getMcPo())) {
                // incrementAndGet runs before the store, so the first value recorded gets key 1.
                // Callbacks that share one AtomicInteger each get a distinct key.
                AppDataStore.getInstance().putValue(counter.incrementAndGet(), mcModel.getMcPo());
                if (shownMcPoUrls != null) {
                    shownMcPoUrls.add(mcModel.getMcPo());
                }
            }
        }
    }
}
